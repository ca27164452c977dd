/*
 * Captures the window containing a given view into a bitmap, saves it through AppUtil under a
 * timestamp name, and reports the saved file as a file URI string plus that name. The fileName
 * field is written by getScreenShot and read when the response is built, so the save must run
 * first within the same call. Any failure is reported as AppError code 120.
 */
package com.zoho.reports.comments.useCase;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CaptureScreenShotUC extends UseCase<CaptureScreenShotUC.RequestValues, CaptureScreenShotUC.ResponseValue> {

    private final DataSource dataSource;
    private String fileName;

    public CaptureScreenShotUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(CaptureScreenShotUC.RequestValues requestValues) {
        try {
            String screenShot = getScreenShot(requestValues.view);
            File file = new File(screenShot);
            if (!TextUtils.isEmpty(screenShot) && file.exists()) {
                ResponseValue response = new CaptureScreenShotUC.ResponseValue(Uri.fromFile(file).toString(), fileName);
                getUseCaseCallback().onSuccess(response);
            }
            else{
                getUseCaseCallback().onError(new AppError(120, ""));
            }
        }
        catch(Exception e){
            JAnalyticsUtil.setNotFatalException(e);
            getUseCaseCallback().onError(new AppError(120, ""));
        }

    }

    private String getScreenShot(View view) {
        // The root view is used so the whole window is drawn, not only the view passed in. The
        // drawing cache is enabled only long enough to read it into a new bitmap.
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The name is 15
        // characters: eight date digits, an underscore and six time digits.
        fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return AppUtil.instance.saveScreenShot(bitmap, fileName);
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        String filePath;
        String fileName;

        public ResponseValue(String filePath, String fileName) {
            this.filePath = filePath;
            this.fileName = fileName;
        }

        public String postFilePath() {
            return filePath;
        }
        public String postFileName() {
            return fileName;
        }

    }

    public static class RequestValues implements UseCase.RequestValues {

        View view;

        public RequestValues(View view) {
            this.view = view;
        }


    }
}
