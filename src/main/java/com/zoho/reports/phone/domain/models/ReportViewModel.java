/*
 * Mutable view model for one listed item, identified by id. It holds the type and subtype, the
 * owning database, folder and parent view, favourite status, times, audit names, and display flags
 * used when showing lists. DashboardViewModel and DatabaseViewModel extend it and override some
 * accessors with their own fields. Equality and hashing use only the id, so lists and sets treat
 * two objects with the same id as the same item whatever their other fields hold.
 */
package com.zoho.reports.phone.domain.models;

import androidx.annotation.Nullable;

public class ReportViewModel {
    /**
     * Identity, type and relation fields start as null, while the audit and display strings
     * further down start as empty strings; readers must allow for both.
     */
    private String id = null;
    private String name = null;
    private String type = null;
    private int subType = 0;
    private String description = null;
    private String dbId;
    private String ownerZid;
    private String parentViewId = null;
    private String folderId = null;
    /**
     * An int marker rather than a boolean, returned unchanged by isFav() and defaulting to 0.
     */
    private int isFav = 0;
    private String viewedTime = null;
    private String dbName;
    private boolean isShared;
    /**
     * viewDbName starts empty while dbName starts null; separate setters fill them, and neither is
     * derived from the other.
     */
    private String viewDbName = "";
    /**
     * A plain stored number with no bounds check; setCount accepts any int, negatives included.
     */
    private int count = 0;
    /**
     * The child and parent flags are independent; nothing stops both from being true at once.
     */
    private boolean isChildView = false;
    private boolean isParentView = false;
    private boolean isSelected = false;
    private boolean hasUnReadCount = false;
    private String lastModifiedTime = "";
    private String lastAccessedTime = "";
    private String createdTime = "";
    private String viewType = "";
    private String createdBy = "";
    private String lastModifiedBy = "";
    private String departmentName = "";
    private String connectorName = "";
    private String commentCount = "";


    public ReportViewModel() {
    }

    /**
     * Sets only the ten listed fields; everything else keeps its declared default, so dbName stays
     * null, viewType stays empty and isShared stays false.
     */
    public ReportViewModel(String id, String name, String type, int subType, String dbId, String folderId, String parentViewId, String description, int isFav, String viewedTime) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.subType = subType;
        this.dbId = dbId;
        this.folderId = folderId;
        this.parentViewId = parentViewId;
        this.description = description;
        this.isFav = isFav;
        this.viewedTime = viewedTime;
    }

    public String getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void setLastAccessedTime(String lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setParentView(boolean parentView) {
        isParentView = parentView;
    }

    public boolean isParentView() {
        return isParentView;
    }

    public void setChildView(boolean childView) {
        isChildView = childView;
    }

    public boolean isChildView() {
        return isChildView;
    }

    public void setViewDbName(String viewDbName) {
        this.viewDbName = viewDbName;
    }

    public void setOwnerZid(String ownerZid) {
        this.ownerZid = ownerZid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentViewId(String parentViewId) {
        this.parentViewId = parentViewId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public void setViewedTime(String viewedTime) {
        this.viewedTime = viewedTime;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the type field, which is filled by the constructor or by setType.
     */
    public String getReportTye() {
        return type;
    }

    public int getSubType() {
        return this.subType;
    }

    public String getDescription() {
        return this.description;
    }

    public String getParentViewId() {
        return parentViewId;
    }

    /**
     * Returns folderId under a different accessor name.
     */
    public String getReportfolderId() {
        return this.folderId;
    }

    public int isFav() {
        return this.isFav;
    }

    public String getViewedTime() {
        return this.viewedTime;
    }

    public String getDbId() {
        return this.dbId;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public String getViewDbName() {
        return viewDbName;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ReportViewModel) {
            ReportViewModel objUser = (ReportViewModel) obj;
            // Compares ids only. The instanceof test already rejects null, and subclass instances
            // compare equal to a plain ReportViewModel with the same id.
            return (getId().equals(objUser.getId()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes the id alone, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public String getConnectorName() {
        return connectorName;
    }

    public void setConnectorName(String connectorName) {
        this.connectorName = connectorName;
    }

    /**
     * Held as a String rather than a number, and starts empty.
     */
    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Independent of count; setCount does not change this flag.
     */
    public boolean isHasUnReadCount() {
        return hasUnReadCount;
    }

    public void setHasUnReadCount(boolean hasUnReadCount) {
        this.hasUnReadCount = hasUnReadCount;
    }
}
