/*
 * Converts server responses into app data. XML view lists and error codes are read with
 * XmlPullParser, the contacts feed is streamed with JsonReader, and the other JSON payloads are
 * read with org.json into view models or ContentProviderOperation batches. Every method is static
 * and keeps no state between calls, except the contact counter field, which readZohoContacts
 * resets and then increments. parseViewList and readZohoContacts only build insert, update and
 * delete operations against the content provider URIs and return them for the caller to apply.
 * Many JSON methods first read a "response" string that itself holds JSON text, then a "result"
 * object inside it. parseNotificationToInsert and parseNotification work in two stages: the first
 * keeps each notification's raw JSON text and type, and the second rebuilds typed models from that
 * stored text.
 */
package com.zoho.reports.utils;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonReader;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.models.SampleViewModel;
import com.zoho.reports.phone.notification.ViewModel.NotificationMetadataModel;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.Database;
import com.zoho.reports.phone.util.Folder;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static-only holder of parsing routines; the private constructor prevents instances.
 */
public class ParserUtil {

    private ParserUtil() {
        // cannot be instantiated
    }

    private static final String LOGTAG = ParserUtil.class.getSimpleName();

    /**
     * Returns the text of the first code element that follows an error start tag. It returns "0"
     * when there is no such element, when the XML is malformed, or when reading stops on an
     * IOException. Example: "<r><error><code>7005</code></error></r>" returns "7005", while a code
     * element that appears before any error tag is ignored.
     */
    public static String parseViewListError(String xml) {
        XmlPullParserFactory factory;
        String errorCode = "0";
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            String tagName;
            // Set when an error tag opens and never cleared, so any later code element is
            // accepted, even one outside the error element.
            boolean inError = false;
            // The label lets the break on a found code leave the while loop and not just the
            // switch.
            main_while:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        if ("error".equals(tagName)){
                            inError = true;
                        } else if ("code".equals(tagName) && inError) {
                            try {
                                // nextText reads the element's text and moves to its end tag. If
                                // it throws, errorCode keeps its earlier value and scanning
                                // continues through xpp.next below.
                                errorCode = xpp.nextText();
                                break main_while;
                            } catch (IOException e) {
                                    e.printStackTrace();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        //not processed : Actual element values or attribute values
                        break;
                }
                try {
                    // An IOException here ends the scan, and the method returns whatever errorCode
                    // holds at that point.
                    eventType = xpp.next();
                } catch (IOException e) {
                        e.printStackTrace();
                        break;
                }
            }
        } catch (XmlPullParserException e) {
                // Malformed XML lands here, and the default "0" or any code already read is
                // returned.
                e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Reconciles the server's ZVIEW list with the local rows in cursor, which must expose the
     * tableID, isFavorite and viewedTime columns. A ZVIEW whose ID is not in the cursor becomes an
     * insert on the Views URI. A known ID becomes an update that keeps the local favorite flag and
     * viewed time. Local IDs that the XML never mentions become deletes. Nothing is written here;
     * the operations are returned in document order, followed by the deletes.
     */
    public static ArrayList<ContentProviderOperation> parseViewList(String xml, String dbId, boolean deleteExisting, final Cursor cursor) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            String localViewId, parentViewId, tableName, tableType, remarks, folderId;  // Needed for populating db and setting up new records
            int tableSubType;

            ArrayList<String> viewIdsFromDb = new ArrayList<>();  // For checking whether this view is already present in DB
            // Parallel to viewIdsFromDb: index k of all three lists describes the same local row,
            // so entries must be added and removed together.
            ArrayList<Boolean> localPrefs = new ArrayList<>();
            ArrayList<Long> localVt = new ArrayList<>();

            ContentProviderOperation.Builder viewOp;
            // Insert, update and delete operations all target this one Views URI. Rows are told
            // apart only by their tableID value.
            Uri dbUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();

            // A null or empty cursor leaves the three lists empty, so every server view becomes an
            // insert and no deletes are produced.
            if (cursor != null && cursor.moveToPosition(0)) {
                do {
                    localViewId = cursor.getString(cursor.getColumnIndex("tableID"));
                    int localFav = cursor.getInt(cursor.getColumnIndex("isFavorite"));
                    long localTime = cursor.getLong(cursor.getColumnIndex("viewedTime"));
                    viewIdsFromDb.add(localViewId);

                    // Only the integer 1 counts as favorite; any other stored value maps to false.
                    localPrefs.add(localFav == 1);
                    localVt.add(localTime);

                } while (cursor.moveToNext());
            }
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = xpp.getName();
                        // Only ZVIEW start tags produce operations. Every other tag, and all text,
                        // is passed over.
                        if ("ZVIEW".equals(tagName)) {
                            // Reset for each element so that an attribute missing on this ZVIEW
                            // does not inherit the previous element's value.
                            parentViewId = null;
                            tableName = null;
                            tableType = null;
                            tableSubType = 0;
                            localViewId = null;
                            remarks = null;
                            folderId = null;
                            int count = xpp.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String name = xpp.getAttributeName(i);
                                String value = xpp.getAttributeValue(i);
                                if ("ID".equals(name)) {
                                    localViewId = value ;
                                } else if ("TABLE_NAME".equals(name)) {
                                    tableName = value;
                                } else if ("TABLE_TYPE".equals(name)) {
                                    tableType = value;
                                } else if ("TABLE_SUB_TYPE".equals(name)) {
                                    // Integer.parseInt throws NumberFormatException on a
                                    // non-numeric value. Only XmlPullParserException is caught
                                    // below, so that exception leaves the method.
                                    tableSubType = Integer.parseInt(value);
                                } else if ("REMARKS".equals(name)) {
                                    remarks = value;
                                } else if ("PARENTVIEWID".equals(name)) {
                                    parentViewId = value;
                                } else if ("FOLDERID".equals(name)) {
                                    folderId = value;
                                }
                            }
                            // Matching uses String.equals on the ID attribute. A ZVIEW without an
                            // ID gives null here, and the match is tried with null.
                            int idx = viewIdsFromDb.indexOf(localViewId);
                            if (idx == -1) {
                                // A new row needs its key set as a value, while an update selects
                                // the existing row by that key instead of rewriting it.
                                viewOp = ContentProviderOperation.newInsert(dbUri);
                                viewOp.withValue("tableID", localViewId);
                            } else {
                                viewOp = ContentProviderOperation.newUpdate(dbUri);
                                viewOp.withSelection("tableID=?", new String[]{localViewId});
                            }
                            viewOp.withValue("dbID", dbId);
                            viewOp.withValue("tableName", tableName);
                            viewOp.withValue("tableType", tableType);
                            viewOp.withValue("tableSubtype", tableSubType);
                            viewOp.withValue("remarks", remarks);
                            viewOp.withValue("parentViewID", parentViewId);
                            viewOp.withValue("folderID", folderId);
                            boolean isFav = false;
                            long viewedTime = 0L;
                            // A matched view carries over the local favorite flag and viewed time,
                            // so a sync does not lose them. An unmatched view starts as not
                            // favorite with viewedTime 0.
                            if (idx != -1) {
                                isFav = localPrefs.get(idx);
                                viewedTime = localVt.get(idx);
                                // Removing the match means the lists end up holding only local IDs
                                // absent from the XML. Example: local A, B, C and XML with A and C
                                // gives updates for A and C and a delete for B. A repeated ID in
                                // the XML no longer matches and produces a second insert.
                                viewIdsFromDb.remove(idx);
                                localPrefs.remove(idx);
                                localVt.remove(idx);
                            }
                            viewOp.withValue("isFavorite", isFav);
                            viewOp.withValue("viewedTime", viewedTime);
                            ops.add(viewOp.build());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }

