package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Data-access helper over the app's content provider for workspaces, folders, views, dashboards
 * and related tables. Most writes are sent as ContentProviderOperation batches.
 */
public class CursorUtil{

    public static CursorUtil instance;
    /**
     * The resolver is read once, when the object is built, so AppGlobal.appGlobalInstance must
     * exist before any CursorUtil is created.
     */
    private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();

    /**
     * Replaces the favourite flags with the given list. Stored favourites absent from the list are
     * cleared first. With an empty list, the flag is also cleared on the getAllViewList(1)
     * results. Otherwise each incoming favourite is flagged, and getAllViewList(0) entries absent
     * from the list are cleared. Membership uses ReportViewModel.equals.
     */
    public void insertFavorites(List<ReportViewModel> favorites) {
        List<ReportViewModel> dbFavorites = getFavoriteViews(0, 0, true);
        for (int i = 0; i < dbFavorites.size(); i++) {
            if (!favorites.contains(dbFavorites.get(i))) {
                updateFavoriteStatus(dbFavorites.get(i), 0, "report");
            }
        }
        if(favorites.size() == 0){
            List<ReportViewModel> views = getAllViewList(1);
            List<ReportViewModel> favoriteDBs = getAllViewList(1);
            for(int i =0 ;i < views.size(); i++){
                updateFavoriteStatus(views.get(i), 0, "report");
            }
            for(int i =0 ;i < favoriteDBs.size(); i++){
                updateFavoriteStatus(favoriteDBs.get(i), 0, "report");
            }
        }else {
            for (int i = 0; i < favorites.size(); i++) {
                // Both known cases set the flag to 1. Only an id found neither among dashboards
                // nor views gets a new row.
                if (isViewExistAsDashboards(favorites.get(i).getId())) {
                    updateFavoriteStatus(favorites.get(i), 1, "report");
                } else if (isViewExist(favorites.get(i).getId())) {
                    updateFavoriteStatus(favorites.get(i), 1, "report");
                } else {
                    insertViewSingle(favorites.get(i));
                }
            }
            List<ReportViewModel> dbViews = getAllViewList(0);
            List<ReportViewModel> favoriteDBs = getAllViewList(0);
            List<ReportViewModel> removeFavorites = new ArrayList<>();
            for (int j = 0; j < dbViews.size(); j++) {
                if (!favorites.contains(dbViews.get(j))) {
                    updateFavoriteStatus(dbViews.get(j), 0, "report");
                }
            }

            for (int p = 0; p < favoriteDBs.size(); p++) {
                if (!favorites.contains(favoriteDBs.get(p)))
                    updateFavoriteStatus(favoriteDBs.get(p), 0, "report");
            }
        }
    }

    /**
     * Merges the incoming favourites with the stored ones. A null list changes nothing. An empty
     * list clears the flag on every stored favourite. Otherwise, an item both stored and incoming
     * is updated with the incoming isFav, an incoming-only item is inserted, and a stored-only
     * item gets flag 0. Example: stored {A, B, C}, incoming {A, D} gives A updated, D inserted,
     * and B and C cleared. Membership uses ReportViewModel.equals.
     */
    public void insertFavoritesForSync(List<ReportViewModel> favorites){
        List<ReportViewModel> updateFavorites = new ArrayList<>();
        List<ReportViewModel> newFavorites = new ArrayList<>();
        if(favorites !=null){
            List<ReportViewModel> dbFavorites = getFavoriteViews(0, 0, true);
            if(favorites.size() > 0){
                for(int i =0;i<favorites.size();i++){
                    if(dbFavorites.contains(favorites.get(i))){
                        updateFavorites.add(favorites.get(i));
                        // Removing each match leaves dbFavorites holding exactly the favourites
                        // absent from the incoming list. If favorites lists a stored item twice
                        // and it is stored once, the second copy is not found and takes the insert
                        // branch.
                        dbFavorites.remove(favorites.get(i));
                        updateExisting(favorites.get(i));
                    }else{
                        newFavorites.add(favorites.get(i));
                        newFavorites(favorites.get(i));
                    }
                }
                if(dbFavorites.size() >0){
                    for(int j =0;j<dbFavorites.size();j++){
                        removeFav(dbFavorites.get(j));
                    }
                }
            }else{
                for(int k =0;k< dbFavorites.size(); k++){
                    removeFav(dbFavorites.get(k));
                }
            }
        }
    }

