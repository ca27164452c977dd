/*
 * Deletes one notification, given as a JSON object, through the data source. On success it starts
 * a refetch of the notification list and reports true at once, without waiting for that refetch.
 * On failure it reports false. Both outcomes arrive through onSuccess, so callers read
 * postNotification() for the result.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

import org.json.JSONObject;

public class DeleteNotificationUC extends UseCase<DeleteNotificationUC.RequestValues, DeleteNotificationUC.ResponseValue> {

    private DataSource dataSource;
    public DeleteNotificationUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.deleteNotification(requestValues.notificationJsonObject, new DataSource.BooleanCallBack() {
            @Override
            public void onSuccess(boolean data) {
                // The refetch's outcome is ignored, and the callback below runs before the refetch
                // finishes, so the caller cannot count on a refreshed list at that point.
                dataSource.fetchNotification(new DataSource.StringCallBack() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onError(AppError appError) {

                    }
                });
                getUseCaseCallback().onSuccess(new ResponseValue(true));
            }

            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onSuccess(new ResponseValue(false));
            }
        });

    }


    public static class ResponseValue implements UseCase.ResponseValue {
        public boolean isDeleted;
        public ResponseValue(boolean isSuccess){
            this.isDeleted = isSuccess;
        }

        /**
         * Returns isDeleted, which is true only when the data source reported a successful delete.
         */
        public boolean postNotification() {
            return isDeleted;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {
        JSONObject notificationJsonObject;
        public RequestValues(JSONObject notificationJsonObject) {
            this.notificationJsonObject = notificationJsonObject;
        }
    }

}
