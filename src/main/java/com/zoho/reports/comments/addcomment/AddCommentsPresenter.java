/*
 * Implements the add-comment presenter by turning view requests into background work. Mention
 * detection, draft saving or clearing and view filtering each build a fresh use case and run it
 * through the shared UseCaseHandler, with results sent back to the view. Posting a comment does
 * not use the handler and enqueues a WorkManager job instead. The view, data source and handler
 * are fixed at construction and shared by every call, and the constructor registers this presenter
 * with its view.
 */
package com.zoho.reports.comments.addcomment;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zoho.reports.comments.useCase.FilterViewsUC;
import com.zoho.reports.comments.useCase.MentionUC;
import com.zoho.reports.comments.useCase.SaveDraftUC;
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.workManager.CommentsWorkManager;

import java.util.List;

import view.VTouchEditorParentView;

public class AddCommentsPresenter implements AddCommentContract.Presenter {
    private final AddCommentContract.View view;
    private final DataSource dataSource;
    private ReportsLandingActivityContract.Callback callback;
    private final UseCaseHandler useCaseHandler;
    public AddCommentsPresenter(UseCaseHandler useCaseHandler, DataSource dataSource, AddCommentContract.View view) {
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.dataSource = dataSource;
        view.setPresenter(this);
        this.callback = callback;
    }
    @Override
    public void setView(AddCommentContract.View view) {

    }
    /**
     * type == 4 means we are adding a comment to the specific view
     */
    @Override
    public void postComment(CommentsVM commentsVM, int commentListType, AttachmentVM attachmentVM, Context context){
        // Every field the worker needs is copied into WorkManager Data because the job may run
        // later, after this screen is gone; Data is capped at about 10 KB, so very long content
        // can make build() throw.
        Data.Builder commentsData = new Data.Builder();
        commentsData.putInt("type",CommentsWorkManager.POST_COMMENT);
        commentsData.putInt("commentListType",commentListType);
        commentsData.putString("commentId",commentsVM.getCommentsId());
        commentsData.putString("viewId",commentsVM.getViewId());
        commentsData.putString("workspaceId",commentsVM.getWorkspaceId());
        commentsData.putString("replyToCommentId",commentsVM.getReplyToCommentId());
        commentsData.putBoolean("isShared",commentsVM.isReportShared());
        commentsData.putString("sharedReportId",commentsVM.getSharedReportId());
        commentsData.putString("content",commentsVM.getContent());
        commentsData.putBoolean("hasAttachment",commentsVM.isHaveAttachment());
        // The status is reset on the caller's own CommentsVM object before the job is queued, so
        // the caller sees 0 straight away.
        commentsVM.setCommentStatus(0);
        // Attachment name and URI are sent only when the comment is flagged and an AttachmentVM
        // was passed; in every other case the flag on the CommentsVM is cleared. The URI must be
        // non-null here or toString() throws.
        if(commentsVM.isHaveAttachment() && attachmentVM != null) {
            commentsData.putString("attachmentName", attachmentVM.name);
            commentsData.putString("attachmentUri", attachmentVM.uri.toString());
        }
        else{
            commentsVM.setHaveAttachment(false);
        }
        // With a CONNECTED constraint the job stays queued while offline and runs once any network
        // is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // The tag lets other code observe or cancel these jobs as a group through WorkManager's
        // tag queries.
        OneTimeWorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(CommentsWorkManager.class).addTag("commentsLikeReactionWorker").setInputData(commentsData.build()).setConstraints(constraints).build();
        // The application-wide instance is used, so the job is not tied to the lifetime of the
        // context argument.
        WorkManager workManager = WorkManager.getInstance(AppGlobal.appGlobalInstance);
        workManager.enqueue(uploadWorkRequest);
    }
    @Override
    public void checkForAtMention(VTouchEditorParentView editText, CommentsVM commentsVM, List<ContactViewModel> participantList){
        MentionUC mentionUC = new MentionUC(dataSource);
        MentionUC.RequestValues requestValues = new MentionUC.RequestValues(editText,commentsVM,participantList);
        // The callback branches on response.show(): true opens the participant view and then fills
        // it with the returned participants, false dismisses the mention popup, and an error hides
        // the participant view.
        useCaseHandler.execute(mentionUC, requestValues, new UseCase.UseCaseCallback<MentionUC.ResponseValue>() {
            @Override
            public void onSuccess(MentionUC.ResponseValue response) {
                if(response.show()){
                    view.showParticipant(true);
                    view.showParticipantsList(response.participants());
                }
                else{
                    view.dismissAtMention(false);
                }
            }

            @Override
            public void onError(AppError error) {
                view.showParticipant(false);
            }
        });



    }

    @Override
    public void postDraft(CommentsVM commentsVM) {
        SaveDraftUC saveDraftUC = new SaveDraftUC(dataSource);
        SaveDraftUC.RequestValues requestValues = new SaveDraftUC.RequestValues(commentsVM, false);
        // The only difference from clearDraft is the false second argument to the request. Success
        // and error are both ignored, so the view gets no feedback either way.
        useCaseHandler.execute(saveDraftUC, requestValues, new UseCase.UseCaseCallback<SaveDraftUC.ResponseValue>() {
            @Override
            public void onSuccess(SaveDraftUC.ResponseValue response) {

            }

            @Override
            public void onError(AppError error) {

            }
        });

    }

    @Override
    public void clearDraft(CommentsVM commentsVM) {
        SaveDraftUC saveDraftUC = new SaveDraftUC(dataSource);
        // Same use case as postDraft, with the second request argument set to true; outcomes are
        // ignored here too.
        SaveDraftUC.RequestValues requestValues = new SaveDraftUC.RequestValues(commentsVM, true);
        useCaseHandler.execute(saveDraftUC, requestValues, new UseCase.UseCaseCallback<SaveDraftUC.ResponseValue>() {
            @Override
            public void onSuccess(SaveDraftUC.ResponseValue response) {

            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    @Override
    public void filterViews(List<ReportViewModel> viewModelList,List<Integer> ids) {
        FilterViewsUC filterViewsUC = new FilterViewsUC(dataSource);
        FilterViewsUC.RequestValues requestValues = new FilterViewsUC.RequestValues(viewModelList,ids);
        // Only success reaches the view, with the response's postList; on error the view keeps
        // whatever it showed before.
        useCaseHandler.execute(filterViewsUC,requestValues, new UseCase.UseCaseCallback<FilterViewsUC.ResponseValue>() {
            @Override
            public void onSuccess(FilterViewsUC.ResponseValue response) {
                view.showFilterView(response.postList());
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }
}
