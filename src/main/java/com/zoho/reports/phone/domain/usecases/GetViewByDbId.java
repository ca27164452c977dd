/*
 * Builds a map from each top-level view of one database to its related child views. getViewByDbId
 * supplies the top-level views, CursorUtil supplies each one's children by id, and a view enters
 * the map when its sub type matches one of the three AppConstants cases or when CursorUtil reports
 * it as an orphan. The map keeps the data source's order and reaches the caller through
 * postExpandableList. The access requisite in RequestValues is never checked.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GetViewByDbId extends UseCase<GetViewByDbId.RequestValues, GetViewByDbId.ResponseValue> {

    private DataSource dataSource;

    public GetViewByDbId(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetViewByDbId.RequestValues requestValues) {

        dataSource.getViewByDbId(requestValues.databaseId, new DataSource.GetViewsCallBack() {

            @Override
            public void onSuccess(List<ReportViewModel> list) {

                // A LinkedHashMap keeps the parents in the order getViewByDbId returned them.
                LinkedHashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail = new LinkedHashMap<>();

                // A null or empty list skips the loop, and the callback still fires with an empty
                // map.
                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {

                        // Children are looked up by each parent's id, with the fixed arguments 0
                        // and true.
                        List<ReportViewModel> viewList = CursorUtil.instance.getRelateViewChildrenViewCursor(list.get(i).getId(), 0, true);

                        // The braceless if guards only the switch: any non-null child list, even
                        // an empty one, lets the sub-type check run, while a null list skips it.
                        if (viewList != null && viewList.size() >= 0)

                            // only views of sub type 0, 6 and 7 are listed with their children
                            switch (list.get(i).getSubType()) {

                                case AppConstants.TABLE_VIEW:
                                    expandableListDetail.put(list.get(i), viewList);
                                    break;
                                case AppConstants.QUERY_TABLE:
                                    expandableListDetail.put(list.get(i), viewList);
                                    break;
                                case AppConstants.DASHBOARD:
                                    expandableListDetail.put(list.get(i), viewList);
                                    break;

                            }

                        // The orphan check runs for every parent, even when the child list is
                        // null, so an orphan can be stored with a null value. A parent that
                        // matched the switch and is also an orphan is put again with the same
                        // list, which changes nothing.
                        if (CursorUtil.instance.isOrphanView(list.get(i).getId())) {
                            expandableListDetail.put(list.get(i), viewList);
                        }

                    }

                }
                getUseCaseCallback().onSuccess(new GetViewByDbId.ResponseValue(expandableListDetail));
            }
        });

    }

    //========================================================================================================================================================
    //CLASSES
    //========================================================================================================================================================

    public static final class RequestValues extends BaseRequestValue {

        String databaseId;

        public RequestValues(DataAccessRequisite dataRequisite, String databaseId) {
            super(dataRequisite);
            this.databaseId = databaseId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

         /**
          * On the map path used by executeUseCase this stays null, so postDataList returns null
          * there.
          */
         private List<ReportViewModel> parentViewsList;
         HashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail;

        ResponseValue(List<ReportViewModel> viewList) {
            this.parentViewsList = viewList;
        }

        /**
         * The map is stored as given and is read back through postExpandableList.
         */
        ResponseValue(HashMap<ReportViewModel, List<ReportViewModel>> expandableList) {
            this.parentViewsList = parentViewsList;
            this.expandableListDetail = expandableList;
        }

        public List<ReportViewModel> postDataList() {
            return parentViewsList;
        }

        public HashMap<ReportViewModel, List<ReportViewModel>> postExpandableList() {
            return expandableListDetail;
        }
    }

}
