package com.zoho.reports.phone.reportsMainLanding.recents;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * View/presenter contract for the recents tab.
 */
public interface RecentContract {


    //Base view interface for showing and hide views based on their status
    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        void showRecentViews(List<ReportViewModel> views);

        void showEmptyState();

        void hideEmptyState();

        void updateRecentView();

        /**
         * A workspace id of "0" selects all workspaces.
         */
        void showFilterId(String workspaceId, String filterName);

        void showSortSelected(int sortType, boolean isAscendingSorting);
    }


    //Presenter interface to hold actions to call when the user perform action on view
    interface Presenter extends ReportsLandingActivityContract<View>, BasePresenter<View>, ReportsLandingActivityContract.RecentViewUpdate {
        /**
         * The current filter id is passed in along with the view and filter type keys.
         */
        void onWorkspaceFilterClick(int viewIndex, int dbType, String filterId);

        /**
         * Loads recents for one workspace id with the given sort type and order.
         */
        void startFilterByWorkspace(String workspaceId, int dbType, int sortType, boolean isAscending);
    }
}
