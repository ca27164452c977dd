/*
 * Builds authenticated HTTP requests to the analytics server, sends them, and writes the parsed
 * results into the local store through CursorUtil. The request builders start from the static base
 * URLs in UrlConstant, which initUrl sets, and add an Authorization header plus every MDM header
 * from AppGlobal; some also add an app-user-agent header or a DBID parameter. Every fetch then
 * goes through execute, which checks connectivity, sends by GET or POST, shows a toast on failure
 * and returns the body or null. The fetch methods parse a non-empty body with ParserUtilV2 or
 * ParseUtil, replace the matching cached rows, and in some cases notify content URIs so observers
 * reload. Because every URL is read from static fields, initUrl must run, as the constructor does,
 * before any request is built.
 */
package com.zoho.reports.phone.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.ask.zia.analytics.TokenFetchCallback;
import com.zoho.reports.R;
import com.zoho.reports.onPremise.AppConstantsOnPremise;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.VGlobals;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.sso.SSOConstants;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIUtil {
    private String domainName;
    public static APIUtil instance;

    public APIUtil() {
        // Registers global request defaults on VGlobals: user agent, base URL and build id. The
        // base URL is read from UrlConstant before initUrl runs on the next line, so it holds
        // whatever values the static fields had at that moment.
        VGlobals.getInstance().setVRequest(AppUtil.getUserAgent(AppGlobal.appGlobalInstance), UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant, null, null, AppConstants.X_APP_BUILDID);
        initUrl();
    }

    /**
     * Builds a request against baseUrl, or against the white-label URL when baseUrl is null.
     * urllink is a comma-separated list of name=value pairs; for example "objId=5,fmt=pdf" adds
     * objId→5 and fmt→pdf. Null or empty urllink adds no parameters. Each item must contain '=',
     * otherwise index 1 is out of range. Values that contain ',' or '=' are split apart.
     */
    private VRequest wlRequestAction(String urllink, String baseUrl) {
        VRequest vRequest = null;
        if (baseUrl ==null)
            vRequest = new VRequest(WhiteLabelConstants.WHITE_LABEL_URL_WITH_CONSTANTS, true, null);
        else
            vRequest = new VRequest(baseUrl, true, null);

        if (AuthUtil.isOAuthUser()) {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        } else {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        }
        vRequest.addHeader("app-user-agent", "ZohoReports_iPad_v1.0");

        if (!TextUtils.isEmpty(urllink)) {
            String[] paramsArray = urllink.split(",");
            String[] paramNameAndValue = null;
            for (int i = 0; i < paramsArray.length; i++) {
                paramNameAndValue = paramsArray[i].split("=");
                vRequest.add(paramNameAndValue[0], paramNameAndValue[1]);
            }
        }
        return vRequest;
    }

    /**
     * The Authorization header is set only inside the token callback. It is present on the
     * returned request only if the token arrives before the request is sent. On a token error, no
     * Authorization header is added.
     */
    private VRequest wlRequestUrl(String url) {
        VRequest vRequest = new VRequest(url, true, null);
        AuthUtil.getClientSDKTokenWithCallback(new TokenFetchCallback() {
            @Override
            public void onTokenFetched(String token) {
                vRequest.addHeader("Authorization", token);
            }

            @Override
            public void onTokenFetchError() {
            }
        });
        vRequest.addHeader("app-user-agent", "ZohoReports_iPad_v1.0");
        return vRequest;
    }

    /**
     * The URL is mproxyUrl + ipreportsConstant + urlSuffix; for example, suffix "/folderList"
     * gives the folder-list endpoint under the current base. The request is keyed by the user's
     * ZUID from AppUtil.
     */
    private VRequest getRequestInstance(String urlSuffix) {
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + urlSuffix;

        VRequest vRequest = new VRequest(url, AppUtil.instance.getZuId(), null);

        if (AuthUtil.isGoogleUser()) {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        } else {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        }
        // MDM headers from AppGlobal are copied one by one, so every header in that map is sent
        // with the request.
        Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            vRequest.addHeader(key, headers.get(key));
        }
        return vRequest;
    }

    private VRequest getRequestInstanceWithAppUserAgent(String urlSuffix) {
        VRequest vRequest = getRequestInstance(urlSuffix);
        vRequest.addHeader("app-user-agent", "ZohoReports_iPad_v1.0");
        // In white-label mode, a second Authorization header with the stored auth token is added
        // after the OAuth one that getRequestInstance set.
        if (WhiteLabelConstants.isWhiteLabel)
            vRequest.addHeader("Authorization", AppUtil.instance.getAuthtoken());
        return vRequest;

    }

    /**
     * Same as the single-argument builder, but it also adds dbId as the DBID request parameter.
     * The legacy folderList and viewList endpoints use that parameter to pick the workspace.
     */
    private VRequest getRequestInstance(String urlSuffix, String dbId) {
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + urlSuffix;

        VRequest vRequest = new VRequest(url, AppUtil.instance.getZuId(), null);

        if (AuthUtil.isGoogleUser()) {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        } else {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        }
        Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            vRequest.addHeader(key, headers.get(key));
        }
        vRequest.add("DBID", dbId);
        return vRequest;
    }

    /**
     * Requests the owned or shared workspace list. The filter travels as a URL-encoded JSON
     * config; for example {"type":"myorg"} becomes ?config=%7B%22type%22%3A%22myorg%22%7D.
     */
    public void fetchDBsList(boolean isOwner) {
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace";
        JSONObject json = new JSONObject();
        try {
            if (!isOwner) {
                json.put("type", "sharedorg");
            } else {
                json.put("type", "myorg");
            }
            url = url + "?config=" + java.net.URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        VRequest vRequest = getV2RequestInstance(url);
        String response = execute(vRequest, AppConstants.GET);
        // The cache is replaced only when a body arrived. A null or empty response leaves the
        // stored workspaces as they were.
        if (!TextUtils.isEmpty(response)) {
            ArrayList<Database> dbs = ParserUtilV2.parseWorkspace(response, isOwner);
            // Only the rows for this ownership are dropped before the insert, so owned and shared
            // lists are refreshed independently. Both URIs are notified, so both lists' observers
            // reload.
            CursorUtil.instance.dropDBs(isOwner);
            CursorUtil.instance.insertDatabaseList(dbs, isOwner);
            CursorUtil.instance.notifyURI(ZReportsContentProvider.MY_DBS_URI);
            CursorUtil.instance.notifyURI(ZReportsContentProvider.SHARED_DBS_URI);
        }
    }

    /**
     * Runs the folder fetch and then the view fetch one after the other. Observers are notified
     * once per URI, and only after both have finished.
     */
    public void fetchFoldersAndViews(String workspaceId) {
        fetchFolders(workspaceId);
        fetchViews(workspaceId);
        CursorUtil.instance.notifyURI(ZReportsContentProvider.FOLDERS_URI);
        CursorUtil.instance.notifyURI(ZReportsContentProvider.VIEWS_URI);

    }

    /**
     * Uses the full URL as given rather than appending a suffix, and adds the same Authorization
     * and MDM headers as getRequestInstance.
     */
    private VRequest getV2RequestInstance(String url) {
        VRequest vRequest = new VRequest(url, true, null);
        if (AuthUtil.isGoogleUser()) {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        } else {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        }
        Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            vRequest.addHeader(key, headers.get(key));
        }
        return vRequest;
    }

    /**
     * Refreshes one workspace through the v1 REST endpoints. The folders are dropped and
     * reinserted, then the views are fetched and inserted without a prior drop. The result is true
     * whether or not either call returned data.
     */
    public boolean fetchDatabaseViews(String workspaceId, List<ReportViewModel> favViews) {
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/folder";
        VRequest vRequest = getV2RequestInstance(url);
        String response = execute(vRequest, AppConstants.GET);
        if (!TextUtils.isEmpty(response)) {
            ArrayList<Folder> folders = ParserUtilV2.parseFolder(response);
            CursorUtil.instance.dropFolders(workspaceId);
            CursorUtil.instance.insertFolders(folders, workspaceId);
        }
        String url1 = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace/" + workspaceId + "/view";
        VRequest vRequest1 = getV2RequestInstance(url1);
        String response1 = execute(vRequest1, AppConstants.GET);
        if (!TextUtils.isEmpty(response1)) {
            List<ReportViewModel> views = ParserUtilV2.parseViews(response1, workspaceId);
            for (int i = 0; i < views.size(); i++) {
                // contains relies on ReportViewModel equality. Every parsed view is marked
                // favourite (1) or not (0) according to favViews, so fresh data keeps the user's
                // favourites.
                if (favViews.contains(views.get(i))) {
                    views.get(i).setIsFav(1);
                } else {
                    views.get(i).setIsFav(0);
                }
            }
            CursorUtil.instance.insertReportView(views, workspaceId);
        }
        return true;
    }

    /**
     * Does the same refresh as the workspace variant, but through the legacy POST endpoints keyed
     * by DBID. It does not restore favourite flags, and it returns true in every path.
     */
    public boolean fetchDatabaseViews(String dbId) {
        VRequest vRequest = getRequestInstance("/folderList", dbId);
        String response = execute(vRequest, AppConstants.POST);
        if (!TextUtils.isEmpty(response)) {
            ArrayList<Folder> folders = ParseUtil.instance.pasrFoldersList(response);
            CursorUtil.instance.dropFolders(dbId);
            CursorUtil.instance.insertFolders(folders, dbId);
        }
        VRequest vRequest1 = getRequestInstance("/viewList", dbId);
        String response1 = execute(vRequest1, AppConstants.POST);
        if (!TextUtils.isEmpty(response1)) {
            List<ReportViewModel> views = ParseUtil.instance.pasrViewsList(response1, dbId);
            CursorUtil.instance.insertReportView(views, dbId);
        }
        return true;
    }

    /**
     * Replaces the cached folders of dbId only when the folderList call returns a non-empty body.
     */
    public void fetchFolders(String dbId) {
        VRequest vRequest = getRequestInstance("/folderList", dbId);
        String response = execute(vRequest, AppConstants.POST);
        if (!TextUtils.isEmpty(response)) {
            ArrayList<Folder> folders = ParseUtil.instance.pasrFoldersList(response);
            CursorUtil.instance.dropFolders(dbId);
            CursorUtil.instance.insertFolders(folders, dbId);
        }
    }

    /**
     * Inserts the views of dbId from the viewList call. Existing rows are not dropped first.
     */
    public void fetchViews(String dbId) {
        VRequest vRequest1 = getRequestInstance("/viewList", dbId);
        String response1 = execute(vRequest1, AppConstants.POST);
        if (!TextUtils.isEmpty(response1)) {
            List<ReportViewModel> views = ParseUtil.instance.pasrViewsList(response1, dbId);
            CursorUtil.instance.insertReportView(views, dbId);
        }
    }

    /**
     * Central send path. It returns null when offline, when the response carries an exception, or
     * when the underlying response yields null. Callers treat null or empty as "keep the cache".
     */
    private String execute(VRequest vRequest, int method) {
        if (!AppUtil.isConnectedToNetwork()) {
            AppUtil.instance.showToast(R.string.no_network_connection);
            return null;
        }
        VResponse vResponse;
        // Method 1 uses send(1), and any other value uses send(2).
        if (method == AppConstants.POST) {
            vResponse = vRequest.send(AppConstants.POST);
        } else {
            vResponse = vRequest.send(AppConstants.GET);
        }
        // An exception message containing "timed out" in any letter case gives the timeout toast.
        // A null message gives the generic connect toast. Any other message shows no toast. All
        // three cases return null.
        Exception e = vResponse.getException();
        if (e != null) {
            e.printStackTrace();
            final String msg = e.getMessage();
            if (msg == null) {
                AppUtil.instance.showToast(R.string.unable_to_connect);
            } else if (msg.toLowerCase().contains("timed out")) {
                AppUtil.instance.showToast(R.string.connection_timed_out);
            }
            return null;
        }
        return vResponse.get();
    }

    /**
     * Google-signed-in users return at once. Other users have their auth token posted to the
     * accounts delete endpoint, and the response is ignored.
     */
    public void signout() {
        if (AuthUtil.isGoogleUser()) {
            return;
        }
        String url = UrlConstant.accountsUrl + "/apiauthtoken/delete";
        VRequest vRequest = new VRequest(url, AppUtil.instance.getZuId(), null);
        vRequest.add("AUTHTOKEN", AppUtil.instance.getAuthtoken());
        execute(vRequest, AppConstants.POST);
    }

    /**
     * Posts to the user-details endpoint. It returns a new, empty UserDetails when nothing came
     * back, so callers get an object rather than null on network failure.
     */
    public UserDetails fetchUserDetails() {
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/getuserdetails?resfmt=JSON";
        VRequest vRequest = new VRequest(url, AppUtil.instance.getZuId(), null);
        if (AuthUtil.isGoogleUser()) {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        } else {
            vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        }
        Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            vRequest.addHeader(key, headers.get(key));
        }
        String response = execute(vRequest, AppConstants.POST);
        if (TextUtils.isEmpty(response)) {
            return new UserDetails();
        }
        return ParseUtil.instance.wlparseUserDetails(response);
    }


    /**
     * Fetches one page of contacts by startIndex and noOfResults, with isOrg choosing organisation
     * contacts. The result starts as an empty array. If the body has no "contacts" array,
     * optJSONArray yields null and that is returned. Parse errors keep the empty array.
     */
    public JSONArray fetchContacts(int startIndex, int noOfResults, boolean zohoContacts) {
        JSONArray result = new JSONArray();
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/zct/getContacts";
        VRequest vRequest = new VRequest(url, AppUtil.instance.getZuId(), null);
        vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        vRequest.add("noOfResults", noOfResults, false);
        vRequest.add("startIndex", startIndex, false);
        vRequest.add("isOrg", zohoContacts, false);
        Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            vRequest.addHeader(key, headers.get(key));
        }
        String response = execute(vRequest, AppConstants.POST);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                result = obj.optJSONArray("contacts");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds a paged GET with 500 contacts per page. For example, pageIndex 2 gives
     * "...getContactsList?page=2&perPage=500&zId=<id>". zId is the signed-in user's ZUID when
     * zohoContacts is false, and AppUtil.getUserZoId() otherwise. The raw body, or null, is
     * returned to the caller.
     */
    public String fetchContact(int pageIndex, boolean zohoContacts, String updatedTime, boolean sync) {
        String url;
        if (!zohoContacts) {
            url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/zct/getContactsList?" + "page=" + pageIndex + "&perPage=500&zId=" + AuthUtil.iamoAuth2SDK.getCurrentUser().getZuid();
        } else {
            url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/zct/getContactsList?" + "page=" + pageIndex + "&perPage=500&zId=" + AppUtil.getUserZoId();
        }
        // In sync mode, only contacts changed after updatedTime are requested, and deleted ones
        // are included so the caller can remove them locally.
        if (sync) {
            url = url + "&filterUpdatedTime=" + updatedTime + "&showDeleted=true";
        }
        VRequest vRequest = new VRequest(url, true, null);
        vRequest.addHeader("Authorization", AuthUtil.getOAuthWithPrefix());
        Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            vRequest.addHeader(key, headers.get(key));
        }
        return execute(vRequest, AppConstants.GET);
    }

    /**
     * Posts form-encoded ID, authtoken and fs=thumb to the contacts download URL. The thumbnail is
     * saved as images/contactPhoto_<ID>.png under the app file directory. The success flag from
     * sendForAttachment is not used.
     */
    public void fetchUserPhoto(String ID) {
        URL url;
        try {
            url = new URL(UrlConstant.contactsUrl + "/file/download?fs=thumb&t=user&ID=" + ID);
            String urlParameters = URLEncoder.encode("ID", "utf-8") + "=" + URLEncoder.encode(AppUtil.instance.getZuId(), "utf-8") + "&" + URLEncoder.encode("authtoken", "utf-8") + "=" + URLEncoder.encode(AppUtil.instance.getAuthtoken(), "utf-8") + "&" + URLEncoder.encode("fs", "utf-8") + "=" + URLEncoder.encode("thumb", "utf-8");
            sendForAttachment(url, urlParameters, "contactPhoto_" + ID + ".png", AppGlobal.appGlobalInstance.getFileDirectory() + "/images");
        } catch (MalformedURLException e) {
            JAnalyticsUtil.setNotFatalException(e);
        } catch (UnsupportedEncodingException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Posts urlParameters as a form body and saves the whole response body to filePath/fileName.
     * It returns true once the file is written, and false on any IOException.
     */
    private boolean sendForAttachment(URL url, String urlParameters, String fileName, String filePath) {
        DataOutputStream wr = null;
        FileOutputStream fos = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is the byte count of the parameters in the platform default charset,
            // which must match the bytes that writeBytes sends.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setRequestProperty("User-Agent", AppUtil.getUserAgent(AppGlobal.appGlobalInstance));
            connection.setRequestProperty("Authorization", AuthUtil.getOAuthWithPrefix());
            Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
            Set<String> keySet = headers.keySet();
            for (String key : keySet) {
                connection.setRequestProperty(key, headers.get(key));
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            in = connection.getInputStream();
            // The whole response is buffered in memory before any file is created, so a failed
            // download leaves no partial file.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int i;
            while ((i = in.read(buff)) != -1) {
                baos.write(buff, 0, i);
            }
            in.close();
            // mkdir creates only the last directory level, so the parent of filePath must already
            // exist.
            if (!new File(filePath).exists()) {
                new File(filePath).mkdir();
            }
            File myFile = new File(filePath, fileName);
            fos = new FileOutputStream(myFile);
            baos.writeTo(fos);
            fos.close();
            baos.close();
            return true;
        } catch (MalformedURLException e) {
            JAnalyticsUtil.setNotFatalException(e);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            JAnalyticsUtil.setNotFatalException(e);
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (wr != null)
                    wr.close();

                if (fos != null)
                    fos.close();

                if (in != null)
                    in.close();
            } catch (IOException e) {
                JAnalyticsUtil.setNotFatalException(e);
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Rewrites the static URL constants for the current mode. Every request built afterwards uses
     * them, so this must run again whenever the mode or signed-in user changes.
     */
    public void initUrl() {
        // The build variant picks the sign-up page and product name before any mode-specific URLs
        // are set.
        if(Objects.equals(AppConstants.buildVariant, "analyticsPlus")){
            UrlConstant.signUpUrl = "https://analyticsplus.calvodex.com/mobile/ZAMobileSignup.jsp";
            AppConstantsOnPremise.productName = "CalvoDex Analytics Plus";
        }
        else {
            UrlConstant.signUpUrl = "https://analytics.zoho.com/mobile/ZAMobileSignup.jsp";
            AppConstantsOnPremise.productName = "Zoho Analytics";
        }

        // White-label mode points every base URL at the white-label host, under the "/wlapp/za"
        // path. The auth parameter names are switched to "authtoken".
        if (WhiteLabelConstants.isWhiteLabel) {
            UrlConstant.mproxyUrl = WhiteLabelConstants.whiteLabelUrlnoConstants;
            UrlConstant.ipreportsConstant = "/wlapp/za";
            UrlConstant.analyticsBaseUrl = WhiteLabelConstants.whiteLabelUrlnoConstants;
            UrlConstant.analyticsUrl = WhiteLabelConstants.whiteLabelUrlnoConstants;
            Constants.privacyUrl = WhiteLabelConstants.privacyPolicyUrl;
            Constants.serviceUrl = WhiteLabelConstants.termsOfUseUrl;
            AppConstants.privacyPolicyUrl = WhiteLabelConstants.privacyPolicyUrl;
            AppConstants.serviceUrl = WhiteLabelConstants.termsOfUseUrl;
            Constants.authtokenParamName = "authtoken";
            SSOConstants.iamauthtoken = "authtoken";
        } else if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            if (AuthUtil.iamoAuth2SDK.isUserSignedIn() && AuthUtil.iamoAuth2SDK.getCurrentUser() != null) {
                IAMOAuth2SDK sdk = AuthUtil.iamoAuth2SDK;
                UrlConstant.mproxyUrl = "https://dashboards." + UrlConstant.domainZoho + ".com";
                UrlConstant.contactsUrl = "https://contacts." + UrlConstant.domainZoho + ".com";
                UrlConstant.accountsUrl = "https://accounts." + UrlConstant.domainZoho + ".com";
                if (Objects.equals(AppConstants.buildVariant, "analyticsPlus")) {
                    UrlConstant.ipreportsConstant = "/meza";
                    UrlConstant.analyticsUrl = "https://analyticsplus.calvodex.com";
                    UrlConstant.analyticsBaseUrl = "https://analyticsplus.";
                    Constants.privacyUrl = "https://www.calvodex.com/privacy.html";
                    Constants.serviceUrl = "https://ondemand.calvodex.com/terms.html";

                    AppConstants.privacyPolicyUrl = "https://www.calvodex.com/privacy.html";
                    AppConstants.serviceUrl = "https://ondemand.calvodex.com/terms.html";
                } else {
                    UrlConstant.ipreportsConstant = "/za";
                    UrlConstant.analyticsUrl = "https://" + UrlConstant.domainAnalytics + "." + UrlConstant.domainZoho + ".com";
                    UrlConstant.analyticsBaseUrl = "https://" + UrlConstant.domainAnalytics + ".";
                }
                // feedbackUrl is built from the untransformed mproxyUrl and then transformed
                // itself. This way the SDK's transformURL is applied once to the full URL.
                UrlConstant.feedbackUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/v2/submitfeedback";

                UrlConstant.mproxyUrl = sdk.transformURL(UrlConstant.mproxyUrl);
                UrlConstant.accountsUrl = sdk.transformURL(UrlConstant.accountsUrl);
                UrlConstant.contactsUrl = sdk.transformURL(UrlConstant.contactsUrl);
                UrlConstant.analyticsUrl = sdk.transformURL(UrlConstant.analyticsUrl);
                UrlConstant.feedbackUrl = sdk.transformURL(UrlConstant.feedbackUrl);
            }
        } else {
            // On-premise mode takes the base URL and path prefix from AppConstantsOnPremise.
            UrlConstant.mproxyUrl = AppConstantsOnPremise.baseUrl;
            UrlConstant.ipreportsConstant = AppConstantsOnPremise.iPreports;
            UrlConstant.analyticsBaseUrl = AppConstantsOnPremise.baseUrl;
            UrlConstant.analyticsUrl = AppConstantsOnPremise.baseUrl;
        }
    }

    /**
     * POSTs to the authkey endpoint with config {"type":"getauthkey"}. It returns whatever
     * ParserUtilV2.parseAuthKey gives for the body, including the case where execute returned
     * null.
     */
    public String fetchZRAuthKey() {
        JSONObject json = new JSONObject();
        VRequest vRequest = null;
        try {
            json.put("type", "getauthkey");
            String getUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/authkey?config=" + java.net.URLEncoder.encode(json.toString(), "UTF-8");
            vRequest = getV2RequestInstance(getUrl);
            vRequest.addHeader("app-user-agent", "ZohoReports_iPad_v1.0");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        String response = execute(vRequest, AppConstants.POST);
        return ParserUtilV2.parseAuthKey(response);
    }

    /**
     * Uses the same endpoint, but with an empty config ("{}", encoded as %7B%7D) instead of the
     * getauthkey type. This difference is what separates this call from fetchZRAuthKey.
     */
    public String createZRAuthKey() {
        JSONObject json = new JSONObject();
        VRequest vRequest = null;
        try {
            String getUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/authkey?config=" + java.net.URLEncoder.encode(json.toString(), "UTF-8");
            vRequest = getV2RequestInstance(getUrl);
            vRequest.addHeader("app-user-agent", "ZohoReports_iPad_v1.0");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        String response = execute(vRequest, AppConstants.POST);
        return ParserUtilV2.parseAuthKey(response);
    }

    /**
     * Posts the stored ZR auth key to the legacy status endpoint, with the app user agent added.
     * It returns the message extracted by executeForJsonMsgZR, or null.
     */
    public String getZRAuthKeyStatus() {
        VRequest vRequest = getRequestInstanceWithAppUserAgent("/getZRAuthKeyStatus");
        vRequest.add("zrauthkey", AppUtil.instance.getZRAuthKey());
        return executeForJsonMsgZR(vRequest);
    }

    /**
     * Accepts two response shapes. If "response" is an object, response.result.message is
     * returned. If it is an array of exactly two items whose second item has code "1120",
     * "INVALID_TICKET" is returned. Any other shape gives null. A null body or parse failure is
     * caught, reported, and also gives null.
     */
    private String executeForJsonMsgZR(VRequest vRequest) {
        String responseMessage = null;
        String msg = execute(vRequest, AppConstants.POST);
        try {
            JSONObject jResult = new JSONObject(msg);
            JSONObject responseObj = jResult.optJSONObject("response");
            if (responseObj != null) {
                responseMessage = responseObj.optJSONObject("result").optString("message");
            } else {
                JSONArray jsonArrayResponse = jResult.optJSONArray("response");
                if (jsonArrayResponse.length() == 2) {
                    JSONObject responseErrorObj = jsonArrayResponse.getJSONObject(1);
                    if (responseErrorObj.getString("code").equals("1120")) {
                        responseMessage = "INVALID_TICKET";
                    }
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return responseMessage;
    }

    /**
     * Works like signout, but deletes the offline auth token and does not skip Google users.
     */
    public void savedAuthtokenDeleteCall() {
        String url = UrlConstant.accountsUrl + "/apiauthtoken/delete";
        VRequest vRequest = new VRequest(url, AppUtil.instance.getZuId(), null);
        vRequest.add("AUTHTOKEN", AppUtil.instance.getOfflineAuthtoken());
        execute(vRequest, AppConstants.POST);
    }

    /**
     * Returns response.result.message. A missing level or a null body raises an exception here,
     * which is reported, and null is returned.
     */
    private String executeForJsonMsg(VRequest vRequest) {
        String responseMsg = null;
        String msg = execute(vRequest, AppConstants.POST);
        try {
            JSONObject jResult = new JSONObject(msg);
            responseMsg = jResult.optJSONObject("response").optJSONObject("result").optString("message");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return responseMsg;
    }

    /**
     * Expects "response" to be an array of the form [httpStatus, errorObject]. It returns true
     * whenever that array is parsed, and false only on a JSON error.
     */
    private boolean isErrorResp(VResponse response) {
        try {
            final JSONArray resultArray = new JSONObject(response.get()).getJSONArray("response");
            final JSONObject errorObj = resultArray.optJSONObject(1);
            // Invalid-token and inactive-account codes post a forced sign-out to the main looper,
            // because signout works with the current Activity. Any other non-zero code shows the
            // connect toast. A zero code shows that toast only when the first element is 400.
            if (errorObj.optInt("code") == AppConstants.INVALID_TOKEN_CODE || errorObj.optInt("code") == AppConstants.ACCOUNT_NOT_ACTIVE_ERROR_CODE) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    public void run() {
                        AppUtil.instance.signout(AppBaseActivity.getCurrentActivity(), false);
                    }
                });
            } else if (errorObj.optInt("code") != 0) {
                AppUtil.instance.showToast(R.string.unable_to_connect);
            } else {
                final int httpErrorCode = resultArray.getInt(0);
                if (httpErrorCode == 400) {
                    AppUtil.instance.showToast(R.string.unable_to_connect);
                }
            }
            return true;
        } catch (JSONException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return false;
    }

    /**
     * Builds the export request against a fixed host rather than UrlConstant. The parameters are
     * joined into the comma list that customiseRequest splits; for example, exportType "pdf" is
     * sent as "PDF". Auth token or object ids that contain ',' or '=' would be split wrongly.
     */
    public InputStream export(String exportType, String objectId) {
        String url = "https://mproxy2.zoho.com/ipreports/export";
        String params = "authtoken" + "=" + AppUtil.instance.getAuthtoken() + "," +
                "objId" + "=" + objectId + "," + "exportType" + "=" + exportType.toUpperCase();
        VRequest req = customiseRequest(params, url);
        return executeExport(req, AppConstants.GET);

    }

    /**
     * Parses the same name=value list as wlRequestAction, but adds no headers. Only a null urllink
     * is skipped. An empty string still splits into one item with no '=', so index 1 is out of
     * range.
     */
    private VRequest customiseRequest(String urllink, String baseUrl) {
        VRequest vRequest = null;
        if (baseUrl == null)
            vRequest = new VRequest(WhiteLabelConstants.WHITE_LABEL_URL_WITH_CONSTANTS, true, null);
        else
            vRequest = new VRequest(baseUrl, true, null);
        if (urllink != null) {
            String[] paramsArray = urllink.split(",");
            String[] paramNameAndValue = null;
            for (int i = 0; i < paramsArray.length; i++) {
                paramNameAndValue = paramsArray[i].split("=");
                vRequest.add(paramNameAndValue[0], paramNameAndValue[1]);
            }
        }
        return vRequest;
    }

    /**
     * Offline, it shows the toast and returns null. Otherwise it returns the stream from
     * sendForExport, without the exception handling that execute does.
     */
    private InputStream executeExport(VRequest vRequest, int method) {
        if (!AppUtil.isConnectedToNetwork()) {
            AppUtil.instance.showToast(R.string.no_network_connection);
            return null;
        } else {

            return vRequest.sendForExport();
        }
    }

    /**
     * The action "GETSHAREDDASHBOARDS" requests shared dashboards and marks them not-my-org. Any
     * other action requests the user's own dashboards. Parsed dashboards are stored under dbId,
     * and no URI is notified.
     */
    public void fetchDashboards(String dbId, String noOfIteration, String action) throws JSONException {
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/dashboard";
        JSONObject json = new JSONObject();
        boolean isMyOrg = true;
        VRequest vRequest = null;
        try {
            if (action.equals("GETSHAREDDASHBOARDS")) {
                json.put("type", "sharedorg");
                isMyOrg = false;
            } else {
                json.put("type", "myorg");
            }
            url = url + "?config=" + java.net.URLEncoder.encode(json.toString(), "UTF-8");
            vRequest = getV2RequestInstance(url);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        String response = execute(vRequest, AppConstants.GET);
        ArrayList<DashboardViewModel> dashboards;
        if (!TextUtils.isEmpty(response)) {
            dashboards = ParserUtilV2.parseDashboards(response, isMyOrg);
            CursorUtil.instance.insertDashboardsForInitialDownload(dashboards, dbId);
        }

    }

    /**
     * Passes a null urllink, so no parameters are added. objId travels in the URL, and the headers
     * from wlRequestAction are attached.
     */
    public String fetchViewInfo(String viewId) {
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/getViewInfo?objId=" + viewId;
        VRequest vRequest = wlRequestAction(null, url);
        return execute(vRequest, AppConstants.GET);
    }

    /**
     * Returns null, not an empty list, when the request fails or returns an empty body.
     */
    public List<ReportViewModel> fetchRecentViews() throws JSONException {
        List<ReportViewModel> recentViews = null;
        String url = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/recentview";
        VRequest vRequest = getV2RequestInstance(url);
        String response = execute(vRequest, AppConstants.GET);
        if (!TextUtils.isEmpty(response))
            recentViews = ParserUtilV2.parseRecents(response);
        return recentViews;
    }

    /**
     * Maps a server view-type name to its stored integer code; Dashboard is 7 and QueryTable is 6.
     * Unknown names give 0. A null viewType throws NullPointerException from the string switch.
     */
    public int getViewTypeInInt(String viewType) {
        switch (viewType) {
            case "Report":
                return 1;
            case "AnalysisView":
                return 2;
            case "Pivot":
                return 3;
            case "SummaryView":
                return 4;
            case "Dashboard":
                return 7;
            case "QueryTable":
                return 6;
            default:
                return 0;
        }
    }

}
