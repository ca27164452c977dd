/*
 * Loads a contact photo as a Bitmap, and only in cloud app mode; in any other mode the caller gets
 * an immediate error. With type 1, a PNG cached in the app's external "contactPhoto" files
 * directory and named after zuId is decoded if it exists; otherwise the data source is asked to
 * fetch the photo. With any other type, zuId is itself treated as a URL, and the image is
 * downloaded and decoded synchronously on the calling thread.
 */
package com.zoho.reports.phone.notification.UseCase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FetchSingleContactUC extends UseCase<FetchSingleContactUC.RequestValues, FetchSingleContactUC.ResponseValue> {
    private DataSource dataSource;

    public FetchSingleContactUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            // The file name is zuId plus ".png", so for example a zuId of "123" looks for
            // contactPhoto/123.png.
            File file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"), requestValues.zuId + ".png");
            // The cache is consulted only for type 1; for any other type an existing file is
            // ignored and the URL branch runs.
            if (file.exists() && requestValues.type == 1) {
                // decodeFile returns null for a file it cannot decode, and that null is still
                // delivered as a success.
                ResponseValue responseValue = new ResponseValue(BitmapFactory.decodeFile(file.getAbsolutePath()));
                getUseCaseCallback().onSuccess(responseValue);
            } else if (requestValues.type == 1) {
                dataSource.fetchContactPhotoAsBitMap(requestValues.zuId, new DataSource.BitmapCallBack() {
                    @Override
                    public void success(Bitmap bitmap) {
                        getUseCaseCallback().onSuccess(new ResponseValue(bitmap));
                    }

                    @Override
                    public void error() {
                        getUseCaseCallback().onError(new AppError(0, ""));
                    }
                });
            } else {
                try {
                    Bitmap bmp = null;
                    // A zuId that is not a valid URL throws MalformedURLException, which is an
                    // IOException, so it ends in the error callback below.
                    URL url = new URL(requestValues.zuId);
                    // try-with-resources closes the stream even if decoding throws; decodeStream
                    // returns null for data that is not an image, and that still counts as
                    // success.
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                    getUseCaseCallback().onSuccess(new ResponseValue(bmp));


                } catch (IOException e) {
                    getUseCaseCallback().onError(new AppError(0, ""));
                    JAnalyticsUtil.setNotFatalException(e);
                }

            }
        }else{
            getUseCaseCallback().onError(new AppError(0, ""));
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        Bitmap contactPhoto;

        ResponseValue(Bitmap contactPhoto) {
            this.contactPhoto = contactPhoto;
        }

        /**
         * May return null in the cases where decoding yielded no image.
         */
        public Bitmap postPhoto() {
            return contactPhoto;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {
        String zuId;
        /**
         * Chooses the branch in executeUseCase: 1 means a lookup by id through the cache or the
         * data source, and any other value means zuId holds a URL.
         */
        int type;

        public RequestValues(String zuId, int type) {
            this.zuId = zuId;
            this.type = type;
        }
    }
}
