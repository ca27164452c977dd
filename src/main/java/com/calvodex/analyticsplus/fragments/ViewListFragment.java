/*
 * Lists the report views stored in the content provider's Views table, filtered by a category, and
 * opens a report screen when a row is tapped. onCreateView builds the selection and sort order
 * from the category and the adapter. onActivityCreated then starts a cursor loader, and its cursor
 * is swapped into that adapter, with a category-specific empty-state view when nothing comes back.
 * Each bound row starts a background task that loads and scales a saved preview image, and a row's
 * star icon toggles its favorite flag through the content resolver. After a tap, preview bytes
 * returned by the report screen replace the tapped row's thumbnail, and a background task stamps
 * the row's viewed time.
 */
package com.calvodex.analyticsplus.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.activity.DatabasesViewPagerActivity;
import com.calvodex.analyticsplus.activity.ReportActivity;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.File;
import java.util.Calendar;

public class ViewListFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private ViewGroup rootView;
    private ListView views_listView;
    private SimpleCursorAdapter cursorAdapter;
    private Uri viewsTableUri;
    /**
     * Both stay null for any category not matched in onCreateView, so the loader then queries
     * every row in the provider's default order; the star click listener reuses both so its query
     * returns rows in the same order as the loader's cursor.
     */
    private String selection = null, sortOrder = null;
    private String[] projection;
    public int activeTaskCount;
    private int category;
    /**
     * selectedViewPos is the adapter position of the last tapped row, used by onActivityResult to
     * find which on-screen row receives the returned preview.
     */
    private int selectedSubtype, selectedViewPos;
    private String dbId, selectedFolderId;
    private ViewListFragmentCallback callback;
    /**
     * Pixel size that every preview bitmap is scaled to fit, taken from dimension resources.
     */
    private int previewWidth,previewHeight;
    /**
     * Application resources; null also marks that the argument constructor did not run, which
     * onCreateView checks before filling the preview size.
     */
    private Resources resourcesGlobal;

    /**
     * The framework recreates fragments through this constructor. Fields then keep their defaults:
     * category 0, null dbId and folder id, and no callback. The preview size and resources are
     * then set in onCreateView.
     */
    public ViewListFragment() {
        super();
    }

    /**
     * Reads the preview size and application resources from the given context at once, so context
     * must be non-null here.
     */
    public ViewListFragment(int category, int selectedSubtype, String dbId, String selectedFolderId, ViewListFragmentCallback callback, Context context) {// context is the calling fragment activity's context
        super();
        this.category = category;
        this.selectedSubtype = selectedSubtype;
        this.dbId = dbId;
        this.selectedFolderId = selectedFolderId;
        this.callback = callback;

        previewWidth = context.getResources().getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewwidth);
        previewHeight = context.getResources().getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewheight);
        resourcesGlobal = context.getApplicationContext().getResources();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The category doubles as the loader id, so a second call with the same id reconnects to
        // the existing loader. onCreateView has already run, so the URI, projection and selection
        // that onCreateLoader reads are set.
        getLoaderManager().initLoader(category, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries a "preview" byte array changes the list; anything
        // else just goes on to the superclass.
        if (resultCode == Activity.RESULT_OK && data != null) {
            byte[] previewBytes = data.getByteArrayExtra("preview");

            if (previewBytes == null) {
                return;
            }

            Bitmap previewBitmap = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
            Matrix matrix = new Matrix();
            // CENTER keeps the aspect ratio by using the smaller scale: a 400x200 image into a
            // 100x80 area scales by min(0.25, 0.4) = 0.25, giving a 100x50 bitmap.
            matrix.setRectToRect(new RectF(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()), new RectF(0, 0, previewWidth, previewHeight), Matrix.ScaleToFit.CENTER);
            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
            BitmapDrawable previewDrawable = new BitmapDrawable(getResources(), previewBitmap);
            // One dp rounded to the nearest pixel: density 2.0 gives 2.5, truncated to 2; density
            // 2.625 gives 3.125, truncated to 3.
            int inset = (int) (1 * (getResources().getDisplayMetrics().density) + 0.5f);
            // With a 100x50 drawable and inset 2, the bounds run from x 2 to 96 and y 2 to 46.
            previewDrawable.setBounds(inset, inset, previewDrawable.getIntrinsicWidth() - (inset * 2), previewDrawable.getIntrinsicHeight() - (inset * 2));

            // Only rows between the first and last visible positions have child views, so a tapped
            // row that is now off screen is left unchanged.
            if (views_listView.getFirstVisiblePosition() <= selectedViewPos && selectedViewPos <= views_listView.getLastVisiblePosition()) {
                // getChildAt counts from the first visible child: tapped position 12 with first
                // visible position 9 selects child 3.
                View selectedView = views_listView.getChildAt(selectedViewPos - views_listView.getFirstVisiblePosition());

                if (selectedView != null) {
                    ViewHolder holder = (ViewHolder) selectedView.getTag();
                    holder.previewTextView.setBackgroundResource(R.drawable.view_previewtext_preview_background);
                    holder.previewTextView.setCompoundDrawables(previewDrawable, null, null, null);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same Views table URI is used by the loader, the star toggle and the viewed-time
        // update.
        viewsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();
        getActivity().getLayoutInflater();
        // When the framework used the no-argument constructor, the preview size and resources are
        // taken from the attached activity instead.
        if (resourcesGlobal == null) {
            previewWidth = getResources().getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewwidth);
            previewHeight = getResources().getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewheight);
            resourcesGlobal = getActivity().getApplicationContext().getResources();
        }

        rootView = (ViewGroup) inflater.inflate(R.layout.views_list, container, false);
        views_listView = (ListView) rootView.findViewById(R.id.viewlist);

        // Each category sets the WHERE clause and order given to the loader; FOLDERS sets no
        // order, and RECENT_VIEWS appends LIMIT 10 to the order clause so at most ten rows come
        // back.
        if (category == Constants.TYPES) { // types
            selection = "dbID=" + dbId + " AND tableSubtype=" + selectedSubtype;
            sortOrder = "tableName ASC";
        } else if (category == Constants.FOLDERS) { // folders
            selection = "folderID=" + selectedFolderId;
        } else if (category == Constants.FAVORITES) { // favorites
            selection = "dbID=" + dbId + " AND isFavorite=1";
            sortOrder = "tableName ASC";
        } else if (category == Constants.RECENT_VIEWS) { // recently viewed
            // viewedTime is above zero only for rows that RecentViewedTimeUpdateTask has stamped,
            // that is, views opened from this list.
            selection = "dbID=" + dbId + " AND viewedTime>0";
            sortOrder = "viewedTime DESC LIMIT 10";
        }

        // The _id column is required by the cursor adapter, and every column read in bindView and
        // onItemClick must be listed here.
        projection = new String[]{BaseColumns._ID, "tableID", "tableName", "remarks", "tableSubtype", "isFavorite"};

        // The adapter starts without a cursor until onLoadFinished swaps one in; bindView below
        // does not call super, so the from/to mapping is bypassed and the name is set by hand.
        cursorAdapter = new SimpleCursorAdapter(getActivity(), R.layout.views_listitem_rel, null, new String[]{"tableName"}, new int[]{R.id.viewlistitem_name}, 0) {
            private int count;

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                View view = super.newView(context, cursor, parent);
                ViewHolder holder = new ViewHolder(); // the holder is kept as the view's tag
                view.setTag(holder);

                holder.starImageView = ((ImageView) view.findViewById(R.id.viewlistitem_starimage));
                // The listener finds its row through the position that bindView stores on the
                // star's tag, then flips that row's favorite flag.
                holder.starImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView starImageView = (ImageView) v;
                        int position = (int) starImageView.getTag();
                        // A fresh query with the fragment's selection and sortOrder yields the
                        // same row order as the loader's cursor, so the tagged position picks the
                        // same row.
                        Cursor viewsCursor = Constants.appContext.getContentResolver().query(viewsTableUri, new String[]{"_id", "tableID", "isFavorite"}, selection, null, sortOrder);
                        String tableId = null;
                        int isFavorite = 0;

                        // If the cursor is null or has no row at that position, tableId stays null
                        // and isFavorite stays 0, so the branch below treats the row as not a
                        // favorite.
                        if (viewsCursor != null && viewsCursor.moveToPosition(position)) {
                            tableId = viewsCursor.getString(viewsCursor.getColumnIndex("tableID"));
                            isFavorite = viewsCursor.getInt(viewsCursor.getColumnIndex("isFavorite"));
                        }
                        if (viewsCursor != null) {
                            viewsCursor.close();
                        }

                        // The icon is switched right away, before the update is written.
                        if (isFavorite == 0) {
                            isFavorite = 1;
                            starImageView.setImageResource(R.drawable.star);
                        } else {
                            isFavorite = 0;
                            starImageView.setImageResource(R.drawable.outlined_star);
                        }

                        ContentValues updateValues = new ContentValues();
                        updateValues.put("isFavorite", isFavorite);
                        // This local selection shadows the field and matches by tableID alone, so
                        // every row with that table id is updated whatever the category filter.
                        String selection = "tableID=" + tableId;
                        Constants.appContext.getContentResolver().update(viewsTableUri, updateValues, selection, null);
                    }
                });
                holder.nameView = ((TextView) view.findViewById(R.id.viewlistitem_name));
                holder.nameView.setTypeface(Constants.robotoMedium);
                holder.descView = ((TextView) view.findViewById(R.id.viewlistitem_desc));
                holder.descView.setTypeface(Constants.robotoLight);
                holder.subtypeNameView = ((TextView) view.findViewById(R.id.viewlistitem_subtypename));
                holder.subtypeNameView.setTypeface(Constants.robotoLight);
                holder.previewTextView = ((TextView) view.findViewById(R.id.viewlistitem_previewtextview));

                return view;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ViewHolder holder = (ViewHolder) view.getTag();

                int position = cursor.getPosition();
                String viewId = cursor.getString(cursor.getColumnIndex("tableID"));
                String viewName = cursor.getString(cursor.getColumnIndex("tableName"));
                String viewDesc = cursor.getString(cursor.getColumnIndex("remarks"));
                int subtype = cursor.getInt(cursor.getColumnIndex("tableSubtype"));
                int isFavorite = cursor.getInt(cursor.getColumnIndex("isFavorite"));
                // Stored so the star's click listener can locate this row's position.
                holder.starImageView.setTag(position);

                holder.starImageView.setImageResource(isFavorite == 0 ? R.drawable.outlined_star : R.drawable.star);
                holder.nameView.setText(viewName);
                holder.descView.setText(ZohoReportsUtils.correctedDbViewDescription(viewDesc));
                // The subtype is used directly as an index, so it must fall within the
                // display-name array.
                holder.subtypeNameView.setText(Constants.SUBTYPE_DISPLAY_NAMES_BY_INDEX[subtype]);
                Bitmap subtypeIconBitmap = BitmapFactory.decodeResource(resourcesGlobal, ZohoReportsUtils.getIconForSubtype(subtype));
                BitmapDrawable iconDrawable = new BitmapDrawable(resourcesGlobal, subtypeIconBitmap);
                holder.subtypeNameView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);

                // Row views are recycled: if the pending task is for the same position the preview
                // is already loading or shown, so binding stops here; otherwise the stale task is
                // cancelled. A view moved from position 5 to 17 cancels the task for 5, clears its
                // preview and starts one for 17.
                if (holder.previewImageLoaderTask != null) {
                    if (holder.previewImageLoaderTask.position == position) {
                        return;
                    } else {
                        holder.previewImageLoaderTask.cancel(true);
                    }
                }
                // Set before the new task starts; each task compares this with its own position to
                // discard results for a row that has since been rebound.
                holder.position = position;
                holder.previewTextView.setText("");
                holder.previewTextView.setCompoundDrawables(null, null, null, null);
                PreviewImageLoaderTask previewImageLoaderTask = new PreviewImageLoaderTask(holder, viewId, position);
                holder.previewImageLoaderTask = previewImageLoaderTask;
                // The thread pool executor lets several previews load in parallel instead of one
                // after another.
                holder.previewImageLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

        views_listView.setAdapter(cursorAdapter);
        views_listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Moves the adapter's own cursor to the tapped position to read that row's columns.
        Cursor cursor = cursorAdapter.getCursor();
        cursor.moveToPosition(pos);
        String viewId = cursor.getString(cursor.getColumnIndex("tableID"));
        Intent intent = new Intent(null, null, getActivity(), ReportActivity.class);
        intent.putExtra("viewId", viewId);
        intent.putExtra("viewName", cursor.getString(cursor.getColumnIndex("tableName")));
        intent.putExtra("viewDesc", cursor.getString(cursor.getColumnIndex("remarks")));
        intent.putExtra("tableSubtype", cursor.getInt(cursor.getColumnIndex("tableSubtype")));
        intent.putExtra("dbId", dbId);
        // The callback is null when the fragment was recreated through the no-argument
        // constructor.
        if (callback != null) {
            callback.setSelectedViewPos(pos);
        }
        selectedViewPos = pos;
        // onActivityResult checks only the result code and the preview extra, not this request
        // code.
        startActivityForResult(intent, 1);

        // Stamping the viewed time after launch is what places the view in the RECENT_VIEWS
        // category.
        new RecentViewedTimeUpdateTask().execute(viewId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the query comes entirely from the fields that onCreateView
        // set.
        return new CursorLoader(getActivity(), viewsTableUri, projection, selection, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns the cursor, so it is swapped in rather than closed here.
        cursorAdapter.swapCursor(cursor);
        if (cursor == null || cursor.getCount() == 0) {
            // The empty view is set only after an empty load; ListView shows it only while the
            // adapter is empty, so a later non-empty load hides it.
            views_listView.setEmptyView(getEmptyStateView(getView()));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursorAdapter.swapCursor(null);
    }

    /**
     * Picks the text and icon for the category; RELATED_VIEWS is handled here too, and a category
     * matching no branch leaves empty text and a null icon bitmap.
     */
    public View getEmptyStateView(View rootView) {
        View emptyView = rootView.findViewById(R.id.views_emptyview);
        String emptyLabelTextViewText = "";
        Bitmap icon = null;

        if (category == Constants.TYPES) { // types
            emptyLabelTextViewText = getString(R.string.dbexplorer_viewlist_noviews);
            icon = BitmapFactory.decodeResource(resourcesGlobal, R.drawable.empty_types);
        } else if (category == Constants.FOLDERS) { // folders
            emptyLabelTextViewText = getString(R.string.dbexplorer_viewlist_noviews);
            icon = BitmapFactory.decodeResource(resourcesGlobal, R.drawable.empty_folder);
        } else if (category == Constants.FAVORITES) { // favorites
            emptyLabelTextViewText = getString(R.string.dbexplorer_viewlist_nofavoriteviews);
            icon = BitmapFactory.decodeResource(resourcesGlobal, R.drawable.empty_favorites);
        } else if (category == Constants.RECENT_VIEWS) { // recently viewed
            emptyLabelTextViewText = getString(R.string.dbexplorer_viewlist_norecentviews);
            icon = BitmapFactory.decodeResource(resourcesGlobal, R.drawable.empty_recentviews);
        } else if (category == Constants.RELATED_VIEWS) { // related views
            emptyLabelTextViewText = getString(R.string.dbexplorer_viewlist_noviews);
            icon = BitmapFactory.decodeResource(resourcesGlobal, R.drawable.empty_relatedviews);
        }

        TextView emptyViewTextView = (TextView) emptyView.findViewById(R.id.emptyView_textview);
        emptyViewTextView.setText(emptyLabelTextViewText);
        emptyViewTextView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(resourcesGlobal, icon), null, null);

        return emptyView;
    }

    /**
     * Cached child views of one row, plus the task loading its preview and the adapter position
     * the row is currently bound to.
     */
    private static class ViewHolder {
        ImageView starImageView;
        TextView nameView;
        TextView descView;
        TextView subtypeNameView;
        TextView previewTextView;
        PreviewImageLoaderTask previewImageLoaderTask;
        int position;
    }

    /**
     * Loads view_preview_<viewId>.png from the preview directory and scales it the same way as
     * onActivityResult. It passes the drawable to the UI thread only if the holder is still bound
     * to this task's position.
     */
    class PreviewImageLoaderTask extends AsyncTask<Object, Object, Object> {
        private final static String LOGTAG_2 = "PreviewImageLoaderTask";

        private ViewHolder holder;
        private int position;
        private String viewId;
        private Bitmap previewBitmap;
        private Drawable drawable;

        public PreviewImageLoaderTask(ViewHolder holder, String viewId, int position) {
            this.holder = holder;
            this.viewId = viewId;
            this.position = position;
        }

        @Override
        protected Object doInBackground(Object... params) {
            File previewImageFile = new File(DatabasesViewPagerActivity.previewImagesDir, "view_preview_" + viewId + ".png");
            if (previewImageFile.exists()) {
                // Checked before decoding so a rebound row skips the file read; a task cancelled
                // inside doInBackground gets no onPostExecute call.
                if (holder.position != position) {// the element this task was starting got scrolled out of visible list on parent UI thread. So cancel this task and return from here 
                    cancel(true);
                } else {
                    previewBitmap = BitmapFactory.decodeFile(previewImageFile.getAbsolutePath());
                    if (previewBitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.setRectToRect(new RectF(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()), new RectF(0, 0, previewWidth, previewHeight), Matrix.ScaleToFit.CENTER);
                        previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);

                        // If the task was cancelled during decoding, drawable stays null.
                        if (!isCancelled()) {
                            drawable = new BitmapDrawable(resourcesGlobal, previewBitmap);
                            int inset = (int) (1 * (resourcesGlobal.getDisplayMetrics().density) + 0.5f);
                            drawable.setBounds(inset, inset, drawable.getIntrinsicWidth() - (inset * 2), drawable.getIntrinsicHeight() - (inset * 2));
                        }
                    }
                }
            }

            // The result travels through the drawable field; a missing file or failed decode
            // leaves it null, so onPostExecute shows the no-preview text.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A holder already rebound to another position drops this result.
            if (holder.position == position) {// if the element this task was starting hasn't scrolled out of visible list
                if (drawable == null) {
                    holder.previewTextView.setBackgroundResource(R.drawable.view_previewtext_nopreview_background);
                    holder.previewTextView.setText(R.string.dbexplorer_viewlistitem_nopreview);
                } else {
                    holder.previewTextView.setBackgroundResource(R.drawable.view_previewtext_preview_background);
                    holder.previewTextView.setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
    }

    /**
     * Writes the current time in epoch milliseconds to viewedTime of every row whose tableID
     * equals params[0].
     */
    class RecentViewedTimeUpdateTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            ContentValues contentVals = new ContentValues();
            contentVals.put("viewedTime", Calendar.getInstance().getTimeInMillis());
            Constants.appContext.getContentResolver().update(viewsTableUri, contentVals, "tableID=" + params[0], null);
            return null;
        }
    }

    /**
     * Lets the host record the tapped position; onItemClick calls it before launching the report
     * screen.
     */
    public interface ViewListFragmentCallback {
        public void setSelectedViewPos(int selectedViewPos);
    }
}
