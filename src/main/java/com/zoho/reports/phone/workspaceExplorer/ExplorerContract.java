/*
 * Defines the presenter–view pair for the workspace explorer. The presenter loads folder and
 * child-view data, handles swipe refresh and favorite toggles, and the view shows the results,
 * progress and refresh indicators, or an empty state.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.HashMap;
import java.util.List;

public interface ExplorerContract {


    interface Presenter extends BasePresenter<View> {

        void getFolderData(String filter);

        void onSwipeRefresh(String filter);

        void onFavoriteClick(String viewId, String dbId,int favStatus);

        void start();

        void getChildViewData(String folderViewId, int reportID,boolean isFolderView );
    }

    interface View extends BaseView<Presenter> {

        /**
         * Each key is a folder model and its value is the list of models shown under it.
         */
        void showFolderData(HashMap<ReportViewModel, List<ReportViewModel>> folder_data);

        void showProgress();

        void hideProgress();

        void showRefresh();

        void hideRefresh();

        void showEmptyState();

        void showChildViewData(List<ReportViewModel> child_data);


    }
}
