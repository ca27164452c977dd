/*
 * Exposes the local SQLite tables through a content provider. Each of five URI paths under one
 * authority maps to the table of the same name. Query, insert, update and delete each resolve that
 * table, open the shared helper's database and pass the caller's arguments on to SQLiteDatabase.
 * Each write calls notifyChange on the request URI, and each query cursor registers for that URI,
 * so open cursors learn of changes made through the provider. The helper sits in a static field
 * that onCreate sets and getSQLiteHelper returns to other code.
 */
package com.calvodex.analyticsplus.persistence;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ZReportsContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.calvodex.analyticsplus.provider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	/**
	 * Static and assigned only in onCreate, so it is null until the platform creates the provider;
	 * a later provider instance replaces it.
	 */
	private static SQLiteHelper sqliteHelper;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "zohoreports.db";
	private static UriMatcher uriMatcher;
	private static final int MY_DBS = 1;
	private static final int SHARED_DBS = 2;
	private static final int FOLDERS = 3;
	private static final int VIEWS = 4;
	private static final int ZCONTACTS = 5;

	/**
	 * Some column names are shared: _id and dbID appear in several tables, and remarks and
	 * isFavorite each name a column in both the database and view tables.
	 */
	public static final class Table {
		public static final String MY_DBS_TABLE = "MyDatabases";
		public static final String SHARED_DBS_TABLE = "SharedDatabases";
		public static final String FOLDERS_TABLE = "Folders";
		public static final String VIEWS_TABLE = "Views";
		public static final String ZCONTACTS_TABLE = "ZContacts";

		//Common table columns
		public static final String ID = "_id";

		//MyDatabases and SharedDatabases table's columns
		public static final String DB_ID = "dbID";
		public static final String DB_NAME = "dbName";
		public static final String DB_CREATED_TIME = "createdTime";
		public static final String DB_REMARKS = "remarks";
		public static final String DB_IS_FAVORITE = "isFavorite";
		//SharedDatabases table's additional column
		public static final String SHAREDDB_OWNERZUID = "ownerZUID";

		//Folders table's columns
		public static final String FOLDER_ID = "folderID";
		public static final String FOLDER_NAME = "folderName";
		public static final String FOLDER_INDEX= "folderIndex";
		public static final String FOLDER_DESCRIPTION = "folderDescription";
		public static final String FOLDER_IS_DEFAULT = "isDefault";

		//Views table's columns
		public static final String TABLE_ID = "tableID";
		public static final String TABLE_NAME = "tableName";
		public static final String TABLE_TYPE = "tableType";
		public static final String TABLE_SUBTYPE = "tableSubtype";
		public static final String VIEW_PARENTVIEWID = "parentViewID";
		public static final String VIEW_REMARKS = "remarks";
		public static final String VIEW_ISFAVORITE = "isFavorite";
		public static final String VIEW_TIMEVIEWED = "viewedTime";

		//ZContacts table's columns
		public static final String ZCONTACT_ID = "contactId";
		public static final String ZCONTACT_EMAIL_PRIMARY = "emailPrimary";
		public static final String ZCONTACT_FIRST_NAME = "firstName";
		public static final String ZCONTACT_USAGE_COUNT = "usageCount";
	}

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, Table.MY_DBS_TABLE, MY_DBS);
		uriMatcher.addURI(AUTHORITY, Table.SHARED_DBS_TABLE, SHARED_DBS);
		uriMatcher.addURI(AUTHORITY, Table.FOLDERS_TABLE, FOLDERS);
		uriMatcher.addURI(AUTHORITY, Table.VIEWS_TABLE, VIEWS);
		uriMatcher.addURI(AUTHORITY, Table.ZCONTACTS_TABLE, ZCONTACTS);
	}

	public ZReportsContentProvider() {}

	public static SQLiteHelper getSQLiteHelper()
	{
		// Returns null if called before the provider's onCreate has run.
		return sqliteHelper;
	}

	/**
	 * Returns null for a URI that matches none of the five registered paths.
	 */
	private String getTableName(Uri uri) {
		String tableName = null;
		switch (uriMatcher.match(uri)) {
			case MY_DBS:
				tableName = Table.MY_DBS_TABLE;
				break;
			case SHARED_DBS:
				tableName = Table.SHARED_DBS_TABLE;
				break;
			case FOLDERS:
				tableName = Table.FOLDERS_TABLE;
				break;
			case VIEWS:
				tableName = Table.VIEWS_TABLE;
				break;
			case ZCONTACTS:
				tableName = Table.ZCONTACTS_TABLE;
				break;
		}
		return tableName;
	}

	@Override
	public boolean onCreate() {
		// Only constructs the helper; the file is opened and the schema created lazily on first
		// database access, which keeps onCreate short.
		sqliteHelper = new SQLiteHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		// groupBy and having are always null, and sortOrder becomes the ORDER BY text, so a caller
		// may append a LIMIT clause to it.
		Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
		// This registration ties the cursor to the notifyChange calls that insert, update and
		// delete make on the same URI.
		cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);
		SQLiteDatabase db = sqliteHelper.getWritableDatabase();
		db.insert(tableName, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the caller's URI unchanged rather than a URI for the new row.
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		SQLiteDatabase db = sqliteHelper.getWritableDatabase();
		// Per SQLiteDatabase's rules, a null selection updates every row in the table.
		int rowsAffected = db.update(tableName, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		SQLiteDatabase db = sqliteHelper.getWritableDatabase();
		// A null selection deletes every row in the table; the count returned is what
		// SQLiteDatabase.delete reports.
		int rowsDeleted = db.delete(tableName, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}
}
