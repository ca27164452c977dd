/*
 * Keeps the database tab's state in an androidx ViewModel across configuration changes of its
 * owner: a single presenter, all, shared and owned database lists, three RecyclerViews, grid and
 * list helpers, a position and a view type. Each member is a field behind a setter and getter with
 * no checks or copying. A getter returns exactly what was last stored, or the field's default if
 * nothing was.
 */
package com.zoho.reports.phone.reportsMainLanding;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.fragments.DatabaseGridRecyclerView;
import com.zoho.reports.phone.fragments.DatabaseListRecyclerView;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseContract;

import java.util.List;

public class ReportsLandingDatabaseFragmentPersistence extends ViewModel {
    /**
     * -1 marks that no position has been stored; getPosition returns it until setPosition is
     * called.
     */
    private int position = -1;
    /**
     * Unlike the dashboard-tab state, which keeps a presenter per filter, one presenter serves all
     * three lists here.
     */
    private DatabaseContract.Presenter databasePresenter;
    /**
     * Each list stays null until its setter runs and is kept by reference, so callers should
     * null-check what they read.
     */
    private List<DatabaseViewModel> allDatabaseList = null;
    private List<DatabaseViewModel> ownedDatabaseList = null;
    private List<DatabaseViewModel> sharedDatabaseList = null;
    private DatabaseGridRecyclerView databaseGridRecyclerView;
    /**
     * Grid and list helpers are stored side by side; setting one leaves the other as it was.
     */
    private DatabaseListRecyclerView databaseListRecyclerView;
    private RecyclerView recyclerViewAll,recyclerViewShared,recyclerViewOwned;
    /**
     * Defaults to 0 because it is never initialised; viewType() returns that until setViewType is
     * called.
     */
    private int viewType;


    public void setRecyclerViewAll(RecyclerView recyclerViewAll) {
        this.recyclerViewAll = recyclerViewAll;
    }

    public void setRecyclerViewShared(RecyclerView recyclerViewShared) {
        this.recyclerViewShared = recyclerViewShared;
    }

    public void setRecyclerViewOwned(RecyclerView recyclerViewOwned) {
        this.recyclerViewOwned = recyclerViewOwned;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setAllDatabaseList(List<DatabaseViewModel> allDatabaseList) {
        this.allDatabaseList = allDatabaseList;
    }

    public void setSharedDatabaseList(List<DatabaseViewModel> sharedDatabaseList) {
        this.sharedDatabaseList = sharedDatabaseList;
    }

    public void setOwnedDatabaseList(List<DatabaseViewModel> ownedDatabaseList) {
        this.ownedDatabaseList = ownedDatabaseList;
    }

    public void setDatabasePresenter(DatabaseContract.Presenter databasePresenter) {
        this.databasePresenter = databasePresenter;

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
     * Accessor named without the get prefix; returns null until setDatabasePresenter has stored a
     * presenter.
     */
    public DatabaseContract.Presenter databasePresenter() {
        return this.databasePresenter;
    }

    public int viewType() {
        return this.viewType;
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

    public List<DatabaseViewModel> getAllDatabaseList() {
        return allDatabaseList;
    }

    public List<DatabaseViewModel> getSharedDatabaseList() {
        return sharedDatabaseList;
    }

    public List<DatabaseViewModel> getOwnedDatabaseList() {
        return ownedDatabaseList;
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
}
