/*
 * WorkManager job that performs one comment action, chosen by the integer "type" in its input
 * data: like or unlike, download an attachment, delete, or post. Each action rebuilds a CommentsVM
 * from the input keys defined below, fills in a missing discussion id, and hands the request to
 * ReportsRepository. For likes and deletes, the callback then updates the local comment tables
 * through CursorUtil. Only posting blocks doWork: it waits on a latch for the discussion id
 * lookup, so it can ask for a retry when that lookup fails. The other actions return as soon as
 * their request is issued.
 */
package com.zoho.reports.workManager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CommentsWorkManager extends Worker {

    /**
     * These are the values of the "type" input key matched in doWork. Any other value does nothing
     * and succeeds, including the -1 default for a missing key.
     */
    public static final int LIKE_COMMENT = 1;
    public static final int DOWNLOAD_FILE = 2;
    public static final int DELETE_COMMENT = 3;
    public static final int POST_COMMENT = 4;


    /**
     * These are the input data keys. The code that enqueues this worker must use the same names,
     * and each action reads only the keys it needs.
     */
    public static final String WORKSPACE_ID = "workspaceId";
    public static final String VIEW_ID = "viewId";
    public static final String COMMENT_ID = "commentId";
    public static final String DISCUSSION_ID = "discussionId";
    public static final String REPLY_TO_COMMENT_ID = "replyToCommentId";
    public static final String IS_SHARED = "isShared";
    public static final String SHARED_REPORT_ID = "sharedReportId";
    public static final String CONTENT = "content";
    public static final String HAS_ATTACHMENT = "hasAttachment";
    public static final String ATTACHMENT_URI = "attachmentUri";
    public static final String ATTACHMENT_NAME = "attachmentName";
    public static final String REACTION = "reaction";
    public static final String FROM_ZUID = "fromZuId";
    public static final String FROM_EMAIL_ID = "fromEmailId";
    public static final String FROM_DISPLAY_NAME = "fromDisplayName";
    public static final String ATTACHMENT_ID = "attachmentId";
    public static final String UPLOADED_BY_ZU_ID = "uploadByZuId";
    public static final String FILE_NAME = "fileName";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String COMMENT_LIST_TYPE = "commentListType";


    private Context context;

    public CommentsWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Every exception is logged as non-fatal and swallowed. doWork returns success except when
        // the discussion id lookup for a post fails, which returns retry.
        try {
            if (getInputData() != null){
                int type = getInputData().getInt("type", -1);

                switch (type){
                    case LIKE_COMMENT:
                        commentReaction(getInputData());
                        break;
                    case DOWNLOAD_FILE:
                        downloadFile(getInputData());
                        break;
                    case DELETE_COMMENT:
                        deleteComment(getInputData());
                        break;
                    case POST_COMMENT:
                        Data data = getInputData();


                        // The id, reply target and content come straight from the input, and
                        // status 0 is set before posting.
                        CommentsVM comment = new CommentsVM();
                        comment.setCommentsId(data.getString(COMMENT_ID));
                        comment.setViewId(data.getString(VIEW_ID));
                        comment.setWorkspaceId(data.getString(WORKSPACE_ID));
                        comment.setReplyToCommentId(data.getString(REPLY_TO_COMMENT_ID));
                        comment.setReportShared(data.getBoolean(IS_SHARED, false));
                        comment.setSharedReportId(data.getString(SHARED_REPORT_ID));
                        comment.setContent(data.getString(CONTENT));
                        comment.setHaveAttachment(data.getBoolean(HAS_ATTACHMENT, false));
                        comment.setCommentStatus(0);

                        AttachmentVM  attachment = null;
                        // The attachment is built only when the input flags one. Otherwise null
                        // reaches postComment and no file type is added to the JSON.
                        if (comment.isHaveAttachment()){
                            attachment = new AttachmentVM();
                            attachment.name = data.getString(ATTACHMENT_NAME);
                            attachment.uri = Uri.parse(data.getString(ATTACHMENT_URI));
                        }
                        AttachmentVM finalAttachment = attachment;

                        // doWork waits for these callbacks, at most as long as WorkManager lets a
                        // job run. A lookup error makes the job retry.
                        final boolean[] lookupFailed = {false};
                        // The one-element array above lets the anonymous callbacks set the flag,
                        // because they can only capture effectively final locals.
                        final CountDownLatch lookupDone = new CountDownLatch(1);
                        // Looks up the locally stored discussion id for the view first. Every path
                        // through the nested callbacks counts the latch down exactly once.
                        ReportsRepository.getInstance(context).getDiscussionId(comment.getViewId(), new DataSource.StringCallBack() {
                            @Override
                            public void onSuccess(String discussionIdStr) {
                                // With no locally stored discussion id, the id is fetched by view
                                // and workspace before posting. If that fetch fails, the job is
                                // retried.
                                if (TextUtils.isEmpty(discussionIdStr)) {
                                    ReportsRepository.getInstance(context).fetchDiscussionId(comment.getViewId(), comment.getWorkspaceId(), new DataSource.StringCallBack() {
                                        @Override
                                        public void onSuccess(String discussionIdStr) {
                                            comment.setDiscussionId(discussionIdStr);

                                            // The post is handed off before the countdown, so
                                            // doWork cannot return before postComment has
                                            // returned.
                                            postComment(comment, finalAttachment, data.getInt(COMMENT_LIST_TYPE, 0), discussionIdStr);
                                            lookupDone.countDown();
                                        }

                                        @Override
                                        public void onError(AppError appError) {
                                            lookupFailed[0] = true;
                                            lookupDone.countDown();
                                        }
                                    });
                                } else {
                                    comment.setDiscussionId(discussionIdStr);
                                    postComment(comment, finalAttachment, data.getInt(COMMENT_LIST_TYPE, 0), discussionIdStr);
                                    lookupDone.countDown();
                                }
                            }

                            @Override
                            public void onError(final AppError appError) {
                                lookupFailed[0] = true;
                                lookupDone.countDown();
                            }
                        });
                        // If ten minutes pass with no callback, lookupFailed is still false, so
                        // the job falls through to success without posting.
                        lookupDone.await(10, TimeUnit.MINUTES);
                        if (lookupFailed[0]) return Result.retry();




                        break;
                }
            }
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }

        return Result.success();
    }

    /**
     * Sends a like or unlike for one comment; REACTION true means like. On server success the
     * local like row is inserted or removed to match. On error the local state is left unchanged,
     * and the result of doWork never depends on this callback.
     */
    private void commentReaction(Data data){
        CommentsVM comment = new CommentsVM();
        comment.setWorkspaceId(data.getString(WORKSPACE_ID));
        comment.setViewId(data.getString(VIEW_ID));
        comment.setDiscussionId(data.getString(DISCUSSION_ID));
        comment.setCommentsId(data.getString(COMMENT_ID));
        comment.setLiked(data.getBoolean(REACTION, false));
        comment.setFromZuId(data.getString(FROM_ZUID));
        comment.setFromEmailId(data.getString(FROM_EMAIL_ID));
        comment.setFromDisplayName(data.getString(FROM_DISPLAY_NAME));

        // An empty discussion id in the input is filled from the id stored locally for the view.
        if (TextUtils.isEmpty(comment.getDiscussionId())){
            comment.setDiscussionId(CursorUtil.instance.getDiscussionId(comment.getViewId()));
        }
        ReportsRepository.getInstance(context).likeComment(comment, new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                if (comment.isLiked()) CursorUtil.instance.insertCommentLike(comment);
                else CursorUtil.instance.deleteCommentLike(comment.getCommentsId());
            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }

    /**
     * Builds the JSON body and REST URL for a new comment or a reply, then posts them as multipart
     * with the optional attachment. Any exception, including one from building the JSON, is logged
     * and not rethrown, so the caller still counts its latch down.
     */
    private void postComment(CommentsVM comment, AttachmentVM attachment, int commentListType, String discussionId){


        JSONObject json = new JSONObject();
        try {
            String url;
            // A reply target of "-1" means a top-level comment. A shared-report comment sends type
            // shareReports and the shared view id instead of text; any other top-level comment
            // sends its text under "comment".
            if (comment.getReplyToCommentId().equals("-1")) {
                if (comment.isReportShared()){
                    json.put("type", "shareReports");
                    json.put("sharedViewId", comment.getSharedReportId());
                }else json.put("comment", comment.getContent());

                // For workspace W, view V and discussion D, this is mproxyUrl plus
                // ipreportsConstant followed by
                // /restapi/internal/v1/workspace/W/view/V/discussion/D.
                url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/" + "restapi" + "/" + "internal" + "/" + "v1" +
                        "/" + "workspace" + "/" + comment.getWorkspaceId() + "/" + "view" + "/" + comment.getViewId() + "/"
                        + "discussion" + "/" + discussionId;
            } else {
                json.put("comment", comment.getContent());
                // This is the same path with /reply/R appended, where R is the comment being
                // answered.
                url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/" + "restapi" + "/" + "internal" + "/" + "v1" +
                        "/" + "workspace" + "/" + comment.getWorkspaceId() + "/" + "view" + "/" + comment.getViewId() + "/"
                        + "discussion" + "/" + discussionId + "/reply" + "/" + comment.getReplyToCommentId();

            }
            // JSONObject.put replaces an existing key, so with an attachment the type becomes
            // attachFile, even for a shared-report post.
            if (attachment != null) json.put("type", "attachFile");
            ReportsRepository.getInstance(context).postCommentAsMultipart(url, json.toString(), attachment, comment, commentListType);
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }


    }

    /**
     * Removes the comment locally first, so it disappears before the server answers, then asks the
     * server to delete it. On success the local delete runs again for the same id. On error
     * nothing restores the local row.
     */
    private void deleteComment(Data data){
        CommentsVM comment = new CommentsVM();
        comment.setWorkspaceId(data.getString(WORKSPACE_ID));
        comment.setViewId(data.getString(VIEW_ID));
        comment.setDiscussionId(data.getString(DISCUSSION_ID));
        comment.setCommentsId(data.getString(COMMENT_ID));
        comment.setAttachmentDFSId(data.getString(ATTACHMENT_ID));
        comment.setFromZuId(data.getString(UPLOADED_BY_ZU_ID));
        comment.setAttachmentFileName(data.getString(FILE_NAME));
        // When the key is absent, NOTIFICATION_ID defaults to 1, and the value is stored as the
        // comment's random id.
        comment.setRandomId(data.getInt(NOTIFICATION_ID, 1));


        CursorUtil.instance.deleteSingleComment(comment.getCommentsId());

        // With no discussion id in the input, the id stored locally for the view is used. Apart
        // from that, the two branches send the same request.
        if (TextUtils.isEmpty(comment.getDiscussionId())){
            comment.setDiscussionId(CursorUtil.instance.getDiscussionId(comment.getViewId()));
            ReportsRepository.getInstance(context).deleteComment(comment, new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    CursorUtil.instance.deleteSingleComment(comment.getCommentsId());
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }else{
            ReportsRepository.getInstance(context).deleteComment(comment, new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    CursorUtil.instance.deleteSingleComment(comment.getCommentsId());
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }


    }

    /**
     * Requests an attachment download using the attachment id, uploader id, file name and
     * notification id from the input. The callbacks take no action, and doWork returns success
     * once the request is issued.
     */
    private void downloadFile(Data data){
        CommentsVM comment = new CommentsVM();
        comment.setWorkspaceId(data.getString(WORKSPACE_ID));
        comment.setViewId(data.getString(VIEW_ID));
        comment.setDiscussionId(data.getString(DISCUSSION_ID));
        comment.setCommentsId(data.getString(COMMENT_ID));
        comment.setAttachmentDFSId(data.getString(ATTACHMENT_ID));
        comment.setFromZuId(data.getString(UPLOADED_BY_ZU_ID));
        comment.setAttachmentFileName(data.getString(FILE_NAME));
        comment.setRandomId(data.getInt(NOTIFICATION_ID, 1));

        ReportsRepository.getInstance(context).downloadAttachment(comment, new DataSource.FileStringCallBack() {
            @Override
            public void onSuccess(String fileUri) {

            }

            @Override
            public void onSuccess(File file, String tag) {

            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }
}
