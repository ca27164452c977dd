/*
 * Mutable holder for one view in a listing: its id, name, description, owning database id, integer
 * subtype and an optional preview image stored as bytes. The five-argument constructor starts the
 * image as null. The presenter's savePreviewImage fills it in later from the web view.
 */
package com.zoho.reports.reportsWebView.presenter.model;

/**
 * Model for Views listing item
 */
public class Views {

    private String viewId;

    private String viewName;

    /**
     * The presenter's back handling treats "0" here as no database and opens the database list.
     */
    private String dbId;

    private int subType;

    private String viewDescription;

    private byte[] bitmapByteArray;

    public Views() {
    }

    public Views(String viewId, String viewName, String viewDescription, String dbId, int subType) {
        this.viewId = viewId;
        this.viewName = viewName;
        this.viewDescription = viewDescription;
        this.dbId = dbId;
        this.subType = subType;
        bitmapByteArray = null;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setViewDescription(String viewDescription) {
        this.viewDescription = viewDescription;
    }

    public void setBitmapByteArray(byte[] bitmapByteArray) {
        this.bitmapByteArray = bitmapByteArray;
    }

    public String getViewId() {
        return viewId;
    }

    public String getViewName() {
        return viewName;
    }

    public String getDbId() {
        return dbId;
    }

    public String getViewDescription() {
        return viewDescription;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes the caller makes to it show
     * up in this model.
     */
    public byte[] getBitmapByteArray() {
        return bitmapByteArray;
    }
}
