/*
 * Reads the recently used views of one database, sorted by a sort type and direction chosen by the
 * caller, and passes the list to the use case callback unchanged. RequestValueValues carries the
 * database id, the sort settings and the access requisite it inherits from BaseRequestValue.
 * executeUseCase checks that requisite first and queries getRecentByDbId only when local or
 * local-and-remote access is allowed. With any other requisite no callback fires, so a caller
 * waiting for a result in that case gets nothing.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetRecentByDatabaseIdUC
        extends UseCase<GetRecentByDatabaseIdUC.RequestValueValues, GetRecentByDatabaseIdUC.ResponseValue> {

    private DataSource dataSource;

    public GetRecentByDatabaseIdUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    //========================================================================================================================================================
    //REQUEST VALUES
    //========================================================================================================================================================

    public static class RequestValueValues extends BaseRequestValue {

        /**
         * All three fields are passed straight to getRecentByDbId and are never changed after
         * construction.
         */
        private String databaseId;
        private int sortType;
        private boolean isAscending;

        /**
         * The arguments come in the order database id, sort type, direction, then requisite, which
         * differs from GetRecentUC, where the filter type and the requisite come before the sort
         * settings.
         */
        public RequestValueValues(String databaseId, int sortType, boolean isAscending, DataAccessRequisite dataAccessRequisite) {
            super(dataAccessRequisite);
            this.databaseId = databaseId;
            this.sortType = sortType;
            this.isAscending = isAscending;
        }
    }

    //========================================================================================================================================================
    //EXECUTE USECASE
    //========================================================================================================================================================

    @Override
    protected void executeUseCase(RequestValueValues requestValues) {

        // Both accepted requisites lead to the same getRecentByDbId call; this use case has no
        // remote-only branch.
        if (requestValues.dataAccessRequisite.isLocalAccess() || requestValues.dataAccessRequisite.isLocalAndRemote())
            dataSource.getRecentByDbId(requestValues.databaseId, requestValues.sortType, requestValues.isAscending, new DataSource.GetRecentCallback() {


                @Override
                public void onRecentListRetrieval(List<ReportViewModel> list) {

                    // The list is wrapped as delivered, null or empty included, with no filtering
                    // or re-sorting.
                    GetRecentByDatabaseIdUC.ResponseValue responseValue = new GetRecentByDatabaseIdUC.ResponseValue(list);
                    getUseCaseCallback().onSuccess(responseValue);

                }
            });
    }

    //========================================================================================================================================================
    //RESPONSE VALUES
    //========================================================================================================================================================

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * postDashboardList returns the recent list exactly as the data source gave it.
         */
        private List<ReportViewModel> recentList;

        ResponseValue(List<ReportViewModel> recentList) {

            this.recentList = recentList;

        }

        public List<ReportViewModel> postDashboardList() {
            return recentList;
        }

    }

}
