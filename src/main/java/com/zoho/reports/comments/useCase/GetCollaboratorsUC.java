/*
 * Serves a view's collaborators in two steps. It first posts the locally stored collaborators from
 * CursorUtil with option false, then asks the data source for a fresh list. On success the stored
 * collaborators for the view are deleted, replaced by the fetched list, read back and posted again
 * with option true. Both reads pass the current user's ZUID to getCollaborators. A failed remote
 * call leaves the local store unchanged and posts nothing more.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.UserUtil;

import java.util.List;

public class GetCollaboratorsUC extends UseCase<GetCollaboratorsUC.RequestValues, GetCollaboratorsUC.ResponseValue> {

    private DataSource dataSource;
    public GetCollaboratorsUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The cached list is posted before the remote request is made, so the receiver gets a
        // first result without waiting for the network.
        getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getCollaborators(requestValues.commentsVM.getViewId(), UserUtil.instance.getUserZuId()), false));
        dataSource.getCollaborators(requestValues.commentsVM, new DataSource.CollabList() {
            @Override
            public void onSuccess(List<ContactViewModel> list) {
                // Deleting before inserting makes the stored set match the latest remote list
                // instead of merging it with older entries.
                CursorUtil.instance.deleteCollaboratorsForView(requestValues.commentsVM.getViewId());
                CursorUtil.instance.insertCollaborators(requestValues.commentsVM.getViewId(), list);
                // The list is read back from the store rather than posted directly, so this result
                // goes through the same query as the cached one, including the current user's
                // ZUID.
                getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getCollaborators(requestValues.commentsVM.getViewId(), UserUtil.instance.getUserZuId()), true));
            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        private final CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        List<ContactViewModel> collaborators;
        /**
         * false for the cached result posted first, true for the one posted after the remote
         * refresh.
         */
        boolean option;
        public ResponseValue(List<ContactViewModel> collaborators, boolean option) {
            this.collaborators = collaborators;
            this.option = option;
        }

        public List<ContactViewModel> postCollaborators() {
            return this.collaborators;
        }

        public boolean postOption() {
            return this.option;
        }
    }
}
