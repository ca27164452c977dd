/*
 * Loads sample data from the data source as a string and returns it unchanged. Errors are passed
 * through as they arrive.
 */
package com.zoho.reports.phone.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class FetchSampleDataUC extends UseCase<FetchSampleDataUC.RequestValues,FetchSampleDataUC.ResponseValue> {

    private DataSource dataSource;

    public FetchSampleDataUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // RequestValues is empty, so the fetch takes no input from the caller.
        dataSource.fetchSampleData(new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String sampleData) {
                ResponseValue responseValue = new ResponseValue(sampleData);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(AppError e) {
                getUseCaseCallback().onError(e);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues{
    }

    public static class ResponseValue implements UseCase.ResponseValue{

        String sampleData;

        ResponseValue(String sampleData) {
            this.sampleData = sampleData;
        }

        /**
         * Returns the string exactly as the data source delivered it. No parsing happens in this
         * class.
         */
        public String postSampleData(){
            return sampleData;
        }
    }
}
