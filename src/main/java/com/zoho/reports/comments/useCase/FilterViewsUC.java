/*
 * Keeps only the views whose sub-type is among the requested types, in their original order, and
 * posts the result. A -1 anywhere in the types list turns filtering off and the input list itself
 * is posted.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.ArrayList;
import java.util.List;

public class FilterViewsUC extends UseCase<FilterViewsUC.RequestValues, FilterViewsUC.ResponseValue>{
    private final DataSource dataSource;
    private final List<ReportViewModel> filteredList = new ArrayList<>();

    public FilterViewsUC(DataSource dataSource){
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // contains(-1) boxes -1 to an Integer and compares by value, so types [-1] and [2, -1]
        // both let every view through.
        if(!requestValues.types.contains(-1)){
            // A new list is built on each call, so results from earlier calls never mix in.
            List<ReportViewModel> filteredList = new ArrayList<>();
            for(int i = 0; i < requestValues.list.size(); i++){
                // For types [1, 3] only views with sub-type 1 or 3 are kept; an empty types list
                // keeps nothing and posts an empty list.
                if(requestValues.types.contains(requestValues.list.get(i).getSubType())){
                    filteredList.add(requestValues.list.get(i));
                }
            }
            getUseCaseCallback().onSuccess(new ResponseValue(filteredList));
        }else{
            getUseCaseCallback().onSuccess(new ResponseValue(requestValues.list));
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        private final List<ReportViewModel> list;
        List<Integer> types;

        public RequestValues(List<ReportViewModel> list, List<Integer> types) {
            this.list = list;
            this.types = types;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        private final List<ReportViewModel> filteredList;
        public ResponseValue(List<ReportViewModel> filteredList) {
            this.filteredList = filteredList;
        }

        public List<ReportViewModel> postList() {
            return this.filteredList;
        }
    }
}
