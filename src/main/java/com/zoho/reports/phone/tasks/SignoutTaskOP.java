/*
 * A sign-out sequence like SignoutTask's that skips token revocation. The constructor captures the
 * zuid, app mode and on-premise address. doInBackground clears the AskZiaSDK cache, notifications,
 * app data and app-lock data after a 2.5 s pause. onPostExecute dismisses any dialog, unlocks
 * orientation and opens SignInActivity with the session marked expired.
 */
package com.zoho.reports.phone.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.work.WorkManager;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.reports.R;
import com.zoho.reports.onPremise.OnPremiseUtil;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.notification.NotificationUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ZohoReportsUtils;

public class SignoutTaskOP extends AsyncTask<Void, Void, Void> {
    private boolean mIsAuthValid;
    private boolean isSessionExpired = false ;
    private final Context mContext;
    public Activity activity;

    private String zuId;

    private int appMode = 1;
    private String onPremiseAddress = "";
    private boolean isFirstTimeInstalledUser = false;
    private ProgressDialog mProgressDialog;

    public SignoutTaskOP(Context context) {
        mContext = context;
        isSessionExpired = false;
        // The context must be an Activity or the cast throws ClassCastException.
        activity = (Activity) context;
        // Captured at construction, before clearAppData runs in doInBackground, so
        // navigateToSignIn can write the mode and address back afterwards.
        zuId = AppUtil.instance.getZuId();
        appMode = AppUtil.instance.appMode();
        onPremiseAddress = OnPremiseUtil.instance.getAddress();
    }

    @Override
    protected void onPreExecute() {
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
        }

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Clear locally cached Zia data
        AskZiaSDK.clearLocallyCachedData();

        // clear the notification on signout.
        NotificationUtil.instance.clearAllNotification();


        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        // Clears app data on the background thread after the pause, and before setOldZid, so the
        // old zid is written after the clear.
        AppUtil.instance.clearAppData();
        if (!TextUtils.isEmpty(zuId)) {
            AppUtil.instance.setOldZid(zuId);
        }

        // Uses the existing app-lock object if set, otherwise obtains one, so lock data is cleared
        // either way.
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
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        ZohoReportsUtils.unlockScreenOrientation(activity);

        navigateToSignIn();

        super.onPostExecute(param);
    }

    private void navigateToSignIn() {
        // Writes back the mode captured at construction instead of resetting to cloud. For
        // on-premise it also restores the captured address.
        AppUtil.instance.setAppMode(appMode);
        AppUtil.instance.setFirstInstall(false);
        if (appMode == AppConstants.MODE_ONPREMISE) {
            OnPremiseUtil.instance.setAddress(onPremiseAddress);
        }
        Intent signInIntent = new Intent(AppGlobal.appGlobalInstance, SignInActivity.class);
        signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Always true here; the isSessionExpired field is not used to build this extra.
        signInIntent.putExtra("sessionExpired", true);
        AppGlobal.appGlobalInstance.startActivity(signInIntent);
    }
}
