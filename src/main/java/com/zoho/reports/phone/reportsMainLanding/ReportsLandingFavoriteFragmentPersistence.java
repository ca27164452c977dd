/*
 * Stores favorites-tab state in an androidx ViewModel that survives configuration changes of its
 * owner: one presenter, all, shared and owned favorite lists, a separate combined list, a grid
 * helper, a position, a view type and a workspace filter. All members are bare fields behind
 * setters and getters, so nothing is derived and reads return whatever was last stored.
 */
package com.zoho.reports.phone.reportsMainLanding;

import androidx.lifecycle.ViewModel;

import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.DatabaseGridRecyclerView;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteContract;

import java.util.List;

public class ReportsLandingFavoriteFragmentPersistence extends ViewModel {
    /**
     * Stays -1 until setPosition runs, letting readers detect that no position was saved.
     */
    private int position = -1;
    private FavoriteContract.Presenter favoritePresenter;
    private List<ReportViewModel> allFavoriteList = null;
    private List<ReportViewModel> sharedFavoriteList = null;
    private List<ReportViewModel> ownedFavoriteList = null;
    /**
     * Independent of the three filtered lists; setting one never changes the others, and all four
     * start null.
     */
    private List<ReportViewModel> favoritelist = null;
    private DatabaseGridRecyclerView databaseGridRecyclerView;
    /**
     * The int default 0 is what viewType() returns before setViewType is called.
     */
    private int viewType;
    /**
     * Starts empty, so getWorkspaceFilter is non-null unless null is stored.
     */
    private String workspaceFilter = "";

    public List<ReportViewModel> getFavoritelist() {
        return favoritelist;
    }

    public void setFavoritelist(List<ReportViewModel> favoritelist) {
        this.favoritelist = favoritelist;
    }
    public void setWorkspaceFilter(String workspaceFilter) {
        this.workspaceFilter = workspaceFilter;
    }
    public void setDatabaseGridRecyclerView(DatabaseGridRecyclerView databaseGridRecyclerView) {
        this.databaseGridRecyclerView = databaseGridRecyclerView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setFavoritePresenter(FavoriteContract.Presenter favoritePresenter) {
        this.favoritePresenter = favoritePresenter;
    }

    public void setAllFavoriteList(List<ReportViewModel> allFavoriteList) {
        this.allFavoriteList = allFavoriteList;
    }

    public void setSharedFavoriteList(List<ReportViewModel> sharedFavoriteList) {
        this.sharedFavoriteList = sharedFavoriteList;
    }

    public void setOwnedFavoriteList(List<ReportViewModel> ownedFavoriteList) {
        this.ownedFavoriteList = ownedFavoriteList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FavoriteContract.Presenter getFavoritePresenter() {
        return favoritePresenter;
    }

    public int viewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    public List<ReportViewModel> getAllFavoriteList() {
        return allFavoriteList;
    }

    public List<ReportViewModel> getSharedFavoriteList() {
        return sharedFavoriteList;
    }

    public List<ReportViewModel> getOwnedFavoriteList() {
        return ownedFavoriteList;
    }


    public DatabaseGridRecyclerView getDatabaseGridRecyclerView() {
        return databaseGridRecyclerView;
    }

    public String getWorkspaceFilter() {
        return workspaceFilter;
    }
}
