/*
 * Holds one view's table, folder, parent, remarks, favourite and viewed-time fields as a mutable
 * bean. It is built empty, filled through setters and read back through getters, with no
 * validation or shared state.
 */
package com.zoho.reports.phone.util;

public class View {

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
     * Every string field starts null and both int fields start 0 until the matching setter is
     * called.
     */
    public View(){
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
     * Returns the stored int as is rather than a boolean; the class gives its values no meaning,
     * and it stays 0 until setIsFav is called.
     */
    public int isFav() {
        return mIsFav;
    }

    public String getViewedTime() {
        return mViewedTime;
    }

}
