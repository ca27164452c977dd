package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;

import java.util.List;

/**
 * UseCase to be executed in Order to GET DATABASES LIST filtered by view type.
 * <p>
 * The list is read from the local data source when the {@link DataAccessRequisite} allows local access.
 */
public class GetDatabaseByViewFilterUC extends UseCase<GetDatabaseByViewFilterUC.RequestValues, GetDatabaseByViewFilterUC.ResponseValue> {

    /**
     * Reads go through this data source only; it is set once in the constructor.
     */
    private DataSource dataSource;

    public GetDatabaseByViewFilterUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Call the data sources to get the fetched data and return them to ViewModel
     *
     * @param requestValues takes request values as parameter which contain the information about the
     *                      data retrieval criterias.
     */
    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // Fetching the data from the local data-source.
        if (requestValues.dataAccessRequisite.isLocalAccess() || requestValues.dataAccessRequisite.isLocalAndRemote()) {
            // Only the local store is read. No server fetch happens here, even for
            // local-and-remote access.
            dataSource.getDatabasesByViewFilter(requestValues.viewType, requestValues.filterType, new DataSource.FetchDatabaseCallback() {

                @Override
                public void onSuccess(List<DatabaseViewModel> databaseViewModelList) {
                    ResponseValue responseValue = new ResponseValue(databaseViewModelList);
                    getUseCaseCallback().onSuccess(responseValue);
                }

                // A failed local read is passed on to the caller through onError.
                @Override
                public void onError(AppError appError) {
                    getUseCaseCallback().onError(appError);
                }
            });
        }
    }

    /**
     * RequestValues contains the criteria to be used while getting the data
     */
    public static class RequestValues extends BaseRequestValue {
        /**
         * viewType and filterType are passed as given to getDatabasesByViewFilter, with no range
         * checks.
         */
        private int viewType;
        private int filterType;

        public RequestValues(int viewType, int filterType, DataAccessRequisite dataAccessRequisite) {
            super(dataAccessRequisite);
            this.filterType = filterType;
            this.viewType = viewType;
        }
    }

    /**
     * ResponseValue contains keep the result of the data fetched from data source.
     */
    public final static class ResponseValue implements UseCase.ResponseValue {

        private List<DatabaseViewModel> databaseList;

        /**
         * The list is kept as handed over by the data source and returned as is by postDatabase.
         */
        public ResponseValue(List<DatabaseViewModel> list) {
            this.databaseList = list;
        }

        public List<DatabaseViewModel> postDatabase() {
            return databaseList;
        }
    }
}
