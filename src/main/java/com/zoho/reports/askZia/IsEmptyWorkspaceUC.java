/*
 * Answers whether a workspace has no stored views. It asks the data source for the views of the
 * given database id and reports the answer through the use case callback, which UseCaseHandler
 * hands back on the main thread.
 */
package com.zoho.reports.askZia;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * Tells whether a workspace holds no stored views, so there is nothing to ask about.
 */
public class IsEmptyWorkspaceUC extends UseCase<IsEmptyWorkspaceUC.RequestValues, IsEmptyWorkspaceUC.ResponseValue> {

    private DataSource dataSource;

    public IsEmptyWorkspaceUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Only onSuccess is implemented here, so this use case never calls the callback's onError.
        dataSource.getViewByDbId(requestValues.databaseId, new DataSource.GetViewsCallBack() {
            @Override
            public void onSuccess(List<ReportViewModel> reportViewModels) {
                // A null list counts as empty, the same as an empty one: null or an empty list
                // gives true, and a list with one view gives false.
                getUseCaseCallback().onSuccess(new ResponseValue(reportViewModels == null || reportViewModels.isEmpty()));
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String databaseId;

        public RequestValues(String databaseId) {
            this.databaseId = databaseId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private boolean isWorkspaceEmpty;

        public ResponseValue(boolean isWorkspaceEmpty) {
            this.isWorkspaceEmpty = isWorkspaceEmpty;
        }

        public boolean isWorkspaceEmpty() {
            return isWorkspaceEmpty;
        }
    }
}
