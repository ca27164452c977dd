/*
 * Shows the recently viewed reports tab as a list or a grid, with a workspace filter, sorting,
 * search, swipe-to-refresh and a grid/list toggle. A RecentContract presenter loads data and calls
 * back into showRecentViews, which caches the lists in a fragment-scoped ViewModel
 * (ReportsLandingRecentFragmentPersistence) and rebuilds both adapters; setRecyclerView then
 * attaches the one matching isGrid. The presenter comes from setPresenter or, after re-creation,
 * from the ViewModel via initialization. LiveData from FavoriteLiveOtherFragment triggers reloads
 * and list updates when favourites change. The grid/list choice lives in AppUtil preferences and
 * is synced across tabs by a toggle broadcast received only between onResume and onPause.
 */
package com.zoho.reports.phone.reportsMainLanding.recents;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zoho.reports.phone.adapters.DashboardGridRecyclerAdapter;
import com.zoho.reports.phone.adapters.DashboardListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingRecentFragmentPersistence;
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
 * Serves as the presenter's view and as the click callback for both adapters and the toggle
 * receiver, so every user action is routed to the presenter from here.
 */
public class RecentAllFragment extends Fragment implements RecentContract.View, DashboardListRecyclerAdapter.RecyclerViewListCallBack, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    /**
     * Used as the preference key, as the ViewModel view type and as the pager index compared with
     * AppConstants.viewPagerCurrentItem, so menu actions run only while this page is current.
     */
    private static final int VIEW_TYPE = 3;
    /**
     * Second preference key, also passed to the presenter as its dbType argument.
     */
    private static final int FILTER_TYPE = 0;

    /**
     * Label shown in the filter bar; it survives re-creation through onSaveInstanceState.
     */
    private String filteredWorkspaceName = "";

    private RecyclerView recyclerView;
    private VTextView emptyStateVt;
    private DashboardListRecyclerAdapter listRecyclerAdapter;
    private DashboardGridRecyclerAdapter gridRecyclerAdapter;
    private RecentContract.Presenter recentPresenter;
    private Context context;
    private boolean isGrid;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReportsLandingRecentFragmentPersistence fragmentPersistence;
    private ProgressBar progressBar;
    private int sortByType;
    private boolean isAscending;
    private LinearLayout workspaceFilterLl;
    private TextView filterNameTv;
    private RelativeLayout rlEmptyState;
    private ImageView imageView;
    /**
     * Saved with the instance state so that onCreateView can restore the empty-state layout before
     * any data arrives.
     */
    private boolean hasData = true;
    /**
     * Set after a star click; while true, showProgress keeps the progress bar hidden.
     */
    private boolean isFav = false;
    /**
     * Set when the favourite thread reports an update; like isFav, it stops showProgress from
     * showing the bar during that reload.
     */
    private boolean isFavThread = false;

    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;


    @Override
    public void broadcastReceiver() {
        // Called when another tab toggles the mode, so the stored preference is read again instead
        // of flipping the local flag.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Observing the live favourite data
        FavoriteLiveOtherFragment.getData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(final Long aLong) {
                // Any favourite change reloads the whole list with the current sort; it is skipped
                // until a presenter exists.
                if (recentPresenter != null){
                    recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
                }
            }
        });

        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpdated) {
                // The LiveData value is a nullable Boolean, so it is null-checked before unboxing.
                if (isUpdated != null && isUpdated){
                    if (recentPresenter != null){
                        // Marks this reload as favourite-driven so the progress bar stays hidden.
                        isFavThread = true;
                        recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
                    }
                }
            }
        });

        //Check for isDataAreFound
        FavoriteLiveOtherFragment.updateAllRecents(null).observe(RecentAllFragment.this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(List<ReportViewModel> reportViewModels) {
                try {
                    // Both adapters are null until showRecentViews or onViewCreated builds them,
                    // and updates arriving before that are dropped.
                    if (reportViewModels != null && gridRecyclerAdapter != null && listRecyclerAdapter != null){
                        if (reportViewModels.size() > 0){
                            hideEmptyState();

                            // Only the adapter on screen gets the new list; the other keeps its
                            // old data until showRecentViews rebuilds both.
                            if (isGrid){
                                gridRecyclerAdapter.updateList(reportViewModels);
                            } else {
                                listRecyclerAdapter.updateList(reportViewModels);
                            }
                        } else {
                            // Both adapters are cleared so that neither shows stale rows if the
                            // mode is toggled while the list is empty.
                            gridRecyclerAdapter.updateList(new ArrayList<>());
                            listRecyclerAdapter.updateList(new ArrayList<>());
                            showEmptyState();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while updating is reported as a non-fatal exception and
                    // swallowed.
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });

        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        // The receiver sees only intents with this action; it is registered in onResume and
        // unregistered in onPause.
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);

        // Retaining the instance keeps the presenter, adapters and flags across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.tab3, viewGroup, false);

        emptyStateVt = rootView.findViewById(R.id.Vt_empty_State);
        imageView = rootView.findViewById(R.id.empty_state);
        filterNameTv = rootView.findViewById(R.id.Vt_workspace_filter_name);
        filterNameTv.setTypeface(Constants.robotoMedium);
        rlEmptyState = rootView.findViewById(R.id.Rl_empty_state);
        workspaceFilterLl = rootView.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        // The ViewModel outlives view re-creation and holds the cached lists, workspace filter,
        // clicked position and presenter.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingRecentFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);

        recyclerView = rootView.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);

        swipeRefreshLayout = rootView.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A restored name wins; on first creation the all-workspaces label is used.
        if (savedInstanceState != null) {
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        } else {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
        }
        // Rebuilds the empty or filled layout from the saved flag and republishes availability to
        // FavoriteLiveOtherFragment as 0 (none) or 1 (some).
        if (savedInstanceState != null) {
            hasData = savedInstanceState.getBoolean("hasData");
            if (!hasData) {
                FavoriteLiveOtherFragment.setIsDataAvailableForRecents(0);
                rlEmptyState.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.empty_state_recents);
                workspaceFilterLl.setVisibility(View.GONE);
            } else {
                FavoriteLiveOtherFragment.setIsDataAvailableForRecents(1);
                workspaceFilterLl.setVisibility(View.VISIBLE);
                rlEmptyState.setVisibility(View.INVISIBLE);
            }
        }
        // First creation starts unfiltered, since a workspace id of "0" means all workspaces.
        if (savedInstanceState == null) {
            fragmentPersistence.setWorkspaceFilter(String.valueOf(0));
        }
        filterNameTv.setText(filteredWorkspaceName);

        setHasOptionsMenu(true);

        // Must run after fragmentPersistence is assigned, because it moves the presenter to or
        // from the ViewModel.
        initialization();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If neither setPresenter nor the ViewModel supplied a presenter, the app is restarted.
        if (recentPresenter == null){
            AppUtil.restartApp(context);
        }
        RecyclerView.LayoutManager layoutManager;
        // The column count comes from the screen width and AppConstants.gridwidth; list mode uses
        // a one-column grid.
        if (isGrid) {
            layoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }

        recyclerView.setLayoutManager(layoutManager);

        // With no cached list, the presenter is asked to load. Otherwise, as after a rotation, the
        // adapters are rebuilt from the cache without a new request.
        if (fragmentPersistence == null || fragmentPersistence.getAllRecentList() == null) {
            if (recentPresenter != null) {
                recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        } else {
            gridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getAllRecentList(), VIEW_TYPE, this);
            listRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getAllRecentList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
        }

        if (fragmentPersistence != null) {
            if (fragmentPersistence.getAllRecentList() != null) {
                // Only a cached but empty list shows the empty image and text; a missing list
                // leaves them as they are until the presenter responds.
                if (fragmentPersistence.getAllRecentList().size() <= 0) {
                    imageView.setImageResource(R.drawable.empty_state_recents);
                    imageView.setVisibility(View.VISIBLE);
                    emptyStateVt.setText(R.string.dbexplorer_viewlist_norecentviews);
                    emptyStateVt.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    emptyStateVt.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The pager pages share the options menu, so items are handled only when this page is the
        // current one.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_toggle: {
                    // The new mode is written to preferences before isGrid flips. The icon shows
                    // the mode the next tap will switch to: in grid mode it becomes the grid icon
                    // with the title "Grid".
                    if (isGrid) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.recents.listMode);
                        JAnalyticsUtil.addEventGroups("listMode", "Recents");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                        item.setTitle(getString(R.string.Grid));
                    } else {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.recents.gridMode);
                        JAnalyticsUtil.addEventGroups("gridMode", "Recents");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                        item.setTitle(getString(R.string.List));
                    }

                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    // Lets other tabs re-read the preference through their broadcastReceiver
                    // callbacks.
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;
                }
                case R.id.action_sort: {
                    // The presenter presents the sort choice and reports back through
                    // showSortSelected.
                    recentPresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
                }
                case R.id.action_search: {
                    JAnalyticsUtil.addEventGroups("Search", "Recents");
                    // Search gets the list stored by showRecentViews only while the filter was
                    // "0", so it searches across all workspaces.
                    SearchActivity.setReportList(fragmentPersistence.getRecentList(), VIEW_TYPE);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
                }
            }
        }
        // Always returns false, so the selection is not consumed here.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // On phones only, the toggle icon is set to match the current mode when this page is
        // current; tablets keep the menu as inflated.
        if (!AppUtil.instance.isTablet()) {
            if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
                if (isGrid) {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
                } else {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Repeats the icon sync whenever the menu is prepared again, so it stays correct after a
        // toggle.
        if (!AppUtil.instance.isTablet()) {
            if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
                if (isGrid) {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list))
                            .setTitle(getResources().getString(R.string.action_list));
                } else {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid))
                            .setTitle(getResources().getString(R.string.action_grid));
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void initialization() {

        // The viewType check confirms the ViewModel belongs to this tab. A presenter from
        // setPresenter is stored there; otherwise the one kept from before re-creation is
        // restored.
        if (fragmentPersistence != null && fragmentPersistence.viewType() == VIEW_TYPE) {
            if (recentPresenter != null) {
                fragmentPersistence.setRecentPresenter(recentPresenter);
            } else {
                recentPresenter = fragmentPersistence.getRecentPresenter();
            }

        }
    }

    //Refresh
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh keeps the current workspace filter, so a filtered view stays filtered.
            recentPresenter.onSwipeRefresh(FILTER_TYPE, sortByType, isAscending, fragmentPersistence.getWorkspaceFilter());
        }
    };

    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onWorkSpaceFilterClickListener();
        }
    };

    @Override
    public void showProgress() {
        if (progressBar != null) {
            // The bar stays hidden while the swipe spinner is showing or after any
            // favourite-driven reload, so only one indicator shows.
            if (!swipeRefreshLayout.isRefreshing() && !isFav && !isFavThread){
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar!= null) {
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.INVISIBLE);
        }
    }

    //Show recent views
    @Override
    public void showRecentViews(List<ReportViewModel> views) {
        // Stops the swipe spinner once data arrives.
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (fragmentPersistence != null) {
            // setRecentList stores only unfiltered results, which search uses; setAllRecentList
            // always stores the latest results, which onViewCreated uses to rebuild the adapters.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), "0")) {
                fragmentPersistence.setRecentList(views);
            }
            fragmentPersistence.setAllRecentList(views);
        }

        // Both adapters wrap the same list, so a toggle shows identical data without reloading.
        gridRecyclerAdapter = new DashboardGridRecyclerAdapter(views, VIEW_TYPE, this);
        listRecyclerAdapter = new DashboardListRecyclerAdapter(views, VIEW_TYPE, this);
        setRecyclerView(isGrid);
    }

    @Override
    public void showEmptyState() {
        // Hides the filter bar, publishes 0 to FavoriteLiveOtherFragment and records hasData so
        // the empty layout can be restored after re-creation.
        imageView.setImageResource(R.drawable.empty_state_recents);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setText(R.string.dbexplorer_viewlist_norecentviews);
        emptyStateVt.setVisibility(View.VISIBLE);
        workspaceFilterLl.setVisibility(View.GONE);
        FavoriteLiveOtherFragment.setIsDataAvailableForRecents(0);

        rlEmptyState.setVisibility(View.VISIBLE);
        hasData = false;
    }

    @Override
    public void hideEmptyState() {
        // Reverses showEmptyState: publishes 1, shows the filter bar and sets hasData so the
        // filled layout is restored.
        emptyStateVt.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        FavoriteLiveOtherFragment.setIsDataAvailableForRecents(1);
        workspaceFilterLl.setVisibility(View.VISIBLE);

        rlEmptyState.setVisibility(View.GONE);
        hasData = true;
    }

    @Override
    public void setPresenter(RecentContract.Presenter presenter) {
        // Called before the view exists; initialization then copies this presenter into the
        // ViewModel.
        recentPresenter = presenter;
    }

    @Override
    public void updateRecentView() {
        // Reloads with no workspace filter and the current sort settings.
        recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void showFilterId(String workspaceId, String workspaceName) {
        // The chosen id is stored globally and in the ViewModel. "0" loads everything with the
        // all-workspaces label; any other id loads that workspace under its name.
        AppConstants.recentAllFilter = workspaceId;
        fragmentPersistence.setWorkspaceFilter(workspaceId);
        if (workspaceId.equals(String.valueOf(0))) {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
            filterNameTv.setText(R.string.allWorkspaces);
            recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            filteredWorkspaceName = workspaceName;
            filterNameTv.setText(workspaceName);
            recentPresenter.startFilterByWorkspace(workspaceId, FILTER_TYPE, sortByType, isAscending);
        }
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        // The position is remembered so that onResume can rebind that grid card after the report
        // screen returns.
        fragmentPersistence.setPosition(position);
        recentPresenter.onReportItemClick(getActivity(), reportViewModel);
        JAnalyticsUtil.addEventGroups("DataSheetWebview", "Recents");
    }


    @Override
    public void onFavStarClick(String viewId, String dbId, int position, int favStatus) {
        recentPresenter.onFavStarClick(FILTER_TYPE, favStatus, position, "report", viewId, dbId);
        // Marks the reload the presenter triggers after the star click as favourite-driven.
        isFav = true;
    }

    public void onWorkSpaceFilterClickListener() {
        // Passes the current filter id so the presenter can use it when offering workspace
        // choices.
        recentPresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());
    }


    //Changes recyclerview between gridrecyclerview and listrecyclerview
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(gridRecyclerAdapter);
        } else {
            recyclerView.setAdapter(listRecyclerAdapter);
        }
        // A new layout manager is built on each call, so the column count is recalculated for the
        // current width.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth) : 1));
    }

    @Override
    public void onResume() {
        // The receiver is registered only while resumed and paired with the unregister in onPause.
        getActivity().registerReceiver(toggleBroadCastReceiver,intentFilter);

        // Catches a toggle made on another tab while this one was paused.
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        List<Boolean> booleanList = new ArrayList<>();
        // Every resume reloads with the stored workspace filter and current sort.
        recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        booleanList.add(true);
        // A position of -1 means no card was clicked. Otherwise the single-item list is passed as
        // a payload so the adapter can rebind that card instead of the whole list.
        if (fragmentPersistence.getPosition() != -1 && isGrid) {
            gridRecyclerAdapter.notifyItemChanged(fragmentPersistence.getPosition(), booleanList);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Must match the register call in onResume.
        getActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void showSortSelected(int sortType, boolean isAscendingSorting) {
        // The choice is saved to preferences before reloading. An empty filter loads everything;
        // any other filter, including "0", goes through startFilterByWorkspace.
        AppUtil.setSortingEventGroups("Recents",sortType);
        sortByType = sortType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscendingSorting);
        isAscending = isAscendingSorting;
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter())) {
            recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
    }

    @Override
    public void noNetworkAvailable() {
        // Stops the swipe spinner so it does not keep spinning after a failed refresh.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreateView.
        outState.putBoolean("hasData", hasData);
        outState.putString("filteredWorkspaceName", filteredWorkspaceName);
        super.onSaveInstanceState(outState);
    }
}
