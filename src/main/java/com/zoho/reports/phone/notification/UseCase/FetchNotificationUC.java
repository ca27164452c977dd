/*
 * Loads notifications from the data source, saves them in local storage through CursorUtil, and
 * gives the caller a list of NotificationViewModel built from the same reply. The raw reply is
 * parsed with ParserUtil twice: once for the rows to insert, and once more to build the view
 * models from those rows. After the callback, whether the fetch worked or not, markAsRead can tell
 * the data source to mark notifications as read.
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

public class FetchNotificationUC extends UseCase<FetchNotificationUC.RequestValues,FetchNotificationUC.ResponseValue>{

    private DataSource dataSource;
    public FetchNotificationUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.fetchNotification(new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The rows are written before the caller is called back, so a caller that
                    // reads local storage on success sees the new rows.
                    CursorUtil.instance.insertNotification(ParserUtil.parseNotificationToInsert(data));
                    ResponseValue responseValue = new ResponseValue(ParserUtil.parseNotification(ParserUtil.parseNotificationToInsert(data)), false);
                    getUseCaseCallback().onSuccess(responseValue);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                    // Parse or insert failures become a generic AppError with code 0 and an empty
                    // message; the exception itself goes only to analytics.
                    getUseCaseCallback().onError(new AppError(0, ""));
                }
                // Runs after either outcome of the try, so the mark-as-read request is sent even
                // when parsing failed.
                markAsRead(requestValues);

            }

            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onError(appError);
                markAsRead(requestValues);
            }
        });
    }

    /**
     * Does nothing when the request flag is false, and both callbacks ignore the outcome of the
     * request.
     */
    private void markAsRead(RequestValues requestValues) {
        if(requestValues.markNotificationAsRead){
            dataSource.markNotificationAsRead(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        public List<NotificationViewModel> notificationViewModelList;
        /**
         * This use case always passes false, since the list is built from the fetched reply.
         */
        public boolean isLocal = false;

        public ResponseValue(List<NotificationViewModel> notificationViewModelList,boolean isLocal) {
            this.notificationViewModelList = notificationViewModelList;
            this.isLocal = isLocal;
        }

        public List<NotificationViewModel> postNotification() {
            return notificationViewModelList;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {
        boolean markNotificationAsRead;
        public RequestValues(boolean markNotificationAsRead) {
            this.markNotificationAsRead = markNotificationAsRead;
        }
    }
}
