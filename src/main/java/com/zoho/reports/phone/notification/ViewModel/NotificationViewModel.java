/*
 * A mutable model for one notification entry, filled through setters and read through getters with
 * no derived values or checks. The static int codes classify a notification through `type` and
 * `notificationSubType`. Several codes share a value: COMMENT_REPLY and SCHEDULE_FAIL are both 4,
 * COMMENT_SHARED_REPORT and COMMENTING are both 5, and COMMENT_ATTACHMENT and ACCOUNT are both 6.
 * A bare number therefore only has meaning together with the field or group it is compared
 * against. Nested data is held by reference through a `ReportViewModel` list, a `JSONObject`, a
 * `NotificationMetadataModel`, a `CommentsVM` and a `PermissionVM`.
 */
package com.zoho.reports.phone.notification.ViewModel;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.domain.models.PermissionVM;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationViewModel {
    private String subject;
    private String message;
    /**
     * These codes overlap with the groups declared below, so compare a stored value only against
     * the constants meant for the field it came from.
     */
    public static final int COMMENT_REPLY = 4;
    public static final int COMMENT_SHARED_REPORT = 5;
    public static final int SCHEDULE_SUCCESS = 3;
    public static final int SCHEDULE_FAIL = 4;
    public static final int SHARE = 1;
    public static final int GROUP = 2;
    public static final int COMMENTING = 5;
    /**
     * The comment codes 1 to 3 match the values of SHARE, GROUP and SCHEDULE_SUCCESS, so they only
     * tell entries apart when read in a comment context.
     */
    public static final int COMMENT_MESSAGE = 1;
    public static final int COMMENT_AT_MENTION = 2;
    public static final int COMMENT_LIKE = 3;
    public static final int COMMENT_ATTACHMENT = 6;
    public static final int ACCOUNT = 6;
    public static final int WORKSPACEADMIN = 10;
    public static final int INPRODUCT = 9;
    public static final int PROGRESS_NOTIFICATION= 11;

    /**
     * ANNOUNCEMENT is 111, which is separate from TYPE_ANNOUNCEMEMT (-2) below. The two are
     * different codes and cannot be swapped for each other.
     */
    public static final int ANNOUNCEMENT = 111;
    public static final int ALERT = 7;
    /**
     * The negative values cannot collide with any of the positive codes above, so they can be told
     * apart from them.
     */
    public static final int TYPE_NOTIFICATION = -1;
    public static final int TYPE_ANNOUNCEMEMT = -2;
    /**
     * Holds one of the int codes above. It is 0 until set, and 0 matches none of the declared
     * constants.
     */
    private int type;
    private String dbId;
    private String viewId;
    private String response;
    /**
     * Starts as an empty list, so reading it on a fresh instance never yields null. The setter
     * below can still replace it with null.
     */
    private List<ReportViewModel> viewList = new ArrayList<>();
    private String fromEmail, fromZuId;

    private String fromDisplayName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public List<ReportViewModel> getViewList() {
        // Returns the stored list itself, not a copy, so a caller that adds or removes elements
        // changes this model's list.
        return viewList;
    }

    public void setViewList(List<ReportViewModel> viewList) {
        // Stores the given reference without copying, so later changes made through the caller's
        // list show up here.
        this.viewList = viewList;
    }

    public String getFromDisplayName() {
        return fromDisplayName;
    }

    public void setFromDisplayName(String fromDisplayName) {
        this.fromDisplayName = fromDisplayName;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public String getFromZuId() {
        return fromZuId;
    }

    public void setFromZuId(String fromZuId) {
        this.fromZuId = fromZuId;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private
    String viewTitle;
    private int viewType;
    private String orgName;
    private String elapsedTime;
    private String dbName;
    private String time;
    /**
     * Defaults to false until `setHasPhoto` is called.
     */
    private boolean hasPhoto = false;

    private String announcementTitle;
    private String announcementDescription;
    private int count;

    public int getNotificationSubType() {
        return notificationSubType;
    }

    public void setNotificationSubType(int notificationSubType) {
        this.notificationSubType = notificationSubType;
    }

    /**
     * Holds a code that refines `type`. It is 0 until set.
     */
    private int notificationSubType;

    public JSONObject getNotificationJsonObject() {
        return notificationJsonObject;
    }

    public void setNotificationJsonObject(JSONObject notificationJsonObject) {
        this.notificationJsonObject = notificationJsonObject;
    }

    /**
     * Starts as an empty `JSONObject` rather than null. The setter can still replace it with null.
     */
    private JSONObject notificationJsonObject = new JSONObject();

    public NotificationMetadataModel getNotificationMetadataModel() {
        return notificationMetadataModel;
    }

    public void setNotificationMetadataModel(NotificationMetadataModel notificationMetadataModel) {
        this.notificationMetadataModel = notificationMetadataModel;
    }

    /**
     * Unlike the JSON object and the comments model, this field has no default and stays null
     * until `setNotificationMetadataModel` is called.
     */
    private NotificationMetadataModel notificationMetadataModel;

    /**
     * A new instance counts as read, so building an unread entry needs an explicit
     * `setRead(false)`.
     */
    private boolean isRead = true;

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    private String groupName;
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getTimeId() {
        return timeId;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    /**
     * A long value with no default other than 0.
     */
    private long timeId;

    public CommentsVM getCommentsVM() {
        return commentsVM;
    }

    public void setCommentsVM(CommentsVM commentsVM) {
        this.commentsVM = commentsVM;
    }

    /**
     * Each instance gets its own `CommentsVM`, so the getter returns non-null until the setter
     * replaces it.
     */
    private CommentsVM commentsVM = new CommentsVM();
    /**
     * Explicitly null until a permission model is supplied, so callers reading it must handle
     * null.
     */
    private PermissionVM permissionVM = null;

    public PermissionVM getPermissionVM() {
        return permissionVM;
    }

    public void setPermissionVM(PermissionVM permissionVM) {
        this.permissionVM = permissionVM;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public String getAnnouncementTitle() {
        return announcementTitle;
    }

    public void setAnnouncementTitle(String announcementTitle) {
        this.announcementTitle = announcementTitle;
    }

    public String getAnnouncementDescription() {
        return announcementDescription;
    }

    public void setAnnouncementDescription(String announcementDescription) {
        this.announcementDescription = announcementDescription;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
