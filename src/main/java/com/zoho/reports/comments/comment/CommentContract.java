/*
 * Defines the two sides of the comments screen: the Presenter takes requests such as fetching,
 * posting, liking, deleting and filtering, and the View receives the results through its
 * callbacks. A Presenter method usually answers through one or more View methods. For example,
 * getComments drives progress, empty-state and list calls, and getCollaborators ends in either
 * showCollaborators or updateCollaborators. The BasePresenter and BaseView generics tie each side
 * to the other's type, and CommentsPresenter registers itself on its View through setPresenter.
 */
package com.zoho.reports.comments.comment;

import android.content.Context;

import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public interface CommentContract {

    interface Presenter extends BasePresenter<View> {

        void filterViewsOnSearch(List<ReportViewModel> mainList, String searchTerm);

        void getCommentsPostDelete(String workspaceId, String viewId, int commentListType);

        void getCommentsOnModeChange(String workspaceId, String viewId, int commentListType);

        void delete(CommentsVM commentsVM);

        void deleteCollaborator(ContactViewModel contactViewModel, CommentsVM commentsVM);

        void deleteWithReFresh(CommentsVM commentsVM);

        void downloadFile(CommentsVM commentsVM);

        /**
         * commentListType and isReply go straight to the insert use case, and the comment it
         * returns comes back through the View's single-item insertComment.
         */
        void insertComment(List<CommentsVM> commentList, CommentsVM commentsVM, int commentListType, boolean isReply);

        void filterViews(List<ReportViewModel> reportViewModels, List<Integer> subTypes);

        void getCollaborators(CommentsVM commentsVM);

        void postComment(CommentsVM commentsVM, int commentListType, AttachmentVM attachmentVM, Context context);

        void likeComment(CommentsVM commentsVM, boolean reaction);

        void getReportsList(String workspaceId);


        void getSharedDetail(String viewId);

        void getComments(String workspaceId, String viewId, int commentListType);

    }

    interface View extends BaseView<Presenter> {

        void showFilterViewForSearch(List<ReportViewModel> reportViewModels);

        void showCommentList(List<CommentsVM> commentsVMS);

        void updateCommentList(List<CommentsVM> commentsVM);

        void insertComment(CommentsVM commentsVMS);

        void hideProgress();

        void showProgress();

        void showEmptyState();

        void hideEmptyState();

        void setSharedDetail(boolean isShared);

        void showCollaborators(List<ContactViewModel> emailModels);

        void updateCollaborators(List<ContactViewModel> emailModels);

        void showToast(String message);

        void showCommentsWithoutAnimation(List<CommentsVM> commentsVM);

        /**
         * This list overload is the one getComments uses when a locally sourced response asks to
         * append a batch instead of replacing the list.
         */
        void insertComment(List<CommentsVM> commentList);

        void showReportsListToShare(List<ReportViewModel> mainList);

        void refresh();

        /**
         * Receives 1 when the read update reported true and 0 otherwise, because CommentsPresenter
         * turns the boolean into an int.
         */
        void setReadResult(int isSuccess);

        void showFilterView(List<ReportViewModel> reportViewModels);

        void setCommentFetching(boolean isFetching);

        void showCommentsOnModeChangeAdd(List<CommentsVM> postComments);

        void showCommentsOnModeChange(List<CommentsVM> postComments);

        void hideCommentSync();
    }

}
