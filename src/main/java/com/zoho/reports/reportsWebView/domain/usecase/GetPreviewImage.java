package com.zoho.reports.reportsWebView.domain.usecase;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.zoho.reports.phone.domain.usecases.CapturePreviewImageAndSave;

import java.io.ByteArrayOutputStream;

/**
 * Takes the preview image of a view from its WebView and gives it as compressed bytes.
 */
public class GetPreviewImage {

    /**
     * The visible region of the WebView, or null when it could not be drawn.
     */
    public Bitmap getBitMapImage(WebView webView) {
        return CapturePreviewImageAndSave.takeScreenShot(webView, null);
    }

    /**
     * The bitmap as PNG bytes, or null for a null bitmap.
     */
    public byte[] getByteArrayImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
        return bos.toByteArray();
    }
}
