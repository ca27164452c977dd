/*
 * Fetches the notification count as a string through the data source. In white-label builds no
 * request is made and no callback is called at all. An error becomes a count of "0" reported
 * through onSuccess, so callers never get onError from this use case.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

public class FetchNotificationCountUC extends UseCase<FetchNotificationCountUC.RequestValues, FetchNotificationCountUC.ResponseValue> {

    private DataSource dataSource;
    public FetchNotificationCountUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // With white labelling on, the caller's callback is never invoked.
        if(!WhiteLabelConstants.isWhiteLabel){
            dataSource.fetchNotificationCount(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String data) {
                    getUseCaseCallback().onSuccess(new ResponseValue(data));
                }

                @Override
                public void onError(AppError appError) {
                    // Reporting "0" in place of the error lets the caller show an empty count.
                    getUseCaseCallback().onSuccess(new ResponseValue("0"));
                }
            });
        }
    }


    public static class ResponseValue implements UseCase.ResponseValue {
        String count;

        public ResponseValue(String count) {
            this.count = count;
        }

        public String postNotification() {
            return count;
        }
    }

    /**
     * Needs no inputs; it exists to fit the UseCase types.
     */
    public static class RequestValues implements UseCase.RequestValues {

    }

}
