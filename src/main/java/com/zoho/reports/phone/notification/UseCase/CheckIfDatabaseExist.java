/*
 * Answers whether a database id is already in local storage by asking CursorUtil, and wraps the
 * answer in a ResponseValue. Both outcomes go to onSuccess, so callers read databaseExist()
 * instead of waiting for onError.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;

public class CheckIfDatabaseExist extends UseCase<CheckIfDatabaseExist.RequestValues,CheckIfDatabaseExist.ResponseValue> {

    private DataSource dataSource;
    public CheckIfDatabaseExist(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The check is a local lookup only; no request goes to the data source.
        if(CursorUtil.instance.databaseExist(requestValues.databaseId)){
            getUseCaseCallback().onSuccess(new ResponseValue(true));
        }else{
            getUseCaseCallback().onSuccess(new ResponseValue(false));
        }

    }

    public static class RequestValues implements UseCase.RequestValues {
        String databaseId;

        public RequestValues(String databaseId) {
            this.databaseId = databaseId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        boolean exists;

        ResponseValue(boolean exists) {
            this.exists = exists;
        }

        public boolean databaseExist() {
            return exists;
        }
    }
}
