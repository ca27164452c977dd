/*
 * Mutable holder for one comment row: its ids, author, text, likes, attachment and shared-report
 * data, plus UI state such as position, height and the reply adapter and RecyclerView. Replies are
 * nested as a list of further CommentsVM objects, so a thread forms a tree. Although it extends
 * ViewModel, it is filled through setters and compared by commentsId and content only, so list
 * diffing or set lookups treat rows with the same id and text as one.
 */
package com.zoho.reports.comments.viewModel;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.comments.adapters.ChildCommentAdapter;
import com.zoho.reports.phone.domain.models.ContactViewModel;

import java.util.List;
import java.util.Objects;

/**
 * Only the implicit no-argument constructor exists, so every field keeps the defaults below until
 * it is set.
 */
public class CommentsVM extends ViewModel {
    /**
     * The snapshot fields start as empty strings, while sharedReportId stays null until set, so
     * readers cannot treat all these strings as non-null.
     */
    private String viewSnapshotDFSId = "", snapshotOn = "", sharedReportId;

    /**
     * An empty string, not null, is the starting value for these ids and text fields, so equals
     * sees two freshly created instances as equal.
     */
    private String discussionId = "", commentsId = "", viewId = "", commentId = "", fromZuId = "", fromDisplayName = "", content = "";

    /**
     * sharedViewType defaults to null, while the other strings on this line start empty.
     */
    private String commentJsonResponse = "", time = "", replyToDisplayName = "", sharedViewType;

    private String replyToCommentId = "", fromEmailId= "", workspaceId="";

    private boolean isOwnLiked = false, isReportShared = false, hasContactImage = false;

    private String zaId="";

    private boolean isLiked = false, isPosting = false, isOwnComment = false, hasChildComment = false, toSave = false;

    /**
     * position, parentPosition and height start at -1, which no valid list index can equal;
     * isLocal is an int starting at 0, and randomId also starts at 0.
     */
    private int position = -1, isLocal = 0, randomId = 0, parentPosition = -1, height = -1;

    /**
     * Bitmaps are held directly, so each row keeps its decoded images in memory for as long as the
     * object lives.
     */
    private Bitmap bitmap = null, sharedReportsPreview = null;

    private ChildCommentAdapter childAdapter = null;

    /**
     * A RecyclerView references its Context, so keeping this object alive also keeps that view
     * hierarchy reachable.
     */
    private RecyclerView childRecyclerView = null;

    private int attachmentType = 0;

    private boolean isCommentsActive = false;

    private boolean showMore =false;

    private String attachmentUri="";

    /**
     * attachmentFileName and attachmentDFSId default to null, while attachmentUri defaults to an
     * empty string.
     */
    private String attachmentFileName;
    private String attachmentDFSId;

    /**
     * This flag is set on its own; nothing here derives it from attachmentUri or
     * attachmentFileName.
     */
    private boolean haveAttachment = false;

    /**
     * This list is null until setLikes is called, and getLikes returns that same list, so changes
     * made through it show up in this object.
     */
    private List<ContactViewModel> likes = null;

    /**
     * Replies are held as nested CommentsVM objects and are null until set; like likes, the stored
     * list is returned without copying.
     */
    private List<CommentsVM> childComments = null;

    private boolean showAllChild = false;

    private Bitmap userImage = null;

    /**
     * This starts at 1, unlike the other int fields, which start at 0 or -1; callers decide what
     * each value means.
     */
    private int commentStatus = 1;

    public String getCommentJsonResponse() {
        return commentJsonResponse;
    }

    public void setCommentJsonResponse(String commentJsonResponse) {
        this.commentJsonResponse = commentJsonResponse;
    }

    public String getCommentsId() {
        return commentsId;
    }

    /**
     * commentsId is one of the two equality fields, so it carries the same rehashing caution as
     * content.
     */
    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getContent() { return content; }

