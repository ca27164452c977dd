/*
 * Returns the dashboards of one database, sorted by a sort type and direction, to the use-case
 * callback. When the access requisite asks for local and remote data, it first refreshes
 * dashboards from the remote source. If that succeeds, it reads the stored list for the database.
 * The local read by database id then runs whatever the requisite is, so with local-and-remote
 * access the callback can receive results from both paths.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetDashboardByDatabaseIdUC extends UseCase<GetDashboardByDatabaseIdUC.RequestValueValues, GetDashboardByDatabaseIdUC.ResponseValue> {

    private DataSource dataSource;

    public GetDashboardByDatabaseIdUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValueValues requestValues) {

        // Fetch Remote Values  then fetch all from db

        if (requestValues.dataAccessRequisite.isLocalAndRemote())
            dataSource.fetchDashboards(new DataSource.GetDashboardCallBack() {
                @Override
                public void onSuccess(List<ReportViewModel> reportViewModels) {

                    // The remote list passed to this callback is not used. The result comes from
                    // re-reading the stored dashboards filtered by databaseId and sorted by
                    // sortType and isAscending.
                    dataSource.getDashboardsByDbId(requestValues.databaseId, requestValues.sortType, requestValues.isAscending, new DataSource.GetDashboardCallBack() {
                        @Override
                        public void onSuccess(List<ReportViewModel> reportViewModels) {
                            ResponseValue responseValue = new ResponseValue(reportViewModels);
                            getUseCaseCallback().onSuccess(responseValue);

                        }

                        @Override
                        public void onError(AppError appError) {
                            getUseCaseCallback().onError(appError);
                        }
                    });
                }

                @Override
                public void onError(AppError appError) {
                    // The remote error is rewrapped with code 0, and only its message is kept.
                    getUseCaseCallback().onError(new AppError(0, appError.getErrorMessage()));
                }
            });

        // Fetch from local values

        dataSource.getDashboardsByDbId(requestValues.databaseId, requestValues.sortType, requestValues.isAscending, new DataSource.GetDashboardCallBack() {
            @Override
            public void onSuccess(List<ReportViewModel> reportViewModels) {
                ResponseValue responseValue = new ResponseValue(reportViewModels);
                getUseCaseCallback().onSuccess(responseValue);

            }

            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onError(appError);
            }
        });
    }

    public final static class ResponseValue implements UseCase.ResponseValue {

        private List<ReportViewModel> dashboardList;

        /**
         * Holds the list as given. The constructor is package-private, so only code in this
         * package can build responses.
         */
        ResponseValue(List<ReportViewModel> dashboardList) {
            this.dashboardList = dashboardList;
        }

        public List<ReportViewModel> postDashboardList() {
            return dashboardList;
        }
    }

    /**
     * Carries the database id and the sort options. The access requisite goes to BaseRequestValue,
     * where executeUseCase reads it as dataAccessRequisite.
     */
    public final static class RequestValueValues extends BaseRequestValue {

        /**
         * Handed unchanged to the data source, which decides what each value means.
         */
        private int sortType;
        private boolean isAscending;
        private String databaseId;

        public RequestValueValues(String databaseId, int sortType, boolean isAscending, DataAccessRequisite dataAccessRequisite) {
            super(dataAccessRequisite);
            this.databaseId = databaseId;
            this.sortType = sortType;
            this.isAscending = isAscending;
        }
    }
}
