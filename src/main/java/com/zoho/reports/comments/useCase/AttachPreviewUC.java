/*
 * Supplies a preview bitmap for a comment's view. It reads a cached PNG first and falls back to
 * the data source's snapshot request when no cached file exists. The outcome reaches the caller
 * through the use-case callback in both cases.
 */
package com.zoho.reports.comments.useCase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;

import java.io.File;

public class AttachPreviewUC extends UseCase<AttachPreviewUC.RequestValues, AttachPreviewUC.ResponseValue> {

    private DataSource dataSource;
    private Context context;

    public AttachPreviewUC(ReportsRepository dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(AttachPreviewUC.RequestValues requestValues) {
        CommentsVM commentsVM = requestValues.commentsVM;
        // The cache file is named from the view id alone. For example, view id 42 maps to
        // images/view_preview_42.png under the app cache directory.
        File mediaStorageDir = new File(AppGlobal.appGlobalInstance.getCacheDir() + "/images/");
        File file = new File(mediaStorageDir, "view_preview_" + commentsVM.getViewId() + ".png");
        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // A cached file that exists but cannot be decoded is reported as AppError(0, "") and
            // does not fall back to the network request.
            if (myBitmap != null)
                getUseCaseCallback().onSuccess(new AttachPreviewUC.ResponseValue(myBitmap));
            else
                getUseCaseCallback().onError(new AppError(0, ""));
        } else {
            // Without a cache file, the snapshot is requested with both the view id and the
            // workspace id. Its success bitmap or its error is forwarded unchanged.
            dataSource.getSnapShot(commentsVM.getViewId(), commentsVM.getWorkspaceId(), new DataSource.ImageCallBack() {
                @Override
                public void success(Bitmap bitmap) {
                    getUseCaseCallback().onSuccess(new ResponseValue(bitmap));
                }

                @Override
                public void error(AppError appError) {
                    getUseCaseCallback().onError(appError);
                }
            });

        }

    }

    public static class ResponseValue implements UseCase.ResponseValue {

        Bitmap bitmap;

        public ResponseValue(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap postBitmap() {
            return bitmap;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        Context context;
        CommentsVM commentsVM;

        public RequestValues(Context context, CommentsVM commentsVM) {
            this.context = context;
            this.commentsVM = commentsVM;
        }
    }
}
