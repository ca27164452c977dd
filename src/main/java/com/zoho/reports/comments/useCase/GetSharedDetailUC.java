/*
 * Reports whether a single view is shared, as a boolean delivered through the use-case callback.
 * The view id from RequestValues goes to CursorUtil.isSharedView, and the answer is wrapped in a
 * ResponseValue that callers read with postIsShared.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;

public class GetSharedDetailUC extends UseCase<GetSharedDetailUC.RequestValues, GetSharedDetailUC.ResponseValue> {
    private DataSource dataSource;

    public GetSharedDetailUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final GetSharedDetailUC.RequestValues requestValues) {
        // One synchronous lookup, so the callback fires once, inside this call.
        getUseCaseCallback().onSuccess(new GetSharedDetailUC.ResponseValue(CursorUtil.instance.isSharedView(requestValues.viewId)));
    }

    public static class RequestValues implements UseCase.RequestValues {
        String viewId;

        public RequestValues(String viewId) {
            this.viewId = viewId;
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
