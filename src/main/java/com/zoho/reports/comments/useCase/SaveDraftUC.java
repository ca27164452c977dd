/*
 * Saves the comment being typed as a draft through CursorUtil, optionally blanking it first, and
 * signals completion with an empty response. The work is synchronous, so the callback fires before
 * executeUseCase returns.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.util.CursorUtil;

public class SaveDraftUC extends UseCase<SaveDraftUC.RequestValues, SaveDraftUC.ResponseValue> {

    private DataSource dataSource;

    public SaveDraftUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final SaveDraftUC.RequestValues requestValues) {
        // With toClear set, the text and the attachment name are set to "" before saving, so an
        // empty draft is stored. The caller's CommentsVM is changed as well.
        if (requestValues.toClear) {
            requestValues.commentsVM.setContent("");
            requestValues.commentsVM.setAttachmentFileName("");
        }
        CursorUtil.instance.insertDraftContent(requestValues.commentsVM);
        getUseCaseCallback().onSuccess(new SaveDraftUC.ResponseValue());
    }


    public static class RequestValues implements UseCase.RequestValues {
        boolean toClear = false;
        CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM, boolean toClear) {
            this.commentsVM = commentsVM;
            this.toClear = toClear;
        }

    }

    /**
     * Carries no data; the arrival of onSuccess is the only signal that the save finished.
     */
    public static class ResponseValue implements UseCase.ResponseValue {

    }

}
