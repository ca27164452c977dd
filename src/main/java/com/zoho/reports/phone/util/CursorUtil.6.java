package com.zoho.reports.phone.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MergeCursor;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import java.util.ArrayList;
import java.util.List;

// Query helpers that read and update favorite flags and list views and dashboards from the
// content provider and local database.
public class CursorUtil {
    /**
     * The field initializer reads AppGlobal.appGlobalInstance, so constructing this class before
     * that instance is set throws NullPointerException.
     */
    private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();
    
    public boolean updateFavoriteStatus(String id, int favoriteValue, String favoriteType) {


        // "database" ids go to the database-favorite update. Any other type is tried against both
        // Views (by tableID) and Dashboards (by viewId), so an id found in both tables gets the
        // new flag in both.
        if (favoriteType.equals("database"))
            updateDbFavorite(id, favoriteValue);
        else {
            // View or Dashboard
            Cursor viewCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{id}, null);
            // The row is looked up first so the update is issued only when a matching view exists.
            if (viewCursor != null && viewCursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("isFavorite", favoriteValue);

                mResolver.update(ZReportsContentProvider.VIEWS_URI, values, "tableID =? ", new String[]{id});
                viewCursor.close();
            }
            Cursor cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("isFavorite", favoriteValue);

                mResolver.update(ZReportsContentProvider.DASHBOARD_URI, values, "viewId =? ", new String[]{id});
                cursor.close();
            }
        }
        // Returns true whether or not any row matched.
        return true;
    }

    public List<ReportViewModel> getCursor(String dbid, String[] folderid,String sort) {

        List<ReportViewModel> sqliteViewList = new ArrayList<>();

        // dbid is passed as the selection clause and folderid as its bound arguments. Callers must
        // therefore supply a full WHERE fragment with one ? per array element.
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, dbid, folderid, sort);
        if (cursor != null && cursor.moveToFirst()) {
            // The row count is taken after moveToFirst. Each pass builds from the current row and
            // then advances, giving exactly getCount items.
            for (int i = 0; i < cursor.getCount(); i++) {

                // tableSubtype and isFavorite go through Integer.parseInt, so a null or
                // non-numeric value in either column throws NumberFormatException and ends the
                // whole read.
                ReportViewModel sqliteViewModel = new ReportViewModel(

                        cursor.getString(cursor.getColumnIndex("tableID")),
                        cursor.getString(cursor.getColumnIndex("tableName")),
                        cursor.getString(cursor.getColumnIndex("tableType")),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("tableSubtype"))),
                        cursor.getString(cursor.getColumnIndex("dbID")),
                        cursor.getString(cursor.getColumnIndex("folderID")),
                        cursor.getString(cursor.getColumnIndex("parentViewID")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("isFavorite"))),
                        cursor.getString(cursor.getColumnIndex("viewedTime")));

                sqliteViewList.add(sqliteViewModel);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return sqliteViewList;
    }

    // itemType 1 lists databases holding dashboards, any other value databases holding favorite views;
    // filterType picks all (0), my (1), shared (2) or favorite (3) databases

    public List<ReportViewModel> getFilteredViews(int itemType, int filterType) {
        // Only the cursors the chosen filter needs are opened, and the rest stay null and are
        // skipped by the null checks below. A filterType outside 0 to 3 opens none and yields an
        // empty list.
        Cursor myCursor = null, shared = null, both = null;
        List<ReportViewModel> dbList;

        switch (itemType) {
            case 1:

                dbList = new ArrayList<>();
                switch (filterType) {
                    case 0:
                        myCursor = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN MyDatabases where Dashboards.dbID = MyDatabases.dbID");
                        shared = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN SharedDatabases where Dashboards.dbID = SharedDatabases.dbID");
                        // MergeCursor returns every row of myCursor before any row of shared, so
                        // "my" databases lead the list. DISTINCT applies per query, so a dbID
                        // present in both MyDatabases and SharedDatabases appears twice.
                        both = new MergeCursor(new Cursor[]{myCursor, shared});
                        break;

                    case 1:
                        myCursor = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN MyDatabases where Dashboards.dbID = MyDatabases.dbID");
                        break;

                    case 2:
                        shared = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN SharedDatabases where Dashboards.dbID = SharedDatabases.dbID");
                        break;

                    case 3:
                        myCursor = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN MyDatabases where Dashboards.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ");
                        shared = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN SharedDatabases where Dashboards.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ");
                        both = new MergeCursor(new Cursor[]{myCursor, shared});
                        break;
                }
                // Filters 0 and 3 read the merged cursor, filter 2 reads shared alone, and filter
                // 1 falls through to the last branch, which reads myCursor.
                if (filterType == 0 || filterType == 3) {
                    if (both != null && both.moveToFirst()) {
                        for (int i = 0; i < both.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(both.getString(both.getColumnIndex("dbID")));
                            databaseTableListModel.setName(both.getString(both.getColumnIndex("dbName")));
                           
                        
                            // The shared flag comes from the dashboard's viewType text, not from
                            // which database table matched the join.
                            databaseTableListModel.setShared(both.getString(both.getColumnIndex("viewType")).equals("SHAREDDASHBOARDS"));
                            dbList.add(databaseTableListModel);
                            both.moveToNext();
                        }
                        AppUtil.closeCuror(both);
                    }

                } else if (filterType == 2) {
                    if (shared != null && shared.moveToFirst()) {
                        for (int i = 0; i < shared.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(shared.getString(shared.getColumnIndex("dbID")));
                            databaseTableListModel.setName(shared.getString(shared.getColumnIndex("dbName")));
                            databaseTableListModel.setShared(shared.getString(shared.getColumnIndex("viewType")).equals("SHAREDDASHBOARDS"));
                            dbList.add(databaseTableListModel);
                            shared.moveToNext();
                        }
                        AppUtil.closeCuror(shared);
                    }
                } else {
                    if (myCursor != null && myCursor.moveToFirst()) {
                        for (int i = 0; i < myCursor.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(myCursor.getString(myCursor.getColumnIndex("dbID")));
                            databaseTableListModel.setName(myCursor.getString(myCursor.getColumnIndex("dbName")));
                           
                            databaseTableListModel.setShared(myCursor.getString(myCursor.getColumnIndex("viewType")).equals("SHAREDDASHBOARDS"));
                            dbList.add(databaseTableListModel);
                            myCursor.moveToNext();
                        }
                        AppUtil.closeCuror(myCursor);
                    }

                }
                break;
            default:
                dbList = new ArrayList<>();
                switch (filterType) {
                    // Filters 0 and 3 run the same pair of queries. A database is listed only if
                    // it is itself a favorite and holds at least one favorite view.
                    case 0:
                        myCursor = executeQuery("SELECT DISTINCT MyDatabases.dbID , MyDatabases.dbName from MyDatabases JOIN Views where MyDatabases.isFavorite = 1 AND MyDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        shared = executeQuery("SELECT DISTINCT SharedDatabases.dbID , SharedDatabases.dbName from SharedDatabases JOIN Views where SharedDatabases.isFavorite = 1 AND SharedDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        break;
                    case 2:
                        // read through the single-cursor path below
                        myCursor = executeQuery("SELECT DISTINCT SharedDatabases.dbID , SharedDatabases.dbName from SharedDatabases JOIN Views where Views.isFavorite = 1 AND SharedDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        break;
                    case 1:
                        myCursor = executeQuery("SELECT DISTINCT MyDatabases.dbID , MyDatabases.dbName from MyDatabases JOIN Views where Views.isFavorite = 1 AND MyDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        break;
                    case 3:
                        myCursor = executeQuery("SELECT DISTINCT MyDatabases.dbID , MyDatabases.dbName from MyDatabases JOIN Views where MyDatabases.isFavorite = 1 AND MyDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        shared = executeQuery("SELECT DISTINCT SharedDatabases.dbID , SharedDatabases.dbName from SharedDatabases JOIN Views where SharedDatabases.isFavorite = 1 AND SharedDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");

                }
                // Rows from MyDatabases are flagged not shared and rows from SharedDatabases
                // shared, and my databases are listed first.
                if (filterType == 0 || filterType == 3) {
                    if (myCursor != null && myCursor.moveToFirst()) {
                        for (int i = 0; i < myCursor.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(myCursor.getString(myCursor.getColumnIndex("dbID")));
                            databaseTableListModel.setName(myCursor.getString(myCursor.getColumnIndex("dbName")));
                            databaseTableListModel.setShared(false);
                            dbList.add(databaseTableListModel);
                            myCursor.moveToNext();
                        }
                        AppUtil.closeCuror(myCursor);
                    }
                    if (shared != null && shared.moveToFirst()) {
                        for (int i = 0; i < shared.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(shared.getString(shared.getColumnIndex("dbID")));
                            databaseTableListModel.setName(shared.getString(shared.getColumnIndex("dbName")));
                            databaseTableListModel.setShared(true);
                            dbList.add(databaseTableListModel);
                            shared.moveToNext();
                        }
                        AppUtil.closeCuror(shared);
                    }
                } else {
                    if (myCursor != null && myCursor.moveToFirst()) {
                        for (int i = 0; i < myCursor.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(myCursor.getString(myCursor.getColumnIndex("dbID")));
                            databaseTableListModel.setName(myCursor.getString(myCursor.getColumnIndex("dbName")));
                            dbList.add(databaseTableListModel);
                            myCursor.moveToNext();
                        }
                        AppUtil.closeCuror(myCursor);
                    }

                }
                break;

        }
        return dbList;
    }

    /**
     * dbId "0" to "3" select a scope rather than a real database id. "0" lists all favorite views
     * and dashboards. "1" and "2" list the views and dashboards of favorite databases from
     * MyDatabases or SharedDatabases. "3" merges those two. Any other value is bound as a dbID and
     * lists that database's favorites. Views always come before dashboards in the result.
     */
    public List<ReportViewModel> getFavoritesByDbId(String dbId, int orderType, boolean ascending) {

        Cursor dashboardCursor = null, viewCursor = null;
        List<ReportViewModel> itemList = new ArrayList<>();
        List<String> viewIdList = new ArrayList<>();

        String orderColumn = "", dashboardOrderColumn = "";
        String order;
        String dashboardOrder;
        String viewOrder;
        // orderType 0 and 2 give the same columns. Type 1 sorts dashboards by database name while
        // views still sort by tableName.
        switch (orderType) {
            case 0:
                orderColumn = "tableName";
                dashboardOrderColumn = "viewName";
                break;
            case 1:
                orderColumn = "tableName";
                dashboardOrderColumn = "dbName";
                break;
            case 2:
                orderColumn = "tableName";
                dashboardOrderColumn = "viewName";
                break;


        }
        if (ascending) {
            order = orderColumn + " COLLATE NOCASE ASC";
            dashboardOrder = dashboardOrderColumn + " COLLATE NOCASE ASC";
            // viewOrder always sorts by tableName and is used only for the single-database default
            // case.
            viewOrder = "tableName" + " COLLATE NOCASE ASC";
        } else {
            order = orderColumn + " COLLATE NOCASE DESC";
            dashboardOrder = dashboardOrderColumn + " COLLATE NOCASE DESC";
            viewOrder = "tableName" + " COLLATE NOCASE DESC";
        }

        switch (dbId) {
            case "0":
                dashboardCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "isFavorite = 1 ", null, dashboardOrder);
                viewCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "isFavorite = 1 ", null, order);
                break;
            case "1":

                dashboardCursor = executeQuery("SELECT viewId,viewName,viewDesc,viewType,Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN MyDatabases WHERE Dashboards.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ORDER BY " + dashboardOrder);
                viewCursor = executeQuery("SELECT Views._id , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.viewedTime FROM Views JOIN MyDatabases WHERE Views.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ORDER BY " + order);
                break;
            case "2":

                dashboardCursor = executeQuery("SELECT viewId,viewName,viewDesc,viewType,Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN SharedDatabases WHERE Dashboards.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ORDER BY " + dashboardOrder);
                viewCursor = executeQuery("SELECT Views._id , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.viewedTime FROM Views JOIN SharedDatabases WHERE Views.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ORDER BY " + order);
                break;
            case "3":

                Cursor myCursorDashboard = executeQuery("SELECT viewId,viewName,viewDesc,viewType,dbID,dbName FROM Dashboards JOIN MyDatabases WHERE Dashboards.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 " + dashboardOrder);
                Cursor sharedCursorDashboard = executeQuery("SELECT viewId,viewName,viewDesc,viewType,dbID,dbName FROM Dashboards JOIN SharedDatabases WHERE Dashboards.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 " + dashboardOrder);


                // The merged cursor yields all dashboards of my databases before any from shared
                // databases, so ordering holds only within each half.
                dashboardCursor = new MergeCursor(new Cursor[]{myCursorDashboard, sharedCursorDashboard});

                Cursor myCursorTable = executeQuery("SELECT Views._id , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.viewedTime FROM Views JOIN MyDatabases WHERE Views.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ORDER BY " + order);
                Cursor sharedCursorTable = executeQuery("SELECT Views._id , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.viewedTime FROM Views JOIN SharedDatabases WHERE Views.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ORDER BY " + order);
                
                // As with dashboards, my-database views come first and shared-database views
                // follow, each half sorted on its own.
                viewCursor = new MergeCursor(new Cursor[]{myCursorTable, sharedCursorTable});
                break;

            default:
                viewCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID =? AND isFavorite =1 ", new String[]{dbId}, viewOrder);

                dashboardCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "dbID =? AND isFavorite =1 ", new String[]{dbId}, dashboardOrder);
                break;
        }
        if (viewCursor != null && viewCursor.moveToFirst()) {
            for (int i = 0; i < viewCursor.getCount(); i++) {

                ReportViewModel sqliteViewModel = new ReportViewModel(

                        viewCursor.getString(viewCursor.getColumnIndex("tableID")),
                        viewCursor.getString(viewCursor.getColumnIndex("tableName")),
                        viewCursor.getString(viewCursor.getColumnIndex("tableType")),
                        Integer.parseInt(viewCursor.getString(viewCursor.getColumnIndex("tableSubtype"))),
                        viewCursor.getString(viewCursor.getColumnIndex("dbID")),
                        viewCursor.getString(viewCursor.getColumnIndex("folderID")),
                        viewCursor.getString(viewCursor.getColumnIndex("parentViewID")),
                        viewCursor.getString(viewCursor.getColumnIndex("remarks")),
                        Integer.parseInt(viewCursor.getString(viewCursor.getColumnIndex("isFavorite"))),
                        viewCursor.getString(viewCursor.getColumnIndex("viewedTime")));


                sqliteViewModel.setDbName(viewCursor.getString(viewCursor.getColumnIndex("dbName")));
                sqliteViewModel.setViewedTime(viewCursor.getString(viewCursor.getColumnIndex("viewedTime")));
                
                // For views, the shared flag comes from the isShared column, where 1 means shared.
                if (viewCursor.getInt(viewCursor.getColumnIndex("isShared")) == 1) {
                    sqliteViewModel.setShared(true);
                } else {
                    sqliteViewModel.setShared(false);
                }
                viewIdList.add(sqliteViewModel.getId());
                itemList.add(sqliteViewModel);

                viewCursor.moveToNext();
            }
            viewCursor.close();
        }


        if (dashboardCursor != null && dashboardCursor.moveToFirst()) {
            for (int i = 0; i < dashboardCursor.getCount(); i++) {


                DashboardViewModel dashboardViewModel = new DashboardViewModel();
                dashboardViewModel.setId(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewId")));
                dashboardViewModel.setName(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewName")));
                dashboardViewModel.setDescription(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewDesc")));                
                // Every dashboard entry gets the same fixed subtype 7, whatever the row holds.
                dashboardViewModel.setSubType(7);
                dashboardViewModel.setShared(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewType")).equals("SHAREDDASHBOARDS"));
                dashboardViewModel.setIsFav(dashboardCursor.getInt(dashboardCursor.getColumnIndex("isFavorite")));
                dashboardViewModel.setParentDbId(dashboardCursor.getString(dashboardCursor.getColumnIndex("dbID")));
                dashboardViewModel.setDbName(dashboardCursor.getString(dashboardCursor.getColumnIndex("dbName")));
                
                dashboardViewModel.setViewedTime(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewedTime")));
                dashboardViewModel.setOwnerZid(dashboardCursor.getString(dashboardCursor.getColumnIndex("ownerZUID")));

                // A dashboard whose viewId equals the id of a view already listed is skipped, so
                // an id present in both tables appears once, as the view entry. This relies on the
                // views loop running before the dashboards loop.
                if (!viewIdList.contains(dashboardViewModel.getId()))
                    itemList.add(dashboardViewModel);
                dashboardCursor.moveToNext();
            }
            dashboardCursor.close();

        }
        return itemList;
    }

    /**
     * Looks in Views first and falls back to Dashboards. An id found in neither table is reported
     * as shared.
     */
    public boolean isSharedView(String viewId) {
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getInt(cursor.getColumnIndex("isShared")) == 1;
        } else {
            Cursor dashCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
            if (dashCursor != null && dashCursor.moveToFirst()) {
                return dashCursor.getString(dashCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS");
            }
        }

        return true;
    }

    /**
     * Lists the views of one database with the given subtype. orderType 0 sorts by name and 3 by
     * remarks.
     */
    public List<ReportViewModel> getViewWithSubType(String dbId, String subType, int orderType, boolean ascending) {
        List<ReportViewModel> itemList = new ArrayList<>();
        Cursor cursor;
        String order;

        String orderColumn = null;

        switch (orderType) {
            case 0:
                orderColumn = "tableName";
                break;
            case 3:
                orderColumn = "remarks";
                break;


        }

        if (ascending) {
            order = orderColumn + " COLLATE NOCASE ASC";

        } else {
            order = orderColumn + " COLLATE NOCASE DESC";

        }
        // subType and dbId are bound as arguments, so rows must match both.
        cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableSubtype =? AND dbID =? ", new String[]{subType, dbId}, order);
        if (cursor != null && cursor.moveToFirst()) {

            for (int i = 0; i < cursor.getCount(); i++) {

                ReportViewModel reportViewModel = new ReportViewModel();
                reportViewModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
                reportViewModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
                reportViewModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
                
                reportViewModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
                reportViewModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));                
                
                // The viewed time of these items is filled from lastModifiedTime, not from
                // viewedTime.
                reportViewModel.setViewedTime(cursor.getString(cursor.getColumnIndex("lastModifiedTime")));

                itemList.add(reportViewModel);


                cursor.moveToNext();
            }
        }
        AppUtil.closeCuror(cursor);
        return itemList;
    }
}
