/*
 * Signs out the account identified by an email address and reports the boolean status the data
 * source returns. RequestValues also carries a DataAccessRequisite, which is handed to
 * BaseRequestValue's constructor rather than to the data source.
 */
package com.zoho.reports.phone.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;

public class SignOutUC extends UseCase<SignOutUC.RequestValues,SignOutUC.ResponseValues> {

    private DataSource dataSource;

    public SignOutUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(SignOutUC.RequestValues requestValues) {
        dataSource.signOut(requestValues.emailId, new DataSource.SignOutCallback() {
            @Override
            public void onSuccess(boolean status) {
                // A false status still arrives through onSuccess, so callers must check
                // postStatus(). Only a data-source AppError reaches onError.
                ResponseValues responseValues = new ResponseValues(status);
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onError(appError);
            }
        });
    }

    public static final class RequestValues extends BaseRequestValue {
        String emailId;
        public RequestValues(String emailId, DataAccessRequisite dataAccessRequisite) {
            // Java requires the superclass constructor to run first, so the requisite is passed
            // before the email is stored.
            super(dataAccessRequisite);
            this.emailId=emailId;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValue{

        private boolean status;

        public ResponseValues(boolean status) {
            this.status=status;
        }

        public boolean postStatus(){
            return status;
        }
    }
}
