/*
 * Shows the full list of workspaces (view type 2) in a RecyclerView that switches between a
 * multi-column grid adapter and a single-column list adapter. Rows arrive two ways. The shared
 * LiveData from FavoriteLiveOtherFragment.updateAllDatabase, observed in onCreate, pushes lists
 * into the existing adapters. Presenter callbacks such as showDatabaseList build fresh adapters
 * and cache the list in a ViewModel-backed persistence object. The grid/list choice, sort field
 * and direction are stored in AppUtil preferences keyed by view type and filter type, and a toggle
 * broadcast re-reads the grid choice while the fragment is resumed. The presenter is recovered
 * from or stored in the persistence object during onCreateView, and the menu, refresh and click
 * handlers call it without a null check.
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
import androidx.fragment.app.FragmentActivity;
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
import com.zoho.reports.phone.reportsMainLanding.SampleView;
import com.zoho.reports.phone.reportsMainLanding.SearchActivity;
import com.zoho.reports.phone.reportsMainLanding.ToggleBroadCastReceiver;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements the view contract plus the adapter and receiver callback interfaces, so the grid
 * adapter, list adapter and toggle receiver all call back into this instance.
 */
public class DatabaseAllFragment extends Fragment implements DatabaseContract.View, DatabaseListRecyclerView.DatabaseItemClickListener, DatabaseGridRecyclerView.DbRecyclerViewCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    /**
     * Identifies this tab. It is compared with AppConstants.viewPagerCurrentItem so menu handling
     * acts only while this page is current, and it keys the preferences and adapters.
     */
    private static final int VIEW_TYPE = 2;
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    VTextView exploreSample;
    private ImageView imageView;
    RecyclerView.LayoutManager layoutManager;
    private boolean isGrid;
    private VTextView emptyStateVt;
    private IntentFilter intentFilter;
    private RecyclerView recyclerView;
    private DatabaseGridRecyclerView databaseGridRecyclerView;
    private DatabaseListRecyclerView databaseListRecyclerView;
    private DatabaseContract.Presenter databasePresenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReportsLandingDatabaseFragmentPersistence fragmentPersistence;
    private int sortByType;
    private int lastVisitedPosition = -1;
    private boolean isAscending = true;
    private ProgressBar progressBar;
    private RelativeLayout rlEmptyState;
    /**
     * Paired with VIEW_TYPE in every preference lookup and presenter request made by this
     * fragment.
     */
    private static final int FILTER_TYPE = 0;
    /**
     * Written to the saved state and restored in onCreateView, so the empty-state panel is right
     * after recreation before any data arrives.
     */
    boolean hasData = true;

    @Override
    public void broadcastReceiver() {
        // Re-reads the stored preference instead of flipping the flag, so repeated or self-sent
        // broadcasts all end in the same state.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and filter are built once here. The receiver is registered only from
        // onResume to onPause.
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // Both adapters start with empty lists so the LiveData observer below has something to
        // update before the presenter delivers data.
        databaseGridRecyclerView = new DatabaseGridRecyclerView(new ArrayList<>(), VIEW_TYPE, this, getActivity());
        databaseListRecyclerView = new DatabaseListRecyclerView(new ArrayList<>(), VIEW_TYPE, this);
        // A retained instance keeps the adapters, presenter and flags across configuration changes
        // instead of rebuilding them.
        setRetainInstance(true);


        // Observed with the fragment as lifecycle owner, so updates are delivered only while it is
        // started and the observer is removed on destroy.
        FavoriteLiveOtherFragment.updateAllDatabase(null).observe(this, new Observer<List<DatabaseViewModel>>() {
            @Override
            public void onChanged(List<DatabaseViewModel> list) {
                try {


                    // A null list is ignored, which leaves whatever rows the adapters already
                    // show.
                    if (list != null && databaseGridRecyclerView != null && databaseListRecyclerView != null)

                    {

                        // Both adapters get the new list so either mode shows current rows.
                        if (list.size() > 0) {
                            // The workspace-availability flag is global state in AppUtil, so other
                            // screens see whether this list has rows.
                            AppUtil.instance.setIsWorkspaceAvailable(true);

                            hideEmptyState();

                            databaseGridRecyclerView.update(list);
                            databaseListRecyclerView.update(list);
                        } else {
                            AppUtil.instance.setIsWorkspaceAvailable(false);

                            AppUtil.instance.setIsWorkspaceAvailable(false);
                            // On an empty result the adapters get new empty lists rather than
                            // keeping stale rows, and then the empty state is shown.
                            databaseGridRecyclerView.update(new ArrayList<DatabaseViewModel>());
                            databaseListRecyclerView.update(new ArrayList<DatabaseViewModel>());
                            showEmptyState();
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the update is reported as non-fatal instead of
                    // propagating out of the observer.
                    JAnalyticsUtil.setNotFatalException(e);

                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_database, container, false);
        emptyStateVt = rootView.findViewById(R.id.Vt_empty_State);
        imageView = rootView.findViewById(R.id.empty_state);
        // The persistence ViewModel survives configuration changes. Its view type is set so
        // initialization() will accept it.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingDatabaseFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        recyclerView = rootView.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views cached, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);

        swipeRefreshLayout = rootView.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        rlEmptyState = rootView.findViewById(R.id.Rl_empty_state);
        // The same view as emptyStateVt. Only its typeface is set here.
        VTextView databaseVtEmptyStateTitle = rootView.findViewById(R.id.Vt_empty_State);
        databaseVtEmptyStateTitle.setTypeface(Constants.robotoMedium);
        exploreSample = rootView.findViewById(R.id.Vt_sample);
        exploreSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  samplePageIntent= new Intent(getActivity(), SampleView.class);
                startActivity(samplePageIntent);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);


        // With saved state, the panel visibility is restored from hasData, using the same appMode
        // call and hidden sample link that showEmptyState uses.
        if (savedInstanceState != null) {
            hasData = savedInstanceState.getBoolean("hasData");

            if (hasData == false) {
                rlEmptyState.setVisibility(View.VISIBLE);
                AppUtil.instance.appMode();
                exploreSample.setVisibility(View.INVISIBLE);
            } else
                rlEmptyState.setVisibility(View.INVISIBLE);

        }

        // Must run after fragmentPersistence is assigned, because it checks the persistence view
        // type.
        initialization();
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // Only on phones and only while this page is current. The icon shows the mode a tap would
        // switch to: in grid mode it offers the list icon.
        if (!AppUtil.instance.isTablet() && AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            if (isGrid) {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
            } else {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));

            }

        }
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Repeats the creation logic because the menu is prepared again on each invalidation, and
        // the icon must match isGrid each time.
        if (!AppUtil.instance.isTablet() && AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            if (isGrid) {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
            } else {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));

            }

        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The menu items are shared by several pages, so this fragment handles them only when it
        // is the current page.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
        switch (menuItem.getItemId()) {
            case R.id.action_toggle:
                // The preference and icon are updated for the new mode first. The local flag is
                // flipped afterwards, just before the adapter swap.
                if (isGrid) {

                    AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.listMode);
                    JAnalyticsUtil.addEventGroups("listMode", "Workspaces");
                    AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                    menuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                    menuItem.setTitle(getString(R.string.Grid));

                } else {
                    AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.gridMode);
                    JAnalyticsUtil.addEventGroups("gridMode", "Workspaces");
                    AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                    menuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                    menuItem.setTitle(getString(R.string.List));
                }
                isGrid = !isGrid;
                setRecyclerView(isGrid);
                // Tells other tabs to re-read the preference. This fragment's own receiver may
                // also fire, but it reads the value just written, so nothing changes.
                AppUtil.sendToggleBroadcast(getActivity());

                break;

            case R.id.action_sort:
                // The presenter offers the sort choice. The chosen values come back through
                // onSortFilterSelected.
                databasePresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                break;

            case R.id.action_search:
                JAnalyticsUtil.addEventGroups("Search", "Workspaces");

                // The cached list is handed over through a static setter before the activity
                // starts. It is whatever persistence holds, possibly null.
                SearchActivity.setDatabaseList(fragmentPersistence.getAllDatabaseList());
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(searchIntent);

                break;
        }
    }
        // Returning false lets normal menu processing continue for other handlers.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        GridLayoutManager gridLayoutManager;

        if (isGrid) {
            // The column count is derived from the screen width and AppConstants.gridwidth. List
            // mode uses a one-column grid.
            gridLayoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));

        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(gridLayoutManager);

        // After recreation the cached list rebuilds the adapters without a reload. Otherwise the
        // presenter is asked to load, if one is set.
        if (fragmentPersistence != null && fragmentPersistence.getAllDatabaseList() != null) {


            databaseGridRecyclerView = new DatabaseGridRecyclerView(fragmentPersistence.getAllDatabaseList(), VIEW_TYPE, this, getActivity());
            databaseListRecyclerView = new DatabaseListRecyclerView(fragmentPersistence.getAllDatabaseList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });


        } else if (databasePresenter != null) {
            databasePresenter.start(FILTER_TYPE, sortByType, isAscending);
        }
        // The empty-state icon and text follow the cached list size. If nothing is cached, they
        // are left as inflated.
        if (fragmentPersistence != null && fragmentPersistence.getAllDatabaseList() != null) {
            if (fragmentPersistence.getAllDatabaseList().size() > 0) {
                imageView.setVisibility(View.INVISIBLE);
                emptyStateVt.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                emptyStateVt.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Only when the persistence object belongs to this view type. A presenter given through
     * setPresenter before the view existed is stored there. Otherwise, after recreation, the one
     * stored earlier is recovered.
     */
    private void initialization() {
        if (fragmentPersistence != null && fragmentPersistence.viewType() == VIEW_TYPE) {
            if (databasePresenter != null) {
                fragmentPersistence.setDatabasePresenter(databasePresenter);
            } else {
                databasePresenter = fragmentPersistence.databasePresenter();
            }
        }
    }


    @Override
    public void showProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDatabaseList(List<DatabaseViewModel> databaseList) {

        // Stops the pull-to-refresh spinner when this list was the result of a swipe refresh.
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Cached so a configuration change, onViewCreated and search can reuse it without another
        // load.
        if (fragmentPersistence != null)
            fragmentPersistence.setAllDatabaseList(databaseList);


        // Each delivery replaces both adapters. setRecyclerView then attaches the one matching the
        // current mode.
        databaseGridRecyclerView = new DatabaseGridRecyclerView(databaseList, VIEW_TYPE, this, getActivity());
        databaseListRecyclerView = new DatabaseListRecyclerView(databaseList, VIEW_TYPE, this);
        setRecyclerView(isGrid);

    }

    @Override
    public void showEmptyState() {
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setVisibility(View.VISIBLE);
        // Reports 0 for "no workspace data" to the shared landing fragment. hideEmptyState reports
        // 1.
        FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(0);
        rlEmptyState.setVisibility(View.VISIBLE);
        AppUtil.instance.appMode();
        exploreSample.setVisibility(View.INVISIBLE);

        // Recorded so onSaveInstanceState can restore the empty panel after recreation.
        hasData = false;
    }

    @Override
    public void hideEmptyState() {
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
        FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(1);
        // GONE, unlike the INVISIBLE used elsewhere, also frees the panel's layout space.
        rlEmptyState.setVisibility(View.GONE);
        hasData = true;
    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.INVISIBLE);
        // Clears the global refresh request so the next onResume does not start another refresh.
        if (AppConstants.isRefreshDataBase) {
            AppConstants.isRefreshDataBase = false;
        }
    }

    @Override
    public void setPresenter(DatabaseContract.Presenter presenter) {
        // May be called before onCreateView. In that case initialization() copies this presenter
        // into the persistence object.
        databasePresenter = presenter;
    }

    @Override
    public void onDbCardClick(DatabaseViewModel databaseViewModel, int position) {

        // The clicked position and current adapters are cached so onResume can refresh that item's
        // favourite icon on return.
        databasePresenter.onDbClick(databaseViewModel);
        if (fragmentPersistence != null) {
            fragmentPersistence.setPosition(position);
            fragmentPersistence.setDatabaseGridRecyclerView(databaseGridRecyclerView);
            fragmentPersistence.setDatabaseListRecyclerView(databaseListRecyclerView);
        }
    }

    @Override
    public void onRecentViewClick(DatabaseViewModel databaseViewModel, int position) {
        // Opens the workspace's most recently viewed report, building the report model from the
        // recent-view fields and the workspace id.
        fragmentPersistence.setPosition(position);
        ReportViewModel reportViewModel = new ReportViewModel();
        reportViewModel.setId(databaseViewModel.getRecentViewId());
        reportViewModel.setName(databaseViewModel.getRecentViewName());
        reportViewModel.setDescription(databaseViewModel.getRecentViewDescription());
        reportViewModel.setDbId(databaseViewModel.getId());
        AppUtil.instance.openReportWeb(getActivity(), reportViewModel);
    }

    @Override
    public void onFavStarClick(String dbId, int isFavorite, int position) {


        // The workspace id is passed as both id arguments, with "database" as the item kind. The
        // presenter answers through FavUpdateFinish.
        databasePresenter.onFavStarClick(FILTER_TYPE, isFavorite, position, "database", dbId, dbId);

    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so registrations stay paired.
        // requireNonNull throws if the fragment is detached.
        Objects.requireNonNull(getActivity()).registerReceiver(toggleBroadCastReceiver, intentFilter);
        // A refresh requested elsewhere through the global flag shows the spinner and reloads.
        // hideProgress clears the flag.
        if (AppConstants.isRefreshDataBase) {
            swipeRefreshLayout.setRefreshing(true);
            databasePresenter.onSwipeRefresh(FILTER_TYPE, sortByType, isAscending, "");
        }
        // Catches toggles made while paused, since the receiver was unregistered then.
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        if (fragmentPersistence != null) {
            // A position other than -1 means a card was clicked before leaving. Both adapters then
            // redraw favourite state from AppConstants.dbIsFav.
            if (fragmentPersistence.getPosition() != -1) {
                List<Boolean> updatedList = new ArrayList<>();
                updatedList.add(true);
                if (databaseGridRecyclerView == null) {
                    // Falls back to the grid adapter saved at click time if this instance has
                    // none.
                    databaseGridRecyclerView = fragmentPersistence.getDatabaseGridRecyclerView();
                }
                if (databaseListRecyclerView != null) {
                    databaseListRecyclerView.updateFavView(AppConstants.dbIsFav);
                }
                databaseGridRecyclerView.updateFavView(AppConstants.dbIsFav);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Objects.requireNonNull(getActivity()).unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }


    /**
     * Same reload as a requested refresh in onResume, using the current filter and sort, with an
     * empty string as the last argument.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            databasePresenter.onSwipeRefresh(FILTER_TYPE, sortByType, isAscending, "");
        }
    };

    @Override
    public void updateDatabaseView() {
        // Reloads with the current filter and sort, for callers outside the sort menu.
        databasePresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    /**
     * Swaps the adapter and a new layout manager together. The column count is recomputed on every
     * call so the current width is used. It requires recyclerView, so it must not run before
     * onCreateView.
     */
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(databaseGridRecyclerView);
            layoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            recyclerView.setAdapter(databaseListRecyclerView);
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onSortFilterSelected(int sortByType, boolean ascending) {
        this.sortByType = sortByType;
        // Both preferences are saved before the reload, so later reads in onCreate and the sort
        // dialog see the new choice.
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, ascending);
        isAscending = ascending;
        databasePresenter.start(FILTER_TYPE, sortByType, isAscending);

    }

    @Override
    public void noNetworkAvailable() {
        // Without a network the refresh spinner is stopped and the presenter sends no list.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);

    }

    @Override
    public void FavUpdateFinish() {
        // Reloads through the favourites path after a favourite change, keeping the current sort.
        databasePresenter.startForFavorites(FILTER_TYPE, sortByType, isAscending);

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Persists only the empty-state flag. The rows themselves live in the retained fragment
        // and the persistence ViewModel.
        outState.putBoolean("hasData", hasData);

        super.onSaveInstanceState(outState);
    }
}
