/*
 * Mutable set of permission flags, carried by ShareParamVM as its permission. Read is granted by
 * default. Every other right starts denied until its setter is called: export, drill down, adding,
 * updating and deleting rows, the four import modes, share and discussion. Each flag has its own
 * getter and setter, and no setter reads or changes another flag; for example, granting
 * deleteAllRow does not grant deleteRow.
 */
package com.zoho.reports.phone.domain.models;

public class PermissionVM {
    /**
     * The only flag that defaults to true, so a newly built instance still allows reading.
     */
    private boolean read = true;
    private boolean export = false;
    private boolean vud = false;
    private boolean drillDown = false;
    private boolean addRow = false;
    private boolean updateRow = false;
    private boolean deleteRow = false;
    private boolean deleteAllRow = false;
    /**
     * The four import modes are separate booleans, so several of them can be enabled at once.
     */
    private boolean importAppend = false;
    private boolean importAddOrUpdate = false;
    private boolean importDeleteAllAdd = false;
    private boolean importDeleteUpdateAdd = false;
    private boolean share = false;
    private boolean discussion = false;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isExport() {
        return export;
    }

    public void setExport(boolean export) {
        this.export = export;
    }

    public boolean isVud() {
        return vud;
    }

    public void setVud(boolean vud) {
        this.vud = vud;
    }

    public boolean isAddRow() {
        return addRow;
    }

    public void setAddRow(boolean addRow) {
        this.addRow = addRow;
    }

    public boolean isUpdateRow() {
        return updateRow;
    }

    public void setUpdateRow(boolean updateRow) {
        this.updateRow = updateRow;
    }

    public boolean isDeleteRow() {
        return deleteRow;
    }

    public void setDeleteRow(boolean deleteRow) {
        this.deleteRow = deleteRow;
    }

    public boolean isDeleteAllRow() {
        return deleteAllRow;
    }

    public void setDeleteAllRow(boolean deleteAllRow) {
        this.deleteAllRow = deleteAllRow;
    }

    public boolean isImportAppend() {
        return importAppend;
    }

    public void setImportAppend(boolean importAppend) {
        this.importAppend = importAppend;
    }

    public boolean isImportAddOrUpdate() {
        return importAddOrUpdate;
    }

    public void setImportAddOrUpdate(boolean importAddOrUpdate) {
        this.importAddOrUpdate = importAddOrUpdate;
    }

    public boolean isImportDeleteAllAdd() {
        return importDeleteAllAdd;
    }

    public void setImportDeleteAllAdd(boolean importDeleteAllAdd) {
        this.importDeleteAllAdd = importDeleteAllAdd;
    }

    public boolean isImportDeleteUpdateAdd() {
        return importDeleteUpdateAdd;
    }

    public void setImportDeleteUpdateAdd(boolean importDeleteUpdateAdd) {
        this.importDeleteUpdateAdd = importDeleteUpdateAdd;
    }

    public boolean isDrillDown() {
        return drillDown;
    }

    public void setDrillDown(boolean drillDown) {
        this.drillDown = drillDown;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isDiscussion() {
        return discussion;
    }

    public void setDiscussion(boolean discussion) {
        this.discussion = discussion;
    }
}
