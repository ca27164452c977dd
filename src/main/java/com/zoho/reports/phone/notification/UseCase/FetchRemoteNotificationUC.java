/*
 * Fetches the notification configuration string from the data source, stores the parsed form
 * locally through CursorUtil, then builds the NotificationViewModel list and hands it to the use
 * case callback with isLocal set to false. Both the success and error paths end by calling
 * markAsRead, so the optional mark-as-read request goes out after the caller has been told the
 * result, whether or not the fetch worked. Every failure is reported as an AppError with code 0
 * and an empty message, so a network error and a parse error look the same to the caller.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ParserUtil;

import java.util.List;

public class FetchRemoteNotificationUC extends UseCase<FetchRemoteNotificationUC.RequestValues, FetchRemoteNotificationUC.ResponseValue> {

    private DataSource dataSource;

    public FetchRemoteNotificationUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.fetchNotification(new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String notificationConfiguration) {

                try {

                    // The insert runs before the response is built, so an exception while parsing
                    // or inserting skips the success callback and lands in the catch below.
                    CursorUtil.instance.insertNotification(ParserUtil.parseNotificationToInsert(notificationConfiguration));

                    // The raw string goes through parseNotificationToInsert again and then through
                    // parseNotification to get view models; false marks this list as freshly
                    // fetched rather than read from local storage.
                    ResponseValue responseValue = new ResponseValue(ParserUtil.parseNotification(
                            ParserUtil.parseNotificationToInsert(notificationConfiguration)
                    ), false);
                    getUseCaseCallback().onSuccess(responseValue);
                }catch (Exception e){
                    // Any exception here, including one thrown from the success callback itself,
                    // is logged as non-fatal and turned into the generic error.
                    JAnalyticsUtil.setNotFatalException(e);
                    getUseCaseCallback().onError(new AppError(0, ""));
                }
                // Placed after the try so the read request is still sent when parsing or storing
                // failed.
                markAsRead(requestValues);

            }

            @Override
            public void onError(AppError error) {
                getUseCaseCallback().onError(new AppError(0, ""));
                markAsRead(requestValues);
            }
        });
    }

    /**
     * Sends the request only when the caller asked for it; the response and any error are ignored,
     * so the caller gets no signal about whether marking worked.
     */
    private void markAsRead(RequestValues requestValues) {
        if (requestValues.markNotificationAsRead) {
            dataSource.markNotificationAsRead(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String notificationConfiguration) {
                }

                @Override
                public void onError(AppError error) {
                }
            });
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        public List<NotificationViewModel> notificationViewModelList;
        /**
         * The constructor always overwrites this default; this use case passes false.
         */
        public boolean isLocal = false;

        public ResponseValue(List<NotificationViewModel> notificationViewModels, boolean isLocal) {
            notificationViewModelList = notificationViewModels;
            this.isLocal = isLocal;
        }

        public List<NotificationViewModel> postNotification() {
            return notificationViewModelList;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {
        /**
         * Read only by markAsRead, after the fetch has completed.
         */
        boolean markNotificationAsRead;

        public RequestValues(boolean markNotificationAsRead) {
            this.markNotificationAsRead = markNotificationAsRead;
        }
    }
}
