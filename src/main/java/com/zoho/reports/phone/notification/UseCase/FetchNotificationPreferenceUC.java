/*
 * Fetches the user's notification preferences through the data source and parses the reply with
 * ParserUtilV2 into a map from a key to a boolean. Errors from the data source go to onError
 * unchanged. In white-label builds nothing is requested and neither callback is called, so a
 * caller waiting for a reply gets none.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.ParserUtilV2;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.util.HashMap;

public class FetchNotificationPreferenceUC extends UseCase<FetchNotificationPreferenceUC.RequestValues, FetchNotificationPreferenceUC.ResponseValue> {
    private DataSource dataSource;
    public FetchNotificationPreferenceUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        if(!WhiteLabelConstants.isWhiteLabel){
            dataSource.fetchNotificationPreference(new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String data) {
                    // Parsing runs inside the data source callback, and the parser's map is passed
                    // on as it is.
                    getUseCaseCallback().onSuccess(new ResponseValue(ParserUtilV2.parseNotificationPreference(data)));
                }

                @Override
                public void onError(AppError appError) {
                    getUseCaseCallback().onError( appError);
                }
            });
        }
    }

    public static class RequestValues implements UseCase.RequestValues {
        boolean markNotificationAsRead;
        public RequestValues(boolean markNotificationAsRead) {
            this.markNotificationAsRead = markNotificationAsRead;
        }
    }


    /**
     * Holds the parsed map, and postNotification returns that same map.
     */
    public static class ResponseValue implements UseCase.ResponseValue {
        HashMap<String, Boolean> notificationPreference;

        public ResponseValue(HashMap<String, Boolean> notificationPreference) {
            this.notificationPreference = notificationPreference;
        }

        public HashMap<String, Boolean> postNotification() {
            return notificationPreference;
        }
    }
}
