package com.zoho.reports.phone.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores preview images of views as "view_preview_<viewId>.png" in
 * AppConstants.FILE_PATH_VIEW_PREVIEW, where the comment screens read them.
 */
public class LoadPreviewImageUtil {
    public static LoadPreviewImageUtil instance;

    /**
     * Writes the bitmap as a PNG, replacing any earlier preview of the view. A null bitmap or an
     * empty view id saves nothing; a failed write is reported and skipped.
     */
    public void savePrevImage(String viewId, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(viewId)) {
            return;
        }
        File directory = new File(AppConstants.FILE_PATH_VIEW_PREVIEW);
        directory.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(new File(directory, "view_preview_" + viewId + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
}
