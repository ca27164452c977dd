/*
 * Registers or unregisters the device for push notifications in three steps: make sure an FCM
 * token exists, make sure an installation id exists, then send the register flag through
 * DataSource.pushNotification. A token already cached in AppUtil is reused; otherwise one is
 * requested from FirebaseInstanceId and saved before continuing. proceed fetches and stores a new
 * installation id when none is stored or when the stored value is "RequireNewInstId", and only
 * then sends the push request. A "success" response saves the registration state and calls
 * onSuccess, and every failure along the way ends in a code-0 AppError.
 */
package com.zoho.reports.phone.notification.UseCase;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

public class RegisterForPushNotificationUC extends UseCase<RegisterForPushNotificationUC.RequestValues, RegisterForPushNotificationUC.ResponseValue> {

    private DataSource dataSource;

    public RegisterForPushNotificationUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // A cached token skips the asynchronous Firebase lookup entirely.
        if (!TextUtils.isEmpty(AppUtil.getFCMToken())) {

            proceed(requestValues);

        } else {
            // The lookup is asynchronous, so proceed runs later from onComplete instead of on this
            // thread.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {

                            // Task.getResult throws when the task failed. In that case the
                            // exception is recorded and the caller gets an error callback.
                            try {
                                // The token is saved before proceed, so later runs take the direct
                                // branch above.
                                AppUtil.setFCMToken(task.getResult().getToken());
                                proceed(requestValues);
                            }catch (Exception e){
                                JAnalyticsUtil.setNotFatalException(e);
                                getUseCaseCallback().onError(new AppError(0,""));
                            }


                        }
                    });


        }

    }

    private void proceed(final RequestValues requestValues) {

        // An empty id and the "RequireNewInstId" value both trigger a fetch; any other stored
        // value, such as "abc", is used as it is.
        if (TextUtils.isEmpty(CursorUtil.instance.getInstallationId()) || CursorUtil.instance.getInstallationId().equals("RequireNewInstId")) {
            dataSource.fetchInstallationId(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String installationId) {
                    // The id is stored before the push request, so a later retry after a failed
                    // push skips this fetch.
                    CursorUtil.instance.insertInstallationId(installationId);
                    // This request has to wait until the installation id is stored, which is why
                    // it sits inside this callback instead of after the if.
                    dataSource.pushNotification(requestValues.toRegister, new DataSource.StringCallBack() {
                        @Override
                        public void onSuccess(String response) {

                            if (isSuccess(response)) {
                                // Stores toRegister itself, so a successful request with false
                                // records the device as not registered.
                                AppUtil.instance.setDeviceRegisteredForPushNotification(requestValues.toRegister);

                                // isSuccess is already known to be true here, so the ResponseValue
                                // always carries true.
                                getUseCaseCallback().onSuccess(new ResponseValue(isSuccess(response)));

                            } else {
                                // Any other body, such as an error text, counts as failure, and
                                // the stored registration state is left unchanged.
                                getUseCaseCallback().onError(new AppError(0,""));

                            }

                        }

                        @Override
                        public void onError(AppError error) {
                            getUseCaseCallback().onError(new AppError(0,""));

                        }
                    });
                }

                // If fetching the installation id fails, the flow ends with an error callback.
                @Override
                public void onError(AppError error) {
                    getUseCaseCallback().onError(new AppError(0,""));
                }
            });

        } else {

            // An installation id is already stored, so the push request goes out directly.
            dataSource.pushNotification(requestValues.toRegister, new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String response) {

                    if (isSuccess(response)) {
                        // As in the fetch path, the stored state changes only after a confirmed
                        // success.
                        AppUtil.instance.setDeviceRegisteredForPushNotification(requestValues.toRegister);

                        getUseCaseCallback().onSuccess(new ResponseValue(isSuccess(response)));

                    } else {
                        getUseCaseCallback().onError(new AppError(0,""));

                    }

                }

                @Override
                public void onError(AppError error) {
                    getUseCaseCallback().onError(new AppError(0,""));

                }
            });

        }
    }

    /**
     * Case-insensitive exact match: "SUCCESS" and "Success" pass, while "ok" and "success " fail,
     * and null or empty fails before toLowerCase is called.
     */
    private boolean isSuccess(String response) {
        return !TextUtils.isEmpty(response) && response.toLowerCase().equals("success");
    }

    public static class RequestValues implements UseCase.RequestValues {
        /**
         * Passed to pushNotification and, on success, stored as the device's registration state.
         */
        boolean toRegister;
        boolean toRegenerateInstId;

        public RequestValues(boolean toRegister, boolean toRegenerateInstId) {
            this.toRegister = toRegister;
            this.toRegenerateInstId = toRegenerateInstId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        /**
         * Holds the isSuccess result, which is true on every path that builds a ResponseValue.
         */
        boolean open;

        ResponseValue(boolean open) {
            this.open = open;
        }

        public boolean postResult() {
            return open;
        }
    }
}
