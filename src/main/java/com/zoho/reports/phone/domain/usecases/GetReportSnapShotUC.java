/*
 * Fetches a view's snapshot bitmap from the data source with no check of a disk cache, and
 * forwards either the bitmap or the AppError to the use case callback. RequestValues carries the
 * view id and the database id, which go to getSnapShot in that order.
 */
package com.zoho.reports.phone.domain.usecases;

import android.graphics.Bitmap;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class GetReportSnapShotUC extends UseCase<GetReportSnapShotUC.RequestValues, GetReportSnapShotUC.ResponseValue> {

    public static final int DATABASE = 0;
    public static final int VIEW = 1;

    private DataSource dataSource;

    public GetReportSnapShotUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {


        // The second argument is a database id here, while GetReportImageUC passes a workspace id
        // in the same position of the same callback-based call.
        dataSource.getSnapShot(requestValues.viewId, requestValues.dbId, new DataSource.ImageCallBack() {

                @Override
                public void success(Bitmap bitmap) {
                    ResponseValue responseValue = new ResponseValue(bitmap);
                    getUseCaseCallback().onSuccess(responseValue);
                }

                @Override
                public void error(AppError appError) {
                    // The error is passed on unchanged; nothing is retried.
                    getUseCaseCallback().onError(appError);
                }
            });
    }

    //========================================================================================================================================================
    //REQUEST VALUES
    //========================================================================================================================================================

    public static class RequestValues implements UseCase.RequestValues {

        String viewId;
        String dbId;

        public RequestValues(String viewId, String dbId) {

            this.viewId = viewId;
            this.dbId = dbId;
        }

    }

    //========================================================================================================================================================
    //RESPONSE VALUES
    //========================================================================================================================================================

    public static class ResponseValue implements UseCase.ResponseValue {

        /**
         * The class defines no accessor, so this bitmap can only be read through the
         * package-private field.
         */
        Bitmap bitmap;

        public ResponseValue(Bitmap bitmap) {

            this.bitmap = bitmap;
        }
    }

}
