/*
 * Lists the views related to one parent view, ordered by the given sort type and direction, and
 * passes the data source's list straight through in a ResponseValue. The access requisite stored
 * in RequestValues is never checked here, so the query always runs, unlike the recents use cases,
 * which branch on it. Only onSuccess is overridden on the data source callback, so this use case
 * never reports an error.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetRelatedViewsTypeUC
        extends UseCase<GetRelatedViewsTypeUC.RequestValues, GetRelatedViewsTypeUC.ResponseValue> {

    private DataSource dataSource;

    public GetRelatedViewsTypeUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetRelatedViewsTypeUC.RequestValues requestValues) {

            // The parent id, sort type and direction are passed unchanged; a null list from the
            // data source reaches the caller as null.
            dataSource.getRelatedViews(requestValues.parentViewId, requestValues.sortType, requestValues.isAscending, new DataSource.GetViewsCallBack() {

                @Override
                public void onSuccess(List<ReportViewModel> list) {
                    getUseCaseCallback().onSuccess(new GetRelatedViewsTypeUC.ResponseValue(list));
                }
            });

    }

    //========================================================================================================================================================
    //REQUEST VALUES
    //========================================================================================================================================================

    public static final class RequestValues extends BaseRequestValue {

        String parentViewId;
        int sortType;
        boolean isAscending;

        /**
         * The requisite goes to BaseRequestValue; the other three values are used only by
         * getRelatedViews.
         */
        public RequestValues(DataAccessRequisite dataRequisite, String parentViewId, int sortType, boolean isAscending) {
            super(dataRequisite);
            this.parentViewId = parentViewId;
            this.sortType = sortType;
            this.isAscending = isAscending;
        }
    }

    //========================================================================================================================================================
    //RESPONSE VALUES
    //========================================================================================================================================================

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Returned by postDataList exactly as getRelatedViews delivered it.
         */
        private List<ReportViewModel> dataList;

        ResponseValue(List<ReportViewModel> dataList) {

            this.dataList = dataList;
        }

        public List<ReportViewModel> postDataList() {
            return dataList;
        }

    }
}
