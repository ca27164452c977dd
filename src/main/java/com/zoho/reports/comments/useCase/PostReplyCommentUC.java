/*
 * Posts a reply through the DataSource, then copies the fields the server assigned from the
 * response's "data" object onto the caller's CommentsVM and stores it through CursorUtil. The data
 * source calls back asynchronously, and the use-case result is a boolean posted through onSuccess
 * on both outcomes. A failure while parsing or storing is logged as non-fatal, and the result
 * still reads true.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import org.json.JSONObject;

public class PostReplyCommentUC extends UseCase<PostReplyCommentUC.RequestValues, PostReplyCommentUC.ResponseValue> {

    private DataSource dataSource;

    public PostReplyCommentUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final PostReplyCommentUC.RequestValues requestValues) {

        dataSource.postReply(requestValues.commentsVM, new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String responseObject) {
                try {CommentsVM commentsVM = requestValues.commentsVM;
                    JSONObject dataObject = new JSONObject(responseObject).optJSONObject("data");
                    // When "data" is absent nothing is copied or stored, yet the result below is
                    // still true.
                    if (dataObject != null) {
                        // optString yields "" and optBoolean yields false for missing keys. Any
                        // field the server omits therefore overwrites the local value with an
                        // empty or false value, including the "-1" zaId that InsertCommentUC
                        // assigns.
                        commentsVM.setCommentsId(dataObject.optString("id"));
                        commentsVM.setFromZuId(dataObject.optString("fromZuId"));
                        commentsVM.setReplyToCommentId(dataObject.optString("replyToCmt"));
                        commentsVM.setFromDisplayName(dataObject.optString("fromDisplayName"));
                        commentsVM.setFromEmailId(dataObject.optString("emailId"));
                        commentsVM.setReportShared(dataObject.optBoolean("isReportShared"));
                        commentsVM.setZaId(dataObject.optString("zaId"));
                        commentsVM.setTime(dataObject.optString("on"));
                        commentsVM.setHaveAttachment(false);
                        // The comment is stored only after all server fields are applied, and only
                        // when "data" was present.
                        CursorUtil.instance.insertComments(commentsVM);
                    }
                }catch(Exception e){
                    JAnalyticsUtil.setNotFatalException(e);
                }
                getUseCaseCallback().onSuccess(new PostReplyCommentUC.ResponseValue(true));
            }

            @Override
            public void onError(AppError error) {
                // Errors come through onSuccess as false, so callers check postIsSuccessful
                // instead of waiting for an error callback.
                getUseCaseCallback().onSuccess(new PostReplyCommentUC.ResponseValue(false));
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        boolean isSuccessful;

        public ResponseValue(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }

        public boolean postIsSuccessful() {
            return isSuccessful;
        }
    }
}
