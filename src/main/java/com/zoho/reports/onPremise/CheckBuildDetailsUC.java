/*
 * Use case that fetches an on-premise server's build details from the URL in its request and
 * reports through the UseCase callback. OnPremiseRequestUtil delivers either an OnPremiseConfig,
 * which is wrapped in a ResponseValue, or an error message, which becomes an AppError with code 0.
 */
package com.zoho.reports.onPremise;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class CheckBuildDetailsUC extends UseCase<CheckBuildDetailsUC.RequestValues, CheckBuildDetailsUC.ResponseValue> {

    private DataSource dataSource;

    public CheckBuildDetailsUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // The outcome is reported only through this callback; the method itself returns nothing.
        OnPremiseRequestUtil.instance.getBuildDetails(values.url, new OnPremiseRequestUtil.ConfigCallback() {
            @Override
            public void onSuccess(OnPremiseConfig config) {
                getUseCaseCallback().onSuccess(new ResponseValue(config));
            }

            @Override
            public void onFailure(String error) {
                // Every failure uses code 0, so callers can tell errors apart only by the message
                // text.
                getUseCaseCallback().onError(new AppError(0,error));
            }
        });

    }

    public static class RequestValues implements UseCase.RequestValues{

        String url;


        public RequestValues(String url) {

            this.url = url;

        }
    }

    public static class ResponseValue implements UseCase.ResponseValue{

        OnPremiseConfig config;

        public ResponseValue(OnPremiseConfig config) {
            this.config = config;
        }

        /**
         * Returns the config received from the build-details request.
         */
        public OnPremiseConfig postConfig(){
            return config;
        }


    }
}
