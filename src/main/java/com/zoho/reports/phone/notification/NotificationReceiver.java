/*
 * Handles the reply and like actions fired from a comment notification. The intent carries an int
 * extra naming the chosen action and a JSON string describing the comment. The matching parse
 * method builds a CommentsVM from that JSON, and a comment use case is run through the shared
 * UseCaseHandler against ReportsRepository. Every outcome of either use case clears all of the
 * app's notifications, and any exception thrown while handling the intent is reported to
 * JAnalyticsUtil as non-fatal instead of propagating.
 */
package com.zoho.reports.phone.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.zoho.reports.R;
import com.zoho.reports.comments.useCase.LikeCommentUC;
import com.zoho.reports.comments.useCase.PostReplyCommentUC;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Remote input results are read before branching, though only the reply branch uses
            // them.
            Bundle remoteInputResults = RemoteInput.getResultsFromIntent(intent);
            // Each action has its own extra key, defaulting to -1 when absent, and is matched
            // against NotificationUtil's request codes. An intent that matches neither code does
            // nothing.
            if (intent.getIntExtra("keyintentReply", -1) == NotificationUtil.REQUEST_CODE_REPLY) {
                // The typed text comes from the "NotificationReply" key. If the results or the
                // text are null, the exception is thrown inside the try and reported by the catch
                // below.
                CharSequence replyText = remoteInputResults.getCharSequence("NotificationReply");
                CommentsVM commentsVM = parseNotificationForReply(intent.getStringExtra("json"));
                // The reply text is set after parsing, since the parse method fills only the
                // identifiers.
                commentsVM.setContent(replyText.toString());
                PostReplyCommentUC postReplyCommentUC = new PostReplyCommentUC(ReportsRepository.getInstance(context));
                PostReplyCommentUC.RequestValues requestValues = new PostReplyCommentUC.RequestValues(commentsVM);
                UseCaseHandler.getInstance().execute(postReplyCommentUC, requestValues, new UseCase.UseCaseCallback<PostReplyCommentUC.ResponseValue>() {
                    @Override
                    public void onSuccess(PostReplyCommentUC.ResponseValue response) {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Success cancels every notification and shows the comment_Replied toast;
                        // failure only cancels them.
                        notificationManager.cancelAll();
                        Toast.makeText(context, context.getResources().getString(R.string.comment_Replied), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(AppError error) {
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        notificationManager.cancelAll();
                    }
                });
            } else if (intent.getIntExtra("keyintentLike", -1) == NotificationUtil.REQUEST_CODE_LIKE) {
                CommentsVM commentsVM = parseNotificationForLike(intent.getStringExtra("json"));
                // The like is expressed by setting the flag on the parsed model before it is
                // handed to LikeCommentUC.
                commentsVM.setLiked(true);
                LikeCommentUC likeCommentUC = new LikeCommentUC(ReportsRepository.getInstance(context));
                LikeCommentUC.RequestValues requestValues = new LikeCommentUC.RequestValues(commentsVM);
                UseCaseHandler.getInstance().execute(likeCommentUC, requestValues, new UseCase.UseCaseCallback<LikeCommentUC.ResponseValue>() {
                    @Override
                    public void onSuccess(LikeCommentUC.ResponseValue response) {
                        // Both outcomes of the like clear all notifications, and neither shows a
                        // message.
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        notificationManager.cancelAll();
                    }

                    @Override
                    public void onError(AppError error) {
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        notificationManager.cancelAll();
                    }
                });
            }
        } catch (Exception e) {
            // Catches JSON errors from the parse methods as well as failures in building or
            // starting the use cases.
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * The NotificationViewModel only holds the type read from the JSON. When the type is not
     * COMMENTING, including a missing type read as -1, a CommentsVM with no identifiers set is
     * returned.
     */
    private CommentsVM parseNotificationForReply(String jsondata) throws JSONException {
        NotificationViewModel viewModel = new NotificationViewModel();
        CommentsVM commentsVM = new CommentsVM();
        // Malformed JSON throws JSONException, which onReceive's catch reports.
        JSONObject jsonObject = new JSONObject(jsondata);
        viewModel.setType(jsonObject.optInt("type", -1));
        if (viewModel.getType() == NotificationViewModel.COMMENTING) {
            // optString does not throw for a missing key, so absent identifiers never abort the
            // parse.
            commentsVM.setWorkspaceId(jsonObject.optString("dbId"));
            commentsVM.setViewId(jsonObject.optString("objId"));
            commentsVM.setDiscussionId(jsonObject.optString("discussionId"));
            // Here commentId becomes the comment being replied to, whereas
            // parseNotificationForLike stores it as the comment's own id.
            commentsVM.setReplyToCommentId(jsonObject.optString("commentId"));
        }
        return commentsVM;
    }

    /**
     * Parses the same keys as parseNotificationForReply; only the field that receives commentId
     * differs.
     */
    private CommentsVM parseNotificationForLike(String jsondata) throws JSONException {
        NotificationViewModel viewModel = new NotificationViewModel();
        CommentsVM commentsVM = new CommentsVM();
        JSONObject jsonObject = new JSONObject(jsondata);
        viewModel.setType(jsonObject.optInt("type", -1));
        if (viewModel.getType() == NotificationViewModel.COMMENTING) {
            commentsVM.setWorkspaceId(jsonObject.optString("dbId"));
            commentsVM.setViewId(jsonObject.optString("objId"));
            commentsVM.setDiscussionId(jsonObject.optString("discussionId"));
            // Stored as the id of the comment to be liked.
            commentsVM.setCommentsId(jsonObject.optString("commentId"));
        }
        return commentsVM;
    }
}
