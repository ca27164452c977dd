/*
 * Turns JSON response bodies from the on-premise server into app state and model objects. Each
 * method builds a JSONObject from the raw string and reads fields with opt* getters, so absent
 * keys give empty strings, zero or false instead of exceptions. User details are written straight
 * into the shared OnPremiseUtil.instance. Auth keys come back as plain strings, and build details,
 * favourites and OAuth settings come back as new model objects. ParseUserDetails, both auth-key
 * parsers and ParseBuildDetails catch every exception, report it through JAnalyticsUtil and fall
 * back to a default; parseFavorites and parseOAuthDetails declare JSONException instead.
 */
package com.zoho.reports.onPremise;

import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnPremiseParser {

    /**
     * Request callbacks reach the parser through this static field, so it must hold an instance
     * before their responses arrive.
     */
    public static OnPremiseParser instance;

    /**
     * Copies zuid, zoid and fullname from the "user" object into OnPremiseUtil.instance. If "user"
     * is absent, the NullPointerException on the first setter is caught and reported, and none of
     * the stored fields change.
     */
    void ParseUserDetails(String result) {

        try {

            JSONObject responseObject = new JSONObject(result);

            JSONObject userObject = responseObject.optJSONObject("user");

            OnPremiseUtil.instance.setZuId(userObject.optString("zuid"));
            OnPremiseUtil.instance.setZoId(userObject.optString("zoid"));
            OnPremiseUtil.instance.setFullName(userObject.optString("fullname"));

            JSONArray emailsArray = userObject.optJSONArray("emails");

            // An absent or empty "emails" array leaves the stored email address as it was; when
            // there are several, only the first entry is used.
            if (emailsArray != null && emailsArray.length() > 0) {

                JSONObject emailObject = emailsArray.optJSONObject(0);

                OnPremiseUtil.instance.setEmailAddress(emailObject.optString("email"));

            }

        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Expects the shape {"response":{"result":{"message":...}}} and returns the message. A missing
     * level throws a NullPointerException, which is caught, so the caller gets "" and can test it
     * with TextUtils.isEmpty.
     */
    String ParseZRAuthkey(String result) {

        try {

            JSONObject responseObject = new JSONObject(result);

            JSONObject result_v3Object = responseObject.optJSONObject("response").optJSONObject("result");

            return result_v3Object.optString("message", "");

        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }

        return "";

    }

    /**
     * Expects {"data":{"authKey":...}}. Malformed JSON or a missing "data" object ends in the
     * catch and returns "", which callers treat as no new key.
     */
    String parseV1ZrAuthKey(String string) {

        try {

            JSONObject responseObject = new JSONObject(string);

            JSONObject dataObject = responseObject.optJSONObject("data");

            return dataObject.optString("authKey", "");

        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }

        return "";
    }

    /**
     * The config is created before the try, so on malformed input the caller still receives an
     * object that carries only the flags set before the failure.
     */
    OnPremiseConfig ParseBuildDetails(String result) {

        OnPremiseConfig config = new OnPremiseConfig();

        try {

            JSONObject resObject = new JSONObject(result);

            JSONObject responseObject = resObject.optJSONObject("response");

            int buildNumber = responseObject.optInt("buildnumber");

            String productName = responseObject.optString("productname");

            String versionNumber = responseObject.optString("appversion");

            // Only a present licenseDetails object touches the expiry flag, and a missing
            // IS_EXPIRED counts as not expired.
            JSONObject licenseObject = responseObject.optJSONObject("licenseDetails");

            if (licenseObject != null) {

                boolean hasExpired = licenseObject.optBoolean("IS_EXPIRED", false);

                config.setHasLicenseExpired(hasExpired);
            }

            // optInt gives 0 for a missing or non-numeric buildnumber, so such a response is
            // incompatible; for example 4999 gives false and 5000 gives true.
            config.setServerCompatible(buildNumber >= 5000);

            // optString never returns null, so equals cannot throw here; a missing productname
            // gives "" and only matches if the constant is also "".
            config.setProductMatched(productName.equals(AppConstantsOnPremise.productName));

            // Needs appversion equal to "v3" ignoring case ("V3" passes too) and a product match.
            // The match is read back from config, so the setter above must run first.
            config.setAppCompatible(versionNumber.toLowerCase().equals("v3") && config.isProductMatched());


        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }

        return config;
    }

    /**
     * Merges "myViewList" (owned) and "sharedViewList" (shared) into one list, owned entries
     * first, and marks every entry as favourite with isFav 1. A missing "data" object throws a
     * NullPointerException on the next line, because nothing here catches it.
     */
    public static ArrayList<ReportViewModel> parseFavorites(String response) throws JSONException {

        ArrayList<ReportViewModel> favModel = new ArrayList<>();

        JSONObject main = new JSONObject(response);

        JSONObject dataObject = main.optJSONObject("data");

        JSONArray myViewArray = dataObject.optJSONArray("myViewList");

        JSONArray sharedViewArray = dataObject.optJSONArray("sharedViewList");

        if (myViewArray != null && myViewArray.length() > 0) {

            for (int i = 0; i < myViewArray.length(); i++) {

                JSONObject viewObject = myViewArray.optJSONObject(i);

                ReportViewModel obj = new ReportViewModel();

                obj.setId(viewObject.optString("viewId"));

                obj.setName(viewObject.optString("viewName"));

                obj.setDescription(viewObject.optString("viewDesc"));

                obj.setType(viewObject.optString("viewType"));

                // Maps the server's viewType names to AppConstants sub-types. A type not listed
                // matches no case and leaves the sub-type unset, but the raw name is still stored
                // by setType above.
                switch (viewObject.optString("viewType")) {

                    case "Table":

                        obj.setSubType(AppConstants.TABLE_VIEW);

                        break;

                    case "TableView":

                        obj.setSubType(AppConstants.TABULAR_VIEW);

                        break;

                    case "AnalysisView":

                        obj.setSubType(AppConstants.CHART_VIEW);

                        break;

                    case "Pivot":

                        obj.setSubType(AppConstants.PIVOT_VIEW);

                        break;

                    case "SummaryView":

                        obj.setSubType(AppConstants.SUMMARY_VIEW);

                        break;

                    case "QueryTable":

                        obj.setSubType(AppConstants.QUERY_TABLE);

                        break;

                    case "Dashboard":

                        obj.setSubType(AppConstants.DASHBOARD);

                        break;
                }

                obj.setCreatedTime(viewObject.optString("createdTime"));

                obj.setCreatedBy(viewObject.optString("createdBy"));

                obj.setLastModifiedTime(viewObject.optString("lastModifiedTime"));

                obj.setLastModifiedBy(viewObject.optString("lastModifiedBy"));

                // Viewed time takes the same lastModifiedTime value as the line above.
                obj.setViewedTime(viewObject.optString("lastModifiedTime"));

                obj.setDbId(viewObject.optString("workspaceId"));

                obj.setShared(false);

                obj.setIsFav(1);

                favModel.add(obj);
            }
        }

        // Shared entries are built like owned ones, except that they get no setType and no viewed
        // time, and setShared(true) marks them.
        if (sharedViewArray != null && sharedViewArray.length() > 0) {

            for (int i = 0; i < sharedViewArray.length(); i++) {

                JSONObject viewObject = sharedViewArray.optJSONObject(i);

                ReportViewModel obj = new ReportViewModel();

                obj.setId(viewObject.optString("viewId"));

                obj.setName(viewObject.optString("viewName"));

                obj.setDescription(viewObject.optString("viewDesc"));

                switch (viewObject.optString("viewType")) {

                    case "Table":

                        obj.setSubType(AppConstants.TABLE_VIEW);

                        break;

                    case "TableView":

                        obj.setSubType(AppConstants.TABULAR_VIEW);

                        break;

                    case "AnalysisView":

                        obj.setSubType(AppConstants.CHART_VIEW);

                        break;

                    case "Pivot":

                        obj.setSubType(AppConstants.PIVOT_VIEW);

                        break;

                    case "SummaryView":

                        obj.setSubType(AppConstants.SUMMARY_VIEW);

                        break;

                    case "QueryTable":

                        obj.setSubType(AppConstants.QUERY_TABLE);

                        break;

                    case "Dashboard":

                        obj.setSubType(AppConstants.DASHBOARD);

                        break;
                }

                obj.setCreatedTime(viewObject.optString("createdTime"));

                obj.setCreatedBy(viewObject.optString("createdBy"));

                obj.setLastModifiedTime(viewObject.optString("lastModifiedTime"));

                obj.setLastModifiedBy(viewObject.optString("lastModifiedBy"));

                obj.setDbId(viewObject.optString("workspaceId"));

                obj.setShared(true);

                obj.setIsFav(1);

                favModel.add(obj);


            }
        }


        return favModel;
    }

    /**
     * Reads status, client_id, client_secret and redirect_url from "response", each defaulting to
     * "". Malformed JSON throws JSONException, which getOAuthDetails in OnPremiseRequestUtil
     * catches and replaces with an empty ExternalAuthModel.
     */
    public ExternalAuthModel parseOAuthDetails(String response) throws JSONException {

        JSONObject jSON = new JSONObject(response);

        JSONObject resObj = jSON.optJSONObject("response");

        ExternalAuthModel externalAuthModel = new ExternalAuthModel();

        externalAuthModel.setStatus(resObj.optString("status", ""));

        externalAuthModel.setClient_id(resObj.optString("client_id", ""));

        externalAuthModel.setClient_secret(resObj.optString("client_secret", ""));

        externalAuthModel.setRedirect_url(resObj.optString("redirect_url", ""));

        return externalAuthModel;
    }
}
