/*
 * Exposes one SQLite database through content URIs, with one URI path for each table. A static
 * UriMatcher maps each table path to an int code, and getTableName turns that code back into a
 * table name. query, insert, update and delete pass that name, along with the caller's selection
 * and values, straight to the helper's database. The helper is created in onCreate and kept in a
 * static field, which two static getters hand to other code. Table holds the table and column
 * names, and the public URI constants are built from those same names, so paths, codes and table
 * names must stay aligned.
 */
package com.zoho.reports.persistence;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

public class ZReportsContentProvider extends ContentProvider {
	/**
	 * Filled once by the static block below. A URI that matches no registered path yields
	 * UriMatcher.NO_MATCH (-1).
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Match codes stored in uriMatcher; getTableName switches on them, so each must be distinct.
	 * Codes from 7 upward are public, and the first six are private.
	 */
	private static final int MY_DBS = 1;
	private static final int SHARED_DBS = 2;
	private static final int FOLDERS = 3;
	private static final int VIEWS = 4;
	private static final int ZCONTACTS = 5;
	private static final int SEARCH_SUGGESTIONS = 6;
	public static final int DASHBOARDS = 7;
	public static final int SAMPLE_WORKPACE = 8;
	public static final int SAMPLE_VIEW = 9;
	/**
	 * This int code has the same name as the Table.INSTALLATION_ID column string. They live in
	 * different scopes, so Table.INSTALLATION_ID refers to the string and a bare INSTALLATION_ID
	 * here refers to this code.
	 */
	public static final int INSTALLATION_ID = 10;
	public static final int NOTIFICATION = 11;
	public static final int PREFERENCE = 12;
	public static final int COMMENTS = 13;
	public static final int COMMENTS_LIKE = 14;
	public static final int COLLABORATORS = 15;
	public static final int DRAFT = 16;


	/**
	 * Handed, with DATABASE_NAME, to the helper constructed in onCreate.
	 */
	private static final int DATABASE_VERSION = 11;
	public static final String DATABASE_NAME = "zohoreports.db";
	public static final String AUTHORITY = "com.calvodex.analyticsplus";
	/**
	 * Holds the authority alone, with no table path. It matches none of the registered paths, so
	 * getTableName would return null for it.
	 */
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"+ AUTHORITY);
	
	/**
	 * Static so the two getters can reach it without a provider instance. It is null until
	 * onCreate runs, and a later onCreate replaces it.
	 */
	private static SQLiteHelper sqliteHelper;
	
	/**
	 * Table names here double as URI paths, both in the static block and in getUri. Renaming a
	 * table constant therefore changes its content URI as well.
	 */
	public static final class Table {
		public static final String ID = "_id";

		//MyDatabase Table
		public static final String MY_DBS_TABLE = "MyDatabases";
		public static final String SHARED_DBS_TABLE = "SharedDatabases";
		public static final String DB_ID = "dbID";
		public static final String DB_NAME = "dbName";
		public static final String DB_IS_SHARED = "dbIsShared";
		public static final String DB_CREATED_TIME = "createdTime";
		/**
		 * Same column string as VIEW_ISFAVORITE, just as DB_REMARKS equals VIEW_REMARKS. These are
		 * column labels, so one string can serve several tables.
		 */
		public static final String DB_IS_FAVORITE = "isFavorite";
		public static final String DB_IS_DEFAULT = "dbIsDefault";
		public static final String CONNECTOR_NAME = "connectorName";
		public static final String DB_REMARKS = "remarks";
		
		//Shared Database
		public static final String SHAREDDB_OWNERZUID = "ownerZUID";
		public static final String IS_REPORT_SHARED = "isReportShared";
		public static final String IS_LOCAL = "isLocal";
		
