/*
 * Connects ExplorerTypeFragment to the data layer. Each request builds a new use case over the
 * shared DataSource, runs it through the UseCaseHandler, and passes the result back through a view
 * method. Type counts and views by subtype are read locally, while a swipe refresh first fetches
 * the workspace remotely and then recounts locally. The only use-case error handled is a failed
 * refresh, which stops the spinner.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.usecases.GetViewTypeCountUC;
import com.zoho.reports.phone.domain.usecases.GetViewsBySubTypeUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;

/**
 * Presenter class for ExplorerTypeFragment responsible for initiating data requests,
 * processing the results and sending them to the view to display
 */

public class ExplorerTypeFragmentPresenter implements ExplorerTypeContract.Presenter {

    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    private ExplorerTypeContract.View view;
    /**
     * Receives a notice after a favorite update succeeds.
     */
    private WorkspaceExplorerFragmentContract callBack;

    /**
     * The view passed here can be replaced later through setView.
     */
    ExplorerTypeFragmentPresenter(DataSource dataSource, UseCaseHandler useCaseHandler, ExplorerTypeContract.View view,WorkspaceExplorerFragmentContract callBack) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.callBack=callBack;
    }

    @Override
    public void start() {
        // no-use presently
    }


    @Override
    public void onFavoriteClick(String viewId, String dbId, int favStatus) {
        // Every favorite change from this screen is sent with the "Recents" label.
        UpdateFavStatusUC.RequestValues requestValues = new UpdateFavStatusUC.RequestValues(viewId, dbId, favStatus, "Recents");
        UpdateFavStatusUC updateFavoriteStatusUC = new UpdateFavStatusUC(dataSource);
        useCaseHandler.execute(updateFavoriteStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {
                callBack.favoriteClickCallBack(0);
            }

            @Override
            public void onError(AppError appError) {
            }
        });
    }

    @Override
    public void getViewsBySubType(String databaseId, int subViewType) {
        GetViewsBySubTypeUC getViewsBySubTypeUC = new GetViewsBySubTypeUC(dataSource);
        // Reads from local storage only; the server is reached only through onSwipeRefresh.
        GetViewsBySubTypeUC.RequestValues requestValues = new GetViewsBySubTypeUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), databaseId, subViewType, 0, true);
        useCaseHandler.execute(getViewsBySubTypeUC, requestValues, new UseCase.UseCaseCallback<GetViewsBySubTypeUC.ResponseValue>() {
            @Override
            public void onSuccess(GetViewsBySubTypeUC.ResponseValue responseValue) {
                view.showChildView(responseValue.postDataList());

            }

            @Override
            public void onError(AppError appError) {

            }
        });

    }

    @Override
    public void getTypeData(String databaseId, int viewType) {

        // Resets the view's type list before querying, so the counts that follow start a new list
        // instead of adding to the previous one.
        view.clear();
        GetViewTypeCountUC getViewTypeCountUC = new GetViewTypeCountUC(dataSource);
        GetViewTypeCountUC.RequestValues requestValues = new GetViewTypeCountUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), databaseId, viewType);
        useCaseHandler.execute(getViewTypeCountUC, requestValues, new UseCase.UseCaseCallback<GetViewTypeCountUC.ResponseValue>() {
            @Override
            public void onSuccess(GetViewTypeCountUC.ResponseValue responseValue) {
                // Each success reports a single subtype with its count, and the view appends one
                // row for it.
                view.showCount(responseValue.postViewSubtype(),responseValue.postCount());
            }

            @Override
            public void onError(AppError appError) {

            }
        });

        }


    @Override
    public void onSwipeRefresh(String databaseId, int subViewType) {
        // Fetches the workspace from the server, unlike the other requests here, which read local
        // data.
        WorkspaceRefresh.RequestValues requestValues = new WorkspaceRefresh.RequestValues(databaseId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
        WorkspaceRefresh workspaceRefresh = new WorkspaceRefresh(dataSource);
        useCaseHandler.execute(workspaceRefresh, requestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue response) {
                // Counts are re-read only after the remote fetch succeeds, and the spinner is
                // stopped on both success and failure.
                getTypeData(databaseId, subViewType);
                view.hideRefresh();
            }

            @Override
            public void onError(AppError error) {
                view.hideRefresh();
            }
        });
        }



    /**
     * Links both directions at once, so the view gets this presenter without a separate call.
     */
    @Override
    public void setView(ExplorerTypeContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }


}
