/*
 * Loads a preview bitmap for a view, reading a cached PNG from disk before asking the data source.
 * The file is named from the view id inside AppConstants.FILE_PATH_VIEW_PREVIEW. If it exists and
 * decodes, its bitmap goes to onSuccess at once. Otherwise getSnapShot fetches the image by view
 * id and workspace id, and its bitmap or AppError is forwarded to the use case callback. This
 * class only reads the preview file and never writes it.
 */
package com.zoho.reports.phone.domain.usecases;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppConstants;

import java.io.File;

public class GetReportImageUC extends UseCase<GetReportImageUC.RequestValues, GetReportImageUC.ResponseValue> {

    public static final int DATABASE = 0;
    public static final int VIEW = 1;

    private DataSource dataSource;

    public GetReportImageUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {


        // The name is built from the view id, so a view id of 123 maps to view_preview_123.png in
        // the preview folder.
        File file = new File(AppConstants.FILE_PATH_VIEW_PREVIEW, "view_preview_" + requestValues.viewId + ".png");

        // Checking that the file exists first means a missing file goes straight to the data
        // source without trying to decode it.
        if (file.exists()) {

            // BitmapFactory.decodeFile returns null when the file cannot be decoded, for example
            // when it is empty or truncated.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

            if (bitmap != null) {

                ResponseValue responseValue = new ResponseValue(bitmap);
                getUseCaseCallback().onSuccess(responseValue);

            } else {

                // An unreadable cached file is treated like a missing one and falls back to the
                // data source instead of raising an error.
                dataSource.getSnapShot(requestValues.viewId, requestValues.workspaceId, new DataSource.ImageCallBack() {

                    @Override
                    public void success(Bitmap bitmap) {
                        ResponseValue responseValue = new ResponseValue(bitmap);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void error(AppError appError) {
                        // The data source's AppError is forwarded unchanged.
                        getUseCaseCallback().onError(appError);
                    }
                });
            }

        } else {

            dataSource.getSnapShot(requestValues.viewId, requestValues.workspaceId, new DataSource.ImageCallBack() {

                @Override
                public void success(Bitmap bitmap) {
                    ResponseValue responseValue = new ResponseValue(bitmap);
                    getUseCaseCallback().onSuccess(responseValue);
                }

                @Override
                public void error(AppError appError) {
                    getUseCaseCallback().onError(appError);
                }
            });
        }
    }

    //========================================================================================================================================================
    //REQUEST VALUES
    //========================================================================================================================================================

    public static class RequestValues implements UseCase.RequestValues {

        /**
         * viewId both names the cached file and identifies the snapshot to fetch, so the two
         * sources must agree on the same id.
         */
        String viewId;
        String workspaceId;

        public RequestValues(String viewId, String workspaceId) {

            this.viewId = viewId;
            this.workspaceId = workspaceId;
        }

    }

    //========================================================================================================================================================
    //RESPONSE VALUES
    //========================================================================================================================================================

    public static class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds either the decoded disk bitmap or the one from the data source; the caller cannot
         * tell which one it got.
         */
        Bitmap bitmap;

        public ResponseValue(Bitmap bitmap) {

            this.bitmap = bitmap;
        }

        public Bitmap postBitmap() {
            return bitmap;
        }
    }

}
