/*
 * Shows one tab of database cards in a grid: favorites (dbType 0), my databases (1) or shared
 * databases (2), filled by CursorLoaders over the reports content provider. The favorites tab runs
 * two loaders and shows their merged cursor only once both have reported. Search text restarts the
 * loaders with a name prefix filter. Tapping a card or its recent-view preview launches an
 * activity for result, and the returned view id and preview image are written back into the card
 * at the remembered position. Tabs tell each other about favorite changes by local broadcast, and
 * a receiving tab starts a background refetch through DatabasesCursorFetchTask.
 */
package com.calvodex.analyticsplus.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.activity.DatabasesViewPagerActivity;
import com.calvodex.analyticsplus.activity.DbExplorerActivity;
import com.calvodex.analyticsplus.activity.ReportActivity;
import com.calvodex.analyticsplus.adapters.DbGridCursorAdapter;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.utils.Constants;

import java.util.HashMap;

/**
 * Acts as adapter callback, fetch-task callback and loader callback at once, so all three paths
 * meet in this instance's fields.
 */
public class DbGridFragment extends Fragment implements DbGridCursorAdapter.DbGridCursorAdapterCallback, DatabasesCursorFetchCallback, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String LOGTAG = "DbGridFragment";

    /**
     * Keys of the loader argument bundles built in onCreate and update and read back in
     * onCreateLoader.
     */
    private static final String ARG_DATABASES_TABLENAME = "Arg_DatabasesTableName";
    private static final String ARG_QUERY_SELECTION = "Arg_QuerySelection";
    private static final String ARG_QUERY_SORTORDER = "Arg_QuerySortOrder";
    private static final String ARG_DB_SEARCHQUERYTEXT = "Arg_DbSearchQueryText";

    /**
     * Argument key for the tab kind: 0 favorites, 1 my databases, and any other value is treated
     * as shared databases.
     */
    public static final String ARG_DB_TYPE = "dbType";

    /**
     * The favorites tab listens for the first action and sends the second; the other tabs do the
     * reverse, so a change made in one group refreshes the other.
     */
    public static final String ACTION_FAVORITE_UPDATE_IN_MY_OR_SHARED_DATABASES = "Action_FavoriteUpdateInMyOrSharedDatabases";
    public static final String ACTION_FAVORITE_UPDATE_IN_FAVORITE_DATABASES = "Action_FavoriteUpdateInFavoriteDatabases";

    /**
     * Extra keys under which onDbCardClicked hands the card's id, name and description to
     * DbExplorerActivity.
     */
    public static final String INTENTPARAM_DBID = "dbId";
    public static final String INTENTPARAM_DBNAME = "dbName";
    public static final String INTENTPARAM_DBDESC = "dbDesc";

    /**
     * Stays -1 until onCreate reads the argument.
     */
    int dbType = -1;
    private GridView gridView;
    private DbGridCursorAdapter gridPageCursorAdapter;

    private String[] dbsQueryProjection;
    /**
     * Positions of dbID, dbName, remarks and isFavorite within dbsQueryProjection; they must
     * change if that array is reordered.
     */
    private int dbIdColumnIndex, dbNameColumnIndex, dbDescColumnIndex, dbIsFavoriteColumnIndex;
    private String createdTimeSortOrder;

    private Uri dbsTableUri;
    /**
     * Last cursor reported by the adapter through onDatabaseCursorChanged. While it is null,
     * onCreateView shows a spinner instead of the empty view; onDestroy closes it.
     */
    Cursor databasesCursor;

    private ProgressBar progressBar;
    protected String selectedDbId;
    /**
     * Grid position of the card last opened, set before launching an activity so onActivityResult
     * can find that card and onCreateView can scroll back to it.
     */
    protected int selectedDbPos;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Pixel box that a returned preview bitmap is scaled to fit.
     */
    private int previewWidth,previewHeight;

    //Favorites: cursors of my and shared databases, merged once both are loaded
    private Cursor fav_myDatabasesCursor, fav_sharedDatabasesCursor;
    /**
     * Never cleared, so once both loaders have reported, each later load from either one re-merges
     * with the other's last cursor.
     */
    private int favCursorsFetched;


    /**
     * The tab kind goes into the arguments bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static DbGridFragment newInstance(int dbType) {
        DbGridFragment dbGridPageFrag = new DbGridFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_DB_TYPE, dbType);
        dbGridPageFrag.setArguments(args);

        return dbGridPageFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance; otherwise getArguments returns null and this line
        // throws.
        dbType = getArguments().getInt(ARG_DB_TYPE);

        dbIdColumnIndex = 1;
        dbNameColumnIndex = 2;
        dbDescColumnIndex = 3;
        dbIsFavoriteColumnIndex = 4;

        dbsQueryProjection = new String[]{"_id", "dbID", "dbName", "remarks", "isFavorite"};
        createdTimeSortOrder = "createdTime DESC";

        //fetch databases cursor
        if(dbType==0) {
            Bundle bundle1 = new Bundle();
            bundle1.putString(ARG_DATABASES_TABLENAME, "MyDatabases");
            bundle1.putString(ARG_QUERY_SELECTION, "isFavorite=1");
            // Favorites needs two loaders, id 1 on MyDatabases and id 2 on SharedDatabases, both
            // limited to isFavorite=1; onLoadFinished waits for both.
            getLoaderManager().initLoader(1,bundle1,this);

            Bundle bundle2 = new Bundle();
            bundle2.putString(ARG_DATABASES_TABLENAME, "SharedDatabases");
            bundle2.putString(ARG_QUERY_SELECTION, "isFavorite=1");
            getLoaderManager().initLoader(2, bundle2, this);
        } else {
            // The loader id is the dbType itself. Ids cannot clash with another tab's because each
            // fragment has its own LoaderManager.
            String tableName = dbType == 1 ? "MyDatabases" : "SharedDatabases";
            Bundle bundle = new Bundle();
            bundle.putString(ARG_DATABASES_TABLENAME, tableName);
            getLoaderManager().initLoader(dbType, bundle, this);
        }

        //register broadcast
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // && binds tighter than ||, so this reads as (favorites tab and its action) or
                // (other tab and its action). A match starts a background refetch whose cursor
                // goes to onDatabasesCursorFetched.
                if(dbType==0 && ACTION_FAVORITE_UPDATE_IN_MY_OR_SHARED_DATABASES.equals(intent.getAction()) ||
                        dbType>0 && ACTION_FAVORITE_UPDATE_IN_FAVORITE_DATABASES.equals(intent.getAction()))
                    new DatabasesCursorFetchTask(DbGridFragment.this, null).execute();
            }
        };
        String actionName = dbType==0 ? ACTION_FAVORITE_UPDATE_IN_MY_OR_SHARED_DATABASES : ACTION_FAVORITE_UPDATE_IN_FAVORITE_DATABASES;
        // Uses the activity, so the activity must be attached here; onDestroy unregisters the
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(actionName));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.databases_gridview, container, false);
        gridView = (GridView) rootView.findViewById(R.id.dbgridview);
        // Built with whatever databasesCursor holds, often null; rows arrive later through
        // swapCursor in onLoadFinished.
        gridPageCursorAdapter = new DbGridCursorAdapter(getActivity(), R.layout.dbcard, databasesCursor, new String[]{}, new int[]{}, 0, this, dbType);
        gridView.setAdapter(gridPageCursorAdapter);

        //Progress circle
        if(databasesCursor == null) {
            // With no cursor yet, a centred spinner is added to the root; onLoadFinished hides it.
            progressBar = new ProgressBar(getActivity());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(lParams);
            progressBar.setVisibility(View.VISIBLE);
            rootView.addView(progressBar);
        } else {//set emptyview
            gridView.setEmptyView(getEmptyStateView(rootView));
        }

        // Scrolls back to the card opened last, position 0 on first creation.
        gridView.setSelection(selectedDbPos);

        return rootView;
    }

    @Override
    public void onDatabasesCursorFetched(Cursor databasesCursor) {
        // The task's cursor is closed without being shown; the grid's rows come only from the
        // loaders.
        if(databasesCursor != null)
            databasesCursor.close();
    }


    /**
     * Restarts the loaders with a dbName prefix filter, and null or empty text drops the filter.
     * In the favorites tab, "Q1's" gives isFavorite=1 AND dbName LIKE 'Q1''s%', where the doubled
     * quote keeps the text inside the SQL literal.
     */
    public void update(String searchText) {
        //Favorites: query both my and shared databases
        if(dbType==0) {
            String selection = "isFavorite=1";
            String sortOrder = null;
            if (searchText != null && searchText.length() > 0) {
                selection = selection + " AND dbName LIKE '" + searchText.replace("'", "''") + "%'";
                sortOrder = "dbName ASC";
            }

            Bundle bundle1 = new Bundle();
            bundle1.putString(ARG_DATABASES_TABLENAME, "MyDatabases");
            bundle1.putString(ARG_QUERY_SELECTION, selection);
            bundle1.putString(ARG_QUERY_SORTORDER, sortOrder);
            // restartLoader rather than initLoader, so the new selection replaces the one the
            // running loader was built with.
            getLoaderManager().restartLoader(1, bundle1, this);

            Bundle bundle2 = new Bundle();
            bundle2.putString(ARG_DATABASES_TABLENAME, "SharedDatabases");
            bundle2.putString(ARG_QUERY_SELECTION, selection);
            bundle2.putString(ARG_QUERY_SORTORDER, sortOrder);
            getLoaderManager().restartLoader(2, bundle2, this);

        } else {//my or shared databases
            String selection=null;
            String sortOrder=null;

            if(searchText!=null && searchText.length()>0) {
                selection = "dbName LIKE '" + searchText.replace("'", "''") + "%'";
                sortOrder = "dbName ASC";
            }

            Bundle bundle = new Bundle();
            bundle.putString(ARG_DATABASES_TABLENAME, dbType==1 ? "MyDatabases" : "SharedDatabases");
            bundle.putString(ARG_QUERY_SELECTION, selection);
            bundle.putString(ARG_QUERY_SORTORDER, sortOrder);
            getLoaderManager().restartLoader(dbType, bundle, this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read once the activity exists and used when scaling previews in
        // updateRecentViewInSelectedDbCard.
        previewWidth = getResources().getDimensionPixelSize(R.dimen.db_preview_width);
        previewHeight = getResources().getDimensionPixelSize(R.dimen.db_preview_height);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two launch paths return the view id and preview bytes under different extra keys;
        // only the presence of data is checked, not resultCode.
        if(requestCode==DatabasesViewPagerActivity.ACTIVITY_REQUESTCODE_DBEXPLORER) {
            if(data != null) {
                String recentViewId = data.getStringExtra("recentViewId");
                byte[] recentViewBitmap = data.getByteArrayExtra("recentViewBitmapByteArray");
                updateRecentViewInSelectedDbCard(recentViewId, recentViewBitmap);
            }
        } else if(requestCode==DatabasesViewPagerActivity.ACTIVITY_REQUESTCODE_DB_RECENTREPORT && data != null) {
            String recentViewId = data.getStringExtra("viewId");
            byte[] recentViewBitmap = data.getByteArrayExtra("preview");
            updateRecentViewInSelectedDbCard(recentViewId, recentViewBitmap);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        ((GridView) getView().findViewById(R.id.dbgridview)).setAdapter(null);
        // The grid's adapter is detached before its views go away; onCreateView builds a fresh
        // adapter next time.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter-reported cursor and removes the receiver registered in onCreate.
        if(databasesCursor != null)
            databasesCursor.close();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Writes the returned view's preview image and name into the card at selectedDbPos, but only
     * if that card is currently on screen.
     */
    private void updateRecentViewInSelectedDbCard(String recentViewId, byte[] recentViewBitmap) {

        GridView gridView = (GridView) getView().findViewById(R.id.dbgridview);
        gridView.getChildAt(selectedDbPos);
        int firstVisiblePos = gridView.getFirstVisiblePosition();
        gridView.getLastVisiblePosition();
        // Child indexes count from the first visible item: selectedDbPos 7 with first visible 4
        // gives child 3. A card scrolled out of view yields null and nothing is updated.
        View selectedDbCard = gridView.getChildAt(selectedDbPos-firstVisiblePos);

        if(selectedDbCard != null && recentViewId != null) {
            DbGridCursorAdapter.ViewHolder holder = (DbGridCursorAdapter.ViewHolder) selectedDbCard.getTag();

            //update recentview
            if (recentViewBitmap != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(recentViewBitmap, 0, recentViewBitmap.length);

                //resize bitmap
                Matrix m = new Matrix();
                // CENTER keeps the aspect ratio: a 400x300 image fitted into a 200x200 box scales
                // by 0.5, and the new bitmap is 200x150.
                m.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, previewWidth, previewHeight), Matrix.ScaleToFit.CENTER);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

                BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set.
                // For 200x150 the bounds are 2,2 to 196,146, a 194x144 image.
                bd.setBounds(2,2,bd.getIntrinsicWidth()-4,bd.getIntrinsicHeight()-4);
                holder.previewTextView.setBackgroundResource(R.drawable.db_previewtext_preview_background);
                // The text is cleared so only the image shows in the preview.
                holder.previewTextView.setText("");
                holder.previewTextView.setCompoundDrawables(bd,null,null,null);
            }

            TextView recentView = (TextView) selectedDbCard.findViewById(R.id.dbcard_recentview);

            //fetch View Name
            Uri viewTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();
            ContentResolver contentResolver = Constants.appContext.getContentResolver();
            Cursor recentViewCursor = contentResolver.query(viewTableUri, new String[]{"_id", "tableID", "tableName"}, "tableID=" + recentViewId, null, null);
            // With no matching row, the card keeps its old name and this call sets no tag or click
            // state.
            if(recentViewCursor!=null && recentViewCursor.moveToFirst()) {
                String recentViewName = recentViewCursor.getString(recentViewCursor.getColumnIndex("tableName"));
                recentView.setText(getString(R.string.recent_prefix) + " " + recentViewName);

                // The four entries record the recent view and its card; they are stored as the
                // preview's tag, and the preview is made clickable.
                HashMap<String, String> tagObject = new HashMap<>(4);
                tagObject.put("PreviewTagKey_RecentViewId", recentViewId);
                tagObject.put("PreviewTagKey_RecentViewName", recentViewName);
                tagObject.put("PreviewTagKey_DbId", holder.dbId);
                tagObject.put("PreviewTagKey_DbPos", String.valueOf(selectedDbPos));
                holder.previewTextView.setTag(tagObject);
                holder.previewTextView.setClickable(true);
            }
            // Closed whether or not a row matched.
            if(recentViewCursor != null)
                recentViewCursor.close();
        }

    }


    /**
     * Fills the layout's empty view with this tab's label and image. A dbType outside 0 to 2
     * leaves an empty label and a null image.
     */
    public View getEmptyStateView(View rootView) {
        View emptyView = rootView.findViewById(R.id.dbgrid_emptyview);

        String labelText = "";
        Bitmap bm = null;
        if(dbType==0) {
            labelText = getString(R.string.databases_no_favorites);
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.empty_favorites);
        } else if(dbType==1) {
            labelText = getString(R.string.databases_no_mydatabases);
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.empty_databases);
        } else if(dbType==2) {
            labelText = getString(R.string.databases_no_shared);
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.empty_shared_dbs);
        }

        TextView emptyViewTextView = (TextView) emptyView.findViewById(R.id.emptyView_textview);
        emptyViewTextView.setText(labelText);
        emptyViewTextView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bm), null, null);

        return emptyView;
    }

    @Override
    public void onDatabaseCursorChanged(Cursor cursor) {
        databasesCursor = cursor;

        String action = dbType==0 ? ACTION_FAVORITE_UPDATE_IN_FAVORITE_DATABASES : ACTION_FAVORITE_UPDATE_IN_MY_OR_SHARED_DATABASES;
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(action));
    }

    @Override
    public void onDatabaseCursorEmptied() {

    }

    @Override
    public void onRecentViewClicked(String recentViewId, String recentViewName, String dbId, int dbPos) {

        //fetch and show the latest viewed view of the database instead of the passed recentViewId
        Uri viewTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();
        String[] dbRecentViewQueryProjection = new String[]{"_id", "tableID", "tableName", "tableSubtype", "remarks"};
        // LIMIT 1 is appended to the sort order so only the newest row comes back.
        String dbRecentViewQuerySortOrder = "viewedTime DESC LIMIT 1";
        Cursor recentViewCursor = Constants.appContext.getContentResolver().query(viewTableUri, dbRecentViewQueryProjection, "dbID="+dbId+" AND viewedTime>0", null, dbRecentViewQuerySortOrder);
        if (recentViewCursor != null && recentViewCursor.moveToFirst()) {
            String _recentViewId = recentViewCursor.getString(recentViewCursor.getColumnIndex("tableID"));
            String _recentViewName = recentViewCursor.getString(recentViewCursor.getColumnIndex("tableName"));
            String _recentViewDesc = recentViewCursor.getString(recentViewCursor.getColumnIndex("remarks"));
            int _recentViewSubtype = recentViewCursor.getInt(recentViewCursor.getColumnIndex("tableSubtype"));

            Intent intent = new Intent(null, null, getActivity(), ReportActivity.class);
            intent.putExtra("viewId", _recentViewId);
            intent.putExtra("viewName", _recentViewName);
            intent.putExtra("viewDesc", _recentViewDesc);
            intent.putExtra("tableSubtype", _recentViewSubtype);
            intent.putExtra("dbId", dbId);
            startActivityForResult(intent, DatabasesViewPagerActivity.ACTIVITY_REQUESTCODE_DB_RECENTREPORT);

            // Set only when a view was launched, so the result updates the right card.
            this.selectedDbPos = dbPos;//Setting Selected position
        }
        if (recentViewCursor != null)
            recentViewCursor.close();
    }

    @Override
    public void onDbCardClicked(String dbId, String dbName, String dbDesc, int position) {

        Intent intent = new Intent(null,null, getActivity(), DbExplorerActivity.class);
        intent.putExtra(INTENTPARAM_DBID, dbId);
        intent.putExtra(INTENTPARAM_DBNAME, dbName);
        intent.putExtra(INTENTPARAM_DBDESC, dbDesc);

        this.selectedDbPos = position;
        startActivityForResult(intent, DatabasesViewPagerActivity.ACTIVITY_REQUESTCODE_DBEXPLORER);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri databasesTableUri = null;
        String querySelection = null;

        if(args!=null) {
            String tableName = args.getString(ARG_DATABASES_TABLENAME);
            databasesTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath(tableName).build();

            String selection = args.getString(ARG_QUERY_SELECTION);
            if(selection != null)
                querySelection = selection;
        }

        CursorLoader cursorLoader = new CursorLoader(getActivity(), databasesTableUri, dbsQueryProjection, querySelection, null, createdTimeSortOrder);

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = data;
        // Favorites returns early until both loaders have reported, then shows a MergeCursor with
        // my databases before shared ones.
        if(dbType==0) {
            //bit flags: 0x01 my databases loaded, 0x10 shared databases loaded
            if(loader.getId()==1) {
                fav_myDatabasesCursor = data;
                favCursorsFetched = favCursorsFetched | 0x01;
            }
            else {
                fav_sharedDatabasesCursor = data;
                favCursorsFetched = favCursorsFetched | 0x10;
            }
            if(favCursorsFetched == 0x11) {
                Cursor[] mergeCursors = new Cursor[]{fav_myDatabasesCursor, fav_sharedDatabasesCursor};
                cursor = new MergeCursor(mergeCursors);
            } else {
                return;
            }
        }

        if(progressBar != null)
            progressBar.setVisibility(View.GONE);

        // swapCursor leaves the old cursor open, because the loaders own the cursors they deliver.
        gridPageCursorAdapter.swapCursor(cursor);

        //Empty state
        if(data == null || data.getCount() == 0) {
            if(gridView != null)
                gridView.setEmptyView(getEmptyStateView(getView()));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is about to be closed, so the adapter must let go of it.
        gridPageCursorAdapter.swapCursor(null);
    }




    /**
     * As an inner class it reads the fragment's dbType, projection and sort order, and it writes
     * dbsTableUri. The query runs on a worker thread and the callback runs back on the main
     * thread.
     */
    class DatabasesCursorFetchTask extends AsyncTask<Object, Object, Cursor> {

        private DatabasesCursorFetchCallback callback;
        private String searchSelection;

        public DatabasesCursorFetchTask(DatabasesCursorFetchCallback callback, String searchSelection) {
            this.callback = callback;

            // Null or empty search leaves searchSelection null, which queries without a filter.
            if(searchSelection != null && searchSelection.length()!=0) {//if string is not null or empty
                this.searchSelection = "dbName LIKE '" + searchSelection.replace("'", "''") + "%'";
            }
        }

        @Override
        protected Cursor doInBackground(Object... params) {
            return fetchDatabasesCursor();
        }

        @Override
        protected void onPostExecute(Cursor resultCursor) {
            if(callback != null)
                callback.onDatabasesCursorFetched(resultCursor);
        }


        private Cursor fetchDatabasesCursor() {
            ContentResolver contentResolver = Constants.appContext.getContentResolver();
            Cursor cursor;
            // With search "Sales", the selection becomes isFavorite=1 AND dbName LIKE 'Sales%',
            // run on both tables and merged with my databases first.
            if (dbType == 0) {//favorites from my databases + shared databases

                String selection=null;
                if(this.searchSelection != null) {
                    selection = "isFavorite=1 AND " + this.searchSelection;
                } else
                    selection = "isFavorite=1";

                Uri myDbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("MyDatabases").build();
                Cursor myDbsCursor = contentResolver.query(myDbsTableUri, dbsQueryProjection, selection, null, createdTimeSortOrder);

                Uri sharedDbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("SharedDatabases").build();
                Cursor sharedDbsCursor = contentResolver.query(sharedDbsTableUri, dbsQueryProjection, selection, null, createdTimeSortOrder);

                Cursor[] mergeCursors = new Cursor[]{myDbsCursor, sharedDbsCursor};
                cursor = new MergeCursor(mergeCursors);

            } else {//myDatabases or sharedDatabases
                // As in onCreate, any dbType other than 1 means SharedDatabases.
                String tableName = dbType == 1 ? "MyDatabases" : "SharedDatabases";

                dbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath(tableName).build();
                cursor = contentResolver.query(dbsTableUri, dbsQueryProjection, searchSelection, null, createdTimeSortOrder);
            }
            return cursor;
        }
    }
}