    private void updateExisting(ReportViewModel favorite){
        updateFavoriteStatus(favorite, favorite.isFav(), "report");
    }

    private void newFavorites(ReportViewModel favorite){
        insertViewSingle(favorite);
    }

    private void removeFav(ReportViewModel favorite){
        updateFavoriteStatus(favorite, 0, "report");
    }

    /**
     * True when at least one views row has this tableID. A null cursor counts as absent. The three
     * checks below follow the same rule.
     */
    public boolean isViewExist(String viewId) {
        Cursor c = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    public boolean isDatabaseExist(String dbId) {
        Cursor c = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{dbId}, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    public boolean isViewExistAsDashboards(String viewId) {
        Cursor c = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    public boolean isSampleExist(){
        Cursor c = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null,null, null, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }


    /**
     * This is insert-only, with no check for rows already present. The time goes to
     * lastAccessedTime, not to viewedTime as in insertViews.
     */
    public void insertViewsRecent(List<ReportViewModel> viewsList) {
        Uri contentUri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            ReportViewModel view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
            builder.withValue("dbID", view.getDbId());
            builder.withValue("dbName", view.getDbName());
            builder.withValue("tableID", view.getId());
            builder.withValue("tableName", view.getName());
            builder.withValue("tableType", view.getReportTye());
            builder.withValue("tableSubtype", view.getSubType());
            builder.withValue("remarks", view.getDescription());
            builder.withValue("parentViewID", view.getParentViewId());
            builder.withValue("folderID", view.getReportfolderId());
            builder.withValue("isShared", view.isShared());
            builder.withValue("isFavorite", view.isFav());
            builder.withValue("lastAccessedTime", view.getViewedTime());
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    public void insertViews(List<ReportViewModel> viewsList) {
        Uri contentUri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            ReportViewModel view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
            builder.withValue("dbID", view.getDbId());
            builder.withValue("dbName", view.getDbName());
            builder.withValue("tableID", view.getId());
            builder.withValue("tableName", view.getName());
            builder.withValue("tableType", view.getReportTye());
            builder.withValue("tableSubtype", view.getSubType());
            builder.withValue("remarks", view.getDescription());
            builder.withValue("parentViewID", view.getParentViewId());
            builder.withValue("folderID", view.getReportfolderId());
            builder.withValue("isShared", view.isShared());
            builder.withValue("isFavorite", view.isFav());
            builder.withValue("viewedTime", view.getViewedTime());
            builder.withValue("lastModifiedTime", view.getLastModifiedTime());
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    // Views whose folder id is not purely numeric are moved into the orphan folder 1010.
    private void handleNullFolderId(List<ReportViewModel> viewsList, String dbId){
        if(viewsList != null && viewsList.size() > 0){
            String name = "";
            for(int i =0;i<viewsList.size(); i++){
                if(!TextUtils.isEmpty(viewsList.get(i).getReportfolderId())){
                    // Stripping the digits leaves text only for a non-numeric id. "42" becomes ""
                    // and the view keeps its folder, while "f42" becomes "f" and the view moves to
                    // folder 1010.
                    name = viewsList.get(i).getReportfolderId().replaceAll("[0-9]","");
                }
                if(!TextUtils.isEmpty(name)){
                    // The folder row is created once per workspace, on the first view that needs
                    // it. The call goes through the static instance, so that must already be set.
                    if(!nullFolderExist(dbId)){
                        instance.insertFolder(1010, dbId);
                    }
                    viewsList.get(i).setFolderId(String.valueOf(1010));
                }
            }
        }
    }

    private boolean nullFolderExist(String dbId){
        Cursor cursor = mResolver.query(ZReportsContentProvider.FOLDERS_URI, null, "folderID =? AND dbID =? ", new String[]{String.valueOf(1010),dbId}, null);
        // A successful moveToFirst already implies a non-zero count.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Refreshes the views of one workspace from the server list. The order matters: folder ids are
     * normalised, the current favourites are read, then every view of the workspace is dropped and
     * the new list is inserted. If favourites were read after dropViews, none would be found and
     * every favourite flag would be lost. A null or empty list still drops all stored views of the
     * workspace. Folder ids and favourite flags are changed on the caller's objects.
     */
    public void insertReportView(List<ReportViewModel> viewsList, String dbId) {
        handleNullFolderId(viewsList, dbId);
        // This must run before dropViews below, because it holds the only record of which views
        // were favourites.
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID =? AND isFavorite =? ", new String[]{dbId,String.valueOf(1)}, null);
        List<ReportViewModel> list = ConversionUtil.instance.toViews(cursor);
        dropViews(dbId);
        if (list != null && list.size() > 0) {
            if (viewsList != null && viewsList.size() > 0) {
                // Keep the favourite flag of views that were favourites before the refresh
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < viewsList.size(); j++) {
                        // Ids are compared with equals. A former favourite missing from the new
                        // list is not re-created. Example: stored favourites {A}, incoming {A, B}
                        // gives A inserted with isFav 1 and B with its own flag.
                        if (list.get(i).getId().equals(viewsList.get(j).getId())) {
                            viewsList.get(j).setIsFav(1);
                        }
                    }
                }
                if (viewsList.size() > 0) {
                    insertViews(ConversionUtil.instance.getViewsWithDbInfo(viewsList, dbId, false));
                }
            }
        } else {
            if (viewsList != null && viewsList.size() > 0) {
                insertViews(ConversionUtil.instance.getViewsWithDbInfo(viewsList, dbId, false));
            }
        }
    }

    /**
     * This writes lastAccessedTime, the column insertViewsRecent fills, while insertViews and
     * updateView use viewedTime. isFavorite and the other columns keep their stored values.
     */
    public void upDateViewedTime(List<ReportViewModel> viewsList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            ReportViewModel view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
            builder.withValue("isShared", view.isShared());
            builder.withValue("lastAccessedTime", view.getViewedTime());
            builder.withSelection("tableID = ?", new String[]{String.valueOf(view.getId())});
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    /**
     * isFavorite, isShared and lastAccessedTime are not written, so a metadata refresh keeps those
     * flags.
     */
    public void updateView(List<ReportViewModel> view) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < view.size(); i++) {
            ReportViewModel viewlist = view.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
            builder.withValue("dbID", viewlist.getDbId());
            builder.withValue("dbName", viewlist.getDbName());
            builder.withValue("tableName", viewlist.getName());
            builder.withValue("tableType", viewlist.getReportTye());
            builder.withValue("tableSubtype", viewlist.getSubType());
            builder.withValue("remarks", viewlist.getDescription());
            builder.withValue("parentViewID", viewlist.getParentViewId());
            builder.withValue("folderID", viewlist.getReportfolderId());
            builder.withValue("viewedTime", viewlist.getViewedTime());
            builder.withSelection("tableID = ?", new String[]{String.valueOf(viewlist.getId())});
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    // Updates views that already exist, inserts the new ones and deletes stored views missing from the list.
    public void insertViews(ArrayList<View> viewsList, String dbId) {
        List<String> existViews = new ArrayList<>();
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID =?", new String[]{dbId}, null);
        // An empty result leaves existViews empty, so every incoming view is inserted.
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                existViews.add(cursor.getString(cursor.getColumnIndex("tableID")));
                cursor.moveToNext();
            }
        }
        ArrayList<View> newviewsList = new ArrayList<>();
        if(existViews.size() > 0) {
            for (int i = 0; i < viewsList.size(); i++) {
                if (existViews.contains(viewsList.get(i).getTableId())) {
                    updateSingleView(viewsList.get(i), dbId);
                    // Removing the matched id leaves existViews holding only the stored views
                    // absent from the incoming list, which are deleted below.
                    existViews.remove(viewsList.get(i).getTableId());
                } else {
                    newviewsList.add(viewsList.get(i));
                }
            }
            insertAllViews(newviewsList, dbId);
        }else{
            insertAllViews(viewsList, dbId);
        }

        if(existViews.size() > 0) {
            for (int j = 0; j < existViews.size(); j++) {
                deleteSingleViews(existViews.get(j));
            }
        }
    }


    /**
     * The selection is tableID alone, so every row with this id is deleted, whatever its dbID.
     */
    public void deleteSingleViews(String viewID) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.VIEWS_URI);
        builder.withSelection("tableID = ?", new String[]{String.valueOf(viewID)});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }

    public void deleteWorkspaceViews(String workspaceId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.VIEWS_URI);
        builder.withSelection("dbID = ?", new String[]{String.valueOf(workspaceId)});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }

