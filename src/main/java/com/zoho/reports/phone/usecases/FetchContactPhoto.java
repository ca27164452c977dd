/*
 * Asks the data source to fetch photos for a contact list passed as a single string, and reports
 * only completion or failure.
 */
package com.zoho.reports.phone.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class FetchContactPhoto extends UseCase<FetchContactPhoto.RequestValues, FetchContactPhoto.ResponseValue> {

    private DataSource dataSource;

    public FetchContactPhoto(DataSource dataSource) {
        this.dataSource = dataSource;
    }
    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.fetchContactPhoto(requestValues.finalContactList, new DataSource.DefaultCallback() {
            @Override
            public void success() {
                // Success delivers null rather than a ResponseValue, so listeners must not read
                // the response.
                getUseCaseCallback().onSuccess(null);
            }

            @Override
            public void error() {
                // Failures give AppError code 0 with empty text, because the data source's
                // callback supplies no error detail.
                getUseCaseCallback().onError(new AppError(0,""));
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues{
        String finalContactList;

        public RequestValues(String contactList) {
            finalContactList = contactList;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue{
    }
}
