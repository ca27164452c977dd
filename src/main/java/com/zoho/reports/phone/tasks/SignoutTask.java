/*
 * Signs the user out across the AsyncTask lifecycle. When auth is valid, onPreExecute shows a
 * non-cancelable progress dialog and cancels all WorkManager work. doInBackground clears the
 * AskZiaSDK cache, notifications and app-lock data and sets screen flags. onPostExecute revokes
 * the session through the SDK that matches the captured app mode, then opens SignInActivity. The
 * constructor snapshots the zuid, mode and on-premise address and then clears app data, so later
 * steps use those copies. Both the success and failure callbacks of each revoke go to
 * navigateToSignIn.
 */
package com.zoho.reports.phone.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.work.WorkManager;

import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.accounts.externalframework.ZohoSDK;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.reports.R;
import com.zoho.reports.onPremise.OnPremiseUtil;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.notification.NotificationUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

public class SignoutTask extends AsyncTask<Void, Void, Void> {
    /**
     * Only when true does onPreExecute create the dialog and cancel background work.
     */
    private boolean mIsAuthValid;
    /**
     * Passed to SignInActivity as the "sessionExpired" extra.
     */
    private boolean isSessionExpired = false ;
    private Context mContext;
    public Activity activity;

    private String zuId;

    private int appMode = 1;
    private String onPremiseAddress = "";
    private boolean isFirstTimeInstalledUser = false;
    private ProgressDialog mProgressDialog;

    public SignoutTask(Context context, boolean isAuthValid, boolean isSessionExpired) {
        mContext = context;
        mIsAuthValid = isAuthValid;
        this.isSessionExpired = isSessionExpired;
        // The context must be an Activity or this cast throws ClassCastException. It is used later
        // to unlock screen orientation.
        activity = (Activity) context;
        // Captured before clearAppData runs below, so later steps use these copies whatever the
        // clearing changes.
        zuId = AppUtil.instance.getZuId();
        appMode = AppUtil.instance.appMode();
        onPremiseAddress = OnPremiseUtil.instance.getAddress();
        // Runs on the caller's thread at construction time, before execute() and before any dialog
        // appears.
        AppUtil.instance.clearAppData();
    }

    @Override
    protected void onPreExecute() {
        // A failure showing the dialog or cancelling work is only logged as non-fatal, and
        // sign-out continues.
        try {
            if (mIsAuthValid && mContext != null) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage(mContext.getString(R.string.signing_out_txt));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                WorkManager.getInstance(mContext).cancelAllWork();
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
            e.printStackTrace();
        }

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Clear locally cached Zia data
        AskZiaSDK.clearLocallyCachedData();

        NotificationUtil.instance.clearAllNotification();

        try {
            // Pauses the background thread for 2.5 s unless interrupted, keeping the progress
            // dialog on screen before onPostExecute dismisses it.
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        // Only a non-empty zuid is written as the old zid; null or "" skips the write.
        if (!TextUtils.isEmpty(zuId)) {
            AppUtil.instance.setOldZid(zuId);
        }

        // Uses the existing app-lock object if one is set, otherwise obtains one, so lock data is
        // cleared in both cases.
        if (AppGlobal.appGlobalInstance.appLock != null) {
            AppGlobal.appGlobalInstance.appLock.clearAllAppLockData();
        } else {
            AppGlobal.appGlobalInstance.getAppLockInstance().clearAllAppLockData();
        }

        AppUtil.instance.setPrivacyScreenShown(true);
        AppUtil.setOnBoardScreenStatus(true);

        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        // The dialog exists only if onPreExecute created it, which needs valid auth and a non-null
        // context.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        ZohoReportsUtils.unlockScreenOrientation(activity);
        // Branches on the mode captured at construction. On-premise revokes via ZohoSDK and
        // white-label via IAMClientSDK. Otherwise the OAuth2 SDK logs out and removes the current
        // user, but only if one is signed in; if not, it navigates at once.
        if (appMode == AppConstants.MODE_ONPREMISE) {
            ZohoSDK.getInstance(mContext).revoke(new ZohoSDK.OnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    navigateToSignIn();
                }

                @Override
                public void onLogoutFailed() {
                    navigateToSignIn();
                }
            });
        } else {
            if (WhiteLabelConstants.isWhiteLabel) {
                AuthUtil.iamClientSDK.revoke(new IAMClientSDK.OnLogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        navigateToSignIn();
                    }

                    @Override
                    public void onLogoutFailed() {
                        navigateToSignIn();
                    }
                });
            } else {
                if (AuthUtil.iamoAuth2SDK.isUserSignedIn()) {
                    IAMOAuth2SDK.getInstance(AppGlobal.appGlobalInstance).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
                        @Override
                        public void onLogoutSuccess() {
                            navigateToSignIn();
                        }

                        @Override
                        public void onLogoutFailed() {
                            navigateToSignIn();
                        }
                    });
                } else {
                    navigateToSignIn();
                }
            }
        }


        super.onPostExecute(param);
    }

    /**
     * Resets the stored mode to cloud and first-install to false. For on-premise it writes back
     * the captured address and clears the external auth SDK's user data.
     */
    private void navigateToSignIn() {
        AppUtil.instance.setAppMode(AppConstants.MODE_CLOUD);
        AppUtil.instance.setFirstInstall(false);
        if (appMode == AppConstants.MODE_ONPREMISE) {
            OnPremiseUtil.instance.setAddress(onPremiseAddress);
            AuthUtil.externalAuthSDK.clearUserData();
        }
        Intent signInIntent = new Intent(AppGlobal.appGlobalInstance, SignInActivity.class);
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. Combined with
        // CLEAR_TASK, it replaces the whole back stack with the sign-in screen.
        signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (isSessionExpired) {
            signInIntent.putExtra("sessionExpired", true);
        } else {
            signInIntent.putExtra("sessionExpired", false);
        }
        AppGlobal.appGlobalInstance.startActivity(signInIntent);
    }
}
