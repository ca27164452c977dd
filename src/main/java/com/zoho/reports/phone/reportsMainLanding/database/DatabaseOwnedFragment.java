/*
 * Shows the database entries in a RecyclerView that switches between a multi-column grid and a
 * single-column list, with pull-to-refresh, sorting, search, favourites and an empty-state panel.
 * Data arrives by two routes: the presenter calls showDatabaseList, which caches the list in the
 * fragment-scoped persistence view model and builds fresh adapters, while a LiveData observed from
 * onCreate pushes later changes into adapters that already exist. Grid mode, sort type and sort
 * direction live in AppUtil preferences keyed by VIEW_TYPE and FILTER_TYPE. A toggle broadcast
 * receiver, registered only between onResume and onPause, keeps the layout in step with toggles
 * made elsewhere. hasData records whether the empty panel is showing and survives recreation
 * through the saved instance state.
 */
package com.zoho.reports.phone.reportsMainLanding.database;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.DatabaseGridRecyclerView;
import com.zoho.reports.phone.fragments.DatabaseListRecyclerView;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingDatabaseFragmentPersistence;
import com.zoho.reports.phone.reportsMainLanding.SearchActivity;
import com.zoho.reports.phone.reportsMainLanding.ToggleBroadCastReceiver;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DatabaseOwnedFragment extends Fragment implements DatabaseContract.View, DatabaseListRecyclerView.DatabaseItemClickListener,
        DatabaseGridRecyclerView.DbRecyclerViewCallBack, ToggleBroadCastReceiver.BroadcastCallBack {
    /**
     * These two constants key every preference read or written here (grid mode, sort type, sort
     * direction) and go to every presenter call. VIEW_TYPE is also compared with
     * AppConstants.viewPagerCurrentItem, so menu handling only reacts while this page is the
     * current one.
     */
    private static final int FILTER_TYPE = 1;
    private static final int VIEW_TYPE = 2;
    private RecyclerView recyclerView;
    /**
     * Mirrors the stored grid preference. It is re-read in onCreate, broadcastReceiver and
     * onResume, and is flipped in onOptionsItemSelected only after the new value has been written.
     */
    private boolean isGrid;
    private DatabaseContract.Presenter databasePresenter;
    private int sortByType;
    private DatabaseGridRecyclerView databaseGridRecyclerView;
    private DatabaseListRecyclerView databaseListRecyclerView;
    /**
     * Obtained through ViewModelProviders, so it outlives configuration changes. It holds the last
     * loaded list, the presenter, the last clicked position and the two adapters.
     */
    private ReportsLandingDatabaseFragmentPersistence fragmentPersistence;
    private IntentFilter intentFilter;
    RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private boolean isAscending = true;
    private ImageView imageView;
    private VTextView emptyStateVt;
    private RelativeLayout rlEmptyState;
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    /**
     * Starts true and only showEmptyState sets it false. It is saved in onSaveInstanceState so
     * onCreateView can restore the empty panel before any data arrives.
     */
    boolean hasData = true;

    /**
     * Called by the toggle receiver. The preference has already been written by whoever sent the
     * broadcast, so re-reading it and swapping the adapter gives the same result when this
     * fragment is the sender.
     */
    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        // The filter is registered in onResume and unregistered in onPause, so toggles are only
        // received while this fragment is resumed.
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);

        // Observed with the fragment as lifecycle owner, not its view. Emissions that arrive
        // before both adapters exist (before showDatabaseList or a cached list in onViewCreated)
        // are dropped, and any exception is reported as non-fatal instead of crashing.
        FavoriteLiveOtherFragment.updateOwnDatabase(null).observe(this, new Observer<List<DatabaseViewModel>>() {
            @Override
            public void onChanged(List<DatabaseViewModel> databaseViewModels) {
                try {
                    if(databaseViewModels != null){
                        if (databaseGridRecyclerView != null && databaseListRecyclerView != null) {
                            if (databaseViewModels.size() > 0) {
                                hideEmptyState();
                                // Both adapters receive a non-empty list. The grid adapter holds the
                                // cached list itself, so that is updated too.
                                databaseGridRecyclerView.update(databaseViewModels);
                                databaseListRecyclerView.update(databaseViewModels);
                            } else {
                                // An empty list clears both adapters before the empty panel is
                                // shown, so no stale rows stay visible behind it.
                                databaseGridRecyclerView.update(new ArrayList<DatabaseViewModel>());
                                databaseListRecyclerView.update(new ArrayList<DatabaseViewModel>());
                                showEmptyState();
                            }
                        }
                    }
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_database_other, container, false);
        emptyStateVt = view.findViewById(R.id.Vt_empty_State);
        imageView = view.findViewById(R.id.empty_state);
        // Returns the same instance after recreation. The view type is set here so the check in
        // initialization() matches.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingDatabaseFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        recyclerView = view.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        swipeRefreshLayout = view.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        progressBar = view.findViewById(R.id.progressBar);
        rlEmptyState = view.findViewById(R.id.Rl_empty_state);
        // Without a saved bundle the panel keeps its layout default. With one, hasData decides
        // whether the no-workspaces image and text are shown.
        if (savedInstanceState != null) {
            hasData = savedInstanceState.getBoolean("hasData");
            if (!hasData) {
                rlEmptyState.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.empty_state_workspace);
                emptyStateVt.setText(R.string.emptyState_noWorkspaces);
            }
            else{
                rlEmptyState.setVisibility(View.INVISIBLE);
            }
        }
        // Must run after fragmentPersistence is assigned, since it reads and writes the presenter
        // through it.
        initialization();
        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only on phones and only when this page is current. The icon shows the mode the tap
        // switches to, so grid mode shows the list icon and list mode the grid icon.
        if(!AppUtil.instance.isTablet() &&  AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            if (isGrid) {
                menu.findItem(R.id.action_toggle)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));

            }
            else {
                menu.findItem(R.id.action_toggle)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Applies the same icon rule as onPrepareOptionsMenu when the menu is first built.
        if(!AppUtil.instance.isTablet() && AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            if (isGrid) {
                menu.findItem(R.id.action_toggle)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
            } else {
                menu.findItem(R.id.action_toggle)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns false, so Android keeps dispatching the item to other handlers. Nothing
        // happens unless this page is current.
        if(AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_toggle:
                    if (isGrid) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.listMode);
                        JAnalyticsUtil.addEventGroups("listMode", "Workspaces");
                        // For the toggle, the preference is written first, then isGrid flips, the
                        // adapter is swapped and the broadcast tells other pages to re-read the
                        // preference.
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid))
                                .setTitle(getString(R.string.Grid));
                    } else {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.gridMode);
                        JAnalyticsUtil.addEventGroups("gridMode", "Workspaces");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list))
                                .setTitle(getString(R.string.List));

                    }
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    AppUtil.sendToggleBroadcast(getActivity());

                    break;
                case R.id.action_sort:
                    databasePresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search", "Workspaces");
                    // SearchActivity gets the cached list through a static setter before it
                    // starts, so the search works on whatever was last loaded here.
                    SearchActivity.setDatabaseList(fragmentPersistence.getOwnedDatabaseList());
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    startActivity(intent);
                    break;
            }
        }
        return false;
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh reuses the current sort type and direction, and its result comes back
            // through showDatabaseList.
            databasePresenter.onSwipeRefresh(FILTER_TYPE, sortByType, isAscending, "");
        }
    };


    /**
     * Sets an initial layout manager, then either asks the presenter to load (with no cached list)
     * or rebuilds both adapters from the cached list without a presenter call.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView.LayoutManager mLayoutManager;
        if (isGrid) {
            mLayoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        if (fragmentPersistence == null || fragmentPersistence.getOwnedDatabaseList() == null) {
            if (databasePresenter != null)
                databasePresenter.start(FILTER_TYPE, sortByType, isAscending);

        } else {
            databaseGridRecyclerView = new DatabaseGridRecyclerView(fragmentPersistence.getOwnedDatabaseList(), VIEW_TYPE, this, getActivity());
            //for list view
            databaseListRecyclerView = new DatabaseListRecyclerView(fragmentPersistence.getOwnedDatabaseList(), VIEW_TYPE, this);
            //change it to selected type grid or list
            setRecyclerView(isGrid);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

        // Returning here leaves the empty panel as onCreateView restored it. Otherwise the image
        // and text follow the cached list size: zero shows them, anything else hides them.
        if(fragmentPersistence == null || fragmentPersistence.getOwnedDatabaseList() == null){
            return;
        }
        if(fragmentPersistence.getOwnedDatabaseList().size() <= 0){
            imageView.setImageResource(R.drawable.empty_state_workspace);
            imageView.setVisibility(View.VISIBLE);
            emptyStateVt.setText(R.string.emptyState_noWorkspaces);
            emptyStateVt.setVisibility(View.VISIBLE);
        }
        else {
            imageView.setVisibility(View.INVISIBLE);
            emptyStateVt.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * A presenter injected through setPresenter before the view exists is stored in persistence,
     * so a recreated fragment recovers it from the else branch.
     */
    private void initialization() {
        if(fragmentPersistence != null && fragmentPersistence.viewType() == VIEW_TYPE) {
            if (databasePresenter != null)
                fragmentPersistence.setDatabasePresenter(databasePresenter);
            else
                databasePresenter = fragmentPersistence.databasePresenter();
        }
    }

    @Override
    public void showProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void showDatabaseList(List<DatabaseViewModel> databaseViewModelList) {
        // Stops the refresh spinner only if the layout is on screen.
        if (swipeRefreshLayout.isShown())
            swipeRefreshLayout.setRefreshing(false);
        if(fragmentPersistence != null) {
            // Caching the list here is what lets onViewCreated skip the presenter after recreation
            // and lets search reuse it.
            fragmentPersistence.setOwnedDatabaseList(databaseViewModelList);
        }
        // New adapters are built on every delivery. The empty panel is not touched here, since
        // showEmptyState and hideEmptyState handle it.
        databaseGridRecyclerView = new DatabaseGridRecyclerView(databaseViewModelList, VIEW_TYPE, this, getActivity());
        //for list view
        databaseListRecyclerView = new DatabaseListRecyclerView(databaseViewModelList, VIEW_TYPE, this);
        //change it to selected type grid or list
        setRecyclerView(isGrid);

    }

    @Override
    public void showEmptyState() {
        imageView.setImageResource(R.drawable.empty_state_workspace);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setText(R.string.emptyState_noWorkspaces);
        emptyStateVt.setVisibility(View.VISIBLE);
        // The availability flag is computed from CursorUtil's database query rather than from this
        // fragment's list: 0 when it returns no rows, otherwise 1.
        if(CursorUtil.instance.getDatabases(0,0, true).size()<1) {
            FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(0);
        } else FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(1);
        rlEmptyState.setVisibility(View.VISIBLE);
        hasData = false;

    }

    @Override
    public void hideEmptyState() {
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
        // Recomputes the same availability flag as showEmptyState before hiding the panel.
        if(CursorUtil.instance.getDatabases(0,0, true).size()<1) {
            FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(0);
        } else FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(1);
        rlEmptyState.setVisibility(View.INVISIBLE);
        hasData = true;
    }

    @Override
    public void hideProgress() {
        if(progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Clearing the global flag stops onResume from starting another refresh.
        if (AppConstants.isRefreshDataBase)
            AppConstants.isRefreshDataBase = false;


    }

    @Override
    public void setPresenter(DatabaseContract.Presenter presenter) {
        databasePresenter = presenter;

    }

    /**
     * Opens the explorer and records the position and both adapters, so onResume can refresh that
     * row's favourite state on return.
     */
    @Override
    public void onDbCardClick(DatabaseViewModel databaseViewModel, int position) {
        AppUtil.instance.openDbExplorer(getActivity(), databaseViewModel);
        if(fragmentPersistence != null) {
            fragmentPersistence.setPosition(position);
            fragmentPersistence.setDatabaseGridRecyclerView(databaseGridRecyclerView);
            fragmentPersistence.setDatabaseListRecyclerView(databaseListRecyclerView);
        }
    }

    @Override
    public void onRecentViewClick(DatabaseViewModel databaseViewModel, int position) {
        // Only the position is recorded here. The report is built from the entry's recent-view id,
        // name and description.
        fragmentPersistence.setPosition(position);
        ReportViewModel reportViewModel = new ReportViewModel();
        reportViewModel.setId(databaseViewModel.getRecentViewId());
        reportViewModel.setName(databaseViewModel.getRecentViewName());
        reportViewModel.setDescription(databaseViewModel.getRecentViewDescription());
        AppUtil.instance.openReportWeb(getActivity(), reportViewModel);
    }

    @Override
    public void onFavStarClick(String dbId, int isFavorite, int position) {
        // The database id is passed for both id arguments, with the literal "database" as the item
        // kind.
        databasePresenter.onFavStarClick(FILTER_TYPE, isFavorite, position, "database", dbId, dbId);
    }

    @Override
    public void onResume() {
        // Registration pairs with the unregister in onPause. Objects.requireNonNull throws if the
        // fragment is detached.
        Objects.requireNonNull(getActivity()).registerReceiver(toggleBroadCastReceiver, intentFilter);
        if (AppConstants.isRefreshDataBase) {
            swipeRefreshLayout.setRefreshing(true);
            databasePresenter.onSwipeRefresh(FILTER_TYPE, sortByType, isAscending, "");
        }
        // Catches a grid or list toggle made elsewhere while this fragment was paused and no
        // broadcast could reach it.
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // A position other than -1 means an entry was opened. That grid row is redrawn and
        // AppConstants.dbIsFav is applied to both adapters, and the grid adapter falls back to the
        // persisted copy when this instance has none.
        if (fragmentPersistence != null && fragmentPersistence.getPosition() != -1) {
            if (databaseGridRecyclerView == null) {
                databaseGridRecyclerView = fragmentPersistence.getDatabaseGridRecyclerView();
            }
            databaseGridRecyclerView.notifyItemChanged(fragmentPersistence.getPosition());
            if(databaseListRecyclerView != null){
                databaseListRecyclerView.updateFavView(AppConstants.dbIsFav);
            }
            databaseGridRecyclerView.updateFavView(AppConstants.dbIsFav);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Objects.requireNonNull throws if the fragment is already detached.
        Objects.requireNonNull(getActivity()).unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void updateDatabaseView() {
       // Reloads with the current sort settings, and the result comes back through
       // showDatabaseList.
       databasePresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    /**
     * Both modes use GridLayoutManager. The grid's column count comes from
     * AppUtil.calculateNoOfColumns with AppConstants.gridwidth, while the list uses one column. A
     * new layout manager is built on every call.
     */
    public void setRecyclerView(boolean isGrid) {
        if(isGrid) {
            recyclerView.setAdapter(databaseGridRecyclerView);
            layoutManager =
                    new GridLayoutManager(getActivity(),
                            AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            recyclerView.setAdapter(databaseListRecyclerView);
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onSortFilterSelected(int sort_type, boolean isAscending) {
        // The choice is kept in the fields and in preferences before reloading, so later refreshes
        // and later sessions keep the same order.
        sortByType = sort_type;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sort_type);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        databasePresenter.start(FILTER_TYPE, sort_type, isAscending);
    }


    @Override
    public void noNetworkAvailable() {
        // Stops the spinner a pull-to-refresh started, because no result will arrive to stop it.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void FavUpdateFinish() {
        // Reloads through the favourites path with the current sort settings once a favourite
        // change finishes.
        databasePresenter.startForFavorites(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key must match the one read in onCreateView.
        outState.putBoolean("hasData", hasData);
        super.onSaveInstanceState(outState);
    }
}
