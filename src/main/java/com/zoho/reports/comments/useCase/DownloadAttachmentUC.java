package com.zoho.reports.comments.useCase;

import android.content.Context;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

import java.io.File;

/**
 * Resolves a comment's attachment to a local file. The file is looked up by the comment's
 * attachment name in the folder for its DFS id under COMMENTS_ATTACHMENT_FILE and is downloaded
 * only when it is not already there.
 */
public class DownloadAttachmentUC extends UseCase<DownloadAttachmentUC.RequestValues, DownloadAttachmentUC.ResponseValue> {
    private DataSource dataSource;
    private Context context;
    public DownloadAttachmentUC(ReportsRepository dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        CommentsVM commentsVM = requestValues.commentsVM;

        AppUtil.instance.getMimeType(commentsVM.getAttachmentFileName());
        File file = new File(AppConstants.COMMENTS_ATTACHMENT_FILE + commentsVM.getAttachmentDFSId(), commentsVM.getAttachmentFileName());
        // An existing file for the same attachment is returned straight away, with no network call.
        if (file.exists()) {
            getUseCaseCallback().onSuccess(new ResponseValue(file));
        } else {
            ReportsRepository.getInstance(context).downloadAttachment(commentsVM, new DataSource.FileStringCallBack() {
                @Override
                public void onSuccess(String filePath) {
                    // The path passed to this callback is not used. The file is looked up again by
                    // folder and name, and success is reported only if it exists.
                    File file = new File(AppConstants.COMMENTS_ATTACHMENT_FILE + commentsVM.getAttachmentDFSId(), commentsVM.getAttachmentFileName());
                    if (file.exists()) {
                        getUseCaseCallback().onSuccess(new ResponseValue(file));
                    }
                }

                @Override
                public void onSuccess(File file, String fileType) {

                }

                @Override
                public void onError(AppError appError) {
                    getUseCaseCallback().onError(appError);
                }
            });
        }
    }

    /**
     * Carries the comment whose attachment file name decides the local path.
     */
    public static class RequestValues implements UseCase.RequestValues {

        Context context;
        CommentsVM commentsVM;

        public RequestValues(Context context, CommentsVM commentsVM) {
            this.context = context;
            this.commentsVM = commentsVM;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        File file;

        public ResponseValue(File file) {
            this.file = file;
        }

        public File postFile() {
            return this.file;
        }
    }
}
