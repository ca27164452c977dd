package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and updates view, dashboard and database rows through the app's content resolver and turns
 * cursor rows into view models.
 */
public class CursorUtil {
	/**
	 * The resolver is taken at construction, so AppGlobal.appGlobalInstance must already be set
	 * when this class is created.
	 */
	private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();


	/**
	 * Used to get the favorite views in order to check if a view is favorite or not; use this method while toggling the fav 
	 * of a View
	 * @return List<ReportViewModel> - Returns a list of favourite Views.
	 */
	public List<ReportViewModel> getFavoriteViewsId(){
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();		
		int _j;
		String selection = "isFavorite = 1";

		Cursor mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, null);

		// A null cursor or an empty result gives an empty list.
		if (mCursor!=null && mCursor.moveToFirst()) {
			for (_j = 0; _j < mCursor.getCount(); _j++) {

				ReportViewModel viewListModel =  new ReportViewModel();
				viewListModel.setId(mCursor.getString(mCursor.getColumnIndex("tableID")));
				viewListModel.setName(mCursor.getString(mCursor.getColumnIndex("tableName")));
				viewListModel.setDescription(mCursor.getString(mCursor.getColumnIndex("remarks")));
				viewListModel.setSubType(mCursor.getInt(mCursor.getColumnIndex("tableSubtype")));
				viewListModel.setType(mCursor.getString(mCursor.getColumnIndex("tableType")));
				viewListModel.setParentViewId(mCursor.getString(mCursor.getColumnIndex("parentViewID")));
				viewListModel.setFolderId(mCursor.getString(mCursor.getColumnIndex("folderID")));
				// Integer.parseInt throws NumberFormatException if isFavorite is null or not
				// numeric. The same holds wherever tableSubtype or isFavorite is parsed below.
				viewListModel.setIsFav(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("isFavorite"))));
				viewListModel.setDbId(mCursor.getString(mCursor.getColumnIndex("dbID"))); 
				// Each row triggers further queries to fill its database name and shared state.
				viewListModel.setDbName(getViewDbNameOld(viewListModel.getDbId()));
				viewListModel.setShared(isSharedViewOld(viewListModel.getDbId()));
				viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("viewedTime")));
				viewList.add(viewListModel);
				mCursor.moveToNext();
			}
		}	
		return viewList;
	}

	/**
	 * Used to get the name of the database for the favorite view
	 * @param databaseId - the database Id of the View
	 * @return Database name.
	 */
	public String getViewDbNameOld(String databaseId) 
	{
		// Own databases are checked before shared ones, so an id present in both gets the
		// own-database name. If neither table holds the id, the result is "".
		String dbName = "";

		Cursor dbCursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
		if(dbCursor != null && dbCursor.moveToFirst()) {
			dbName = (dbCursor.getString(dbCursor.getColumnIndex("dbName")));
		}else{
			Cursor sharedCursor = mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
			if(sharedCursor != null && sharedCursor.moveToFirst()) {
				dbName =sharedCursor.getString(sharedCursor.getColumnIndex("dbName"));
			}
		}
		return dbName;

	}

	/**
	 * Used to find out the view is shared view or not 
	 * @param databaseId - the database Id of the View
	 * @return boolean - Returns True or False based on the shared state of the view.
	 */
	public boolean isSharedViewOld(String databaseId) 
	{
		// Returns false only when dbId is found in the user's own databases. Every other case
		// returns true.
		boolean isShared = true;

		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
		if(cursor != null && cursor.moveToFirst()) {
			isShared =false;
		}else{

			Cursor shcursor = mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
			if(shcursor != null)
			{
				shcursor.moveToFirst();
			}
		}
		return isShared;
	}

	/**
	 * Used to get all the favourite views in the logged in account.
	 *               
	 * @return List<ReportViewModel> - Returns a list of favourite views based on the arguments
	 */
	public List<ReportViewModel> getFavoriteViews(int from, int sortId, boolean isAsc) 
	{
		String selection = null;
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
		int _j;

		String tableOrder = null;
		String viewOrder = null;
		String viewSubtype = null;
		String tableName ="";
		String viewName = "";

		// Views and dashboards name their columns differently (tableName vs viewName), so one sort
		// order is built per table. sortId 0 and 2 both sort by name, and 1 sorts by dbName for
		// both.
		switch (sortId) {
		case 0:
			tableName = "tableName";
			viewName = "viewName";
			break;
		case 1:
			tableName = "dbName";
			viewName = "dbName";
			break;
		case 2:
			tableName = "tableName";
			viewName = "viewName";
			break;
		default:
			break;
		}

		if(isAsc) {
			tableOrder = tableName+" COLLATE NOCASE ASC";
			viewOrder = viewName+" COLLATE NOCASE ASC";
		} else {
			tableOrder = tableName+" COLLATE NOCASE DESC";
			viewOrder = viewName+" COLLATE NOCASE DESC";
		}

		// Any from value other than 0, 1 or 2 uses the shared-favourites selection.
		switch (from) 
		{
		case 0:
			selection = "isFavorite = 1";
			break;

		case 1:
			selection = "isFavorite =1 AND isShared =0 ";
			viewSubtype = "MYDASHBOARDS";
			break;

		case 2:
			selection = "isFavorite =1 AND isShared =1 ";
			viewSubtype = "SHAREDDASHBOARDS";
			break;

		default:
			selection = "isFavorite =1 AND isShared =1 ";
			break;

		}

		// With from 0, all favourite views come first, sorted among themselves, and then favourite
		// dashboards, sorted among themselves. The two sources are never merged into one ordering.
		if (from==0) {
			List<String> viewListId = new ArrayList<String>();
			Cursor mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, tableOrder);
			
			
			Cursor dashCursor;
				dashCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "isFavorite = 1 ", null, viewOrder);
			

			if (mCursor!=null && mCursor.moveToFirst()) 
			{
				for (_j = 0; _j < mCursor.getCount(); _j++) 
				{

					ReportViewModel viewListModel =  new ReportViewModel(mCursor.getString(mCursor.getColumnIndex("tableID")),mCursor.getString(mCursor.getColumnIndex("tableName")),mCursor.getString(mCursor.getColumnIndex("tableType")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("tableSubtype"))),mCursor.getString(mCursor.getColumnIndex("dbID")),mCursor.getString(mCursor.getColumnIndex("folderID")),mCursor.getString(mCursor.getColumnIndex("parentViewID")),mCursor.getString(mCursor.getColumnIndex("remarks")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("isFavorite"))),mCursor.getString(mCursor.getColumnIndex("viewedTime")));
					viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
					// This replaces the viewedTime given to the constructor with lastModifiedTime.
					viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setCommentCount(DCursorUtils.Companion.getString(mCursor,"commentsCount",""));
					// Only the value 1 counts as an unread comment; any other value gives false.
					if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}
					if (mCursor.getInt(mCursor.getColumnIndex("isShared")) == 1) {
						viewListModel.setShared(true);
					} else {
						viewListModel.setShared(false);
					}
					viewList.add(viewListModel);
					viewListId.add(viewListModel.getId());
					mCursor.moveToNext();
				}
				mCursor.close();
			}	

			if (dashCursor!=null && dashCursor.moveToFirst()) 
			{
				for (_j = 0; _j < dashCursor.getCount(); _j++) 
				{

					ReportViewModel viewListModel =  new ReportViewModel();
					viewListModel.setId(dashCursor.getString(dashCursor.getColumnIndex("viewId")));
					viewListModel.setName(dashCursor.getString(dashCursor.getColumnIndex("viewName")));
					viewListModel.setDescription(dashCursor.getString(dashCursor.getColumnIndex("viewDesc")));
					// Every dashboard row is given subtype 7, whatever is stored for it.
					viewListModel.setSubType(7);
					// Only the exact viewType "GETSHAREDDASHBOARDS" marks a dashboard as shared. A
					// null viewType throws NullPointerException.
					viewListModel.setShared(dashCursor.getString(dashCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
					viewListModel.setIsFav(Integer.parseInt(dashCursor.getString(dashCursor.getColumnIndex("isFavorite"))));
					viewListModel.setDbId(dashCursor.getString(dashCursor.getColumnIndex("dbID"))); 
					viewListModel.setDbName(dashCursor.getString(dashCursor.getColumnIndex("dbName"))); 
					viewListModel.setViewedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setCommentCount(DCursorUtils.Companion.getString(dashCursor,"commentsCount",""));
					if (dashCursor.getInt(dashCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}

					// A dashboard whose viewId equals a tableID already added is skipped, so the
					// view row wins when both tables hold the same id.
					if (!viewListId.contains(viewListModel.getId())) {

						viewList.add(viewListModel);

					}
					dashCursor.moveToNext();
				}
				dashCursor.close();
			}	
		} else  {
			Cursor mCursor,dashCursor;
			if (from==1) {
				mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, tableOrder);
 	 	
			} else {
				mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, tableOrder);
	
			}

	
			if (from==1) {
				// The inner join keeps only dashboards whose dbID exists in MyDatabases with the
				// requested dbIsShared flag. viewOrder is built only from the fixed column names
				// above.
				dashCursor = executeQuery("SELECT * FROM Dashboards INNER JOIN MyDatabases ON Dashboards.dbID = MyDatabases.dbID"
						+" AND Dashboards.isFavorite = 1"
						+" AND MyDatabases.dbIsShared =0"
						+" ORDER BY "+viewOrder);
				
			} else {
				dashCursor = executeQuery("SELECT * FROM Dashboards INNER JOIN MyDatabases ON Dashboards.dbID = MyDatabases.dbID"
						+" AND Dashboards.isFavorite = 1"
						+" AND MyDatabases.dbIsShared =1"
						+" ORDER BY "+viewOrder);

			}

			List<String> viewListId = new ArrayList<String>();
			if (mCursor!=null && mCursor.moveToFirst()) 
			{
				for (_j = 0; _j < mCursor.getCount(); _j++) 
				{

					// isFavorite is passed as 1 because the selection returns favourites only.
					ReportViewModel viewListModel =  new ReportViewModel(mCursor.getString(mCursor.getColumnIndex("tableID")),mCursor.getString(mCursor.getColumnIndex("tableName")),mCursor.getString(mCursor.getColumnIndex("tableType")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("tableSubtype"))),mCursor.getString(mCursor.getColumnIndex("dbID")),mCursor.getString(mCursor.getColumnIndex("folderID")),mCursor.getString(mCursor.getColumnIndex("parentViewID")),mCursor.getString(mCursor.getColumnIndex("remarks")),1,mCursor.getString(mCursor.getColumnIndex("viewedTime")));
					viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
					viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setCommentCount(DCursorUtils.Companion.getString(mCursor,"commentsCount",""));
					if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}
					if (mCursor.getInt(mCursor.getColumnIndex("isShared")) == 1) {
						viewListModel.setShared(true);
					} else {
						viewListModel.setShared(false);
					}
					viewListId.add(viewListModel.getId());
					viewList.add(viewListModel);

					mCursor.moveToNext();
				}
			}	
			
			if (dashCursor!=null && dashCursor.moveToFirst()) 
			{
				for (_j = 0; _j < dashCursor.getCount(); _j++) 
				{

					ReportViewModel viewListModel =  new ReportViewModel();
					viewListModel.setId(dashCursor.getString(dashCursor.getColumnIndex("viewId")));
					viewListModel.setName(dashCursor.getString(dashCursor.getColumnIndex("viewName")));
					viewListModel.setDescription(dashCursor.getString(dashCursor.getColumnIndex("viewDesc")));
					viewListModel.setSubType(7);
					// Every row of the joined query is a favourite, so the flag is fixed at 1.
					viewListModel.setIsFav(1);
					viewListModel.setShared(dashCursor.getString(dashCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
					viewListModel.setDbId(dashCursor.getString(dashCursor.getColumnIndex("dbID"))); 
					viewListModel.setDbName(dashCursor.getString(dashCursor.getColumnIndex("dbName"))); 
					viewListModel.setViewedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					// String.valueOf turns a null column value into the text "null".
					viewListModel.setCommentCount(String.valueOf(dashCursor.getString(dashCursor.getColumnIndex("commentsCount"))));
					if (dashCursor.getInt(dashCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}
					// Same rule as the from 0 branch: the view entry is kept over a dashboard with
					// the same id.
					if (!viewListId.contains(viewListModel.getId())) {
						viewList.add(viewListModel);
					}
					dashCursor.moveToNext();
				}
				dashCursor.close();
			}	
		}
		
		return viewList;
	}
/**
 * Used to update the favorite status of the database
 * @param dbId - the dbid of the database to be marked as fav/unfav
 * @param favoriteStatus - the favorite status to be stored in db
 * @return boolean
 */
	private boolean updateDbFavorite(String dbId , int favoriteStatus)
	{
		// The row is updated in whichever table holds dbId, own databases first. If neither does,
		// nothing changes and true is still returned.
		ContentValues values = new ContentValues();
		values.put("isFavorite", favoriteStatus);
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{dbId}, null);
		if(cursor != null && cursor.moveToFirst())
		{
			mResolver.update(ZReportsContentProvider.MY_DBS_URI, values, "dbID =? ", new String[]{dbId});
		}
		else 
		{
			Cursor sharedCursor = mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, "dbID =? ", new String[]{dbId}, null);
			if(sharedCursor != null && sharedCursor.moveToFirst())
			{
				mResolver.update(ZReportsContentProvider.SHARED_DBS_URI, values, "dbID =? ", new String[]{dbId});
			}
			AppUtil.closeCuror(sharedCursor);
		}
		
		AppUtil.closeCuror(cursor);
		return true;
	}

	/**
	 * Used to update the favorite status of a view
	 *               
	 * @return boolean - always true
	 */
	private boolean updateFavoriteStatus(ReportViewModel viewModel,int favoriteStatus,String type)
	{
		// A null type throws NullPointerException here. Only the exact string "database" routes to
		// the database tables.
		if(type.equals("database"))
		{
			updateDbFavorite(viewModel.getId(), favoriteStatus);
		}
		else 
		{
			// Any type other than "database" updates both the views table by tableID and the
			// dashboards table by viewId with the same id. Whichever table lacks the id matches
			// zero rows. The two batches are applied separately, so one can take effect without
			// the other.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder;
			builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
			builder.withValue("tableName", viewModel.getName());
			// An empty lastAccessedTime keeps the row matched by "IS NOT NULL" but makes
			// getRecentViews skip it, so a toggled view leaves the recents list.
			builder.withValue("lastAccessedTime", "");
			builder.withValue("isFavorite", favoriteStatus);
			builder.withValue("lastModifiedTime", viewModel.getLastModifiedTime());
			builder.withSelection("tableID = ?", new String[]{viewModel.getId()});
			operations.add(builder.build());
			applyBatch(mResolver, operations);

			operations = new ArrayList<ContentProviderOperation>();
			builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.DASHBOARD_URI);
			builder.withValue("viewName", viewModel.getName());
			builder.withValue("lastAccessedTime", "");
			builder.withValue("lastModifiedTime", viewModel.getLastModifiedTime());
			builder.withValue("isFavorite", favoriteStatus);
			builder.withSelection("viewId = ?", new String[]{viewModel.getId()});
			operations.add(builder.build());
			applyBatch(mResolver, operations);

		}

		return true;


	}


	/**
	 *
	 * Returns list of recent views from your accounts based on column property.
	 * @param from - Helps in querying views based on source
	 * 				=1 - Returns Connector resources alone
	 * 				=2 - Returns Shared resources alone
	 * 				=3 - Returns favorite resources alone
	 * 				otherwise - Returns all the recently viewed resources
	 * @param sortId - Sorting Id
	 * 				  =1 - Sort by database name
	 * 				  =2 - Sort by last accessed time
	 *                otherwise - Sort by view name
	 * @param  isAsc =true -Sort_order - Ascending
	 *               =false - Sort_order Descending
	 * @return List<ReportViewModel> - list of all the recent views from your accounts.
	 */
	public List<ReportViewModel> getRecentViews(int from, int sortId, boolean isAsc)
	{
		String tableOrder = null;
		String tableName ="";

		switch (sortId) {
		case 0:
			tableName = "tableName";
			break;
		case 1:
			tableName = "dbName";
			break;
		case 2:
			// lastAccessedTime is sorted as text with NOCASE, so the order is textual, not
			// numeric.
			tableName = "lastAccessedTime";
			break;
		default:
			tableName = "tableName";
			break;
		}
		if(isAsc) {
			tableOrder = tableName+" COLLATE NOCASE ASC"; 
		} else {
			tableOrder = tableName+" COLLATE NOCASE DESC"; 
		}
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();


		Cursor mCursor;

		switch (from)
		{
		case 0:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL" , null, tableOrder);
			break;
		case 1:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =0 "
					, null, tableOrder);
			break;
		case 2:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =1 "
					, null, tableOrder);
			break;
		case 3:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isFavorite =?"
					, new String[] {String.valueOf(1)}, tableOrder);
			break;
		default:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL" , null, tableOrder);
			break;
		}
		if (mCursor!=null && mCursor.moveToFirst()) 
		{
			for (int _i = 0; _i < mCursor.getCount(); _i++) {
				ReportViewModel viewListModel =  new ReportViewModel(mCursor.getString(mCursor.getColumnIndex("tableID")),mCursor.getString(mCursor.getColumnIndex("tableName")),mCursor.getString(mCursor.getColumnIndex("tableType")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("tableSubtype"))),mCursor.getString(mCursor.getColumnIndex("dbID")),mCursor.getString(mCursor.getColumnIndex("folderID")),mCursor.getString(mCursor.getColumnIndex("parentViewID")),mCursor.getString(mCursor.getColumnIndex("remarks")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("isFavorite"))),mCursor.getString(mCursor.getColumnIndex("lastAccessedTime")));
				// Any nonzero isShared counts as shared here, while the favourites methods treat
				// only 1 as shared.
				if(mCursor.getInt(mCursor.getColumnIndex("isShared")) == 0) {
					viewListModel.setShared(false);
				} else {
					viewListModel.setShared(true);
				}
				viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
				viewListModel.setViewDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
				viewListModel.setCommentCount(DCursorUtils.Companion.getString(mCursor,"commentsCount",""));
				if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
					viewListModel.setHasUnReadCount(true);
				} else {
					viewListModel.setHasUnReadCount(false);
				}
				// The query's IS NOT NULL still lets through rows whose lastAccessedTime is the
				// empty string, which updateFavoriteStatus writes on every toggle; those rows are
				// dropped here, so toggling a favorite removes that view from this list.
				if(!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("lastAccessedTime")))){
					viewList.add(viewListModel);
				}
				mCursor.moveToNext();
			}
			mCursor.close();
		}		

		return viewList;
	}
	/**
	 *
	 * Returns list of recents based on db_id Or for all the views in overall database.
	 * @param dbId - the database Id of the Recent
	 * @param sortId - The column to sort by
	 * @param  isAsc ascending order or descending order.
	 * @return list object of all the recents based on db_id
	 */
	public List<ReportViewModel> getRecentByDbId(String dbId, int sortId, boolean isAsc)
	{
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();	
		String tableOrder = null;
		String tableName ="";

		switch (sortId) {
		case 0:
			tableName = "tableName";
			break;
		case 1:
			tableName = "dbName";
			break;
		case 2:
			tableName = "lastAccessedTime";
			break;
		default:
			tableName = "tableName";
			break;
		}
		if(isAsc) {
			tableOrder = tableName+" COLLATE NOCASE ASC"; 
		} else {
			tableOrder = tableName+" COLLATE NOCASE DESC"; 
		}
		Cursor mCursor = null;

		// The values "0", "1" and "2" are read as mode codes, not database ids. "3" runs no query
		// and gives an empty list. Any other value filters by dbID. A null dbId throws
		// NullPointerException in a String switch.
		switch (dbId) 
		{
		case "0":
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL" , null, tableOrder);
			break;

		case "1":
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =0 "
					, null, tableOrder);
			break;
		case "2":
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =1 "
					, null, tableOrder);
			break;
		case "3":
			break;

		default:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND dbID =? ",
					new String[]{dbId}, tableOrder);
			break;
		}

		if (mCursor!=null && mCursor.moveToFirst()) 
		{
			for (int _i = 0; _i < mCursor.getCount(); _i++) {

				// DashboardViewModel objects go into a ReportViewModel list, so DashboardViewModel
				// must stay assignable to ReportViewModel.
				DashboardViewModel viewListModel =  new DashboardViewModel();
				viewListModel.setId(mCursor.getString(mCursor.getColumnIndex("tableID")));
				viewListModel.setName(mCursor.getString(mCursor.getColumnIndex("tableName")));
				viewListModel.setDescription(mCursor.getString(mCursor.getColumnIndex("remarks")));
				viewListModel.setSubType(mCursor.getInt(mCursor.getColumnIndex("tableSubtype")));
				viewListModel.setIsFav(mCursor.getInt(mCursor.getColumnIndex("isFavorite")));
				viewListModel.setParentDbId(mCursor.getString(mCursor.getColumnIndex("dbID")));
				viewListModel.setDbId(mCursor.getString(mCursor.getColumnIndex("dbID")));
				viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
				viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("lastAccessedTime")));
				viewListModel.setCommentCount(mCursor.getString(mCursor.getColumnIndex("commentsCount")));
				if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
					viewListModel.setHasUnReadCount(true);
				} else {
					viewListModel.setHasUnReadCount(false);
				}

				if(mCursor.getInt(mCursor.getColumnIndex("isShared")) == 0) {
					viewListModel.setShared(false);
				} else {
					viewListModel.setShared(true);
				}
				viewList.add(viewListModel);
				mCursor.moveToNext();
			}
			mCursor.close();
		}		
		AppUtil.closeCuror(mCursor);
		return viewList;
	}
}
