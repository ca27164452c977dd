/*
 * Passes a map of preference keys to boolean flags to DataSource.setNotificationPreference, except
 * in white-label builds. On success the caller gets an empty ResponseValue; on failure the data
 * source's AppError is forwarded unchanged rather than being replaced with a generic one.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.util.HashMap;

/**
 * Sends notification preferences to the server and reports the result.
 */
public class UpdateNotificationPreferenceUC extends UseCase<UpdateNotificationPreferenceUC.RequestValues, UpdateNotificationPreferenceUC.ResponseValue> {

    private DataSource dataSource;

    public UpdateNotificationPreferenceUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // White-label builds skip the request entirely, and no callback is made.
        if(!WhiteLabelConstants.isWhiteLabel){
            // ResponseValue has no fields to fill.
            dataSource.setNotificationPreference(requestValues.preference, new DataSource.StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    // The response string is ignored; only the fact that the call succeeded
                    // reaches the caller.
                    getUseCaseCallback().onSuccess(new ResponseValue());
                }

                @Override
                public void onError(AppError error) {
                    // Forwarding the original error keeps the data source's code and message
                    // visible to the caller.
                    getUseCaseCallback().onError(error);
                }
            });
        }

    }

    public static class ResponseValue implements UseCase.ResponseValue {}

    public static class RequestValues implements UseCase.RequestValues {
        /**
         * Stored by reference, so any change made to the map before executeUseCase runs is
         * included in the request.
         */
        public HashMap<String, Boolean> preference;

        public RequestValues(HashMap<String, Boolean> preference) {
            this.preference = preference;
        }
    }
}
