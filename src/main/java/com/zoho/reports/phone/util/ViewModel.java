/*
 * Carries the same view fields as View plus mdbId, but takes all of them through one constructor.
 * Setters can later overwrite every field except mdbId, which has no setter and so keeps its
 * constructed value.
 */
package com.zoho.reports.phone.util;

public class ViewModel {

    private String mTableId = null;
    private String mTableName = null;
    private String mTableType = null;
    private int mTableSubtype = 0;
    private String mRemarks = null;
    private String mParentViewID = null;
    private String mFolderID = null;
    private int mIsFav = 0;
    private String mViewedTime = null;
    /**
     * Only the constructor assigns this, so the value passed at construction is kept for the
     * object's lifetime.
     */
    private String mdbId;


    /**
     * Parameter order differs from the field declaration order: mdbId comes fifth, then folderId,
     * parentViewId and remarks. Callers passing positional strings must follow this order, not the
     * field list, or values land in the wrong fields silently.
     */
    public ViewModel(String tableId, String tableName, String tableType, int tableSubType, String mdbId, String folderId,
                     String parentViewId, String remarks, int isFav, String viewedTime) {
        mTableId = tableId;
        mTableName = tableName;
        mTableType = tableType;
        mTableSubtype = tableSubType;
        this.mdbId = mdbId;
        mFolderID = folderId;
        mParentViewID = parentViewId;
        mRemarks = remarks;
        mIsFav = isFav;
        mViewedTime = viewedTime;
    }

    public void setTableId(String id) {
        mTableId = id;
    }

    public void setTableName(String name) {
        mTableName = name;
    }

    public void setTableType(String type) {
        mTableType = type;
    }

    public void setTableSubtype(int subType) {
        mTableSubtype = subType;
    }

    public void setRemarks(String remarks) {
        mRemarks = remarks;
    }

    public void setParentViewID(String parentID) {
        mParentViewID = parentID;
    }

    public void setFolderID(String folderID) {
        mFolderID = folderID;
    }

    public void setIsFav(int isFav) {
        mIsFav = isFav;
    }

    public void setViewedTime(String viewedTime) {
        mViewedTime = viewedTime;
    }

    public String getTableId() {
        return mTableId;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getTableType() {
        return mTableType;
    }

    public int getTableSubtype() {
        return mTableSubtype;
    }

    public String getRemarks() {
        return mRemarks;
    }

    public String getParentViewID() {
        return mParentViewID;
    }

    public String getFolderID() {
        return mFolderID;
    }

    /**
     * Returns the raw int from the constructor or setIsFav, not a boolean.
     */
    public int isFav() {
        return mIsFav;
    }

    public String getViewedTime() {
        return mViewedTime;
    }

    public String getMdbId() {
        return mdbId;
    }

}
