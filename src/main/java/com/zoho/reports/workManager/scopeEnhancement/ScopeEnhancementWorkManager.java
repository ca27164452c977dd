/*
 * Runs as a WorkManager job that asks the accounts SDK to enhance the current user's OAuth token
 * and records the outcome in AppUtil. Users whose location is set and is not "cn" get a Firebase
 * push token first, and that token is used for the enhancement. Users with no location, or with
 * "cn", get an enhancement request for AuthUtil.APP_OAUTH_SCOPES_NEW instead. Both paths share the
 * same callback logic: count each attempt, and clear the enhancement-needed flag on success or
 * when the scope is reported as already enhanced.
 */
package com.zoho.reports.workManager.scopeEnhancement;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zoho.accounts.zohoaccounts.EnhanceTokenCallback;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

public class ScopeEnhancementWorkManager  extends Worker {

    private DataSource dataSource;
    private Context context;

    public ScopeEnhancementWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        dataSource = ReportsRepository.getInstance(context);
        this.context = context;
    }

    @Override
    public Result doWork() {
        try {
            // doWork returns success as soon as the request is started; the token fetch and the
            // SDK callbacks finish asynchronously, after the job has ended.
            getFirebaseInstanceId();
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return Result.success();
    }

    private void getFirebaseInstanceId() {
        UserData userData = AuthUtil.iamoAuth2SDK.getCurrentUser();
        // The location check ignores case, so "CN" also takes the else branch, and so does a null
        // location. A null current user throws here and is caught in doWork.
        if(userData.getLocation() != null && !userData.getLocation().toLowerCase().equals("cn")){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            try {
                                // task.getResult() throws if the instance-id task failed; that
                                // exception is caught and reported, and no enhancement is
                                // attempted.
                                String pushToken = task.getResult().getToken();
                                passwordlessEnhanceToken(pushToken);
                            } catch (Exception e) {
                                JAnalyticsUtil.setNotFatalException(e);
                            }
                        }
                    });
        } else {
            EnhanceToken();
        }
    }

    private void passwordlessEnhanceToken(String pushToken){
        AuthUtil.iamoAuth2SDK.enhanceToken(pushToken,AuthUtil.iamoAuth2SDK.getCurrentUser() ,new EnhanceTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                // The count goes up when a fetch starts, not when it succeeds, so failed attempts
                // are counted too.
                AppUtil.instance.incrementScopeEnhancedCount();
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                AppUtil.instance.needOAuthScopeEnhancement(false);
            }

            @Override
            protected void onTokenFetchFailed(IAMToken iamToken) {
                // Any failure other than scope_already_enhanced leaves the enhancement-needed flag
                // unchanged.
                if(iamToken.getStatus() == IAMErrorCodes.scope_already_enhanced){
                    AppUtil.instance.needOAuthScopeEnhancement(false);
                }
            }
        });
    }

    private void EnhanceToken(){
        UserData userData = AuthUtil.iamoAuth2SDK.getCurrentUser();
        AuthUtil.iamoAuth2SDK.enhanceToken(AuthUtil.APP_OAUTH_SCOPES_NEW, userData, new EnhanceTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                AppUtil.instance.incrementScopeEnhancedCount();
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                AppUtil.instance.needOAuthScopeEnhancement(false);
            }

            @Override
            protected void onTokenFetchFailed(IAMToken iamToken) {
                if(iamToken.getStatus() == IAMErrorCodes.scope_already_enhanced) {
                    AppUtil.instance.needOAuthScopeEnhancement(false);
                }
            }
        });
    }

}
