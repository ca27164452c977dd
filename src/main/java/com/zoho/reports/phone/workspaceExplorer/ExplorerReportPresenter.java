/*
 * Loads the reports of one workspace for the explorer view through use cases run by
 * UseCaseHandler. getData reads the local store, and on success and on error it ends in
 * showReportList, so the view always gets a list. onSwipeRefresh fetches the workspace remotely
 * and then reloads locally with the sort saved by setSortCriteria. onFavoriteClick writes a view's
 * favorite status and, on success, tells the activity view that the reports tab changed.
 */
package com.zoho.reports.phone.workspaceExplorer;

import androidx.annotation.NonNull;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.GetViewsByTypeUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;

import java.util.ArrayList;
import java.util.List;

public class ExplorerReportPresenter implements ExplorerReportFragmentContract.Presenter,
        WorkspaceExplorerActivityContract.Presenter {

    private ExplorerReportFragmentContract.View view;
    private UseCaseHandler useCaseHandler;
    private DataSource dataSource;
    private WorkspaceExplorerActivityContract.View callback;
    /**
     * Set only by setSortCriteria and read only by the reload in onSwipeRefresh; until then they
     * are 0 and false.
     */
    private int sortType;
    private boolean isAscending;

    public ExplorerReportPresenter(@NonNull DataSource reportDataSource,
                                   @NonNull UseCaseHandler useCaseHandler,
                                   @NonNull ExplorerReportFragmentContract.View view,
                                   @NonNull WorkspaceExplorerActivityContract.View activityView) {

        this.dataSource = reportDataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.callback = activityView;
    }

    @Override
    public void setSortCriteria(int sortType, boolean isAscending) {
        this.sortType = sortType;
        this.isAscending = isAscending;
    }

    @Override
    public void getData(final String dbId, int sort, boolean order) {
        // Asks the local store for views of type "REPORT" in the given workspace, sorted by the
        // given arguments.
        GetViewsByTypeUC getViews = new GetViewsByTypeUC(dataSource);
        GetViewsByTypeUC.RequestValues requestValues =
                new GetViewsByTypeUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), dbId, "REPORT", sort, order);

        useCaseHandler.execute(getViews, requestValues, new UseCase.UseCaseCallback<GetViewsByTypeUC.ResponseValue>() {

            @Override
            public void onSuccess(GetViewsByTypeUC.ResponseValue response) {
                List<ReportViewModel> reportViewModelList = response.postDataList();
                // Both branches show the list, so an empty or null result still replaces the old
                // one. showEmptyState is added only for that case.
                if (reportViewModelList != null && reportViewModelList.size()>0) {
                    view.showReportList(reportViewModelList);
                } else
                {
                    view.showReportList(reportViewModelList);
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError e) {
                // Replace the old list and show the empty state, as for an empty result.
                view.showReportList(new ArrayList<>());
                view.showEmptyState();
            }
        });
    }

    @Override
    public void onSwipeRefresh( final String dbId) {

        WorkspaceRefresh.RequestValues requestValues
                = new WorkspaceRefresh.RequestValues(dbId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
        WorkspaceRefresh workspaceRefresh  = new WorkspaceRefresh(dataSource);

        useCaseHandler.execute(workspaceRefresh, requestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue response) {
                // The local reload is queued before the spinner is hidden. On error only the
                // spinner stops and the shown list stays as it was.
                getData(dbId, sortType, isAscending);
                view.hideRefresh();
            }

            @Override
            public void onError(AppError e) {
                view.hideRefresh();
            }
        });
    }

    @Override
    public void onFavoriteClick(String componentType, String viewId, int action, String dbId) {

        UpdateFavStatusUC.RequestValues requestValues = new UpdateFavStatusUC.RequestValues( viewId, dbId, action, componentType);
        UpdateFavStatusUC updateFavStatusUC = new UpdateFavStatusUC(dataSource);

        useCaseHandler.execute(updateFavStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {

                // Only a success notifies the activity, tagged with the reports tab; a failure
                // gives no callback.
                callback.onFavoriteClick(WorkspaceExplorerActivity.REPORTS);
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Links the two both ways: the presenter keeps the view, and the view gets this presenter.
     */
    @Override
    public void setView(ExplorerReportFragmentContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Delegates to the view, whose start calls getData with its own sort.
     */
    @Override
    public void update() {
        view.start();
    }



}
