/*
 * Runs as a background WorkManager job that refreshes one workspace from the remote source and
 * then pushes the refreshed local data to static hooks on FavoriteLiveOtherFragment. doWork reads
 * the "workspaceId" input into a field, and syncWorkspace uses it both for the refresh request
 * and, in the success callback, for every local cursor query. After a successful refresh, the
 * results go out in a fixed order: dashboards, reports, folders with their views, a fixed list of
 * seven view-type counts, and then views with their related children. WSESyncSnackbar is called
 * with 1 before the work starts and with 2 once the refresh succeeds or fails.
 */
package com.zoho.reports.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WorkspaceExplorerSync extends Worker {
    /**
     * Set from the job's input at the start of doWork and read later by the refresh callbacks, so
     * it must be assigned before syncWorkspace runs.
     */
    private String workspaceId;
    private Context context;

    public WorkspaceExplorerSync(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {
        // Any exception thrown while starting the sync is reported as non-fatal, and the job still
        // returns success, so a failed run is not retried.
        try{
            FavoriteLiveOtherFragment.WSESyncSnackbar(1);
            // A missing "workspaceId" key yields null, which is passed on unchecked to the refresh
            // request and the cursor queries.
            workspaceId = getInputData().getString("workspaceId");
            syncWorkspace();
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return Result.success();
    }

    private void syncWorkspace(){
        // DataAccessRequisite.REMOTE makes the refresh read from the server rather than from local
        // data only.
        WorkspaceRefresh.RequestValues requestValues = new WorkspaceRefresh.RequestValues(workspaceId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
        WorkspaceRefresh workspaceRefresh = new WorkspaceRefresh(ReportsRepository.getInstance(context));
        UseCaseHandler.getInstance().execute(workspaceRefresh, requestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue response) {
                // The dashboard and report lists are sorted using the explorer sort keys and
                // direction flags held in AppConstants.
                FavoriteLiveOtherFragment.ExplorerDashboardSync(CursorUtil.instance.getViewWithSubType(workspaceId, String.valueOf(AppConstants.DASHBOARD), AppConstants.explorerDashboardSort, AppConstants.explorerDashboardIsAscending));
                FavoriteLiveOtherFragment.ExplorerReportSync(CursorUtil.instance.getViewByType(workspaceId, "REPORT", AppConstants.explorerReportSort, AppConstants.explorerReportIsAscending));
                // Each folder becomes a key in an insertion-ordered map, so folders keep the order
                // of this query; a folder whose view lookup returns null is left out.
                List<ReportViewModel> reportViewModelList = CursorUtil.instance.getFoldersCursorViewsCount(workspaceId);
                LinkedHashMap<ReportViewModel, List<ReportViewModel>> workspaceExplorerData = new LinkedHashMap<>();
                if(reportViewModelList != null){
                    for (int index = 0; index < reportViewModelList.size(); index++) {
                        List<ReportViewModel> viewModelList = CursorUtil.instance.getViewByFolderId(reportViewModelList.get(index).getId(), 0, true);
                        if (viewModelList != null){
                            workspaceExplorerData.put(reportViewModelList.get(index), viewModelList);
                        }
                    }
                }
                FavoriteLiveOtherFragment.ExplorerSyncFolder(workspaceExplorerData);

                // Builds one summary row per view type in a fixed order: dashboard, chart, pivot,
                // summary, tabular, table, query table. Each row uses the type constant as both
                // its subtype and its id, with a count read from the local store.
                List<ReportViewModel> viewTypeList = new ArrayList<>();
                ReportViewModel dashboardModel = new ReportViewModel();
                dashboardModel.setSubType(AppConstants.DASHBOARD);
                dashboardModel.setName(AppConstants.DASHBOARD_STR);
                dashboardModel.setCount(CursorUtil.instance.getViewCount(workspaceId, AppConstants.DASHBOARD));
                dashboardModel.setId(String.valueOf(AppConstants.DASHBOARD));

                ReportViewModel chartModel = new ReportViewModel();
                chartModel.setSubType(AppConstants.CHART_VIEW);
                chartModel.setName(AppConstants.CHART_VIEW_STR);
                chartModel.setCount(CursorUtil.instance.getViewCount(workspaceId, AppConstants.CHART_VIEW));
                chartModel.setId(String.valueOf(AppConstants.CHART_VIEW));

                ReportViewModel pivotModel = new ReportViewModel();
                pivotModel.setSubType(AppConstants.PIVOT_VIEW);
                pivotModel.setName(AppConstants.PIVOT_VIEW_STR);
                pivotModel.setCount(CursorUtil.instance.getViewCount(workspaceId, AppConstants.PIVOT_VIEW));
                pivotModel.setId(String.valueOf(AppConstants.PIVOT_VIEW));

                ReportViewModel summaryModel = new ReportViewModel();
                summaryModel.setSubType(AppConstants.SUMMARY_VIEW);
                summaryModel.setName(AppConstants.SUMMARY_VIEW_STR);
                summaryModel.setCount(CursorUtil.instance.getViewCount(workspaceId, AppConstants.SUMMARY_VIEW));
                summaryModel.setId(String.valueOf(AppConstants.SUMMARY_VIEW));

                ReportViewModel tabularModel = new ReportViewModel();
                tabularModel.setSubType(AppConstants.TABULAR_VIEW);
                tabularModel.setName(AppConstants.TABULAR_VIEW_STR);
                tabularModel.setCount(CursorUtil.instance.getViewCount(workspaceId, AppConstants.TABULAR_VIEW));
                tabularModel.setId(String.valueOf(AppConstants.TABULAR_VIEW));

                ReportViewModel tableModel = new ReportViewModel();
                tableModel.setSubType(AppConstants.TABLE_VIEW);
                tableModel.setName(AppConstants.TABLE_VIEW_STR);
                tableModel.setCount(CursorUtil.instance.getViewCount(workspaceId, AppConstants.TABLE_VIEW));
                tableModel.setId(String.valueOf(AppConstants.TABLE_VIEW));

                ReportViewModel queryTableModel = new ReportViewModel();
                queryTableModel.setSubType(AppConstants.QUERY_TABLE);
                queryTableModel.setName(AppConstants.QUERY_TABLE_STR);
                queryTableModel.setCount(CursorUtil.instance.getViewCount(workspaceId, AppConstants.QUERY_TABLE));
                queryTableModel.setId(String.valueOf(AppConstants.QUERY_TABLE));

                viewTypeList.add(dashboardModel);
                viewTypeList.add(chartModel);
                viewTypeList.add(pivotModel);
                viewTypeList.add(summaryModel);
                viewTypeList.add(tabularModel);
                viewTypeList.add(tableModel);
                viewTypeList.add(queryTableModel);
                FavoriteLiveOtherFragment.ExplorerSyncTypes(viewTypeList);

                // Reads the workspace's views and maps each one to its related child views for the
                // related-views section.
                DataSource dataSource = ReportsRepository.getInstance(context);
                dataSource.getViewByDbId(workspaceId, new DataSource.GetViewsCallBack() {
                    @Override
                    public void onSuccess(List<ReportViewModel> result) {
                        LinkedHashMap<ReportViewModel, List<ReportViewModel>> workspaceRelatedViewData = new LinkedHashMap<>();
                        if (result != null && result.size() > 0) {
                            for (int j = 0; j < result.size(); j++) {
                                List<ReportViewModel> relateChildren = CursorUtil.instance.getRelateViewChildrenViewCursor(result.get(j).getId(), 0, true);
                                // A view whose child lookup returns null is skipped by the subtype
                                // switch, but it can still be added by the orphan check below.
                                if (relateChildren != null && relateChildren.size() >= 0) {
                                    // Only dashboards, query tables and table views are keyed
                                    // here; views of other subtypes are added only if they are
                                    // orphan views.
                                    switch (result.get(j).getSubType()) {
                                        case AppConstants.DASHBOARD:
                                            workspaceRelatedViewData.put(result.get(j), relateChildren);
                                            break;
                                        case AppConstants.QUERY_TABLE:
                                            workspaceRelatedViewData.put(result.get(j), relateChildren);
                                            break;
                                        case AppConstants.TABLE_VIEW:
                                            workspaceRelatedViewData.put(result.get(j), relateChildren);
                                            break;

                                    }
                                }
                                // An orphan view is added even if its child list is null. If it
                                // was already added by the switch, the same key is written again
                                // with the same list.
                                if (CursorUtil.instance.isOrphanView(result.get(j).getId())) {
                                    workspaceRelatedViewData.put(result.get(j), relateChildren);
                                }
                            }
                        }
                        FavoriteLiveOtherFragment.ExplorerSyncRelated(workspaceRelatedViewData);
                    }
                });
                // The second snackbar call comes right after getViewByDbId is invoked; it does not
                // wait for the related-views callback.
                FavoriteLiveOtherFragment.WSESyncSnackbar(2);
            }

            @Override
            public void onError(AppError error) {
                // On a failed refresh, none of the explorer hooks are called, and only the second
                // snackbar call is made.
                FavoriteLiveOtherFragment.WSESyncSnackbar(2);
            }
        });
    }
}
