/*
 * Defines the view and presenter pair for the workspace report list. The presenter drives the
 * view's progress, refresh and list calls, and it also takes on the workspace explorer activity's
 * presenter contract.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public interface ExplorerReportFragmentContract {

    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        void showRefresh();

        void hideRefresh();

        void start();

        void showReportList(List<ReportViewModel> reportList);

        void showEmptyState();


    }

    interface Presenter extends BasePresenter<View>, WorkspaceExplorerActivityContract.Presenter {

        /**
         * order is true for ascending, as the fragment passes it. sort and order apply to this
         * load only and are not stored.
         */
        void getData(String dbId, int sort, boolean order);

        /**
         * Stores the sort that a later onSwipeRefresh uses for its reload.
         */
        void setSortCriteria(int sort, boolean order);

        void onSwipeRefresh(String dbId);

        void onFavoriteClick(String componentType, String viewId, int action, String dbId);

    }
}
