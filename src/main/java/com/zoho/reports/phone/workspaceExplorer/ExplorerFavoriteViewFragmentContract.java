/*
 * Declares the view and presenter pair for the favourites screen. The view takes a list of reports
 * and refresh or progress signals. The presenter loads favourites, refreshes them and changes a
 * favourite, all keyed by database id.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public interface ExplorerFavoriteViewFragmentContract {
    interface View extends BaseView<Presenter> {
        void showFavoriteView(List<ReportViewModel> result);

        void showProgress();

        void hideProgress();

        void hideRefresh();

        void showRefresh();

        void showEmptyState();

        void showRefreshCallBack();
    }

    interface Presenter extends BasePresenter<View> {
        void start(String databaseId);

        void onFavoriteClick(String viewId, String dbId, int favStatus);

        void onRefresh();

        void onSwipeRefresh(String databaseId);
    }
}
