/*
 * Defines the pair of interfaces through which the dashboards presenter and its view call each
 * other. The View lets the presenter drive progress, the card list, the empty state, workspace
 * filtering and sort selection. The Presenter adds workspace filter actions to the shared
 * landing-activity contracts.
 */
package com.zoho.reports.phone.reportsMainLanding.dashboards;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface DashboardContract {

    interface View extends BaseView<Presenter> {
        void showProgress();

        void showDashboardList(List<ReportViewModel> allDashboardCards);

        void showEmptyState();

        void hideEmptyState();

        void showFilterId(String dataBaseId);

        void dimView(boolean dim);

        void startFilterByWorkspace(String filterId, String name);

        void hideProgress();

        void updateDashboards();

        void hideSwipeRefresh();

        void showSortSelected(int sortByType, boolean isAscending);
    }

    interface Presenter extends ReportsLandingActivityContract<View>, BasePresenter<View>, ReportsLandingActivityContract.DashboardViewUpdate {

        /**
         * filterId is the currently selected workspace id, passed so the filter picker knows the
         * current selection.
         */
        void onWorkspaceFilterClick(int viewType, int filterType, String filterId);

        void startFilterByWorkspace(String dataBaseId, int filterType, int sortByType, boolean isAscending);
    }
}
