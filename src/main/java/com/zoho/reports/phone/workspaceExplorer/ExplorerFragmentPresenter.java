/*
 * Presenter for a workspace explorer screen. It turns view requests into use cases run through the
 * shared UseCaseHandler and sends their results back. Folder and child-view lists are read from
 * local storage. A swipe refresh pulls from the remote source and then reloads the folders
 * locally. Favourite toggles are reported to the enclosing WorkspaceExplorerFragmentContract
 * callback rather than to the view. Each call builds a fresh use case over the same DataSource, so
 * no request state is kept between calls.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.GetFolderNameAndCountUC;
import com.zoho.reports.phone.domain.usecases.GetViewsByFolderIdUC;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExplorerFragmentPresenter implements ExplorerContract.Presenter {
    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    private ExplorerContract.View view;
    private WorkspaceExplorerFragmentContract callBack;

    /**
     * Keeps the collaborators for later use-case calls. Unlike setView, it does not call
     * setPresenter on the view, so the view is not linked back to this presenter here.
     */
    ExplorerFragmentPresenter(DataSource dataSource, UseCaseHandler useCaseHandler, ExplorerContract.View view, WorkspaceExplorerFragmentContract callBack) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.callBack = callBack;
    }

    @Override
    public void start() {

    }


    @Override
    public void setView(ExplorerContract.View view) {
        // Registering on the view makes the link two-way, so the view can forward user actions
        // such as favourite clicks and refreshes to this presenter.
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onFavoriteClick(final String viewId, String dbId, final int favStatus) {
        // The favourite status and the "Recents" tag go to the use case, but the success callback
        // ignores the response and always reports 0 to the callback.
        UpdateFavStatusUC.RequestValues favRequestValue = new UpdateFavStatusUC.RequestValues(viewId, dbId, favStatus, "Recents");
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
    public void getChildViewData(String databaseId, int count, boolean loadMore) {
        // Reads from local storage. count and loadMore are passed through unchanged to the use
        // case, so any paging rules are applied there, not here.
        GetViewsByFolderIdUC getViewsByFolderIdUC = new GetViewsByFolderIdUC(dataSource);
        GetViewsByFolderIdUC.RequestValues requestValues = new GetViewsByFolderIdUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), databaseId, count, loadMore);
        useCaseHandler.execute(getViewsByFolderIdUC, requestValues, new UseCase.UseCaseCallback<GetViewsByFolderIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetViewsByFolderIdUC.ResponseValue responseValue) {
                List<ReportViewModel> Details = new ArrayList<>();
                Details = responseValue.postDataList();
                // Only a non-empty list reaches the view. A null or empty result, like an error,
                // leaves the children already shown as they were.
                if (Details != null) {
                    if (Details.size() > 0)
                        view.showChildViewData(Details);

                }


            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }

    @Override
    public void getFolderData(String databaseId) {
        GetFolderNameAndCountUC getFolderNameAndCountUC = new GetFolderNameAndCountUC(dataSource);
        GetFolderNameAndCountUC.RequestValues requestValues = new GetFolderNameAndCountUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), databaseId);
        useCaseHandler.execute(getFolderNameAndCountUC, requestValues, new UseCase.UseCaseCallback<GetFolderNameAndCountUC.ResponseValue>() {
            @Override
            public void onSuccess(GetFolderNameAndCountUC.ResponseValue responseValue) {
                HashMap<ReportViewModel, List<ReportViewModel>> dataDetails = new HashMap<>();
                dataDetails = responseValue.postFolderData();
                // A null or empty map still goes to showFolderData before the empty state is
                // shown, so the view receives the result in both branches.
                if (dataDetails != null && dataDetails.size() > 0) {
                    view.showFolderData(responseValue.postFolderData());

                } else {
                    view.showFolderData(responseValue.postFolderData());
                    view.showEmptyState();
                }
            }

            @Override
            public void onError(AppError appError) {
                // Replace the old folders and show the empty state, as for an empty result.
                view.showFolderData(new HashMap<>());
                view.showEmptyState();
            }
        });

    }

    @Override
    public void onSwipeRefresh(String databaseId) {
        // The refresh reads from the REMOTE source, unlike the LOCAL reads used by the other
        // requests in this presenter.
        final WorkspaceRefresh.RequestValues requestValues = new WorkspaceRefresh.RequestValues(databaseId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
        WorkspaceRefresh refreshUC = new WorkspaceRefresh(dataSource);
        useCaseHandler.execute(refreshUC, requestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue responseValue) {
                // After a successful remote sync the folders are reloaded from local storage, so
                // the refreshed data reaches the view through the usual getFolderData path. The
                // refresh indicator is hidden on both outcomes.
                getFolderData(databaseId);
                view.hideRefresh();

            }

            @Override
            public void onError(AppError appError) {
                view.hideRefresh();
            }
        });


    }
}
