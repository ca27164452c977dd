/*
 * Drives the sign-in screen for the SingleSignOn base, supplying its slides, logos, accounts URL
 * and login callbacks. onCreate decides whether to leave at once: an OAuth cloud user is handed to
 * proceedSignIn, a signed-in non-cloud user without an expired session is forwarded, and a
 * signed-in cloud user still holding an auth token is migrated to OAuth, after which
 * FetchDashboardsAndRecents refreshes local databases, dashboards and recent views off the main
 * thread before forwarding. Forwarding opens the landing screen if the initial download has
 * finished and the initial download screen otherwise.
 */
package com.zoho.reports.phone.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.sso.SSOConstants;
import com.zoho.reports.phone.sso.SingleSignOn;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.Database;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SignInActivity extends SingleSignOn {
    /**
     * Shared by the migration callbacks and FetchDashboardsAndRecents: the callbacks create and
     * show it, and onPostExecute dismisses it once the background fetch ends.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch flagged with sessionExpired first shows a non-cancelable notice that closes
        // only through its OK button.
        if(getIntent() != null && getIntent().getBooleanExtra("sessionExpired", false)){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.session_expired);
            dialog.setPositiveButton(R.string.alert_ok, null);
            dialog.setCancelable(false);
            dialog.show();
        }

        // Tablets are locked to landscape and phones to sensor portrait while the sign-in screen
        // is shown; onResume applies the same rule again.
        if (AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // In cloud mode an OAuth user skips everything below and goes to proceedSignIn. The else
        // branch covers every other app mode: without an expired session a signed-in user is
        // forwarded, while an expired session calls initExternalSSOKitExpiry instead.
        if(AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            if (AuthUtil.isOAuthUser()) {
                proceedSignIn();
                return;
            }
        }
        else{
            // For session expired iam logout
        if (!getIntent().getBooleanExtra("sessionExpired", false)) {
            proceedIfUserIsSignedIn();
        } else {
            AppGlobal.appGlobalInstance.initExternalSSOKitExpiry();
        }
    }

        // Reached by cloud users who are not OAuth users and by every non-cloud launch.
        if (UserUtil.instance.isUserSigned()){
            if(AppUtil.instance.isTablet()) {
                // On tablets the domain and data centre saved in shared preferences are restored
                // first, falling back to zoho.com and us, so the migration below uses them.
                SharedPreferences sharedPreferences = ZohoReportsUtils.getSharedPrefs(SignInActivity.this);
                AppUtil.instance.setBaseDomain(sharedPreferences.getString("DataCenterLocation_BaseDomain", "zoho.com"));
                AppUtil.instance.setDataCentre(sharedPreferences.getString("DataCenterLocation_Prefix", "us"));
            }

            if (AppUtil.instance.appMode()==AppConstants.MODE_CLOUD) {
                // A remaining auth token marks a pre-OAuth sign-in, which is migrated through
                // AuthUtil.MigrationUtil; a signed-in cloud user with no token is signed out
                // instead.
                if (!TextUtils.isEmpty(AppUtil.instance.getAuthtoken())) {
                    showMigrationProgress(true);
                    AuthUtil.MigrationUtil.authToOauthMigration(this, AppUtil.instance.getBaseDomain(), AppUtil.instance.getDataCentre(), new AuthUtil.AuthCallback() {
                        // Shows a blocking progress dialog while the migration runs.
                        @Override
                        public void onAuthenticationInitiated() {
                            progressDialog = new ProgressDialog(SignInActivity.this);
                            progressDialog.setMessage(getResources().getString(R.string.vDownloadingData));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                        @Override
                        public void onAuthenticationSuccess(String apiUrl) {
                            // The first dialog is swapped for a new one that stays up during the
                            // whole background fetch and is dismissed in
                            // FetchDashboardsAndRecents.onPostExecute.
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            progressDialog = new ProgressDialog(SignInActivity.this);
                            progressDialog.setMessage(getResources().getString(R.string.vDownloadingData));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // The SSO kit, API URLs and OAuth flag are set before the fetch task
                            // starts, as that task downloads through APIUtil.
                            AppGlobal.appGlobalInstance.initInternalSSOKit();
                            APIUtil.instance.initUrl();
                            AuthUtil.setOAuthUser(true);
                            new FetchDashboardsAndRecents().execute();
                            showMigrationProgress(false);
                            // Releases the orientation lock from onCreate and clears the
                            // scope-enhancement and new-feature flags for the migrated user.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            AppUtil.instance.needOAuthScopeEnhancement(false);
                            AppUtil.instance.setNewFeatureAvailable(false);
                        }

                        @Override
                        public void onAuthenticationFailed(Exception authEx, IAMErrorCodes errorCode) {
                            // On failure the dialog is closed, the lock released, the error
                            // description shown only when an error code is given, and the user
                            // signed out.
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            showMigrationProgress(false);
                            if (errorCode != null) {
                                AppUtil.instance.showToast(errorCode.getDescription());
                            }
                            AppUtil.instance.signout(SignInActivity.this,false);
                        }
                    });

                } else {
                    AppUtil.instance.signout(this,false);
                }
            }
        }
        setTheme(AppUtil.instance.getTheme());
    }

    /**
     * @description takes the user to the landing or initial download page if the user is already signed in
     */
    private void proceedIfUserIsSignedIn() {
        // Checks AuthUtil.isUserSignedIn, whereas proceedSignIn checks UserUtil.isUserSigned; a
        // user who is not signed in stays on this screen.
        if (AuthUtil.isUserSignedIn()) {
            if (AppUtil.instance.didInitialDownloadFinish()) {
                Intent intent = new Intent(SignInActivity.this, ReportsLandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            else{
                Intent intent = new Intent(SignInActivity.this, InitialDownloadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }



    /**
     * Runs on the background thread of FetchDashboardsAndRecents. It copies every row of the
     * shared database cursor into Database objects and stores them with insertDbList, then
     * requests the user's own dashboards and the shared dashboards in batches.
     */
    private void fetchDashboard(){
        List<Database> dbList=new ArrayList<Database>();
        Cursor sharedDBCursor=CursorUtil.instance.getSharedDBCursor();


        // moveToFirst returns false for an empty cursor, so no rows are read and an empty list is
        // still passed to insertDbList.
        if(sharedDBCursor!=null && sharedDBCursor.moveToFirst()) {
            for (int i = 0; i < sharedDBCursor.getCount(); i++) {
                Database datebase = new Database();
                datebase.setDbId(sharedDBCursor.getString(sharedDBCursor
                        .getColumnIndex("dbID")));
                datebase.setDbName(sharedDBCursor.getString(sharedDBCursor
                        .getColumnIndex("dbName")));
                datebase.setRemarks(sharedDBCursor.getString(sharedDBCursor
                        .getColumnIndex("remarks")));
                datebase.setCreatedTime(sharedDBCursor.getString(sharedDBCursor
                        .getColumnIndex("createdTime")));
                datebase.setIsFav(sharedDBCursor.getInt(sharedDBCursor
                        .getColumnIndex("isFavorite")));
                datebase.setIsDefault(sharedDBCursor.getInt(sharedDBCursor
                        .getColumnIndex("dbIsDefault")));
                dbList.add(datebase);
                sharedDBCursor.moveToNext();

            }
        }

            CursorUtil.instance.insertDbList(dbList, false);


        ArrayList<String> ids=new ArrayList<>();
        if(sharedDBCursor!=null && sharedDBCursor.moveToFirst()) {
            for (int i = 0; i < sharedDBCursor.getCount(); i++) {

                ids.add(sharedDBCursor.getString(sharedDBCursor
                        .getColumnIndex("dbID")));
                sharedDBCursor.moveToNext();
            }
        }

        if (sharedDBCursor != null) sharedDBCursor.close();

       try {
           // Each JSONException is printed and skipped, so a failed own-dashboard request does not
           // stop the shared requests.
           APIUtil.instance.fetchDashboards("GETMYDASHBOARDS",null, "GETMYDASHBOARDS");
       } catch (JSONException e) {
           e.printStackTrace();
       }

       try {

           List<String> shareDb=CursorUtil.instance.getDatabaseIds(true);

           if (shareDb != null && shareDb.size() > 0) {
               // Shared dashboards are requested in batches of comma separated database ids
               StringBuilder zuObjectList = new StringBuilder();
               // A batch is sent when i / limit equals 1 or at the last id, and limit grows by 3
               // after each send. With seven ids, i = 3 sends ids 0 to 3 and limit becomes 6, then
               // i = 6 sends ids 4 to 6; the first batch therefore holds four ids and later ones
               // three.
               int limit = 3;
               for (int i = 0; i < shareDb.size(); i++) {
                   zuObjectList.append(shareDb.get(i));
                   if (i / limit == 1 || i == shareDb.size() - 1) {
                       APIUtil.instance.fetchDashboards("GETSHAREDDASHBOARDS",zuObjectList.toString(),"GETSHAREDDASHBOARDS");
                       limit+=3;
                       AppConstants.sharedDashboardFecthcount++;
                       zuObjectList=new StringBuilder();
                   } else {
                       zuObjectList.append(",");
                   }
               }
           }

       } catch (JSONException e) {
           e.printStackTrace();
       }
    }
    /**
     * Runs on the background thread. It downloads recent views, fetches folders and views for each
     * distinct parent view id that matches a dbID in the user's own or shared database cursor, and
     * stores the recents with insertRecentViews.
     */
    private void fetchRecents(){

        List<ReportViewModel> sreportList = new ArrayList<>();
        List<ReportViewModel> recentList = new ArrayList<>();

        List<String> dbIdLis=new ArrayList();

        // fetchRecentViews is called twice: the first result drives the folder and view downloads,
        // the second is stored. If the first call throws, both lists stay empty; if only the
        // second throws, no recents are stored.
        try {
            sreportList = APIUtil.instance.fetchRecentViews();
            recentList = APIUtil.instance.fetchRecentViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if(sreportList!=null && sreportList.size()>0)
        {
            for(int i=0;i<sreportList.size();i++)
            {
                // Collects each parent view id once; recents with parents A, B, A give A, B.
                if(!dbIdLis.contains(sreportList.get(i).getParentViewId()))
                {
                    dbIdLis.add(sreportList.get(i).getParentViewId());
                }
            }

            Cursor cursor = CursorUtil.instance.getMyDBsCursor();
            List<String> dbList=new ArrayList<>();
            // moveToNext on a fresh cursor lands on the first row, so every dbID is read; an empty
            // cursor skips the downloads for own databases.
            if (cursor != null && cursor.moveToNext()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    dbList.add(cursor.getString(cursor.getColumnIndex("dbID")));
                    cursor.moveToNext();
                }

                for(int i=0 ; i<dbIdLis.size() ; i++){
                    if(dbList.contains(dbIdLis.get(i))){
                        APIUtil.instance.fetchFolders(dbIdLis.get(i));
                        APIUtil.instance.fetchViews(dbIdLis.get(i));
                    }
                }
            }

            if (cursor != null) cursor.close();

            Cursor shared_cursor = CursorUtil.instance.getSharedDBsCursor();
            List<String> shared_dbList=new ArrayList<>();
            if (shared_cursor != null && shared_cursor.moveToNext()) {
                for (int i = 0; i < shared_cursor.getCount(); i++) {
                    shared_dbList.add(shared_cursor.getString(shared_cursor.getColumnIndex("dbID")));
                    shared_cursor.moveToNext();
                }
                for(int i=0 ; i<dbIdLis.size() ; i++){

                    if(shared_dbList.contains(dbIdLis.get(i))){
                        APIUtil.instance.fetchFolders(dbIdLis.get(i));
                        APIUtil.instance.fetchViews(dbIdLis.get(i));
                    }
                }
            }
            if (shared_cursor != null) shared_cursor.close();
        }
        // Recent views are stored even when no parent id matched a known database.
        if(recentList!=null && recentList.size()>0)
        {
            CursorUtil.instance.insertRecentViews(recentList);
        }

    }

    /**
     * Unlike onCreate, phones are left unlocked here; a signed-in user goes to the landing screen
     * when the initial download has finished and to the initial download screen otherwise, and
     * this activity is closed.
     */
    private void proceedSignIn() {
        if (AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (UserUtil.instance.isUserSigned()){
            if (AppUtil.instance.didInitialDownloadFinish()) {
                Intent intent = new Intent(SignInActivity.this, ReportsLandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            else{
                Intent intent = new Intent(SignInActivity.this, InitialDownloadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
            }
        }
    }

    /**
     * Runs after a successful OAuth migration: the downloads run off the main thread and the user
     * is forwarded only after they finish.
     */
    class FetchDashboardsAndRecents extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The user's zuid is stored before any download; the photo request's callbacks do
            // nothing with its result.
            AppUtil.instance.setZuId(UserUtil.instance.getUserZuId());

            ReportsRepository.getInstance(AppGlobal.appGlobalInstance).getUserPhoto(UserUtil.instance.getUserZuId(), new DataSource.ExportReportCallBack() {
                @Override
                public void onError(AppError appError) {
                }

                @Override
                public void onSuccess(File file) {

                }
            });

                // Favourite views are read before all views are dropped and then inserted back, so
                // only they survive ahead of the fresh download.
                List<ReportViewModel> favoriteViews = CursorUtil.instance.getFavoriteViewsId();
                CursorUtil.instance.dropViewsAll();
                CursorUtil.instance.insertViews(favoriteViews);



            fetchDashboard();
            fetchRecents();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Back on the main thread, the dialog shown by onAuthenticationSuccess is closed and
            // proceedSignIn forwards the signed-in user.
            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
            proceedSignIn();
        }
    }

    /**
     * Slide images for the base class; this array and the caption, welcome and detail arrays each
     * hold four entries, matching getSlideSize.
     */
    @Override
    public int[] getSlideImageSrc() {
        return new int[]{
                R.drawable.reports_icon,
                R.drawable.slide_one,
                R.drawable.slide_two,
                R.drawable.slide_three
        };
    }

    /**
     * Returns the same four strings as getSlideDetailSrc.
     */
    @Override
    public int[] getSlideCaptionSrc() {
        return new int[]{
                R.string.loginView_descText1,
                R.string.loginView_descText2,
                R.string.loginView_descText3,
                R.string.loginView_descText4
        };
    }

    @Override
    public int[] getWelcomeText() {
        return new int[]{
                R.string.tourSlideNote_welcome,
                R.string.tourSlideNote_visualAnalysis,
                R.string.tourSlideNote_interactions,
                R.string.tourSlideNote_exportAndShare
        };
    }

    @Override
    public int[] getSlideDetailSrc() {
        return new int[]{
                R.string.loginView_descText1,
                R.string.loginView_descText2,
                R.string.loginView_descText3,
                R.string.loginView_descText4
        };
    }

    @Override
    public void onFeedbackClick(View view) {
        // With a known email address the in-app feedback screen opens; otherwise a chooser offers
        // apps that handle a mailto: send, with the feedback address and a subject holding the app
        // version filled in.
        if (!TextUtils.isEmpty(AppUtil.instance.getEmailAddress())) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppGlobal.appGlobalInstance.getString(R.string.feedback_emailid)});
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Zoho Analytics version " + ZohoReportsUtils.getAppVersion() + " on Android - Feedback");
            intent.setData(Uri.parse("mailto:"));
            startActivity(Intent.createChooser(intent, AppGlobal.appGlobalInstance.getString(R.string.feedback_send_using_app)));
        }
    }

    /**
     * Gives the base class the white-label accounts URL constant.
     */
    @Override
    public String getAccountsUrl() {
        return WhiteLabelConstants.whiteLabelUrlnoConstants;
    }

    /**
     * Stores the returned user details and also passes them to the initial download screen as the
     * userDetails extra.
     */
    @Override
    public void onLoginSuccess(HashMap<String, String> hashMap){
        AppUtil.instance.saveUserDetails(hashMap);
        Intent intent = new Intent(SignInActivity.this,InitialDownloadActivity.class);
        intent.putExtra("userDetails", hashMap);
        startActivity(intent);
        finish();
    }

    /**
     * Records the base domain, the prefix flag as a string and the data centre from AuthUtil,
     * marks the user as an OAuth user and as not migrated, then always starts the initial download
     * screen.
     */
    @Override
    public void onLoginSuccess() {
        AppUtil.instance.setAsUserMigrated(false);
        AppUtil.instance.setBaseDomain(AuthUtil.getBaseDomain());
        AppUtil.instance.setIsPrefxAvail(String.valueOf(AuthUtil.isPrefixed()));
        AppUtil.instance.setDataCentre(AuthUtil.getDataCenter());
        AuthUtil.setOAuthUser(true);
        Intent intent = new Intent(SignInActivity.this,InitialDownloadActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * @description clears the animation flag when the back button is pressed on the login activity
     */
    @Override
    public void onBackPressed() {
        SSOConstants.vANIM_FLAG = false;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every return to this screen, replacing any UNSPECIFIED
        // orientation set by proceedSignIn or the migration callbacks.
        if (AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    public int getAnimationLogo() {
        return com.zoho.reports.R.drawable.reports_icon;
    }

    @Override
    public int getLogoImageResource() {
        return R.drawable.reports_logo;
    }

    /**
     * Must match the length of the slide arrays above, which is four.
     */
    @Override
    public int getSlideSize() {
        return 4;
    }
}
