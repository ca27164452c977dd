/*
 * Reads notifications from the local store through CursorUtil, without any network call, and
 * reports success on every path with isLocal set to true. When nothing is stored, or when parsing
 * the stored data throws, the caller receives an empty list instead of an error.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ParserUtil;

import java.util.ArrayList;
import java.util.List;

public class GetNotificationUC extends UseCase<GetNotificationUC.RequestValues, GetNotificationUC.ResponseValue> {
    private DataSource dataSource;

    public GetNotificationUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The existence check comes first, so getNotification is called only when something is
        // stored.
        if (CursorUtil.instance.isNotificationExist()) {
            ResponseValue responseValue;
            try {
                responseValue = new ResponseValue(ParserUtil.parseNotification(CursorUtil.instance.getNotification()), true);
            } catch (Exception e) {
                // The exception is logged as non-fatal, and the result falls back to an empty list
                // that is still marked local.
                JAnalyticsUtil.setNotFatalException(e);
                responseValue = new ResponseValue(new ArrayList<>(), true);
            }
            getUseCaseCallback().onSuccess(responseValue);
        } else {
            getUseCaseCallback().onSuccess(new ResponseValue(new ArrayList<>(), true));
        }

    }

    public static class RequestValues implements UseCase.RequestValues {
        boolean markNotificationAsRead;

        public RequestValues(boolean markNotificationAsRead) {
            this.markNotificationAsRead = markNotificationAsRead;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        public List<NotificationViewModel> notificationViewModelList;
        /**
         * Every path in executeUseCase passes true.
         */
        public boolean isLocal = false;

        public ResponseValue(List<NotificationViewModel> notificationViewModels, boolean isLocal) {
            notificationViewModelList = notificationViewModels;
            this.isLocal = isLocal;
        }

        /**
         * Returns an empty list, not null, when nothing was stored or parsing failed.
         */
        public List<NotificationViewModel> postNotification() {
            return notificationViewModelList;
        }
    }

}
