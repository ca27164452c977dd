/*
 * Runs the dashboard screen's use cases through the UseCaseHandler and reports their results to
 * the fragment view. getData reads one workspace's dashboards from local storage with the
 * requested sort. onSwipeRefresh fetches the workspace remotely, then reloads locally using the
 * sort last stored by setSortCriteria. onFavoriteClick updates one dashboard's favourite status
 * and, on success, notifies the activity callback. The constructor takes the view and the
 * callback; setView replaces the view and registers this presenter with it.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.GetViewsBySubTypeUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;
import com.zoho.reports.phone.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ExplorerDashboardPresenter implements ExplorerDashboardFragmentContract.Presenter, WorkspaceExplorerActivityContract.Presenter  {

    private ExplorerDashboardFragmentContract.View view;
    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    private WorkspaceExplorerActivityContract.View callback;
    /**
     * Used only by the reload inside onSwipeRefresh. Until setSortCriteria runs they stay 0 and
     * false.
     */
    private int sortType;
    private boolean isAscending;

    public ExplorerDashboardPresenter(DataSource dataSource, UseCaseHandler useCaseHandler, ExplorerDashboardFragmentContract.View view, WorkspaceExplorerActivityContract.View callback) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void setSortCriteria(int sortType, boolean isAscending) {
        this.sortType = sortType;
        this.isAscending = isAscending;
    }

    /**
     * Links both directions at once: the presenter stores the view, and the view receives this
     * presenter through setPresenter.
     */
    @Override
    public void setView(ExplorerDashboardFragmentContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Queries LOCAL data for the DASHBOARD subtype only. Both result branches hand the list, even
     * a null or empty one, to showDashboardList, which shows the fragment's empty state itself.
     * The empty branch also calls showEmptyState.
     */
    @Override
    public void getData(String dbId, int sortType, boolean isAscending) {
        GetViewsBySubTypeUC getViewsBySubTypeUC = new GetViewsBySubTypeUC(dataSource);
        GetViewsBySubTypeUC.RequestValues requestValues = new GetViewsBySubTypeUC.RequestValues(
                new DataAccessRequisite(DataAccessRequisite.LOCAL),
                dbId, AppConstants.DASHBOARD, sortType, isAscending);
        useCaseHandler.execute(getViewsBySubTypeUC, requestValues, new UseCase.UseCaseCallback<GetViewsBySubTypeUC.ResponseValue>() {
            @Override
            public void onSuccess(GetViewsBySubTypeUC.ResponseValue response) {
                List<ReportViewModel> reportViewModelList = response.postDataList();
                if (reportViewModelList != null && reportViewModelList.size() > 0) {
                    view.showDashboardList(reportViewModelList);
                } else {
                    view.showDashboardList(reportViewModelList);
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
                // Replace the old list and show the empty state, as for an empty result.
                view.showDashboardList(new ArrayList<>());
                view.showEmptyState();
            }
        });

    }

    /**
     * On success, tells the activity that the DASHBOARDS tab changed. On error nothing is
     * reported, so the view stays as it was.
     */
    @Override
    public void onFavoriteClick(String entityType, String entityId, int entityFavStatus, String dbId) {
        UpdateFavStatusUC.RequestValues requestValues = new UpdateFavStatusUC.RequestValues(entityId, dbId, entityFavStatus, entityType);
        UpdateFavStatusUC updateFavStatusUC = new UpdateFavStatusUC(dataSource);
        useCaseHandler.execute(updateFavStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {
                callback.onFavoriteClick(WorkspaceExplorerActivity.DASHBOARDS);
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Hands control back to the view, whose start() reloads with its own current sort.
     */
    @Override
    public void update() {
        view.start();
    }

    /**
     * Fetches REMOTE data for the workspace. On success it reloads from local storage with the
     * stored sort and then stops the spinner. On error it only stops the spinner, so the current
     * list stays.
     */
    @Override
    public void onSwipeRefresh(String dbId) {
        WorkspaceRefresh.RequestValues requestValues = new WorkspaceRefresh.RequestValues(dbId, new DataAccessRequisite(
                DataAccessRequisite.REMOTE));
        WorkspaceRefresh workspaceRefresh = new WorkspaceRefresh(dataSource);
        useCaseHandler.execute(workspaceRefresh, requestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue response) {
                getData(dbId, sortType, isAscending);
                view.hideRefresh();
            }

            @Override
            public void onError(AppError error) {
                view.hideRefresh();
            }
        });
    }


}
