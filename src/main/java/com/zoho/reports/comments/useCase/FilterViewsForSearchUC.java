/*
 * Narrows a list of views to those whose name starts with the search text, ignoring case, and
 * posts the matches in their original order. When the text is null or empty, the input list is
 * posted unfiltered.
 */
package com.zoho.reports.comments.useCase;

import android.text.TextUtils;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.ArrayList;
import java.util.List;

public class FilterViewsForSearchUC extends UseCase<FilterViewsForSearchUC.RequestValues, FilterViewsForSearchUC.ResponseValue> {

    private DataSource dataSource;
    private List<ReportViewModel> filteredList = new ArrayList<>();

    public FilterViewsForSearchUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        if (!TextUtils.isEmpty(requestValues.text)) {
            // A fresh list on each run keeps matches from an earlier search from piling up in the
            // field.
            filteredList = new ArrayList<>();
            for (int i = 0; i < requestValues.list.size(); i++) {
                // This is a prefix match, not a substring match: text "sal" keeps "Sales Trend"
                // but not "Q1 Sales"; both sides are lower-cased with the default locale.
                if (requestValues.list.get(i).getName().toLowerCase().startsWith(requestValues.text.toLowerCase())) {
                    filteredList.add(requestValues.list.get(i));
                }
            }
            getUseCaseCallback().onSuccess(new ResponseValue(filteredList));
        } else {
            // The caller's list object itself is posted, not a copy.
            getUseCaseCallback().onSuccess(new ResponseValue(requestValues.list));
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        private List<ReportViewModel> list;

        String text;

        public RequestValues(List<ReportViewModel> list, String text) {
            this.text = text;
            this.list = list;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        private List<ReportViewModel> filteredList;
        public ResponseValue(List<ReportViewModel> filteredList) {
            this.filteredList = filteredList;
        }

        public List<ReportViewModel> postList() {
            return this.filteredList;
        }
    }
}
