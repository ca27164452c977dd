/*
 * Background task that, when the device is online, passes the app's FCM token to the accounts
 * SDK's enhanceToken for the current user. It clears the update-scope flag once that succeeds. A
 * stored token is used if present; otherwise a new one is requested from Firebase Instance ID,
 * stored, and then used. Errors are reported as non-fatal exceptions.
 */
package com.zoho.reports.phone;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zoho.accounts.zohoaccounts.EnhanceTokenCallback;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

public class DeskSDKTask extends AsyncTask<Object, Void, Void> {


    @Override
    protected Void doInBackground(Object... objects) {

        try {
            // Offline runs do nothing and leave the stored flag unchanged.
            if (AppUtil.isNetworkConnectionAvailable()) {
                scopeUpdate();
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }


        return null;
    }



    private void scopeUpdate() {
        String token = AppUtil.getFCMToken();
        if (TextUtils.isEmpty(token)) {
            // The Firebase listener runs later, so updateScope can be called after doInBackground
            // has already returned.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    try {
                        // getResult throws when the Firebase task failed; the catch reports it and
                        // skips the scope update.
                        String refreshedToken = task.getResult().getToken();
                        AppUtil.setFCMToken(refreshedToken);
                        updateScope(refreshedToken);
                    } catch (Exception e) {
                        JAnalyticsUtil.setNotFatalException(e);
                    }
                }
            });
        } else {
            updateScope(token);
        }
    }

    private void updateScope(String deviceToken) {
        AuthUtil.iamoAuth2SDK.enhanceToken(deviceToken, AuthUtil.iamoAuth2SDK.getCurrentUser(), new EnhanceTokenCallback() {

            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            protected void onTokenFetchFailed(IAMToken token) {

            }

            @Override
            public void onTokenFetchComplete(IAMToken token) {
                // Only success clears the flag; a failed fetch leaves it as it was.
                AppUtil.setUpdateScope(false);
            }
        });

    }
}
