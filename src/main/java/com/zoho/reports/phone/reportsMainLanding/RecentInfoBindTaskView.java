/*
 * Background task that loads the cached preview for a view id the caller already knows, with no
 * database query. doInBackground decodes view_preview_<id>.png from the preview folder when the
 * file exists. onPostExecute then shows it in imageView and removes emptyState, or shows
 * emptyState when no file was found.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.vtouch.views.VTextView;

import java.io.File;

public class RecentInfoBindTaskView extends AsyncTask<Object, Void, Void> {

    private ImageView imageView;
    private VTextView noPreviewVt;
    private String recentViewId;
    private BitmapDrawable recentBitmapDrawable;
    private Resources resources;
    public int position;
    private RelativeLayout emptyState;
    private int viewType;

    /**
     * recentViewId decides which file is read, and emptyState is the view shown when that file is
     * missing.
     */
    public RecentInfoBindTaskView(RelativeLayout emptyState, ImageView imageView, String recentViewId, int position, int viewType, VTextView noPreviewVt) {

        this.imageView = imageView;
        this.recentViewId = recentViewId;
        this.position = position;
        this.resources = AppGlobal.appGlobalInstance.getResources();
        this.viewType = viewType;
        this.noPreviewVt = noPreviewVt;
        this.emptyState = emptyState;

    }

    @Override
    protected Void doInBackground(Object... objects) {

        int i = 0;
        File imageFileTemp = new File(AppConstants.FILE_PATH_VIEW_PREVIEW, "view_preview_" + recentViewId + ".png");
        if (imageFileTemp.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFileTemp.getAbsolutePath());
            recentBitmapDrawable = new BitmapDrawable(resources, bitmap);
            // Uses the same inset as the database task: a 100 x 50 bitmap gets bounds (2, 2, 96,
            // 46).
            recentBitmapDrawable.setBounds(i + 2, i + 2, recentBitmapDrawable.getIntrinsicWidth() - 4, recentBitmapDrawable.getIntrinsicHeight() - 4);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (recentBitmapDrawable == null) {
            emptyState.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike the INVISIBLE used by RecentInfoBindTaskDb, also frees the space
            // emptyState took in the layout.
            emptyState.setVisibility(View.GONE);
            imageView.setImageDrawable(recentBitmapDrawable);
        }
    }
}
