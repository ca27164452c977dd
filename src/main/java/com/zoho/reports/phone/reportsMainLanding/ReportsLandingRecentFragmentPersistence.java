/*
 * Holds the state of the recents screen in an androidx ViewModel. A ViewModel survives
 * configuration changes of its owner, so values stored here can still be read after the owning
 * screen is recreated. It keeps the combined, shared and owned recent lists, plus the list
 * currently shown. It also keeps the selected position, view type, workspace filter, the recents
 * presenter and a grid view. Each value is a plain getter and setter pair that stores the
 * reference as given, with no copying or checks, so callers share the same list objects.
 */
package com.zoho.reports.phone.reportsMainLanding;

import androidx.lifecycle.ViewModel;

import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.DatabaseGridRecyclerView;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentContract;

import java.util.List;

public class ReportsLandingRecentFragmentPersistence extends ViewModel {

    /**
     * A value of -1 means no position has been stored yet.
     */
    private int position = -1;
    /**
     * All lists start null, so a null from a getter means nothing was stored. That is different
     * from a stored empty list.
     */
    private List<ReportViewModel> allRecentList = null;
    private List<ReportViewModel> sharedRecentList = null;
    private List<ReportViewModel> ownedRecentList = null;
    private List<ReportViewModel> recentList = null;
    private RecentContract.Presenter recentPresenter;
    /**
     * Defaults to 0 until setViewType runs. It is read through viewType(), which has no get
     * prefix.
     */
    private int viewType;
    /**
     * Starts as an empty string rather than null, so readers get a non-null filter until a setter
     * stores a different value.
     */
    private String workspaceFilter = "";

    private DatabaseGridRecyclerView databaseGridRecyclerView;

    public ReportsLandingRecentFragmentPersistence() {

    }

    public List<ReportViewModel> getRecentList() {
        return recentList;
    }

    public void setRecentList(List<ReportViewModel> recentList) {
        this.recentList = recentList;
    }

    public void setWorkspaceFilter(String filter) {
        workspaceFilter = filter;
    }

    public void setDatabaseGridRecyclerView(DatabaseGridRecyclerView databaseGridRecyclerView) {
        this.databaseGridRecyclerView = databaseGridRecyclerView;
    }

    public void setViewType(int type) {
        this.viewType = type;
    }

    public void setRecentPresenter(RecentContract.Presenter recentPresenter) {
        this.recentPresenter = recentPresenter;
    }

    public void setAllRecentList(List<ReportViewModel> allRecentList) {
        this.allRecentList = allRecentList;
    }

    public void setSharedRecentList(List<ReportViewModel> sharedRecentList) {
        this.sharedRecentList = sharedRecentList;
    }

    public void setOwnedRecentList(List<ReportViewModel> ownedRecentList) {
        this.ownedRecentList = ownedRecentList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RecentContract.Presenter getRecentPresenter() {
        return recentPresenter;
    }

    public int viewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    public List<ReportViewModel> getAllRecentList() {
        return allRecentList;
    }

    public List<ReportViewModel> getSharedRecentList() {
        return sharedRecentList;
    }

    public List<ReportViewModel> getOwnedRecentList() {
        return ownedRecentList;
    }

    public DatabaseGridRecyclerView getDatabaseGridRecyclerView() {
        return databaseGridRecyclerView;
    }

    public String getWorkspaceFilter() {
        return workspaceFilter;
    }

}
