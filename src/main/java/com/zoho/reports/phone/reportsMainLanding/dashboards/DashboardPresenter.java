/*
 * Drives the dashboard list screen by running data use cases through the shared handler and
 * pushing their results to the view, always pairing a list update with the matching empty-state,
 * progress or swipe-refresh change. Normal loads and filter changes read local data, while a swipe
 * refresh first checks connectivity and then asks for local and remote data. Workspace filtering
 * is a round trip: onWorkspaceFilterClick builds the workspace choices for the activity callback,
 * the selection comes back through the view, and startFilterByWorkspace loads that workspace's
 * dashboards. The view and the callback are the only state used; both can be replaced later, and
 * the callback must be set before any sort, workspace or item click reaches it.
 */
package com.zoho.reports.phone.reportsMainLanding.dashboards;

import android.content.Context;
import android.text.TextUtils;

import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.GetDashboardByDatabaseIdUC;
import com.zoho.reports.phone.domain.usecases.GetDashboardUC;
import com.zoho.reports.phone.domain.usecases.GetDatabaseByViewFilterUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter handling the actions of the dashboard list view.
 */

public class DashboardPresenter implements DashboardContract.Presenter {

    /**
     * Target of every result and UI change; replaced by setView, which also re-registers this
     * presenter with the new view.
     */
    private DashboardContract.View view;
    private UseCaseHandler useCaseHandler;
    private List<ReportViewModel> reportViewModels=new ArrayList<>();
    private DataSource dataSource;
    /**
     * Activity-level callback that shows the sort and workspace pickers and opens a clicked
     * report; may be swapped through setCallback.
     */
    private ReportsLandingActivityContract.Callback callback;
    /**
     * Instantiates a new DashboardPresenter.
     *
     * @param useCaseHandler the useCaseHandler
     * @param view           the view
     */
    public DashboardPresenter(UseCaseHandler useCaseHandler, DataSource dataSource, DashboardContract.View view, ReportsLandingActivityContract.Callback callback) {
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.dataSource=dataSource;
        // The view is linked back to this presenter before the callback is stored, so the view can
        // already call in during setPresenter.
        view.setPresenter(this);
        this.callback=callback;
    }

    @Override
    public void setView(DashboardContract.View view) {
        // Both the field and the view's back-reference are updated, so later use-case callbacks
        // report to the new view.
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onBottomSheetClick(boolean status) {
        view.dimView(status);
    }

    @Override
    public void onWorkspaceFilterSelected(String filterId, String workspaceName) {
        view.startFilterByWorkspace(filterId,workspaceName);
    }

    @Override
    public void onWorkspaceFilterClick(int viewType, int filterType, String selectedFilterId) {
        // The workspace list is read only from local storage, so the picker shows what is cached.
        GetDatabaseByViewFilterUC.RequestValues requestValues=new GetDatabaseByViewFilterUC.RequestValues(viewType,filterType,new DataAccessRequisite(DataAccessRequisite.LOCAL));
        GetDatabaseByViewFilterUC getDatabaseListForDashboardUC=new GetDatabaseByViewFilterUC(dataSource);
        useCaseHandler.execute(getDatabaseListForDashboardUC, requestValues, new UseCase.UseCaseCallback<GetDatabaseByViewFilterUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDatabaseByViewFilterUC.ResponseValue response) {
                // The returned list is changed in place by the insert below, so it must be a
                // mutable list.
                List<DatabaseViewModel> databaseViewModel=response.postDatabase();
                DatabaseViewModel allWorkspace=new DatabaseViewModel();
                allWorkspace.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.allWorkspaces));
                allWorkspace.setId(String.valueOf(filterType));
                // The "All workspaces" entry is always put first, and its id is the filter type
                // as a string, not a database id.
                databaseViewModel.add(0,allWorkspace);
                // With only the inserted "All workspaces" entry (size 1) there is nothing to
                // filter by, so no picker is shown; two cached workspaces give size 3 and the
                // picker opens.
                if(databaseViewModel.size()>1){
                    callback.showWorkspaceFilterOption(databaseViewModel,AppConstants.TYPE_DASHBOARD,filterType,selectedFilterId);
                }
            }

