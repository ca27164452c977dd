/*
 * Decides whether a comment was written by the logged-in user by comparing the user's id with the
 * comment's author id, and returns the answer through the use-case callback. Callers read it with
 * isOwned.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.utils.UserUtil;

public class SetOwnedUC extends UseCase<SetOwnedUC.RequestValues, SetOwnedUC.ResponseValue> {

    private DataSource dataSource;

    public SetOwnedUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final SetOwnedUC.RequestValues requestValues) {
        // equals is called on the current user's id, so a null author id on the comment gives
        // false rather than an exception. The user id itself must not be null.
        getUseCaseCallback().onSuccess(new SetOwnedUC.ResponseValue(UserUtil.instance.getUserZuId().equals(requestValues.commentsVM.getFromZuId())));
    }

    public static class RequestValues implements UseCase.RequestValues {
        private final CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        boolean option;

        public ResponseValue(boolean option) {
            this.option = option;
        }

        public boolean isOwned() {
            return option;
        }
    }
}
