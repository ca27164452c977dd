/*
 * Removes a collaborator on the server, passing both the contact and the comment model. Only after
 * the server succeeds is the matching local row deleted. The server's message is then returned in
 * ResponseValue.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.CursorUtil;

public class DeleteCollaboratorUC extends UseCase<DeleteCollaboratorUC.RequestValues, DeleteCollaboratorUC.ResponseValue>  {
    private DataSource dataSource;

    public DeleteCollaboratorUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(DeleteCollaboratorUC.RequestValues requestValues) {
        dataSource.deleteCollaborator(requestValues.collaborator, requestValues.commentsVM, new DataSource.StringCallBack() {
            @Override
            public void onSuccess(String message) {
                // The local row is matched by the contact's zuid together with the comment's view
                // id, so only that collaborator on that view is removed.
                CursorUtil.instance.deleteSingleCollaborator(requestValues.collaborator.getContactZuid(), requestValues.commentsVM.getViewId());
                getUseCaseCallback().onSuccess(new ResponseValue(message));
            }

            // On failure the local row is kept and the error is passed to the caller.
            @Override
            public void onError(AppError appError) {
                getUseCaseCallback().onError(appError);
            }
        });

    }


    public static class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds the message the server returned on success; getResponse exposes it to the caller.
         */
        String text;

        public ResponseValue(String message) {
            this.text = message;
        }

        public String getResponse(){
            return text;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        private final ContactViewModel collaborator;
        private final CommentsVM commentsVM;

        public RequestValues(ContactViewModel collaborator, CommentsVM commentsVM) {
            this.collaborator = collaborator;
            this.commentsVM = commentsVM;
        }
    }
}
