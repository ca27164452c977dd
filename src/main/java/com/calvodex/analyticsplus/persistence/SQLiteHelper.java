/*
 * Builds the local SQLite schema. When the platform's open helper finds no schema, onCreate runs
 * createTables, which creates five tables in a fixed order and adds two indexes on the views
 * table. Every table and column name comes from the constants nested in the content provider, so
 * the schema matches the provider's URI-to-table mapping. Each table pairs an autoincrement _id
 * with a text identifier declared UNIQUE ON CONFLICT REPLACE, so writing a row whose identifier is
 * already stored replaces that row instead of failing.
 */
package com.calvodex.analyticsplus.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * The provider passes its database file name, a null factory and version 1; the helper
	 * compares the version with the stored one to choose between onCreate and onUpgrade.
	 */
	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Runs once per database file, on the first getReadableDatabase or getWritableDatabase
		// call that finds no schema.
		createTables(sqLiteDatabase);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}

	/**
	 * The helper runs onCreate inside a transaction, so an exception from any of these statements
	 * rolls back the tables already created in this call.
	 */
	private void createTables(SQLiteDatabase sqLiteDatabase) {
		createMyDatabasesTable(sqLiteDatabase);
		createSharedDatabasesTable(sqLiteDatabase);
		createFoldersTable(sqLiteDatabase);
		createViewsTable(sqLiteDatabase);
		createZContactsTable(sqLiteDatabase);
	}

	private void createMyDatabasesTable(SQLiteDatabase db) {
		// With ON CONFLICT REPLACE, a second insert with the same dbID deletes the old row and
		// inserts the new one, which gets a fresh _id.
		final String CREATE_TABLE = "CREATE TABLE " + ZReportsContentProvider.Table.MY_DBS_TABLE +" ("
				+ ZReportsContentProvider.Table.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ZReportsContentProvider.Table.DB_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_NAME + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_CREATED_TIME + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_REMARKS + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_IS_FAVORITE + " INTEGER, UNIQUE ("
				+ ZReportsContentProvider.Table.DB_ID + ") ON CONFLICT REPLACE)";
		db.execSQL(CREATE_TABLE);
	}

	private void createSharedDatabasesTable(SQLiteDatabase db) {
		// Same columns as the own-databases table plus the owner column; dbID is unique per table,
		// so one dbID may appear in both tables.
		final String CREATE_TABLE = "CREATE TABLE " + ZReportsContentProvider.Table.SHARED_DBS_TABLE +" ("
				+ ZReportsContentProvider.Table.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ZReportsContentProvider.Table.DB_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_NAME + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_CREATED_TIME + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_REMARKS + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.DB_IS_FAVORITE + " INTEGER,"
				+ ZReportsContentProvider.Table.SHAREDDB_OWNERZUID + " TEXT NOT NULL, UNIQUE ("
				+ ZReportsContentProvider.Table.DB_ID + ") ON CONFLICT REPLACE)";
		db.execSQL(CREATE_TABLE);
	}

	private void createFoldersTable(SQLiteDatabase db) {
		// Folders refer to their database by dbID text with no foreign key, and uniqueness is on
		// folderID alone.
		final String CREATE_TABLE = "CREATE TABLE " + ZReportsContentProvider.Table.FOLDERS_TABLE +" ("
				+ ZReportsContentProvider.Table.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ZReportsContentProvider.Table.FOLDER_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.FOLDER_NAME + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.FOLDER_INDEX + " INTEGER,"
				+ ZReportsContentProvider.Table.DB_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.FOLDER_DESCRIPTION + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.FOLDER_IS_DEFAULT + " INTEGER, UNIQUE ("
				+ ZReportsContentProvider.Table.FOLDER_ID + ") ON CONFLICT REPLACE)";
		db.execSQL(CREATE_TABLE);
	}

	private void createViewsTable(SQLiteDatabase db) {
		// LONG is not a SQLite type name, so under SQLite's affinity rules viewedTime gets NUMERIC
		// affinity; usageCount in the contacts table gets the same.
		final String CREATE_TABLE = "CREATE TABLE " + ZReportsContentProvider.Table.VIEWS_TABLE +" ("
				+ ZReportsContentProvider.Table.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ZReportsContentProvider.Table.TABLE_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.TABLE_NAME + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.TABLE_TYPE + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.TABLE_SUBTYPE + " INTEGER,"
				+ ZReportsContentProvider.Table.DB_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.FOLDER_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.VIEW_PARENTVIEWID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.VIEW_REMARKS + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.VIEW_ISFAVORITE + " INTEGER,"
				+ ZReportsContentProvider.Table.VIEW_TIMEVIEWED + " LONG,"
				+ " UNIQUE ("
				+ ZReportsContentProvider.Table.TABLE_ID + ") ON CONFLICT REPLACE)";
		db.execSQL(CREATE_TABLE);
		// These indexes serve lookups that filter views by database or by folder.
		final String CREATE_DBID_INDEX = "CREATE INDEX DBIdIndex ON " + ZReportsContentProvider.Table.VIEWS_TABLE
				+"(" + ZReportsContentProvider.Table.DB_ID +")";
		db.execSQL(CREATE_DBID_INDEX);
		final String CREATE_FOLDERID_INDEX = "CREATE INDEX FolderIdIndex ON " + ZReportsContentProvider.Table.VIEWS_TABLE
				+"(" + ZReportsContentProvider.Table.FOLDER_ID +")";
		db.execSQL(CREATE_FOLDERID_INDEX);
	}

	private void createZContactsTable(SQLiteDatabase db) {
		final String CREATE_TABLE = "CREATE TABLE " + ZReportsContentProvider.Table.ZCONTACTS_TABLE +" ("
				+ ZReportsContentProvider.Table.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ZReportsContentProvider.Table.ZCONTACT_ID + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.ZCONTACT_EMAIL_PRIMARY + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.ZCONTACT_FIRST_NAME + " TEXT NOT NULL,"
				+ ZReportsContentProvider.Table.ZCONTACT_USAGE_COUNT + " LONG, UNIQUE ("
				+ ZReportsContentProvider.Table.ZCONTACT_ID + ") ON CONFLICT REPLACE)";
		db.execSQL(CREATE_TABLE);
	}
}
