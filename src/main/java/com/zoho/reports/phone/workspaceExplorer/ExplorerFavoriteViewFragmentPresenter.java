/*
 * Each action builds a use case and its request, then hands both to the UseCaseHandler: loading
 * favourites from local data, changing a favourite status, and refreshing a workspace from the
 * remote source. Results come back through callbacks that drive the View. A successful load calls
 * showFavoriteView. A successful swipe refresh reloads locally and then stops the spinner.
 * onRefresh only hands control back to the view, which then calls start. The error callbacks for
 * loading and for favourite updates leave the view unchanged.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.usecases.GetFavoritesByDatabaseIdUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;

public class ExplorerFavoriteViewFragmentPresenter implements ExplorerFavoriteViewFragmentContract.Presenter {
    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    private ExplorerFavoriteViewFragmentContract.View view;

    /**
     * Unlike setView, the constructor does not call setPresenter, so the view must be linked to
     * this presenter some other way.
     */
    ExplorerFavoriteViewFragmentPresenter(DataSource dataSource, UseCaseHandler useCaseHandler, ExplorerFavoriteViewFragmentContract.View view) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
    }

    /**
     * Sets up the {@link View} and {@link Presenter} dependencies.
     */
    @Override
    public void setView(ExplorerFavoriteViewFragmentContract.View mView) {
        this.view = mView;
        this.view.setPresenter(this);
    }

    /**
     * Loads the favourites of the given database and shows them in the {@link View}.
     */
    @Override
    public void start(String dbId) {
        // The request reads local data only; the other arguments are passed through as they are.
        GetFavoritesByDatabaseIdUC.RequestValueValues values = new GetFavoritesByDatabaseIdUC.RequestValueValues(dbId, 1, false, new DataAccessRequisite(DataAccessRequisite.LOCAL));
        GetFavoritesByDatabaseIdUC getFavoritesByWorkspaceIdUC = new GetFavoritesByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getFavoritesByWorkspaceIdUC, values, new UseCase.UseCaseCallback<GetFavoritesByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetFavoritesByDatabaseIdUC.ResponseValue response) {
                // Both branches pass the same list, so any non-null list reaches showFavoriteView,
                // an empty one included; for example, zero results makes the fragment show its
                // empty-state image. A null list leaves the view as it was.
                if (response.postDashboardList() != null && response.postDashboardList().size() > 0) {
                    view.showFavoriteView(response.postDashboardList());
                } else if (response.postDashboardList() != null) {
                    view.showFavoriteView(response.postDashboardList());
                }
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Updates the favourite status of a view.
     *
     * @param viewId
     * @param dbId
     * @param favStatus
     */
    @Override
    public void onFavoriteClick(String viewId, String dbId, int favStatus) {
        // Sends the view and database ids together with the new status and the fixed "Recents"
        // string.
        UpdateFavStatusUC.RequestValues values = new UpdateFavStatusUC.RequestValues(viewId, dbId, favStatus, "Recents");
        UpdateFavStatusUC updateFavStatusUC = new UpdateFavStatusUC(dataSource);
        // Both callbacks are empty, so this method does not redraw the list itself.
        useCaseHandler.execute(updateFavStatusUC, values, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {

            }

            @Override
            public void onError(AppError errorCode) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Control returns to the view, which calls start again with the database id it holds.
        view.showRefreshCallBack();
    }

    @Override
    public void onSwipeRefresh(String databaseId) {
        // Fetches fresh data for the database from the remote source.
        WorkspaceRefresh.RequestValues values = new WorkspaceRefresh.RequestValues(databaseId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
        WorkspaceRefresh workspaceRefresh = new WorkspaceRefresh(dataSource);
        useCaseHandler.execute(workspaceRefresh, values, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue response) {
                // The local list is reloaded only after a successful remote refresh, and then the
                // spinner is stopped; on error only the spinner stops.
                start(databaseId);
                view.hideRefresh();
            }

            @Override
            public void onError(AppError errorCode) {
                view.hideRefresh();
            }
        });
    }

}
