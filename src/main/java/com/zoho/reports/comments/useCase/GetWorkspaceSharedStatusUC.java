/*
 * Reports whether a whole workspace is shared, as a boolean delivered through the use-case
 * callback. It mirrors GetSharedDetailUC, which asks the same question for a single view. Here the
 * workspace id goes to CursorUtil.isSharedDb, and the answer is read with postIsShared.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;

public class GetWorkspaceSharedStatusUC extends UseCase<GetWorkspaceSharedStatusUC.RequestValues, GetWorkspaceSharedStatusUC.ResponseValue> {

    private DataSource dataSource;

    public GetWorkspaceSharedStatusUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetWorkspaceSharedStatusUC.RequestValues requestValues) {
        // The workspace id is passed as the database id, and the result is a plain boolean that is
        // never null.
        getUseCaseCallback().onSuccess(new GetWorkspaceSharedStatusUC.ResponseValue(CursorUtil.instance.isSharedDb(requestValues.workspaceId)));

    }

    public static class RequestValues implements UseCase.RequestValues {
        String workspaceId;

        public RequestValues(String workspaceId) {
            this.workspaceId = workspaceId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        boolean isShared;

        public ResponseValue(boolean isShared) {
            this.isShared = isShared;
        }

        public boolean postIsShared() {
            return isShared;
        }
    }
}
