/*
 * Declares the two sides of the workspace list screen. One is a View the presenter drives
 * (progress, list, empty state, sort result, reload). The other is a Presenter that also carries
 * the landing-activity contracts and nests a CallBack for workspace clicks.
 */
package com.zoho.reports.phone.reportsMainLanding.database;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */

public interface DatabaseContract {
    interface View extends BaseView<Presenter> {

        void showProgress();

        void showDatabaseList(List<DatabaseViewModel> databaseViewModels);

        void showEmptyState();

        void hideEmptyState();

        void hideProgress();

        void onSortFilterSelected(int sortByType, boolean ascending);

        /**
         * Called when a favourite change completes. DatabaseAllFragment answers by reloading
         * through startForFavorites.
         */
        void FavUpdateFinish();

        void updateDatabaseView();

    }

    interface Presenter extends ReportsLandingActivityContract<View>, BasePresenter<DatabaseContract.View>, ReportsLandingActivityContract.DatabaseUpdate {
        /**
         * Takes the same filter, sort field and direction as start, used for the reload after a
         * favourite change.
         */
        void startForFavorites(int filterType, int sortByType,boolean ascending);

        void onDbClick(DatabaseViewModel databaseViewModel);

        /**
         * Extends the landing-activity callback with a listener for a selected workspace.
         */
        interface CallBack extends ReportsLandingActivityContract.Callback {

            void onDbClickListener(DatabaseViewModel databaseViewModel);
        }

    }
}
