/*
 * Turns web view screen events into use cases that run on a UseCaseHandler over the shared
 * DataSource, and reports results to the View. Each method builds a fresh use case and request,
 * then hands them to the handler. Only exports and scroll gestures pass callbacks that reach the
 * View. Clearing exported files, preview capture and the workspace refresh run with no callback or
 * with empty ones.
 */
package com.zoho.reports.phone.reportsWebView;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.usecases.CapturePreviewImageAndSave;
import com.zoho.reports.phone.domain.usecases.DeleteExportedFilesUC;
import com.zoho.reports.phone.domain.usecases.MotionEventUC;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;
import com.zoho.reports.phone.usecases.ExportReportUC;

public class WebViewPresenter implements WebViewContractor.Presenter {
    /**
     * The injected handler runs the use cases of every method except fetchDbViews.
     */
    private UseCaseHandler useCaseHandler;
    private DataSource dataSource;
    private WebViewContractor.View view;

    public WebViewPresenter(UseCaseHandler useCaseHandler, DataSource dataSource, WebViewContractor.View view) {
        this.useCaseHandler = useCaseHandler;
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void onStart() {
        // Clears earlier exported files when the screen starts. Both the request and the callback
        // are null, so any result or error is dropped.
        DeleteExportedFilesUC deleteExportedFilesUC = new DeleteExportedFilesUC(dataSource);
        useCaseHandler.execute(deleteExportedFilesUC, null, null);
    }

    @Override
    public void fetchDbViews(String wsId) {
        // Asks WorkspaceRefresh to load the workspace's data from the remote source. It runs on
        // the UseCaseHandler singleton rather than the injected handler, and both callbacks are
        // empty, so nothing reaches the View.
        WorkspaceRefresh.RequestValues reqValues = new WorkspaceRefresh.RequestValues(wsId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
        WorkspaceRefresh usecase = new WorkspaceRefresh(dataSource);
        UseCaseHandler.getInstance().execute(usecase, reqValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
            @Override
            public void onSuccess(WorkspaceRefresh.ResponseValue response) {
            }

            @Override
            public void onError(AppError appError) {
            }
        });
    }

    @Override
    public void onExportClick(String viewId, String viewName, String exportType, String fileName, String body, int viewSubType) {
        ExportReportUC.RequestValues requestValues = new ExportReportUC.RequestValues(viewId, viewName, exportType, fileName, body, viewSubType);
        ExportReportUC exportReportUC = new ExportReportUC(dataSource);
        useCaseHandler.execute(exportReportUC, requestValues, new UseCase.UseCaseCallback<ExportReportUC.ResponseValue>() {
            @Override
            public void onSuccess(ExportReportUC.ResponseValue response) {
                response.postExportedFile();
                response.postExportType();
                // On success, the exported file and its type from the response are handed to
                // showExportedReport.
                view.showExportedReport(response.postExportedFile(), response.postExportType());

            }

            @Override
            public void onError(AppError e) {
                // A null error or a null message still reaches the View, as an empty string, so
                // the View hears about every failed export.
                if (e != null && e.getErrorMessage() != null)
                    view.showErrorMessage(e.getErrorMessage());
                else view.showErrorMessage("");
            }
        });
    }

    @Override
    public void capturePreview(WebView webView, String viewId) {
        CapturePreviewImageAndSave captureImgUC = new CapturePreviewImageAndSave();
        // Saves a snapshot of the web view for viewId. No callback is passed, so a failure is not
        // reported.
        CapturePreviewImageAndSave.RequestValues reqVal = new CapturePreviewImageAndSave.RequestValues(webView, viewId);
        useCaseHandler.execute(captureImgUC, reqVal, null);
    }

    @Override
    public void loadWebView(String url) {
    }

    @Override
    public void askZiaIcon(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        MotionEventUC usecase = new MotionEventUC();
        // The scroll's two events and distances decide the Ask Zia button state. An error leaves
        // the button as it was.
        MotionEventUC.RequestValues reqValue = new MotionEventUC.RequestValues(e1, e2, distanceX, distanceY);
        useCaseHandler.execute(usecase, reqValue, new UseCase.UseCaseCallback<MotionEventUC.ResponseValue>() {
            @Override
            public void onSuccess(MotionEventUC.ResponseValue response) {
                // The boolean computed by the use case goes straight to the View's askZiaButton.
                view.askZiaButton(response.showAskZiaButton());
            }

            @Override
            public void onError(AppError appError) {
            }
        });
    }
}
