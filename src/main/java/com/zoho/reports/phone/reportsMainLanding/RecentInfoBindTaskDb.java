/*
 * Background task that finds the most recently viewed view in one database and shows its cached
 * preview. doInBackground queries the Views table through the content provider for databaseId rows
 * with a positive viewedTime, newest first. If a PNG named after that row's tableID exists in the
 * preview folder, it decodes it into a drawable. On the UI thread, onPostExecute either puts that
 * drawable into imageView and hides the container, or shows the container when no view or no file
 * was found.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.vtouch.views.VTextView;

import java.io.File;

public class RecentInfoBindTaskDb extends AsyncTask<Object, Void, Void> {

    private ImageView imageView;
    private VTextView noPreviewVt;
    private String recentViewName, recentViewId, paramRecentViewName, paramRecentViewDescription, paramRecentId, databaseId;
    private BitmapDrawable recentBitmapDrawable;
    private Resources resources;
    private Uri uri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();
    public int position;
    private String[] projection = {"_id", "tableID", "tableName", "remarks"};
    /**
     * Descending viewedTime puts the latest view first, and the LIMIT is carried in the sort
     * string so only one row is asked for.
     */
    private String sortOrder = "viewedTime DESC LIMIT 1";

    private RelativeLayout imageContainer;
    private int viewType;
    private Context context;

    public RecentInfoBindTaskDb(RelativeLayout imageContainer, ImageView imageView, VTextView noPreviewVt, String databaseId, int position, int viewType, Context context) {
        this.imageView = imageView;
        this.noPreviewVt = noPreviewVt;
        this.databaseId = databaseId;
        this.position = position;
        this.resources = AppGlobal.appGlobalInstance.getResources();
        this.viewType = viewType;
        this.imageContainer = imageContainer;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Object... objects) {
        // Rows without a positive viewedTime are left out, so a database with none gives no row
        // and the container is shown.
        String whereClause = "dbID=? AND viewedTime>0";
        Cursor recentCursor = AppGlobal.appGlobalInstance.getContentResolver().query(uri, projection, whereClause, new String[]{databaseId}, sortOrder);
        if (recentCursor != null && recentCursor.moveToFirst()) {
            recentViewId = recentCursor.getString(recentCursor.getColumnIndex("tableID"));

            int i = 0;
            // The preview is found only if it was saved under this exact tableID.
            File imageFileTemp = new File(AppConstants.FILE_PATH_VIEW_PREVIEW, "view_preview_" + recentViewId + ".png");
            if (imageFileTemp.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFileTemp.getAbsolutePath());
                recentBitmapDrawable = new BitmapDrawable(resources, bitmap);
                // Insets the drawable 2 px on the left and top and 4 px on the right and bottom; a
                // 200 x 120 bitmap gets bounds (2, 2, 196, 116). i is always 0.
                recentBitmapDrawable.setBounds(i + 2, i + 2, recentBitmapDrawable.getIntrinsicWidth() - 4, recentBitmapDrawable.getIntrinsicHeight() - 4);
            }
        }

        // Closing after both paths releases the cursor whether or not a row was found.
        if (recentCursor != null) {
            recentCursor.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
                // A null imageView leaves everything unchanged. The container becomes visible when
                // no view or no preview file was found, and INVISIBLE, keeping its space, when a
                // preview is shown.
                if (recentViewId == null && imageView != null) {
                    imageContainer.setVisibility(View.VISIBLE);
                } else if (imageView != null) {
                    if (recentBitmapDrawable == null) {
                        imageContainer.setVisibility(View.VISIBLE);
                    } else {
                        imageContainer.setVisibility(View.INVISIBLE);
                        imageView.setImageDrawable(recentBitmapDrawable);
                    }
                }
    }
}
