/*
 * Produces an AttachmentVM for a comment's attachment, preferring a copy already stored in the
 * app's external files area over the data source. The file is looked up by the comment's
 * attachment file name in a subfolder built from its discussion id; if it exists and decodes as a
 * bitmap, the bitmap and the file's byte length are posted at once. When the file is missing or
 * does not decode, DataSource.fetchAttachment is asked instead and its AttachmentVM is posted as
 * received. Exceptions raised while building the result are recorded in analytics as non-fatal.
 */
package com.zoho.reports.comments.useCase;

import android.graphics.BitmapFactory;

import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.io.File;

public class FetchAttachmentUC extends UseCase<FetchAttachmentUC.RequestValues, FetchAttachmentUC.ResponseValue> {
    private DataSource dataSource;
    public FetchAttachmentUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        CommentsVM commentsVM = requestValues.commentsVM;
        AttachmentVM attachmentVM = new AttachmentVM();
        try {

            // getExternalFilesDir is given the subfolder "comment_attachment/<discussionId>", so
            // for discussion id 42 and name a.png the file sought is a.png inside
            // "comment_attachment/42" under the app's external files directory.
            File dirFiles = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("comment_attachment/" + commentsVM.getDiscussionId()), commentsVM.getAttachmentFileName());
            if (dirFiles.exists()) {
                attachmentVM.bitmap = BitmapFactory.decodeFile(dirFiles.getAbsolutePath());
                // BitmapFactory.decodeFile returns null when the file cannot be decoded as an
                // image, so such a file is handled like a missing one and fetched from the data
                // source.
                if (attachmentVM.bitmap == null) {
                    dataSource.fetchAttachment(requestValues.commentsVM, new DataSource.AttachmentCallBack() {
                        @Override
                        public void onSuccess(AttachmentVM attachmentVM) {
                            getUseCaseCallback().onSuccess(new ResponseValue(attachmentVM));
                        }

                        @Override
                        public void onError(AppError appError) {

                        }
                    });
                } else {
                    // size is filled in only on this local path; results from the data source
                    // carry whatever the data source put in its AttachmentVM.
                    attachmentVM.size = dirFiles.length();
                    getUseCaseCallback().onSuccess(new ResponseValue(attachmentVM));
                }
            } else {
                dataSource.fetchAttachment(requestValues.commentsVM, new DataSource.AttachmentCallBack() {
                    @Override
                    public void onSuccess(AttachmentVM attachmentVM) {
                        getUseCaseCallback().onSuccess(new ResponseValue(attachmentVM));
                    }

                    @Override
                    public void onError(AppError appError) {

                    }
                });
            }
        } catch (Exception e) {
            // When an exception reaches this catch, it is recorded and this method invokes no
            // callback for it.
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        AttachmentVM attachmentVM;
        public ResponseValue(AttachmentVM attachmentVM) {
            this.attachmentVM = attachmentVM;
        }

        public AttachmentVM postAttachment() {
            return this.attachmentVM;
        }
    }
}
