/*
 * Presenter for a workspace list screen. It loads the list through GetDatabaseUC, from local
 * storage on start and from the remote source on swipe refresh when a connection exists. It then
 * tells the view to show the list or an empty state, and records in AppUtil whether any workspace
 * exists. Favourite toggles go through UpdateFavStatusUC; on success the CallBack is asked to
 * refresh the affected pager page. Sort choices are built as FilterListModel items and shown by
 * the CallBack, while a chosen sort is sent to the view and logged as an analytics event.
 */
package com.zoho.reports.phone.reportsMainLanding.database;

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
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.GetDatabaseUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabasePresenter implements DatabaseContract.Presenter{
     private List<DashboardViewModel> dashboardList;
     private UseCaseHandler useCaseHandler;
     private DataSource dataSource;
     private DatabaseContract.View view;
     /**
      * Receives database clicks, sort menus and pager refresh requests, so the screen hosting this
      * list reacts instead of this presenter.
      */
     private CallBack callBack;

    public DatabasePresenter(UseCaseHandler useCaseHandler, DataSource dataSource, DatabaseContract.View view,CallBack callBack){
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.dataSource = dataSource;
        this.callBack=callBack;
    }


    @Override
    public void setView(DatabaseContract.View view) {
        // Registering the presenter back on the new view lets the view route its user actions to
        // this instance.
        this.view=view;
        this.view.setPresenter(this);
    }

    @Override
    public void start(int criteria, int sortorder, boolean isAscending) {
        // Progress is shown only here, but the use case callback hides it on both success and
        // error, so every start call is paired with a hide.
        view.showProgress();
        databaseTask(criteria,sortorder,isAscending,new DataAccessRequisite(DataAccessRequisite.LOCAL));             //Database local task
    }

    @Override
    public void startForFavorites(int criteria,int sortorder,boolean isAscending) {
        databaseTask(criteria,sortorder, isAscending,new DataAccessRequisite(DataAccessRequisite.LOCAL));
    }


    @Override
    public void onSwipeRefresh(int criteria, int sortorder, boolean isAscending,String parentId) {
        // Without a connection no remote task runs and the view is only told that the network is
        // missing, leaving the current list as it is.
        if (AppUtil.instance.isNetWorkConnectionAvailable()) {
            databaseTask(criteria, sortorder, isAscending, new DataAccessRequisite(DataAccessRequisite.REMOTE)); //Remote Network Task
        }else {
            view.noNetworkAvailable();
        }
    }

    /**
     * A new GetDatabaseUC is built for every call, so the local, favourites and refresh paths
     * share no request state; only the DataAccessRequisite decides where data comes from.
     */
    private void databaseTask(int criteria,int sortorder,boolean isAscending,DataAccessRequisite requisite){
        GetDatabaseUC.RequestValues requestValues = new GetDatabaseUC.RequestValues(criteria, sortorder,isAscending,requisite);
        GetDatabaseUC getDatabaseUC = new GetDatabaseUC(dataSource);
        useCaseHandler.execute(getDatabaseUC, requestValues, new UseCase.UseCaseCallback<GetDatabaseUC.ResponseValue>() {
            @Override
            public void onSuccess(GetDatabaseUC.ResponseValue response) {
                List<DatabaseViewModel> databaseList = response.postDatabase();
                // A null or zero-size list counts as no workspace. For example, an empty result
                // sets the flag false, passes the empty list to the view, then shows the empty
                // state.
                if (databaseList != null && databaseList.size() > 0) {                  //If workSpace is not available,Assign to false
                    AppUtil.instance.setIsWorkspaceAvailable(true);
                    view.hideEmptyState();
                    view.showDatabaseList(response.postDatabase());
                } else {
                    AppUtil.instance.setIsWorkspaceAvailable(false);
                    view.showDatabaseList(response.postDatabase());
                    view.showEmptyState();
                }
                // Runs after either branch, so progress started in start is cleared whatever the
                // list size.
                view.hideProgress();
            }

            @Override
            public void onError(AppError appError) {
                // Failures only stop the progress indicator; the view keeps whatever list it
                // showed before and no error is displayed.
                view.hideProgress();
            }
        });
    }

    @Override
    public void updateDatabaseView() {
        view.updateDatabaseView();
    }

    /**
     * When user clicks the fav button for database list
     * @param viewPagerPosition - The current view pager position
     * @param unFav - current favourite status of the list items
     * @param pos - clicked list item positon
     * @param accountId - if accounts it is not null
     * @param databaseId - database id of the list item
     * @param databaseName - database name of the list item
    * */
    @Override
    public void onFavStarClick(final int viewPagerPosition, int unFav,int pos,String accountId,final String databaseId,final String databaseName) {
        // When offline the tap is dropped without notifying the view, so the star state is not
        // changed here.
        if(AppUtil.isNetworkConnectionAvailable()){
            // Only a value of 1 logs the favourite event; the update request is sent for any
            // value.
            if(unFav==1){
                AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.favorite);
            }
            UpdateFavStatusUC updateFavStatusUC = new UpdateFavStatusUC(dataSource);
            UpdateFavStatusUC.RequestValues requestValues = new UpdateFavStatusUC.RequestValues(databaseId,databaseName,unFav,accountId);
                    useCaseHandler.execute(updateFavStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
                        @Override
                        public void onSuccess(UpdateFavStatusUC.ResponseValue response) {
                            // The pager page is refreshed before the view is told the update
                            // finished, so the view sees refreshed data when FavUpdateFinish runs.
                            callBack.updateDatabaseViews(viewPagerPosition,false);
                            view.FavUpdateFinish();
                        }

                        // Errors are ignored, so FavUpdateFinish is not called when the status
                        // update fails.
                        @Override
                        public void onError(AppError appError) {

                        }
                    });
            }
    }


    @Override
    public void setCallback(ReportsLandingActivityContract.Callback callback) {

    }

    @Override
    public void onFilterClick(String dbId,int criteria, boolean isPaginationCall) {
    }
    @Override
    public void onDbClick(DatabaseViewModel databaseViewModel) {
        callBack.onDbClickListener(databaseViewModel);
    }
    @Override
    public void onFilterSelected(String dbId,int criteria ,int sortorder,boolean isPaginationCall){

    }

    @Override
    public void onReportItemClick(Context context, ReportViewModel reportViewModel) {}

    //------------------sort by filters--------------------
    @Override
    public void onSortClick(int hierarchy,boolean isAlreadySelected, int criteria, int sortorder) {
        // Types 0 and 2 match the criteria values checked in onSortFilterSelected, where 0 logs
        // the name sort and 2 logs the created-on sort.
        List<FilterListModel> databaseSortFilter=new ArrayList<>();                   //List of workspace sort filter items
        FilterListModel filter_name=new FilterListModel();                                  //View Name
        filter_name.setName(AppGlobal.appGlobalInstance.getResources().getString(R.string.sortBy_workspacesName));
        filter_name.setType(0);
        FilterListModel filter_date=new FilterListModel();                                   //view createdOn
        // The string resource holds a format placeholder, which is filled with an empty string to
        // produce the label alone.
        filter_date.setName(String.format(AppGlobal.appGlobalInstance.getResources().getString(R.string.workspace_createdOn),""));
        filter_date.setType(2);
        databaseSortFilter.add(filter_name);
        databaseSortFilter.add(filter_date);
        callBack.showSortByFilterOption(databaseSortFilter,hierarchy,isAlreadySelected,criteria,sortorder);        //Show sort by Filter for workspaces
    }

    @Override
    public void onSortFilterSelected(int criteria,boolean sortorder) {
        // The view gets the sort before any event is logged; criteria other than 0 or 2 are still
        // passed to the view but log no event.
        view.onSortFilterSelected(criteria,sortorder);
        if(criteria==2){           //Sort by created on
            AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.sortbycreatedon);
        }
        if(criteria==0){           //Sort by workspace name
            AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.sortbyworkspacename);
        }
    }
}
