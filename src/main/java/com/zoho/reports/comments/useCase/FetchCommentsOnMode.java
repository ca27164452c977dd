/*
 * Reads a view's comments from the local store through CursorUtil, only when the request's
 * DataAccessRequisite allows local access; for any other mode no callback is made. A first batch
 * of the requested type is posted at once with toAdd false, and if more than 15 are stored the
 * full list follows with toAdd true. The private fetchComments helper fetches from the data
 * source, stores the list with CursorUtil.insertComments, reads it back and posts it marked
 * REMOTE, or reports an AppError on failure.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.List;

public class FetchCommentsOnMode extends UseCase<FetchCommentsOnMode.RequestValues, FetchCommentsOnMode.ResponseValue> {

    private DataSource dataSource;

    public FetchCommentsOnMode (DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        if (requestValues.dataAccessRequisite.isLocalAccess()) {
                // The first batch is read with bounds 0 and 15; the type given to ResponseValue is
                // 0 here, not the request's type.
                getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type,0,15),requestValues.dataAccessRequisite,0,false));
                // With 40 stored comments two callbacks fire: the first batch, then all 40 with
                // toAdd true; with 10 stored only the first fires, and exactly 15 also gives one,
                // since the test is strictly greater.
                if (CursorUtil.instance.getCommentsCount(requestValues.viewId, requestValues.type) > 15) {
                    getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type),requestValues.dataAccessRequisite,0,true));
                }
        }
    }

    private void fetchComments(RequestValues requestValues) {
        dataSource.fetchComments(requestValues.viewId, requestValues.workspaceId, new DataSource.CommentsCallBack() {
            @Override
            public void onSuccess(List<CommentsVM> list) {
                // The fetched list is inserted before the read so the posted list is what
                // getComments returns for the type after the insert, not the raw response.
                CursorUtil.instance.insertComments(requestValues.viewId, list);
                getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type),new DataAccessRequisite(DataAccessRequisite.REMOTE),0,false));
            }

            @Override
            public void onError(AppError appError) {
                // The incoming AppError is not passed on; a new AppError with code 0 and an empty
                // message replaces it.
                getUseCaseCallback().onError(new AppError(0, ""));
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        String viewId;
        String workspaceId;
        int type;
        DataAccessRequisite dataAccessRequisite;

        public RequestValues(DataAccessRequisite dataAccessRequisite, String viewId, String workspaceId, int type) {
            this.viewId = viewId;
            this.workspaceId = workspaceId;
            this.type = type;
            this.dataAccessRequisite = dataAccessRequisite;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        List<CommentsVM> commentsList;
        DataAccessRequisite dataAccessRequisite;
        int type;
        /**
         * false for the first batch and for remote results; true only for the full list posted
         * after the local count exceeds 15.
         */
        boolean toAdd;

        public ResponseValue(List<CommentsVM> commentsList, DataAccessRequisite dataAccessRequisite, int type,boolean toAdd) {
            this.commentsList = commentsList;
            this.dataAccessRequisite = dataAccessRequisite;
            this.type = type;
            this.toAdd = toAdd;
        }

        public boolean postToAdd() { return this.toAdd; }

        public List<CommentsVM> postComments() {
            return this.commentsList;
        }

        public DataAccessRequisite postRequisite() {
            return this.dataAccessRequisite;
        }
    }
}
