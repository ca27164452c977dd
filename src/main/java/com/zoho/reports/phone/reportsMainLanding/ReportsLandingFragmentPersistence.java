/*
 * Gathers state for the landing fragments into one androidx ViewModel that survives configuration
 * changes. It holds one presenter each for dashboards, databases, favorites and recents, plus all,
 * owned and shared report lists for each of those four sections, grid and list helpers, a position
 * and a view type. Every member is a field with a setter and getter and no logic, so nothing ties
 * a presenter to its lists and callers keep them consistent themselves. Presenter getters drop the
 * get prefix, while list and helper getters keep it.
 */
package com.zoho.reports.phone.reportsMainLanding;

import androidx.lifecycle.ViewModel;

import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.DatabaseGridRecyclerView;
import com.zoho.reports.phone.fragments.DatabaseListRecyclerView;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardContract;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseContract;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteContract;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentContract;

import java.util.List;

public class ReportsLandingFragmentPersistence extends ViewModel {
    /**
     * -1 signals that no position has been saved; getPosition returns it until setPosition is
     * called.
     */
    private int position = -1;
    private DashboardContract.Presenter dashboardPresenter;
    private DatabaseContract.Presenter databasePresenter;
    private FavoriteContract.Presenter favoritePresenter;
    private RecentContract.Presenter recentPresenter;
    /**
     * All twelve lists use ReportViewModel as the element type, the database ones included. Each
     * starts null and is stored by reference, so readers must null-check and will see later
     * changes made to the same list object.
     */
    private List<ReportViewModel> allDashboardList = null,sharedDashboardList = null,ownedDashboardList = null,
            allDatabaseList = null,ownedDatabaseList = null ,sharedDatabaseList = null,
            allFavoriteList = null,ownedFavoriteList = null, sharedFavoriteList = null,allRecentsList = null,ownedRecentList = null,sharedRecentsList = null;
    /**
     * Grid and list helpers are independent fields; setting one leaves the other unchanged, and
     * both start null.
     */
    private DatabaseGridRecyclerView databaseGridRecyclerView;
    private DatabaseListRecyclerView databaseListRecyclerView;
    /**
     * Never initialised, so viewType() yields 0 until setViewType is called.
     */
    private int viewType;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    public void setDashboardPresenter(DashboardContract.Presenter dashboardPresenter) {
        this.dashboardPresenter = dashboardPresenter;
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

    /**
     * Takes ReportViewModel items, while the database-tab persistence stores DatabaseViewModel, so
     * a list cannot be handed from one to the other without conversion.
     */
    public void setAllDatabaseList(List<ReportViewModel> allDatabaseList) {
        this.allDatabaseList = allDatabaseList;
    }

    public void setSharedDatabaseList(List<ReportViewModel> sharedDatabaseList) {
        this.sharedDatabaseList = sharedDatabaseList;
    }

    public void setOwnedDatabaseList(List<ReportViewModel> ownedDatabaseList) {
        this.ownedDatabaseList = ownedDatabaseList;
    }

    public void setAllFavoriteList(List<ReportViewModel> allFavoriteList) {
        this.allFavoriteList = allFavoriteList;
    }

    public void setOwnedFavoriteList(List<ReportViewModel> ownedFavoriteList) {
        this.ownedFavoriteList = ownedFavoriteList;
    }

    public void setSharedFavoriteList(List<ReportViewModel> sharedFavoriteList) {
        this.sharedFavoriteList = sharedFavoriteList;
    }

    /**
     * Recent accessors mix Recents and Recent in their names; each getter repeats the spelling of
     * its setter, so match them pairwise.
     */
    public void setAllRecentsList(List<ReportViewModel> allRecentsList) {
        this.allRecentsList = allRecentsList;
    }

    public void setOwnedRecentList(List<ReportViewModel> ownedRecentList) {
        this.ownedRecentList = ownedRecentList;
    }

    public void setSharedRecentsList(List<ReportViewModel> sharedRecentsList) {
        this.sharedRecentsList = sharedRecentsList;
    }

    public void setDatabasePresenter(DatabaseContract.Presenter databasePresenter) {
        this.databasePresenter = databasePresenter;
    }

    public void setFavoritePresenter(FavoriteContract.Presenter favoritePresenter) {
        this.favoritePresenter = favoritePresenter;
    }

    public void setRecentPresenter(RecentContract.Presenter recentPresenter) {
        this.recentPresenter = recentPresenter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDatabaseGridRecyclerView(DatabaseGridRecyclerView databaseGridRecyclerView) {
        this.databaseGridRecyclerView = databaseGridRecyclerView;
    }

    public void setDatabaseListRecyclerView(DatabaseListRecyclerView databaseListRecyclerView) {
        this.databaseListRecyclerView = databaseListRecyclerView;
    }

    /**
     * Returns null until setDashboardPresenter runs; the other three presenter accessors behave
     * the same way for their own setters.
     */
    public DashboardContract.Presenter dashboardPresenter() {
        return dashboardPresenter;
    }

    public DatabaseContract.Presenter databasePresenter() {
        return databasePresenter;
    }

    public FavoriteContract.Presenter favoritePresenter() {
        return favoritePresenter;
    }

    public RecentContract.Presenter recentPresenter() {
        return recentPresenter;
    }

    public int viewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }
    public DatabaseGridRecyclerView getDatabaseGridRecyclerView() {
        return databaseGridRecyclerView;
    }

    public DatabaseListRecyclerView getDatabaseListRecyclerView() {
        return databaseListRecyclerView;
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

    public List<ReportViewModel> getAllDatabaseList() {
        return allDatabaseList;
    }

    public List<ReportViewModel> getSharedDatabaseList() {
        return sharedDatabaseList;
    }

    public List<ReportViewModel> getOwnedDatabaseList() {
        return ownedDatabaseList;
    }

    public List<ReportViewModel> getAllFavoriteList() {
        return allFavoriteList;
    }

    public List<ReportViewModel> getOwnedFavoriteList() {
        return ownedFavoriteList;
    }

    public List<ReportViewModel> getSharedFavoriteList() {
        return sharedFavoriteList;
    }

    public List<ReportViewModel> getAllRecentsList() {
        return allRecentsList;
    }

    public List<ReportViewModel> getOwnedRecentList() {
        return ownedRecentList;
    }

    public List<ReportViewModel> getSharedRecentsList() {
        return sharedRecentsList;
    }
}
