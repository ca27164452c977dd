/*
 * Exports a snapshot to a file through the data source and returns that file with the request's
 * zuId. The type value, view id and database id are passed to the four-argument getSnapShot, which
 * reports through an ExportReportCallBack with a File instead of a Bitmap. Success wraps the file
 * in a ResponseValue, and an error is forwarded unchanged to the use case callback.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

import java.io.File;

public class GetSnapShotImageUC extends UseCase<GetSnapShotImageUC.RequestValues, GetSnapShotImageUC.ResponseValue> {

    public static final int DATABASE = 0;
    public static final int VIEW = 1;

    private DataSource dataSource;

    public GetSnapShotImageUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // This getSnapShot takes a leading type value and returns a File, unlike the two-argument
        // form that GetReportSnapShotUC and GetReportImageUC use for bitmaps.
        dataSource.getSnapShot(requestValues.type, requestValues.viewId, requestValues.dbId, new DataSource.ExportReportCallBack() {

            @Override
            public void onSuccess(File file) {

                // The second argument is the request's zuId, so postExportType returns that id and
                // nothing derived from the file.
                ResponseValue responseValue = new ResponseValue(file, requestValues.zuId);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(AppError appError) {

                getUseCaseCallback().onError(appError);

            }

        });
    }

    //========================================================================================================================================================
    //REQUEST VALUES
    //========================================================================================================================================================

    public static class RequestValues implements UseCase.RequestValues {

        int type;
        String viewId;
        String zuId;
        String dbId;

        /**
         * zuId is not sent to the data source; it is only copied into the response.
         */
        public RequestValues(int type, String viewId, String zuId, String dbId) {
            this.type = type;
            this.viewId = viewId;
            this.zuId = zuId;
            this.dbId = dbId;
        }
    }

    //========================================================================================================================================================
    //RESPONSE VALUES
    //========================================================================================================================================================

    public static class ResponseValue implements UseCase.ResponseValue {

        File exportFile;
        String exportType;

        /**
         * Both values are stored as given, and neither is checked for null.
         */
        public ResponseValue(File exportedFile, String name) {

            this.exportFile = exportedFile;
            this.exportType = name;
        }

        public File postExportedFile() {

            return exportFile;
        }

        public String postExportType() {
            return exportType;
        }
    }

}
