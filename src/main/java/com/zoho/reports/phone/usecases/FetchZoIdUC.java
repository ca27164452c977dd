/*
 * Retrieves the current user's zoId from the data source and returns it as a string. Errors reach
 * the caller unchanged.
 */
package com.zoho.reports.phone.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class FetchZoIdUC extends UseCase<FetchZoIdUC.RequestValues, FetchZoIdUC.ResponseValue> {
    private DataSource dataSource;

    public FetchZoIdUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // Nothing is read from RequestValues, which is empty. The data-source call takes only the
        // callback.
        dataSource.fetchZoId(new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String userZoId) {
                ResponseValue responseValue = new ResponseValue(userZoId);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(AppError e) {
                getUseCaseCallback().onError(e);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue{

        String userzoid;

        ResponseValue(String userzoid) {
            this.userzoid = userzoid;
        }

        /**
         * Returns the value exactly as delivered to onSuccess, with no checks for null or empty.
         */
        public String postUserZoId(){
            return userzoid;
        }
    }
}
