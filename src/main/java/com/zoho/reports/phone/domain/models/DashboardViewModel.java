/*
 * A ReportViewModel for a dashboard that adds an owner id and a parent database id and name; the
 * getter overrides only delegate to the superclass.
 */
package com.zoho.reports.phone.domain.models;

public class DashboardViewModel extends ReportViewModel {
    private String ownerZid;
    private String parentDbId;
    private String parentDbName;

    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public int getSubType() {
        return super.getSubType();
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }

    @Override
    public int isFav() {
        return super.isFav();
    }

    @Override
    public void setIsFav(int isFav) {
        super.setIsFav(isFav);
    }

    /**
     * Stores the owner id in this class's own field rather than the superclass's, so getOwnerZid
     * here returns it while the inherited field stays unset.
     */
    @Override
    public void setOwnerZid(String ownerZid) {
        this.ownerZid = ownerZid;
    }

    public void setParentDbId(String parentDbId) {
        this.parentDbId = parentDbId;
    }

    public void setParentDbName(String parentDbName) {
        this.parentDbName = parentDbName;
    }

    public String getOwnerZid() {
        return ownerZid;
    }

    public String getParentDbId() {
        return parentDbId;
    }

    public String getParentDbName() {
        return parentDbName;
    }
}