		//ZContacts Table
		public static final String ZCONTACTS_TABLE = "ZContacts";
		public static final String ZCONTACT_ID = "contactId";
		public static final String ZCONTACT_ZUID = "contactIdZuId";
		public static final String ZCONTACT_FIRST_NAME = "firstName";
		public static final String ZCONTACT_LAST_NAME = "lastName";
		public static final String ZCONTACT_USAGE_COUNT = "usageCount";
		public static final String ZCONTACT_HAS_PHOTO = "hasPhoto";
		public static final String ZCONTACT_NICK_NAME = "nickName";
		public static final String ZCONTACT_EMAIL_PRIMARY = "emailPrimary";
		public static final String ZCONTACT_IS_ORG = "isOrg";
		public static final String ORG_ID = "orgId";
		public static final String ZAID = "zaId";
		
		//Dashboards
		public static final String DASHBOARD_TABLE = "Dashboards";
		public static final String ATTACHMENT_FILE_NAME = "attachmentFileName";
		public static final String ATTACHMENT_DFS_ID = "attachmentDFSId";
		
		//Folder Table
		public static final String FOLDERS_TABLE = "Folders";
		public static final String FOLDER_ID = "folderID";
		public static final String FOLDER_NAME = "folderName";
		public static final String FOLDER_DESCRIPTION = "folderDescription";
		public static final String FOLDER_IS_DEFAULT = "isDefault";
		public static final String FOLDER_INDEX = "folderIndex";
		
		//Views Table
		public static final String VIEWS_TABLE = "Views";
		public static final String VIEW_ID = "viewId";
		public static final String VIEW_TYPE = "viewType";
		public static final String VIEW_IS_SHARED = "isShared";
		public static final String VIEW_ISFAVORITE = "isFavorite";
		public static final String VIEW_NAME = "viewName";
		public static final String VIEW_PARENTVIEWID = "parentViewID";
		public static final String VIEW_REMARKS = "remarks";
		public static final String VIEW_TIMEVIEWED = "viewedTime";
		public static final String TABLE_NAME = "tableName";
		public static final String TABLE_TYPE = "tableType";
		public static final String TABLE_ID = "tableID";
		public static final String TABLE_SUBTYPE = "tableSubtype";
		public static final String STATUS = "status";
		public static final String LASTMODIFIEDTIME = "lastModifiedTime";
		public static final String OPTION = "option";
		public static final String LASTACCESSEDTIME = "lastAccessedTime";
		public static final String VIEW_DESCRIPTION = "viewDesc";
		public static final String LAST_VISITED_TAB = "lastVisitedTab";
		public static final String REPLY_TO_COMMENT = "replyToCmt";
		public static final String HAS_UNREAD_COMMENT = "hasUnreadComment";
		public static final String COMMENTS_COUNT = "commentsCount";
		public static final String SNAPSHOT_ON = "snapshotOn";
		public static final String VIEW_SNAPSHOT_DFSID = "viewSnapshotDFSId";
		public static final String HOME_DASHBOARD_VIEWS_TABLE = "HomeDashboardViews";
		public static final String COUNT = "count";
		public static final String TIME = "time";
		
		//Search Table
		public static final String SEARCH_SUGGESTION_TABLE = "searchSuggestions";
		public static final String SEARCH_STR = "searchStr";
		public static final String SEARCH_TIME = "searchTime";

		//Sample
		public static final String SAMPLE_WORKSPACE_TABLE ="SampleWorkspaceTable";
		public static final String SAMPLE_VIEW_TABLE ="SampleViewTable";
		public static final String DEFAULT_ID = "defaultId";
        //Installation Id
		public static final String INSTALLATION_ID_TABLE = "InstallationIdTable";
		public static final String INSTALLATION_ID = "InstallationId";

		public static final String NOTIFICATION_TABLE ="NotificationTable";
		public static final String NOTIFICATION_JSON = "notificationJson";
		public static final String PREFERENCE_TABLE = "PreferenceTable";

		public static final String COMMENTS_TABLE = "Comments";
		public static final String COMMENTS_LIKE_TABLE = "CommentsLike";
		public static final String COMMENTS_ID ="commentsId";
		public static final String HAVE_ATTACHMENT ="haveAttachment";
		public static final String COMMENTS_FROM_ZUID = "fromZuId";
		public static final String FROM_DISPLAY_NAME = "fromDisplayName";
		public static final String DISCUSSION_ID = "discussionId";
		public static final String CREATED_BY = "createdBy";
		public static final String CONTENT = "content";
		public static final String EMAIL_ID = "emailId";

