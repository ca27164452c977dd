/*
 * GCM task service that, for the "contactTask" tag, enqueues a one-time FetchContactWorkManager
 * job tagged "contactFetch" that waits for a network connection. The static isContactedInProgress
 * flag stops a second enqueue while it is set. Any other tag returns RESULT_FAILURE.
 */
package com.zoho.reports.phone;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.workManager.FetchContactWorkManager;

public class Network extends GcmTaskService {

    public static final String TASK_CONTACT = "contactTask";
    private static int counter = 0;

    @Override
    public int onRunTask(TaskParams taskParams) {
        String tag = taskParams.getTag();
        switch (tag) {
            case TASK_CONTACT:
                // When the flag is already set, the run still reports success without enqueueing
                // anything.
                if (!FetchContactWorkManager.isContactedInProgress) {
                    startContactSync();
                    FetchContactWorkManager.isContactedInProgress = true;
                }
                break;
            default:
                return GcmNetworkManager.RESULT_FAILURE;
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    private void startContactSync() {
        try {
            WorkManager mWorkManager = WorkManager.getInstance(this);
            // CONNECTED makes WorkManager hold the job until some network is available.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(FetchContactWorkManager.class).addTag("contactFetch").setConstraints(constraints).build();
            mWorkManager.enqueue(mRequest);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
}
