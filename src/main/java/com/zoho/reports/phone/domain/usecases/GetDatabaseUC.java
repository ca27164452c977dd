package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;

import java.util.List;

/**
 * UseCase to be executed in Order to GET DATABASES LIST.
 *
 * Here the call will happen to respective data source and data base or remote source will be called based on the
 * {@link DataAccessRequisite}. For eg in case of Offline it will go to database and in other cases it will get the
 * data from remote datasource.
 */
public class GetDatabaseUC extends UseCase<GetDatabaseUC.RequestValues, GetDatabaseUC.ResponseValue> {

    private DataSource dataSource;

    public GetDatabaseUC(DataSource dataSource) {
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
        // Only isRemote triggers the server fetch; a requisite that is only local-and-remote never
        // reaches the server here.
        if (requestValues.dataAccessRequisite.isRemote()) {
            dataSource.fetchDatabases(new DataSource.FetchDatabaseCallback() {
                @Override
                public void onSuccess(List<DatabaseViewModel> databaseViewModelList) {
                    // Successfully fetched the remote list from server
                    // Now fetch the list form database based on the filter and sort values.
                    dataSource.getDatabaseList(requestValues.filterType,requestValues.sortType,requestValues.isAscending, new DataSource.GetDatabaseCallBack() {
                        @Override
                        public void onDatabaseRetrieval(List<DatabaseViewModel> list) {

                            // Call the success method of the presenter and send the list which is fetched from database
                            ResponseValue responseValues = new ResponseValue(list);
                            getUseCaseCallback().onSuccess(responseValues);
                        }

                        // If the local read after a successful fetch fails, it is tried once more.
                        @Override
                        public void onError(AppError appError) {
                            dataSource.getDatabaseList(requestValues.filterType,requestValues.sortType,requestValues.isAscending, new DataSource.GetDatabaseCallBack() {
                                @Override
                                public void onDatabaseRetrieval(List<DatabaseViewModel> list) {

                                    // Call the success method of the presenter and send the list which is fetched from database
                                    ResponseValue responseValues = new ResponseValue(list);
                                    getUseCaseCallback().onSuccess(responseValues);
                                }

                                // A second failure is passed on to the caller.
                                @Override
                                public void onError(AppError appError) {
                                    getUseCaseCallback().onError(appError);
                                }
                            });
                        }
                    });

                }

                // The fetch error is not passed on. The caller receives the stored list through
                // onSuccess instead.
                @Override
                public void onError(AppError appError) {
                    // Fetching remote list failed
                    // Retrieve the list from local storage and return them to caller

                    // Fetching the list of files from local storage
                    dataSource.getDatabaseList(requestValues.filterType,requestValues.sortType,requestValues.isAscending, new DataSource.GetDatabaseCallBack() {
                        // If both local reads fail, the error is passed on to the caller.
                        @Override
                        public void onError(AppError appError) {
                            // Retry reading the local list once more
                            dataSource.getDatabaseList(requestValues.filterType,requestValues.sortType,requestValues.isAscending, new DataSource.GetDatabaseCallBack() {
                                @Override
                                public void onDatabaseRetrieval(List<DatabaseViewModel> list) {
                                    ResponseValue responseValues = new ResponseValue(list);
                                    getUseCaseCallback().onSuccess(responseValues);
                                }

                                @Override
                                public void onError(AppError appError) {
                                    getUseCaseCallback().onError(appError);
                                }
                            });
                        }

                        @Override
                        public void onDatabaseRetrieval(List<DatabaseViewModel> databaseList) {

                            // Call the success method of the presenter and send the list which is fetched from database
                            ResponseValue responseValues = new ResponseValue(databaseList);
                            getUseCaseCallback().onSuccess(responseValues);
                        }


                    });
                }
            });
        }

        // Excluding isRemote keeps this path from running alongside the remote one, so the
        // callback fires at most once per execution.
        if (requestValues.dataAccessRequisite.isLocalAccess() && !requestValues.dataAccessRequisite.isRemote()) {
            dataSource.getDatabaseList(requestValues.filterType, requestValues.sortType, requestValues.isAscending, new DataSource.GetDatabaseCallBack() {

                @Override
                public void onDatabaseRetrieval(List<DatabaseViewModel> databaseList) {
                    ResponseValue responseValues = new ResponseValue(databaseList);
                    getUseCaseCallback().onSuccess(responseValues);
                }

                // A local read error is passed on to the caller.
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
         * filterType, sortType and isAscending are forwarded unchanged to every getDatabaseList
         * call.
         */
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

    /**
     * ResponseValue contains keep the result of the data fetched from data source.
     */
    public final static class ResponseValue implements UseCase.ResponseValue {

        private List<DatabaseViewModel> databaseList;

        public ResponseValue(List<DatabaseViewModel> list) {
            this.databaseList = list;
        }

        public List<DatabaseViewModel> postDatabase() {
            return databaseList;
        }
    }
}
