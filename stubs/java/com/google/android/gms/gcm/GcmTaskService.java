/*
 * Stand-in for play-services-gcm (not served here): a service whose onRunTask GcmNetworkManager
 * runs for each scheduled task.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * GcmNetworkManager makes the service itself, so it gives it the app as its context here.
     */
    void attachContext(Context context) {
        attachBaseContext(context);
    }
}
