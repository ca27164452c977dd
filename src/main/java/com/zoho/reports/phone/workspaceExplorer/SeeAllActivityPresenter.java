/*
 * Fetches a page of report views for the see-all screen and hands it to the view. start uses the
 * option code to pick one of three use cases. Each branch builds request values from a LOCAL data
 * access requisite, the id, the page number and the offline flag. It runs them through the
 * UseCaseHandler and, in the success callback, passes the returned list to the view's showList.
 * The presenter keeps no state between calls apart from the data source, handler and view given to
 * the constructor.
 */
package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.GetRelatedViewsTypeUC;
import com.zoho.reports.phone.domain.usecases.GetViewsByFolderIdUC;
import com.zoho.reports.phone.domain.usecases.GetViewsBySubTypeUC;

import java.util.List;

public class SeeAllActivityPresenter implements SeeAllContract.Presenter {

    private SeeAllContract.View view;
    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    /**
     * Option codes that start accepts: FOLDERS looks views up by folder id, TYPES by sub type and
     * RELATED by related type.
     */
    public static final int FOLDERS = 0;
    public static final int TYPES = 1;
    public static final int RELATED = 2;

    public SeeAllActivityPresenter(DataSource dataSource, UseCaseHandler useCaseHandler, SeeAllContract.View view) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
    }
    /**
     * Dispatches on option. The subType argument is read only for TYPES, where it is parsed as an
     * integer, so a null or non-numeric subType throws NumberFormatException there before any use
     * case runs.
     */
    @Override
    public void start(String id, int option, int pagenumber, boolean isOffline, String subType) {
        switch (option) {
            case FOLDERS :
                getFolderViews(id, pagenumber, isOffline);
                break;
            case TYPES :
                getTypeViews(id, subType, pagenumber, isOffline);
                break;
            case RELATED :
                getRelatedViews(id, pagenumber, isOffline);
                break;
            // Any option other than 0, 1 or 2 starts no use case and never calls the view.
            default :
                break;
        }
    }

    private void getFolderViews(final String folderId, final int pageNumber, final boolean isOffline) {
        GetViewsByFolderIdUC getViewsByFolderIdUC = new GetViewsByFolderIdUC(dataSource);
        // The requisite is always LOCAL here, and isOffline is passed next to it unchanged.
        GetViewsByFolderIdUC.RequestValues requestValues = new GetViewsByFolderIdUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), folderId, pageNumber, isOffline);
        useCaseHandler.execute(getViewsByFolderIdUC, requestValues, new UseCase.UseCaseCallback<GetViewsByFolderIdUC.ResponseValue>() {
            @Override
            public void onSuccess(GetViewsByFolderIdUC.ResponseValue response) {
                List<ReportViewModel> reportViews = response.postDataList();
                // A non-null list reaches showList whether it holds items or is empty, so the view
                // decides how an empty page looks. A null list leaves the view untouched.
                if (reportViews != null && reportViews.size() > 0) {
                    view.showList(reportViews);
                } else if(reportViews != null) {
                    // show no data
                    view.showList(reportViews);
                }
            }
            @Override
            public void onError(AppError error) {            }
        });
    }

    private void getRelatedViews(final String relatedType, final int pageNumber, final boolean isOffline) {
        GetRelatedViewsTypeUC getRelatedViewsTypeUC = new GetRelatedViewsTypeUC(dataSource);
        GetRelatedViewsTypeUC.RequestValues requestValues = new GetRelatedViewsTypeUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), relatedType, pageNumber, isOffline);
        useCaseHandler.execute(getRelatedViewsTypeUC, requestValues, new UseCase.UseCaseCallback<GetRelatedViewsTypeUC.ResponseValue>() {
            @Override
            public void onSuccess(GetRelatedViewsTypeUC.ResponseValue response) {
                List<ReportViewModel> relatedTypeViews = response.postDataList();
                // This branch calls showList in both cases, so a null list from the response
                // reaches the view as null, unlike the folder and type branches.
                if (relatedTypeViews != null) {
                    view.showList(relatedTypeViews);

                } else {
                    // show no data
                    view.showList(relatedTypeViews);
                }
            }
            @Override
            public void onError(AppError error) {            }
        });
    }

    private void getTypeViews(final String typeId, final String type, final int pageNumber, final boolean isOffline) {
        GetViewsBySubTypeUC getViewsBySubTypeUC = new GetViewsBySubTypeUC(dataSource);
        // The type string becomes the integer sub type the request takes; for example, "3" becomes
        // 3.
        GetViewsBySubTypeUC.RequestValues requestValues = new GetViewsBySubTypeUC.RequestValues(new DataAccessRequisite(DataAccessRequisite.LOCAL), typeId, Integer.parseInt(type), pageNumber, isOffline);
        useCaseHandler.execute(getViewsBySubTypeUC, requestValues, new UseCase.UseCaseCallback<GetViewsBySubTypeUC.ResponseValue>() {
            @Override
            public void onSuccess(GetViewsBySubTypeUC.ResponseValue response) {
                List<ReportViewModel> reportViews = response.postDataList();
                if (reportViews != null && reportViews.size() > 0) {
                    view.showList(reportViews);
                } else if(reportViews != null) {
                    // show no data
                    view.showList(reportViews);
                }
            }
            @Override
            public void onError(AppError error) {            }
        });
    }
}
