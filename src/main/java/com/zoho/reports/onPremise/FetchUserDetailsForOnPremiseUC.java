/*
 * Use case that requests the signed-in user's details from the on-premise proxy and reports
 * through the UseCase callback. The address is built from UrlConstant.mproxyUrl,
 * UrlConstant.ipreportsConstant and "/getuserdetails". Success yields a ResponseValue holding an
 * OnPremiseConfig, and failure yields an AppError with code 0.
 */
package com.zoho.reports.onPremise;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.UrlConstant;

public class FetchUserDetailsForOnPremiseUC extends UseCase<FetchUserDetailsForOnPremiseUC.RequestValues, FetchUserDetailsForOnPremiseUC.ResponseValue> {
    private DataSource dataSource;


    public FetchUserDetailsForOnPremiseUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // Plain concatenation with no separator between mproxyUrl and ipreportsConstant, so any
        // slash between them must come from those constants.
        String url=UrlConstant.mproxyUrl+ UrlConstant.ipreportsConstant+"/getuserdetails";
        OnPremiseRequestUtil.instance.fetchUserDetails(url, new OnPremiseRequestUtil.RequestCallBack() {
            @Override
            public void onSuccess(String responseBody) {
                // Each success hands the callback a newly constructed OnPremiseConfig.
                OnPremiseConfig onPremiseConfig=new OnPremiseConfig();
                getUseCaseCallback().onSuccess(new ResponseValue(onPremiseConfig));
            }

            @Override
            public void onFailure(String error) {
                // As in the build-details use case, failures are told apart only by their message,
                // since the code is always 0.
                getUseCaseCallback().onError(new AppError(0,error));
            }
        });

    }

    public static class RequestValues implements UseCase.RequestValues{

        String url;


        public RequestValues(String url)
        {
            this.url = url;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue{

        OnPremiseConfig config;

        public ResponseValue(OnPremiseConfig config) {
            this.config = config;
        }

        public OnPremiseConfig postConfig()
        {
            return config;
        }


    }
}