		public static final String COLLABORATORS_TABLE = "Collaborators";
		public static final String SHARED_REPORT_ID = "sharedReportId";
		public static final String DEPARTMENT_NAME = "departmentName";
		public static final String HAS_CONTACT_IMAGE = "hasContactImage";
        //Draft
		public static final String DRAFT_TABLE = "Drafts";
		public static final String DRAFT = "draftContent";
		public static final String DRAFT_ATTACHMENT = "draftAttachment";
		public static final String LAST_MODIFIED_BY = "lastModifiedBy";

	}
	static 
	{
		uriMatcher.addURI(AUTHORITY, "MyDatabases", MY_DBS);
		uriMatcher.addURI(AUTHORITY, "SharedDatabases", SHARED_DBS);
		uriMatcher.addURI(AUTHORITY, "Folders", FOLDERS);
		uriMatcher.addURI(AUTHORITY, "Views", VIEWS);
		uriMatcher.addURI(AUTHORITY, "ZContacts", ZCONTACTS);
		uriMatcher.addURI(AUTHORITY, "searchSuggestions", SEARCH_SUGGESTIONS);
		uriMatcher.addURI(AUTHORITY, "Dashboards", DASHBOARDS);
		uriMatcher.addURI(AUTHORITY, "SampleWorkspaceTable", SAMPLE_WORKPACE);
		uriMatcher.addURI(AUTHORITY, "SampleViewTable", SAMPLE_VIEW);
		uriMatcher.addURI(AUTHORITY, "InstallationIdTable", INSTALLATION_ID);
		uriMatcher.addURI(AUTHORITY, "NotificationTable", NOTIFICATION);
		uriMatcher.addURI(AUTHORITY, "PreferenceTable", PREFERENCE);
		uriMatcher.addURI(AUTHORITY, "Comments", COMMENTS);
		uriMatcher.addURI(AUTHORITY, "CommentsLike", COMMENTS_LIKE);
		uriMatcher.addURI(AUTHORITY, "Collaborators", COLLABORATORS);
		uriMatcher.addURI(AUTHORITY, "Drafts", DRAFT);
	}
	
	/**
	 * Returns the same field as getDBHelper.
	 */
	public static SQLiteHelper getSQLiteHelper()
	{
		return sqliteHelper;
	}
	
	/**
	 * Example: VIEWS_URI has the path Views, uriMatcher returns 4, and this returns "Views". Any
	 * unregistered URI falls to default and yields null, which every data method then passes on as
	 * the table name.
	 */
	private String getTableName(Uri uri) {
		switch (uriMatcher.match(uri)) 
		{
		case MY_DBS:
			return Table.MY_DBS_TABLE;
		case SHARED_DBS:
			return Table.SHARED_DBS_TABLE;
		case FOLDERS:
			return Table.FOLDERS_TABLE;
		case VIEWS:
			return Table.VIEWS_TABLE;
		case ZCONTACTS:
			return Table.ZCONTACTS_TABLE;
		case SEARCH_SUGGESTIONS:
			return Table.SEARCH_SUGGESTION_TABLE;
		case DASHBOARDS:
			return Table.DASHBOARD_TABLE;
			case SAMPLE_WORKPACE:
				return Table.SAMPLE_WORKSPACE_TABLE;
			case SAMPLE_VIEW:
				return Table.SAMPLE_VIEW_TABLE;
			case INSTALLATION_ID:
			    return  Table.INSTALLATION_ID_TABLE;
			case NOTIFICATION:
				return Table.NOTIFICATION_TABLE;
			case PREFERENCE:
				return Table.PREFERENCE_TABLE;
			case COMMENTS:
				return Table.COMMENTS_TABLE;
			case COMMENTS_LIKE:
				return Table.COMMENTS_LIKE_TABLE;
			case COLLABORATORS:
				return Table.COLLABORATORS_TABLE;
			case DRAFT:
				return Table.DRAFT_TABLE;
		default:
			return null;
		}
	}

