/*
 * Makes sure the views of one database are available locally. It starts a fetch of the database
 * list and ignores its result. It then asks the data source to fetch the given database's views if
 * they are not present. Success of that second call is reported as fetched, and its error is
 * passed on unchanged.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;

import java.util.List;

public class FetchDatabaseView extends UseCase<FetchDatabaseView.RequestValues,FetchDatabaseView.ResponseValue> {

    private DataSource dataSource;
    public FetchDatabaseView(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // Both requests start one after the other, and the reply to the caller depends only on the
        // second.
        dataSource.fetchDatabases(new DataSource.FetchDatabaseCallback() {
            @Override
            public void onSuccess(List<DatabaseViewModel> data) {

            }

            @Override
            public void onError(AppError appError) {

            }
        });

        dataSource.fetchDbViewsIfNotPresent(requestValues.databaseId, new DataSource.BooleanCallBack() {
            @Override
            public void onSuccess(boolean data) {
                // The boolean from the data source is dropped, so a successful reply always
                // carries true.
                getUseCaseCallback().onSuccess(new FetchDatabaseView.ResponseValue(true));
            }

            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onError(appError);
            }
        });


    }

    public static class RequestValues implements UseCase.RequestValues {
        String databaseId;

        public RequestValues(String databaseId) {
            this.databaseId = databaseId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        boolean fetched;

        ResponseValue(boolean fetched) {
            this.fetched = fetched;
        }

        public boolean isFetched() {
            return fetched;
        }
    }
}
