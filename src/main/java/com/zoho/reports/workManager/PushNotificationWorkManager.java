/*
 * WorkManager job that registers or unregisters the device for push notifications, depending on
 * the boolean toRegister input. It needs a Firebase messaging token and a stored installation id.
 * A cached token is used directly; otherwise one is requested from FirebaseInstanceId and cached
 * first. A missing installation id is fetched and stored before the push call, and the results of
 * the repository calls are not acted on.
 */
package com.zoho.reports.workManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

public class PushNotificationWorkManager extends Worker {


    private DataSource dataSource;
    private Context context;
    /**
     * doWork overwrites this from the input, and a missing key gives false.
     */
    private boolean toRegister = true;

    public PushNotificationWorkManager(Context context, WorkerParameters workerParams){
        super(context, workerParams);
        this.context = context;
        // The repository is taken once per worker instance and used for both the installation id
        // call and the push calls.
        dataSource = ReportsRepository.getInstance(context);
    }


    @NonNull
    @Override
    public Result doWork() {
        toRegister = getInputData().getBoolean("toRegister", false);
        try {
            if (!TextUtils.isEmpty(AppUtil.getFCMToken())) notification();
            else {
                // The token request completes asynchronously, and doWork returns success without
                // waiting for it. If the task failed, getResult throws, and the inner catch logs
                // the exception, so no push call is made.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        try {
                            AppUtil.setFCMToken(task.getResult().getToken());
                            notification();
                        }catch (Exception e){
                            JAnalyticsUtil.setNotFatalException(e);
                        }
                    }
                });
            }
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }

        return Result.success();
    }

    /**
     * An empty id or the RequireNewInstId marker both trigger fetching a new installation id, and
     * the push call then runs only after that id is stored. If the fetch fails, no push call is
     * made.
     */
    private void notification(){
        /*Check installation id is there or not*/
        if (TextUtils.isEmpty(CursorUtil.instance.getInstallationId()) || CursorUtil.instance.getInstallationId().equals("RequireNewInstId")) {
            //fetch & Get
            dataSource.fetchInstallationId(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String installationId) {
                    CursorUtil.instance.insertInstallationId(installationId);
                    /*And call the push notification.*/
                    dataSource.pushNotification(toRegister, new DataSource.StringCallBack() {
                        @Override
                        public void onSuccess(String message) {

                        }

                        @Override
                        public void onError(AppError appError) {

                        }
                    });
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        } else {
            //Get
            /*And call the push notification.*/
            dataSource.pushNotification(toRegister, new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String message) {

                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }
    }
}
