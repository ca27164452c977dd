/*
 * Submits a demo request built from a name, email, contact number, preferred contact time,
 * requirement and country, and reports only whether the data source accepted it. Success yields an
 * empty ResponseValue. Failure yields AppError code 100 with empty text, because the data source's
 * callback supplies no error detail.
 */
package com.zoho.reports.phone.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class DemoUC extends UseCase<DemoUC.RequestValues, UseCase.ResponseValue> {

    private DataSource dataSource;

    public DemoUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.requestForDemo(requestValues.name, requestValues.emailId, requestValues.contactNumber, requestValues.timeToContact, requestValues.requirement, requestValues.country, new DataSource.DefaultCallback() {
            @Override
            public void success() {
                // The response carries no data, so callers can only treat its arrival as
                // confirmation.
                getUseCaseCallback().onSuccess(new RequestValues.ResponseValue());
            }

            @Override
            public void error() {
                getUseCaseCallback().onError(new AppError(100,""));
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues{
        String name;
        String emailId;
        String contactNumber;
        String timeToContact;
        String requirement;
        String country;
        /**
         * Values are stored as given, with no checks on email or phone format and no null checks.
         */
        public RequestValues(String name, String emailId, String contactNumber, String timeToContact, String requirement, String country) {
            this.name=name;
            this.emailId=emailId;
            this.contactNumber=contactNumber;
            this.timeToContact=timeToContact;
            this.requirement=requirement;
            this.country=country;
        }

        public static class ResponseValue implements UseCase.ResponseValue{

            public ResponseValue() {
            }
        }

    }
}
