/*
 * Asks the data source to fetch the views of one workspace, identified by database id, and passes
 * the boolean it reports back as the use-case result. Only onSuccess is implemented on the
 * callback, so the caller hears back only when the data source reports.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;

public class WorkspaceRefresh extends UseCase<WorkspaceRefresh.RequestValues, WorkspaceRefresh.ResponseValue> {

    private DataSource dataSource;

    public WorkspaceRefresh(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The option value is forwarded unchanged; its meaning is defined by the data source.
        dataSource.fetchWorkspaceViews(requestValues.databaseId,new DataSource.FetchWorkspaceViewsCallBack(){
            @Override
            public void onSuccess(boolean option) {
                getUseCaseCallback().onSuccess(new ResponseValue(option));
            }
        });

    }

    public static final class RequestValues extends BaseRequestValue {
        private String databaseId;

        /**
         * Takes databaseId first and the requisite second, the reverse of the other request
         * classes in this package.
         */
        public RequestValues(String databaseId, DataAccessRequisite requisite) {
            super(requisite);
            this.databaseId = databaseId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Read back through postOption.
         */
        private boolean option;

        ResponseValue(boolean option) {
            this.option = option;
        }

        public boolean  postOption() {
            return option;
        }
    }
}
