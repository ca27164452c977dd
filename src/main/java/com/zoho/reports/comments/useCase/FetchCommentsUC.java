/*
 * Supplies a view's comments from the local store, the data source, or both, as chosen by the
 * request's DataAccessRequisite. Local reads through CursorUtil post a first batch of the
 * requested type, then the full list with toAdd true when more than 15 are stored. A remote fetch
 * inserts the returned comments into the local store, reads them back for the type and posts them
 * marked REMOTE. In local-and-remote mode the local steps run first and the fetch follows, so a
 * receiver can get up to three success callbacks, the last one marked REMOTE.
 */
package com.zoho.reports.comments.useCase;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.List;

public class FetchCommentsUC extends UseCase<FetchCommentsUC.RequestValues, FetchCommentsUC.ResponseValue> {

    private final DataSource dataSource;

    public FetchCommentsUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The modes are tested in order local, remote, local-and-remote; if none holds, no
        // callback is made.
        if (requestValues.dataAccessRequisite.isLocalAccess()) {
                getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type,0,15),requestValues.dataAccessRequisite,0,false));
                // With 20 stored comments the receiver gets the first 15 with toAdd false, then
                // all 20 with toAdd true; with exactly 15 only the first callback fires, since the
                // test is strictly greater.
                if (CursorUtil.instance.getCommentsCount(requestValues.viewId, requestValues.type) > 15) {
                    getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type),requestValues.dataAccessRequisite,0,true));
                }
        } else if(requestValues.dataAccessRequisite.isRemote()) {
            fetchComments(requestValues);
        }else if(requestValues.dataAccessRequisite.isLocalAndRemote()){
            // Cached comments are posted before the network request is issued and keep the
            // request's own requisite, while the later remote result carries REMOTE, which lets a
            // receiver tell the two apart.
            getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type,0,15),requestValues.dataAccessRequisite,0,false));
            if (CursorUtil.instance.getCommentsCount(requestValues.viewId, requestValues.type) > 15) {
                getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type),requestValues.dataAccessRequisite,0,true));
            }
            fetchComments(requestValues);
        }
    }

    private void fetchComments(RequestValues requestValues) {
        dataSource.fetchComments(requestValues.viewId, requestValues.workspaceId, new DataSource.CommentsCallBack() {
            @Override
            public void onSuccess(List<CommentsVM> list) {
                // Inserting before reading means the posted list is the stored set for the type
                // after this refresh, not the raw response.
                CursorUtil.instance.insertComments(requestValues.viewId, list);
                getUseCaseCallback().onSuccess(new ResponseValue(CursorUtil.instance.getComments(requestValues.viewId, requestValues.type),new DataAccessRequisite(DataAccessRequisite.REMOTE),0,false));
            }

            @Override
            public void onError(AppError appError) {
                // The data source's AppError is not forwarded; receivers always see code 0 and an
                // empty message.
                getUseCaseCallback().onError(new AppError(0, ""));
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        String viewId;
        String workspaceId;
        int type;
        DataAccessRequisite dataAccessRequisite;

        public RequestValues(DataAccessRequisite dataAccessRequisite, String viewId, String workspaceId, int type) {
            this.viewId = viewId;
            this.workspaceId = workspaceId;
            this.type = type;
            this.dataAccessRequisite = dataAccessRequisite;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        List<CommentsVM> commentsList;
        DataAccessRequisite dataAccessRequisite;
        /**
         * Every ResponseValue built in this class passes 0 here, whatever type the request asked
         * for.
         */
        int type;
        /**
         * false for the first local batch and for remote results, true only for the full local
         * list posted when more than 15 are stored.
         */
        boolean toAdd;

        public ResponseValue(List<CommentsVM> commentsList, DataAccessRequisite dataAccessRequisite, int type, boolean toAdd) {
            this.commentsList = commentsList;
            this.dataAccessRequisite = dataAccessRequisite;
            this.type = type;
            this.toAdd = toAdd;
        }

        public boolean postToAdd() { return this.toAdd; }

        public List<CommentsVM> postComments() {
            return this.commentsList;
        }

        public DataAccessRequisite postRequisite() {
            return this.dataAccessRequisite;
        }
    }
}
