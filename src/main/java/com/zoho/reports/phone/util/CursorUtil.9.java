package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.utils.UserUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper around the app's content provider for comments, likes, collaborators, drafts and view
 * lookups. Lookups that find nothing return empty strings, empty lists or blank models rather than
 * null.
 */
public class CursorUtil {

    /**
     * Read when the object is constructed, so AppGlobal.appGlobalInstance must already be set
     * before a CursorUtil is created.
     */
    private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();

    /**
     * Fills commentVM with the direct replies to replyToId. The child list is set only when at
     * least one reply row exists; with no replies, commentVM keeps whatever child list it already
     * had, which may be null.
     */
    public CommentsVM getChildComments(CommentsVM commentVM, String replyToId){
        List<CommentsVM> childComments = new ArrayList<>();
        Cursor cursor = mResolver.query( ZReportsContentProvider.COMMENTS_URI, null, "replyToCmt=? ", new String[]{replyToId},null);
        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                CommentsVM childComment = new CommentsVM();
                childComment.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
                childComment.setCommentsId(cursor.getString(cursor.getColumnIndex("commentsId")));
                childComment.setFromZuId(cursor.getString(cursor.getColumnIndex("fromZuId")));
                childComment.setReplyToCommentId(cursor.getString(cursor.getColumnIndex("replyToCmt")));
                childComment.setFromDisplayName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
                childComment.setContent(cursor.getString(cursor.getColumnIndex("content")));
                childComment.setTime(cursor.getString(cursor.getColumnIndex("time")));
                // A reply is marked active only while its author is still listed as a collaborator
                // on the same view.
                childComment.setCommentsActive(checkIfParticipantIsPresent(childComment.getViewId(), childComment.getFromZuId()));
                // Only the exact value 1 counts as shared; any other stored value reads as not
                // shared.
                if(cursor.getInt(cursor.getColumnIndex("isReportShared"))==1){
                    childComment.setReportShared(true);
                }else {
                    childComment.setReportShared(false);
                }
                if(cursor.getInt(cursor.getColumnIndex("haveAttachment"))==1){
                    childComment.setHaveAttachment(true);
                }else{
                    childComment.setHaveAttachment(false);
                }
                childComment.setZaId(cursor.getString(cursor.getColumnIndex("zaId")));
                childComment.setLikes(getCommentLikes(childComment.getCommentsId()));
                if(childComment.getLikes() != null && childComment.getLikes().size() >0){
                    for(int l=0;l<childComment.getLikes().size();l++){
                        // Only sets the flag to true and never back to false. A fresh CommentsVM
                        // keeps its default when the current user is not among the likers.
                        if(UserUtil.instance.getUserZuId().equals(((ContactViewModel) childComment.getLikes().get(l)).getContactZuid())){
                            childComment.setOwnLiked(true);
                        }
                    }

                }
                // Liked means someone liked it, not necessarily the current user; that is tracked
                // separately by setOwnLiked.
                if(childComment.getLikes() != null && childComment.getLikes().size()>0){
                    childComment.setLiked(true);
                }else{
                    childComment.setLiked(false);
                }
                // Advancing before add is harmless because childComment is already fully built
                // from the current row.
                cursor.moveToNext();
                childComments.add(childComment);

            }

