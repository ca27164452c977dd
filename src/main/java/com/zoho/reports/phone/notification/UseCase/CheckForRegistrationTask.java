/*
 * Keeps the device's push registration in step with its Firebase Cloud Messaging token.
 * doInBackground only starts the Firebase token request. The listener runs later and compares the
 * new token with the one AppUtil has stored; when the stored one is empty or different, it saves
 * the new token and calls pushNotification. That method first makes sure an installation id is
 * stored, fetching one through the repository when there is none or it holds "RequireNewInstId",
 * then asks the repository to register. A registration error clears the stored token so the next
 * check sees it as empty and tries again.
 */
package com.zoho.reports.phone.notification.UseCase;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

public class CheckForRegistrationTask extends AsyncTask<Object, Void, Void> {

    /**
     * Set to true before each pushNotification call, so this task only ever asks the repository to
     * register, never to unregister.
     */
    private boolean needToRegister = false;

    @Override
    protected Void doInBackground(Object... args) {
        isRegistrationNeeded();
        return null;
    }

    private void isRegistrationNeeded() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        try {

                            // getResult throws when the Firebase task failed; the catch below
                            // reports that as a non-fatal exception, and nothing is stored or
                            // sent.
                            String newToken = task.getResult().getToken();
                            // An empty stored token means there was no earlier registration, or it
                            // was cleared after a failed push.
                            if (TextUtils.isEmpty(AppUtil.getFCMToken())) {
                                needToRegister = true;
                                AppUtil.setFCMToken(newToken);
                                pushNotification(needToRegister);
                            } else {
                                // A token equal to the stored one needs no new registration, so
                                // nothing is sent.
                                if (!AppUtil.getFCMToken().equals(newToken)) {
                                    needToRegister = true;
                                    AppUtil.setFCMToken(newToken);
                                    pushNotification(needToRegister);
                                }
                            }
                        } catch (Exception e) {
                            JAnalyticsUtil.setNotFatalException(e);
                        }
                    }
                });
    }


    private void pushNotification(boolean needToRegister) {
        // The marker value counts the same as a missing id, so a fresh installation id is fetched
        // before registering.
        if (!TextUtils.isEmpty(CursorUtil.instance.getInstallationId()) && !CursorUtil.instance.getInstallationId().equals("RequireNewInstId")) {
            ReportsRepository.getInstance(AppGlobal.appGlobalInstance).pushNotification(needToRegister, new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String data) {
                    if(needToRegister){
                        // The device counts as registered only when the server reply is "success"
                        // in any letter case.
                        AppUtil.instance.setDeviceRegisteredForPushNotification(isSuccess(data));
                    }else{
                        AppUtil.instance.setDeviceRegisteredForPushNotification(false);
                    }
                }
                @Override
                public void onError(AppError appError) {
                    // Clearing the stored token makes the next run see it as empty and register
                    // again.
                    AppUtil.setFCMToken("");
                }
            });
        } else {
            // If fetching the id fails, no push call is made, and the token is cleared so a later
            // check registers again.
            ReportsRepository.getInstance(AppGlobal.appGlobalInstance).fetchInstallationId(new DataSource.StringCallBack() {
                @Override
                public void onError(AppError appError) {
                    AppUtil.setFCMToken("");
                }

                @Override
                public void onSuccess(String data) {
                    // The id is stored before the push request, so later runs take the first
                    // branch directly.
                    CursorUtil.instance.insertInstallationId(data);
                    ReportsRepository.getInstance(AppGlobal.appGlobalInstance).pushNotification(needToRegister, new DataSource.StringCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            if(needToRegister){
                                AppUtil.instance.setDeviceRegisteredForPushNotification(isSuccess(data));
                            }else{
                                AppUtil.instance.setDeviceRegisteredForPushNotification(false);
                            }
                        }
                        @Override
                        public void onError(AppError appError) {
                            AppUtil.setFCMToken("");
                        }
                    });
                }
            });
        }
    }



    /**
     * A null or empty reply gives false. "SUCCESS" gives true, but " success" with a leading space
     * gives false, because the reply is not trimmed.
     */
    private boolean isSuccess(String data) {
        if(!TextUtils.isEmpty(data) && data.toLowerCase().equals("success")){
            return true;
        }
        return false;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }


}
