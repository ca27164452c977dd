/*
 * Tells the server, through the DataSource, that a comment should be marked read, and reports the
 * outcome as a boolean through the use-case callback. The answer is posted from inside the data
 * source's asynchronous callback. Nothing is written to local storage here, and the response body
 * is not examined.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;

public class UpdateCommentsReadUC extends UseCase<UpdateCommentsReadUC.RequestValues, UpdateCommentsReadUC.ResponseValue> {

    private final DataSource dataSource;

    public UpdateCommentsReadUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final UpdateCommentsReadUC.RequestValues requestValues) {
        dataSource.updateCommentsRead(requestValues.commentsVM, new DataSource.StringCallBack(){
            @Override
            public void onSuccess(String response) {
                // Any success reply counts, whatever its content.
                getUseCaseCallback().onSuccess(new UpdateCommentsReadUC.ResponseValue(true));
            }

            @Override
            public void onError(AppError appError) {
                // Failures are delivered through onSuccess with false, so callers must check
                // postIsRead to tell the outcomes apart.
                getUseCaseCallback().onSuccess(new UpdateCommentsReadUC.ResponseValue(false));
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        boolean option;

        public ResponseValue(boolean option) {
            this.option = option;
        }

        /**
         * True only when the data source reported success for the read update.
         */
        public boolean postIsRead() {
            return option;
        }
    }
}
