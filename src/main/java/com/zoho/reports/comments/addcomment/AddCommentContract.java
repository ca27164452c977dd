/*
 * Declares the two halves of the add-comment screen's view and presenter pair: the presenter
 * receives the live editor, comment data, attachments and lists of report views, and the view is
 * handed participant lists and filtered view lists to display. The view gets its presenter through
 * the setPresenter method it inherits from BaseView.
 */
package com.zoho.reports.comments.addcomment;

import android.content.Context;

import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

import view.VTouchEditorParentView;

public interface AddCommentContract {
    interface View extends BaseView<Presenter>{
        public void showParticipant(boolean status);
        public void showParticipantsList(List<ContactViewModel> participantsList);
        public void dismissAtMention(boolean mentionSelected);
        public void showFilterView(List<ReportViewModel> workspaceItems);

    }
    interface  Presenter extends BasePresenter<View>{
        /**
         * Takes the live editor together with the comment and the candidate participants, so the
         * implementation can inspect the text as it is typed.
         */
        void checkForAtMention(VTouchEditorParentView editText,
                               CommentsVM commentsVM,
                               List<ContactViewModel> participantList);
       void postDraft(CommentsVM commentsVM);
       void clearDraft(CommentsVM commentsVM);
       void filterViews(List<ReportViewModel> viewModelList,List<Integer> ids);
        void postComment(CommentsVM commentsVM, int commentListType, AttachmentVM attachmentVM, Context context );
    }
}
