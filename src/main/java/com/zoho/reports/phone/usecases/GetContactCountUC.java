/*
 * Gets the number of contacts from the data source and returns it in a ResponseValue.
 */
package com.zoho.reports.phone.usecases;

import android.content.Context;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;

public class GetContactCountUC extends UseCase<GetContactCountUC.RequestValues, GetContactCountUC.ResponseValue> {

    Context context;
    private DataSource dataSource;

    public GetContactCountUC(DataSource dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The count callback offers only onSuccess, so this use case never calls onError. A caller
        // waiting for an error will not receive one from here.
        dataSource.fetchContactsCount(new DataSource.FetchContactsCount() {
            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });
    }

    public static class ResponseValue implements UseCase.ResponseValue{
        int count;

        public ResponseValue(int count) {
            this.count = count;
        }

        /**
         * Returns the count as delivered, zero included.
         */
        public int postCount(){
            return count;
        }
    }

    public static class RequestValues implements UseCase.RequestValues{
    }

}
