/*
 * Stand-in for play-services-gcm (not served here): schedule makes the task's service and runs its
 * onRunTask with the task's tag, on a background thread, once the task's window opens.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context);
        }
        return instance;
    }

    public void schedule(final OneoffTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(task.windowStartSeconds * 1000L);
                    // The service is made by reflection, so onCreate never runs, unlike a service
                    // the system starts; the result is only logged, and a reschedule result is
                    // never acted on.
                    GcmTaskService service = task.service.getDeclaredConstructor().newInstance();
                    service.attachContext(context);
                    int result = service.onRunTask(new TaskParams(task.tag));
                    Log.d("GcmNetworkManager", "task " + task.tag + " ended with " + result);
                } catch (Exception e) {
                    Log.w("GcmNetworkManager", "task " + task.tag + " could not run", e);
                }
            }
        }, "gcm-task-" + task.tag).start();
    }
}
