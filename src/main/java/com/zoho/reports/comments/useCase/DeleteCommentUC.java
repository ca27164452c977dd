/*
 * Deletes a comment on the server and then locally. The delete needs a discussion id. If the
 * comment has none, one is fetched for its view and workspace and written onto the same CommentsVM
 * before the delete proceeds, so the caller's model carries that id afterwards.
 */
package com.zoho.reports.comments.useCase;

import android.text.TextUtils;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.CursorUtil;

public class DeleteCommentUC extends UseCase<DeleteCommentUC.RequestValues, DeleteCommentUC.ResponseValue> {

    private DataSource dataSource;

    public DeleteCommentUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }


    @Override
    protected void executeUseCase(DeleteCommentUC.RequestValues requestValues) {
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one
        // triggers the fetch.
        if (TextUtils.isEmpty(requestValues.commentsVM.getDiscussionId())) {
            dataSource.fetchDiscussionId(requestValues.commentsVM.getViewId(), requestValues.commentsVM.getWorkspaceId(), new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String discussionId) {
                    requestValues.commentsVM.setDiscussionId(discussionId);
                    deleteComment(requestValues);
                }

                // If the discussion id cannot be fetched, the delete is not attempted and the
                // error is passed to the caller.
                @Override
                public void onError(AppError appError) {
                    getUseCaseCallback().onError(appError);
                }
            });
        }
        else{
            deleteComment(requestValues);
        }

    }

    /**
     * Shared by both branches of executeUseCase. It runs only after the discussion id was already
     * present or has just been fetched and stored.
     */
    private void deleteComment(RequestValues requestValues){
        dataSource.deleteComment(requestValues.commentsVM, new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                // The local comment is removed only after the server confirms. A server error
                // leaves it and is passed to the caller.
                CursorUtil.instance.deleteSingleComment(requestValues.commentsVM.getCommentsId());
                getUseCaseCallback().onSuccess(new ResponseValue());
            }

            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onError(appError);
            }
        });

    }


    /**
     * Success carries no data; callers learn only that the delete completed.
     */
    public static class ResponseValue implements UseCase.ResponseValue{


    }
    public static class RequestValues implements UseCase.RequestValues {

        private CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
        }
    }
}
