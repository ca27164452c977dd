/*
 * Sets a view's favourite status, first on the server when a network is available and then in
 * local storage. Whether the server call succeeds or fails, the local update still runs, and its
 * outcome decides the result. When there is no network, neither update runs and the caller gets
 * AppError 50 at once. Every error path uses that same code with an empty message.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppUtil;

public class UpdateFavStatusUC extends UseCase<UpdateFavStatusUC.RequestValues, UpdateFavStatusUC.ResponseValue> {

    private DataSource dataSource;

    public UpdateFavStatusUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        if(AppUtil.isConnectedToNetwork()) {
            // databaseId is sent only to the network update; the local update below takes just the
            // view id, status and object type.
            dataSource.updateFavStatusNetwork(requestValues.viewId,requestValues.databaseId, requestValues.favStatus,requestValues.objectType, new DataSource.UpdateFavStatus() {
                @Override
                public void onSuccess(boolean option) {
                    // After a server success the change is also stored locally, and the local
                    // call's boolean becomes the response.
                    dataSource.updateFavStatus(requestValues.viewId,  requestValues.favStatus,requestValues.objectType, new DataSource.UpdateFavStatus() {
                        @Override
                        public void onSuccess(boolean option) {
                            UpdateFavStatusUC.ResponseValue responseValue = new UpdateFavStatusUC.ResponseValue(option);
                            getUseCaseCallback().onSuccess(responseValue);
                        }

                        @Override
                        public void onError() {
                            getUseCaseCallback().onError(new AppError(50,""));
                        }
                    });
                }

                @Override
                public void onError() {
                    // A server failure does not stop the local update, so the local status can
                    // differ from the server's until a later sync.
                    dataSource.updateFavStatus(requestValues.viewId, requestValues.favStatus,requestValues.objectType, new DataSource.UpdateFavStatus() {
                        @Override
                        public void onSuccess(boolean option) {
                            UpdateFavStatusUC.ResponseValue responseValue = new UpdateFavStatusUC.ResponseValue(option);
                            getUseCaseCallback().onSuccess(responseValue);
                        }

                        @Override
                        public void onError() {
                            getUseCaseCallback().onError(new AppError(50,""));
                        }
                    });
                }
            });
        }
        else {
            getUseCaseCallback().onError(new AppError(50,""));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private String viewId;
        private String databaseId;
        private String objectType;
        /**
         * favStatus is passed to both updates as given; its values are defined by the data source.
         */
        private int favStatus;

        public RequestValues(String viewId,String databaseId,int favStatus,String objectType) {
            this.favStatus = favStatus;
            this.viewId = viewId;
            this.databaseId = databaseId;
            this.objectType = objectType;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Carries the boolean returned by the local update; no getter exposes it.
         */
        private boolean option;

        ResponseValue(boolean option) {
            this.option = option;
        }
    }
}
