/*
 * Counts a workspace's views for each of seven subtypes by sending one data-source query per
 * subtype, all for the same database id. Each query's callback wraps its count together with the
 * subtype constant it asked for and hands it to the use-case callback. One execution therefore
 * yields up to seven separate success results rather than one total. A caller must read
 * postViewSubtype on each result to know which subtype the count belongs to.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.util.AppConstants;

public class GetViewTypeCountUC extends UseCase<GetViewTypeCountUC.RequestValues, GetViewTypeCountUC.ResponseValue> {

    /**
     * Set once in the constructor; every count query in executeUseCase goes through it.
     */
    private DataSource dataSource;

    public GetViewTypeCountUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetViewTypeCountUC.RequestValues values) {

        dataSource.getViewSubtypeCount(values.databaseId, AppConstants.DASHBOARD, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                // The subtype constant here must stay the same as the one passed to the matching
                // query above. That is the only thing tying this count to its subtype.
                ResponseValue responseValue = new ResponseValue(count, AppConstants.DASHBOARD);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        // Each remaining block repeats the dashboard pattern with a different subtype constant.
        // Adding a subtype means adding one more block whose query constant and response constant
        // are the same.
        dataSource.getViewSubtypeCount(values.databaseId, AppConstants.CHART_VIEW, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, AppConstants.CHART_VIEW);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, AppConstants.PIVOT_VIEW, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, AppConstants.PIVOT_VIEW);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, AppConstants.SUMMARY_VIEW, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, AppConstants.SUMMARY_VIEW);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, AppConstants.TABULAR_VIEW, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, AppConstants.TABULAR_VIEW);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });

        dataSource.getViewSubtypeCount(values.databaseId, AppConstants.TABLE_VIEW, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, AppConstants.TABLE_VIEW);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });
        dataSource.getViewSubtypeCount(values.databaseId, AppConstants.QUERY_TABLE, new DataSource.GetViewSubtypeCountCallback() {

            @Override
            public void onSuccess(int count) {
                ResponseValue responseValue = new ResponseValue(count, AppConstants.QUERY_TABLE);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });
    }

    /**
     * databaseId picks the workspace whose counts are queried; the requisite is handed to
     * BaseRequestValue.
     */
    public static final class RequestValues extends BaseRequestValue {

        String databaseId;
        int viewSubType;

        public RequestValues(DataAccessRequisite requisite, String databaseId,int viewSubtype) {
            super(requisite);
            this.databaseId = databaseId;
            this.viewSubType = viewSubtype;
        }
    }

    /**
     * Pairs one count with the subtype constant of the query that produced it, for example a count
     * of 3 tagged with AppConstants.PIVOT_VIEW. The constructor is package-private, so results are
     * built only inside this package.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private int count;
        private int viewSubtype;

        ResponseValue(int count,int viewSubtype) {
            this.count = count;
            this.viewSubtype = viewSubtype;
        }

        public int  postCount() {
            return count;
        }
        public int  postViewSubtype() {
            return viewSubtype;
        }
    }
}
