/*
 * A ReportViewModel for a database that adds ownership, a default marker, a creation time, and the
 * recent view's id, name and description.
 */
package com.zoho.reports.phone.domain.models;

public class DatabaseViewModel extends ReportViewModel {
    /**
     * Starts as owned until setOwned(false) is called.
     */
    private boolean isOwned = true;
    /**
     * Kept as an int and returned as-is by isDefault(), without conversion to a boolean.
     */
    private int isDefault;
    private String ownerZuid;
    /**
     * Hides the superclass field of the same name; getCreatedTime and setCreatedTime on this type
     * use this field, which starts as null rather than empty.
     */
    private String createdTime = null;
    private String recentViewId = null;
    private String recentViewName;
    private String recentViewDescription;
    /**
     * Shadows the superclass selection flag; setSelected and isSelected both use this field, so
     * calls through this type never touch the inherited flag.
     */
    private boolean isSelected = false;

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setIsDefault(int aDefault) {
        isDefault = aDefault;
    }

    public void setOwnerZUID(String zuid) {
        ownerZuid = zuid;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public String getOwnerZUID() {
        return ownerZuid;
    }

    public int isDefault() {
        return isDefault;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setRecentViewName(String recentViewName) {
        this.recentViewName = recentViewName;
    }

    public void setRecentViewDescrption(String recentViewDesc) {
        this.recentViewDescription = recentViewDesc;
    }

    public String getRecentViewDescription() {
        return recentViewDescription;
    }

    public void setRecentViewId(String recentViewid) {
        this.recentViewId = recentViewid;
    }

    public String getRecentViewId() {
        return recentViewId;
    }

    public String getRecentViewName() {
        return recentViewName;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
