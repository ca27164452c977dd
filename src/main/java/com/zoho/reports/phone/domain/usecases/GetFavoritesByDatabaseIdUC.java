/*
 * Returns the favourites stored for one database, sorted by sort type and direction, to the
 * use-case callback. It only reads local data, and only when the requisite allows local or
 * local-and-remote access. For any other requisite, neither onSuccess nor onError is called.
 * Results and errors from getFavoriteByDbId are passed straight through to the caller.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetFavoritesByDatabaseIdUC extends UseCase<GetFavoritesByDatabaseIdUC.RequestValueValues, GetFavoritesByDatabaseIdUC.ResponseValue> {

    private DataSource dataSource;

    public GetFavoritesByDatabaseIdUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValueValues requestValues) {

        // Fetch from local values
        if (requestValues.dataAccessRequisite.isLocalAccess() || requestValues.dataAccessRequisite.isLocalAndRemote()) {
            // This reuses the dashboard callback type, so favourites arrive as ReportViewModel
            // lists, the same as dashboards.
            dataSource.getFavoriteByDbId(requestValues.databaseId, requestValues.sortType, requestValues.isAscending, new DataSource.GetDashboardCallBack() {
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

    /**
     * Has the same shape as the dashboard response, with the favourites kept in dashboardList.
     */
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
     * Holds the database id and sort options that executeUseCase passes to getFavoriteByDbId.
     * Unlike the request types in the dashboard use cases, this class is not final.
     */
    public static class RequestValueValues extends BaseRequestValue {

        private String databaseId;
        private int sortType;
        private boolean isAscending;

        public RequestValueValues(String databaseId, int sortType, boolean isAscending, DataAccessRequisite dataAccessRequisite) {
            super(dataAccessRequisite);
            this.databaseId = databaseId;
            this.sortType = sortType;
            this.isAscending = isAscending;
        }
    }
}
