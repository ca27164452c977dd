/*
 * Wraps a single DataSource.fetchViewInfo call for one view id. The ReportViewModel that comes
 * back is wrapped in a ResponseValue, and an AppError from the data source is forwarded unchanged,
 * keeping its code and message rather than being replaced by a generic code-0 error.
 */
package com.zoho.reports.phone.notification.UseCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;

/**
 * Requests view info for viewId and passes the result to the use case callback.
 */
public class FetchViewInfo extends UseCase<FetchViewInfo.RequestValues, FetchViewInfo.ResponseValue> {

    private DataSource dataSource;

    public FetchViewInfo(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.fetchViewInfo(requestValues.viewId, new DataSource.ReportCallBack() {
            @Override
            public void onSuccess(ReportViewModel reportViewModel) {
                getUseCaseCallback().onSuccess(new ResponseValue(reportViewModel));
            }

            @Override
            public void onError(AppError error) {
                // The same error object is forwarded, so callers can inspect what the data source
                // reported.
                getUseCaseCallback().onError(error);
            }
        });
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        public ReportViewModel reportViewModel;
        /**
         * No constructor argument sets this, so it keeps its initial false.
         */
        public boolean isLocal = false;

        public ResponseValue(ReportViewModel reportViewModel) {
            this.reportViewModel = reportViewModel;
        }

        public ReportViewModel postResponse() {
            return reportViewModel;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        /**
         * Package-private and read only by executeUseCase when it issues the request.
         */
        String viewId;

        public RequestValues(String viewId) {
            this.viewId = viewId;
        }
    }
}
