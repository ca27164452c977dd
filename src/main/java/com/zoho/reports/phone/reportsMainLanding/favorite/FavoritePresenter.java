/*
 * Presenter that links the favorites list view to the data use cases: each request runs through
 * UseCaseHandler, and results go either to the view or to the landing screen's callback. Favorites
 * load from the local store on start and on filter or workspace changes, and from the remote
 * source on swipe refresh. A swipe refresh with a specific workspace uses the workspace-scoped use
 * case, and otherwise the full favorites use case. Both paths end in showFavorites, which hides
 * progress and switches the empty state. The sort and workspace option lists are built here and
 * shown by the callback, and the user's choice comes back through onSortFilterSelected or
 * onWorkspaceFilterSelected, which pass it to the view.
 */
package com.zoho.reports.phone.reportsMainLanding.favorite;

import android.content.Context;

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
import com.zoho.reports.phone.domain.usecases.GetFavoriteUC;
import com.zoho.reports.phone.domain.usecases.GetFavoritesByDatabaseIdUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter implements FavoriteContract.Presenter{
    /**
     * Set by the constructor and replaced by setView; every use-case result is delivered here.
     */
    private FavoriteContract.View view;
    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    /**
     * The landing screen's callback, used for option menus, report clicks and cross-page favorite
     * refreshes.
     */
    private ReportsLandingActivityContract.Callback callBack;

    /**
     * Stores the view without calling setPresenter on it; setView is the method that links both
     * directions.
     */
    public FavoritePresenter(UseCaseHandler useCaseHandler, DataSource dataSource, FavoriteContract.View view, ReportsLandingActivityContract.Callback callback) {
        this.dataSource=dataSource;
        this.useCaseHandler=useCaseHandler;
        this.view=view;
        this.callBack=callback;
    }


    /**
     * Links both directions, so the new view calls back into this presenter.
     */
    @Override
    public void setView(FavoriteContract.View view) {
        this.view=view;
        view.setPresenter(this);
    }

    /**
     * Progress shown here is hidden in showFavorites on success or in favoriteTask's onError.
     */
    @Override
    public void start(int sortFilterId, int type, boolean ascending) {
        view.showProgress();
        favoriteTask(sortFilterId,type,ascending,new DataAccessRequisite(DataAccessRequisite.LOCAL));
    }
    /**
     * Loads the local workspaces and puts an "All workspaces" entry first, with the type as its id
     * (type 2 gives id "2"). The menu appears only when at least one real workspace came back, so
     * the list holds more than that single entry; errors show nothing.
     */
    @Override
    public void onWorkspaceFilterClick(int filterId, int type, String selectedId) {
        GetDatabaseByViewFilterUC getDatabaseByViewFilterUC = new GetDatabaseByViewFilterUC(dataSource);
        DataAccessRequisite requisite=new DataAccessRequisite(DataAccessRequisite.LOCAL);
        GetDatabaseByViewFilterUC.RequestValues requestValues=new GetDatabaseByViewFilterUC.RequestValues(filterId,type,requisite);
        useCaseHandler.execute(getDatabaseByViewFilterUC, requestValues, new UseCase.UseCaseCallback<GetDatabaseByViewFilterUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDatabaseByViewFilterUC.ResponseValue response) {
                List<DatabaseViewModel>  viewList=response.postDatabase();
                DatabaseViewModel databaseViewModel=new DatabaseViewModel();
                databaseViewModel.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.allWorkspaces));
                databaseViewModel.setId(String.valueOf(type));
                // Inserting at index 0 changes the list returned by the use case, so that list
                // must allow adds.
                viewList.add(0,databaseViewModel);
                if (viewList.size()> 1)
                    callBack.showWorkspaceFilterOption(viewList,AppConstants.TYPE_FAVORITE,type,selectedId);

            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Reloads from the remote source when a network connection is available. A workspaceId that is
     * null, empty or equal to the sortFilterId as text counts as no workspace: for sortFilterId 3,
     * the id "3" loads all favorites, while any other non-empty id loads only that workspace.
     */
    @Override
    public void onSwipeRefresh(int sortFilterId, int type, boolean ascending,String workspaceId) {
        if (AppUtil.instance.isNetWorkConnectionAvailable()) {
            if (workspaceId != null && !workspaceId.isEmpty() && !workspaceId.equals(String.valueOf(sortFilterId)))
                workspaceFavoriteTask(workspaceId,type,ascending,new DataAccessRequisite(DataAccessRequisite.REMOTE));
            else
                favoriteTask(sortFilterId,type,ascending,new DataAccessRequisite(DataAccessRequisite.REMOTE));
        }
        else
            view.noNetworkAvailable();
    }

    /**
     * Records an analytics event only when marking as favorite (favorite == 1), then saves the new
     * status with the view, workspace and object type ids.
     */
    @Override
    public void onFavStarClick(int filterType, int favorite, int position,String objectType,String viewId,String dbId) {
        if(favorite==1)
            AppticsEvents.INSTANCE.addEvent(ZAEvents.favorites.favorite);
        UpdateFavStatusUC.RequestValues requestValues=new UpdateFavStatusUC.RequestValues(viewId,dbId,favorite,objectType);
        UpdateFavStatusUC updateFavStatusUC=new UpdateFavStatusUC(dataSource);
        useCaseHandler.execute(updateFavStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {
                // The other two favourite pages (filterType is this one) reload through the landing screen.
                callBack.updateFavoriteViews(filterType, false);
            }

            @Override
            public void onError(AppError error) {
                // On failure the favorites data is fetched again through FavoriteLiveOtherFragment.
                FavoriteLiveOtherFragment.getData();
            }
        });

    }

    /**
     * Tells the view to reload its favorites; no data is fetched here.
     */
    @Override
    public void updateFavoriteViews() {
        view.refreshFavoriteView();
    }

    /**
     * Reads local favorites with filter type 0 in ascending order and sends them to the view's
     * recycler list.
     */
    private void getUpdatedFavoriteList(int sortType) {
        int filterType=0;
        boolean ascending=true;
        DataAccessRequisite requisite=new DataAccessRequisite(DataAccessRequisite.LOCAL);
        GetFavoriteUC.RequestValues requestValues=new GetFavoriteUC.RequestValues(sortType,filterType,ascending,requisite);
        GetFavoriteUC favoriteUC=new GetFavoriteUC(dataSource);
        useCaseHandler.execute(favoriteUC, requestValues, new UseCase.UseCaseCallback<GetFavoriteUC.ResponseValue>() {
            @Override
            public void onSuccess(GetFavoriteUC.ResponseValue response) {
                List<ReportViewModel> dashboardList=response.postFavList();
                // A null or empty result is still passed to the view so it can clear old rows
                // before the empty state appears.
                if(dashboardList!=null && dashboardList.size()>0) {
                    view.hideEmptyState();
                    view.updateRecyclerView(dashboardList);
                }
                else {
                    view.updateRecyclerView(dashboardList);
                    view.showEmptyState();
                }

            }

            @Override
            public void onError(AppError error) {

            }
        });
    }


    /**
     * The context is not used; the clicked report goes to the landing callback.
     */
    @Override
    public void onReportItemClick(Context context, ReportViewModel reportViewModel){
        callBack.onReportItemClickListener(reportViewModel);
    }

    /**
     * Only tells the view which workspace was chosen; the view decides whether to reload.
     */
    @Override
    public void onWorkspaceFilterSelected(String filterId, String filterName) {
        view.showFilterId(filterId,filterName);

    }


    /**
     * Reads local favorites for one workspace, with position in the slot that
     * startFilterByWorkspace fills with sortType. Unlike that method, it hides progress and does
     * not call hideEmptyState when results arrive.
     */
    @Override
    public void onFilterSelected(String filterID, int position, int clickPosition, boolean ascending) {
        GetFavoritesByDatabaseIdUC.RequestValueValues requestValue = new GetFavoritesByDatabaseIdUC.RequestValueValues(filterID, position,ascending,new DataAccessRequisite(DataAccessRequisite.LOCAL));
        GetFavoritesByDatabaseIdUC getFavoritesByDatabaseIdUC=new GetFavoritesByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getFavoritesByDatabaseIdUC, requestValue, new UseCase.UseCaseCallback<GetFavoritesByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetFavoritesByDatabaseIdUC.ResponseValue response) {
                view.hideProgress();
                List<ReportViewModel> favoriteList = response.postDashboardList();
                if (favoriteList != null && favoriteList.size() > 0)
                    view.showFavoriteList(favoriteList);
                else {
                    view.showFavoriteList(favoriteList);
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();

            }
        });
    }

    /**
     * Reads one workspace's favorites from local data; filterType is not part of the request. No
     * progress is shown or hidden, and errors leave the view unchanged.
     */
    @Override
    public void startFilterByWorkspace(String filterId, int filterType, int sortType, boolean ascending) {
        DataAccessRequisite requisite=new DataAccessRequisite(DataAccessRequisite.LOCAL);
        GetFavoritesByDatabaseIdUC.RequestValueValues requestValues=new GetFavoritesByDatabaseIdUC.RequestValueValues(filterId,sortType,ascending,requisite);
        GetFavoritesByDatabaseIdUC getFavoritesByDatabaseIdUC=new GetFavoritesByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getFavoritesByDatabaseIdUC, requestValues, new UseCase.UseCaseCallback<GetFavoritesByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetFavoritesByDatabaseIdUC.ResponseValue response) {
                List<ReportViewModel> dashboardList=response.postDashboardList();
                if(dashboardList!=null && dashboardList.size()>0) {
                    view.hideEmptyState();
                    view.showFavoriteList(response.postDashboardList());
                }
                else {
                    view.showFavoriteList(response.postDashboardList());
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Loads every favorite matching the filter and sort; whether the data comes from local storage
     * or the server depends on the requisite.
     */
    private void favoriteTask(int filterId, int type, boolean ascending, DataAccessRequisite requisite) {
        GetFavoriteUC.RequestValues requestValues=new GetFavoriteUC.RequestValues(filterId,type,ascending,requisite);
        GetFavoriteUC favoriteUC=new GetFavoriteUC(dataSource);
        useCaseHandler.execute(favoriteUC, requestValues, new UseCase.UseCaseCallback<GetFavoriteUC.ResponseValue>() {
            @Override
            public void onSuccess(GetFavoriteUC.ResponseValue response) {
                showFavorites(response.postFavList());
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();
            }
        });
    }

    /**
     * Same flow as favoriteTask but limited to one workspace id; its second argument is passed as
     * the request's sort value.
     */
    private void workspaceFavoriteTask(String workspaceId, int sortFilterId, boolean ascending, DataAccessRequisite requisite) {
        GetFavoritesByDatabaseIdUC.RequestValueValues requestValues=new GetFavoritesByDatabaseIdUC.RequestValueValues(workspaceId,sortFilterId,ascending,requisite);
        GetFavoritesByDatabaseIdUC getFavoritesByDatabaseIdUC=new GetFavoritesByDatabaseIdUC(dataSource);
        useCaseHandler.execute(getFavoritesByDatabaseIdUC, requestValues, new UseCase.UseCaseCallback<GetFavoritesByDatabaseIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetFavoritesByDatabaseIdUC.ResponseValue response) {
                showFavorites(response.postDashboardList());
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();
            }
        });
    }

    /**
     * Shared end point of both load tasks. The list reaches the view even when null or empty, so
     * the view does not keep stale rows, and only then is the empty state shown.
     */
    private void showFavorites(List<ReportViewModel> dashboardList) {
        view.hideProgress();
        if(dashboardList!=null && dashboardList.size()>0) {
            view.hideEmptyState();
            view.showFavoriteList(dashboardList);
        }
        else {
            view.showFavoriteList(dashboardList);
            view.showEmptyState();
        }
    }

    /**
     * Builds the three sort choices with types 0 (view name), 1 (workspace name) and 2 (last
     * modified). The last-modified label is formatted with an empty string to fill its
     * placeholder. The current sort state is passed along so the menu can mark it.
     */
    @Override
    public void onSortClick(int sortBy, boolean ascending, int clickPosition, int type) {
        List<FilterListModel> FilterItemsList = new ArrayList<>();
        FilterListModel item = new FilterListModel();
        item.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_viewName));
        item.setType(0);

        FilterListModel item2 = new FilterListModel();
        item2.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_workspacesName));
        item2.setType(1);
        FilterListModel item3 = new FilterListModel();
        item3.setName(String.format(AppGlobal.appGlobalInstance.getResources().getString(R.string.sortyBy_lastModified),""));
        item3.setType(2);
        FilterItemsList.add(item);
        FilterItemsList.add(item2);
        FilterItemsList.add(item3);
        callBack.showSortByFilterOption(FilterItemsList,sortBy,ascending,clickPosition,type);
    }

    /**
     * Forwards the chosen sort field and direction to the view, which reloads.
     */
    @Override
    public void onSortFilterSelected(int sortFilterId, boolean isAsc) {
        view.showSortSelected(sortFilterId,isAsc);
    }

    @Override
    public void onFilterClick(String workspaceIds, int All, boolean ascending) {

    }

    @Override
    public void setCallback(ReportsLandingActivityContract.Callback callback) {
    }
}
