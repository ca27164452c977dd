/*
 * Runs the first data download after sign-in, reports progress through updateProgress and then
 * opens the landing screen. In every mode except on-premise, an AsyncTask does the work in the
 * background. It may first check for an org and create one, then proceed fetches and stores
 * notifications, the push token, user details, an auth key, workspace lists, recent views,
 * dashboards and favourites, marks the download finished and starts ReportsLandingActivity, adding
 * WelcomeActivity after a sign-up. In on-premise mode, an InitialDownloadUseCase reports progress
 * until it sends -1. An error from the use case, or an exception caught in doInBackground, shows a
 * server error toast and closes this screen.
 */
package com.zoho.reports.phone.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zoho.reports.R;
import com.zoho.reports.onPremise.InitialDownloadUseCase;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.WelcomeActivity;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.sso.SingleSignOnProgressive;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.UserDetails;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ParserUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class InitialDownloadActivity extends SingleSignOnProgressive {


    private ProgressBar progressBar;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait and tablets to landscape for the whole download.
        if (!AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Every mode other than on-premise, including white-label, takes the AsyncTask path.
        if (AppUtil.instance.appMode() != AppConstants.MODE_ONPREMISE) {
            new InitialDownloadTask().execute();
        } else {
            APIUtil.instance.initUrl();
            // The on-premise path records the login time before the download starts, whereas the
            // task path records it inside proceed.
            long currentTime = new Date().getTime();
            AppUtil.instance.setLastLoggedInTime(currentTime);
            InitialDownloadUseCase.RequestValues requestValues = new InitialDownloadUseCase.RequestValues();
            UseCaseHandler.getInstance().execute(new InitialDownloadUseCase(), requestValues, new UseCase.UseCaseCallback<InitialDownloadUseCase.ResponseValue>() {
                @Override
                public void onSuccess(InitialDownloadUseCase.ResponseValue response) {
                    // onSuccess can arrive many times. A progress of -1 is the done signal, and
                    // any other value is passed straight to updateProgress.
                    if (response.getProgress()==-1) {
                        AppUtil.instance.setInitialDownloadFinished();
                        Intent intent = new Intent(InitialDownloadActivity.this, ReportsLandingActivity.class);
                        intent.putExtra("initialDownload", true);
                        // SINGLE_TOP reuses a landing instance that is already on top of the stack
                        // instead of stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        updateProgress(response.getProgress());
                    }
                }

                @Override
                public void onError(AppError appError) {
                    Toast.makeText(InitialDownloadActivity.this, R.string.sso_server_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }

    class InitialDownloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                APIUtil.instance.initUrl();
                // Progress moves to 5 after the URL setup and to 10 after the org check, and
                // proceed then raises it step by step from 15 to 95.
                updateProgress(5);
                // White-label builds skip the org lookup and go straight to proceed.
                if (WhiteLabelConstants.isWhiteLabel) {
                    proceed();
                } else {
                    ReportsRepository rrepository = ReportsRepository.getInstance(AppGlobal.appGlobalInstance);
                    rrepository.getOrg(new DataSource.intCallBack() {
                        @Override
                        public void onSuccess(int response) {
                            updateProgress(10);
                            // A response below 1, for example 0, leads to createOrg first. proceed
                            // runs after createOrg either succeeds or fails.
                            if (response < 1) {
                                createOrg();
                            } else {
                                proceed();
                            }
                        }

                        @Override
                        public void onError(AppError appError) {
                            // A failed org lookup does not stop the download.
                            proceed();
                        }
                    });

                }
            } catch (Exception e) {
                // Any exception thrown here is reported as non-fatal, and the screen closes with an
                // error; the next start runs the download again.
                JAnalyticsUtil.setNotFatalException(e);
                // The toast and finish must run on the main thread, so they are posted from the
                // worker thread with runOnUiThread.
                runOnUiThread(() -> {
                    Toast.makeText(InitialDownloadActivity.this, R.string.sso_server_error, Toast.LENGTH_LONG).show();
                    finish();
                });
            }
            return null;
        }

        /**
         * Stores the fetched ZoId only when it is non-empty. Errors are ignored.
         */
        private void getUserZoId() {
            ReportsRepository rrepository = ReportsRepository.getInstance(AppGlobal.appGlobalInstance);
            rrepository.fetchZoId(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        AppUtil.setUserZoId(response);
                    }
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }

        private void createOrg() {
            ReportsRepository rrepository = ReportsRepository.getInstance(AppGlobal.appGlobalInstance);
            rrepository.createOrg(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    proceed();
                }

                @Override
                public void onError(AppError appError) {
                    proceed();
                }
            });
        }

        /**
         * The steps that take callbacks (notifications, user photo, favourites) report only
         * through those callbacks, and the rest of this method carries on without checking their
         * results.
         */
        private void proceed() {

            ReportsRepository rrepository = ReportsRepository.getInstance(AppGlobal.appGlobalInstance);
            rrepository.fetchNotification(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // A parse or insert failure is reported as non-fatal and loses only the
                        // notifications.
                        CursorUtil.instance.insertNotification(ParserUtil.parseNotificationToInsert(response));
                    } catch (Exception e) {
                        JAnalyticsUtil.setNotFatalException(e);
                    }
                }

                @Override
                public void onError(AppError appError) {

                }
            });

            // The push token is fetched in every mode except MODE_WhiteLabel. A failure while
            // reading the result is reported as non-fatal.
            if (AppUtil.instance.appMode() != AppConstants.MODE_WhiteLabel) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                    try {
                        AppUtil.setFCMToken(task.getResult().getToken());
                    } catch (Exception e) {
                        JAnalyticsUtil.setNotFatalException(e);
                    }
                });
            }

            // This one timestamp is used by both setLastLoggedInTime calls below.
            long currentTime = new Date().getTime();
            AppUtil.instance.getUserDetailsProps();
            AppUtil.setUpdateContact(true);
            updateProgress(15);

            // If an offline auth token is saved, it is first deleted on the server and then
            // cleared from preferences.
            if(!TextUtils.isEmpty(AppUtil.instance.getOfflineAuthtoken())) {
                APIUtil.instance.savedAuthtokenDeleteCall();

                AppUtil.instance.clearSavedAuthtokenFromPref();
            }

            // userDetailsRes may be null, and each use of it below is guarded.
            UserDetails userDetailsRes = APIUtil.instance.fetchUserDetails();
            rrepository.getUserPhoto(UserUtil.instance.getUserZuId(), new DataSource.ExportReportCallBack() {
                @Override
                public void onSuccess(File response) {
                    Log.d("", "");
                }

                @Override
                public void onError(AppError appError) {
                    Log.d("", "");
                }
            });
            // An existing key is reused when the fetch returns one. Otherwise a new key is
            // requested, and it is stored only if it is non-empty.
            String authKey = APIUtil.instance.fetchZRAuthKey();
            if (TextUtils.isEmpty(authKey)) {
                authKey = APIUtil.instance.createZRAuthKey();
            }
            if (!TextUtils.isEmpty(authKey)) {
                AppUtil.instance.setZRAuthKey(authKey);
            }

            // Runs only when an earlier initial download has already finished and the fetched user
            // has the same ZuId as the stored one.
            if (userDetailsRes != null && AppUtil.instance.didInitialDownloadFinish() && AppUtil.instance.getZuId().equals(userDetailsRes.getZuId())) {
                if (!TextUtils.isEmpty(authKey)) {
                    AppUtil.instance.setZRAuthKey(authKey);
                }
                AppUtil.instance.setInitialDownloadFinished();
                AppUtil.instance.setLastLoggedInTime(currentTime);
            }
            updateProgress(20);
            if (userDetailsRes != null) {
                // The server details are saved first, then read back through getUserDetailsProps
                // and saved again.
                AppUtil.instance.saveUserDetailsResp(userDetailsRes);
            }
            UserDetails userDetailsRep = AppUtil.instance.getUserDetailsProps();
            AppUtil.instance.saveUserDetails(userDetailsRep);

            if (userDetailsRes != null) {
                // When a server response is present, it overwrites the stored ZuId, user name and
                // email address.
                AppUtil.instance.setZuId(userDetailsRes.getZuId());
                AppUtil.instance.setUserName(userDetailsRes.getUserName());
                AppUtil.instance.setEmailAddress(userDetailsRes.getEmailAddress());
            }
            updateProgress(30);
            // Set again only when non-empty, so an empty key does not replace the stored one.
            if (!TextUtils.isEmpty(authKey)) {
                AppUtil.instance.setZRAuthKey(authKey);
            }
            AppUtil.instance.setLastLoggedInTime(currentTime);

            getUserZoId();

            List<ReportViewModel> recents = null;
            // fetchDBsList is called first with true and then with false. Both calls finish before
            // progress reaches 50.
            APIUtil.instance.fetchDBsList(true);
            updateProgress(40);
            APIUtil.instance.fetchDBsList(false);
            updateProgress(50);
            try {
                recents = APIUtil.instance.fetchRecentViews();

                // A JSON error leaves recents null, which skips both the insert and the 75 step.
                updateProgress(65);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (recents != null) {
                CursorUtil.instance.insertRecentViews(recents);
                updateProgress(75);
            }
            try {
                // Both dashboard fetches share one try block, so a JSON error in the first skips
                // the second.
                APIUtil.instance.fetchDashboards("GETMYDASHBOARDS", null,
                        "GETMYDASHBOARDS");
                APIUtil.instance.fetchDashboards("GETSHAREDDASHBOARDS", null,
                        "GETSHAREDDASHBOARDS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateProgress(85);

            rrepository.fetchFavoriteList(new DataSource.FetchRecentsCallback() {
                @Override
                public void onSuccess(List<ReportViewModel> response) {
                    Log.d("", "");
                }

                @Override
                public void onError(AppError appError) {
                    Log.d("", "");
                }
            });
            try {
                // A fixed 1.5 second pause comes before the cookie reset and the finished flag.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AppUtil.instance.resetCookie();
            AppUtil.instance.setInitialDownloadFinished();
            updateProgress(95);
            // Workspace availability is stored here and is also sent to the landing screen as the
            // hasWorkspace extra.
            AppUtil.instance.setIsWorkspaceAvailable(CursorUtil.instance.isNotEmptyWorkspaceAvailable());
            // Both branches start the same landing screen with the same extras and flags; after a
            // sign-up the welcome screen opens over it.
            if (AppUtil.instance.isSignedUp()) {
                Intent intent = new Intent(InitialDownloadActivity.this, ReportsLandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("initialDownload", true);
                intent.putExtra("hasWorkspace", CursorUtil.instance.isNotEmptyWorkspaceAvailable());
                startActivity(intent);
                startActivity(new Intent(InitialDownloadActivity.this, WelcomeActivity.class));
                finish();
            } else {
                Intent intent = new Intent(InitialDownloadActivity.this, ReportsLandingActivity.class);
                intent.putExtra("initialDownload", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("hasWorkspace", CursorUtil.instance.isNotEmptyWorkspaceAvailable());
                startActivity(intent);
                finish();
            }
        }
    }
}
