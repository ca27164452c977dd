/*
 * Captures what a WebView currently draws as a bitmap and writes it as a PNG preview file named
 * after a view id. executeUseCase takes the shot through takeScreenShot, which reads the view's
 * drawing cache and then tears it down. It passes the bitmap to savePic only when both the bitmap
 * and the id are present. Nothing is sent to the use-case callback, so callers get no result or
 * error from this use case.
 */
package com.zoho.reports.phone.domain.usecases;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CapturePreviewImageAndSave
        extends UseCase<CapturePreviewImageAndSave.RequestValues, CapturePreviewImageAndSave.ResponseValue> {

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        //Here get the view from RequestValues and grab the screen Image of this view and save it to the storage
        Bitmap b = takeScreenShot(requestValues.webView, requestValues.viewId);
        // Skips saving when the drawing cache gave no bitmap, or when the id is null or empty,
        // since the id forms part of the file name.
        if (b != null && !TextUtils.isEmpty(requestValues.viewId)) {
            savePic(b, requestValues.viewId);
        }
    }


    /*write image to storage*/
    private static void savePic(Bitmap b, String viewId) {
        FileOutputStream fos = null;
        //creating a file
        File file = new File(AppConstants.FILE_PATH_VIEW_PREVIEW, "view_preview_" + viewId + ".png");
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static Bitmap takeScreenShot(WebView webView, String viewId) {

        Bitmap b = getBitmapForVisibleRegion(webView);
        webView.destroyDrawingCache();
        return b;
    }

    private static Bitmap getBitmapForVisibleRegion(WebView webView) {

        Bitmap b = null;
        // Enabling the cache lets getDrawingCache render the view into a bitmap. The cache is
        // switched off again below once the bitmap has been taken.
        webView.setDrawingCacheEnabled(true);

        // The drawing cache may be null, so only copy it when present
        if (webView.getDrawingCache() != null) {
            b = Bitmap.createBitmap(webView.getDrawingCache());
        }
        webView.setDrawingCacheEnabled(false);

        return b;
    }


    public static class RequestValues implements UseCase.RequestValues {
        private WebView webView;
        private String viewId;

        public RequestValues(WebView webView, String viewId) {
            this.webView = webView;
            this.viewId = viewId;
        }

    }

    public static class ResponseValue implements UseCase.ResponseValue {

    }
}
