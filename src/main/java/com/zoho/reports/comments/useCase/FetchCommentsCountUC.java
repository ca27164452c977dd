/*
 * Asks the data source for the comment count of one view and posts the first ReportViewModel it
 * returns. The single view id is wrapped in a JSONArray because getCommentCount takes a list of
 * ids, and exceptions thrown while issuing the request are recorded in analytics as non-fatal.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.List;

import org.json.JSONArray;

public class FetchCommentsCountUC extends UseCase<FetchCommentsCountUC.RequestValues, FetchCommentsCountUC.ResponseValue> {

    private DataSource dataSource;

    public FetchCommentsCountUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        try {

            // The array holds exactly one id, so the reply is read as that view's model at index
            // 0.
            JSONArray viewIds = new JSONArray();
            viewIds.put(requestValues.viewId);
            dataSource.getCommentCount(viewIds, new DataSource.ReportsList() {
                @Override
                public void onSuccess(List<ReportViewModel> list) {
                    // Only the first element is posted and any further models are ignored; an
                    // empty list would make get(0) throw.
                    getUseCaseCallback().onSuccess(new ResponseValue(list.get(0)));
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        String viewId;

        public RequestValues(String viewId) {
            this.viewId = viewId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds the whole ReportViewModel for the view rather than a bare number; postCountModel
         * hands it back unchanged.
         */
        ReportViewModel count;

        public ResponseValue(ReportViewModel count) {
            this.count = count;
        }

        public ReportViewModel postCountModel() {
            return this.count;
        }
    }
}
