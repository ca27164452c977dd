/*
 * Refreshes a view's comments from the data source and publishes them through CommentsPersistence
 * rather than the use-case success callback. On success the fetched list is inserted for the view
 * with CursorUtil, then the stored comments of the requested type are read back and handed to
 * CommentsPersistence.postComments. On failure the callback's onError receives a new AppError with
 * code 0 and an empty message instead of the original.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsPersistence;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.List;

public class FetchCommentsPostInsert extends UseCase<FetchCommentsPostInsert.RequestValues, FetchCommentsPostInsert.ResponseValue> {

    private DataSource dataSource;

    public FetchCommentsPostInsert (DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
            // The remote fetch runs on every execution, whatever DataAccessRequisite the request
            // carries.
            fetchComments(requestValues);
    }

    private void fetchComments(RequestValues requestValues) {
        dataSource.fetchComments(requestValues.viewId, requestValues.workspaceId, new DataSource.CommentsCallBack() {
            @Override
            public void onSuccess(List<CommentsVM> list) {
                // Inserting first means the read on the next line already includes the newly
                // fetched comments.
                CursorUtil.instance.insertComments(requestValues.viewId, list);
                // Success is reported only through CommentsPersistence;
                // getUseCaseCallback().onSuccess is not called on this path.
                CommentsPersistence.postComments(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type));
            }

            @Override
            public void onError(AppError appError) {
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

        public ResponseValue(List<CommentsVM> commentsList, DataAccessRequisite dataAccessRequisite) {
            this.commentsList = commentsList;
            this.dataAccessRequisite = dataAccessRequisite;
        }

        public List<CommentsVM> postComments() {
            return this.commentsList;
        }

        public DataAccessRequisite postRequisite() {
            return this.dataAccessRequisite;
        }
    }
}
