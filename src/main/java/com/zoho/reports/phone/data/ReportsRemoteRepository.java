/*
 * Builds request URLs for the reporting backend and hands each one to a shared NetworkHelper, with
 * one method per server action. The actions cover listing workspaces, dashboards, views and
 * favourites; exporting and snapshotting views; comments, attachments and collaborators;
 * notifications and push registration; and auth keys, orgs, sign-up tracking and sign-out. Most
 * URLs start from UrlConstant.mproxyUrl plus UrlConstant.ipreportsConstant, while photo URLs use
 * UrlConstant.contactsUrl and sign-out uses the white-label base. Structured options are
 * serialised as a JSONObject, URL-encoded as UTF-8 and sent as a config query parameter. Every
 * method returns void: fetchString calls report to a StringResponseRunnable, fetchBuffer calls to
 * a StreamResponseRunnable, and failures to an ErrorResponseRunnable.
 */
package com.zoho.reports.phone.data;

import android.content.Context;

import com.zoho.accounts.zohoaccounts.Log;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ShareParamVM;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsRemoteRepository {

    /**
     * Set once in the constructor and shared by every request method. Which of its fetch methods
     * is called decides the HTTP verb and whether the reply arrives as a string or a stream.
     */
    private NetworkHelper networkHelper;
    /**
     * Cache used only by getInstance. It stays null until the first getInstance call on this
     * object.
     */
    private ReportsRemoteRepository reportsRemoteRepository;

    /**
     * Package-private, so code outside this package cannot construct the repository directly. The
     * context is passed straight to NetworkHelper.getNetworkUtilInstance.
     */
    ReportsRemoteRepository(Context context) {
        networkHelper = NetworkHelper.getNetworkUtilInstance(context);
    }

    /**
     * Builds a repository from the application context on the first call and stores it in this
     * object's field. Later calls on the same object return that stored repository rather than
     * this.
     */
    ReportsRemoteRepository getInstance(Context context) {
        // Checks the field on this instance, so the stored repository is reused only across calls
        // made on the same object.
        if (reportsRemoteRepository == null) {
            reportsRemoteRepository = new ReportsRemoteRepository(context.getApplicationContext());
        }
        return this.reportsRemoteRepository;
    }

    /**
     * Requests the dashboard list through the globalViewList action. The flag picks the action
     * name, and only the shared case carries the database ids. For example, isShared true with
     * sharedDbIds "12,34" gives
     * .../globalViewList?ZOHO_ACTION=GETSHAREDDASHBOARDS&sharedDbIds=12,34, while false gives
     * ...ZOHO_ACTION=GETMYDASHBOARDS with no ids.
     */
    public void fetchDashboards(boolean isShared, String sharedDbIds, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>(1);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("app-user-agent", "ZohoReports_iPad_v1.0");
        String globalViewUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/globalViewList?ZOHO_ACTION=";
        String url = globalViewUrl.concat(((isShared) ? "GETSHAREDDASHBOARDS" : "GETMYDASHBOARDS"));
        // sharedDbIds is concatenated as it is, without URL encoding, so any separators in it
        // reach the server unchanged.
        url = (isShared) ? url + "&sharedDbIds=" + sharedDbIds : url;
        // The headers map is empty here, so the request carries only whatever NetworkHelper adds
        // itself.
        networkHelper.fetchStringAsGet(url, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Unlike the V2 variant, this version sends the list type as a ZOHO_ACTION request header on a
     * POST instead of in the query string. SHAREDDBLIST is sent when isShared is true and MYDBLIST
     * otherwise.
     */
    public void fetchDatabase(boolean isShared, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String databaseUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/dbList";
        headers.put("ZOHO_ACTION", (isShared) ? "SHAREDDBLIST" : "MYDBLIST");
        networkHelper.fetchStringAsPost(databaseUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Fixed GET to the RECENTITEMS action. fetchRecentsV2 reaches the recentview REST endpoint
     * instead.
     */
    void fetchRecents(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String recentItemsUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/globalViewList?ZOHO_ACTION=RECENTITEMS";
        networkHelper.fetchStringAsGet(recentItemsUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * POSTs to the favourite sub-resource of a view inside a workspace. deleteAsFavourite uses the
     * identical URL, so only the HTTP verb tells adding from removing apart.
     */
    void markAsFavourite(String viewId, String workspaceId, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String markAsFavouriteUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/view/" + viewId + "/favourite";
        networkHelper.fetchStringAsPost(markAsFavouriteUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Same favourite URL as markAsFavourite, but sent as DELETE so the view is removed from
     * favourites.
     */
    void deleteAsFavourite(String viewId, String workspaceId, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String markAsFavouriteUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/view/" + viewId + "/favourite";
        networkHelper.fetchStringAsDelete(markAsFavouriteUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * GET of the caller's favourites list. It takes no parameters, so no workspace or view id
     * appears in the path.
     */
    void fetchFavorites(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String favoritesUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/favourite";
        networkHelper.fetchStringAsGet(favoritesUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }


    /**
     * GET of the folders in one workspace. workspaceId goes into the path without encoding.
     */
    public void fetchFolders(String workspaceId, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String folderUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/folder";
        networkHelper.fetchStringAsGet(folderUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Older view listing: the database id travels in a DBID header on a POST to viewList rather
     * than in the URL.
     */
    public void fetchViews(String dbId, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String viewUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/viewList";
        headers.put("DBID", dbId);
        networkHelper.fetchStringAsPost(viewUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * REST counterpart of fetchViews: the workspace id is part of the path, and the call is a GET
     * with no headers.
     */
    public void fetchViewsV2(String workspaceId, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String viewUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/view";
        networkHelper.fetchStringAsGet(viewUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * POST overload of the export. It uses the /mezd/dashboards path directly under mproxyUrl,
     * without ipreportsConstant, and sends the caller's payload as the request body. The response
     * arrives as a stream.
     */
    void exportView(String workBookId, String extension, boolean isSharedView, String payload, StreamResponseRunnable streamResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String exportUrl = UrlConstant.mproxyUrl + "/mezd/dashboards/" + workBookId + "/export";
        try {
            // The format is wrapped in JSON before encoding. For example, extension "pdf" becomes
            // {"responseFormat":"pdf"}, which is appended as
            // ?CONFIG=%7B%22responseFormat%22%3A%22pdf%22%7D.
            exportUrl += "?CONFIG=" + URLEncoder.encode("{\"responseFormat\":\"" + extension + "\"}", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run. If it did, the URL would have no CONFIG part and the request would still be
            // sent.
            Log.d(e.toString());
        }
        // The payload string is passed to fetchBufferAsPost as the body, and the binary reply goes
        // to the stream callback.
        networkHelper.fetchBufferAsPost(exportUrl, headers, payload, streamResponseRunnable, errorResponseRunnable);

    }

    /**
     * GET overload that puts every value in the query string without encoding. For example,
     * workBookId "42", extension "pdf" and isSharedView false give
     * /export?objId=42&exportType=pdf&isSharedView=false. The reply is delivered as a stream.
     */
    void exportView(String workBookId, String extension, boolean isSharedView, StreamResponseRunnable streamResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String exportUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/export?objId=" + workBookId + "&exportType=" + extension + "&isSharedView=" + isSharedView;
        networkHelper.fetchBufferAsGet(exportUrl, headers, streamResponseRunnable, errorResponseRunnable);
    }

    /**
     * Fetches a discussion attachment as a stream. The file is identified by a JSON config built
     * from the comment's DFS id, file name and uploader zuid, under the view's discussion path.
     */
    void fetchAttachment(CommentsVM commentsVM, StreamResponseRunnable streamResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            JSONObject attachmentConfig = new JSONObject();
            attachmentConfig.put("dfsId", commentsVM.getAttachmentDFSId());
            attachmentConfig.put("fileName", commentsVM.getAttachmentFileName());
            attachmentConfig.put("uploadBy", commentsVM.getFromZuId());

            // The whole config object is URL-encoded into a single config parameter, so file names
            // with spaces or quotes stay inside one query value.
            String fetchAttachment = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + commentsVM.getWorkspaceId() + "/view/" + commentsVM.getViewId() + "/discussion/attachment" + "?config=" + URLEncoder.encode((attachmentConfig).toString(), "UTF-8");
            networkHelper.fetchBufferAsGet(fetchAttachment, headers, streamResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            // Any exception thrown while building the JSON or URL is reported here, and then no
            // request is made and neither callback runs.
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Same URL as the stream GET overload of exportView, but the reply is read as a string. The
     * callback type passed by the caller selects between the two overloads.
     */
    public void exportView(String workBookId, String extension, boolean isSharedView, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String exportUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/export?objId=" + workBookId + "&exportType=" + extension + "&isSharedView=" + isSharedView;
        networkHelper.fetchStringAsGet(exportUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * PUT to the discussion's accesstime resource. The URL carries only the workspace and view
     * ids, with no body or config.
     */
    public void updateCommentsRead(CommentsVM commentsVM, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String accesstimeUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + commentsVM.getWorkspaceId() + "/view/" + commentsVM.getViewId() + "/discussion/accesstime";
        networkHelper.fetchStringAsPut(accesstimeUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Contact list request in which the account id travels as the zId header rather than in the
     * URL.
     */
    void getContacts(String account_id, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable stringErrorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("zId", account_id);
        String contactUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/zct/getContactsList";
        networkHelper.fetchStringAsGet(contactUrl, headers, stringResponseRunnable, stringErrorResponseRunnable);
    }

    /**
     * Snapshot of a whole database as a stream. dbId and zuId are concatenated into the query
     * string without encoding.
     */
    void getSnapShotForDb(String dbId, String zuId, StreamResponseRunnable snapShotForDb, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/getSnapShotForDb?dbId=" + dbId + "&zuId=" + zuId;
        networkHelper.fetchBufferAsGet(url, headers, snapShotForDb, errorResponseRunnable);
    }

    /**
     * Builds exactly the same URL and config as fetchAttachment and also returns a stream. Any
     * change to the attachment config has to be made in both methods.
     */
    void downloadAttachment(CommentsVM commentsVM, StreamResponseRunnable streamResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            JSONObject attachmentConfig = new JSONObject();
            attachmentConfig.put("dfsId", commentsVM.getAttachmentDFSId());
            attachmentConfig.put("fileName", commentsVM.getAttachmentFileName());
            attachmentConfig.put("uploadBy", commentsVM.getFromZuId());

            String attachmentUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + commentsVM.getWorkspaceId() + "/view/" + commentsVM.getViewId() + "/discussion/attachment" + "?config=" + URLEncoder.encode((attachmentConfig).toString(), "UTF-8");
            networkHelper.fetchBufferAsGet(attachmentUrl, headers, streamResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * GET of a view's snapshot resource within its workspace. The image or file data arrives
     * through the stream callback.
     */
    void getSnapShotForView(String viewId, String workspaceId, StreamResponseRunnable streamResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/view/" + viewId + "/snapshot";
        networkHelper.fetchBufferAsGet(url, headers, streamResponseRunnable, errorResponseRunnable);
    }

    /**
     * Thumbnail download from the contacts service host rather than mproxyUrl, with the zuid as
     * the ID parameter.
     */
    void getUserPhoto(String zuid, StreamResponseRunnable responseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String url = UrlConstant.contactsUrl + "/file/download?ID=" + zuid + "&fs=thumb&t=user";
        networkHelper.fetchBufferAsGet(url, headers, responseRunnable, errorResponseRunnable);
    }

    /**
     * Contacts are sorted by descending usage_count, email addresses are included, and one page of
     * up to 1000 entries is requested. query is URL-encoded and appended after q=.
     */
    void fetchContacts(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable, String account_id, String query) {
        HashMap<String, String> headers = new HashMap<>();
        String contactUrl = null;
        try {
            // URLEncoder turns spaces into plus signs, so query "ann lee" is sent as q=ann+lee. A
            // null query becomes the literal text null through String.valueOf.
            contactUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/api/v1/accounts/" + account_id + "/contacts?sort=-usage_count&include=emails&per_page=1000&q=" + URLEncoder.encode(String.valueOf(query), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        // If encoding had failed, contactUrl would still be null when it reaches this call.
        networkHelper.fetchStringAsGet(contactUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Looks a view up by id alone. Unlike most REST calls here, the path has no workspace segment.
     */
    void fetchViewInfo(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable, String viewId) {
        HashMap<String, String> headers = new HashMap<>();
        String viewUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/view/" + viewId;
        networkHelper.fetchStringAsGet(viewUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * POST to getuserdetails with resfmt=JSON in the query. The result comes back through the
     * string callback.
     */
    void fetchZoId(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String contactUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/getuserdetails?resfmt=JSON";
        networkHelper.fetchStringAsPost(contactUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * GET of the sample resource under the mobile-app path. copyWorkspace POSTs below this same
     * path to copy one sample workspace.
     */
    void fetchSampleData(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String sampleUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/mobapp/sample";
        networkHelper.fetchStringAsGet(sampleUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Reads the SYNCTIME configuration value through a fixed query string.
     */
    void fetchSyncTime(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String syncTimeUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/configuration?type=SYNCTIME";
        networkHelper.fetchStringAsGet(syncTimeUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Same contacts download endpoint as getUserPhoto, with the parameters in a different order
     * and photoId as the ID.
     */
    void fetchContactPhoto(String photoId, StreamResponseRunnable streamResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String contactPhotoUrl = UrlConstant.contactsUrl + "/file/download?fs=thumb&t=user&ID=" + photoId;
        networkHelper.fetchBufferAsGet(contactPhotoUrl, headers, streamResponseRunnable, errorResponseRunnable);
    }

    /**
     * The caller's JSON object is serialised with String.valueOf and sent in the config query of a
     * POST, so a null object becomes the text null.
     */
    void requestForDemo(JSONObject jsonObject, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String sampleUrl = null;
        try {
            sampleUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/mobapp/demo?config=" + URLEncoder.encode(String.valueOf(jsonObject), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsPost(sampleUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * POSTs to the sample workspace identified by wId. The caller's JSON object is URL-encoded as
     * the config parameter.
     */
    void copyWorkspace(String wId, JSONObject jsonObject, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String sampleUrl = null;
        try {
            sampleUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/mobapp/sample/workspace/" + wId + "?config=" + URLEncoder.encode(String.valueOf(jsonObject), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsPost(sampleUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * GET of the notification list. markNotificationAsRead POSTs to this same URL, and
     * fetchNotificationCount adds a config to it.
     */
    void fetchNotification(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String notificationUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/notification";
        networkHelper.fetchStringAsGet(notificationUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Asks for preferences by sending {"config":"preference"} as the config value on a GET.
     * setNotificationPreference POSTs caller-supplied JSON to the same path.
     */
    void fetchNotificationPreference(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            JSONObject notificationPreference = new JSONObject();
            notificationPreference.put("config", "preference");
            HashMap<String, String> headers = new HashMap<>();
            String notificationUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/notification/preference?config=" + URLEncoder.encode(String.valueOf(notificationPreference), "UTF-8");
            networkHelper.fetchStringAsGet(notificationUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * GET of the user's permissions on one view in a workspace. Ids are placed in the path without
     * encoding.
     */
    void fetchUserPermission(String wId, String vId, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            String userPermissionUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + wId + "/view/" + vId + "/userpermission";
            networkHelper.fetchStringAsGet(userPermissionUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * DELETE on the notification collection. Which notifications are removed is decided entirely
     * by the caller's JSON, which is sent as the config parameter.
     */
    void deleteNotification(JSONObject jsonObject, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String nUrl = null;
        try {
            nUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/notification?config=" + URLEncoder.encode(String.valueOf(jsonObject), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        networkHelper.fetchStringAsDelete(nUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * POST with no config to the notification collection. The verb is what separates it from the
     * GET in fetchNotification.
     */
    void markNotificationAsRead(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String notificationUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/notification";
        networkHelper.fetchStringAsPost(notificationUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Reports a sign-up outcome through the GetPublic variant of the helper rather than
     * fetchStringAsGet. Fixed appname and signupid values go in headers, and success chooses
     * between the signupsuccess and signupfailed paths.
     */
    void signUpTrack(boolean success, String error, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String signUpUrl;
        String appname = "Zoho Analytics";
        String singUpId = "5001";
        headers.put("appname", appname);
        headers.put("signupid", singUpId);
        if (success) {
            signUpUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/signup/signupsuccess";
        } else {
            signUpUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/signup/signupfailed";
            // The error text is added only on the failure path, so a success report never carries
            // an errorinfo header.
            headers.put("errorinfo", error);
        }
        networkHelper.fetchStringAsGetPublic(signUpUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Count-only variant of the notification GET. The config {"type":"count"} is sent as
     * %7B%22type%22%3A%22count%22%7D.
     */
    void fetchNotificationCount(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject notifications = new JSONObject();
        try {
            notifications.put("type", "count");
        } catch (JSONException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        HashMap<String, String> headers = new HashMap<>();
        String nUrl = null;
        try {
            nUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/notification?config=" + URLEncoder.encode(notifications.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsGet(nUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Registers or unregisters push notifications at one URL. on true records the PreferenceOn
     * analytics event and POSTs, while false records PreferenceOff and sends a DELETE. The event
     * is added before the request starts, whatever the request's outcome.
     */
    void pushNotification(boolean on, String notiFicationParams, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String notificationUrl;
        try {
            notificationUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/registerfornotification?config=" + URLEncoder.encode(notiFicationParams.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
            // Falls back to an empty URL instead of null, and the on/off request below is still
            // issued with it.
            notificationUrl = "";
        }
        if (on) {
            AppticsEvents.INSTANCE.addEvent((ZAEvents.Notification.PushNotificationPreferenceOn));
            networkHelper.fetchStringAsPost(notificationUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } else {
            AppticsEvents.INSTANCE.addEvent(ZAEvents.Notification.PushNotificationPreferenceOff);
            networkHelper.fetchStringAsDelete(notificationUrl, headers, stringResponseRunnable, errorResponseRunnable);
        }

    }

    /**
     * POSTs caller-built preference JSON text. Because the text is encoded directly without
     * String.valueOf, it has to be non-null.
     */
    void setNotificationPreference(String preferenceParams, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String notificationPreferenceUrl = null;
        try {
            notificationPreferenceUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/notification/preference?config=" + URLEncoder.encode(preferenceParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsPost(notificationPreferenceUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * GET to the same registerfornotification path that pushNotification POSTs or DELETEs. Here
     * the config is only {"os":"ANDROID"}.
     */
    void fetchInstallationId(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            JSONObject installationId = new JSONObject();
            installationId.put("os", "ANDROID");
            HashMap<String, String> headers = new HashMap<>();
            String installationIdUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/registerfornotification?config=" + URLEncoder.encode(installationId.toString(), "UTF-8");
            networkHelper.fetchStringAsGet(installationIdUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }   }


    /**
     * Requests the dashboard resource with no config query, unlike fetchDashboardsV2, so the
     * server applies no sharedorg or myorg filter from this side.
     */
    public void fetchDashboardsV2Sync(int lastmodifiedTime, String ldbs, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>(1);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("app-user-agent", "ZohoReports_iPad_v1.0");
        String globalViewUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/dashboard";

        JSONObject jsonObject = new JSONObject();
        networkHelper.fetchStringAsGet(globalViewUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }


    /**
     * Dashboard listing filtered by a type value in the config: sharedorg when isShared is true
     * and myorg otherwise.
     */
    public void fetchDashboardsV2(boolean isShared, String sharedDbIds, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>(1);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("app-user-agent", "ZohoReports_iPad_v1.0");
        String globalViewUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/dashboard";

        JSONObject jsonObject = new JSONObject();
        try {
            if (isShared) {
                jsonObject.put("type", "sharedorg");
            } else {
                jsonObject.put("type", "myorg");
            }
            // For example, isShared false appends ?config=%7B%22type%22%3A%22myorg%22%7D to the
            // dashboard URL.
            globalViewUrl += "?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            // If building the config throws, globalViewUrl keeps its base value and the request
            // below is still sent without a config.
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsGet(globalViewUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Same sharedorg/myorg config pattern as fetchDashboardsV2, applied to the workspace resource.
     * If encoding throws, the bare workspace URL is still requested.
     */
    public void fetchDatabaseV2(boolean isShared, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String databaseUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace";
        JSONObject jsonObject = new JSONObject();
        try {
            if (isShared) {
                jsonObject.put("type", "sharedorg");
            } else {
                jsonObject.put("type", "myorg");
            }
            databaseUrl += "?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsGet(databaseUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Requests the workspace resource with no config. isShared does not change the URL built here.
     */
    public void fetchDatabaseV2Sync(boolean isShared, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String databaseUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace";
        JSONObject jsonObject = new JSONObject();
        networkHelper.fetchStringAsGet(databaseUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }


    /**
     * Recent items through the REST recentview resource. This is the counterpart of the legacy
     * RECENTITEMS action in fetchRecents.
     */
    void fetchRecentsV2(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String recentItemsUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/recentview";
        networkHelper.fetchStringAsGet(recentItemsUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Requests an auth key by sending {"type":"getauthkey"} as config. authKeyUrl starts as an
     * empty string, so a failure while building it still leads to a call with "".
     */
    void fetchAuthkey(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = new HashMap<>();
        String authKeyUrl = "";
        try {
            jsonObject.put("type", "getauthkey");
            authKeyUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/authkey?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsGet(authKeyUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Checks the stored auth key with the authkeystatus config. The key and a fixed build id go in
     * a second map that is passed to fetchStringAsGetWithHeaders beside the empty headers map.
     */
    void checkAuthkeyStatus(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // The key comes from AppUtil at call time, so the status check always uses whatever key is
        // currently stored there.
        params.put("authkey", AppUtil.instance.getZRAuthKey());
        params.put("X-App-BuildID", "52000");
        String authKeyUrl = "";
        try {
            jsonObject.put("type", "authkeystatus");
            authKeyUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/authkey?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        // This is the only call here that uses the WithHeaders variant, with the params map as its
        // extra argument.
        networkHelper.fetchStringAsGetWithHeaders(authKeyUrl, headers, params, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * GET on the org resource. createOrg POSTs to the same path with a config.
     */
    void getOrg(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String orgUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/org";
        networkHelper.fetchStringAsGet(orgUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Creates an org named after the current user, with an empty description and the analytics,
     * trial and mobile-app flags all set to true. A failure in building the JSON or URL is
     * reported, and then no request is sent.
     */
    void createOrg(StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orgName", UserUtil.instance.getUserName());
            jsonObject.put("orgDesc", "");
            jsonObject.put("isAnalyticsUser", true);
            jsonObject.put("isTrialUser", true);
            jsonObject.put("isMobileApp", true);
            // source records the device form factor: Android/tablet when AppUtil reports a tablet,
            // and Android/phone otherwise.
            if (AppUtil.instance.isTablet()) {
                jsonObject.put("source", "Android/tablet");

            } else {
                jsonObject.put("source", "Android/phone");

            }
            String orgUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/org?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
            networkHelper.fetchStringAsPost(orgUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * POSTs the caller's share JSON to the workspace's share resource. Only the workspace id is
     * taken from shareParamVM.
     */
    void shareV2(ShareParamVM shareParamVM, JSONObject jsonObject, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        HashMap<String, String> headers = new HashMap<>();
        String shareUrl = null;
        try {
            shareUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + shareParamVM.getWorkspaceId() + "/share?config=" + URLEncoder.encode(String.valueOf(jsonObject), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        networkHelper.fetchStringAsPost(shareUrl, headers, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * GET of all discussion content for one view. Only this method and postComment-style calls hit
     * the bare discussion path without a comment id.
     */
    void fetchComments(String viewId, String workspaceId, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            String commentUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/view/" + viewId + "/discussion";
            networkHelper.fetchStringAsGet(commentUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * POSTs to the same discussion URL as postComment, but the config is
     * {"type":"shareReports","sharedViewId":<id>}, so the server treats it as sharing a report
     * into the thread.
     */
    void shareReportForComment(CommentsVM currentDeleteCommentsVM, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject addNewReply = new JSONObject();
        try {
            addNewReply.put("type", "shareReports");
            addNewReply.put("sharedViewId", currentDeleteCommentsVM.getSharedReportId());

            HashMap<String, String> headers = new HashMap<>();
            String shareReportForCommentUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + currentDeleteCommentsVM.getWorkspaceId() + "/view/" + currentDeleteCommentsVM.getViewId() + "/discussion/" + currentDeleteCommentsVM.getDiscussionId() + "?config=" + URLEncoder.encode((addNewReply).toString(), "UTF-8");
            networkHelper.fetchStringAsPost(shareReportForCommentUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * New top-level comment. The text is placed in the config JSON under "comment" and POSTed to
     * the discussion identified by the comment model.
     */
    void postComment(CommentsVM commentsVMAdd, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject addNewReply = new JSONObject();
        try {
            addNewReply.put("comment", commentsVMAdd.getContent());

            HashMap<String, String> headers = new HashMap<>();
            String postCommentUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + commentsVMAdd.getWorkspaceId() + "/view/" + commentsVMAdd.getViewId() + "/discussion/" + commentsVMAdd.getDiscussionId() + "?config=" + URLEncoder.encode((addNewReply).toString(), "UTF-8");
            networkHelper.fetchStringAsPost(postCommentUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Toggles a reaction on one comment. isLiked true sends POST to add it, and false sends DELETE
     * on the same reaction URL.
     */
    void likeComment(CommentsVM commentsVM, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            String likeUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + commentsVM.getWorkspaceId() + "/view/" + commentsVM.getViewId() + "/discussion/" + commentsVM.getDiscussionId() + "/comment/" + commentsVM.getCommentsId() + "/reaction";
            if (commentsVM.isLiked()) {
                networkHelper.fetchStringAsPost(likeUrl, headers, stringResponseRunnable, errorResponseRunnable);
            } else {
                networkHelper.fetchStringAsDelete(likeUrl, headers, stringResponseRunnable, errorResponseRunnable);
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Same config shape as postComment, with /reply/ and the replied-to comment id appended to the
     * discussion path.
     */
    void postReplyComment(CommentsVM commentsVMReply, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject addNewReply = new JSONObject();
        try {
            addNewReply.put("comment", commentsVMReply.getContent());

            HashMap<String, String> headers = new HashMap<>();
            String replyCommentUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + commentsVMReply.getWorkspaceId() + "/view/" + commentsVMReply.getViewId() + "/discussion/" + commentsVMReply.getDiscussionId() + "/reply/" + commentsVMReply.getReplyToCommentId() + "?config=" + URLEncoder.encode((addNewReply).toString(), "UTF-8");
            networkHelper.fetchStringAsPost(replyCommentUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Fetches counts for several views in one GET. For example, viewIds ["7","9"] is sent as
     * config={"viewIds":["7","9"]} after encoding.
     */
    void getCommentsCount(JSONArray viewIds, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject getCounts = new JSONObject();
        try {
            getCounts.put("viewIds", viewIds);

            HashMap<String, String> headers = new HashMap<>();
            String getCountUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/discussion/count?config=" + URLEncoder.encode((getCounts).toString(), "UTF-8");
            networkHelper.fetchStringAsGet(getCountUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * GET of the collaborators attached to a view's discussion.
     */
    void getCollaborators(CommentsVM commentsVM, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            String getCollaboratorsUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + commentsVM.getWorkspaceId() + "/view/" + commentsVM.getViewId() + "/discussion/collaborator";
            networkHelper.fetchStringAsGet(getCollaboratorsUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * DELETE on a single comment, addressed by the workspace, view, discussion and comment ids
     * held in the model.
     */
    void deleteComment(CommentsVM currentDeleteCommentsVM, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            String deleteCommentsUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + currentDeleteCommentsVM.getWorkspaceId() + "/view/" + currentDeleteCommentsVM.getViewId() + "/discussion/" + currentDeleteCommentsVM.getDiscussionId() + "/comment/" + currentDeleteCommentsVM.getCommentsId();
            networkHelper.fetchStringAsDelete(deleteCommentsUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Removes one contact's email from one view by sending a DELETE to the workspace share
     * resource, which is the same path shareV2 POSTs to. The email and the view id are each
     * wrapped in a one-element array.
     */
    void deleteCollaborator(ContactViewModel currentDeleteContactVm, CommentsVM currentDeleteCommentsVM, StringResponseRunnable stringResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        JSONObject removeUser = new JSONObject();
        JSONArray emailIds = new JSONArray();
        JSONArray viewIds = new JSONArray();
        try {
            emailIds.put(currentDeleteContactVm.getContactEmailAddress());
            viewIds.put(currentDeleteCommentsVM.getViewId());
            removeUser.put("emailIds", emailIds);
            removeUser.put("viewIds", viewIds);
            // The removeAllViews flag is added only in cloud mode. In other modes the key is
            // absent from the config.
            if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
                removeUser.put("removeAllViews", false);
            }
            HashMap<String, String> headers = new HashMap<>();
            String deleteCollaboratorsUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + currentDeleteCommentsVM.getWorkspaceId() + "/share?config=" + URLEncoder.encode((removeUser).toString(), "UTF-8");
            networkHelper.fetchStringAsDelete(deleteCollaboratorsUrl, headers, stringResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Multipart overload: the caller supplies the full URL and config string, and NetworkHelper
     * sends them with the attachment. The reply goes to a NetworkResponseRunnable rather than a
     * string callback.
     */
    void postComment(String url, String config, AttachmentVM attachmentVM, NetworkResponseRunnable networkResponseRunnable, ErrorResponseRunnable errorResponseRunnable) {
        try {
            networkHelper.postCommentAsMultipart(url, config, attachmentVM, networkResponseRunnable, errorResponseRunnable);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * The sign-out URL uses the white-label base with the given email id, the
     * DELETEPORTALAUTHTOKEN action and the current authtoken in the query string.
     */
    public void signOut(String emailId, StringResponseRunnable onResponse, ErrorResponseRunnable onError) {
        HashMap<String, String> headers = new HashMap<>();
        StringBuilder appendUrl = new StringBuilder();
        appendUrl.append(WhiteLabelConstants.whiteLabelUrlnoConstants);
        appendUrl.append("/api/");
        // emailId is inserted into the path without encoding.
        appendUrl.append(emailId);
        appendUrl.append("?ZOHO_ACTION=DELETEPORTALAUTHTOKEN&ZOHO_OUTPUT_FORMAT=JSON&ZOHO_ERROR_FORMAT=JSON&ZOHO_API_VERSION=1.0");
        appendUrl.append("&authtoken=");
        // The authtoken is read from AppUtil when the URL is built and appended without encoding.
        appendUrl.append(AppUtil.instance.getAuthtoken());
        // Sent through the plain fetchStringAsGet with no extra headers, like most reads in this
        // class.
        networkHelper.fetchStringAsGet(appendUrl.toString(), headers, onResponse, onError);
    }
}
