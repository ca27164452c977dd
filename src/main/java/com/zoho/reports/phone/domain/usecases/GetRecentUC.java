/*
 * Produces the recent views list, refreshing it from the network first when the access requisite
 * allows remote access. For a remote or local-and-remote requisite, fetchRecents runs and then
 * getRecentList is called with the request's filter type, sort type and direction, whether the
 * fetch succeeded or failed. A local-only requisite skips the fetch and reads getRecentList at
 * once. A failed fetch is never reported to the caller: the AppError is dropped and the read list
 * is delivered through onSuccess.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetRecentUC extends UseCase<GetRecentUC.RequestValues, GetRecentUC.ResponseValue> {

    private DataSource dataSource;

    public GetRecentUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // Reading the list inside the fetch callbacks makes the read wait until the fetch has
        // finished, in either outcome.
        if (requestValues.dataAccessRequisite.isLocalAndRemote() || requestValues.dataAccessRequisite.isRemote())

            dataSource.fetchRecents(new DataSource.FetchRecentsCallback() {

                @Override
                public void onSuccess(List<ReportViewModel> list) {

                    // The inner callback's list parameter shadows the fetched list, so the
                    // response is built from getRecentList's result, and the list that
                    // fetchRecents delivered is not used.
                    dataSource.getRecentList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetRecentCallback() {

                        @Override
                        public void onRecentListRetrieval(List<ReportViewModel> list) {

                            GetRecentUC.ResponseValue responseValue = new GetRecentUC.ResponseValue(list);
                            getUseCaseCallback().onSuccess(responseValue);

                        }
                    });

                }

                @Override
                public void onError(AppError appError) {


                    // The same read as on success, so the caller gets onSuccess with whatever
                    // getRecentList yields and cannot tell that the fetch failed.
                    dataSource.getRecentList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetRecentCallback() {

                        @Override
                        public void onRecentListRetrieval(List<ReportViewModel> list) {

                            GetRecentUC.ResponseValue responseValue = new GetRecentUC.ResponseValue(list);
                            getUseCaseCallback().onSuccess(responseValue);

                        }
                    });

                }
            });

        // A local-only requisite reads the list with no network call.
        if (requestValues.dataAccessRequisite.isLocalAccess())

            dataSource.getRecentList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetRecentCallback() {

                @Override
                public void onRecentListRetrieval(List<ReportViewModel> list) {

                    GetRecentUC.ResponseValue responseValue = new GetRecentUC.ResponseValue(list);
                    getUseCaseCallback().onSuccess(responseValue);

                }
            });
    }

    //========================================================================================================================================================
    //REQUESTVALUES
    //========================================================================================================================================================

    public static final class RequestValues extends BaseRequestValue {

        int filterType;
        private int sortType;
        private boolean isAscending;

        /**
         * The constructor takes the filter type first and the requisite second, ahead of the sort
         * settings; all three values reach getRecentList unchanged.
         */
        public RequestValues(int filterType, DataAccessRequisite dataAccessRequisite, int sortType, boolean isAscending) {
            super(dataAccessRequisite);
            this.filterType = filterType;
            this.sortType = sortType;
            this.isAscending = isAscending;
        }
    }

    //========================================================================================================================================================
    //RESPONSEVALUES
    //========================================================================================================================================================

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Package-private, and also returned by postRecentViewList; it may be null if
         * getRecentList delivered null.
         */
        List<ReportViewModel> recentViewList;

        ResponseValue(List<ReportViewModel> recentList) {

            this.recentViewList = recentList;

        }

        public List<ReportViewModel> postRecentViewList() {
            return recentViewList;
        }
    }
}