                try {
                    eventType = xpp.next();
                } catch (IOException e) {
                        e.printStackTrace();
                        break;
                }
            }

            // Views left over in the DB are no longer on the server
            for (String view : viewIdsFromDb) {
                // Reached only when parsing ended without an XmlPullParserException. That
                // exception skips this loop and returns just the operations built so far.
                final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(dbUri);
                builder.withSelection("tableID=?", new String[]{view});
                    ops.add(builder.build());
            }

        } catch (XmlPullParserException e) {
                e.printStackTrace();
        }
        return ops;
    }

    /**
     * Shared by every call to readZohoContacts, which resets it first and returns its final value
     * as the second array element.
     */
    static int numOfContactsParsed = 0;

    /**
     * Streams a JSON object whose first key must be "contacts", an array of contact objects.
     * Returns Object[]{ArrayList<ContentProviderOperation>, Integer}, so callers must cast each
     * element. The count includes every array element attempted, including contacts that yielded
     * no operation or failed to parse. If the first key is not "contacts", the array is not read
     * and the list stays empty. An outer IOException is swallowed and the operations gathered so
     * far are still returned.
     */
    public static Object[] readZohoContacts(final String jsonRes, boolean status, int i, final Cursor cursor) throws IOException {
        numOfContactsParsed = 0;
        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<ContentProviderOperation>();
        JsonReader reader = new JsonReader(new StringReader(jsonRes));
        try {
            reader.beginObject();
            if ("contacts".equals(reader.nextName())) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // An IOException inside one contact is caught here, and that contact is still
                    // counted by the increment below.
                    try {
                        reader.beginObject();
                        // The reader is positioned just inside the contact object. The helper
                        // consumes its members, and the endObject call that follows consumes the
                        // closing brace.
                        ContentProviderOperation operation = parseContactJsonObject(reader, status, i);
                        reader.endObject();
                        // Null means the contact had no primary email. Such a contact is counted
                        // but produces no insert.
                        if (operation != null) {
                            operationArrayList.add(operation);
                        }
                    } catch (IOException e) {
                    }
                    numOfContactsParsed++;
                }
                reader.endArray();
            }
            reader.endObject();
        } catch (IOException e) {
        }
        // Reached even after a swallowed IOException. An exception thrown by close itself
        // propagates, as the signature allows.
        reader.close();
        return new Object[]{operationArrayList, numOfContactsParsed};
    }

    /**
     * Reads one contact's members until the object ends and leaves the closing brace for the
     * caller. It collects contact_id, usage_count, first_name and the first primary address from
     * the emails array, and skips any other key. It returns an insert into ZContacts only when a
     * primary address was found; the id and first name may still be null.
     */
    private static ContentProviderOperation parseContactJsonObject(JsonReader reader, boolean status, int i) throws IOException {
        String id = null, first_name = null;
        ContentProviderOperation operation = null;
        String primaryEmail = null;
        int usageCount = 0;
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("contact_id".equals(key)) {
                id = reader.nextString();
            } else if ("usage_count".equals(key)) {
                usageCount = reader.nextInt();
            } else if ("first_name".equals(key)) {
                first_name = reader.nextString();
            } else if ("emails".equals(key)) {
                reader.beginArray();
                // Email objects are examined in order until one returns a primary address, and
                // later objects are skipped whole. Example: for emails a (not primary), b
                // (primary) and c (primary), a is read and rejected, b is chosen and c is skipped.
                while (reader.hasNext()) {
                    if (primaryEmail == null) {           // to get the first primary email in the list so that one contact wont have multiple emailAddresses
                        reader.beginObject();
                        primaryEmail = parseEmailObject(reader, status, i);
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endArray();

            } else {
                reader.skipValue();
            }
        }

        // Without a primary address no operation is built, even when contact_id and first_name
        // were read.
        if (primaryEmail != null) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZReportsContentProvider.BASE_CONTENT_URI.buildUpon()
                    .appendPath("ZContacts").build());
            builder.withValue("contactId", id);
            builder.withValue("emailPrimary", primaryEmail);
            builder.withValue("firstName", first_name);
            builder.withValue("usageCount", usageCount);
            operation = builder.build();
        }

        return operation;
    }

    /**
     * Returns the email only when is_primary is true, whichever of the two keys comes first in
     * the object.
     */
    private static String parseEmailObject(JsonReader reader, boolean status, int i) throws IOException {
        String primary_email = null;
        String email = null;
        boolean isPrimary = false;
        while (reader.hasNext()) {

            String key = reader.nextName();
            // If "email" appears twice in one object, the later value wins.
            if ("email".equals(key)) {
                email = reader.nextString();
            } else if ("is_primary".equals(key)) {
                if (reader.nextBoolean()) {
                    isPrimary = true;
                }
            } else {
                reader.skipValue();
            }
        }

        // When is_primary is true but no email key was present, email is still null. The caller
        // then keeps looking at the next object.
        if (isPrimary) {
            primary_email = email;
        }

        return primary_email;
    }

    /**
     * Unwraps root.response, a string of JSON text, then its result object, and maps each element
     * of result.dashboards to a DashboardViewModel. A missing or non-JSON response string makes
     * new JSONObject throw JSONException, because optString gives "". A missing result object
     * leaves resultObject null, and calling toString on it throws NullPointerException.
     */
    public static ArrayList<DashboardViewModel> parseHomeDashBoard(String dashBoardResponse,boolean dashBoardType) throws JSONException {
        JSONObject jsonObjectDashboard = new JSONObject(dashBoardResponse);
        String response = jsonObjectDashboard.optString("response");
        JSONObject jsonObjectResponse = new JSONObject(response);
        JSONObject resultObject = jsonObjectResponse.optJSONObject("result");
        String result = resultObject.toString();


        // Serializing result and parsing it again yields an object with the same content as
        // resultObject.
        JSONObject jsonObjectResult = new JSONObject(result);
        ArrayList<DashboardViewModel> dashboardList = null;
        // JSONObject.toString yields at least "{}", so this branch is taken whenever parsing got
        // this far, and the method returns a list, possibly empty.
        if(!(TextUtils.isEmpty(jsonObjectResult.toString()))){
            // getJSONArray throws JSONException when dashboards is absent or is not an array.
            JSONArray dashboardsArray = jsonObjectResult.getJSONArray("dashboards");


            dashboardList = new ArrayList<>();

            for(int j =0;j<dashboardsArray.length();j++) {

                JSONObject jsonObject = dashboardsArray.getJSONObject(j);
                DashboardViewModel dashboard = new DashboardViewModel();
                dashboard.setId(jsonObject.optString("id"));
                dashboard.setName(jsonObject.optString("name"));
                dashboard.setDescription(jsonObject.optString("desc"));
                dashboard.setParentDbId(jsonObject.optString("dbId"));
                dashboard.setParentDbName(jsonObject.optString("dbName"));
                dashboard.setOwnerZid(jsonObject.optString("ownerZuid"));
                // Both the viewed time and the last-modified time are taken from the same
                // modifiedTime field.
                dashboard.setViewedTime(jsonObject.optString("modifiedTime"));
                dashboard.setLastModifiedTime(jsonObject.optString("modifiedTime"));

                // The flag only picks the type label: true gives "MYDASHBOARDS" and false gives
                // "SHAREDDASHBOARDS".
                if (dashBoardType){
                    dashboard.setType("MYDASHBOARDS");
                } else {
                    dashboard.setType("SHAREDDASHBOARDS");
                }

                dashboardList.add(dashboard);
            }
        }


        return dashboardList;
    }

    /**
     * Reads the same response/result/dashboards structure as parseHomeDashBoard and fills the same
     * fields, except that it leaves the last-modified time unset.
     */
    public static ArrayList<DashboardViewModel> parseDashBoard(String dashBoardResponse, boolean dashBoardType) throws JSONException {
        JSONObject jsonObjectDashboard = new JSONObject(dashBoardResponse);
        String response = jsonObjectDashboard.optString("response");
        JSONObject jsonObjectResponse = new JSONObject(response);
        JSONObject resultObject = jsonObjectResponse.optJSONObject("result");
        String result = resultObject.toString();

        JSONObject jsonObjectResult = new JSONObject(result);
        ArrayList<DashboardViewModel> dashboardList = null;
        if(!(TextUtils.isEmpty(jsonObjectResult.toString()))){
            JSONArray dashboardsArray = jsonObjectResult.getJSONArray("dashboards");


             dashboardList = new ArrayList<>();

            for(int j =0;j<dashboardsArray.length();j++) {

                JSONObject jsonObject = dashboardsArray.getJSONObject(j);
                DashboardViewModel dashboard = new DashboardViewModel();
                dashboard.setId(jsonObject.optString("id"));
                dashboard.setName(jsonObject.optString("name"));
                dashboard.setDescription(jsonObject.optString("desc"));
                dashboard.setParentDbId(jsonObject.optString("dbId"));
                dashboard.setParentDbName(jsonObject.optString("dbName"));
                dashboard.setOwnerZid(jsonObject.optString("ownerZuid"));
                dashboard.setViewedTime(jsonObject.optString("modifiedTime"));

                if (dashBoardType){
                    dashboard.setType("MYDASHBOARDS");
                } else {
                    dashboard.setType("SHAREDDASHBOARDS");
                }

                dashboardList.add(dashboard);
            }
        }


        return dashboardList;
    }

    /**
     * Unwraps response and result the same way as the dashboard parsers and maps
     * result.recentviews to ReportViewModels. optInt gives 0 for a missing or non-numeric type.
     * Fields the payload lacks are set to "", and type is fixed at "0".
     */
    public static ArrayList<ReportViewModel> parseRecentViews(String jsonResponse) throws JSONException {
        JSONObject jsonObjectRoot = new JSONObject(jsonResponse);
        String response = jsonObjectRoot.optString("response");
        JSONObject jsonObjectResponse = new JSONObject(response);
        JSONObject resultObject = jsonObjectResponse.optJSONObject("result");
        String result = resultObject.toString();


        JSONObject jsonObjectResult = new JSONObject(result);
        ArrayList<ReportViewModel> views = null;
        if(!(TextUtils.isEmpty(jsonObjectResult.toString()))){
            JSONArray viewsJSONArray = jsonObjectResult.getJSONArray("recentviews");

            views = new ArrayList<>();

            for(int j =0;j<viewsJSONArray.length();j++) {

                JSONObject jsonObject = viewsJSONArray.getJSONObject(j);
                ReportViewModel viewModel = new ReportViewModel();
                viewModel.setId(jsonObject.optString("id"));
                viewModel.setName(jsonObject.optString("name"));
                viewModel.setSubType(jsonObject.optInt("type"));
                viewModel.setDbId(jsonObject.optString("dbId"));
                viewModel.setDbName(jsonObject.optString("dbName"));
                viewModel.setViewedTime(jsonObject.optString("modTime"));
                viewModel.setDescription("");
                viewModel.setType("0");
                viewModel.setParentViewId("");
                viewModel.setFolderId("");
                views.add(viewModel);
            }
        }
        return views;

    }

    /**
     * Collects favorites from data.myViewList and then data.sharedViewList, so own views come
     * first and every entry has isFav 1. A missing data object makes data null, and the next call
     * on it throws NullPointerException. Missing or empty lists simply add nothing.
     */
    public static ArrayList<ReportViewModel> parseFavorites(String jsonResponse) throws JSONException{
        ArrayList<ReportViewModel>viewModelArrayList = new ArrayList<>();
        JSONObject response = new JSONObject(jsonResponse);
        JSONObject data = response.optJSONObject("data");
        JSONArray myViewList = data.optJSONArray("myViewList");
        JSONArray sharedViewList = data.optJSONArray("sharedViewList");
        if (myViewList != null && myViewList.length() > 0){
            for (int i = 0; i < myViewList.length(); i++){
                JSONObject viewJsonObject = myViewList.optJSONObject(i);
                ReportViewModel viewModel = new ReportViewModel();
                viewModel.setId(viewJsonObject.optString("viewId"));
                viewModel.setName(viewJsonObject.optString("viewName"));
                viewModel.setDescription(viewJsonObject.optString("viewDesc"));
                viewModel.setType(viewJsonObject.optString("viewType"));
                // Maps the server type name to an AppConstants sub-type; for example "Pivot" gives
                // PIVOT_VIEW. A name not listed leaves the sub-type at the model's initial value.
                switch (viewJsonObject.optString("viewType")){
                    case "Table":
                    viewModel.setSubType(AppConstants.TABLE_VIEW);
                    break;
                    case "TableView":
                    viewModel.setSubType(AppConstants.TABULAR_VIEW);
                    break;
                    case "AnalysisView":
                    viewModel.setSubType(AppConstants.CHART_VIEW);
                    break;
                    case "Pivot":
                    viewModel.setSubType(AppConstants.PIVOT_VIEW);
                    break;
                    case "SummaryView":
                    viewModel.setSubType(AppConstants.SUMMARY_VIEW);
                    break;
                    case "QueryTable":
                    viewModel.setSubType(AppConstants.QUERY_TABLE);
                    break;
                    case "Dashboard":
                    viewModel.setSubType(AppConstants.DASHBOARD);
                    break;
                }
                viewModel.setCreatedTime(viewJsonObject.optString("createdTime"));
                viewModel.setCreatedBy(viewJsonObject.optString("createdBy"));
                viewModel.setLastModifiedTime(viewJsonObject.optString("lastModifiedTime"));
                viewModel.setLastModifiedBy(viewJsonObject.optString("lastModifiedBy"));
                // Only own views get a viewed time, copied from lastModifiedTime. Shared entries
                // below set neither the viewed time nor the type string.
                viewModel.setViewedTime(viewJsonObject.optString("lastModifiedTime"));
                viewModel.setDbId(viewJsonObject.optString("workspaceId"));
                viewModel.setShared(false);
                viewModel.setIsFav(1);
                viewModelArrayList.add(viewModel);
            }
        }
        if (sharedViewList != null && sharedViewList.length() > 0){
            for (int i = 0; i < sharedViewList.length(); i++) {
                JSONObject jsonObject = sharedViewList.optJSONObject(i);
                ReportViewModel viewModel = new ReportViewModel();
                viewModel.setId(jsonObject.optString("viewId"));
                viewModel.setName(jsonObject.optString("viewName"));
                viewModel.setDescription(jsonObject.optString("viewDesc"));
                // For shared views the type string is only mapped to a sub-type and is not stored
                // with setType.
                switch (jsonObject.optString("viewType")){
                    case "Table":
                    viewModel.setSubType(AppConstants.TABLE_VIEW);
                    break;
                    case "TableView":
                    viewModel.setSubType(AppConstants.TABULAR_VIEW);
                    break;
                    case "AnalysisView":
                    viewModel.setSubType(AppConstants.CHART_VIEW);
                    break;
                    case "Pivot":
                    viewModel.setSubType(AppConstants.PIVOT_VIEW);
                    break;
                    case "SummaryView":
                    viewModel.setSubType(AppConstants.SUMMARY_VIEW);
                    break;
                    case "QueryTable":
                    viewModel.setSubType(AppConstants.QUERY_TABLE);
                    break;
                    case "Dashboard":
                    viewModel.setSubType(AppConstants.DASHBOARD);
                    break;
                }
                viewModel.setCreatedTime(jsonObject.optString("createdTime"));
                viewModel.setCreatedBy(jsonObject.optString("createdBy"));
                viewModel.setLastModifiedTime(jsonObject.optString("lastModifiedTime"));
                viewModel.setLastModifiedBy(jsonObject.optString("lastModifiedBy"));
                viewModel.setDbId(jsonObject.optString("workspaceId"));
                viewModel.setShared(true);
                viewModel.setIsFav(1);
                viewModelArrayList.add(viewModel);
            }
        }
        return viewModelArrayList;
    }

    /**
     * Reads data.viewInfo and copies five fields, each defaulting to "" when absent. A missing
     * data or viewInfo object throws NullPointerException.
     */
    public static ReportViewModel parseViewInformation(String response) throws JSONException{
        ReportViewModel viewModel = new ReportViewModel();
        JSONObject jsonObject = new JSONObject(response);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject viewInfo = data.optJSONObject("viewInfo");
        viewModel.setId(viewInfo.optString("viewId",""));
        viewModel.setName(viewInfo.optString("viewName",""));
        viewModel.setDescription(viewInfo.optString("viewDesc",""));
        viewModel.setType(viewInfo.optString("viewType",""));
        viewModel.setDbId(viewInfo.optString("workspaceId",""));
        return viewModel;
    }

    /**
     * Unwraps response and result, then reads the view fields from result. viewType must be an
     * integer in text form; a missing key gives "", and Integer.parseInt then throws
     * NumberFormatException.
     */
    public static ReportViewModel parseViewInfo(String jsonResponse) throws JSONException{
        ReportViewModel viewModel = new ReportViewModel();
        JSONObject jsonObjectRoot = new JSONObject(jsonResponse);
        String response = jsonObjectRoot.optString("response");
        JSONObject jsonObjectResponse = new JSONObject(response);
        JSONObject resultObject = jsonObjectResponse.optJSONObject("result");
        String result = resultObject.toString();


        JSONObject jsonObjectResult = new JSONObject(result);

        viewModel.setDbId(jsonObjectResult.optString("dbId"));
        viewModel.setName(jsonObjectResult.optString("viewName"));
        viewModel.setDescription(jsonObjectResult.optString("viewDesc"));
        viewModel.setSubType(Integer.parseInt(jsonObjectResult.optString("viewType")));
        return viewModel;
    }

    /**
     * Expands each contact into one ContactViewModel per email that has a non-empty email_id,
     * built by addContact, so that a contact with two addresses yields two entries. A primary
     * address is placed ahead of that contact's earlier entries. A contact whose emails array is
     * missing or empty yields a single entry whose address is " ". A null input returns an empty
     * list.
     */
    public static List<ContactViewModel> parseContactResponse(String jsonResponse, boolean isOrg) throws JSONException{
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        if (jsonResponse != null){

            Pattern EMAIL_ADDRESS_PATTERN =
                    Pattern.compile(
                            "[A-Z0-9a-z._%+-]+@" +
                                    "[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"
                    );

            JSONObject jsonObject = new JSONObject(jsonResponse);

            boolean hasMore = jsonObject.optBoolean("has_more", false);

            JSONArray contacts = jsonObject.optJSONArray("contacts");

            if (contacts != null && contacts.length() > 0) {

                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject contact = contacts.getJSONObject(i);
                    ContactViewModel viewModel = new ContactViewModel();
                    // Only this overload sets the org flag. addContact does not copy it, so among
                    // entries from this overload only those added with the " " address carry it.
                    viewModel.setOrg(isOrg);
                    viewModel.setContactFirstName(contact.optString("first_name"));
                    viewModel.setContactLastName(contact.optString("last_name",""));
                    viewModel.setContactNickName(contact.optString("nick_name",""));
                    viewModel.setContactId(contact.optString("contact_id"));
                    viewModel.setContactZuid(contact.optString("contact_zuid"));
                    viewModel.setUsageCount(contact.optInt("usage_count"));
                    viewModel.setHasPhoto(contact.optBoolean("has_photo",false));


                    JSONArray emailsAdresses = contact.optJSONArray("emails");
                    // An emails array whose entries all have empty email_id adds nothing for this
                    // contact. The " " fallback below applies only when the array is missing or
                    // empty.
                    if (emailsAdresses != null && emailsAdresses.length() > 0) {
                        int added = 0;
                        for (int j = 0; j < emailsAdresses.length(); j++) {
                            JSONObject emailsAdress = emailsAdresses.getJSONObject(j);
                            // Entries without an email_id are skipped and do not advance added, so
                            // the insertion offset counts only entries actually added.
                            if(!TextUtils.isEmpty(emailsAdress.optString("email_id"))) {
                                String primaryAdress = emailsAdress.optString("is_primary");
                                // optString turns a JSON boolean true into "true", so both the
                                // boolean and the string form mark an address primary.
                                if(!TextUtils.isEmpty(primaryAdress) && primaryAdress.equals("true")){
                                    addContact(contactViewModels,viewModel,emailsAdress.optString("email_id"),true,emailsAdresses.length(),added);
                                }else {
                                    addContact(contactViewModels,viewModel,emailsAdress.optString("email_id"),false,emailsAdresses.length(),added);
                                }
                                // added tells addContact how many of this contact's entries are
                                // already in the list, which fixes where a primary address is
                                // inserted.
                                added++;
                                // This changes only the template, which ends up holding the last
                                // non-empty address. Each entry already added received its own
                                // copy from addContact.
                                viewModel.setContactEmailAddress(emailsAdress.optString("email_id"));
                            }

                        }
                    }else {
                        viewModel.setContactEmailAddress(" ");
                        // The template itself is added only here. In the branch above, only copies
                        // reach the list.
                        contactViewModels.add(viewModel);
                    }


                }

            }


        }

        return contactViewModels;
    }

    /**
     * Same expansion as the string overload, but it reads an already parsed object and neither
     * sets an org flag nor adds a fallback entry. Contacts without usable emails therefore produce
     * nothing. A null object returns an empty list.
     */
    public static List<ContactViewModel> parseContactResponse(JSONObject jsonObject) throws JSONException{
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        if (jsonObject != null){

            Pattern EMAIL_ADDRESS_PATTERN =
                    Pattern.compile(
                            "[A-Z0-9a-z._%+-]+@" +
                                    "[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"
                    );


            boolean hasMore = jsonObject.optBoolean("has_more", false);
            if (jsonObject != null) {
                JSONArray contacts = jsonObject.optJSONArray("contacts");

                if (contacts != null && contacts.length() > 0) {

                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject contact = contacts.getJSONObject(i);
                        ContactViewModel viewModel = new ContactViewModel();
                        viewModel.setContactFirstName(contact.optString("first_name"));
                        viewModel.setContactLastName(contact.optString("last_name",""));
                        viewModel.setContactNickName(contact.optString("nick_name",""));
                        viewModel.setContactId(contact.optString("contact_id"));
                        viewModel.setContactZuid(contact.optString("contact_zuid"));
                        viewModel.setUsageCount(contact.optInt("usage_count"));
                        viewModel.setHasPhoto(contact.optBoolean("has_photo",false));


                        JSONArray emailsAdresses = contact.optJSONArray("emails");
                        if (emailsAdresses != null && emailsAdresses.length() > 0) {
                            int added = 0;
                            for (int j = 0; j < emailsAdresses.length(); j++) {
                                JSONObject emailsAdress = emailsAdresses.getJSONObject(j);
                                if(!TextUtils.isEmpty(emailsAdress.optString("email_id"))) {
                                    String primaryAdress = emailsAdress.optString("is_primary");
                                    if(!TextUtils.isEmpty(primaryAdress) && primaryAdress.equals("true")){
                                        addContact(contactViewModels,viewModel,emailsAdress.optString("email_id"),true,emailsAdresses.length(),added);
                                    }else {
                                        addContact(contactViewModels,viewModel,emailsAdress.optString("email_id"),false,emailsAdresses.length(),added);
                                    }
                                    added++;
                                    viewModel.setContactEmailAddress(emailsAdress.optString("email_id"));
                                }

                            }
                        }


                    }

                }
            }

        }

        return contactViewModels;
    }

    /**
     * Same as the JSONObject overload except that it parses the text first. Contacts without
     * usable emails produce no entry.
     */
    public static List<ContactViewModel> parseContactResponse(String jsonResponse) throws JSONException{
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        if (jsonResponse != null){

            Pattern EMAIL_ADDRESS_PATTERN =
                    Pattern.compile(
                            "[A-Z0-9a-z._%+-]+@" +
                                    "[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"
                    );

            JSONObject jsonObject = new JSONObject(jsonResponse);

            boolean hasMore = jsonObject.optBoolean("has_more", false);

            JSONArray contacts = jsonObject.optJSONArray("contacts");

            if (contacts != null && contacts.length() > 0) {

                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject contact = contacts.getJSONObject(i);
                    ContactViewModel viewModel = new ContactViewModel();
                    viewModel.setContactFirstName(contact.optString("first_name"));
                    viewModel.setContactLastName(contact.optString("last_name",""));
                    viewModel.setContactNickName(contact.optString("nick_name",""));
                    viewModel.setContactId(contact.optString("contact_id"));
                    viewModel.setContactZuid(contact.optString("contact_zuid"));
                    viewModel.setUsageCount(contact.optInt("usage_count"));
                    viewModel.setHasPhoto(contact.optBoolean("has_photo",false));


                    JSONArray emailsAdresses = contact.optJSONArray("emails");
                    if (emailsAdresses != null && emailsAdresses.length() > 0) {
                        int added = 0;
                        for (int j = 0; j < emailsAdresses.length(); j++) {
                            JSONObject emailsAdress = emailsAdresses.getJSONObject(j);
                            if(!TextUtils.isEmpty(emailsAdress.optString("email_id"))) {
                                String primaryAdress = emailsAdress.optString("is_primary");
                                if(!TextUtils.isEmpty(primaryAdress) && primaryAdress.equals("true")){
                                    addContact(contactViewModels,viewModel,emailsAdress.optString("email_id"),true,emailsAdresses.length(),added);
                                }else {
                                    addContact(contactViewModels,viewModel,emailsAdress.optString("email_id"),false,emailsAdresses.length(),added);
                                }
                                added++;
                                viewModel.setContactEmailAddress(emailsAdress.optString("email_id"));
                            }

                        }
                    }


                }

            }


        }

        return contactViewModels;
    }

    /**
     * Appends a copy of contact carrying emailId. A primary address is inserted iteration places
     * from the end, which puts it ahead of the addresses of the same contact added before it.
     * Example: the list holds 3 entries and the emails are [a, b] with b primary. a is appended at
     * index 3 (size 4), then b goes to index 4 − 1 = 3, so b comes before a. iteration is the
     * number of this contact's entries already added. Callers always pass iteration below length,
     * so that test never decides the branch.
     */
    private static void addContact(List<ContactViewModel> contactViewModels, ContactViewModel contact, String emailId, boolean isPrimary, int length, int iteration){
        // Builds a fresh model so that each address gets its own entry. Name, photo flag,
        // identifiers and usage count are copied from the template, and the org flag is not
        // copied.
        ContactViewModel viewModel = new ContactViewModel();
        viewModel.setContactFirstName(contact.getContactFirstName());
        viewModel.setContactNickName(contact.getContactNickName());
        viewModel.setContactLastName(contact.getContactLastName());
        viewModel.setContactEmailAddress(emailId);
        viewModel.setHasPhoto(contact.isHasPhoto());
        viewModel.setContactZuid(contact.getContactZuid());
        viewModel.setContactId(contact.getContactId());
        viewModel.setUsageCount(contact.getUsageCount());
        if(isPrimary && length != iteration)
            contactViewModels.add(contactViewModels.size()-iteration,viewModel);
        else
            contactViewModels.add(viewModel);

    }

    /**
     * Returns user.zoid, or "" when there is no user object; a missing zoid also gives "". As a
     * side effect it stores a country and a language derived from user.userlocale through AppUtil.
     * An empty userlocale leaves the stored values untouched.
     */
    public static String parseZoId(String response) throws JSONException{
        JSONObject json = new JSONObject(response);
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            String zoidResult = user.optString("zoid");
            String userlocale = user.optString("userlocale");
            if(!TextUtils.isEmpty(userlocale)){
                String country = "us";
                String lang = "en";
                // Values of five characters or more are split by position: characters 0-1 and 3-4.
                // Example: "en_US" gives country "en" and lang "US", while "de" keeps the defaults
                // "us" and "en". Requiring more than four characters keeps substring(3, 5) in
                // range.
                if (userlocale.length() > 4){
                    country = userlocale.substring(0,2);
                    lang = userlocale.substring(3,5);
                }
                AppUtil.setMproxyUserLocale(country);
                AppUtil.setMproxyUserLanguage(lang);
            }
            return zoidResult;
        }
        return "";
    }

    /**
     * Returns the status field, or "" when it is absent or when parsing throws anything, including
     * for a null response. Exceptions go to JAnalyticsUtil.setNotFatalException and are not
     * rethrown.
     */
    public static String parseNotificationRegistration(String response){
        try {
            JSONObject json = new JSONObject(response);
            return json.optString("status","");

        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
        return "";
    }


    /**
     * Method used to parse sample workspaces along with their views
     */

    public static List<SampleViewModel> parseSampleData(String response){

        // A workspace is added only once it is complete. A JSONException stops the loop, and the
        // workspaces parsed before it are still returned.
        List<SampleViewModel> result = new ArrayList<>();
        try {

            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0){
                for (int i = 0; i < jsonArray.length(); i++){
                    List<ReportViewModel> viewModelList = new ArrayList<>();
                    SampleViewModel sampleViewModel = new SampleViewModel();
                    JSONObject workspace = jsonArray.getJSONObject(i);
                    // getString makes these seven keys required, and a missing one throws
                    // JSONException. Only JSONException is caught, so a workspace without a
                    // viewList array throws NullPointerException at views.length().
                    sampleViewModel.setDepartment(workspace.getString("department"));
                    sampleViewModel.setConnectorName(workspace.getString("connectorName"));
                    sampleViewModel.setWorkspaceName(workspace.getString("workspaceName"));
                    sampleViewModel.setWorkspaceId(workspace.getString("workspaceId"));
                    sampleViewModel.setOrgId(workspace.getString("orgId"));
                    sampleViewModel.setIsDefault(workspace.getString("isDefault"));
                    sampleViewModel.setDefaultView(workspace.getString("defaultView"));
                    JSONArray views = workspace.optJSONArray("viewList");
                    for (int j = 0; j < views.length(); j++){
                        JSONObject view = views.getJSONObject(j);
                        ReportViewModel reportViewModel = new ReportViewModel();
                        reportViewModel.setId(view.optString("viewId"));
                        reportViewModel.setName(view.optString("viewName"));
                        reportViewModel.setDescription(view.optString("viewDesc"));
                        reportViewModel.setType(view.optString("viewType"));
                        reportViewModel.setCreatedTime(view.optString("createdTime"));
                        reportViewModel.setCreatedBy(view.optString("createdBy"));
                        reportViewModel.setLastModifiedTime(view.optString("lastModifiedTime"));
                        reportViewModel.setLastModifiedBy(view.optString("lastModifiedBy"));
                        reportViewModel.setDbId(view.optString("workspaceId"));
                        viewModelList.add(reportViewModel);
                    }
                    sampleViewModel.setViewList(viewModelList);
                    result.add(sampleViewModel);
                }

            }
        }catch (JSONException e){
            JAnalyticsUtil.setNotFatalException(e);
        }
        return result;
    }

    /**
     * Method used to parse folders of a workspace
     */

    public static ArrayList<Folder> folderListParser(String response) throws JSONException {
        // The root "response" field is required, holds JSON text, and must contain a "result"
        // array; otherwise getString or getJSONArray throws JSONException.
        ArrayList<Folder> folderList = new ArrayList<>();

        JSONObject jsonObjectRoot = new JSONObject(response);
        String responseText = jsonObjectRoot.getString("response");
        JSONObject jsonObjectResponse = new JSONObject(responseText);
        JSONArray resultarray = jsonObjectResponse.getJSONArray("result");
        for (int i = 0; i < resultarray.length(); i++) {
            JSONObject jsonObjectfolder = resultarray.getJSONObject(i);
            Folder folder = new Folder();
            folder.setFolderId(jsonObjectfolder.optString("FOLDERID"));
            folder.setFolderName(jsonObjectfolder.optString("FOLDERNAME"));
            folder.setFolderDesc(jsonObjectfolder.optString("FOLDERDESC"));
            // FOLDERINDEX must be an integer in text form. A missing key gives "", and
            // Integer.valueOf then throws NumberFormatException, which ends the whole parse.
            folder.setFolderIndex(Integer.valueOf(jsonObjectfolder.optString("FOLDERINDEX")));
            // Only the exact text "true", or a JSON boolean true read through optString, marks the
            // folder as default.
            if(jsonObjectfolder.optString("isDefault").equals("true"))
                folder.setIsDefault(true);
            else
                folder.setIsDefault(false);
            folderList.add(folder);
        }
        return folderList;
    }


    /**
     * Method used to parse view list  of a folder
     */

    public static ArrayList<ReportViewModel> viewListParser(String response) throws JSONException {
        // Unwraps response and result like folderListParser and maps each element to a
        // ReportViewModel. tableSubType must be an integer in text form, or Integer.valueOf throws
        // NumberFormatException.
        ArrayList<ReportViewModel> viewList = new ArrayList<>();

        JSONObject jsonObjectRoot = new JSONObject(response);
        String responseText = jsonObjectRoot.getString("response");
        JSONObject jsonObjectResponse = new JSONObject(responseText);
        JSONArray resultarray = jsonObjectResponse.getJSONArray("result");
        for (int i = 0; i < resultarray.length(); i++) {
            JSONObject jsonObjectTable = resultarray.getJSONObject(i);
            ReportViewModel view = new ReportViewModel();
            view.setId(jsonObjectTable.optString("id"));
            view.setDescription(jsonObjectTable.optString("remarks"));
            if(view.getDescription()==null){
                view.setDescription(" ");
            }
            // The viewed time is taken from the creation time in this payload.
            view.setViewedTime(jsonObjectTable.optString("createdtime"));
            view.setParentViewId(jsonObjectTable.optString("parentviewid"));
            view.setName(jsonObjectTable.optString("tableName"));
            view.setLastModifiedTime(jsonObjectTable.optString("lastmodifiedtime"));
            view.setFolderId(jsonObjectTable.optString("folderid"));
            view.setSubType(Integer.valueOf(jsonObjectTable.optString("tableSubType")));
            view.setType(jsonObjectTable.optString("tableType"));
            // Only the exact text "false" clears the favorite flag. Any other value, including a
            // missing key that reads as "", marks the view as favorite.
            if(jsonObjectTable.optString("isfav").equals("false"))
                view.setIsFav(0);
            else
                view.setIsFav(1);
            viewList.add(view);
        }
        return viewList;
    }

    /**
     * Method used to parse database list
     */

    public static ArrayList<Database> databaseParser(String response) throws JSONException {

        // Each element of response.result becomes a Database. The name comes from tableCat and the
        // id from id.
        ArrayList<Database> databaseList = new ArrayList<>();
        JSONObject jsonObjectRoot = new JSONObject(response);
        String responseText = jsonObjectRoot.getString("response");
        JSONObject jsonObjectResponse = new JSONObject(responseText);
        JSONArray resultarray = jsonObjectResponse.getJSONArray("result");
        for (int i = 0; i < resultarray.length(); i++) {
            JSONObject jsonObjectdb = resultarray.getJSONObject(i);
            Database database = new Database();
            database.setDbName(jsonObjectdb.optString("tableCat"));
            database.setOwnerZUID(jsonObjectdb.optString("ownerZuid"));
            // As in viewListParser, only "false" gives 0, so a missing isfav or isDefault key
            // counts as 1.
            if(jsonObjectdb.optString("isfav").equals("false"))
                database.setIsFav(0);
            else
                database.setIsFav(1);
            database.setDbId(jsonObjectdb.optString("id"));
            database.setCreatedTime(jsonObjectdb.optString("createdtime"));
            if(jsonObjectdb.optString("remarks")==null)
                database.setRemarks(" ");
            else
                database.setRemarks(jsonObjectdb.optString("remarks"));
            if(jsonObjectdb.optString("isDefault").equals("false"))
                database.setIsDefault(0);
            else
                database.setIsDefault(1);
            databaseList.add(database);
        }
        return databaseList;
    }

    /**
     * Method used to parse response on sign out from Zoho Reports server
     */

    public static boolean signOutParser(String response) throws JSONException{

        // Returns false only when result.message equals "failed" ignoring case. Any other message,
        // including a missing one that reads as "", counts as success. A missing result object
        // throws NullPointerException at toString.
        JSONObject jsonObjectRoot = new JSONObject(response);
        String responseText = jsonObjectRoot.optString("response");
        JSONObject jsonObjectResponse = new JSONObject(responseText);
        JSONObject resultObject = jsonObjectResponse.optJSONObject("result");
        String result = resultObject.toString();

        JSONObject jsonMessage = new JSONObject(result);
        String message = jsonMessage.optString("message");


        if (message.toLowerCase().equals("failed")) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Method used to parse response after copy workspace
     */

    public static String copyWorkspaceParser(String response) throws JSONException{

        // Here the JSON text is nested under the root "status" field, not "response". That text
        // must parse as an object holding a result object with a message.
        JSONObject jsonObjectRoot = new JSONObject(response);
        String statusText = jsonObjectRoot.optString("status");
        JSONObject jsonObjectStatus = new JSONObject(statusText);
        JSONObject resultObject = jsonObjectStatus.optJSONObject("result");
        String result = resultObject.toString();

        JSONObject jsonMessage = new JSONObject(result);
        String message = jsonMessage.optString("message");


        if (message.toLowerCase().equals("failed")) {
            return "";
        } else {
            return "";
        }

    }

    /**
     * Saves the five notification preferences from data.preferences through AppUtil, then wraps
     * each element of data.notifications with its type, raw JSON text, object and time. A missing
     * data or preferences object throws NullPointerException before any notification is read. The
     * text stored with setResponse is what parseNotification later parses again.
     */
    public static List<NotificationViewModel> parseNotificationToInsert(String response) throws JSONException{
        List<NotificationViewModel> notificationViewModelList = new ArrayList<>();
        JSONObject jsonObjectRoot = new JSONObject(response);
        JSONObject data = jsonObjectRoot.optJSONObject("data");
        JSONArray notifications = data.optJSONArray("notifications");
        JSONObject preferences = data.optJSONObject("preferences");
        HashMap<String,Boolean> prefs = new HashMap<>();
        // optBoolean gives false for a missing key, so an absent preference is saved as off.
        prefs.put("notificationPrefShare",preferences.optBoolean("SHARE"));
        prefs.put("notificationPrefGroups",preferences.optBoolean("GROUPS"));
        prefs.put("notificationComments",preferences.optBoolean("DISCUSSIONS"));
        prefs.put("notificationSchedule", preferences.optBoolean("SCHEDULEFAIL"));
        prefs.put("notificationPrefAccountActions",preferences.optBoolean("ACCOUNTACTIONS"));

        AppUtil.setNotificationPreference(prefs);

        if (notifications != null && notifications.length() > 0){
            for (int i = 0; i < notifications.length(); i++){
                JSONObject notification = notifications.optJSONObject(i);
                NotificationViewModel notificationViewModel = new NotificationViewModel();
                notificationViewModel.setType(notification.optInt("type"));
                notificationViewModel.setResponse(notification.toString());
                notificationViewModel.setNotificationJsonObject(notification);
                // optLong gives 0 when time is missing or not numeric.
                notificationViewModel.setTimeId(notification.optLong("time"));
                notificationViewModelList.add(notificationViewModel);
            }
        }
        return notificationViewModelList;
    }

    /**
     * Rebuilds typed notification models from the raw JSON text kept in each input model; the kept
     * JSONObject is passed through unchanged. isRead defaults to true when the key is absent. The
     * switch fills fields by notification type, and only types 1, 2, 4, 5, 7 and 10 produce output
     * entries, in input order. Any other type is dropped.
     */
    public static List<NotificationViewModel> parseNotification(List<NotificationViewModel> viewModels) throws JSONException{
        List<NotificationViewModel> notificationViewModelList = new ArrayList<>();
        for (int i = 0; i < viewModels.size(); i++) {
            NotificationViewModel notificationViewModel = new NotificationViewModel();
            // Parsed again from the stored text, so a malformed stored string throws JSONException
            // and aborts the whole batch.
            JSONObject notification = new JSONObject(viewModels.get(i).getResponse());
            notificationViewModel.setNotificationJsonObject(viewModels.get(i).getNotificationJsonObject());
            notificationViewModel.setRead(notification.optBoolean("isRead",true));
            notificationViewModel.setTimeId(viewModels.get(i).getTimeId());
            // The shared sender fields, and the type copied from the input model, are set only
            // inside this block. The switch below selects a case by whatever type the model holds
            // after it.
            if (notificationViewModel.getType() != 111 && notificationViewModel.getType() != 4){
                notificationViewModel.setFromZuId(notification.optString("fromZuId"));
                notificationViewModel.setFromDisplayName(notification.optString("fromDisplayName"));
                notificationViewModel.setFromEmail(notification.optString("fromEmail"));
                notificationViewModel.setOrgName(notification.optString("orgName"));
                notificationViewModel.setElapsedTime(notification.optString("elapsedTime"));
                notificationViewModel.setTime(notification.optString("time"));
                notificationViewModel.setHasPhoto(notification.optBoolean("hasContactImage",false));
                notificationViewModel.setType(viewModels.get(i).getType());

            }
            switch (notificationViewModel.getType()){
                case 1:
                    // Type 1 carries a list of views. Each view gets both a type string and an
                    // integer sub-type from the same viewType key, plus the notification's dbId.
                    notificationViewModel.setDbName(notification.optString("dbName"));
                    notificationViewModel.setDbId(notification.optString("dbId"));
                    List<ReportViewModel> viewModelList = new ArrayList<>();
                    JSONArray viewsInfo = notification.optJSONArray("viewsInfo");
                    if (viewsInfo != null && viewsInfo.length() > 0){
                        for (int j = 0; j < viewsInfo.length(); j++){
                            ReportViewModel reportViewModel = new ReportViewModel();
                            reportViewModel.setId(viewsInfo.optJSONObject(j).optString("viewId"));
                            reportViewModel.setName(viewsInfo.optJSONObject(j).optString("displayName"));
                            reportViewModel.setDescription(viewsInfo.optJSONObject(j).optString("description"));
                            reportViewModel.setType(viewsInfo.optJSONObject(j).optString("viewType"));
                            reportViewModel.setSubType(viewsInfo.optJSONObject(j).optInt("viewType"));
                            reportViewModel.setDbId(notification.optString("dbId"));
                            viewModelList.add(reportViewModel);
                        }

                    }
                    notificationViewModel.setViewList(viewModelList);
                    notificationViewModelList.add(notificationViewModel);
                    break;
                case 2:
                    // Type 2 adds group id and name to the shared sender and workspace fields.
                    notificationViewModel.setFromZuId(notification.optString("fromZuId"));
                    notificationViewModel.setFromDisplayName(notification.optString("fromDisplayName"));
                    notificationViewModel.setDbId(notification.optString("dbId"));
                    notificationViewModel.setTime(notification.optString("time"));
                    notificationViewModel.setOrgName(notification.optString("orgName"));
                    notificationViewModel.setElapsedTime(notification.optString("elapsedTime"));
                    notificationViewModel.setDbName(notification.optString("dbName"));
                    notificationViewModel.setGroupId(notification.optString("groupId"));
                    notificationViewModel.setGroupName(notification.optString("groupName"));
                    notificationViewModelList.add(notificationViewModel);
                    break;
                case 5:
                    // Type 5 uses objId as the view id and wraps commentId and discussionId in a
                    // CommentsVM.
                    notificationViewModel.setFromZuId(notification.optString("fromZuId"));
                    notificationViewModel.setFromDisplayName(notification.optString("fromDisplayName"));
                    notificationViewModel.setDbId(notification.optString("dbId"));
                    notificationViewModel.setTime(notification.optString("time"));
                    notificationViewModel.setViewId(notification.optString("objId"));
                    notificationViewModel.setOrgName(notification.optString("orgName"));
                    notificationViewModel.setElapsedTime(notification.optString("elapsedTime"));
                    notificationViewModel.setViewTitle(notification.optString("viewTitle"));
                    notificationViewModel.setNotificationSubType(notification.optInt("notificationSubType"));
                    CommentsVM commentsVM = new CommentsVM();
                    commentsVM.setCommentsId(notification.optString("commentId"));
                    commentsVM.setDiscussionId(notification.optString("discussionId"));
                    notificationViewModel.setCommentsVM(commentsVM);
                    notificationViewModelList.add(notificationViewModel);
                    break;
                case 4:
                    notificationViewModel.setDbId(notification.optString("dbId"));
                    notificationViewModel.setDbName(notification.optString("dbName"));
                    // Type 4 takes its sub-type from scheduleNotificationType. It requires a
                    // notificationMetadata object; without one, jsonObject is null and the
                    // metadata reads throw NullPointerException.
                    notificationViewModel.setNotificationSubType(notification.optInt("scheduleNotificationType"));
                    notificationViewModel.setOrgName(notification.optString("orgName"));
                    notificationViewModel.setFromDisplayName(notification.optString("fromDisplayName"));
                    notificationViewModel.setElapsedTime(notification.optString("elapsedTime"));
                    JSONObject jsonObject = notification.optJSONObject("notificationMetadata");
                    NotificationMetadataModel notificationMetadataModel = new NotificationMetadataModel();
                    notificationMetadataModel.setObjId(jsonObject.optString("objId"));
                    notificationMetadataModel.setScheduleType(jsonObject.optString("scheduleType"));
                    notificationMetadataModel.setDataURL(jsonObject.optString("dataURL"));
                    notificationMetadataModel.setFileType(jsonObject.optString("fileType"));
                    notificationMetadataModel.setErrorMsg(jsonObject.optString("errorMsg"));
                    notificationMetadataModel.setLastFailureTime(jsonObject.optString("lastFailureTime"));
                    notificationMetadataModel.setViewName(jsonObject.optString("viewName"));
                    notificationViewModel.setNotificationMetadataModel(notificationMetadataModel);
                    notificationViewModelList.add(notificationViewModel);
                    break;
                case 7:
                    // Type 7 reads subject and message plus the view and workspace fields, with
                    // the view type as an integer.
                    notificationViewModel.setSubject(notification.optString("subject"));
                    notificationViewModel.setMessage(notification.optString("message"));
                    notificationViewModel.setViewId(notification.optString("objId"));
                    notificationViewModel.setDbId(notification.optString("dbId"));
                    notificationViewModel.setDbName(notification.optString("dbName"));
                    notificationViewModel.setViewTitle(notification.optString("viewTitle"));
                    notificationViewModel.setViewType(notification.optInt("viewType"));
                    notificationViewModelList.add(notificationViewModel);
                    break;
                case 10:
                    // Type 10 carries only the sender and workspace fields.
                    notificationViewModel.setFromZuId(notification.optString("fromZuId"));
                    notificationViewModel.setFromDisplayName(notification.optString("fromDisplayName"));
                    notificationViewModel.setDbId(notification.optString("dbId"));
                    notificationViewModel.setTime(notification.optString("time"));
                    notificationViewModel.setOrgName(notification.optString("orgName"));
                    notificationViewModel.setElapsedTime(notification.optString("elapsedTime"));
                    notificationViewModel.setDbName(notification.optString("dbName"));
                    notificationViewModelList.add(notificationViewModel);
                    break;
            }
        }
        return notificationViewModelList;

    }

    public static String parseNotificationCount(String response) throws JSONException{
        JSONObject jsonObjectRoot = new JSONObject(response);
        String count = "0";
        JSONObject data = jsonObjectRoot.optJSONObject("data");
        // The initial "0" is always replaced. optString gives "" when newNotifications is missing,
        // and a missing data object throws NullPointerException.
        count = data.optString("newNotifications");
        return count;
    }

    public static String parseInstallationId(String response) throws JSONException{
        JSONObject jsonObjectRoot = new JSONObject(response);
        JSONObject data = jsonObjectRoot.optJSONObject("data");
        // Returns "" when installationId is absent. A missing data object throws
        // NullPointerException.
        String installationId = data.optString("installationId","");
        return installationId;
    }
}
