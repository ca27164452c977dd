/*
 * Shows the shared-workspaces tab as a grid or a list of workspaces. It keeps one adapter for each
 * layout and swaps them on a single RecyclerView. Rows arrive from two sources: the presenter's
 * showDatabaseList callback, and a LiveData list observed in onCreate that updates both adapters
 * in place. The loaded list is cached in a fragment-scoped ViewModel, so onViewCreated can rebuild
 * the adapters without asking the presenter again. The grid-or-list choice and the sort settings
 * are stored through AppUtil under the VIEW_TYPE/FILTER_TYPE key pair and re-read on resume and on
 * toggle broadcasts. The toggle receiver is registered only between onResume and onPause.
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

public class DatabaseSharedFragment extends Fragment implements DatabaseContract.View, DatabaseListRecyclerView.DatabaseItemClickListener, DatabaseGridRecyclerView.DbRecyclerViewCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    /**
     * Key for the stored preferences and for presenter calls. Menu actions run only when
     * AppConstants.viewPagerCurrentItem equals this value.
     */
    private static final int VIEW_TYPE = 2;
    /**
     * Paired with VIEW_TYPE to form the key for the grid and sort preferences stored through
     * AppUtil.
     */
    private static final int FILTER_TYPE = 2;
    private DatabaseContract.Presenter databasePresenter;
    private DatabaseGridRecyclerView databaseGridRecyclerView;
    private VTextView emptyStateVt;
    private RecyclerView recyclerView;
    private ImageView imageView;
    private RelativeLayout rlEmptyState;
    /**
     * Mirrors the stored layout preference. It is re-read in onCreate, broadcastReceiver and
     * onResume, and flipped by the toggle menu action.
     */
    private boolean isGrid;
    private boolean isAscending = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private int sortByType;
    private ReportsLandingDatabaseFragmentPersistence fragmentPersistence;
    private DatabaseListRecyclerView databaseListRecyclerView;

    /**
     * Created in onCreate but registered only in onResume, so broadcasts sent while the fragment
     * is paused are not delivered here.
     */
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;
    RecyclerView.LayoutManager layoutManager;


    /**
     * Re-reads the stored preference instead of inverting isGrid, so repeated calls always end in
     * the stored layout. It calls setRecyclerView, which needs recyclerView to be bound, so it
     * must not run before onCreateView.
     */
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE,FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    public DatabaseSharedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // The observer is bound to the fragment's lifecycle, not the view's, so it can fire before
        // any adapter exists. Such updates, and null lists, are ignored by the check below. An
        // empty list clears both adapters and shows the empty state.
        FavoriteLiveOtherFragment.updateSharedDatabase(null).observe(this, new Observer<List<DatabaseViewModel>>() {
            @Override
            public void onChanged(List<DatabaseViewModel> databaseModels) {
                try {
                    if (databaseModels != null && databaseGridRecyclerView != null && databaseListRecyclerView != null)
                        if (databaseModels.size() > 0) {
                            hideEmptyState();
                            // Both adapters get the new rows. The grid adapter holds the cached
                            // list itself, so search also sees the current data.
                            databaseGridRecyclerView.update(databaseModels);
                            databaseListRecyclerView.update(databaseModels);
                        } else {
                            databaseGridRecyclerView.update(new ArrayList<>());
                            databaseListRecyclerView.update(new ArrayList<>());
                            showEmptyState();
                        }
                } catch (Exception e) {
                    // Failures while updating the adapters are reported as non-fatal instead of
                    // crashing the screen.
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_database_other, container, false);
        emptyStateVt = (VTextView) view.findViewById(R.id.Vt_empty_State);
        // Scoped to this fragment, so the cached list and presenter survive a configuration
        // change. Tagging it with VIEW_TYPE is what lets initialization accept it.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingDatabaseFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        imageView = view.findViewById(R.id.empty_state);
        recyclerView = (RecyclerView) view.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        rlEmptyState = (RelativeLayout) view.findViewById(R.id.Rl_empty_state);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Restores the empty-state panel from the saved hasData flag, so it is right straight
        // after recreation without waiting for data.
        if (savedInstanceState!= null) {
            hasData = savedInstanceState.getBoolean("hasData");
            if(!hasData) {
                rlEmptyState.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.empty_state_workspace);
                emptyStateVt.setText(R.string.emptyState_noWorkspaces);
            }
            else {
                rlEmptyState.setVisibility(View.INVISIBLE);
            }
        }
        // Must run after fragmentPersistence is assigned above, because initialization reads it to
        // link the presenter.
        initialization();
        setHasOptionsMenu(true);
        return view;
    }


    /**
     * Pull-to-refresh reloads with the current sort field and direction and an empty final
     * argument.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            databasePresenter.onSwipeRefresh(VIEW_TYPE, sortByType, isAscending, "");
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to return false, so the item is never reported as consumed,
        // and other menu handlers still see it.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search","Workspaces");
                    // SearchActivity takes the list through a static setter, so this must run
                    // before startActivity.
                    SearchActivity.setDatabaseList(fragmentPersistence.getSharedDatabaseList());
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;

                case R.id.action_toggle:
                    // The icon always shows the mode the user can switch to: when leaving grid,
                    // the item becomes a grid icon titled Grid.
                    if (isGrid) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.listMode);
                        JAnalyticsUtil.addEventGroups("listMode", "Workspaces");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                        item.setTitle(getString(R.string.Grid));
                    } else {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.workspaces.gridMode);
                        JAnalyticsUtil.addEventGroups("gridMode", "Workspaces");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                        item.setTitle(getString(R.string.List));
                    }
                    // The preference is stored before the flag flips. If the broadcast reaches
                    // this fragment's own receiver, broadcastReceiver reads the new value and so
                    // does not flip the layout back.
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;

                case R.id.action_sort:
                    databasePresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;

            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Tablets skip this. On phones, only the tab currently shown in the pager sets the toggle
        // icon.
        if (!AppUtil.instance.isTablet()) {
            if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
                if (isGrid)
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
                else
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (!AppUtil.instance.isTablet()) {
            if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
                // Repeats the icon choice each time the menu is prepared, so it follows isGrid
                // changes made by broadcasts or onResume after the menu was created.
                if (isGrid)
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
                else
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Column count comes from AppUtil.calculateNoOfColumns with AppConstants.gridwidth. List
        // mode uses a single-column grid.
        GridLayoutManager gridLayoutManager=null;
        if (isGrid) {
            gridLayoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else
             gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With a cached list, the adapters are rebuilt from it and the presenter is not called.
        // Otherwise presenter.start loads the data and later delivers it through showDatabaseList.
        // If no presenter is set, nothing loads.
        if (fragmentPersistence != null && fragmentPersistence.getSharedDatabaseList() != null) {

            databaseGridRecyclerView = new DatabaseGridRecyclerView(fragmentPersistence.getSharedDatabaseList(), VIEW_TYPE, this, getActivity());
            databaseListRecyclerView = new DatabaseListRecyclerView(fragmentPersistence.getSharedDatabaseList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }
            });
        } else {
            if (databasePresenter != null) {
                databasePresenter.start(VIEW_TYPE, sortByType, isAscending);
            }
        }
        // Runs only when a list is cached. A size of zero shows the empty image and text; any rows
        // hide them.
        if (fragmentPersistence != null && fragmentPersistence.getSharedDatabaseList() != null)
            if (fragmentPersistence.getSharedDatabaseList().size() <= 0) {
                imageView.setImageResource(R.drawable.empty_state_workspace);
                imageView.setVisibility(View.VISIBLE);
                emptyStateVt.setText(R.string.emptyState_noWorkspaces);
                emptyStateVt.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                emptyStateVt.setVisibility(View.INVISIBLE);
            }
    }



    /**
     * Links the presenter with the ViewModel. A presenter already given through setPresenter is
     * stored in the ViewModel; if none was given, the one stored earlier is reused. A ViewModel
     * tagged with another view type is ignored.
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
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDatabaseList(List<DatabaseViewModel> databaseList) {
        // Stops the pull-to-refresh spinner when a refresh produced this list.
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Caches the list so onViewCreated and search can reuse it.
        if (fragmentPersistence != null)
            fragmentPersistence.setSharedDatabaseList(databaseList);
        // Fresh adapters are built for every delivered list, then attached by setRecyclerView
        // according to the current layout.
        databaseGridRecyclerView = new DatabaseGridRecyclerView(databaseList, VIEW_TYPE, this, getActivity());
        databaseListRecyclerView = new DatabaseListRecyclerView(databaseList, VIEW_TYPE, this);
        setRecyclerView(isGrid);
    }

    public void showEmptyState() {
            imageView.setImageResource(R.drawable.empty_state_workspace);
            imageView.setVisibility(View.VISIBLE);
            emptyStateVt.setText(R.string.emptyState_noWorkspaces);
            emptyStateVt.setVisibility(View.VISIBLE);
            // The availability flag is set from a separate CursorUtil query: 0 when it returns no
            // rows, 1 otherwise. It does not depend on the list this fragment shows.
            if (CursorUtil.instance.getDatabases(0, 0, true).size() < 1)
                FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(0);
            else FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(1);
            rlEmptyState.setVisibility(View.VISIBLE);
            // Saved in onSaveInstanceState so onCreateView can restore this empty state.
            hasData = false;
    }

    @Override

    public void hideEmptyState() {
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
            // Same availability check as in showEmptyState, so the flag is set whichever way the
            // view goes.
            if (CursorUtil.instance.getDatabases(0, 0, true).size() < 1)
                FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(0);
            else FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(1);
            rlEmptyState.setVisibility(View.INVISIBLE);
        hasData = true;
    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Clears the global refresh request after loading, so the next onResume does not start
        // another refresh.
        if (AppConstants.isRefreshDataBase) {
            AppConstants.isRefreshDataBase = false;
        }
    }

    @Override
    public void setPresenter(DatabaseContract.Presenter presenter) {
        // May arrive before onCreateView. In that case initialization later copies this presenter
        // into the ViewModel.
        this.databasePresenter = presenter;
    }

    @Override
    public void onDbCardClick(DatabaseViewModel databaseViewModel, int position) {
        // Records the opened row and both adapters, so onResume can refresh that row's favourite
        // state on return.
        AppUtil.instance.openDbExplorer(getActivity(), databaseViewModel);
        if (fragmentPersistence != null) {
            fragmentPersistence.setPosition(position);
            fragmentPersistence.setDatabaseGridRecyclerView(databaseGridRecyclerView);
            fragmentPersistence.setDatabaseListRecyclerView(databaseListRecyclerView);
        }
    }

    @Override
    public void onRecentViewClick(DatabaseViewModel databaseViewModel, int position) {
        // Records the position so onResume refreshes this row. A report model is then built from
        // the workspace's recent-view id, name and description and opened in the web view.
        fragmentPersistence.setPosition(position);
        ReportViewModel reportViewModel = new ReportViewModel();
        reportViewModel.setId(databaseViewModel.getRecentViewId());
        reportViewModel.setName(databaseViewModel.getRecentViewName());
        reportViewModel.setDescription(databaseViewModel.getRecentViewDescription());
        AppUtil.instance.openReportWeb(getActivity(), reportViewModel);

    }

    @Override
    public void onFavStarClick(String dbId, int isFavorite, int position) {
        // Uses the fixed type "database" and passes the workspace id in both id arguments.
        databasePresenter.onFavStarClick(VIEW_TYPE, isFavorite, position, "database", dbId, dbId);

    }

    @Override
    public void onResume() {
        // Paired with the unregister in onPause. Each registration has a matching unregister.
        getActivity().registerReceiver(toggleBroadCastReceiver, intentFilter);
        // A global refresh request set elsewhere shows the spinner and reloads. hideProgress
        // clears the request.
        if (AppConstants.isRefreshDataBase) {
            swipeRefreshLayout.setRefreshing(true);
            databasePresenter.onSwipeRefresh(VIEW_TYPE, sortByType, isAscending, "");
        }
        // Picks up a layout change stored while this fragment was paused, when no broadcast could
        // arrive.
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // A position of -1 means no row was opened. Otherwise that row is redrawn and the
        // favourite star is updated from AppConstants.dbIsFav. The grid adapter falls back to the
        // copy kept in the ViewModel.
        if (fragmentPersistence != null && fragmentPersistence.getPosition() != -1) {
            if (databaseGridRecyclerView == null) {
                databaseGridRecyclerView = fragmentPersistence.getDatabaseGridRecyclerView();
            }
            databaseGridRecyclerView.notifyItemChanged(fragmentPersistence.getPosition());
            if (databaseListRecyclerView != null)
                databaseListRecyclerView.updateFavView(AppConstants.dbIsFav);
            databaseGridRecyclerView.updateFavView(AppConstants.dbIsFav);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void updateDatabaseView() {
        // Reloads with the current sort settings.
        databasePresenter.start(VIEW_TYPE, sortByType, isAscending);
    }


    /**
     * Swaps the adapter and builds a new layout manager on each call. If no data has loaded yet,
     * the adapter is null and the list stays blank.
     */
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(databaseGridRecyclerView);
            layoutManager=new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        }
        else {
            recyclerView.setAdapter(databaseListRecyclerView);
            layoutManager=new GridLayoutManager(getActivity(), 1);
        }
            recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onSortFilterSelected(int sortByType, boolean isAscending) {
        this.sortByType = sortByType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        databasePresenter.start(VIEW_TYPE, sortByType, isAscending);
    }

    @Override
    public void noNetworkAvailable() {
        // Without a network, the refresh spinner stops and a toast is shown instead.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void FavUpdateFinish() {
        // After a favourite change, reloads through the presenter's favourites path with the
        // current sort.
        databasePresenter.startForFavorites(VIEW_TYPE, sortByType, isAscending);
    }

    /**
     * Defaults to true, so the empty state is not forced on unless showEmptyState ran. Saved and
     * read back under the key "hasData".
     */
    boolean hasData=true;
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("hasData", hasData);
        super.onSaveInstanceState(outState);
    }
}
