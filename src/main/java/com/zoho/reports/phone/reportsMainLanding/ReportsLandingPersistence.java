/*
 * Holds the main landing screen's state in an androidx ViewModel that survives configuration
 * changes. It keeps an all, shared and owned presenter for each of dashboards, databases,
 * favorites and recents, the pager's current position, a type, and two flags for the privacy
 * screen and view creation. The constructor clears all twelve presenters and sets type to -1.
 * Every other member is a setter and getter pair with no logic, so readers get back exactly what
 * was last stored or the initial value.
 */
package com.zoho.reports.phone.reportsMainLanding;

import androidx.lifecycle.ViewModel;

import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardContract;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseContract;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteContract;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentContract;

public class ReportsLandingPersistence extends ViewModel {
    private DashboardContract.Presenter dashboardAllPresenter,dashboardSharedPresenter,
            dashboardOwnedPresenter;
    private DatabaseContract.Presenter databaseAllPresenter,databaseSharedPresenter,
            databaseOwnedPresenter;
    private FavoriteContract.Presenter favoriteAllPresenter,favoriteSharedPresenter,
            favoriteOwnedPresenter;
    private RecentContract.Presenter recentAllPresenter,recentSharedPresenter,
            recentOwnedPresenter;
    /**
     * viewPagerCurrentPosition is never initialised, so it reads 0 until set, while type is set to
     * -1 in the constructor.
     */
    private int viewPagerCurrentPosition,type;
    /**
     * Both flags start false, and only their setters change them.
     */
    private boolean isPrivacyScreenShown = false,isViewCreated = false;


    /**
     * Object fields already default to null in Java, so the explicit nulls leave them unchanged;
     * type = -1 is the one value that differs from a default.
     */
    public ReportsLandingPersistence(){
        dashboardAllPresenter = null;
        dashboardSharedPresenter = null;
        dashboardOwnedPresenter = null;
        databaseAllPresenter = null;
        databaseSharedPresenter = null;
        databaseOwnedPresenter = null;
        favoriteAllPresenter = null;
        favoriteSharedPresenter = null;
        favoriteOwnedPresenter = null;
        recentAllPresenter = null;
        recentSharedPresenter = null;
        recentOwnedPresenter = null;
        // type() returns -1 until setType runs, which keeps it distinct from an int field's
        // default of 0.
        type = -1;
    }

    public void setPrivacyScreenShown(boolean isPrivacyScreenShown){
        this.isPrivacyScreenShown = isPrivacyScreenShown;
    }

    public boolean isPrivacyScreenShown(){
        return this.isPrivacyScreenShown;
    }


    /**
     * Stores the pager position without range checks; any int, negatives included, is kept as
     * given.
     */
    public void setViewPagerCurrentPosition(int currentPosition){
        this.viewPagerCurrentPosition = currentPosition;
    }
    public int getViewPagerCurrentPosition(){
        return this.viewPagerCurrentPosition;
    }

    public void setViewCreated(boolean isViewCreated){
        this.isViewCreated = isViewCreated;
    }
    public void setRecentAllPresenter(RecentContract.Presenter recentAllPresenter) {
        this.recentAllPresenter = recentAllPresenter;
    }
    public void setRecentOwnedPresenter(RecentContract.Presenter recentOwnedPresenter) {
        this.recentOwnedPresenter = recentOwnedPresenter;
    }
    public void setRecentSharedPresenter(RecentContract.Presenter recentSharedPresenter) {
        this.recentSharedPresenter = recentSharedPresenter;
    }

    public void setFavoriteAllPresenter(FavoriteContract.Presenter favoriteAllPresenter) {
        this.favoriteAllPresenter = favoriteAllPresenter;
    }

    public void setFavoriteSharedPresenter(FavoriteContract.Presenter favoriteSharedPresenter) {
        this.favoriteSharedPresenter = favoriteSharedPresenter;
    }

    public void setFavoriteOwnedPresenter(FavoriteContract.Presenter favoriteOwnedPresenter) {
        this.favoriteOwnedPresenter = favoriteOwnedPresenter;
    }

    public void setDatabaseAllPresenter(DatabaseContract.Presenter databaseAllPresenter) {
        this.databaseAllPresenter = databaseAllPresenter;
    }

    public void setDatabaseOwnedPresenter(DatabaseContract.Presenter databaseOwnedPresenter) {
        this.databaseOwnedPresenter = databaseOwnedPresenter;
    }

    public void setDatabaseSharedPresenter(DatabaseContract.Presenter databaseSharedPresenter) {
        this.databaseSharedPresenter = databaseSharedPresenter;
    }

    public void setDashboardOwnedPresenter(DashboardContract.Presenter dashboardOwnedPresenter) {
        this.dashboardOwnedPresenter = dashboardOwnedPresenter;
    }

    public void setDashboardAllPresenter(DashboardContract.Presenter dashboardAllPresenter) {
        this.dashboardAllPresenter = dashboardAllPresenter;
    }

    public void setDashboardSharedPresenter(DashboardContract.Presenter dashboardSharedPresenter) {
        this.dashboardSharedPresenter = dashboardSharedPresenter;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Package-private, unlike every other method here, so only code in this package can read the
     * type.
     */
    int type() {
        return type;
    }

    /**
     * Each presenter getter returns null until its matching setter runs, because the constructor
     * clears them all.
     */
    public DashboardContract.Presenter getDashboardAllPresenter() {
        return dashboardAllPresenter;
    }

    public DashboardContract.Presenter getDashboardOwnedPresenter() {
        return dashboardOwnedPresenter;
    }

    public DashboardContract.Presenter getDashboardSharedPresenter() {
        return dashboardSharedPresenter;
    }

    public DatabaseContract.Presenter getDatabaseAllPresenter() {
        return databaseAllPresenter;
    }

    public DatabaseContract.Presenter getDatabaseOwnedPresenter() {
        return databaseOwnedPresenter;
    }

    public DatabaseContract.Presenter getDatabaseSharedPresenter() {
        return databaseSharedPresenter;
    }

    public FavoriteContract.Presenter getFavoriteAllPresenter() {
        return favoriteAllPresenter;
    }

    public FavoriteContract.Presenter getFavoriteSharedPresenter() {
        return favoriteSharedPresenter;
    }

    public FavoriteContract.Presenter getFavoriteOwnedPresenter() {
        return favoriteOwnedPresenter;
    }

    public RecentContract.Presenter getRecentAllPresenter() {
        return recentAllPresenter;
    }

    public RecentContract.Presenter getRecentSharedPresenter() {
        return recentSharedPresenter;
    }

    public RecentContract.Presenter getRecentOwnedPresenter() {
        return recentOwnedPresenter;
    }

    public boolean isViewCreated() {
        return isViewCreated;
    }
}
