package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes comment rows through the app's content provider and rebuilds CommentsVM objects
 * from them, including replies, likes and contact photos.
 */
public class CursorUtil {
    /**
     * Resolved once when the object is built, so AppGlobal.appGlobalInstance must already be set
     * before any CursorUtil is created.
     */
    private ContentResolver mResolver=AppGlobal.appGlobalInstance.getContentResolver();

    /**
     * Replaces the stored comments for a view. Existing rows for vId are deleted first, so an
     * empty list leaves the view with no stored comments.
     */
    public void insertComments(String vId,List<CommentsVM> c)
    {
        deleteComments(vId);
        Uri uri=ZReportsContentProvider.COMMENTS_URI;
        ArrayList<ContentProviderOperation> ops=new ArrayList<>();

        for(int i=0;i<c.size();i++)
        {
            ContentProviderOperation.Builder builder= ContentProviderOperation.newInsert(uri);

            CommentsVM obj=c.get(i);

            builder.withValue("viewId",obj.getViewId());
            builder.withValue("commentsId",obj.getCommentsId());
            builder.withValue("discussionId",obj.getDiscussionId());
            builder.withValue("fromZuId",obj.getFromZuId());
            builder.withValue("replyToCmt",obj.getReplyToCommentId());
            builder.withValue("fromDisplayName",obj.getFromDisplayName());
            builder.withValue("emailId",obj.getFromEmailId());
            builder.withValue("content",obj.getContent());
            builder.withValue("zaId",obj.getZaId());
            builder.withValue("time",obj.getTime());
            builder.withValue("isReportShared",obj.isReportShared());
            builder.withValue("hasContactImage",obj.isHasContactImage());
            builder.withValue("haveAttachment",obj.isHaveAttachment());
            builder.withValue("isLocal",obj.getIsLocal());
            builder.withValue("status",obj.getCommentStatus());
            // When a comment has no attachment, its attachment columns hold "-1" rather than being
            // left unset, so reads get the same placeholder in both columns.
            if (obj.isHaveAttachment())
            {
                builder.withValue("attachmentFileName",obj.getAttachmentFileName());
                builder.withValue("attachmentDFSId",obj.getAttachmentDFSId());
            }
            else
            {
                builder.withValue("attachmentFileName","-1");
                builder.withValue("attachmentDFSId","-1");
            }
            // Shared-report columns use the same "-1" placeholder when no report is shared.
            if (obj.isReportShared())
            {
                builder.withValue("sharedReportId",obj.getSharedReportId());
                builder.withValue("viewType",obj.getSharedViewType());
            }
            else
            {
                builder.withValue("sharedReportId","-1");
                builder.withValue("viewType","-1");
            }

            ops.add(builder.build());
        }

        // All inserts go through one batch rather than one call per comment.
        applyBatch(mResolver,ops);

    }

    /**
     * Adds a single comment without clearing the view's existing rows, so calling it twice for the
     * same comment stores it twice.
     */
    public void insertComments(CommentsVM obj)
    {
        Uri uri=ZReportsContentProvider.COMMENTS_URI;
        ArrayList<ContentProviderOperation> ops=new ArrayList<>();

            ContentProviderOperation.Builder builder= ContentProviderOperation.newInsert(uri);

            builder.withValue("viewId",obj.getViewId());
            builder.withValue("commentsId",obj.getCommentsId());
            builder.withValue("discussionId",obj.getDiscussionId());
            builder.withValue("fromZuId",obj.getFromZuId());
            builder.withValue("replyToCmt",obj.getReplyToCommentId());
            builder.withValue("fromDisplayName",obj.getFromDisplayName());
            builder.withValue("emailId",obj.getFromEmailId());
            builder.withValue("content",obj.getContent());
            builder.withValue("zaId",obj.getZaId());
            builder.withValue("time",obj.getTime());
            builder.withValue("isReportShared",obj.isReportShared());
            builder.withValue("hasContactImage",obj.isHasContactImage());
            builder.withValue("haveAttachment",obj.isHaveAttachment());
            builder.withValue("isLocal",obj.getIsLocal());
            builder.withValue("status",obj.getCommentStatus());
            if (obj.isHaveAttachment())
            {
                builder.withValue("attachmentFileName",obj.getAttachmentFileName());
                builder.withValue("attachmentDFSId",obj.getAttachmentDFSId());
            }
            else
            {
                builder.withValue("attachmentFileName","-1");
                builder.withValue("attachmentDFSId","-1");
            }
            if (obj.isReportShared())
            {
                builder.withValue("sharedReportId",obj.getSharedReportId());
                builder.withValue("viewType",obj.getSharedViewType());
            }
            else
            {
                builder.withValue("sharedReportId","-1");
                builder.withValue("viewType","-1");
            }

            ops.add(builder.build());


        applyBatch(mResolver,ops);

    }

