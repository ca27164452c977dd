/*
 * Stores the device's current Firebase Cloud Messaging token. doInBackground only starts the
 * Firebase request and returns. The listener later overwrites the token AppUtil holds, with no
 * comparison and no registration call.
 */
package com.zoho.reports.phone.notification.UseCase;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

public class FetchInstallationIdTask extends AsyncTask<Object, Void, Void> {

    private boolean needToRegister = false;

    @Override
    protected Void doInBackground(Object... objects) {
        fetchInstallationId();
        return null;
    }

    private void fetchInstallationId() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        try {
                            //Get new Instance ID token
                            String newToken = task.getResult().getToken();
                            // If this runs before CheckForRegistrationTask sees the same token,
                            // that task finds it equal to the stored one and sends nothing.
                            AppUtil.setFCMToken(newToken);
                        } catch (Exception e) {
                            // A failed Firebase task throws from getResult. It is only reported,
                            // and the stored token stays as it was.
                            JAnalyticsUtil.setNotFatalException(e);
                        }
                    }
                });
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }


}
