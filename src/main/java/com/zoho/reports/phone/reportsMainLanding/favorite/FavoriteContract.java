/*
 * Defines how the favorites screen and its presenter talk to each other: View lists the display
 * callbacks the presenter drives, and Presenter adds workspace-filtered loading and the workspace
 * picker to shared landing-screen contracts.
 */
package com.zoho.reports.phone.reportsMainLanding.favorite;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public interface FavoriteContract {


    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        void showEmptyState();

        void hideEmptyState();

        void updateRecyclerView(List<ReportViewModel> reportViewModels);

        void showFavoriteList(List<ReportViewModel> reportViewModels);

        void refreshFavoriteView();

        void refreshRecyclerView(int position);

        /**
         * FavoriteAllFragment treats an idBundle of "0" as all workspaces and uses displayName for
         * any other id.
         */
        void showFilterId(String idBundle,String displayName);

        void showSortSelected(int sortType, boolean isAscending);
    }

    interface Presenter extends ReportsLandingActivityContract<FavoriteContract.View>,BasePresenter<FavoriteContract.View>, ReportsLandingActivityContract.FavoriteViewUpdate {

        /**
         * filterId is the workspace id kept by the view; the sort and direction arguments come
         * from the user's saved preferences.
         */
        void startFilterByWorkspace(String filterId, int filterType, int sortType, boolean isAscending);

        void onWorkspaceFilterClick(int viewType, int filterType, String workspaceFilter);
    }

}
