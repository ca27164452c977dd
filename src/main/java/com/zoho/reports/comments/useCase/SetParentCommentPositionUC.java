/*
 * Finds the position of the comment that a reply answers within a view, and returns it through the
 * use-case callback. The view id and the reply's CommentsVM come in through RequestValues, and
 * CursorUtil.getParentCommentPosition computes the number, which callers read with getPosition.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;

public class SetParentCommentPositionUC extends UseCase<SetParentCommentPositionUC.RequestValues, SetParentCommentPositionUC.ResponseValue> {
    private DataSource dataSource;

    public SetParentCommentPositionUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final SetParentCommentPositionUC.RequestValues requestValues) {
        // The parent is identified by the comment's reply target. For a top-level comment,
        // InsertCommentUC sets that target to "-1", and the position returned is whatever
        // CursorUtil gives for that id, unchecked here.
        getUseCaseCallback().onSuccess(new SetParentCommentPositionUC.ResponseValue(CursorUtil.instance.getParentCommentPosition(requestValues.viewId, requestValues.commentsVM.getReplyToCommentId())));
    }

    public static class RequestValues implements UseCase.RequestValues {
        private CommentsVM commentsVM;
        private String viewId;

        public RequestValues(String viewId, CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
            this.viewId = viewId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        int position;

        public ResponseValue(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
