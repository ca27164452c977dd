/*
 * Copies a workspace under a new name and description, optionally with its data, and reports the
 * outcome as a message or a fixed error. executeUseCase forwards the request fields to the data
 * source and reads the JSON reply in the callback. A "success" status yields the message
 * "success". Any other status with a data object yields that object's errorMessage as a successful
 * result. Every remaining case yields AppError code 110 with empty text.
 */
package com.zoho.reports.phone.usecases;

import android.text.TextUtils;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.utils.JAnalyticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyWorkspace extends UseCase<CopyWorkspace.RequestValues, CopyWorkspace.ResponseValue> {

    private DataSource dataSource;
    /**
     * Instance state holding the errorMessage from the latest non-success reply; each such reply
     * overwrites it.
     */
    private String message = "";

    public CopyWorkspace(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        dataSource.copyWorkspace(values.workspaceId, values.workspaceName, values.workspaceDescription, values.copyWithData, new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // A missing or empty status counts as a malformed reply and goes to the error
                    // path, not to the message path.
                    if (!TextUtils.isEmpty(status)) {
                        // The check ignores case, so "SUCCESS" also counts, and the caller then
                        // receives the literal message "success".
                        if (status.toLowerCase().equals("success")) {
                            CopyWorkspace.ResponseValue responseValues = new CopyWorkspace.ResponseValue("success");
                            getUseCaseCallback().onSuccess(responseValues);
                        } else {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                message = data.optString("errorMessage");
                                CopyWorkspace.ResponseValue responseValues = new CopyWorkspace.ResponseValue(message);
                                // A rejected copy still arrives through onSuccess, so callers must
                                // compare getMessage() with "success" to tell the two apart. A
                                // missing errorMessage gives an empty message.
                                getUseCaseCallback().onSuccess(responseValues);
                            } else {
                                getUseCaseCallback().onError(new AppError(110, ""));
                            }
                        }
                    } else {
                        getUseCaseCallback().onError(new AppError(110, ""));
                    }
                } catch (JSONException e) {
                    // An unparseable reply gives the same 110 error and is also logged as a
                    // non-fatal exception.
                    getUseCaseCallback().onError(new AppError(110, ""));
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }

            @Override
            public void onError(AppError error) {
                // The data source's own error is dropped. Every transport failure becomes code 110
                // with empty text.
                getUseCaseCallback().onError(new AppError(110, ""));
            }
        });
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private String message;

        ResponseValue(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {
        String workspaceId, workspaceName, workspaceDescription;
        boolean copyWithData = true;

        public RequestValues(String workspaceId, String workspaceName, String workspaceDescription, boolean copyWithData) {
            this.workspaceId = workspaceId;
            this.workspaceName = workspaceName;
            this.workspaceDescription = workspaceDescription;
            this.copyWithData = copyWithData;
        }
    }
}
