/*
 * Sends a like for a comment through the DataSource and, once the server answers, records the
 * liking user against that comment in local storage. The data source calls back asynchronously,
 * and the use-case result is posted only from inside that callback, as true on success and false
 * on error. A failure while parsing or storing is logged as non-fatal, and the result still reads
 * true.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LikeCommentUC extends UseCase<LikeCommentUC.RequestValues, LikeCommentUC.ResponseValue> {

    private DataSource dataSource;


    public LikeCommentUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final LikeCommentUC.RequestValues requestValues) {
        dataSource.likeComment(requestValues.commentsVM, new DataSource.StringCallBack(){
            @Override
            public void onSuccess(String responseObject) {
                try {
                    // optJSONObject returns null when "data" is missing or is not an object. The
                    // contact then keeps its unset fields but is still added and inserted below.
                    JSONObject dataObject = new JSONObject(responseObject).optJSONObject("data");
                    CommentsVM commentsVM = requestValues.commentsVM;
                    ContactViewModel  contactViewModel = new ContactViewModel();
                    if (dataObject != null) {
                        contactViewModel.setContactZuid(dataObject.optString("fromZuId"));
                        contactViewModel.setContactEmailAddress(dataObject.optString("emailId"));
                        contactViewModel.setContactFirstName(dataObject.optString("fromDisplayName"));
                    }
                    List<ContactViewModel> likeList = new ArrayList<>();
                    likeList.add(contactViewModel);
                    // insertLikes takes a list, so the single contact is wrapped in a one-element
                    // list and stored under the comment's view id and comment id.
                    CursorUtil.instance.insertLikes(commentsVM.getViewId(), commentsVM.getCommentsId(),likeList);
                }catch(Exception e){
                    // Any exception from parsing or inserting ends up here, and control falls
                    // through to the true result below.
                    JAnalyticsUtil.setNotFatalException(e);
                }
                getUseCaseCallback().onSuccess(new LikeCommentUC.ResponseValue(true));
            }
            @Override
            public void onError(AppError error) {
                // A failed request is also delivered through onSuccess, with false, so callers
                // tell the outcomes apart by postIsSuccessful.
                getUseCaseCallback().onSuccess(new LikeCommentUC.ResponseValue(false));
            }
        });
    }



    public static class RequestValues implements UseCase.RequestValues {
        CommentsVM commentsVM;

        public RequestValues(CommentsVM commentsVM) {
            this.commentsVM = commentsVM;
        }
    }

    public static class ResponseValue implements  UseCase.ResponseValue{
        boolean isSuccessful;

        public ResponseValue(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }

        public boolean postIsSuccessful() {
            return isSuccessful;
        }
    }
}
