/*
 * Resolves the workspace id that a view belongs to and returns it through the use-case callback.
 * The view id from RequestValues is passed to CursorUtil.getWorkspaceId, and the resulting string
 * is wrapped in a ResponseValue that callers read with postWorkspaceId.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;

public class GetWorkspaceIdUC extends UseCase<GetWorkspaceIdUC.RequestValues,GetWorkspaceIdUC.ResponseValue> {
    private DataSource dataSource;

    public GetWorkspaceIdUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetWorkspaceIdUC.RequestValues requestValues) {
        // The returned id is not checked, so whatever CursorUtil yields reaches the callback
        // unchanged.
        getUseCaseCallback().onSuccess(new GetWorkspaceIdUC.ResponseValue(CursorUtil.instance.getWorkspaceId(requestValues.viewId)));
    }

    public static class RequestValues implements UseCase.RequestValues {
        String viewId;

        public RequestValues(String viewId) {
            this.viewId = viewId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        String workspaceId;

        public ResponseValue(String workspaceId) {
            this.workspaceId = workspaceId;
        }

        public String postWorkspaceId() {
            return workspaceId;
        }
    }
}
