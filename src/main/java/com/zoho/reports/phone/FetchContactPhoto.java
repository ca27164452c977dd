/*
 * Use case that asks DataSource to fetch contact photos for the given contacts and reports the
 * outcome to the use-case callback. It reports either success with no response value, or an
 * AppError with code 0 and an empty message.
 */
package com.zoho.reports.phone;

import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class FetchContactPhoto extends UseCase<FetchContactPhoto.RequestValues, FetchContactPhoto.ResponseValue> {

    private DataSource dataSource;

    public FetchContactPhoto(DataSource dataSource) {
        this.dataSource = dataSource;
    }


    /*
     * @desc This method should trigger api call to initiate fetch contact photo - download.
     * @param: finalContactList - Get list of contact details
     */
    @Override
    protected void executeUseCase(RequestValues data) {
        dataSource.fetchContactPhoto(data.finalContactList, new DataSource.DefaultCallback() {
            @Override
            public void success() {
               getUseCaseCallback().onSuccess(null);
            }

            @Override
            public void error() {
                getUseCaseCallback().onError(new AppError(0, ""));
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {

        /**
         * The contacts travel as one string, passed to the data source unchanged.
         */
        String finalContactList;

        public RequestValues(String finalContactList) {
            this.finalContactList = finalContactList;

        }
    }

    /**
     * Holds no data; onSuccess is called with null.
     */
    public static class ResponseValue implements UseCase.ResponseValue {

    }
}
