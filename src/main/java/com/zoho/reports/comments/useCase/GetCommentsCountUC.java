/*
 * Looks up how many comments a view has and hands the number back through the use-case callback.
 * The request carries only a view id, the count comes from the CursorUtil singleton in the same
 * call, and callers read it from the ResponseValue with postCount.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;

public class GetCommentsCountUC extends UseCase<GetCommentsCountUC.RequestValues, GetCommentsCountUC.ResponseValue> {

    private final DataSource dataSource;

    public GetCommentsCountUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final GetCommentsCountUC.RequestValues requestValues) {
        // The lookup is synchronous, so onSuccess is called exactly once, before executeUseCase
        // returns.
        getUseCaseCallback().onSuccess(new GetCommentsCountUC.ResponseValue(CursorUtil.instance.getCommentsCount(requestValues.viewId)));
    }

    public static class RequestValues implements UseCase.RequestValues {
        String viewId;

        public RequestValues(String viewId) {
            this.viewId = viewId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        int count;

        public ResponseValue(int count) {
            this.count = count;
        }

        public int postCount() {
            return count;
        }
    }
}
