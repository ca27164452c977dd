/*
 * Returns the favourite reports list, filtered and sorted by the request values, to the use-case
 * callback. With remote access, it first refreshes favourites from the remote source and then
 * reads the stored list, whether the refresh succeeded or failed. Any other requisite goes
 * straight to the stored read. The result always comes from getFavoriteList, whose callback has
 * only a retrieval method, so this use case never calls onError.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetFavoriteUC extends UseCase<GetFavoriteUC.RequestValues, GetFavoriteUC.ResponseValue> {

    private DataSource dataSource;

    public GetFavoriteUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {

        // Only isRemote is checked. Every requisite for which it is false takes the else branch
        // and skips the refresh.
        if (requestValues.dataAccessRequisite.isRemote()) {

            // A FetchRecentsCallback is used for the favourites fetch, and the list it delivers is
            // not used directly.
            dataSource.fetchFavoriteList(new DataSource.FetchRecentsCallback() {
                @Override
                public void onSuccess(List<ReportViewModel> list) {
                    // Now fetch the list form database based on the filter and sort values.
                    dataSource.getFavoriteList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetFavoriteCallback() {
                        @Override
                        public void onFavoriteListRetrieval(List<ReportViewModel> list) {
                            // Call the success method of the presenter and send the list which is fetched from database
                            ResponseValue responseValues = new ResponseValue(list);
                            getUseCaseCallback().onSuccess(responseValues);
                        }
                    });
                }

                @Override
                public void onError(AppError appError) {

                    // A failed refresh is not reported. The remote error is dropped, and the
                    // stored favourites are returned instead.
                    dataSource.getFavoriteList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetFavoriteCallback() {
                        @Override
                        public void onFavoriteListRetrieval(List<ReportViewModel> list) {
                            // Call the success method of the presenter and send the list which is fetched from database
                            ResponseValue responseValues = new ResponseValue(list);
                            getUseCaseCallback().onSuccess(responseValues);
                        }
                    });
                }
            });


        } else {
            // Local-only path, doing the same stored read without any remote refresh.
            dataSource.getFavoriteList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetFavoriteCallback() {
                @Override
                public void onFavoriteListRetrieval(List<ReportViewModel> list) {
                    // Call the success method of the presenter and send the list which is fetched from database
                    ResponseValue responseValues = new ResponseValue(list);
                    getUseCaseCallback().onSuccess(responseValues);
                }
            });
        }
    }


    /**
     * Wraps the list exactly as the stored read gave it.
     */
    public final static class ResponseValue implements UseCase.ResponseValue {

        private List<ReportViewModel> dashboardViewModels;

        ResponseValue(List<ReportViewModel> dashboardViewModels) {
            this.dashboardViewModels = dashboardViewModels;
        }

        public List<ReportViewModel> postFavList() {
            return dashboardViewModels;
        }
    }

    /**
     * filterType, sortType and isAscending are forwarded unchanged to every getFavoriteList call.
     */
    public final static class RequestValues extends BaseRequestValue {

        private int filterType;
        private int sortType;
        private boolean isAscending;

        public RequestValues(int filterType, int sortType, boolean isAscending, DataAccessRequisite dataAccessRequisite) {
            super(dataAccessRequisite);
            this.filterType = filterType;
            this.sortType = sortType;
            this.isAscending = isAscending;
        }
    }
}
