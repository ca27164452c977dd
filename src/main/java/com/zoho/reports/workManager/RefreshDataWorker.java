/*
 * WorkManager job that does no refresh work: doWork only reads the application context, discards
 * it, and always reports success.
 */
package com.zoho.reports.workManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class RefreshDataWorker extends Worker {


    public RefreshDataWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        getApplicationContext();

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
