/*
 * Fetches the photo for one zuId as a file from the data source and hands it to the use case
 * callback. On success the file is wrapped with an empty string in the export type slot. On
 * failure the data source's AppError is not passed on; a new AppError built from fixed values is
 * reported instead, so every failure looks the same to the caller.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

import java.io.File;

public class GetUserImageUC extends UseCase<GetUserImageUC.RequestValues, GetUserImageUC.ResponseValue> {

    public static final int DATABASE = 0;
    public static final int VIEW = 1;

    private DataSource dataSource;

    public GetUserImageUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        dataSource.getUserPhoto(requestValues.zuId, new DataSource.ExportReportCallBack() {

            @Override
            public void onSuccess(File file) {

                // postExportType on this response returns an empty string.
                ResponseValue responseValue = new ResponseValue(file, "");
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(AppError appError) {

                // The incoming appError is discarded, so its details never reach the caller.
                getUseCaseCallback().onError(new AppError(1, ""));

            }
        });
    }

    //========================================================================================================================================================
    //REQUEST VALUES
    //========================================================================================================================================================

    public static class RequestValues implements UseCase.RequestValues {

        /**
         * The only input; it is passed straight to getUserPhoto.
         */
        String zuId;

        public RequestValues(String zuId) {
            this.zuId = zuId;
        }
    }

    //========================================================================================================================================================
    //RESPONSE VALUES
    //========================================================================================================================================================

    public static class ResponseValue implements UseCase.ResponseValue {

        File exportFile;
        String exportType;

        /**
         * Same layout as the snapshot export response, so callers read the photo through
         * postExportedFile.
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
