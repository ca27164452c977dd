/*
 * Shares a resource using the parameters in a ShareParamVM and reports plain success or an error
 * with a user-facing message. In cloud mode any reply from the data source counts as success.
 * Otherwise the reply is read as JSON, and only a "failure" status or an exception becomes an
 * error. Transport errors from the data source are forwarded unchanged. Failure replies and
 * exceptions become AppError code 0 with a message.
 */
package com.zoho.reports.phone.usecases;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ShareParamVM;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import org.json.JSONObject;

public class ShareV2UC extends UseCase<ShareV2UC.RequestValues,UseCase.ResponseValue> {

    private DataSource dataSource;

    public ShareV2UC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.shareV2(requestValues.shareParamVM, new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                // Cloud mode skips parsing, so the response body is ignored there.
                if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
                    getUseCaseCallback().onSuccess(new RequestValues.ResponseValue());
                } else {
                    try {
                        JSONObject res = new JSONObject(response);
                        // A missing status becomes an empty string, which does not equal
                        // "failure", so such a reply counts as success.
                        String responseStatus = res.optString("status", "").toLowerCase();
                        JSONObject responseData = res.optJSONObject("data");
                        if (responseStatus.equals("failure")) {
                            if (responseData != null) {
                                // optInt returns 0 when errorCode is absent, so that case takes
                                // the errorMessage branch. For example, errorCode 5 with
                                // errorMessage "x" gives AppError(0, "x").
                                int errorCode = responseData.optInt("errorCode");
                                if (errorCode == 6074) {
                                    // Code 6074 gets the app's own share failure text instead of
                                    // the server's message.
                                    getUseCaseCallback().onError(new AppError(0, AppGlobal.appGlobalInstance.getResources().getString(com.zoho.reports.R.string.share_failure_msg)));
                                } else {
                                    getUseCaseCallback().onError(new AppError(0, responseData.optString("errorMessage")));
                                }
                            } else {
                                getUseCaseCallback().onError(new AppError(0, AppGlobal.appGlobalInstance.getResources().getString(com.zoho.reports.R.string.share_failure_msg)));
                            }
                        } else {
                            getUseCaseCallback().onSuccess(new RequestValues.ResponseValue());
                        }
                    } catch (Exception e) {
                        // Any exception in the try block, such as one from malformed JSON, is
                        // logged as non-fatal and reported with the generic share failure text.
                        JAnalyticsUtil.setNotFatalException(e);
                        getUseCaseCallback().onError(new AppError(0, AppGlobal.appGlobalInstance.getResources().getString(com.zoho.reports.R.string.share_failure_msg)));
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                getUseCaseCallback().onError(error);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues{
        private ShareParamVM shareParamVM;

        public RequestValues(ShareParamVM shareParamVM) {
            this.shareParamVM = shareParamVM;
        }
        public static class ResponseValue implements UseCase.ResponseValue{

        }
    }
}
