/*
 * Presenter for the recent-views list: it turns view events into use cases run through the shared
 * UseCaseHandler and sends the results back either to the view or to the landing activity's
 * callback. Opening the screen reads from the local store only. A swipe refresh needs a network
 * connection and either reloads everything from local and remote or, when a workspace is selected,
 * re-reads that workspace's local list. Workspace and sort option lists are built here and handed
 * to the callback to show. The choices come back through onWorkspaceFilterSelected and
 * onSortFilterSelected, which pass them to the view. The view and callback fields are the only
 * state, and setView can swap the view at any time.
 */
package com.zoho.reports.phone.reportsMainLanding.recents;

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
import com.zoho.reports.phone.domain.usecases.GetDatabaseByViewFilterUC;
import com.zoho.reports.phone.domain.usecases.GetRecentByDatabaseIdUC;
import com.zoho.reports.phone.domain.usecases.GetRecentUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentPresenter implements RecentContract.Presenter {
    /**
     * Each use case is built fresh on every call from this one data source, so use cases keep no
     * state between requests.
     */
    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    private RecentContract.View view;
    /**
     * Gets option lists and item clicks; it is set only by the constructor, because setCallback
     * does not store its argument.
     */
    private ReportsLandingActivityContract.Callback callBack;

    public RecentPresenter(UseCaseHandler useCaseHandler, DataSource dataSource, RecentContract.View view, ReportsLandingActivityContract.Callback callback) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.callBack = callback;
    }

    @Override
    public void updateRecentView() {
        view.updateRecentView();
    }

    @Override
    public void onWorkspaceFilterSelected(String workSpaceId, String workSpaceName) {
        view.showFilterId(workSpaceId, workSpaceName);
    }

    @Override
    public void setView(RecentContract.View view) {
        this.view = view;
        // Registering this presenter on the new view makes that view's later events reach this
        // instance.
        this.view.setPresenter(this);
    }

    @Override
    public void onWorkspaceFilterClick(final int filterType, final int queryFilterType, final String currentFilterId) {
        GetDatabaseByViewFilterUC getDatabaseByViewFilterUC = new GetDatabaseByViewFilterUC(dataSource);

        GetDatabaseByViewFilterUC.RequestValues requestValues = new GetDatabaseByViewFilterUC.RequestValues(filterType, queryFilterType, new DataAccessRequisite(DataAccessRequisite.LOCAL));
        useCaseHandler.execute(getDatabaseByViewFilterUC, requestValues, new UseCase.UseCaseCallback<GetDatabaseByViewFilterUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDatabaseByViewFilterUC.ResponseValue response) {
                List<DatabaseViewModel> databaseViewModelList = response.postDatabase();
                // "All workspaces" entry always leads the list
                DatabaseViewModel allWorkspaceModel = new DatabaseViewModel();
                allWorkspaceModel.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.allWorkspaces));

                // The synthetic entry's id is queryFilterType as text. For example, 0 becomes "0",
                // which onSwipeRefresh treats as no workspace filter, so picking this entry later
                // triggers a full refresh.
                allWorkspaceModel.setId(String.valueOf(queryFilterType));
                databaseViewModelList.add(0, allWorkspaceModel);
                // The list always holds the added entry, so a size above one means at least one
                // real workspace exists; an empty local result gives size 1, and no picker is
                // shown.
                if (databaseViewModelList.size() > 1)
                    callBack.showWorkspaceFilterOption(databaseViewModelList, AppConstants.TYPE_RECENTS, queryFilterType, currentFilterId);
            }

            @Override
            public void onError(AppError error) {

            }
        });

    }

    @Override
    public void startFilterByWorkspace(String workspaceId, int filterType, int sortType, boolean isASC) {

        GetRecentByDatabaseIdUC getRecentUC = new GetRecentByDatabaseIdUC(dataSource);

        GetRecentByDatabaseIdUC.RequestValueValues requestValueValues = new GetRecentByDatabaseIdUC.RequestValueValues(workspaceId, sortType, isASC, new DataAccessRequisite(DataAccessRequisite.LOCAL));
        useCaseHandler.execute(getRecentUC, requestValueValues, new UseCase.UseCaseCallback<GetRecentByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetRecentByDatabaseIdUC.ResponseValue response) {
                List<ReportViewModel> reportViewModelList = response.postDashboardList();
                // Both branches pass the list to the view, so old rows are replaced even when the
                // result is empty. Only the empty-state visibility differs between them.
                if (reportViewModelList != null && reportViewModelList.size() > 0) {
                    view.hideEmptyState();
                    view.showRecentViews(response.postDashboardList());
                } else {
                    view.showRecentViews(response.postDashboardList());
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    @Override
    public void start(int filterType, int sortType, boolean isASC) {
        // The progress shown here is hidden by recentTask's callbacks on success and on error.
        view.showProgress();
        recentTask(filterType, sortType, isASC, new DataAccessRequisite(DataAccessRequisite.LOCAL));
    }

    @Override
    public void onSwipeRefresh(int filterType, int sortType, boolean isASC, String workSpaceId) {
        if (AppUtil.instance.isNetWorkConnectionAvailable()) {
            // A null, empty or "0" id means all workspaces. For example, "0" from the synthetic
            // entry goes to the else branch and reloads the unfiltered list from both local and
            // remote.
            if (!TextUtils.isEmpty(workSpaceId) && !String.valueOf(0).equals(workSpaceId)) {
                swipeRefreshWithWorkspaceFilter(workSpaceId, filterType, sortType, isASC);
            } else {
                // LOCAL_AND_REMOTE is used only on this path; start and the workspace path read
                // only from the local store.
                recentTask(filterType, sortType, isASC, new DataAccessRequisite(DataAccessRequisite.LOCAL_AND_REMOTE));
            }
        } else
            view.noNetworkAvailable();
    }

    private void swipeRefreshWithWorkspaceFilter(String workSpaceId, int filterType, int sortType, boolean isASC) {

        GetRecentByDatabaseIdUC getRecentUC = new GetRecentByDatabaseIdUC(dataSource);

        GetRecentByDatabaseIdUC.RequestValueValues requestValueValues = new GetRecentByDatabaseIdUC.RequestValueValues(workSpaceId, sortType, isASC, new DataAccessRequisite(DataAccessRequisite.LOCAL));
        useCaseHandler.execute(getRecentUC, requestValueValues, new UseCase.UseCaseCallback<GetRecentByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetRecentByDatabaseIdUC.ResponseValue response) {
                // Progress is hidden before the list is shown, and it is also hidden on error, so
                // the refresh indicator never stays on.
                view.hideProgress();
                List<ReportViewModel> reportViewModelList = response.postDashboardList();
                if (reportViewModelList != null && reportViewModelList.size() > 0) {
                    view.hideEmptyState();
                    view.showRecentViews(reportViewModelList);
                } else {
                    view.showRecentViews(reportViewModelList);
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();
            }
        });
    }

    private void recentTask(int filterType, int sortType, boolean isASC, DataAccessRequisite dataAccessRequisite) {

        GetRecentUC getRecentUC = new GetRecentUC(dataSource);

        // The argument order differs from the other request types: the access requisite comes
        // second here and not last.
        GetRecentUC.RequestValues requestValues = new GetRecentUC.RequestValues(filterType, dataAccessRequisite, sortType, isASC);
        useCaseHandler.execute(getRecentUC, requestValues, new UseCase.UseCaseCallback<GetRecentUC.ResponseValue>() {
            @Override
            public void onSuccess(GetRecentUC.ResponseValue response) {
                List<ReportViewModel> reportViewModelList = response.postRecentViewList();
                // A null list is treated like an empty one, but it is still passed on to
                // showRecentViews.
                if (reportViewModelList != null && reportViewModelList.size() > 0) {
                    view.hideEmptyState();
                    view.showRecentViews(reportViewModelList);
                } else {
                    view.showRecentViews(reportViewModelList);
                    view.showEmptyState();
                }
                // Progress is hidden only after the list and empty state are updated, so they are
                // not seen changing while it is still showing.
                view.hideProgress();
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void onFavStarClick(int filterType, int favStatus, int position, String objectType, String viewId, String databaseId) {
        // Only favStatus 1 logs the favourite event. Other status changes go unlogged.
        if(favStatus ==1){
            AppticsEvents.INSTANCE.addEvent(ZAEvents.recents.favorite);
        }
        // The request carries favStatus unchanged, so the stored state follows the value the view
        // sent and not a toggle worked out here.
        UpdateFavStatusUC.RequestValues requestValues = new UpdateFavStatusUC.RequestValues(viewId, databaseId, favStatus, objectType);

        UpdateFavStatusUC updateFavStatusUC = new UpdateFavStatusUC(dataSource);
        useCaseHandler.execute(updateFavStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {
            }

            @Override
            public void onError(AppError error) {
                // Nothing is done on success. On failure, FavoriteLiveOtherFragment is signalled
                // through its static updateFav(true).
                FavoriteLiveOtherFragment.updateFav(true);
            }
        });
    }

    @Override
    public void onReportItemClick(Context context, ReportViewModel reportViewModel) {
        // The item is forwarded unchanged; the context argument plays no part here.
        callBack.onReportItemClickListener(reportViewModel);
    }

    @Override
    public void onSortClick(int action, boolean isAsc, int sortBy, int position) {
        // The three options are added in display order with types 0, 1 and 2, so each type equals
        // its position in the list.
        List<FilterListModel> sortByList = new ArrayList<>();

        String title = AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_viewName);
        FilterListModel sortModel = new FilterListModel();
        sortModel.setName(title);
        sortModel.setType(0);
        String title1 = AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_workspacesName);
        FilterListModel sortModel1 = new FilterListModel();
        sortModel1.setName(title1);
        sortModel1.setType(1);
        String title2 = AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_lastAccessed);
        FilterListModel sortModel2 = new FilterListModel();
        // String.format fills the resource string's format argument with an empty string, so it
        // shows the label without any inserted value.
        sortModel2.setName(String.format(title2, ""));
        sortModel2.setType(2);

        sortByList.add(sortModel);
        sortByList.add(sortModel1);
        sortByList.add(sortModel2);
        // The current action, direction, sort key and position pass through unchanged beside the
        // list, so the callback gets the present sort state with the options.
        callBack.showSortByFilterOption(sortByList, action, isAsc, sortBy, position);
    }

    @Override
    public void onSortFilterSelected(int action, boolean isAsc) {
        // The chosen sort goes to the view. Reloading with that sort is left to the view calling
        // start or a refresh.
        view.showSortSelected(action, isAsc);
    }

    @Override
    public void onFilterClick(String title, int action, boolean isAsc) {

    }

    @Override
    public void onFilterSelected(String title, int action, int filterType, boolean isAsc) {

    }

    @Override
    public void setCallback(ReportsLandingActivityContract.Callback callback) {
        //do nothing
    }
}
