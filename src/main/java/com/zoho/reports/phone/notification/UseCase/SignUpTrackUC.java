/*
 * Reports a sign-up outcome to the data source by passing whether it succeeded along with an error
 * string. The call is fire-and-forget: the response and any error are ignored, and the use case
 * callback is never invoked, so no caller waits on it.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class SignUpTrackUC extends UseCase<SignUpTrackUC.RequestValues, SignUpTrackUC.ResponseValue> {

    private DataSource dataSource;

    public SignUpTrackUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Both request fields are forwarded exactly as given.
        dataSource.signUpTrack(requestValues.isSuccessful, requestValues.error, new DataSource.StringCallBack() {
            // The response body is discarded.
            @Override
            public void onSuccess(String response) {
             
            }

            // Failures are swallowed, and the call is not retried.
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
        public boolean isSuccessful;
        /**
         * No check ties this to isSuccessful; for example, a true flag with a non-empty error
         * string is sent unchanged.
         */
        public String error;

        public RequestValues(boolean isSuccessful, String error) {
            this.isSuccessful = isSuccessful;
            this.error = error;
        }

    }
}
