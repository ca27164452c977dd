/*
 * Fetches the user's permission for one view in one database and returns it as a parsed permission
 * model. executeUseCase passes the database and view ids from RequestValues to the data source. On
 * success it parses the raw response string with ParserUtilV2 and wraps the result in
 * ResponseValue. Data-source errors go to the use-case callback unchanged.
 */
package com.zoho.reports.phone.usecase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.PermissionVM;
import com.zoho.reports.phone.util.ParserUtilV2;

public class GetUserPermissionUC extends UseCase<GetUserPermissionUC.RequestValues, GetUserPermissionUC.ResponseValue> {
    private DataSource dataSource;

    public GetUserPermissionUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetUserPermissionUC.RequestValues requestValues) {
        dataSource.fetchUserPermission(requestValues.dbId, requestValues.viewId, new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                // Parsing happens only on the success path. Whatever parsePermission returns,
                // including null, is wrapped and passed on as is.
                PermissionVM permissionVM = ParserUtilV2.parsePermission(response);
                ResponseValue responseValue = new ResponseValue(permissionVM);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(AppError error) {
                getUseCaseCallback().onError(error);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        String dbId, viewId;

        public RequestValues(String dbId, String viewId) {
            this.dbId = dbId;
            this.viewId = viewId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        PermissionVM permissionVM;

        public ResponseValue(PermissionVM permissionVM) {
            this.permissionVM = permissionVM;
        }

        /**
         * Returns the model exactly as parsePermission produced it from the response string.
         */
        public PermissionVM postPermission() {
            return permissionVM;
        }
    }
}
