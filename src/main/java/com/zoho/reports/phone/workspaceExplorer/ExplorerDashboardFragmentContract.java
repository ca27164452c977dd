/*
 * Defines the two sides of the dashboard screen. The view receives lists and refresh and progress
 * signals. The presenter loads, sorts, favourites and refreshes dashboards for a workspace id, and
 * also carries the workspace explorer activity presenter's methods.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public interface ExplorerDashboardFragmentContract {
    interface View extends BaseView<Presenter> {
        void showDashboardList(List<ReportViewModel> dashboardList);

        void showEmptyState();

        void showProgress();

        void hideProgress();

        void start();

        void showRefresh();

        void hideRefresh();
    }

    interface Presenter extends BasePresenter<View>,
            com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivityContract.Presenter {
        void getData(String dbId, int sortType, boolean isAscending);

        void onFavoriteClick(String entityType, String entityId,  int entityFavStatus, String dbId);

        void onSwipeRefresh(String dbId);

        /**
         * Stores the sort for the reload that follows onSwipeRefresh. getData takes its own sort
         * instead.
         */
        void setSortCriteria(int sortType, boolean isAscending);
    }

}
