/*
 * Turns server responses into batches of ContentProviderOperation for the app's content provider.
 * The database, folder and view list methods each parse XML with an XmlPullParser and check it
 * against a cursor of cached rows. Each listed item becomes an insert or an update keyed by its
 * id, and cached ids the response did not list become deletes appended after them.
 * parseViewListError pulls an error code out of a view list response. The contacts JSON is read
 * with JsonReader into inserts for contacts that have a primary email, counting elements in a
 * static field. No method here applies the batch; callers pass the returned list on themselves.
 */
package com.calvodex.analyticsplus.utils;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;
import android.util.Log;

import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Utility class to serve as parser for different types of Strings
 *
 */
public class ParserUtil {

    /**
     * Tag for the single debug log written when parseDbList meets an Error element.
     */
    private final static String LOGTAG = "ParserUtil";

    //Temp counter for no. of contacts parsed
    static int numOfContactsParsed = 0;

    //Private constructor to prevent from instantiating this class
    private ParserUtil() {
    }

    /**
     * Parses the databases list xml from the server response
     *
     * @param xml
     * @param isMyDbList
     * @param shouldInsert
     * @param existingDbListCursor
     * @return
     */
    public static ArrayList<ContentProviderOperation> parseDbList(String xml, boolean isMyDbList, boolean shouldInsert, Cursor existingDbListCursor) {
        // Builds one batch that upserts every ZCATALOG or SHAREDDBLIST row in the response by
        // dbID. It then deletes each cached database the response did not list, together with its
        // Folders and Views rows. On XmlPullParserException or an Error element the operations
        // built so far are returned without any deletes.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            // The whole response is read from memory through a StringReader, so xml must be
            // non-null; a null string throws NullPointerException from the StringReader
            // constructor, which no catch here handles.
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();

            // Two parallel lists describe the cached rows: index i in both refers to the same row.
            // They must always be removed from together, or later indexOf lookups would pair an id
            // with another row's favorite flag.
            ArrayList<String> existingDbIdList = new ArrayList<String>();
            ArrayList<Boolean> existingDbIsFavList = new ArrayList<Boolean>();

            //get db ids and isFav from the cursor
            if (existingDbListCursor != null && existingDbListCursor.moveToPosition(0)) {
                // moveToPosition(0) is false on an empty or null-free but rowless cursor, so the
                // do-while only runs when at least one row exists. isFavorite is stored as an int,
                // and only the value 1 counts as true.
                do {
                    String _dbId = existingDbListCursor.getString(existingDbListCursor.getColumnIndex("dbID"));
                    int _isFavorite = existingDbListCursor.getInt(existingDbListCursor.getColumnIndex("isFavorite"));
                    existingDbIdList.add(_dbId);
                    existingDbIsFavList.add(_isFavorite == 1);
                } while (existingDbListCursor.moveToNext());
            }

            // One table URI serves both tags and all database inserts, updates and deletes; for
            // example isMyDbList true gives BASE_CONTENT_URI/MyDatabases, false gives
            // BASE_CONTENT_URI/SharedDatabases.
            Uri dbTableUri = ZReportsContentProvider.BASE_CONTENT_URI
                    .buildUpon()
                    .appendPath(isMyDbList ? "MyDatabases" : "SharedDatabases")
                    .build();

            // Only START_TAG events are acted on; text, end tags and the rest just advance the
            // parser until END_DOCUMENT ends the loop.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    // Either tag is accepted whatever isMyDbList says; the flag only picks the
                    // target table.
                    if ("ZCATALOG".equals(tagName)) {
                        //Parse attributes and add rows
                        int attrCount = xpp.getAttributeCount();

                        String dbId = null;
                        String dbName = null;
                        String createdTime = null;
                        String remarks = null;

                        int attrsParsed = 0;

                        // Attributes are matched by exact, case-sensitive name and unknown ones
                        // are ignored, so a missing attribute leaves its local null and null is
                        // then written to that column.
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = xpp.getAttributeName(i);
                            String attrVal = xpp.getAttributeValue(i);

                            if ("ID".equals(attrName)) {
                                dbId = attrVal;
                                attrsParsed |= 1;
                            } else if ("TABLE_CAT".equals(attrName)) {
                                dbName = attrVal;
                                attrsParsed |= 2;
                            } else if ("CREATEDTIME".equals(attrName)) {
                                createdTime = attrVal;
                                attrsParsed |= 4;
                            } else if ("REMARKS".equals(attrName)) {
                                remarks = attrVal;
                                attrsParsed |= 8;
                            } else if ("IS_DEFAULT".equals(attrName)) {
                            }
                        }

                        //Insert if the db was newly added, update otherwise
                        int dbIdIndex = existingDbIdList.indexOf(dbId);

                        ContentProviderOperation.Builder builder;
                        // indexOf compares with equals. Example: cached ids [A, B] and a tag with
                        // ID B give index 1, so an update selected by dbID=B is built. A tag
                        // without an ID attribute searches for null and becomes an insert with a
                        // null dbID unless a cached row also has a null id.
                        if (dbIdIndex == -1) {
                            builder = ContentProviderOperation.newInsert(dbTableUri);
                            builder.withValue("dbID", dbId);
                        } else {
                            // An update keeps the existing dbID through its selection, while the
                            // insert branch above must write dbID itself because it has no
                            // selection.
                            builder = ContentProviderOperation.newUpdate(dbTableUri);
                            builder.withSelection("dbID=?", new String[]{dbId});
                        }

                        builder.withValue("dbName", dbName);
                        builder.withValue("createdTime", createdTime);
                        builder.withValue("remarks", remarks);

                        // The favorite flag is carried over from the cache, since the response
                        // attributes read here hold none; new databases start as not favorite.
                        // Removing the matched entry marks the id as seen so the delete loop skips
                        // it. Example: cached [A(fav), B] and a response listing only A give an
                        // update of A with isFavorite true, leaving [B] to be deleted. A duplicate
                        // ID in the same response finds no entry the second time and becomes an
                        // insert with isFavorite false.
                        boolean isFavoriteDb = false;
                        if (dbIdIndex != -1) {
                            isFavoriteDb = existingDbIsFavList.get(dbIdIndex);
                            existingDbIdList.remove(dbIdIndex);
                            existingDbIsFavList.remove(dbIdIndex);
                        }
                        builder.withValue("isFavorite", isFavoriteDb);

                        ContentProviderOperation providerOperation = builder.build();
                        batch.add(providerOperation);

                    } else if ("SHAREDDBLIST".equals(tagName)) {
                        // Shared databases are handled like ZCATALOG entries, with one more
                        // attribute, OWNER_ZUID, stored in the ownerZUID column.
                        int attrCount = xpp.getAttributeCount();

                        String dbId = null;
                        String dbName = null;
                        String createdTime = null;
                        String remarks = null;
                        String ownerZUID = null;

                        int attrsParsed = 0;

                        for (int i = 0; i < attrCount; i++) {
                            String attrName = xpp.getAttributeName(i);
                            String attrVal = xpp.getAttributeValue(i);

                            if ("ID".equals(attrName)) {
                                dbId = attrVal;
                                attrsParsed |= 1;
                            } else if ("TABLE_CAT".equals(attrName)) {
                                dbName = attrVal;
                                attrsParsed |= 2;
                            } else if ("CREATEDTIME".equals(attrName)) {
                                createdTime = attrVal;
                                attrsParsed |= 4;
                            } else if ("REMARKS".equals(attrName)) {
                                remarks = attrVal;
                                attrsParsed |= 8;
                            } else if ("OWNER_ZUID".equals(attrName)) {
                                ownerZUID = attrVal;
                            }
                        }

                        // Same lookup as above: a hit updates by dbID and consumes the cached
                        // entry, a miss inserts.
                        int dbIdIndex = existingDbIdList.indexOf(dbId);

                        ContentProviderOperation.Builder builder;
                        if (dbIdIndex == -1) {
                            builder = ContentProviderOperation.newInsert(dbTableUri);
                            builder.withValue("dbID", dbId);
                        } else {
                            builder = ContentProviderOperation.newUpdate(dbTableUri);
                            builder.withSelection("dbID=?", new String[]{dbId});
                        }

                        builder.withValue("dbName", dbName);
                        builder.withValue("createdTime", createdTime);
                        builder.withValue("remarks", remarks);
                        // ownerZUID is null when the attribute is absent, and that null is written
                        // on both insert and update.
                        builder.withValue("ownerZUID", ownerZUID);

                        boolean isFavoriteDb = false;
                        if (dbIdIndex != -1) {
                            isFavoriteDb = existingDbIsFavList.get(dbIdIndex);
                            existingDbIdList.remove(dbIdIndex);
                            existingDbIsFavList.remove(dbIdIndex);
                        }
                        builder.withValue("isFavorite", isFavoriteDb);

                        ContentProviderOperation providerOperation = builder.build();
                        batch.add(providerOperation);

                    } else if ("Error".equals(xpp.getName())) {
                        Log.d(LOGTAG, "parseDbList : Error");
                        existingDbIdList.clear();
                        existingDbIsFavList.clear();
                    }
                }

                // An IOException while advancing ends the loop but not the method, so the delete
                // step still runs. Any cached id not yet matched at that point is then deleted.
                try {
                    eventType = xpp.next();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }

            // Folders and Views rows hang off a database by dbID, so they are removed along with
            // it.
            Uri foldersUri = ZReportsContentProvider.BASE_CONTENT_URI
                    .buildUpon()
                    .appendPath("Folders")
                    .build();

            Uri viewsUri = ZReportsContentProvider.BASE_CONTENT_URI
                    .buildUpon()
                    .appendPath("Views")
                    .build();

            //delete remaining database from database
            for (String _dbId : existingDbIdList) {
                //store it in batch
                ContentProviderOperation.Builder deletebuilder = ContentProviderOperation.newDelete(dbTableUri);
                // Three deletes are appended per stale database, in the order database row, its
                // Folders rows, then its Views rows, all selected by the same dbID. Example: two
                // unmatched cached ids add six operations, placed after every insert and update.
                deletebuilder.withSelection("dbID=?", new String[]{_dbId});
                ContentProviderOperation deleteProviderOperation = deletebuilder.build();
                batch.add(deleteProviderOperation);

                ContentProviderOperation.Builder deleteFoldersBuilder = ContentProviderOperation.newDelete(foldersUri);
                deleteFoldersBuilder.withSelection("dbID=?", new String[]{_dbId});
                ContentProviderOperation deleteFoldersOperation = deleteFoldersBuilder.build();
                batch.add(deleteFoldersOperation);

                ContentProviderOperation.Builder deleteViewsBuilder = ContentProviderOperation.newDelete(viewsUri);
                deleteViewsBuilder.withSelection("dbID=?", new String[]{_dbId});
                ContentProviderOperation deleteViewsOperation = deleteViewsBuilder.build();
                batch.add(deleteViewsOperation);
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return batch;
    }

    /**
     * Parses the folder list xml from the server response
     *
     * @param xml
     * @param dbID
     * @param shouldInsert
     * @param existingFolderListCursor
     * @return
     */
    public static ArrayList<ContentProviderOperation> parseFolderList(String xml, String dbID, boolean shouldInsert, Cursor existingFolderListCursor) {
        // Reconciles folders the same way as parseDbList, keyed by folderID and with no flags
        // carried over. Ids still in the cached list at the end are deleted. The delete selection
        // uses only folderID, so any cursor row not listed is removed whatever its dbID column
        // holds.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();

            //to track folder ids
            ArrayList<String> existingFolderIdList = new ArrayList<String>();

            //get folder ids from the cursor
            if (existingFolderListCursor != null && existingFolderListCursor.moveToPosition(0)) {
                do {
                    // Only the folderID column is read from each cursor row.
                    existingFolderIdList.add(existingFolderListCursor.getString(existingFolderListCursor.getColumnIndex("folderID")));
                } while (existingFolderListCursor.moveToNext());
            }

            //folders table uri
            Uri folderTableUri = ZReportsContentProvider.BASE_CONTENT_URI
                    .buildUpon()
                    .appendPath("Folders")
                    .build();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    // Folder tags and their attributes are lowercase or camel case here, unlike
                    // the uppercase names in the database and view responses.
                    if ("folder".equals(tagName)) {
                        int attrCount = xpp.getAttributeCount();

                        String folderId = null;
                        String folderName = null;
                        // folderIndex stays 0 when the attribute is absent.
                        int folderIndex = 0;
                        String description = null;
                        String isDefault = null;

                        int attrsParsed = 0;
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = xpp.getAttributeName(i);
                            String attrVal = xpp.getAttributeValue(i);

                            if ("id".equals(attrName)) {
                                folderId = attrVal;
                                attrsParsed |= 1;
                            } else if ("name".equals(attrName)) {
                                folderName = attrVal;
                                attrsParsed |= 2;
                            } else if ("folderIndex".equals(attrName)) {
                                // A non-numeric folderIndex makes Integer.parseInt throw
                                // NumberFormatException. That is neither an XmlPullParserException
                                // nor an IOException, so it leaves the method instead of returning
                                // a partial batch.
                                folderIndex = Integer.parseInt(attrVal);
                                attrsParsed |= 4;
                            } else if ("description".equals(attrName)) {
                                description = attrVal;
                                attrsParsed |= 8;
                            } else if ("isDefault".equals(attrName)) {
                                // isDefault is stored as the raw attribute string and is not
                                // converted to a boolean.
                                isDefault = attrVal;
                            }
                        }

                        int folderIdIndex = existingFolderIdList.indexOf(folderId);

                        ContentProviderOperation.Builder builder;
                        if (folderIdIndex == -1) {
                            builder = ContentProviderOperation.newInsert(folderTableUri);
                            builder.withValue("folderID", folderId);
                        } else {
                            builder = ContentProviderOperation.newUpdate(folderTableUri);
                            builder.withSelection("folderID=?", new String[]{folderId});
                            // Unlike the parallel lists elsewhere, a single list is kept here, so
                            // the matched id can be removed right away in the update branch.
                            existingFolderIdList.remove(folderIdIndex);
                        }

                        // The dbID argument is written on inserts and updates alike, so an updated
                        // folder is reassigned to the database being parsed.
                        builder.withValue("dbID", dbID);
                        builder.withValue("folderName", folderName);
                        builder.withValue("folderIndex", folderIndex);
                        builder.withValue("folderDescription", description);
                        builder.withValue("isDefault", isDefault);

                        ContentProviderOperation providerOperation = builder.build();
                        batch.add(providerOperation);
                    }
                }

                // On an IOException the loop stops and the delete step below still runs on
                // whatever ids are left.
                try {
                    eventType = xpp.next();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }

            //delete remaining existing folders from database
            for (String _folderId : existingFolderIdList) {
                // Each folder id the response did not mention gets a delete. Only the Folders row
                // is removed; Views rows for that folder are not touched here.
                ContentProviderOperation.Builder deletebuilder = ContentProviderOperation.newDelete(folderTableUri);
                deletebuilder.withSelection("folderID=?", new String[]{_folderId});
                ContentProviderOperation deleteProviderOperation = deletebuilder.build();
                batch.add(deleteProviderOperation);
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return batch;
    }

    /**
     * Parses the error code from the view list xml response
     *
     * @param xml
     */
    public static String parseViewListError(String xml) {

        // "0" is returned when no code is found or parsing fails. isError is set at the first
        // error start tag and never reset, so a code tag anywhere after it is read, even outside
        // the error element. A code tag before any error tag is ignored. Tag names are
        // case-sensitive and lowercase.
        boolean isError = false;
        String errorCode = "0";

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    if ("error".equals(tagName)) {
                        isError = true;
                    } else if ("code".equals(tagName)) {
                        if (isError) {
                            try {
                                // nextText returns the text inside the code element, and the break
                                // leaves the while loop at once. Example:
                                // <response><error><code>42</code></error></response> returns
                                // "42". If nextText throws IOException, the loop carries on and
                                // may read a later code tag.
                                errorCode = xpp.nextText();
                                break;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                try {
                    // An IOException here stops the scan and returns whatever errorCode holds,
                    // normally "0".
                    eventType = xpp.next();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return errorCode;
    }

    /**
     * Parses the view list xml from the server response
     *
     * @param xml
     * @param dbID
     * @param shouldInsert
     * @param existingViewListCursor
     * @return
     */
    public static ArrayList<ContentProviderOperation> parseViewList(String xml, String dbID, boolean shouldInsert, Cursor existingViewListCursor) {
        // Reconciles ZVIEW entries against the cached views by tableID. The favorite flag and last
        // viewed time are carried over for views that stay, and views that disappeared are
        // deleted.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();

            //to track view ids
            ArrayList<String> existingViewIdList = new ArrayList<String>();

            //Used to maintain the old values of viewedTime and isFav
            ArrayList<Boolean> existingViewIsFavList = new ArrayList<Boolean>();
            // Three parallel lists share one index per cached view and are always removed from
            // together, keeping ids, flags and times aligned.
            ArrayList<Long> existingViewTimeViewdList = new ArrayList<Long>();

            //get view ids from the cursor
            if (existingViewListCursor != null && existingViewListCursor.moveToPosition(0)) {
                do {
                    String _viewId = existingViewListCursor.getString(existingViewListCursor.getColumnIndex("tableID"));
                    int _isFavorite = existingViewListCursor.getInt(existingViewListCursor.getColumnIndex("isFavorite"));
                    // viewedTime is read as a long and only copied back onto the updated row,
                    // never changed here.
                    long _viewedTime = existingViewListCursor.getLong(existingViewListCursor.getColumnIndex("viewedTime"));

                    existingViewIdList.add(_viewId);
                    existingViewIsFavList.add(_isFavorite == 1);
                    existingViewTimeViewdList.add(_viewedTime);
                } while (existingViewListCursor.moveToNext());
            }

            //views table uri
            Uri viewTableUri = ZReportsContentProvider.BASE_CONTENT_URI
                    .buildUpon()
                    .appendPath("Views")
                    .build();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    // Uppercase attribute names are matched exactly; FOLDERID links the view to a
                    // folder row but is not checked against the Folders table.
                    if ("ZVIEW".equals(tagName)) {
                        int attrCount = xpp.getAttributeCount();

                        String tableId = null;
                        String tableName = null;
                        String tableType = null;
                        // tableSubtype defaults to 0 when absent; a non-numeric TABLE_SUB_TYPE
                        // throws NumberFormatException out of the method, as in parseFolderList.
                        int tableSubtype = 0;
                        String remarks = null;
                        String parentViewID = null;
                        String folderID = null;

                        int attrsParsed = 0;
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = xpp.getAttributeName(i);
                            String attrVal = xpp.getAttributeValue(i);

                            if ("ID".equals(attrName)) {
                                tableId = attrVal;
                                attrsParsed |= 1;
                            } else if ("TABLE_NAME".equals(attrName)) {
                                tableName = attrVal;
                                attrsParsed |= 2;
                            } else if ("TABLE_TYPE".equals(attrName)) {
                                tableType = attrVal;
                                attrsParsed |= 4;
                            } else if ("TABLE_SUB_TYPE".equals(attrName)) {
                                tableSubtype = Integer.parseInt(attrVal);
                                attrsParsed |= 8;
                            } else if ("REMARKS".equals(attrName)) {
                                remarks = attrVal;
                                attrsParsed |= 16;
                            } else if ("PARENTVIEWID".equals(attrName)) {
                                parentViewID = attrVal;
                                attrsParsed |= 32;
                            } else if ("FOLDERID".equals(attrName)) {
                                folderID = attrVal;
                            }
                        }

                        // Example: cached [V1(fav, viewedTime 1000), V2] and a response with only
                        // V2 give index 1. V2 is updated with its own cached values, and V1 is
                        // left for the delete loop.
                        int viewIdIndex = existingViewIdList.indexOf(tableId);

                        ContentProviderOperation.Builder builder;
                        if (viewIdIndex == -1) {
                            builder = ContentProviderOperation.newInsert(viewTableUri);
                            builder.withValue("tableID", tableId);
                        } else {
                            builder = ContentProviderOperation.newUpdate(viewTableUri);
                            builder.withSelection("tableID=?", new String[]{tableId});
                        }

                        // Every upserted view is stamped with the dbID argument, replacing any
                        // dbID the row had.
                        builder.withValue("dbID", dbID);
                        builder.withValue("tableName", tableName);
                        builder.withValue("tableType", tableType);
                        builder.withValue("tableSubtype", tableSubtype);
                        builder.withValue("remarks", remarks);
                        builder.withValue("parentViewID", parentViewID);
                        builder.withValue("folderID", folderID);

                        // New views start as not favorite with viewedTime 0, while matched views
                        // keep their cached values. The entry is then removed from all three lists
                        // so the view is not deleted below.
                        boolean isFavoriteView = false;
                        long viewedTime = 0;
                        if (viewIdIndex != -1) {
                            isFavoriteView = existingViewIsFavList.get(viewIdIndex);
                            viewedTime = existingViewTimeViewdList.get(viewIdIndex);

                            existingViewIdList.remove(viewIdIndex);
                            existingViewIsFavList.remove(viewIdIndex);
                            existingViewTimeViewdList.remove(viewIdIndex);
                        }
                        builder.withValue("isFavorite", isFavoriteView);
                        builder.withValue("viewedTime", viewedTime);

                        ContentProviderOperation providerOperation = builder.build();
                        batch.add(providerOperation);
                    }
                }

                try {
                    eventType = xpp.next();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }

            //delete remaining existing views from database
            for (String _viewId : existingViewIdList) {
                // Only the Views row is deleted, selected by tableID.
                ContentProviderOperation.Builder deletebuilder = ContentProviderOperation.newDelete(viewTableUri);
                deletebuilder.withSelection("tableID=?", new String[]{_viewId});
                ContentProviderOperation deleteProviderOperation = deletebuilder.build();
                batch.add(deleteProviderOperation);
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return batch;
    }

    /**
     * Parses the contacts list json
     *
     * @param json
     * @param isOrg
     * @param startIndex
     * @param existingZohoContactsCursor
     * @return
     * @throws IOException
     */
    public static Object[] readZohoContacts(String json, boolean isOrg, int startIndex, Cursor existingZohoContactsCursor) throws IOException {
        // The counter is a static field, reset at every call and handed back in the result. The
        // result array holds the operation list at index 0 and the count, boxed as an Integer, at
        // index 1.
        numOfContactsParsed = 0;
        ArrayList<ContentProviderOperation> contactOperations = new ArrayList<ContentProviderOperation>();

        // The JSON must be an object; the contacts array is only read when the object's first key
        // is exactly "contacts".
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        try {
            //Start reading
            jsonReader.beginObject();

            String name = jsonReader.nextName();
            if ("contacts".equals(name)) {
                jsonReader.beginArray();

                while (jsonReader.hasNext()) {
                    //In case of erroneous data
                    try {
                        //Read array
                        jsonReader.beginObject();
                        // Each element is read as an object between beginObject and endObject. An
                        // IOException inside one element is caught here, so reading goes on to the
                        // next element.
                        ContentProviderOperation operation = parseContactJsonObject(jsonReader, isOrg, startIndex);
                        jsonReader.endObject();

                        // A null operation means the contact had no primary email and adds nothing
                        // to the list. The counter below still increments, so it counts array
                        // elements, not inserts. Example: three contacts, one without a primary
                        // email, give two operations and a count of 3.
                        if (operation != null)
                            contactOperations.add(operation);
                    } catch (IOException e) {
                    }

                    numOfContactsParsed++;
                }

                //Close array
                jsonReader.endArray();
            }
            // An IOException anywhere outside a single element is swallowed. The operations and
            // count gathered so far are still returned.
            jsonReader.endObject();
        } catch (IOException e) {
        }
        // close can throw IOException, which this method declares and passes to the caller.
        jsonReader.close();
        //Return number of contacts parsed and contact list
        return new Object[]{contactOperations, numOfContactsParsed};
    }

    /**
     * Parses an array element in contacts json
     *
     * @param reader
     * @param isOrg
     * @param startIndex
     * @return
     * @throws IOException
     */
    private static ContentProviderOperation parseContactJsonObject(JsonReader reader, boolean isOrg, int startIndex) throws IOException {
        // Keys may come in any order; unknown keys are skipped with skipValue. usage_count is read
        // with nextInt and stays 0 when absent.
        String contactId = null;
        String firstName = null;
        String emailPrimary = null;
        int usageCount = 0;

        while (reader.hasNext()) {
            String name = reader.nextName();

            if ("contact_id".equals(name))
                contactId = reader.nextString();
            else if ("usage_count".equals(name))
                usageCount = reader.nextInt();
            else if ("first_name".equals(name))
                firstName = reader.nextString();
            else if ("emails".equals(name)) {
                // Email objects are read only until one yields a primary address, and the rest are
                // skipped whole. Example: [{a, primary false}, {b, primary true}, {c, primary
                // true}] gives null for a and "b" for b, then c is skipped, so emailPrimary is
                // "b".
                reader.beginArray();
                while (reader.hasNext()) {
                    String emailPrimaryNow = null;
                    if (emailPrimary == null) {
                        reader.beginObject();
                        emailPrimaryNow = parseEmailObject(reader, isOrg, startIndex);
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                    if (emailPrimaryNow != null) {
                        emailPrimary = emailPrimaryNow;
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }

        ContentProviderOperation contactJsonObjectOperation = null;
        // Only a contact with a primary email produces an operation, and it is always an insert
        // into ZContacts, never an update.
        if (emailPrimary != null) {
            Uri contactsTableUri = ZReportsContentProvider.BASE_CONTENT_URI
                    .buildUpon()
                    .appendPath("ZContacts")
                    .build();

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsTableUri);
            // contactId and firstName are null when their keys are missing, and those nulls are
            // written as column values.
            builder.withValue("contactId", contactId);
            builder.withValue("emailPrimary", emailPrimary);
            builder.withValue("firstName", firstName);
            builder.withValue("usageCount", usageCount);

            contactJsonObjectOperation = builder.build();
        }

        return contactJsonObjectOperation;
    }

    /**
     * Parses an email json element in the emails array
     *
     * @param reader
     * @param isOrg
     * @param startIndex
     * @return
     * @throws IOException
     */
    private static String parseEmailObject(JsonReader reader, boolean isOrg, int startIndex) throws IOException {
        // Key order inside an email object does not matter: the email is returned when
        // is_primary is true, whichever key comes first. A false is_primary leaves the result
        // unchanged, and unknown keys are skipped.
        String emailPrimary = null;
        String email = null;
        boolean isPrimary = false;

        while (reader.hasNext()) {
            String currentKey = reader.nextName();
            if ("email".equals(currentKey)) {
                email = reader.nextString();
            } else if ("is_primary".equals(currentKey)) {
                if (reader.nextBoolean()) {
                    isPrimary = true;
                }
            } else {
                reader.skipValue();
            }
        }

        // An object marked primary but with no email key returns null. The caller then keeps
        // reading later email objects for a primary address.
        if (isPrimary) {
            emailPrimary = email;
        }

        return emailPrimary;
    }
}
