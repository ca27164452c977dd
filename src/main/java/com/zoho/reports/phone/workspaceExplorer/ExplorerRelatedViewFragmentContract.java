/*
 * Contract pairing the related-views fragment with its presenter. The presenter loads and
 * refreshes data for a database id, and the view renders the results.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.HashMap;
import java.util.List;

public interface ExplorerRelatedViewFragmentContract {

    interface Presenter extends BasePresenter<View> {


        void start();

        void onFavoriteClick(String viewId, String dbId, int favStatus);

        /**
         * Answered through View.showChildView with the views related to that database.
         */
        void getRelatedViews(String databaseId);

        /**
         * Answered through View.showCount with the group-to-children map.
         */
        void getTypeData(String databaseId);

        void onSwipeRefresh(String databaseId);

    }

    interface View extends BaseView<Presenter> {


        void showChildView(List<ReportViewModel> reportViewModels);

        void showCount(HashMap<ReportViewModel, List<ReportViewModel>> reportViewModels);

        void showProgress();

        void hideRefresh();

        void showRefresh();

        void hideProgress();

        void showEmptyState();
    }



}
