/*
 * Loads the views that belong to one workspace and returns them as a list through the use-case
 * callback. The caller puts a workspace id in RequestValues, executeUseCase passes it to
 * CursorUtil.getViewsByDbId, and the returned list is wrapped in a ResponseValue that callers read
 * with postList.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public class GetReportsListUC extends UseCase<GetReportsListUC.RequestValues, GetReportsListUC.ResponseValue> {

    private List<ReportViewModel> filteredList = new ArrayList<>();
    private DataSource dataSource;

    public GetReportsListUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final GetReportsListUC.RequestValues requestValues) {
        // The workspace id serves as the database id for the lookup, so the list holds whatever
        // views CursorUtil links to that id.
        getUseCaseCallback().onSuccess(new GetReportsListUC.ResponseValue(CursorUtil.instance.getViewsByDbId(requestValues.workspaceId)));
    }

    public static class RequestValues implements UseCase.RequestValues {
        String workspaceId;

        public RequestValues(String workspaceId) {
            this.workspaceId = workspaceId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private List<ReportViewModel> filteredList;

        public ResponseValue(List<ReportViewModel> filteredList) {
            this.filteredList = filteredList;
        }

        /**
         * Returns the list reference CursorUtil produced; nothing is copied here, so changes made
         * by the receiver act on that same list.
         */
        public List<ReportViewModel> postList() {
            return filteredList;
        }
    }

}
