/*
 * Exports a report view to a file in a requested format and returns the file together with that
 * format. executeUseCase passes the view id, export type, view name, request body and view subtype
 * to the data source. On success it pairs the returned File with the export type. Errors pass
 * through unchanged.
 */
package com.zoho.reports.phone.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

import java.io.File;

public class ExportReportUC extends UseCase<ExportReportUC.RequestValues,ExportReportUC.ResponseValue> {

    private DataSource dataSource;

    public ExportReportUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.exportReport(requestValues.viewId, requestValues.exportType, requestValues.viewName, requestValues.body, requestValues.viewSubType, new DataSource.ExportReportCallBack() {
            @Override
            public void onSuccess(File file) {
                // The export type comes from the captured request rather than from the data
                // source, so the caller gets back the value it asked for.
                ResponseValue responseValue = new ResponseValue(file,requestValues.exportType);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(AppError e) {
                getUseCaseCallback().onError(e);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues{
        /**
         * body starts as an empty string, but the constructor always overwrites it, so a null
         * argument stays null.
         */
        String viewId, exportType, viewName, body="";
        int viewSubType;

        public RequestValues(String viewId, String viewName, String exportType, String viewTitle, String body, int viewSubType) {
            this.viewId = viewId;
            this.exportType = exportType;
            this.viewName = viewTitle;
            this.body = body;
            this.viewSubType = viewSubType;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue{
        File exportFile;
        String exportType;

        public ResponseValue(File exportedFile, String exportType) {
            this.exportFile = exportedFile;
            this.exportType = exportType;
        }

        public File postExportedFile(){
            return exportFile;
        }

        public String postExportType(){
            return exportType;
        }
    }
}