	@Override
	public boolean onCreate() 
	{
	    // Only constructs the helper. The readable or writable database is requested from it on
	    // each later data call.
	    sqliteHelper = new SQLiteHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION);
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String tablename = getTableName(uri);
		// groupBy and having are passed as null; projection, selection, selectionArgs and
		// sortOrder go through unchanged.
		Cursor c = sqliteHelper.getReadableDatabase().query(tablename, projection, selection, selectionArgs,null, null, sortOrder);
		// The cursor is re-queried when notifyChange is called for this URI. Here update and delete
		// call it, so inserts made through this provider do not refresh open cursors.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id returned by the database insert is discarded, and the incoming uri is handed
        // back as is. Callers therefore cannot read the new row's id from the result.
        try {
            String tablename = getTableName(uri);
            sqliteHelper.getWritableDatabase().insert(tablename, null, values);
        }
        catch (SQLiteConstraintException ex)
        {
            // A constraint exception that reaches here is only printed: the row is not stored and
            // the caller still receives uri. Any other exception propagates.
            ex.printStackTrace();
        }
        return uri;
    }
	
	@Override
	public String getType(Uri uri) 
	{
		// Returns null for every URI, so no MIME type is reported.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		String tablename = getTableName(uri);
		// Holds the number of rows changed. The notifyChange below runs even when that number is
		// 0.
		int update = sqliteHelper.getWritableDatabase().update(tablename, values, selection, selectionArgs);
		// A null observer excludes no one, so every observer of this URI is told, including
		// cursors registered by query.
		getContext().getContentResolver().notifyChange(uri, null);
		return update;
	}
	
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) 
	{
		// notifyChange follows, as in update.
		String tablename = getTableName(uri);
		// Holds the number of rows removed, which is returned to the caller.
		int delete = sqliteHelper.getWritableDatabase().delete(tablename, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return delete;
	}
	
	private static Uri getUri(String tableName){
		return Uri.parse("content://" + AUTHORITY + "/" + tableName);
	}
	
	/**
	 * These are initialized in text order, after the static block. Each is built from a Table
	 * constant and matches the path registered for it; code 5's URI is named CONTACTS_URI.
	 */
	public static final Uri MY_DBS_URI = getUri(Table.MY_DBS_TABLE);
	public static final Uri SHARED_DBS_URI = getUri(Table.SHARED_DBS_TABLE);
	public static final Uri FOLDERS_URI = getUri(Table.FOLDERS_TABLE);
	public static final Uri VIEWS_URI = getUri(Table.VIEWS_TABLE);
	public static final Uri SEARCH_SUGGESTION_URI = getUri(Table.SEARCH_SUGGESTION_TABLE);
	public static final Uri DASHBOARD_URI = getUri(Table.DASHBOARD_TABLE);
	public static final Uri CONTACTS_URI = getUri(Table.ZCONTACTS_TABLE);
	public static final Uri SAMPLE_WORKSPACE_URI = getUri(Table.SAMPLE_WORKSPACE_TABLE);
	public static final Uri SAMPLE_VIEW_URI = getUri(Table.SAMPLE_VIEW_TABLE);
	public static final Uri INSTALLATION_ID_URI = getUri(Table.INSTALLATION_ID_TABLE);
	public static final Uri NOTIFICATION_URI = getUri(Table.NOTIFICATION_TABLE);
	public static final Uri PREFERENCE_URI = getUri(Table.PREFERENCE_TABLE);
	public static final Uri COMMENTS_URI = getUri(Table.COMMENTS_TABLE);
	public static final Uri COMMENTS_LIKE_URI = getUri(Table.COMMENTS_LIKE_TABLE);
	public static final Uri COLLABORATORS_URI = getUri(Table.COLLABORATORS_TABLE);
	public static final Uri DRAFT_URI = getUri(Table.DRAFT_TABLE);


	/**
	 * Same as getSQLiteHelper; it returns null if called before onCreate.
	 */
	public static SQLiteHelper getDBHelper(){ return sqliteHelper; }
}
