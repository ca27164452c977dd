/*
 * Presenter for the related-views fragment that runs use cases on the shared UseCaseHandler and
 * passes their results to the view. Group data is read locally by database id and shown through
 * showCount. Related views for one database go to showChildView. A swipe refresh syncs from the
 * remote source and then repeats the local group read. Favourite changes are reported to the
 * WorkspaceExplorerFragmentContract callback, not to the view.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.GetRelatedViewsTypeUC;
import com.zoho.reports.phone.domain.usecases.GetViewByDbId;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;

import java.util.HashMap;
import java.util.List;

public class ExplorerRelatedViewFragmentPresenter implements ExplorerRelatedViewFragmentContract.Presenter {


    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    private ExplorerRelatedViewFragmentContract.View view;
    private WorkspaceExplorerFragmentContract callBack;

    /**
     * Stores the collaborators. The view learns about this presenter only when setView is called.
     */
    ExplorerRelatedViewFragmentPresenter(DataSource dataSource, UseCaseHandler useCaseHandler, ExplorerRelatedViewFragmentContract.View view, WorkspaceExplorerFragmentContract callBack) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.callBack = callBack;
    }

    @Override
    public void setView(ExplorerRelatedViewFragmentContract.View view) {
        this.view = view;
        // Registering on the view completes the two-way link. The fragment's onViewCreated depends
        // on it, since it restarts the app when no presenter is set.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }




    @Override
    public void onFavoriteClick(final String viewId, String dbId, final int favStatus) {
        // The favourite status and the "Recents" tag go to the use case. On success the callback
        // always receives 0.
        UpdateFavStatusUC.RequestValues favRequestValue = new UpdateFavStatusUC.RequestValues(viewId, dbId, favStatus,"Recents");
        UpdateFavStatusUC favStatusUC = new UpdateFavStatusUC(dataSource);
        useCaseHandler.execute(favStatusUC, favRequestValue, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue responseValue) {
                callBack.favoriteClickCallBack(0);
            }

            @Override
            public void onError(AppError appError) {

            }
        });

    }

    @Override
    public void getRelatedViews(String databaseId) {
        GetRelatedViewsTypeUC getRelatedViewsTypeUC = new GetRelatedViewsTypeUC(dataSource);
        // Reads from local storage, with 0 and true passed as fixed count and loadMore arguments.
        GetRelatedViewsTypeUC.RequestValues requestValues = new GetRelatedViewsTypeUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), databaseId, 0, true);
        useCaseHandler.execute(getRelatedViewsTypeUC, requestValues, new UseCase.UseCaseCallback<GetRelatedViewsTypeUC.ResponseValue>() {
            @Override
            public void onSuccess(GetRelatedViewsTypeUC.ResponseValue responseValue) {
                List<ReportViewModel> rptDetails = responseValue.postDataList();
                // The list goes to the view exactly as returned, without a null or empty check.
                view.showChildView(rptDetails);
            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }

    @Override
    public void getTypeData(String databaseId) {
        GetViewByDbId getViewByDbId = new GetViewByDbId(dataSource);
        GetViewByDbId.RequestValues requestValue = new GetViewByDbId.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), databaseId);
        useCaseHandler.execute(getViewByDbId, requestValue, new UseCase.UseCaseCallback<GetViewByDbId.ResponseValue>() {
            @Override
            public void onSuccess(GetViewByDbId.ResponseValue responseValue) {
                HashMap<ReportViewModel, List<ReportViewModel>> responseDetails = responseValue.postExpandableList();
                // Both branches call showCount, so any non-null map, empty or not, reaches the
                // view, which toggles its empty state from the map's size. A null map or an error
                // leaves the view untouched.
                if (responseDetails!= null && responseDetails.size() > 0) {
                    view.showCount(responseDetails);
                } else if(responseDetails!= null) {
                    view.showCount(responseDetails);
                }

            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }

    @Override
    public void onSwipeRefresh(String databaseId) {
        // REMOTE access is requested only here. The other reads in this presenter are LOCAL.
        final WorkspaceRefresh.RequestValues requestValues = new WorkspaceRefresh.RequestValues(databaseId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
        WorkspaceRefresh refreshUC = new WorkspaceRefresh(dataSource);
        useCaseHandler.execute(refreshUC, requestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue responseValue) {
                // On success, getTypeData is started to reload the groups locally, and then the
                // spinner is hidden. On error, only the spinner is hidden.
                getTypeData(databaseId);
                view.hideRefresh();

            }

            @Override
            public void onError(AppError appError) {
                view.hideRefresh();
            }
        });

    }
}