            commentVM.setChildComments(childComments);
        }
        AppUtil.closeCuror(cursor);
        return commentVM;
    }

    /**delete comments based on viewid **/
    public void deleteComments(String viewid){
        delete(ZReportsContentProvider.COMMENTS_URI, "viewId=? ", new String[]{viewid});
    }

    /**delete comment likes based on viewid **/
    public void deleteCommentLikesForView(String viewid){
        delete(ZReportsContentProvider.COMMENTS_LIKE_URI, "viewId=? ", new String[]{viewid});
    }

    /**delete participants(collabortors) based on viewid **/
    public void deleteCollaboratorsForView(String viewid){
        delete(ZReportsContentProvider.COLLABORATORS_URI, "viewId=? ", new String[]{viewid});
    }

    /** insert likes**/
    public void insertLikes(String viewId,String commentsId, List<ContactViewModel> likes){
        Uri uri =  ZReportsContentProvider.COMMENTS_LIKE_URI;
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<likes.size();i++) {
            ContactViewModel model = likes.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("viewId",viewId);
            builder.withValue("commentsId",commentsId);
            builder.withValue("fromZuId", model.getContactZuid());
            builder.withValue("emailId", model.getContactEmailAddress());
            builder.withValue("fromDisplayName", model.getContactFirstName());
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
    }

    /**returns comment likes of particular comment**/
    public List<ContactViewModel> getCommentLikes(String commentsId){
        List<ContactViewModel> likes = new ArrayList<>();
        Cursor cursor = mResolver.query( ZReportsContentProvider.COMMENTS_LIKE_URI, null, "commentsId=? ", new String[]{commentsId},null);

        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                ContactViewModel model = new ContactViewModel();
                model.setContactZuid(cursor.getString(cursor.getColumnIndex("fromZuId")));
                model.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailId")));
                model.setContactFirstName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
                if(model.getContactZuid().equals(UserUtil.instance.getUserZuId())){
                    likes.add(0,model);
                }else{
                    likes.add(model);
                }
                cursor.moveToNext();
            }
        }
        return likes;
    }

    /** insert Collaborators**/
    public void insertCollaborators(String viewId,List<ContactViewModel> participants){
        Uri uri =  ZReportsContentProvider.COLLABORATORS_URI;
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<participants.size();i++) {
            ContactViewModel model = participants.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("viewId",viewId);
            builder.withValue("fromZuId", model.getContactZuid());
            builder.withValue("fromDisplayName", model.getContactFirstName());
            builder.withValue("emailId", model.getContactEmailAddress());
            builder.withValue("zaId", model.getZaId());
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
    }

    /**returns display name of parent comment **/
    public String getReplyToDisplayName(String parentCommentId){
        // Only the first matching row is read. "" is returned when the parent comment is not
        // stored locally.
        Cursor cursor = mResolver.query(ZReportsContentProvider.COMMENTS_URI, null, "commentsId=? ", new String[]{parentCommentId},null);
        String replyToDisplayName = "";
        if(cursor != null && cursor.moveToFirst()){
            replyToDisplayName = cursor.getString(cursor.getColumnIndex("fromDisplayName"));
        }
        AppUtil.closeCuror(cursor);
        return replyToDisplayName;
    }

    /**
     * Takes discussionId from the first comment stored for the view, so it reads "" until at least
     * one comment for that view is stored.
     */
    public String getDiscussionId(String viewId){
        Cursor cursor = mResolver.query(ZReportsContentProvider.COMMENTS_URI, new String[]{"discussionId"}, "viewId=?", new String[]{viewId},null);
        String discussionId = "";
        if(cursor != null && cursor.moveToFirst()){
            discussionId = cursor.getString(cursor.getColumnIndex("discussionId"));
        }
        AppUtil.closeCuror(cursor);
        return discussionId;
    }

    /**
     * Never returns null. When no collaborator row matches, an empty ContactViewModel comes back.
     * When the id appears on several views, the row whose name sorts first is used.
     */
    public ContactViewModel getCollaborator(String currentZUID){
        ContactViewModel participant = new ContactViewModel();
        Cursor cursor = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "fromZuId=?", new String[]{currentZUID}, "fromDisplayName COLLATE NOCASE ASC ");

        if(cursor != null && cursor.moveToFirst()){
            participant.setContactFirstName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
            participant.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailId")));
            participant.setContactZuid(cursor.getString(cursor.getColumnIndex("fromZuId")));
        }
        return participant;
    }
    /**returns participant(Collaborators) of particular view**/
    public List<ContactViewModel> getCollaborators(String viewId){
        List<ContactViewModel> participants = new ArrayList<>();
        ContactViewModel participantCurrentUser = new ContactViewModel();
        Cursor cursor = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=?", new String[]{viewId}, null);

        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                ContactViewModel participant = new ContactViewModel();
                participant.setContactZuid(cursor.getString(cursor.getColumnIndex("fromZuId")));
                participant.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailId")));
                participant.setContactFirstName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
                participants.add(participant);

                cursor.moveToNext();
            }
        }
        return participants;
    }

    /**
     * The current user's entry, if present, always comes first. Everyone else follows, sorted by
     * display name without regard to case.
     */
    public List<ContactViewModel> getCollaborators(String viewId,String currentZUID){
        List<ContactViewModel> participants = new ArrayList<>();
        Cursor participant = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=? AND fromZuId !=?", new String[]{viewId,currentZUID}, "fromDisplayName COLLATE NOCASE ASC");
        Cursor currentParticipant = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=? AND fromZuId =?", new String[]{viewId,currentZUID}, null);

        if(currentParticipant != null && currentParticipant.moveToFirst()){
            ContactViewModel participantCurrentUser = new ContactViewModel();
            participantCurrentUser.setContactZuid(currentParticipant.getString(currentParticipant.getColumnIndex("fromZuId")));
            participantCurrentUser.setContactEmailAddress(currentParticipant.getString(currentParticipant.getColumnIndex("emailId")));
            participantCurrentUser.setContactFirstName(currentParticipant.getString(currentParticipant.getColumnIndex("fromDisplayName")));
            participants.add(participantCurrentUser);
        }

        if(participant != null && participant.moveToFirst()){
            for(int i=0;i<participant.getCount();i++){
                ContactViewModel participantObj = new ContactViewModel();
                participantObj.setContactZuid(participant.getString(participant.getColumnIndex("fromZuId")));
                participantObj.setContactEmailAddress(participant.getString(participant.getColumnIndex("emailId")));
                participantObj.setContactFirstName(participant.getString(participant.getColumnIndex("fromDisplayName")));
                participants.add(participantObj);
                participant.moveToNext();
            }
        }
        return participants;
    }

    /**updates comment count in views table**/
    public void updateCommentsCount(List<ReportViewModel> views) {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<views.size();i++) {
            ReportViewModel model = views.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
            builder.withValue("commentsCount", model.getCommentCount());
            builder.withValue("hasUnreadComment", model.isHasUnReadCount());
            builder.withSelection("tableID = ?", new String[]{String.valueOf(model.getId())});
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
        // Runs as a second, separate batch after the views batch, so the two tables are not
        // changed in one step.
        updateCommentsCountDash(views);
    }

    /**updates comment count in dashboard table**/
    private void updateCommentsCountDash(List<ReportViewModel> views) {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<views.size();i++) {
            ReportViewModel model = views.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.DASHBOARD_URI);
            builder.withValue("commentsCount", model.getCommentCount());
            builder.withValue("hasUnreadComment", model.isHasUnReadCount());
            builder.withSelection("viewId = ?", new String[]{String.valueOf(model.getId())});
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
    }

    /**delete single comment based on comment id**/
    public void deleteSingleComment(String commentsid){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_URI);
        builder.withSelection("commentsId = ?", new String[]{commentsid});
        list.add(builder.build());
        applyBatch(mResolver, list);
        // The parent row is already gone at this point, but replies are separate rows matched by
        // replyToCmt, so they can still be found and removed after it.
        deleteCommentLike(commentsid);
        CommentsVM commentsVM = new CommentsVM();
        // getChildComments writes into commentsVM and returns it, so the result can be read from
        // commentsVM directly.
        getChildComments(commentsVM, commentsid);
        if(commentsVM.getChildComments()!=null){
            for(int i=0;i<commentsVM.getChildComments().size();i++){
                // Only direct replies of the removed comment are visited; replies to those replies
                // are not looked up here.
                CommentsVM childComment = (CommentsVM) commentsVM.getChildComments().get(i);
                deleteCommentById(childComment.getCommentsId());
                deleteCommentLike(childComment.getCommentsId());
            }
        }

    }

    /**
     * Removes only the comment row itself. Likes and replies stay, unlike deleteSingleComment.
     */
    public void deleteCommentById(String commentsid){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_URI);
        builder.withSelection("commentsId = ?", new String[]{commentsid});
        list.add(builder.build());
        applyBatch(mResolver, list);
    }


    /**
     * Presence means at least one collaborator row exists for this exact view and user pair.
     */
    private boolean checkIfParticipantIsPresent(String viewId,String zuid){
        Cursor participant = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=? AND fromZuId =?", new String[]{viewId,zuid}, null);
        if(participant != null && participant.moveToFirst()){
            return true;
        }
        return false;
    }

    /**delete comment like based on comment id**/
    public void deleteCommentLike(String commentsid){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_LIKE_URI);
        builder.withSelection("commentsId = ?", new String[]{commentsid});
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    /**insert comment like**/
    public void insertCommentLike(CommentsVM commentsVM){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZReportsContentProvider.COMMENTS_LIKE_URI);
        builder.withValue("viewId",commentsVM.getViewId());
        builder.withValue("commentsId",commentsVM.getCommentsId());
        builder.withValue("fromZuId",commentsVM.getFromZuId());
        builder.withValue("emailId",commentsVM.getFromEmailId());
        builder.withValue("fromDisplayName",commentsVM.getFromDisplayName());
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    /**
     * Always inserts a new row and never replaces an earlier draft for the view. The attachment
     * column is left out when there is no file name, so it keeps the table's default.
     */
    public void insertDraftContent(CommentsVM commentsVM){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZReportsContentProvider.DRAFT_URI);
        builder.withValue("viewId",commentsVM.getViewId());
        builder.withValue("draftContent",commentsVM.getContent());
        if( !TextUtils.isEmpty(commentsVM.getAttachmentFileName()) ){
            builder.withValue("draftAttachment",commentsVM.getAttachmentFileName());
        }
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    /**
     * An empty or null viewId returns a blank CommentsVM without querying. Otherwise the first
     * matching draft row is used.
     */
    public CommentsVM getDraftContent(String viewId){
        CommentsVM commentsVM= new CommentsVM();
        if(!TextUtils.isEmpty(viewId)) {
            Cursor cursor = mResolver.query(ZReportsContentProvider.DRAFT_URI, null, "viewId =? ", new String[]{viewId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                commentsVM.setContent(cursor.getString(cursor.getColumnIndex("draftContent")));
                commentsVM.setAttachmentFileName( cursor.getString(cursor.getColumnIndex("draftAttachment")) );
            }
            AppUtil.closeCuror(cursor);
        }
        return commentsVM;
    }

    /**
     * Removes only the row for this user on this view; the user's rows on other views stay.
     */
    public void deleteSingleCollaborator(String fromZuId,String viewId){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COLLABORATORS_URI);
        builder.withSelection("viewId =? AND fromZuId=?", new String[]{viewId,fromZuId});
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    /**
     * Returns one model per distinct tableSubtype in the workspace. The ascending sort keeps them
     * in subtype order. For example, rows with subtypes 0, 0, 2, 6 give three models: 0, 2 and 6.
     */
    public List<ReportViewModel> getViewType(String dbId){
        List<ReportViewModel> views = new ArrayList<>();
        List<Integer> iconTypes = new ArrayList<>();
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID=?", new String[]{dbId},"tableSubtype ASC");

        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                if(!iconTypes.contains(cursor.getInt(cursor.getColumnIndex("tableSubtype")))){
                    iconTypes.add(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
                    ReportViewModel viewModel = new ReportViewModel();
                    // The id is the subtype as text, not a table id, so these models cannot be
                    // used to look up a real view.
                    viewModel.setId(cursor.getString(cursor.getColumnIndex("tableSubtype")));
                    viewModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
                    viewModel.setIsFav(1);
                    views.add(viewModel);
                }
                cursor.moveToNext();
            }
        }
        return views;
    }

    /**
     * Looks in the views table first, then falls back to the dashboard table. An empty or null
     * tableId, or no match in either table, gives "".
     */
    public String getWorkspaceId(String tableId){
        String workspaceId = "";
        if( !TextUtils.isEmpty(tableId) ) {
            Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{tableId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                workspaceId = cursor.getString(cursor.getColumnIndex("dbID"));
            } else {
                cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "dbID =? ", new String[]{tableId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    workspaceId = cursor.getString(cursor.getColumnIndex("dbID"));
                }
            }
            AppUtil.closeCuror(cursor);
        }
        return workspaceId;
    }

    /**
     * Views are matched by tableID, dashboards by viewId; "" is returned when neither table has
     * the id.
     */
    public String getViewName(String tableId){
        String viewName = "";
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{tableId},null);
        if(cursor != null && cursor.moveToFirst()){
            viewName = cursor.getString(cursor.getColumnIndex("tableName"));
        }else{
            Cursor dashCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{tableId},null);
            if(dashCursor != null && dashCursor.moveToFirst()){
                viewName = dashCursor.getString(dashCursor.getColumnIndex("viewName"));
            }
            AppUtil.closeCuror(dashCursor);
        }
        AppUtil.closeCuror(cursor);
        return viewName;
    }

    /**
     * True only when at least one workspace row exists and at least one dashboard or view row
     * exists. The check is over all workspaces, not per workspace.
     */
    public boolean isNotEmptyWorkspaceAvailable(){
        Cursor db = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, null, null, null);
        Cursor dash = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, null, null, null);
        Cursor view = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, null, null, null);
        if(db != null && db.moveToFirst()){
            if((dash != null && dash.moveToFirst()) || (view != null && view.moveToFirst())){
                return true;
            }
        }
        return  false;
    }

    /**
     * A workspace with no view rows, or only rows of other subtypes, counts as empty.
     */
    public boolean isEmptyWorkspace(String dbId){
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, " dbID =? " , new String[]{dbId} ,null);
        if(cursor != null && cursor.moveToFirst())
            for(int i=0;i<cursor.getCount();i++){
                int subType = cursor.getInt(cursor.getColumnIndex("tableSubtype"));
                /**subtypes 0 and 6 make the workspace non-empty**/
                if(subType == 0 || subType == 6){
                    return false;
                }
                cursor.moveToNext();
            }

        return true;
    }

}