    public void deleteWorkpaceFolder(String workspaceId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.FOLDERS_URI);
        builder.withSelection("dbID = ?", new String[]{String.valueOf(workspaceId)});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }


    private void insertAllViews(ArrayList<View> viewsList, String dbId) {
        Uri contentUri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            View view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
            builder.withValue("dbID", dbId);
            builder.withValue("tableID", view.getTableId());
            builder.withValue("tableName", view.getTableName());
            builder.withValue("tableType", view.getTableType());
            builder.withValue("tableSubtype", view.getTableSubtype());
            builder.withValue("remarks", view.getRemarks());
            builder.withValue("parentViewID", view.getParentViewID());
            builder.withValue("folderID", view.getFolderID());
            builder.withValue("isFavorite", view.isFav());
            builder.withValue("viewedTime", view.getViewedTime());
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    /**
     * The selection is tableID alone, so every row with this id is updated, and its dbID is
     * overwritten with the given one.
     */
    public void updateSingleView(View viewlist, String dbId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
        builder.withValue("dbID", dbId);
        builder.withValue("tableName", viewlist.getTableName());
        builder.withValue("tableType", viewlist.getTableType());
        builder.withValue("tableSubtype", viewlist.getTableSubtype());
        builder.withValue("remarks", viewlist.getRemarks());
        builder.withValue("parentViewID", viewlist.getParentViewID());
        builder.withValue("folderID", viewlist.getFolderID());
        builder.withValue("isFavorite", viewlist.isFav());
        builder.withValue("viewedTime", viewlist.getViewedTime());
        builder.withSelection("tableID = ?", new String[]{String.valueOf(viewlist.getTableId())});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }

    // Stores the snapshot info on both the view row and the dashboard row with this id.
    public void updateSnapShopInfo(String id,String snaptimeStamp,String dfsId){
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = null;
        builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
        builder.withValue("snapshotOn", snaptimeStamp);
        builder.withValue("viewSnapshotDFSId", dfsId);
        builder.withSelection("tableID = ?", new String[]{String.valueOf(id)});
        operations.add(builder.build());
        // The view row and the dashboard row are written in two separate batches, so the pair is
        // not one atomic change. Either update may match no row.
        applyBatch(mResolver,operations);
        ArrayList<ContentProviderOperation> opDashboard = new ArrayList<>();
        ContentProviderOperation.Builder builder4 = null;
        builder4 = ContentProviderOperation.newUpdate(ZReportsContentProvider.DASHBOARD_URI);
        builder4.withValue("snapshotOn", snaptimeStamp);
        builder4.withValue("viewSnapshotDFSId", dfsId);
        builder4.withSelection("viewId = ?", new String[]{String.valueOf(id)});
        opDashboard.add(builder4.build());
        applyBatch(mResolver,opDashboard);
    }

    // Falls back to subtype 7 when the id is only found among dashboards.
    public int getViewSubType(String viewId) {
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getInt(cursor.getColumnIndex("tableSubtype"));
        }else{
            Cursor cursor1 = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
            if (cursor1 != null && cursor1.moveToFirst()) {
                return 7;
            }
        }
        // Returned when the id is in neither table.
        return 0;
    }

    /**
     * Dashboards are checked before views, the reverse of getViewSubType. Returns "" when neither
     * table has the id, and null when the stored snapshotOn is NULL.
     */
    public String getViewSnapShotTime(String viewId) {
        Cursor cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex("snapshotOn"));
        }else{
            Cursor cursor1 = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
            if (cursor1 != null && cursor1.moveToFirst())
                return cursor1.getString(cursor1.getColumnIndex("snapshotOn"));
        }
        return "";
    }

    public void dropDashboard() {
        delete(ZReportsContentProvider.DASHBOARD_URI, null, null);
    }

    /**
     * true deletes the user's own workspaces (dbIsShared 0), and false deletes the shared ones
     * (1).
     */
    public void dropDBs(boolean isMyDbs) {
        delete(ZReportsContentProvider.MY_DBS_URI, "dbIsShared=?",
                new String[]{isMyDbs ? String.valueOf(0) : String.valueOf(1)});
    }

    /**
     * isMyDbs is not used. Every workspace row is deleted, shared or not.
     */
    public void dropAllWorkspace(boolean isMyDbs) {
        mResolver.delete(ZReportsContentProvider.MY_DBS_URI, null, null);
    }

    public void dropFolders(String dbId) {
        delete(ZReportsContentProvider.FOLDERS_URI, "dbID=?", new String[]{dbId});
    }

    public void dropViews(String dbId) {
        delete(ZReportsContentProvider.VIEWS_URI, "dbID=?", new String[]{dbId});
    }

    public void sampleWorkspace() {
        delete(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, null);
    }

    public void sampleViews() {
        delete(ZReportsContentProvider.SAMPLE_VIEW_URI, null, null);
    }

    public void dropViewsAll() {
        delete(ZReportsContentProvider.VIEWS_URI, null, null);
    }

    public void notifyURI(Uri uri) {
        mResolver.notifyChange(uri, null);
    }

    /**
     * Newest workspaces come first. The caller owns the returned cursor and must close it.
     */
    public Cursor getMyDBsCursor() {
        return mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbIsShared =? ",
                new String[]{String.valueOf(0)}, "createdTime DESC");
    }

    public Cursor getSharedDBsCursor() {
        return mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbIsShared =? ",
                new String[]{String.valueOf(1)}, "createdTime DESC");
    }

    public Cursor getSharedDBCursor() {
        return mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, null, null, "createdTime DESC");
    }

    public void insertSearchSuggestion(String searchStr, String dbId, String searchTime) {
        ContentValues values = new ContentValues();
        values.put("dbID", dbId);
        values.put("searchStr", searchStr);
        values.put("searchTime", searchTime);
        mResolver.insert(ZReportsContentProvider.SEARCH_SUGGESTION_URI, values);
    }

    public void clearOldUserData() {
        mResolver.delete(ZReportsContentProvider.MY_DBS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.FOLDERS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.VIEWS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.SEARCH_SUGGESTION_URI, null, null);
        mResolver.delete(ZReportsContentProvider.DASHBOARD_URI, null, null);
        mResolver.delete(ZReportsContentProvider.CONTACTS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.SAMPLE_VIEW_URI, null, null);
        mResolver.delete(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, null);
        mResolver.delete(ZReportsContentProvider.CONTACTS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.NOTIFICATION_URI, null, null);
        mResolver.delete(ZReportsContentProvider.DRAFT_URI, null, null);
        mResolver.delete(ZReportsContentProvider.COLLABORATORS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.COMMENTS_LIKE_URI, null, null);
        mResolver.delete(ZReportsContentProvider.COMMENTS_URI, null, null);
    }

    public Cursor getFavoritesDBsCursor(boolean isMyDbs) {
        // This uses the same mapping as dropDBs: isMyDbs true selects dbIsShared 0. Only the dbID
        // column is returned.
        String[] selectionArgs = {String.valueOf(1), String.valueOf(!isMyDbs ? 1 : 0)};
        return mResolver.query(ZReportsContentProvider.MY_DBS_URI, new String[]{"dbID"},
                "isFavorite=? AND dbIsShared =? ", selectionArgs, null);
    }

    public Cursor getFavortiesViewsCursor(String dbId) {
        String[] selectionArgs = {String.valueOf(1), dbId};
        // dbId is used as a LIKE pattern, so a % or _ in it acts as a wildcard, and SQLite LIKE
        // ignores ASCII case.
        return mResolver.query(ZReportsContentProvider.VIEWS_URI, new String[]{"tableID"},
                "isFavorite= ? AND dbID like ? ", selectionArgs, null);
    }
}
