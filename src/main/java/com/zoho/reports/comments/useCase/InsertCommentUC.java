/*
 * Fills in a newly composed comment with the current user's identity, fixed local-state values, a
 * timestamp and its discussion id, then stores it through CursorUtil. A reply also gets the
 * display name of the comment it answers, while a top-level comment gets "-1" as its reply target.
 * The caller's CommentsVM is changed in place, and that same instance is returned in the response.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.UserUtil;

import java.util.List;

public class InsertCommentUC extends UseCase<InsertCommentUC.RequestValues, InsertCommentUC.ResponseValue> {

    private DataSource dataSource;

    public InsertCommentUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final InsertCommentUC.RequestValues requestValues) {
        CommentsVM commentsVM = requestValues.commentsVM;
        // The collaborator record for the logged-in user's id is looked up twice, once for the
        // first name and once for the email address, so that record must exist for both calls.
        commentsVM.setFromDisplayName(CursorUtil.instance.getCollaborator(UserUtil.instance.getUserZuId()).getContactFirstName());
        commentsVM.setFromEmailId(CursorUtil.instance.getCollaborator(UserUtil.instance.getUserZuId()).getContactEmailAddress());
        commentsVM.setPosting(true);
        commentsVM.setCommentsActive(true);
        // These values are fixed for every locally created comment. PostReplyCommentUC later
        // overwrites zaId, the time and the reply target on its comment with values from the
        // server response.
        commentsVM.setIsLocal(1);
        commentsVM.setCommentStatus(0);
        commentsVM.setZaId("-1");
        commentsVM.setOwnComment(true);
        // Milliseconds since the epoch, stored as a decimal string.
        commentsVM.setTime(String.valueOf(System.currentTimeMillis()));
        // The discussion is resolved from the comment's view id, so the view id must already be
        // set by the caller.
        commentsVM.setDiscussionId(CursorUtil.instance.getDiscussionId(commentsVM.getViewId()));
        // For a reply, the incoming comment must already carry its reply target, because that id
        // is used to fetch the parent's display name.
        if (requestValues.isReply) {
            commentsVM.setReplyToCommentId(commentsVM.getReplyToCommentId());
            commentsVM.setHaveAttachment(false);
            commentsVM.setReplyToDisplayName(CursorUtil.instance.getReplyToDisplayName(commentsVM.getReplyToCommentId()));
        } else {
            commentsVM.setReplyToCommentId("-1");
        }
        // The comment is stored only after every field above is set, so the saved row and the
        // returned object match.
        CursorUtil.instance.insertComments(commentsVM);
        getUseCaseCallback().onSuccess(new InsertCommentUC.ResponseValue(commentsVM));
    }

    public static class RequestValues implements UseCase.RequestValues {
        List<CommentsVM> commentsVMList;
        private final CommentsVM commentsVM;
        boolean isReply;
        int listType;

        public RequestValues(List<CommentsVM> commentsVMList, CommentsVM commentsVM, boolean isReply, int listType) {
            this.commentsVMList = commentsVMList;
            this.commentsVM = commentsVM;
            this.isReply = isReply;
            this.listType = listType;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        CommentsVM comment;


        public ResponseValue(CommentsVM comment) {
            this.comment = comment;
        }

        public CommentsVM postComment() {
            return comment;
        }

    }
}