    /**
     * Deletes every row whose commentsId matches, whatever view it belongs to.
     */
    public void deleteComment(CommentsVM obj) {

        ArrayList<ContentProviderOperation> ops=new ArrayList<>();

        ContentProviderOperation.Builder builder= ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_URI);
        builder.withSelection("commentsId = " + obj.getCommentsId(),null);

        ops.add(builder.build());

        applyBatch(mResolver,ops);
    }

    // Comments stored locally with status 0 that are not yet confirmed
    private List<CommentsVM> getProcessingComments(String viewId,int type) {
        Cursor c=null;
        // Type 0 returns every pending comment of the view. Any other type returns only pending
        // top-level comments, the ones with replyToCmt = -1.
        if (type==0)
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND status =?",
                    new String[]{viewId,String.valueOf(0)},
                    null
            );

        }
        else
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND replyToCmt=? AND status =?",
                    new String[]{viewId,"-1",String.valueOf(0)},
                    null
            );
        }
        List<CommentsVM> comments=new ArrayList<>();

        if (c!=null && c.moveToFirst())
        {
            for (int i=0;i<c.getCount();i++)
            {
                CommentsVM cmnt=new CommentsVM();
                cmnt.setViewId(c.getString(c.getColumnIndex("viewId")));
                cmnt.setCommentStatus(0);
                cmnt.setDiscussionId(c.getString(c.getColumnIndex("discussionId")));
                cmnt.setReplyToCommentId(c.getString(c.getColumnIndex("replyToCmt")));
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));
                cmnt.setHasChildComment(hasChildComment(cmnt.getCommentsId()));
                cmnt.setFromZuId(c.getString(c.getColumnIndex("fromZuId")));
                cmnt.setCommentsActive(checkIfParticipantIsPresent(cmnt.getViewId(),cmnt.getFromZuId()));
                // Rows here come from the local pending queue, so each is marked as the current
                // user's own without checking fromZuId.
                cmnt.setOwnComment(true);
                cmnt.setFromDisplayName(c.getString(c.getColumnIndex("fromDisplayName")));
                cmnt.setContent(c.getString(c.getColumnIndex("content")));
                cmnt.setTime(c.getString(c.getColumnIndex("time")));
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                cmnt.setAttachmentFileName(c.getString(c.getColumnIndex("attachmentFileName")));
                cmnt.setAttachmentDFSId(c.getString(c.getColumnIndex("attachmentDFSId")));
                cmnt.setSharedReportId(c.getString(c.getColumnIndex("sharedReportId")));
                cmnt.setSharedViewType(c.getString(c.getColumnIndex("viewType")));
                cmnt.setFromEmailId(c.getString(c.getColumnIndex("emailId")));
                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                cmnt.setZaId(c.getString(c.getColumnIndex("zaId")));

                // A replyToCmt of -1 marks a top-level comment. Only top-level comments have child
                // comments loaded; a reply instead gets the display name of the comment it
                // answers.
                if(c.getInt(c.getColumnIndex("replyToCmt"))==-1)
                {
                    getChildComments(cmnt,cmnt.getCommentsId());
                }
                else
                {
                    cmnt.setReplyToDisplayName(getReplyToDisplayName(cmnt.getReplyToCommentId()));
                }
                cmnt.setLikes(getCommentLikes(cmnt.getCommentsId()));

                // ownLiked is set as soon as any like comes from the current user, and liked is
                // set whenever at least one like exists.
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                {
                    for(int j=0;j<cmnt.getLikes().size();j++)
                    {
                        if (UserUtil.instance.getUserZuId().equals(cmnt.getLikes().get(j).getContactZuid()))
                        {
                            cmnt.setOwnLiked(true);
                        }
                    }
                }
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                    cmnt.setLiked(true);
                else
                    cmnt.setLiked(false);


                // The contact photo is read from contactPhoto/<fromZuId>.png under the app's
                // external files directory. If that file is missing, the user image is left unset.
                File file=new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"),cmnt.getFromZuId()+ ".png");
                if (file.exists())
                {
                    cmnt.setUserImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                comments.add(cmnt);
                c.moveToNext();
            }
        }
        AppUtil.closeCuror(c);
        return comments;

    }

    /**
     * Returns confirmed comments only, those with status 1, in the provider's default order. An id
     * of 0 returns all of them; any other value returns top-level comments only.
     */
    public List<CommentsVM> getComments(String vid,int id) {

        List<CommentsVM> comments=new ArrayList<>();
        Cursor c=null;
        if (id==0)
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND status =? ",
                    new String[]{vid,String.valueOf(1)},
                    null
            );
        }
        else
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND replyToCmt=? AND status =? ",
                    new String[]{vid,"-1",String.valueOf(1)},
                    null
            );
        }

        if (c!=null && c.moveToFirst())
        {

            for (int i=0;i<c.getCount();i++)
            {
                CommentsVM cmnt=new CommentsVM();
                cmnt.setViewId(c.getString(c.getColumnIndex("viewId")));
                cmnt.setDiscussionId(c.getString(c.getColumnIndex("discussionId")));
                cmnt.setReplyToCommentId(c.getString(c.getColumnIndex("replyToCmt")));
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));
                cmnt.setHasChildComment(hasChildComment(cmnt.getCommentsId()));
                cmnt.setFromZuId(c.getString(c.getColumnIndex("fromZuId")));
                cmnt.setCommentsActive(checkIfParticipantIsPresent(cmnt.getViewId(),cmnt.getFromZuId()));
                if (UserUtil.instance.getUserZuId().equals(cmnt.getFromZuId()))
                    cmnt.setOwnComment(true);
                else
                    cmnt.setOwnComment(false);
                cmnt.setFromDisplayName(c.getString(c.getColumnIndex("fromDisplayName")));
                cmnt.setContent(c.getString(c.getColumnIndex("content")));
                cmnt.setTime(c.getString(c.getColumnIndex("time")));
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                cmnt.setAttachmentFileName(c.getString(c.getColumnIndex("attachmentFileName")));
                cmnt.setAttachmentDFSId(c.getString(c.getColumnIndex("attachmentDFSId")));
                cmnt.setSharedReportId(c.getString(c.getColumnIndex("sharedReportId")));
                cmnt.setSharedViewType(c.getString(c.getColumnIndex("viewType")));
                cmnt.setFromEmailId(c.getString(c.getColumnIndex("emailId")));
                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                cmnt.setZaId(c.getString(c.getColumnIndex("zaId")));

                if(c.getInt(c.getColumnIndex("replyToCmt"))==-1)
                {
                    getChildComments(cmnt,cmnt.getCommentsId());
                }
                else
                {
                    cmnt.setReplyToDisplayName(getReplyToDisplayName(cmnt.getReplyToCommentId()));
                }
                cmnt.setLikes(getCommentLikes(cmnt.getCommentsId()));

                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                {
                    for(int j=0;j<cmnt.getLikes().size();j++)
                    {
                        if (UserUtil.instance.getUserZuId().equals(cmnt.getLikes().get(j).getContactZuid()))
                        {
                            cmnt.setOwnLiked(true);
                        }
                    }
                }
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                    cmnt.setLiked(true);
                else
                    cmnt.setLiked(false);


                File file=new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"),cmnt.getFromZuId()+ ".png");
                if (file.exists())
                {
                    cmnt.setUserImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                comments.add(cmnt);
                c.moveToNext();
            }
        }
        AppUtil.closeCuror(c);
        return comments;
    }

    /**
     * Returns the index of the comment with commentsId equal to id, counted over all of the view's
     * rows in provider order. Replies and rows of every status are included. It returns -1 when no
     * row matches or the query returns null.
     */
    public int getParentCommentPosition(String viewId, String id) {

        int position=-1;
        Cursor c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,null,"viewId=? ",new String[]{viewId},null);

        if (c!=null && c.moveToFirst())
        {
            for (int i=0;i<c.getCount();i++)
            {
                CommentsVM cmnt=new CommentsVM();
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));

                if(cmnt.getCommentsId().equals(id))
                {
                    position=i;
                    break;
                }
                c.moveToNext();
            }
        }
        AppUtil.closeCuror(c);
        return position;
    }

    /**
     * Counts rows of every status. Type 0 counts all of the view's comments; any other type counts
     * top-level comments only.
     */
    public int getCommentsCount(String vid,int type) {

        int count=0;
        List<CommentsVM> comments=new ArrayList<>();
        Cursor c=null;
        if (type==0)
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? ",
                    new String[]{vid},
                    null
            );

        }
        else
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND replyToCmt=?",
                    new String[]{vid,"-1"},
                    null
            );
        }
        if (c!=null)
        {
            count=c.getCount();
        }
        AppUtil.closeCuror(c);
        return count;
    }

    /**
     * Reads one page of confirmed comments, newest first in SQL, then adds pending comments and
     * reverses the list. For example, confirmed rows [t3, t2, t1] plus pending [p1, p2] become
     * [p1, p2, t3, t2, t1], and after the reverse the result is [t1, t2, t3, p2, p1].
     */
    public List<CommentsVM> getComments(String vid,int id,int offset,int count)
    {
        List<CommentsVM> comments = new ArrayList<>();
        Cursor c=null;
        if (id==0)
        {
            // In SQLite, LIMIT -1 means no limit, so a count of -1 returns every matching row.
            String sql = "SELECT * FROM Comments WHERE viewId = " + DatabaseUtils.sqlEscapeString(vid) + " AND status = 1 ORDER BY time DESC LIMIT " + count;
            c = executeQuery(sql);
        }
        else
        {
            String sql = "SELECT * FROM Comments WHERE viewId = " + DatabaseUtils.sqlEscapeString(vid) + " AND status = 1 AND replyToCmt = -1 ORDER BY time DESC LIMIT " + count;
            c = executeQuery(sql);
        }

        // A count of -1 means no limit
        int limit = (count == -1) ? c.getCount() : count;

        if (c != null && c.moveToFirst()) {

            // The loop runs from offset up to the smaller of limit and the row count, reading from
            // the cursor's first row. For example, offset 2 with count 10 and 15 matching rows:
            // LIMIT 10 returns 10 rows, and 8 of them are read.
            for (int i=offset; i<limit && i<c.getCount();i++) {
                CommentsVM cmnt = new CommentsVM();
                cmnt.setViewId(c.getString(c.getColumnIndex("viewId")));
                cmnt.setDiscussionId(c.getString(c.getColumnIndex("discussionId")));
                cmnt.setReplyToCommentId(c.getString(c.getColumnIndex("replyToCmt")));
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));
                cmnt.setHasChildComment(hasChildComment(cmnt.getCommentsId()));
                cmnt.setFromZuId(c.getString(c.getColumnIndex("fromZuId")));
                if (UserUtil.instance.getUserZuId().equals(cmnt.getFromZuId()))
                    cmnt.setOwnComment(true);
                else
                    cmnt.setOwnComment(false);
                cmnt.setFromDisplayName(c.getString(c.getColumnIndex("fromDisplayName")));
                cmnt.setContent(c.getString(c.getColumnIndex("content")));
                cmnt.setTime(c.getString(c.getColumnIndex("time")));

                if (c.getInt(c.getColumnIndex("haveAttachment")) == 1)
                {
                    cmnt.setHaveAttachment(true);
                } else {
                    cmnt.setHaveAttachment(false);
                }

                if (c.getInt(c.getColumnIndex("isReportShared")) == 1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);

                cmnt.setAttachmentFileName(c.getString(c.getColumnIndex("attachmentFileName")));
                cmnt.setAttachmentDFSId(c.getString(c.getColumnIndex("attachmentDFSId")));
                cmnt.setSharedReportId(c.getString(c.getColumnIndex("sharedReportId")));
                cmnt.setSharedViewType(c.getString(c.getColumnIndex("viewType")));
                cmnt.setFromEmailId(c.getString(c.getColumnIndex("emailId")));

                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);

                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                cmnt.setZaId(c.getString(c.getColumnIndex("zaId")));

                if(c.getInt(c.getColumnIndex("replyToCmt"))==-1)
                {
                    getChildComments(cmnt,cmnt.getCommentsId());
                }
                else
                {
                    cmnt.setReplyToDisplayName(getReplyToDisplayName(cmnt.getReplyToCommentId()));
                }
                cmnt.setLikes(getCommentLikes(cmnt.getCommentsId()));

                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                {
                    for(int j=0;j<cmnt.getLikes().size();j++)
                    {
                        if (UserUtil.instance.getUserZuId().equals(cmnt.getLikes().get(j).getContactZuid()))
                        {
                            cmnt.setOwnLiked(true);
                        }
                    }
                }
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                    cmnt.setLiked(true);
                else
                    cmnt.setLiked(false);


                File file=new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"),cmnt.getFromZuId()+ ".png");
                if (file.exists())
                {
                    cmnt.setUserImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                comments.add(cmnt);
                c.moveToNext();
            }
        }



        // Pending comments are not paged by offset or count; all of them for the view are added.
        List<CommentsVM> processingComments=getProcessingComments(vid,id);
        if (processingComments!=null && processingComments.size()>0)
        {
            // Pending comments are put at the front so that, after the reverse, they come after
            // the confirmed ones.
            comments.addAll(0,getProcessingComments(vid,id));
        }
        AppUtil.closeCuror(c);

        Collections.reverse(comments);

        return comments;
    }

    /**
     * Counts every stored row for the view, of any status and including replies.
     */
    public int getCommentsCount(String vid)
    {
        int count=0;
        Cursor c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,null,"viewId=? ",new String[]{vid},null);

        if (c!=null)
        {
            count=c.getCount();
        }
        AppUtil.closeCuror(c);
        return count;
    }

    /**
     * True when any stored row, of any view or status, has replyToCmt equal to id.
     */
    public boolean hasChildComment(String id)
    {
        boolean hasChild=false;

        Cursor c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,null,"replyToCmt=? ",new String[]{id},null);

        if (c!=null && c.moveToFirst() && c.getCount()>0)
        {
            hasChild=true;
        }
        AppUtil.closeCuror(c);
        return hasChild;
    }
}
