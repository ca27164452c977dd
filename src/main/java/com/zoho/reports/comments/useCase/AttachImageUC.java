/*
 * Decodes the image behind a comment's attachment URI into a Bitmap and returns it through
 * onSuccess. A file that cannot be decoded still succeeds, with a null bitmap.
 */
package com.zoho.reports.comments.useCase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;

import java.io.File;

public class AttachImageUC extends UseCase<AttachImageUC.RequestValues, AttachImageUC.ResponseValue> {

    private final DataSource dataSource;

    public AttachImageUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(AttachImageUC.RequestValues requestValues) {
        Uri mImageUri = Uri.parse(requestValues.commentsVM.getAttachmentUri());
        Bitmap myBitmap = BitmapFactory.decodeFile((new File(mImageUri.getPath())).getPath());
        getUseCaseCallback().onSuccess(new AttachImageUC.ResponseValue(myBitmap));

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

        private final CommentsVM commentsVM;
        private final Context context;

        public RequestValues(Context context, CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
            this.context = context;
        }
    }
}