            // A failed lookup is ignored: no picker and no message.
            @Override
            public void onError(AppError error) {

            }
        });
    }

    @Override
    public void startFilterByWorkspace(String databaseId, int filterType, int sortType, boolean isAscending) {
        // The workspace id is the database id, and sort order is passed through so the filtered
        // list keeps the current sort.
        GetDashboardByDatabaseIdUC.RequestValueValues requestValues=new GetDashboardByDatabaseIdUC.RequestValueValues(databaseId,sortType,isAscending,new DataAccessRequisite(DataAccessRequisite.LOCAL));
        GetDashboardByDatabaseIdUC getDashboardUC = new GetDashboardByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getDashboardUC, requestValues, new UseCase.UseCaseCallback<GetDashboardByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDashboardByDatabaseIdUC.ResponseValue response) {
                List<ReportViewModel> dashboardList=response.postDashboardList();
                // A null or empty list still goes to showDashboardList before the empty state, so
                // stale rows are replaced rather than left on screen.
                if(dashboardList!=null && dashboardList.size()>0){
                    view.hideEmptyState();
                    view.showDashboardList(response.postDashboardList());
                }else{
                    view.showDashboardList(response.postDashboardList());
                    view.showEmptyState();
                }
            }

            // On failure the previous list stays and only the empty state is shown over it.
            @Override
            public void onError(AppError error) {
                view.showEmptyState();
            }
        });
    }

    @Override
    public void updateDashboard() {
        view.updateDashboards();
    }

    @Override
    public void start(int filterType, int sortType, boolean isAscending) {
        // Progress shown here is hidden by dashboardTask's success or error callback.
        view.showProgress();
        dashboardTask(filterType, sortType, isAscending, new DataAccessRequisite(DataAccessRequisite.LOCAL));
    }

    @Override
    public void onSwipeRefresh(int filterType, int sortType, boolean isAscending, String workSpaceFilterId) {
        // Offline, no use case runs and the view only gets the no-network notice, so the caller's
        // refresh indicator must be handled by the view.
        if (AppUtil.instance.isNetWorkConnectionAvailable()) {
            // A null or empty filter id, or one equal to the filter type as a string, reloads the
            // whole list with requisite 3; any other id is passed on as a database id for a
            // single-workspace reload.
            if(!TextUtils.isEmpty(workSpaceFilterId)){
                // For example, with filter type 2 an id of "2" is the "All workspaces" entry built
                // in onWorkspaceFilterClick, so it takes the full-list path.
                if (workSpaceFilterId.equals(String.valueOf(filterType))){
                    dashboardTask(filterType, sortType, isAscending, new DataAccessRequisite(DataAccessRequisite.LOCAL_AND_REMOTE));
                }else{
                    // Any other id is a real workspace, so only that workspace is refreshed.
                    swipeRefreshWithWorkspaceFilter(workSpaceFilterId,filterType, sortType, isAscending);
                }
            }else{
                dashboardTask(filterType, sortType, isAscending, new DataAccessRequisite(DataAccessRequisite.LOCAL_AND_REMOTE));
            }
        } else {
            view.noNetworkAvailable();
        }
    }

    /**
     * Mirrors startFilterByWorkspace but asks for local and remote data and ends the swipe-refresh
     * indicator.
     */
    private void swipeRefreshWithWorkspaceFilter(String filterId, int filterType, int sortType, boolean isAscending) {
        GetDashboardByDatabaseIdUC.RequestValueValues requestValues=new GetDashboardByDatabaseIdUC.RequestValueValues(filterId,sortType,isAscending,new DataAccessRequisite(DataAccessRequisite.LOCAL_AND_REMOTE));
        GetDashboardByDatabaseIdUC getDashboardUC = new GetDashboardByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getDashboardUC, requestValues, new UseCase.UseCaseCallback<GetDashboardByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDashboardByDatabaseIdUC.ResponseValue response) {
                List<ReportViewModel> dashboardList=response.postDashboardList();
                if(dashboardList!=null && dashboardList.size()>0){
                    view.hideEmptyState();
                    view.showDashboardList(response.postDashboardList());
                }else{
                    view.showDashboardList(response.postDashboardList());
                    view.showEmptyState();
                }
                // The indicator is hidden after the list is updated and on error, so it never
                // stays spinning after a finished request.
                view.hideSwipeRefresh();
            }

            @Override
            public void onError(AppError error) {
                // On error the existing list is kept unchanged.
                view.hideSwipeRefresh();
            }
        });
    }

    /**
     * Shared loader for the unfiltered list; the requisite decides between a plain local read
     * (start) and a refresh from remote (swipe refresh).
     */
    private void dashboardTask(int filterType, int sortType, boolean isAscending, DataAccessRequisite dataAccessRequisite) {
        GetDashboardUC.RequestValueValues requestValues = new GetDashboardUC.RequestValueValues(filterType, sortType, isAscending, dataAccessRequisite);
        GetDashboardUC getDashboardUC = new GetDashboardUC(dataSource);
        useCaseHandler.execute(getDashboardUC, requestValues, new UseCase.UseCaseCallback<GetDashboardUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDashboardUC.ResponseValue response) {
                // Progress is hidden first on both paths, pairing with showProgress in start.
                view.hideProgress();
                List<ReportViewModel> dashboardList=response.postDashboardList();
                if(dashboardList!=null && dashboardList.size()>0){
                    view.hideEmptyState();
                    view.showDashboardList(dashboardList);
                }else{
                    view.showDashboardList(dashboardList);
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
                // The error leaves the previous list and empty state as they were.
                view.hideProgress();
            }
        });
    }

    @Override
    public void onFavStarClick(int filterType, int favStatus, int position, String objectType, String viewId, String databaseId) {
        // With no connection the click is dropped without any message.
        if(AppUtil.instance.isNetWorkConnectionAvailable()){
            // The analytics event is logged only when the new status is 1, not when a dashboard is
            // unstarred.
            if(favStatus==1)
            AppticsEvents.INSTANCE.addEvent(ZAEvents.DASHBOARDS.favorite);
            // The request is sent before any result is known; the star shown in the list is not
            // changed by this presenter on success or failure.
            UpdateFavStatusUC.RequestValues requestValues=new UpdateFavStatusUC.RequestValues(viewId,databaseId,favStatus,objectType);
            UpdateFavStatusUC updateFavStatusUC=new UpdateFavStatusUC(dataSource);
            useCaseHandler.execute(updateFavStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
                @Override
                public void onSuccess(UpdateFavStatusUC.ResponseValue response) {

                }

                @Override
                public void onError(AppError error) {
                    // Only error type 50 produces a toast; every other error is silently ignored.
                    if(error.getErrorType()==50){
                        AppUtil.instance.showToast(AppGlobal.appGlobalInstance.getResources().getString(R.string.no_network_connection));
                    }
                }
            });
        }
    }

    @Override
    public void setCallback(ReportsLandingActivityContract.Callback callback) {
        // Replaces the callback used by the picker and item-click paths; existing in-flight use
        // cases read the field when they finish, so they use the newest value.
        this.callback=callback;
    }

    @Override
    public void onReportItemClick(Context context, ReportViewModel report) {
        // The context argument is not used; opening the report is left to the activity callback.
        callback.onReportItemClickListener(report);
    }

    @Override
    public void onFilterClick(String databaseId, int returnFormat, boolean skipCache) {
        // Loads the chosen database's dashboards from local storage only.
        GetDashboardByDatabaseIdUC.RequestValueValues requestValues=new GetDashboardByDatabaseIdUC.RequestValueValues(databaseId,returnFormat,skipCache,new DataAccessRequisite(DataAccessRequisite.LOCAL));
        GetDashboardByDatabaseIdUC getDashboardUC = new GetDashboardByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getDashboardUC, requestValues, new UseCase.UseCaseCallback<GetDashboardByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDashboardByDatabaseIdUC.ResponseValue response) {
                view.hideProgress();
                List<ReportViewModel> dashboardList=response.postDashboardList();
                if(dashboardList!=null && dashboardList.size()>0){
                    // Unlike the workspace-filter paths, a non-empty result does not hide an empty
                    // state shown earlier.
                    view.showDashboardList(dashboardList);
                }else{
                    view.showDashboardList(dashboardList);
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void onFilterSelected(String databaseId, int returnFormat, int sortType, boolean skipCache) {
        // The sortType argument is not placed in the request; the remaining arguments are passed
        // as in onFilterClick.
        GetDashboardByDatabaseIdUC.RequestValueValues requestValues=new GetDashboardByDatabaseIdUC.RequestValueValues(databaseId,returnFormat,skipCache,new DataAccessRequisite(DataAccessRequisite.LOCAL));
        GetDashboardByDatabaseIdUC getDashboardUC = new GetDashboardByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getDashboardUC, requestValues, new UseCase.UseCaseCallback<GetDashboardByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDashboardByDatabaseIdUC.ResponseValue response) {
                view.hideProgress();
                List<ReportViewModel> dashboardList=response.postDashboardList();
                // An empty or null list is still shown before the empty state, so old rows are
                // cleared.
                if(dashboardList!=null && dashboardList.size()>0){
                    view.showDashboardList(dashboardList);
                }else{
                    view.showDashboardList(dashboardList);
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void onSortClick(int selectedFilterId, boolean isSelected, int returnFormatType, int sortType) {
        // Options go to the picker in a fixed order with types 0, 1 and 2 (dashboard name,
        // workspace name, last modified), so the sort-type values the caller later receives are
        // these ints.
        List<FilterListModel> filterList=new ArrayList<>();
        FilterListModel dashboardNameFilter=new FilterListModel();
        dashboardNameFilter.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_dashboardName));
        dashboardNameFilter.setType(0);
        FilterListModel workSpaceNameFilter=new FilterListModel();
        workSpaceNameFilter.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_workspacesName));
        workSpaceNameFilter.setType(1);
        FilterListModel lastModifiedFilter=new FilterListModel();
        lastModifiedFilter.setName(String.format(AppGlobal.appGlobalInstance.getResources().getString(R.string.sortyBy_lastModified),""));
        lastModifiedFilter.setType(2);
        filterList.add(dashboardNameFilter);
        filterList.add(workSpaceNameFilter);
        filterList.add(lastModifiedFilter);
        // The picker state passed in (current selection, direction flag, return format and sort
        // type) is forwarded unchanged so the activity can mark the active option.
        callback.showSortByFilterOption(filterList,selectedFilterId,isSelected,returnFormatType,sortType);
    }

    @Override
    public void onSortFilterSelected(int sortType, boolean isAscending) {
        // Only the view is told; reloading the list with the new order is left to the view, which
        // calls start or a filter method again.
        view.showSortSelected(sortType,isAscending);
    }
}
