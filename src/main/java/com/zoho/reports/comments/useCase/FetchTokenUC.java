/*
 * Posts the OAuth token returned by AuthUtil.getOAuthWithPrefix to the callback within the same
 * call; the request carries no data and the data source is not used.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.utils.AuthUtil;

public class FetchTokenUC extends UseCase<FetchTokenUC.RequestValues, FetchTokenUC.ResponseValue> {

    private DataSource dataSource;
    public FetchTokenUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // There is no error path: onSuccess is always called with whatever getOAuthWithPrefix
        // returns.
        getUseCaseCallback().onSuccess(new ResponseValue(AuthUtil.getOAuthWithPrefix()));
    }

    public static class RequestValues implements UseCase.RequestValues { }

    public static class ResponseValue implements UseCase.ResponseValue {

        String token;

        public ResponseValue(String token) {
            this.token = token;
        }

        public String postToken() {
            return this.token;
        }
    }
}
