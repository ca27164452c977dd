/*
 * Builds and migrates the app's local SQLite schema through SQLiteOpenHelper. A fresh database
 * gets every table at once from createTables, while an existing one is walked forward by onUpgrade
 * one version at a time, reusing the same create methods and adding columns with ALTER TABLE. Most
 * tables key rows on a server id with UNIQUE ... ON CONFLICT REPLACE, so inserting a known id
 * swaps the old row out. Several upgrade steps also set flags in AppUtil, so a migration changes
 * app state beyond the database.
 */
package com.zoho.reports.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zoho.reports.phone.util.AppUtil;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final int YES = 1;
    private static final int NO = 0;
    /**
     * Stored as the tableID of the row that both createTables and upgrade step 7 insert into
     * PreferenceTable, with option 0.
     */
    public static final int NOTIFICATION =  10010;

    /**
     * The version given here is compared with the one stored in the file when the database is
     * first opened, which picks onCreate, onUpgrade or onDowngrade.
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a database with no schema yet, so a fresh install gets the latest layout
        // directly and no onUpgrade step runs; a schema change therefore has to go both into the
        // create methods and into a new upgrade case.
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces the base class behaviour, which throws on a downgrade; here the
        // tables are left as they are and the old version number is written back.
        db.setVersion(oldVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs the step of each version after the stored one, up to the target. Cases 3 to 5
        // have no break, so the 3 step also runs the 4, 5 and 6 steps and stops at the break in 6.
        // Cases 7 to 11 each run alone.
        for (int version = oldVersion + 1; version <= newVersion; version++)
        switch (version){
            // Upgrading from 2 to 11 runs the 3 to 6 chain at version 3, then the 4 to 6 chain at
            // 4, 5 to 6 at 5 and 6 alone at 6, then 7 to 11 once each; the statements of step 3
            // itself run only once.
            case 3 :
                // Folders is rebuilt at the end of this step with createFoldersTable, so its rows
                // are dropped and it gets the current columns.
                db.execSQL("DROP TABLE IF EXISTS Folders");
                db.execSQL("ALTER TABLE Views ADD COLUMN dbName TEXT");
                // NO makes the new column read 0 for rows already in the table.
                db.execSQL("ALTER TABLE Views ADD COLUMN isShared INTEGER DEFAULT " + NO);
                db.execSQL("ALTER TABLE Views ADD COLUMN lastModifiedTime LONG ");
                db.execSQL("ALTER TABLE Views ADD COLUMN lastAccessedTime LONG ");
                // Built with the current column set, which already includes the comment and
                // snapshot columns that step 9 checks for.
                createDashBoardTable(db);
                db.execSQL("ALTER TABLE MyDatabases ADD COLUMN dbIsShared INTEGER DEFAULT " + NO);
                db.execSQL("ALTER TABLE MyDatabases ADD COLUMN ownerZUID INTEGER DEFAULT " + NO);
                createFoldersTable(db);
            case 4 :
                // Steps 4 and 5 drop any ZContacts before creating it, so running them again in
                // the fall-through chain does not fail on an existing table.
                db.execSQL("DROP TABLE IF EXISTS ZContacts");
                db.execSQL("CREATE TABLE ZContacts (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "contactId TEXT NOT NULL," +
                        "contactIdZuId TEXT NOT NULL," +
                        "emailPrimary TEXT NOT NULL," +
                        "firstName TEXT NOT NULL," +
                        "lastName TEXT NOT NULL," +
                        "nickName TEXT NOT NULL," +
                        "usageCount LONG," +
                        "hasPhoto INTEGER, " +
                        "UNIQUE (contactId) ON CONFLICT REPLACE)");
            case 5 :
                db.execSQL("DROP TABLE IF EXISTS ZContacts");
                db.execSQL("CREATE TABLE ZContacts (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "contactId TEXT NOT NULL," +
                        "contactIdZuId TEXT NOT NULL," +
                        "emailPrimary TEXT NOT NULL," +
                        "firstName TEXT NOT NULL," +
                        "lastName TEXT NOT NULL," +
                        "nickName TEXT NOT NULL," +
                        "usageCount LONG," +
                        "hasPhoto INTEGER, " +
                        "UNIQUE (contactId) ON CONFLICT REPLACE)");
            case 6 :
                // The sample tables use IF NOT EXISTS, so this step can repeat within one upgrade.
                createSampleWorkspaceTable(db);
                createSampleViewTable(db);
                db.execSQL("DROP TABLE IF EXISTS ZContacts");
                // The current ZContacts layout, which adds isOrg to the one from steps 4 and 5.
                createZContactsTable(db);
                // The break keeps the version 7 steps from running as part of the 3 to 6 steps.
                break;
            case 7 :
            	// This step and steps 9 to 11 call AppUtil.instance, so it must be set before the
            	// database is opened for an upgrade past version 6.
            	AppUtil.setUpdateScope(true);
                AppUtil.instance.needOAuthScopeEnhancement(true);
                createNotificationTable(db);
                createInstallationTable(db);
                createPreferenceTable(db);
                // The null _id gets the next autoincrement value, tableID gets the NOTIFICATION
                // number stored under the column's TEXT affinity, and option gets 0.
                db.execSQL("INSERT INTO PreferenceTable VALUES (null"+","+NOTIFICATION+","+0+")");
                break;
            // Upgrading from 6 to 8 calls setUpdateScope(true) in both step 7 and step 8, so the
            // flag ends true either way.
            case 8 : AppUtil.setUpdateScope(true);
                break;
            case 9 :
            	// These three tables and Drafts are created without IF NOT EXISTS, so step 9 needs
            	// none of them to exist yet.
            	createCommentsTable(db);
            	createCommentLikeTable(db);
            	createCollaboratorsTable(db);
                // No upgrade step rebuilds Views, so its four new columns are added without a
                // check.
                db.execSQL("ALTER TABLE Views ADD COLUMN commentsCount LONG DEFAULT 0");
                // A Dashboards table made by step 3 in the same upgrade already has these columns,
                // and SQLite rejects adding a column twice, so each ALTER runs only when hasColumn
                // finds the column missing.
                if (!hasColumn(db, "Dashboards", "commentsCount"))
                    db.execSQL("ALTER TABLE Dashboards ADD COLUMN commentsCount LONG DEFAULT 0");
                db.execSQL("ALTER TABLE Views ADD COLUMN hasUnreadComment INTEGER DEFAULT 0");
                if (!hasColumn(db, "Dashboards", "hasUnreadComment"))
                    db.execSQL("ALTER TABLE Dashboards ADD COLUMN hasUnreadComment INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Views ADD COLUMN snapshotOn TEXT");
                if (!hasColumn(db, "Dashboards", "snapshotOn"))
                    db.execSQL("ALTER TABLE Dashboards ADD COLUMN snapshotOn TEXT");
                db.execSQL("ALTER TABLE Views ADD COLUMN viewSnapshotDFSId TEXT");
                if (!hasColumn(db, "Dashboards", "viewSnapshotDFSId"))
                    db.execSQL("ALTER TABLE Dashboards ADD COLUMN viewSnapshotDFSId TEXT");
                createDraftTable(db);
                AppUtil.instance.setCommentsOnBoard(false);
                break;
            case 10 :
                // On an upgrade from 9 to 11, step 10 sets both flags true and step 11 sets them
                // false again, so they end false; only an upgrade that stops at 10 leaves them
                // true.
                AppUtil.instance.needOAuthScopeEnhancement(true);
                AppUtil.instance.setNewFeatureAvailable(true);
                break;
            case 11 :
                AppUtil.instance.needOAuthScopeEnhancement(false);
                AppUtil.instance.setNewFeatureAvailable(false);
                AppUtil.instance.setFirstInstall(false);
                break;
            // A version with no case, such as 2 or any above 11, changes nothing.
            default: break;
        }
    }
    
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows, but the cursor still lists the table's columns, which is all
        // getColumnIndex needs; it gives -1 for a missing name. The table name is joined into the
        // SQL, and the only caller passes a fixed name.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            // Closed in finally so the cursor is released on the normal return and on an
            // exception.
            cursor.close();
        }
    }

    /**
     * Builds the full current schema; the PreferenceTable insert at the end must follow
     * createPreferenceTable.
     */
    private void createTables(SQLiteDatabase db){
    	createDraftTable(db);
    	createCollaboratorsTable(db);
    	createCommentLikeTable(db);
    	createCommentsTable(db);
    	createMyDatabasesTable(db);
        createSharedDatabasesTable(db);
        createFoldersTable(db);
        createViewsTable(db);
        createZContactsTable(db);
        createSearchSuggestionTable(db);
        createDashBoardTable(db);
        createSampleWorkspaceTable(db);
        createSampleViewTable(db);
        createNotificationTable(db);
        createInstallationTable(db);
        createPreferenceTable(db);
        // The same seed row as upgrade step 7, so fresh and upgraded databases both hold one
        // NOTIFICATION preference row.
        db.execSQL("INSERT INTO PreferenceTable VALUES (null"+","+NOTIFICATION+","+0+")");
    }

    private void createDraftTable(SQLiteDatabase db){
    	// Keeps at most one draft per viewId: inserting a second draft for the same view deletes
    	// the first row and adds the new one with a fresh _id.
    	db.execSQL("CREATE TABLE Drafts (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "viewId TEXT NOT NULL," +
                "draftContent TEXT ," +
                "draftAttachment TEXT , " +
                "UNIQUE (viewId) ON CONFLICT REPLACE)");
    }
    
    private void createCollaboratorsTable(SQLiteDatabase db) {
    	// One row per pair of view and sender; a repeated pair replaces the old row.
    	db.execSQL("CREATE TABLE Collaborators (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "viewId TEXT NOT NULL," +
                "fromZuId TEXT NOT NULL," +
                "fromDisplayName TEXT NOT NULL," +
                "emailId TEXT NOT NULL," +
                "zaId TEXT NOT NULL, " +
                "UNIQUE (viewId,fromZuId) ON CONFLICT REPLACE)");
    }
    
    private void createCommentLikeTable(SQLiteDatabase db) {
    	// One row per pair of comment and user, so a repeated like replaces rather than
    	// duplicates.
    	db.execSQL("CREATE TABLE CommentsLike (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "viewId TEXT NOT NULL," +
                "commentsId TEXT NOT NULL," +
                "fromZuId TEXT NOT NULL," +
                "emailId TEXT NOT NULL," +
                "fromDisplayName TEXT NOT NULL, " +
                "UNIQUE (commentsId,fromZuId) ON CONFLICT REPLACE)");
    }
    
    private void createCommentsTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE Comments (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "viewId TEXT NOT NULL," +
                "discussionId TEXT NOT NULL," +
                "commentsId TEXT NOT NULL," +
                "fromZuId TEXT NOT NULL," +
                "replyToCmt TEXT NOT NULL," +
                "fromDisplayName TEXT NOT NULL," +
                "emailId TEXT NOT NULL," +
                "hasContactImage INTEGER NOT NULL," +
                "content TEXT NOT NULL," +
                "isReportShared INTEGER NOT NULL," +
                "haveAttachment INTEGER NOT NULL," +
                "attachmentFileName TEXT NOT NULL," +
                "attachmentDFSId TEXT NOT NULL," +
                "sharedReportId TEXT NOT NULL," +
                "viewType TEXT NOT NULL," +
                "time TEXT NOT NULL," +
                "zaId TEXT NOT NULL," +
                "isLocal INTEGER NOT NULL,"+
                "draftContent TEXT ,"+
                "status INTEGER NOT NULL, " +
                "UNIQUE (commentsId) ON CONFLICT REPLACE)");
    }

    private void createInstallationTable(SQLiteDatabase db) {
        // UNIQUE on _id only repeats the primary key, so an insert with an existing _id replaces
        // that row.
        db.execSQL("CREATE TABLE InstallationIdTable (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "InstallationId TEXT NOT NULL, " +
                "UNIQUE (_id) ON CONFLICT REPLACE)");
    }

    private void createDashBoardTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Dashboards (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "viewId TEXT NOT NULL," +
                "viewName TEXT NOT NULL," +
                "viewDesc TEXT NOT NULL," +
                "viewType TEXT NOT NULL," +
                "dbID TEXT NOT NULL," +
                "dbName TEXT NOT NULL," +
                "ownerZUID TEXT NOT NULL," +
                "isFavorite INTEGER," +
                "viewedTime LONG," +
                "lastModifiedTime LONG," +
                "commentsCount LONG DEFAULT 0," +
                "hasUnreadComment INTEGER DEFAULT 0," +
                "snapshotOn TEXT ," +
                "viewSnapshotDFSId TEXT , " +
                "UNIQUE (viewId) ON CONFLICT REPLACE)");
    }

    private void createPreferenceTable(SQLiteDatabase db) {
        // Seeded by createTables and by upgrade step 7 with the NOTIFICATION row.
        db.execSQL("CREATE TABLE PreferenceTable (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "tableID TEXT NOT NULL," +
                "option TEXT NOT NULL, " +
                "UNIQUE (_id) ON CONFLICT REPLACE)");
    }

    private void createNotificationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NotificationTable (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notificationJson TEXT NOT NULL," +
                "tableType TEXT NOT NULL," +
                "viewedTime LONG NOT NULL, " +
                "UNIQUE (_id) ON CONFLICT REPLACE)");
    }

    private void createSampleWorkspaceTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets upgrade step 6 call this on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS SampleWorkspaceTable (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "departmentName TEXT NOT NULL," +
                "connectorName TEXT NOT NULL," +
                "dbName TEXT NOT NULL," +
                "dbID TEXT NOT NULL," +
                "orgId TEXT NOT NULL," +
                "defaultId TEXT NOT NULL," +
                "isDefault TEXT NOT NULL, " +
                "UNIQUE (dbID) ON CONFLICT REPLACE)");
    }

    private void createSampleViewTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SampleViewTable (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "viewId TEXT NOT NULL," +
                "viewName TEXT NOT NULL," +
                "viewDesc TEXT NOT NULL," +
                "viewType TEXT NOT NULL," +
                "createdTime TEXT NOT NULL," +
                "createdBy TEXT NOT NULL," +
                "lastModifiedTime TEXT NOT NULL," +
                "lastModifiedBy TEXT NOT NULL," +
                "dbID TEXT NOT NULL," +
                "isDefault TEXT NOT NULL," +
                "departmentName TEXT NOT NULL," +
                "connectorName TEXT NOT NULL, " +
                "UNIQUE (viewId) ON CONFLICT REPLACE)");
    }

    private void createMyDatabasesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MyDatabases (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dbID TEXT NOT NULL," +
                "dbName TEXT NOT NULL," +
                "createdTime TEXT NOT NULL," +
                "remarks TEXT NOT NULL," +
                "isFavorite INTEGER," +
                "dbIsDefault INTEGER," +
                "dbIsShared INTEGER," +
                "lastVisitedTab TEXT," +
                "ownerZUID TEXT, " +
                "UNIQUE (dbID) ON CONFLICT REPLACE)");
    }

    private void createSharedDatabasesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SharedDatabases (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dbID TEXT NOT NULL," +
                "dbName TEXT NOT NULL," +
                "createdTime TEXT NOT NULL," +
                "remarks TEXT NOT NULL," +
                "isFavorite INTEGER," +
                "dbIsDefault INTEGER," +
                "ownerZUID TEXT NOT NULL," +
                "lastVisitedTab TEXT, " +
                "UNIQUE (dbID) ON CONFLICT REPLACE)");
    }

    private void createFoldersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Folders (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "folderID TEXT NOT NULL," +
                "folderName TEXT NOT NULL," +
                "folderIndex INTEGER," +
                "dbID TEXT NOT NULL," +
                "folderDescription TEXT NOT NULL," +
                "isDefault INTEGER, " +
                "UNIQUE (folderID) ON CONFLICT REPLACE)");
    }


    private void createViewsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Views (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "tableID TEXT NOT NULL," +
                "tableName TEXT NOT NULL," +
                "tableType TEXT NOT NULL," +
                "tableSubtype INTEGER," +
                "dbID TEXT NOT NULL," +
                "dbName TEXT NOT NULL," +
                "folderID TEXT NOT NULL," +
                "parentViewID TEXT NOT NULL," +
                "remarks TEXT NOT NULL," +
                "isFavorite INTEGER," +
                "isShared INTEGER," +
                "viewedTime LONG," +
                "lastModifiedTime LONG," +
                "lastAccessedTime LONG," +
                "commentsCount LONG DEFAULT 0," +
                "hasUnreadComment INTEGER DEFAULT 0," +
                "snapshotOn TEXT ," +
                "viewSnapshotDFSId TEXT , " +
                "UNIQUE (tableID) ON CONFLICT REPLACE)");
        // Indexes for looking up views by dbID and by folderID.
        db.execSQL("CREATE INDEX DBIdIndex ON Views(dbID)");
        db.execSQL("CREATE INDEX FolderIdIndex ON Views(folderID)");
    }

    private void createZContactsTable(SQLiteDatabase db) {
        // The layout that upgrade step 6 also uses; it differs from steps 4 and 5 only by the
        // isOrg column.
        db.execSQL("CREATE TABLE ZContacts (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contactId TEXT NOT NULL," +
                "contactIdZuId TEXT NOT NULL," +
                "emailPrimary TEXT NOT NULL," +
                "firstName TEXT NOT NULL," +
                "lastName TEXT NOT NULL," +
                "nickName TEXT NOT NULL," +
                "usageCount LONG," +
                "hasPhoto INTEGER," +
                "isOrg INTEGER, " +
                "UNIQUE (contactId) ON CONFLICT REPLACE)");
    }

    private void createSearchSuggestionTable(SQLiteDatabase db){
        // A repeated search string for the same dbID replaces the old row instead of adding
        // another.
        db.execSQL("CREATE TABLE searchSuggestions (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dbID TEXT NOT NULL," +
                "searchStr TEXT NOT NULL," +
                "searchTime TEXT NOT NULL, " +
                "UNIQUE (dbID,searchStr) ON CONFLICT REPLACE)");
    }
}
