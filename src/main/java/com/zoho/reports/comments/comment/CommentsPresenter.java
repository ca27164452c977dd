/*
 * Implements the comments presenter by turning each View request into one of two things. Some
 * requests become a use case run through a UseCaseHandler, whose callback passes the result to the
 * View. Others become a one-off WorkManager job for CommentsWorkManager. The background jobs
 * (post, like, download, delete) pack the comment's identifiers into a Data map whose "type" entry
 * picks the worker's action, and they send nothing back through this presenter. Fetch paths share
 * one pattern: hide progress, set the empty state from the list size, then replace, append or show
 * without animation according to flags in the response. Most error callbacks do nothing, so a
 * failure leaves the View unchanged.
 */
package com.zoho.reports.comments.comment;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zoho.reports.comments.useCase.DeleteCollaboratorUC;
import com.zoho.reports.comments.useCase.DeleteCommentUC;
import com.zoho.reports.comments.useCase.FetchCommentsOnMode;
import com.zoho.reports.comments.useCase.FetchCommentsPostInsert;
import com.zoho.reports.comments.useCase.FetchCommentsUC;
import com.zoho.reports.comments.useCase.FilterViewsForSearchUC;
import com.zoho.reports.comments.useCase.FilterViewsUC;
import com.zoho.reports.comments.useCase.GetCollaboratorsUC;
import com.zoho.reports.comments.useCase.GetReportsListUC;
import com.zoho.reports.comments.useCase.GetSharedDetailUC;
import com.zoho.reports.comments.useCase.InsertCommentUC;
import com.zoho.reports.comments.useCase.UpdateCommentsReadUC;
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.workManager.CommentsWorkManager;

import java.util.ArrayList;
import java.util.List;

public class CommentsPresenter implements CommentContract.Presenter {

    /**
     * Only getReportsList, filterViewsOnSearch, filterViews and insertComment run through this
     * injected handler; the other use cases go through UseCaseHandler.getInstance().
     */
    private UseCaseHandler useCaseHandler;
    private CommentContract.View view;
    private DataSource dataSource;
    private ReportsLandingActivityContract.Callback callback;
    private List<ReportViewModel> reportViewModels = new ArrayList<>();

    /**
     * Calls setPresenter on the View during construction, so the View holds this presenter as soon
     * as the constructor returns.
     */
    public CommentsPresenter(UseCaseHandler useCaseHandler, DataSource dataSource, CommentContract.View view) {
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.dataSource = dataSource;
        this.view.setPresenter(this);
        this.callback = callback;
    }

