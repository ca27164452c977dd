/*
 * Builds a map from each folder of one database to that folder's views, in the order the data
 * source lists the folders. getFolderViews supplies the folders for the database id, and then
 * CursorUtil is asked for each folder's views by the folder id. The finished map goes to the use
 * case callback inside a ResponseValue and is read through postFolderData. Only onSuccess is
 * overridden on the folder callback, so this use case never reports an error to its caller.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GetFolderNameAndCountUC
        extends UseCase<GetFolderNameAndCountUC.RequestValues, GetFolderNameAndCountUC.ResponseValue> {

    /**
     * Set once by the constructor and used for the folder query on every execution.
     */
    private DataSource dataSource;

    public GetFolderNameAndCountUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        dataSource.getFolderViews(requestValues.databaseId, new DataSource.GetFolderViewsCallback() {

            @Override
            public void onSuccess(List<ReportViewModel> list) {
                // A LinkedHashMap keeps the folders in the order the data source returned them, so
                // groups shown from this map keep that order; a plain HashMap would not.
                LinkedHashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail = new LinkedHashMap<>();

                // A null folder list gives an empty map rather than an error, so the callback
                // still fires, with zero groups.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {

                        // Each folder's views are looked up with the fixed arguments 0 and true. A
                        // folder whose lookup returns null is left out of the map, while an empty
                        // list still adds that folder as a group with no children.
                        List<ReportViewModel> viewList = CursorUtil.instance.getViewByFolderId(list.get(i).getId(), 0, true);
                        if (viewList != null) {
                            expandableListDetail.put(list.get(i), viewList);
                        }
                    }
                }

                getUseCaseCallback().onSuccess(new ResponseValue(expandableListDetail));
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

    /**
     * Each constructor fills only one of the two fields, and the other stays null; executeUseCase
     * uses the map constructor, so postDataList returns null for its results.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<ReportViewModel> dataList;
        private HashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail;

        ResponseValue(List<ReportViewModel> dataList) {

            this.dataList = dataList;
        }

        ResponseValue(HashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail) {
            this.expandableListDetail = expandableListDetail;
        }


        public List<ReportViewModel> postDataList() {
            return dataList;
        }

        public HashMap<ReportViewModel, List<ReportViewModel>> postFolderData() {
            return expandableListDetail;
        }
    }

}
