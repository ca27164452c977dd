/*
 * Holds dashboard-tab state in an androidx ViewModel so it outlives configuration changes of its
 * owner: one presenter and one cached list per all, owned and shared filter, an extra combined
 * dashboard list, the RecyclerViews and grid helper, a position, a view type and a workspace
 * filter. Every member is a plain field with a setter and getter, and nothing is computed,
 * validated or copied. Callers must set a value before reading it, and they get back the same
 * reference they stored.
 */
package com.zoho.reports.phone.reportsMainLanding;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.DatabaseGridRecyclerView;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardContract;

import java.util.List;

public class ReportsLandingDashboardFragmentPersistence extends ViewModel {
    /**
     * Starts at -1 so a reader can tell no position has been stored yet; getPosition returns -1
     * until setPosition runs.
     */
    private int position = -1;
    /**
     * The three presenters are independent; storing one does not touch the others or their lists.
     */
    private DashboardContract.Presenter allDashboardPresenter;
    private DashboardContract.Presenter ownedDashboardPresenter;
    private DashboardContract.Presenter sharedDashboardPresenter;
    /**
     * Lists stay null until set, so getters can return null; a stored list is kept by reference,
     * so later changes made by the caller show through here.
     */
    private List<ReportViewModel> allDashboardList = null;
    private List<ReportViewModel> sharedDashboardList = null;
    private List<ReportViewModel> ownedDashboardList = null;
    /**
     * Kept apart from the all, shared and owned lists; setting it does not update them, and
     * setting them does not update it.
     */
    private List<ReportViewModel> dashboardList = null;
    private DatabaseGridRecyclerView databaseGridRecyclerView;
    private RecyclerView recyclerViewAll,recyclerViewShared,recyclerViewOwned;
    /**
     * Not initialised, so viewType() returns 0 until setViewType is called.
     */
    private int viewType;
    /**
     * Starts empty rather than null, so getWorkspaceFilter returns a non-null string unless null
     * is set explicitly.
     */
    private String workspaceFilter = "";
    public List<ReportViewModel> getDashboardList() {
        return dashboardList;
    }

    public void setDashboardList(List<ReportViewModel> dashboardList) {
        this.dashboardList = dashboardList;
    }
    public void setWorkspaceFilter(String workspaceFilter) {
        this.workspaceFilter = workspaceFilter;
    }

    public void setOwnedDashboardPresenter(DashboardContract.Presenter ownedDashboardPresenter) {
        this.ownedDashboardPresenter = ownedDashboardPresenter;
    }

    public void setSharedDashboardPresenter(DashboardContract.Presenter sharedDashboardPresenter) {
        this.sharedDashboardPresenter = sharedDashboardPresenter;
    }

    public DashboardContract.Presenter getOwnedDashboardPresenter() {
        return ownedDashboardPresenter;
    }

    public DashboardContract.Presenter getSharedDashboardPresenter() {
        return sharedDashboardPresenter;
    }

    public void setRecyclerViewAll(RecyclerView recyclerViewAll) {
        this.recyclerViewAll = recyclerViewAll;
    }

    public void setRecyclerViewOwned(RecyclerView recyclerViewOwned) {
        this.recyclerViewOwned = recyclerViewOwned;
    }

    public void setRecyclerViewShared(RecyclerView recyclerViewShared) {
        this.recyclerViewShared = recyclerViewShared;
    }

    public void setDatabaseGridRecyclerView(DatabaseGridRecyclerView databaseGridRecyclerView) {
        this.databaseGridRecyclerView = databaseGridRecyclerView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setAllDashboardPresenter(DashboardContract.Presenter allDashboardPresenter) {
        this.allDashboardPresenter = allDashboardPresenter;
    }

    public void setAllDashboardList(List<ReportViewModel> allDashboardList) {
        this.allDashboardList = allDashboardList;
    }

    public void setSharedDashboardList(List<ReportViewModel> sharedDashboardList) {
        this.sharedDashboardList = sharedDashboardList;
    }

    public void setOwnedDashboardList(List<ReportViewModel> ownedDashboardList) {
        this.ownedDashboardList = ownedDashboardList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns whatever setAllDashboardPresenter stored, or null before that; note the lower-case d
     * in this getter's name when calling it.
     */
    public DashboardContract.Presenter getAlldashboardPresenter() {
        return allDashboardPresenter;
    }

    public int viewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    public List<ReportViewModel> getAllDashboardList() {
        return allDashboardList;
    }

    public List<ReportViewModel> getSharedDashboardList() {
        return sharedDashboardList;
    }

    public List<ReportViewModel> getOwnedDashboardList() {
        return ownedDashboardList;
    }

    public DatabaseGridRecyclerView getDatabaseGridRecyclerView() {
        return databaseGridRecyclerView;
    }

    public RecyclerView getRecyclerViewAll() {
        return recyclerViewAll;
    }

    public RecyclerView getRecyclerViewShared() {
        return recyclerViewShared;
    }

    public RecyclerView getRecyclerViewOwned() {
        return recyclerViewOwned;
    }

    public String getWorkspaceFilter() {
        return workspaceFilter;
    }
}
