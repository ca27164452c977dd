/*
 * Declares the view and presenter pair for listing a workspace's views of one integer type. The
 * presenter loads by type or subtype, refreshes and toggles favorites, and the view receives child
 * lists, per-subtype counts, progress and empty-state calls.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public interface ExplorerTypeContract {

    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        void showRefresh();

        void hideRefresh();

        void clear();

        void showChildView(List<ReportViewModel> childList);

        /**
         * Receives a subtype together with the number of views found for it.
         */
        void showCount(int viewSubType, int viewCount);

        void showEmptyState();
    }

    interface Presenter extends BasePresenter<View>{

        void getTypeData(String dbId, int type);

        void getViewsBySubType(String dbId, int type );

        void start();

        void onSwipeRefresh(String dbId, int type);

        void onFavoriteClick(String viewId, String dbId, int favStatus);

    }
}
