/*
 * Routes an incoming app link to the matching screen of the app. handle reads the intent's data
 * URI, seeds objId and dbId from its OBJID and DBID query parameters, then picks a parser by URL
 * shape: CRM cxapp links, links carrying SHOWCOMMENTS, and all others. The parsers set objId and
 * the isDatabase, isCriteria and isPwdProtected fields on the activity, which handleIntent and
 * FetchDbDetails then read. handleIntent sends signed-out users to sign-in or starts
 * FetchDbDetails, whose loadActivity opens the report web view, the workspace explorer or the
 * landing screen and finishes this activity.
 */
package com.zoho.reports.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.zoho.reports.R;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.data.ErrorResponseRunnable;
import com.zoho.reports.phone.data.NetworkHelper;
import com.zoho.reports.phone.data.StringResponseRunnable;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.ParserUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.HashMap;

import org.json.JSONException;

public class DeepLinking extends AppBaseActivity {
    private static final String WORKSPACEVIEW = "workspace";
    private static final String ZOHO_CRITERIA = "ZOHO_CRITERIA";
    private static final String KEY_SHOW_COMMENTS = "SHOWCOMMENTS";
    private static final String PUBLIC_VIEW = "open-view";
    public static final String OPEN_WORKSPACE_EXPLORER = "openWorkspaceExplorer";
    /**
     * URI of the link being handled, replaced on every call to handle and passed to
     * FetchDbDetails.
     */
    public Uri appLinkData = null;
    /**
     * objId is the view or workspace id; it starts as the OBJID query value and the parsers may
     * overwrite it from the path. dbId keeps the DBID query value and is sent with view links.
     */
    public String dbId;
    public String objId;
    /**
     * True when the link targets a workspace rather than a view; it selects the branch in both
     * doInBackground and loadActivity.
     */
    private boolean isDatabase = false;
    private boolean isCrmSupport = false;
    private boolean proceedToDbExplorer = false;
    ProgressBar progressBar;
    public String pwdProtectedUrl;
    public String deepLinkUrl;
    public String zohoCriteria;
    public boolean isPwdProtected=false;
    public boolean isCriteria = false;

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to an already running instance is parsed and routed the same way as one
        // from onCreate.
        handle(intent); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_deeplinking);
        this.progressBar = findViewById(R.id.signin_progressbar);
        this.progressBar.setVisibility(View.VISIBLE);
        handle(getIntent());
        Constants.ext ="notvisited";
    }

    private void handle(Intent intent) {
        appLinkData = intent.getData();
        objId = appLinkData.getQueryParameter("OBJID");
        dbId = appLinkData.getQueryParameter("DBID");
        String urlPath = appLinkData.toString();
        deepLinkUrl = urlPath;
        // Only https crmplus links that also contain "cxapp" take the CRM route; other crmplus
        // links go through normalDeepLinking.
        if (urlPath != null && urlPath.startsWith("https://crmplus.zoho") && urlPath.contains("cxapp")) {
            isCrmSupport = true;
        }

        if (isCrmSupport) {
            crmDeeplinking(urlPath);
        }else if (urlPath.contains(KEY_SHOW_COMMENTS)) {
            showComments(urlPath);
        }else{
            normalDeepLinking(urlPath);
        }
    }

    private void showComments(String urlPath) {
        String[] segments = urlPath.split("/");
        if (segments.length > 6) {
            // Only this exact query suffix is removed, leaving "V" as the view id looked up in
            // local storage.
            String viewId = segments[6].replace("?SHOWCOMMENTS=true","");
            ReportViewModel reportViewModel = CursorUtil.instance.getViewDetails(viewId);
            // Only a view stored on the phone (non-empty name) opens here.
            if (!TextUtils.isEmpty(reportViewModel.getName())) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("isExternalUrl", true);
                intent.putExtra("viewId", viewId);
                if (reportViewModel!= null) {
                    intent.putExtra("viewName", reportViewModel.getName());
                    intent.putExtra("viewDesc", reportViewModel.getDescription());
                } else {
                    intent.putExtra("viewName", "Untitled");
                    intent.putExtra("viewDesc", "");
                }
                intent.putExtra("dbId", reportViewModel.getDbId());
                intent.putExtra("viewSubType", reportViewModel.getSubType());
                intent.putExtra("fromNotificationClick", true);
                intent.putExtra("showComment", true);
                startActivity(intent);
                finish();
                return;
            }
        }
        // A short link or a view not on the phone falls back to the landing screen, or to sign-in
        // when signed out.
        startActivity(new Intent(this, AuthUtil.iamoAuth2SDK.isUserSignedIn() ? ReportsLandingActivity.class : SignInActivity.class));
        finish();
    }

    private void crmDeeplinking(String urlPath) {
        String[] segments = urlPath.split("/");
        // A link longer than eight segments that has no "view" in it is a workspace whose id is
        // segment 8; otherwise segment 10, when present, is a view id. If neither holds, objId
        // keeps its OBJID query value.
        if (segments.length > 8 && !urlPath.contains("view")) {
            objId = segments[8];
            isDatabase = true;
        } else if (segments.length > 10) {
            objId = segments[10];
        }
        handleIntent();
    }

    private void normalDeepLinking(String urlPath) {

        if (!TextUtils.isEmpty(urlPath)) {
            String[] segments = urlPath.split("/");
            if (urlPath.startsWith("https://crmplus.zoho")) {
                if (segments.length > 4) {
                    if (segments[4].equals(PUBLIC_VIEW)) {
                        objId = segments[5];
                    } else if (segments[4].equals(WORKSPACEVIEW)) {
                        isDatabase = true;
                        objId = segments[5];
                    }
                }
            } else {
                if (segments.length > 4) {
                    if (segments[3].equals(PUBLIC_VIEW)) {
                        objId = segments[4];
                        // Splits a filter off the id: "123?ZOHO_CRITERIA=x" becomes zohoCriteria
                        // "&ZOHO_CRITERIA=x" and objId "123?", whose last character is then
                        // dropped to give "123".
                        if ((!TextUtils.isEmpty(objId)) && objId.contains(ZOHO_CRITERIA)) {
                            isCriteria = true;
                            zohoCriteria = "&"+ZOHO_CRITERIA+(objId.split(ZOHO_CRITERIA))[1];
                            objId= (objId.split(ZOHO_CRITERIA))[0];
                            objId = objId.substring(0, objId.length()-1);
                        }
                        // A non-empty path element after the view id marks the link as password
                        // protected, and the whole URL is handed on for the web view.
                        if (segments.length > 5 && (!TextUtils.isEmpty(segments[5]))) {
                            isPwdProtected = true;
                            pwdProtectedUrl = urlPath;
                        }
                    } else if (segments[3].equals(WORKSPACEVIEW)) {
                        // Workspace links containing "view" anywhere take the view id from index
                        // 6; otherwise index 4 is the workspace id itself.
                        if (urlPath.contains("view")){
                            if(segments.length > 6)
                                objId = segments[6];
                        }else {
                            isDatabase = true;
                            objId = segments[4];
                        }

                    }
                }
            }
        }
        handleIntent();
    }

    private void handleIntent() {
        // Both checks test objId: an empty id becomes null and also clears dbId, so no workspace
        // is sent with it.
        if(TextUtils.isEmpty(objId)) {
            objId = null;
        }
        if(TextUtils.isEmpty(objId)) {
            dbId = null;
        }
        // Signed-out users get sign-in in a fresh task; the link itself is not passed to
        // SignInActivity.
        if(!AuthUtil.iamoAuth2SDK.isUserSignedIn()) {
            Intent i = new Intent(this, SignInActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return;
        }
        // objId is passed as the workspace id; for view links it is later replaced by the db id
        // from the view info.
        new FetchDbDetails(this,objId,appLinkData).execute();
    }

    /**
     * Background task that gathers what the target screen needs and then calls loadActivity on the
     * UI thread.
     */
    class FetchDbDetails extends AsyncTask<Void, Void, Void> {
        private String dbID;
        private String dbName;
        private String dbDesc;
        Cursor cursor;
        ReportViewModel reportViewModel;
        private Context mContext;
        public Activity activity;
        public Uri appLink = null;
        public boolean dbDownloaded = false;
        private ProgressDialog mProgressDialog;
        public FetchDbDetails(Context context, String databaseId, Uri appLinkData) {
            mContext = context;
            dbID = databaseId;
            activity = (Activity) context;
            appLink = appLinkData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // View links request getViewInfo for objId; both the success and the error callback
            // end in loadActivity, so the report opens even when the request or parsing fails,
            // with reportViewModel left null.
            if (!isDatabase) {
                NetworkHelper.getNetworkUtilInstance(getBaseContext())
                        .fetchStringAsGet(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/getViewInfo?objId=" + objId, new HashMap<String, String>(), new StringResponseRunnable() {
                            @Override
                            public void run(String response) {
                                if (response != null) {
                                    try {
                                        reportViewModel = ParserUtil.parseViewInfo(response);
                                        dbID = reportViewModel.getDbId();
                                    } catch (JSONException e) {
                                        JAnalyticsUtil.setNotFatalException(e);
                                        e.printStackTrace();
                                    }
                                }
                                runOnUiThread(() -> loadActivity());
                            }
                        }, new ErrorResponseRunnable() {
                            @Override
                            public void run(Exception exception, String message) {
                                runOnUiThread(() -> loadActivity());
                            }
                        });
            } else {
                // Workspace links refresh that workspace's views first, so the local existence
                // check below sees the fetched data.
                APIUtil.instance.fetchDatabaseViews(dbID);
                if (CursorUtil.instance.isDatabaseExist(dbID)) {
                    proceedToDbExplorer = true;
                }
                runOnUiThread(() -> loadActivity());
            }
            return null;
        }

        private void loadActivity() {
            // Hides the spinner that onCreate showed while the lookup ran.
            progressBar.setVisibility(View.INVISIBLE);
            // A view link opens the report, with the DBID query parameter (if any) as its workspace.
            if (!isDatabase) {
                Intent intent = new Intent(DeepLinking.this, WebViewActivity.class);
                intent.putExtra("isExternalUrl", true);
                intent.putExtra("viewId", objId);
                if (reportViewModel != null) {
                    intent.putExtra("viewName", reportViewModel.getName());
                    intent.putExtra("viewDesc", reportViewModel.getDescription());
                } else {
                    intent.putExtra("viewName", "Untitled");
                    intent.putExtra("viewDesc", "");
                }
                // Criteria and password extras are only added when the parsers set the matching
                // flags.
                if(isCriteria)
                {
                    intent.putExtra(ZOHO_CRITERIA, true);
                    intent.putExtra("deepLinkUrl",deepLinkUrl);
                    intent.putExtra("FilterDetail",zohoCriteria);
                }
                intent.putExtra("dbId", dbId);
                // Link-opened views always get sub type 0, unlike the comments route, which passes
                // the stored sub type.
                intent.putExtra("viewSubType", 0);
                intent.putExtra("isExternalUrl", true);
                if(isPwdProtected)
                {
                    intent.putExtra("ispwdProtectedUrl", true);
                    intent.putExtra("pwdProtectedUrl", pwdProtectedUrl);
                }
                startActivity(intent);
                finish();
            } else {
                if (isDatabase) {
                    // The workspace opens in the explorer only if it is stored locally after the
                    // fetch; otherwise the landing screen opens.
                    if(CursorUtil.instance.databaseExist(dbID))
                    {
                        DatabaseViewModel databaseViewModel = CursorUtil.instance.getdatabaseDetails(dbID);
                        Intent intent = new Intent(DeepLinking.this, WorkspaceExplorerActivity.class);
                        intent.putExtra("dbId", databaseViewModel.getId());
                        intent.putExtra("dbName", databaseViewModel.getName());
                        intent.putExtra("dbDesc", databaseViewModel.getDescription());
                        intent.putExtra("keyDbIsFavorite", databaseViewModel.isFav());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(DeepLinking.this, ReportsLandingActivity.class);
                        startActivity(intent);
                    }
                    // This activity is closed whichever screen was started.
                    finish();
                }
            }
        }
    }
}
