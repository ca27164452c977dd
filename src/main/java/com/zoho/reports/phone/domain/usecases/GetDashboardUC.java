/*
 * Returns the dashboard list, filtered and sorted by the request values, to the use-case callback.
 * For remote or local-and-remote access, it first refreshes dashboards from the remote source. It
 * then reads the stored list whether the refresh succeeded or failed, so a failed network call
 * still yields stored data. A separate check reads the stored list directly when local access is
 * set. The two checks are independent ifs, so a requisite that matches both can deliver two
 * results.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetDashboardUC extends UseCase<GetDashboardUC.RequestValueValues, GetDashboardUC.ResponseValue> {

    private DataSource dataSource;

    public GetDashboardUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValueValues requestValues) {

        // Either remote flag starts the refresh-then-read path below.
        if (requestValues.dataAccessRequisite.isLocalAndRemote() || requestValues.dataAccessRequisite.isRemote()) {
            dataSource.fetchDashboards(new DataSource.GetDashboardCallBack() {
                @Override
                public void onSuccess(List<ReportViewModel> reportViewModels) {

                    // The list from the remote fetch is ignored here. The delivered list is
                    // re-read from storage with filterType, sortType and isAscending, so it is
                    // shaped the same way as the local-only result.
                    dataSource.getDashboardList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetDashboardCallBack() {
                        @Override
                        public void onSuccess(List<ReportViewModel> reportViewModels) {

                            ResponseValue responseValues = new ResponseValue(reportViewModels);
                            // Successfully fetched the remote list
                            getUseCaseCallback().onSuccess(responseValues);
                        }

                        @Override
                        public void onError(AppError appError) {
                            getUseCaseCallback().onError(appError);
                        }
                    });

                }

                // The remote error itself is dropped. Only a failure of the stored read in this
                // fallback reaches onError.
                @Override
                public void onError(AppError appError) {
                    // Fetching remote list failed
                    // Hence return the list as it is.
                    dataSource.getDashboardList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetDashboardCallBack() {
                        @Override
                        public void onSuccess(List<ReportViewModel> viewModelList) {
                            ResponseValue responseValue = new ResponseValue(viewModelList);
                            getUseCaseCallback().onSuccess(responseValue);
                        }

                        @Override
                        public void onError(AppError appError) {
                            getUseCaseCallback().onError(appError);
                        }
                    });
                }
            });
        }

        // This is checked on its own rather than as an else, so the local read happens for this
        // flag no matter what the remote branch above did.
        if (requestValues.dataAccessRequisite.isLocalAccess()) {
            dataSource.getDashboardList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetDashboardCallBack() {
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

    }

    public final static class ResponseValue implements UseCase.ResponseValue {

        private List<ReportViewModel> dashboardList;

        ResponseValue(List<ReportViewModel> dashboardList) {
            this.dashboardList = dashboardList;
        }

        public List<ReportViewModel> postDashboardList() {
            return dashboardList;
        }
    }

    /**
     * The filter and sort codes are passed through to getDashboardList unchanged.
     */
    public final static class RequestValueValues extends BaseRequestValue {

        private int filterType;
        private int sortType;
        private boolean isAscending;

        public RequestValueValues(int filterType, int sortType, boolean isAscending, DataAccessRequisite dataAccessRequisite) {
            super(dataAccessRequisite);
            this.filterType = filterType;
            this.sortType = sortType;
            this.isAscending = isAscending;
        }
    }
}
