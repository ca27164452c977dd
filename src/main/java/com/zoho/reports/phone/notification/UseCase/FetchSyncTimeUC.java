/*
 * Fetches the usage configuration string from the data source and turns it into a
 * SyncConfiguration through ParserUtilV2. A failed fetch is not passed on as an error: the caller
 * still receives onSuccess, carrying a newly constructed SyncConfiguration, so this use case
 * itself calls only onSuccess.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.ParserUtilV2;
import com.zoho.reports.phone.util.SyncConfiguration;

public class FetchSyncTimeUC extends UseCase<FetchSyncTimeUC.RequestValues, FetchSyncTimeUC.ResponseValue> {

    private DataSource dataSource;

    public FetchSyncTimeUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.fetchSyncTime(new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String usageConfiguration) {

                 // Parsing is not wrapped in a try, so an exception from parseConfiguration
                 // propagates out of this callback instead of reaching the use case callback.
                 getUseCaseCallback().onSuccess(new ResponseValue(ParserUtilV2.parseConfiguration(usageConfiguration)));

            }

            @Override
            public void onError(AppError error) {

                 // The AppError is dropped, and whatever defaults the SyncConfiguration
                 // constructor sets are returned as a normal result.
                 getUseCaseCallback().onSuccess(new ResponseValue(new SyncConfiguration()));

            }
        });
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        public SyncConfiguration syncConfiguration;

        public ResponseValue(SyncConfiguration syncConfiguration) {
            this.syncConfiguration = syncConfiguration;
        }

        public SyncConfiguration postConfiguration() {
            return syncConfiguration;
        }
    }

    /**
     * Empty because the fetch takes no input.
     */
    public static class RequestValues implements UseCase.RequestValues {

    }
}