    /**
     * content is used by both equals and hashCode. Changing it on an object already stored in a
     * HashSet or used as a HashMap key leaves that object filed under its old hash.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getFromZuId() {
        return fromZuId;
    }

    public void setFromZuId(String fromZuId) {
        this.fromZuId = fromZuId;
    }

    public String getFromDisplayName() {
        return fromDisplayName;
    }

    public void setFromDisplayName(String fromDisplayName) {
        this.fromDisplayName = fromDisplayName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isHaveAttachment(){
        return haveAttachment;
    }
    public void setHaveAttachment(boolean haveAttachment){
        this.haveAttachment=haveAttachment;
    }
    public String getAttachmentFileName() {
        return attachmentFileName;
    }

    public void setAttachmentFileName(String attachmentFileName) {
        this.attachmentFileName = attachmentFileName;
    }
    public String getAttachmentDFSId() {
        return attachmentDFSId;
    }

    public void setAttachmentDFSId(String attachmentDFSId){
        this.attachmentDFSId = attachmentDFSId;
    }

    public String getReplyToDisplayName() {
        return replyToDisplayName;
    }

    public void setReplyToDisplayName(String replyToDisplayName) {
        this.replyToDisplayName = replyToDisplayName;
    }

    public List<ContactViewModel> getLikes() {
        return likes;
    }

    public void setLikes(List<ContactViewModel> likes) {
        this.likes = likes;
    }

    public boolean isOwnLiked() {
        return isOwnLiked;
    }

    public void setOwnLiked(boolean ownLiked) {
        isOwnLiked = ownLiked;
    }

    public String getFromEmailId() {
        return fromEmailId;
    }

    public void setFromEmailId(String fromEmailId) {
        this.fromEmailId = fromEmailId;
    }
    public boolean isReportShared() {
        return isReportShared;
    }

    public void setReportShared(boolean reportShared) {
        this.isReportShared = reportShared;
    }

    public String getZaId() {
        return zaId;
    }

    public void setZaId(String zaId) {
        this.zaId = zaId;
    }

    public String getReplyToCommentId() {
        return replyToCommentId;
    }

    public void setReplyToCommentId(String replyToCommentId) {
        this.replyToCommentId = replyToCommentId;
    }

    public boolean isHasContactImage() {
        return hasContactImage;
    }

    public void setHasContactImage(boolean hasContactImage) {
        this.hasContactImage = hasContactImage;
    }

    public List<CommentsVM> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<CommentsVM> childComments) {
        this.childComments = childComments;
    }

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * isLiked and isOwnLiked are separate flags; setting one does not change the other.
     */
    public void setLiked(boolean liked) {
        this.isLiked = liked;
    }

    public String getSharedReportId() {
        return sharedReportId;
    }

    public void setSharedReportId(String sharedReportId) {
        this.sharedReportId = sharedReportId;
    }

    public String getSharedViewType() {
        return sharedViewType;
    }

    public void setSharedViewType(String sharedViewType) {
        this.sharedViewType = sharedViewType;
    }

    public boolean isShowAllChild() {
        return showAllChild;
    }

    public void setShowAllChild(boolean showAllChild) {
        this.showAllChild = showAllChild;
    }

    public Bitmap getUserImage() {
        return userImage;
    }

    public void setUserImage(Bitmap userImage) {
        this.userImage = userImage;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public boolean isPosting() {
        return isPosting;
    }

    public void setPosting(boolean posting) {
        this.isPosting = posting;
    }

    public String getAttachmentUri() {
        return attachmentUri;
    }

    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The position is stored, not computed, so it no longer matches the list if rows are reordered
     * and callers do not update it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public ChildCommentAdapter getChildAdapter() {
        return childAdapter;
    }

    public void setChildAdapter(ChildCommentAdapter childAdapter) {
        this.childAdapter = childAdapter;
    }

    public RecyclerView getChildRecyclerView() {
        return childRecyclerView;
    }

    public void setChildRecyclerView(RecyclerView childRecyclerView) {
        this.childRecyclerView = childRecyclerView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public int getRandomId() {
        return randomId;
    }

    public void setRandomId(int randomId) {
        this.randomId = randomId;
    }

    public boolean isOwnComment() {
        return isOwnComment;
    }

    public void setOwnComment(boolean ownComment) {
        isOwnComment = ownComment;
    }

    public boolean isHasChildComment() {
        return hasChildComment;
    }

    public void setHasChildComment(boolean hasChildComment) {
        this.hasChildComment = hasChildComment;
    }

    public boolean isCommentsActive() {
        return isCommentsActive;
    }

    public void setCommentsActive(boolean commentsActive) {
        this.isCommentsActive = commentsActive;
    }

    /**
     * Equality uses only commentsId and content. Two rows that differ in likes, status, attachment
     * or position still compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CommentsVM that = (CommentsVM) obj;
        // Objects.equals treats two nulls as equal, so objects whose commentsId and content were
        // both set to null match.
        return Objects.equals(commentsId, that.commentsId) && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // The hash is built from the same two fields as equals, so equal objects always share a
        // hash, and Objects.hash returns a value even when either field is null.
        return Objects.hash(commentsId,content);
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getViewSnapshotDFSId() {
        return viewSnapshotDFSId;
    }

    public void setViewSnapshotDFSId(String viewSnapshotDFSId) {
        this.viewSnapshotDFSId = viewSnapshotDFSId;
    }

    public String getSnapshotOn() {
        return snapshotOn;
    }

    public void setSnapshotOn(String snapshotOn) {
        this.snapshotOn = snapshotOn;
    }

    public boolean isToSave() {
        return toSave;
    }

    public void setToSave(boolean toSave) {
        this.toSave = toSave;
    }

    public Bitmap getSharedReportsPreview() {
        return sharedReportsPreview;
    }

    public void setSharedReportsPreview(Bitmap sharedReportsPreview) {
        this.sharedReportsPreview = sharedReportsPreview;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int status) {
        // The status is stored as given; no range check is applied.
        this.commentStatus = status;
    }
}
