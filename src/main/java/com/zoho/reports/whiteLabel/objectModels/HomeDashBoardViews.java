/*
 * Mutable holder for one dashboard view: its id, name, description and numeric type, plus the id
 * and name of the database it belongs to. The string fields start as null and the type as 0 until
 * a setter runs, and no setter validates its input. The description field is read and written
 * through getViewDesc and setViewDesc.
 */
package com.zoho.reports.whiteLabel.objectModels;

public class HomeDashBoardViews {
    private String viewId = null;
    private String viewName = null;
    private String viewDescription = null;
    private int viewType = 0;
    private String dbId = null;
    private String dbName = null;

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setViewDesc(String viewDescription) {
        this.viewDescription = viewDescription;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getViewId() {
        return this.viewId;
    }

    public String getViewName() {
        return this.viewName;
    }

    public String getViewDesc() {
        return this.viewDescription;
    }

    public int getViewType() {
        return this.viewType;
    }

    public String getDbId() {
        return this.dbId;
    }

    public String getDbName() {
        return this.dbName;
    }
}
