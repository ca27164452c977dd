/*
 * Sends a mark-as-read request through the data source and, when it succeeds, records that with
 * AppUtil.setMarkAsRead(true). The use case callback is not invoked on either path, so the outcome
 * is visible only through that AppUtil flag.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppUtil;

public class MarkAsReadUC extends UseCase<MarkAsReadUC.RequestValues, MarkAsReadUC.ResponseValue> {

    private DataSource dataSource;

    public MarkAsReadUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.markNotificationAsRead(new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                // The response body is not inspected; any success from the data source sets the
                // flag.
                AppUtil.setMarkAsRead(true);
            }

            // Errors are dropped, and the flag is left as it was.
            @Override
            public void onError(AppError error) {
            }
        });
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        public boolean isRead;

        public ResponseValue(boolean isRead) {
            this.isRead = isRead;
        }

        public boolean postNotification() {
            return isRead;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

    }
}