    @Override
    public void getSharedDetail(String viewId) {
        GetSharedDetailUC.RequestValues requestValues = new GetSharedDetailUC.RequestValues(viewId);
        GetSharedDetailUC getSharedDetailUC = new GetSharedDetailUC(dataSource);
        UseCaseHandler.getInstance().execute(getSharedDetailUC, requestValues, new UseCase.UseCaseCallback<GetSharedDetailUC.ResponseValue>() {
            @Override
            public void onSuccess(GetSharedDetailUC.ResponseValue response) {
                view.setSharedDetail(response.postIsShared());
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }


    @Override
    public void getReportsList(String workspaceId) {
        GetReportsListUC getReportsListUC = new GetReportsListUC(dataSource);
        GetReportsListUC.RequestValues requestValues = new GetReportsListUC.RequestValues(workspaceId);
        useCaseHandler.execute(getReportsListUC, requestValues, new UseCase.UseCaseCallback<GetReportsListUC.ResponseValue>() {
            @Override
            public void onSuccess(GetReportsListUC.ResponseValue response) {
                view.showReportsListToShare(response.postList());
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    @Override
    public void filterViewsOnSearch(List<ReportViewModel> mainList, String searchTerm) {
        FilterViewsForSearchUC filterViewsForSearchUC = new FilterViewsForSearchUC(dataSource);
        FilterViewsForSearchUC.RequestValues requestValues = new FilterViewsForSearchUC.RequestValues(mainList, searchTerm);
        useCaseHandler.execute(filterViewsForSearchUC, requestValues, new UseCase.UseCaseCallback<FilterViewsForSearchUC.ResponseValue>() {
            @Override
            public void onSuccess(FilterViewsForSearchUC.ResponseValue response) {
                view.showFilterViewForSearch(response.postList());
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    @Override
    public void postComment(CommentsVM commentsVM, int commentListType, AttachmentVM attachmentVM, Context context) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("type", CommentsWorkManager.POST_COMMENT);
        builder.putInt("commentListType", commentListType);
        builder.putString("commentId", commentsVM.getCommentsId());
        builder.putString("viewId", commentsVM.getViewId());
        builder.putString("workspaceId", commentsVM.getWorkspaceId());
        builder.putString("replyToCommentId", commentsVM.getReplyToCommentId());
        builder.putBoolean("isShared", commentsVM.isReportShared());
        builder.putString("sharedReportId", commentsVM.getSharedReportId());
        builder.putString("content", commentsVM.getContent());
        builder.putBoolean("hasAttachment", commentsVM.isHaveAttachment());
        // Sets status 0 on the caller's own CommentsVM object, so any list holding that same
        // object sees the change.
        commentsVM.setCommentStatus(0);
        // The attachment name and URI are added only when the comment is flagged and an
        // AttachmentVM is given; otherwise the CommentsVM's attachment flag is cleared.
        if (commentsVM.isHaveAttachment() && attachmentVM != null) {
            builder.putString("attachmentName", attachmentVM.name);
            builder.putString("attachmentUri", attachmentVM.uri.toString());
        } else {
            commentsVM.setHaveAttachment(false);
        }
        // The CONNECTED constraint is attached only in the offline branch below. When a connection
        // is present, the request is built without constraints and can start at once.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // When offline, the work waits for a network connection before running
        WorkManager.getInstance(AppGlobal.appGlobalInstance).enqueue(AppUtil.instance.isNetWorkConnectionAvailable() ? new OneTimeWorkRequest.Builder(CommentsWorkManager.class)
                .addTag("commentsLikeReactionWorker")
                .setInputData(builder.build())
                .build() : new OneTimeWorkRequest.Builder(CommentsWorkManager.class)
                .addTag("commentsLikeReactionWorker")
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build());

    }

    @Override
    public void filterViews(List<ReportViewModel> reportViewModels, List<Integer> subTypes) {
        FilterViewsUC filterViewsUC = new FilterViewsUC(dataSource);
        FilterViewsUC.RequestValues requestValues = new FilterViewsUC.RequestValues(reportViewModels, subTypes);
        useCaseHandler.execute(filterViewsUC, requestValues, new UseCase.UseCaseCallback<FilterViewsUC.ResponseValue>() {
            @Override
            public void onSuccess(FilterViewsUC.ResponseValue response) {
                view.showFilterView(response.postList());
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    @Override
    public void getComments(String workspaceId, String viewId, int commentListType) {
        view.showProgress();
        // With no connection the sync indicator is hidden right away, because the success path
        // below hides it only for a remote-sourced response.
        if (!AppUtil.instance.isNetWorkConnectionAvailable()) {
            view.hideCommentSync();
        }
        updateCommentsRead(workspaceId, viewId);
        FetchCommentsUC.RequestValues requestValues = new FetchCommentsUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL_AND_REMOTE), viewId, workspaceId, commentListType);
        FetchCommentsUC fetchCommentsUC = new FetchCommentsUC(dataSource);
        UseCaseHandler.getInstance().execute(fetchCommentsUC, requestValues, new UseCase.UseCaseCallback<FetchCommentsUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchCommentsUC.ResponseValue response) {
                List<CommentsVM> commentsVMS = response.postComments();
                view.hideProgress();
                // The empty state is decided only for a replacing response; an appended batch
                // leaves it as it was. For example, postToAdd false with 0 comments calls
                // showEmptyState, and if the source is local, showCommentList then receives the
                // empty list.
                if (!response.postToAdd()) {
                    if (commentsVMS.size() < 1) {
                        view.showEmptyState();
                    } else {
                        view.hideEmptyState();
                    }
                }
                if (response.postRequisite().isRemote()) {
                    view.hideCommentSync();
                    view.showCommentsWithoutAnimation(commentsVMS);
                } else {
                    if (response.postToAdd()) {
                        view.insertComment(commentsVMS);
                    } else {
                        view.showCommentList(commentsVMS);
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                // Failure resets only the progress indicator; the sync indicator and empty state
                // stay as they were.
                view.hideProgress();
            }
        });
    }

    /**
     * Builds a CommentsVM that carries only the workspace and view ids as the request, and reports
     * the result to the View as 1 for true and 0 for false.
     */
    private void updateCommentsRead(String workspaceId, String viewId) {
        CommentsVM commentsVM = new CommentsVM();
        commentsVM.setWorkspaceId(workspaceId);
        commentsVM.setViewId(viewId);
        UpdateCommentsReadUC updateCommentsReadUC = new UpdateCommentsReadUC(dataSource);
        UpdateCommentsReadUC.RequestValues requestValues = new UpdateCommentsReadUC.RequestValues(commentsVM);
        UseCaseHandler.getInstance().execute(updateCommentsReadUC, requestValues, new UseCase.UseCaseCallback<UpdateCommentsReadUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateCommentsReadUC.ResponseValue response) {
                view.setReadResult(response.postIsRead() ? 1 : 0);
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    @Override
    public void getCommentsPostDelete(String workspaceId, String viewId, int commentListType) {
        FetchCommentsUC.RequestValues requestValues = new FetchCommentsUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.REMOTE), viewId, workspaceId, commentListType);
        FetchCommentsUC fetchCommentsUC = new FetchCommentsUC(dataSource);
        UseCaseHandler.getInstance().execute(fetchCommentsUC, requestValues, new UseCase.UseCaseCallback<FetchCommentsUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchCommentsUC.ResponseValue response) {
                List<CommentsVM> commentsVMS = response.postComments();
                view.updateCommentList(commentsVMS);
                if (commentsVMS.size() < 1) {
                    view.showEmptyState();
                } else {
                    view.hideEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    @Override
    public void getCollaborators(CommentsVM commentsVM) {
        GetCollaboratorsUC.RequestValues requestValues = new GetCollaboratorsUC.RequestValues(commentsVM);
        GetCollaboratorsUC getCollaboratorsUC = new GetCollaboratorsUC(dataSource);
        UseCaseHandler.getInstance().execute(getCollaboratorsUC, requestValues, new UseCase.UseCaseCallback<GetCollaboratorsUC.ResponseValue>() {
            @Override
            public void onSuccess(GetCollaboratorsUC.ResponseValue response) {
                if (response.postOption()) {
                    view.updateCollaborators(response.postCollaborators());
                } else {
                    view.showCollaborators(response.postCollaborators());
                }
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    @Override
    public void getCommentsOnModeChange(String workspaceId, String viewId, int commentListType) {
        FetchCommentsOnMode.RequestValues requestValues = new FetchCommentsOnMode.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), viewId, workspaceId, commentListType);
        FetchCommentsOnMode fetchCommentsOnMode = new FetchCommentsOnMode(dataSource);
        UseCaseHandler.getInstance().execute(fetchCommentsOnMode, requestValues, new UseCase.UseCaseCallback<FetchCommentsOnMode.ResponseValue>() {
            // Clears the View's fetching flag on success and on error. On success the empty state
            // then follows the size of this batch, whether it was appended or replaced the list.
            @Override
            public void onSuccess(FetchCommentsOnMode.ResponseValue response) {
                List<CommentsVM> commentsVMS = response.postComments();
                view.setCommentFetching(false);
                if (response.postToAdd()) {
                    view.showCommentsOnModeChangeAdd(commentsVMS);
                } else {
                    view.showCommentsOnModeChange(commentsVMS);
                }
                if (commentsVMS.size() < 1) {
                    view.showEmptyState();
                } else {
                    view.hideEmptyState();
                }
            }

            @Override
            public void onError(AppError error) {
                view.setCommentFetching(false);
            }
        });

    }


    @Override
    public void setView(CommentContract.View view) {

    }

    @Override
    public void insertComment(List<CommentsVM> commentList, CommentsVM commentsVM, int listType, boolean isReply) {
        InsertCommentUC insertCommentUC = new InsertCommentUC(dataSource);
        InsertCommentUC.RequestValues requestValues = new InsertCommentUC.RequestValues(commentList, commentsVM, isReply, listType);
        useCaseHandler.execute(insertCommentUC, requestValues, new UseCase.UseCaseCallback<InsertCommentUC.ResponseValue>() {
            @Override
            public void onSuccess(InsertCommentUC.ResponseValue response) {
                view.insertComment(response.postComment());
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    @Override
    public void likeComment(CommentsVM commentsVM, boolean reaction) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("type", CommentsWorkManager.LIKE_COMMENT);
        builder.putString("fromEmailId", commentsVM.getFromEmailId());
        builder.putString("fromZuId", commentsVM.getFromZuId());
        builder.putString("fromDisplayName", commentsVM.getFromDisplayName());
        builder.putString("workspaceId", commentsVM.getWorkspaceId());
        builder.putString("viewId", commentsVM.getViewId());
        builder.putString("discussionId", commentsVM.getDiscussionId());
        builder.putString("commentId", commentsVM.getCommentsId());
        builder.putBoolean("reaction", commentsVM.isLiked());
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        WorkManager.getInstance(AppGlobal.appGlobalInstance).enqueue(new OneTimeWorkRequest.Builder(CommentsWorkManager.class)
                .addTag("commentsLikeReactionWorker")
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build());
    }


    @Override
    public void downloadFile(CommentsVM commentsVM) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("type", CommentsWorkManager.DOWNLOAD_FILE);
        builder.putString("workspaceId", commentsVM.getWorkspaceId());
        builder.putString("viewId", commentsVM.getViewId());
        builder.putString("discussionId", commentsVM.getDiscussionId());
        builder.putString("commentId", commentsVM.getCommentsId());
        builder.putString("attachmentId", commentsVM.getAttachmentDFSId());
        builder.putString("uploadByZuId", commentsVM.getFromZuId());
        builder.putString("fileName", commentsVM.getAttachmentFileName());
        builder.putInt("notificationId", commentsVM.getRandomId());
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // When offline, the work waits for a network connection before running
        WorkManager.getInstance(AppGlobal.appGlobalInstance).enqueue(AppUtil.instance.isNetWorkConnectionAvailable() ? new OneTimeWorkRequest.Builder(CommentsWorkManager.class)
                .addTag("commentsDownloadWorker")
                .setInputData(builder.build())
                .build() : new OneTimeWorkRequest.Builder(CommentsWorkManager.class)
                .addTag("commentsDownloadWorker")
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build());
    }

    @Override
    public void delete(CommentsVM commentsVM) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("type", CommentsWorkManager.DELETE_COMMENT);
        builder.putString("workspaceId", commentsVM.getWorkspaceId());
        builder.putString("viewId", commentsVM.getViewId());
        builder.putString("discussionId", commentsVM.getDiscussionId());
        builder.putString("commentId", commentsVM.getCommentsId());
        builder.putString("attachmentId", commentsVM.getAttachmentDFSId());
        builder.putString("uploadByZuId", commentsVM.getFromZuId());
        builder.putString("fileName", commentsVM.getAttachmentFileName());
        builder.putInt("notificationId", commentsVM.getRandomId());
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        WorkManager.getInstance(AppGlobal.appGlobalInstance).enqueue(new OneTimeWorkRequest.Builder(CommentsWorkManager.class)
                .addTag("commentsDeleteWorker")
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build());
    }

    @Override
    public void deleteCollaborator(ContactViewModel contactViewModel, CommentsVM commentsVM) {
        DeleteCollaboratorUC deleteCollaboratorUC = new DeleteCollaboratorUC(dataSource);
        DeleteCollaboratorUC.RequestValues requestValues = new DeleteCollaboratorUC.RequestValues(contactViewModel, commentsVM);
        UseCaseHandler.getInstance().execute(deleteCollaboratorUC, requestValues, new UseCase.UseCaseCallback<DeleteCollaboratorUC.ResponseValue>() {
            @Override
            public void onSuccess(DeleteCollaboratorUC.ResponseValue response) {
                view.showToast(response.getResponse());
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    @Override
    public void deleteWithReFresh(CommentsVM commentsVM) {
        DeleteCommentUC deleteCommentUC = new DeleteCommentUC(dataSource);
        DeleteCommentUC.RequestValues requestValues = new DeleteCommentUC.RequestValues(commentsVM);
        UseCaseHandler.getInstance().execute(deleteCommentUC, requestValues, new UseCase.UseCaseCallback<DeleteCommentUC.ResponseValue>() {
            @Override
            public void onSuccess(DeleteCommentUC.ResponseValue response) {
                view.refresh();
            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }


    /**
     * Reloads from local and remote sources and always replaces the list through showCommentList.
     * Progress is hidden only for a remote-sourced result or on error, so a local result alone
     * leaves any progress indicator showing.
     */
    private void fetchCommentPostInsert(CommentsVM commentsVM, int commentListType) {
        FetchCommentsPostInsert.RequestValues requestValues = new FetchCommentsPostInsert.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL_AND_REMOTE), commentsVM.getViewId(), commentsVM.getWorkspaceId(), commentListType);
        FetchCommentsPostInsert fetchCommentsPostInsert = new FetchCommentsPostInsert(dataSource);
        UseCaseHandler.getInstance().execute(fetchCommentsPostInsert, requestValues, new UseCase.UseCaseCallback<FetchCommentsPostInsert.ResponseValue>() {
            @Override
            public void onSuccess(FetchCommentsPostInsert.ResponseValue response) {
                List<CommentsVM> commentsVMS = response.postComments();
                view.showCommentList(commentsVMS);
                if (commentsVMS.size() < 1) {
                    view.showEmptyState();
                } else {
                    view.hideEmptyState();
                }
                if (response.postRequisite().isRemote()) {
                    view.hideProgress();
                }
            }

            @Override
            public void onError(AppError error) {
                view.hideProgress();
            }
        });
    }
}
