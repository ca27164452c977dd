package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;

/**
 * Asks the data source for view counts of subtypes 7, 2, 3, 4, 1, 0 and 6 for one database. Each
 * answer is posted as its own response, so the use case callback fires up to seven times per
 * execution.
 */
public class GetViewTypeCountUC extends UseCase<GetViewTypeCountUC.RequestValues, GetViewTypeCountUC.ResponseValue> {

    private DataSource dataSource;

    public GetViewTypeCountUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetViewTypeCountUC.RequestValues values) {

        dataSource.getViewSubtypeCount(values.databaseId, 7, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                // The subtype literal here must stay the same as the one passed to the matching
                // query above. That is the only thing tying this count to its subtype.
                ResponseValue responseValue = new ResponseValue(count, 7);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, 2, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, 2);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, 3, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, 3);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, 4, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, 4);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, 1, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, 1);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, 0, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, 0);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });
        dataSource.getViewSubtypeCount(values.databaseId, 6, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, 6);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });
    }

    public static final class RequestValues extends BaseRequestValue {

        String databaseId;
        /**
         * Not read by executeUseCase, which always queries its fixed set of subtypes.
         */
        int viewSubType;

        public RequestValues(DataAccessRequisite requisite, String databaseId,int viewSubtype) {
            super(requisite);
            this.databaseId = databaseId;
            this.viewSubType = viewSubtype;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private int count;
        private int viewSubtype;

        /**
         * Argument order is subtype first, then count.
         */
        ResponseValue(int viewSubtype,int count) {
            this.viewSubtype = viewSubtype;
            this.count = count;
        }

        public int  postCount() {
            return count;
        }
        public int  postViewSubtype() {
            return viewSubtype;
        }
    }
}
