/*
 * Shows the owned-recents tab: recently viewed reports drawn as grid or list cards, reloaded by a
 * presenter, filtered by workspace and sorted. Lists arrive either from the presenter through
 * showRecentViews or from live data observed on FavoriteLiveOtherFragment. Both adapters are kept
 * in step, and the list is cached in a ReportsLandingRecentFragmentPersistence view model so a
 * recreated view can reuse it. Grid mode and sort settings are read from and written to AppUtil
 * preferences keyed by VIEW_TYPE and FILTER_TYPE. The presenter has to come from setPresenter or
 * be recovered in initialization before onViewCreated, which otherwise calls AppUtil.restartApp.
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
import com.zoho.reports.phone.adapters.DashboardGridRecyclerAdapter;
import com.zoho.reports.phone.adapters.DashboardListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingRecentFragmentPersistence;
import com.zoho.reports.phone.reportsMainLanding.SearchActivity;
import com.zoho.reports.phone.reportsMainLanding.ToggleBroadCastReceiver;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the presenter's view and as the click callback for both card adapters, and reacts to
 * toggle broadcasts. One adapter of each kind is held so that switching mode only swaps which one
 * is attached.
 */
public class RecentOwnedFragment extends Fragment implements RecentContract.View, DashboardListRecyclerAdapter.RecyclerViewListCallBack, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecentContract.Presenter recentPresenter;
    private VTextView emptyStateVt;
    private ImageView imageView;
    private DashboardGridRecyclerAdapter gridRecyclerAdapter;
    private DashboardListRecyclerAdapter listRecyclerAdapter;
    /**
     * Current display mode. It is reread from preferences in onCreate, in onResume and on each
     * toggle broadcast, so changes made on other screens are picked up.
     */
    private boolean isGrid;
    /**
     * View-model cache for the loaded lists, the presenter, the workspace filter and the last
     * clicked card position. It is null until onCreateView, so callbacks that run earlier skip it.
     */
    private ReportsLandingRecentFragmentPersistence fragmentPersistence;
    private TextView filterNameTv;
    private RelativeLayout rlEmptyState;
    private ProgressBar progressBar;
    private LinearLayout workspaceFilterLl;
    /**
     * Key part for the AppUtil preferences. Its string form "1" is also the filter id meaning all
     * workspaces, which showFilterId and showRecentViews compare against.
     */
    private static final int FILTER_TYPE = 1;
    /**
     * Key part for the preferences and the adapters' view type. Menu actions run only while
     * AppConstants.viewPagerCurrentItem equals this value.
     */
    private static final int VIEW_TYPE = 3;
    /**
     * Label of the chosen workspace filter, saved in onSaveInstanceState and restored in
     * onCreateView.
     */
    private String filteredWorkspaceName = "";
    private int sortByType;
    private boolean isAscending;
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;
     /**
      * Set after a favourite star click. From then on showProgress keeps the full-screen progress
      * bar hidden.
      */
     boolean isFav=false;
     /**
      * Records whether the empty state is showing, so the right state can be drawn from saved
      * instance state before any data arrives.
      */
     boolean hasData=true;

    /**
     * Called by ToggleBroadCastReceiver. Reads the stored mode again and attaches the matching
     * adapter.
     */
    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so showEmptyState can resolve strings when it is called back by the presenter.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value emitted here reloads the unfiltered list with the current sort. The null
        // check covers emissions that come before initialization has restored the presenter.
        FavoriteLiveOtherFragment.getData().observe(this, aLong -> {
            if (recentPresenter != null) {
                recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        });

        // Only a true value triggers a reload; null and false are ignored.
        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, aBoolean -> {
            if (aBoolean != null && aBoolean) {
                if (recentPresenter != null) {
                    recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
                } }
        });
        // Pushes a ready-made list. Updates are dropped until both adapters exist (onViewCreated
        // or showRecentViews). A non-empty list goes to both adapters and the cached list. An
        // empty list clears both so a later toggle cannot show stale cards. Failures are reported
        // as non-fatal instead of crashing the tab.
        FavoriteLiveOtherFragment.updateOwnedRecents(null).observe(this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(@Nullable List<ReportViewModel> reportViewModels) {
                try {
                    if (reportViewModels != null && gridRecyclerAdapter != null && listRecyclerAdapter != null) {
                        if (reportViewModels.size() > 0) {
                            hideEmptyState();
                            gridRecyclerAdapter.updateList(reportViewModels);
                            listRecyclerAdapter.updateList(reportViewModels);
                            if (fragmentPersistence != null) {
                                fragmentPersistence.setOwnedRecentList(reportViewModels);
                            }
                        } else {
                            gridRecyclerAdapter.updateList(new ArrayList<>());
                            listRecyclerAdapter.updateList(new ArrayList<>());
                            if (fragmentPersistence != null) {
                                // The empty list is cached as well, so onViewCreated later draws
                                // the empty state from the cache instead of showing stale cards.
                                fragmentPersistence.setOwnedRecentList(reportViewModels);
                            }
                            showEmptyState();
                        }
                    }
                }
                catch (Exception e)
                {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });
        // Created once here and registered only between onResume and onPause.
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        // Display mode and sort settings are loaded once per fragment instance. Later changes go
        // through the toggle, showSortSelected and onResume.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab3, container, false);
        emptyStateVt = root.findViewById(R.id.Vt_empty_State);
        imageView = root.findViewById(R.id.empty_state);
        filterNameTv = root.findViewById(R.id.Vt_workspace_filter_name);
        rlEmptyState =root.findViewById(R.id.Rl_empty_state);
        filterNameTv.setTypeface(Constants.robotoMedium);
        // A restored label is reused. Otherwise the label defaults to all workspaces, matching the
        // default filter id set below.
        if (savedInstanceState != null) {
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        } else {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
        }

        filterNameTv.setText(filteredWorkspaceName);
        workspaceFilterLl = root.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        // Scoped to this fragment, so the cached lists and presenter outlive a recreated view.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingRecentFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        // The filter is reset to "1" only on first creation, so a restored workspace filter is not
        // overwritten.
        if (savedInstanceState == null) {
            fragmentPersistence.setWorkspaceFilter(String.valueOf(FILTER_TYPE));
        }
        recyclerView =  root.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        swipeRefreshLayout =  root.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        progressBar=root.findViewById(R.id.progressBar);
        // Keeps this fragment instance, and so its presenter field, across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Redraws the empty state from the saved flag right away, before any list has been loaded.
        if(savedInstanceState!=null) {
            hasData=savedInstanceState.getBoolean("hasData");
            if(!hasData)
            {
                imageView.setImageResource(R.drawable.empty_state_recents);
                emptyStateVt.setText(R.string.dbexplorer_viewlist_norecentviews);
                rlEmptyState.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyStateVt.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                rlEmptyState.setVisibility(View.INVISIBLE);
            }
        }

        // Has to run after fragmentPersistence is assigned above, because it reads the cached
        // presenter from it.
        initialization();
        return root;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a presenter no data can load, so the app is restarted instead of showing an
        // empty tab.
        if (recentPresenter == null) {
            AppUtil.restartApp(context);
        }
        GridLayoutManager mLayoutManager;
        // Grid mode uses a column count computed from the screen and AppConstants.gridwidth; list
        // mode uses one column.
        if (isGrid) {
            mLayoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        // When a list is cached, the adapters are built from it without a reload. Otherwise the
        // presenter loads the data, and its showRecentViews call builds the adapters. Until then
        // the adapters are null and the live-data observer drops updates.
        if (fragmentPersistence != null && fragmentPersistence.getOwnedRecentList() != null) {
            gridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getOwnedRecentList(), VIEW_TYPE, this);
            listRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getOwnedRecentList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
        } else {
            if (recentPresenter != null) {
                recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        }

        // Sets the empty-state views from the cache. A null cache leaves them as onCreateView set
        // them.
        if (fragmentPersistence != null) {
            if (fragmentPersistence.getOwnedRecentList() != null) {
                if (fragmentPersistence.getOwnedRecentList().size() > 0) {
                    imageView.setVisibility(View.INVISIBLE);
                    emptyStateVt.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setImageResource(R.drawable.empty_state_recents);
                    imageView.setVisibility(View.VISIBLE);
                    emptyStateVt.setText(R.string.dbexplorer_viewlist_norecentviews);
                    emptyStateVt.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Hands the presenter over in both directions. On first creation the one given by setPresenter
     * is stored; after recreation the field is null and the stored one is taken back. It only acts
     * when the cache was marked with this tab's VIEW_TYPE.
     */
    private void initialization() {
        if (fragmentPersistence != null) {
            if (fragmentPersistence.viewType() == VIEW_TYPE) {
                if (recentPresenter != null) {
                    fragmentPersistence.setRecentPresenter(recentPresenter);
                } else {
                    recentPresenter = fragmentPersistence.getRecentPresenter();
                }
            }
        }
    }

    @Override
    public void showProgress() {
        // No full-screen bar while the swipe spinner is already showing, or after a favourite
        // click, so a star toggle does not flash a loading screen.
        if (progressBar != null&& !swipeRefreshLayout.isRefreshing() && !isFav) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            if (progressBar.getVisibility()==View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showRecentViews(List<ReportViewModel> recentViewList) {
        // Ends a pull-to-refresh once results arrive.
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (fragmentPersistence != null) {
            // The search list is replaced only when the filter is all workspaces ("1"), so search
            // keeps the unfiltered results. The owned list always takes the latest result.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(FILTER_TYPE))) {
                fragmentPersistence.setRecentList(recentViewList);
            }
            fragmentPersistence.setOwnedRecentList(recentViewList);
        }

        // New adapters are built on each load instead of updating the old ones, and the adapter
        // for the current mode is attached.
        gridRecyclerAdapter = new DashboardGridRecyclerAdapter(recentViewList, VIEW_TYPE, this);
        listRecyclerAdapter = new DashboardListRecyclerAdapter(recentViewList, VIEW_TYPE, this);

        setRecyclerView(isGrid);

    }

    @Override
    public void showEmptyState() {

        imageView.setImageResource(R.drawable.empty_state_recents);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setText(context.getString(R.string.dbexplorer_viewlist_norecentviews));
        emptyStateVt.setVisibility(View.VISIBLE);
        rlEmptyState.setVisibility(View.VISIBLE);
         // Whether other screens see recents as available depends on what
         // CursorUtil.getRecentViews(0,0,true) returns, not on this tab's filtered list: an empty
         // result publishes 0, anything else publishes 1.
         if(CursorUtil.instance.getRecentViews(0,0,true).size()<1){
             FavoriteLiveOtherFragment.setIsDataAvailableForRecents(0);

         }
         else
         {

             FavoriteLiveOtherFragment.setIsDataAvailableForRecents(1);

         }
        // Saved so a recreated view starts with the empty state showing.
        hasData=false;
    }

    @Override
    public void hideEmptyState() {
        emptyStateVt.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        rlEmptyState.setVisibility(View.INVISIBLE);
        // Same availability check as in showEmptyState, so the flag does not depend on which of
        // the two ran last.
        if(CursorUtil.instance.getRecentViews(0,0,true).size()<1){
            FavoriteLiveOtherFragment.setIsDataAvailableForRecents(0);

        }
        else
        {

            FavoriteLiveOtherFragment.setIsDataAvailableForRecents(1);

        }
        // Saved so a recreated view starts with the empty state hidden.
        hasData=true;

    }

    @Override
    public void setPresenter(RecentContract.Presenter recentPresenter) {
        this.recentPresenter = recentPresenter;
    }

    /**
     * Pull-to-refresh reloads with the current workspace filter, not always all workspaces.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
    };

    /**
     * Reloads the unfiltered list, whatever workspace filter is set.
     */
    @Override
    public void updateRecentView() {
        recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void onViewCardClick(ReportViewModel report, int position) {
        // The position is stored so onResume can refresh this card once the user comes back.
        fragmentPersistence.setPosition(position);
        recentPresenter.onReportItemClick(getActivity(), report);
        JAnalyticsUtil.addEventGroups("DataSheetWebview","Recents");

    }

    @Override
    public void onFavStarClick(String viewId, String dbId, int position, int favStatus) {
        // Passes the tab's filter type and the item kind "report" along with the ids, so the
        // presenter can update the right row.
        recentPresenter.onFavStarClick(FILTER_TYPE, favStatus, position, "report", viewId, dbId);
        isFav = true;
    }

    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWorkSpaceFilterClickListener();
        }
    };

    public void onWorkSpaceFilterClickListener() {
        // Passes the current filter id so the picker knows which workspace is active.
        recentPresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());
    }

    @Override
    public void showFilterId(String filterId, String filterName) {
        // Writes the choice to the shared AppConstants field and to the cache. The id "1" reloads
        // everything; any other id loads only that workspace. filterId must not be null.
        AppConstants.recentOwnedFilter = filterId;
        fragmentPersistence.setWorkspaceFilter(filterId);
        if (filterId.equals(String.valueOf(FILTER_TYPE))) {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
            filterNameTv.setText(R.string.allWorkspaces);
            recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            filteredWorkspaceName = filterName;
            filterNameTv.setText(filterName);
            recentPresenter.startFilterByWorkspace(filterId, FILTER_TYPE, sortByType, isAscending);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu is shared across pager pages, so the actions run only while this tab is the
        // current page. The method returns false in every case.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_sort:
                    recentPresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
                case R.id.action_toggle:
                    // The new mode is stored first, then the icon and title change to show the
                    // mode the next tap will switch to; grid mode shows the list icon.
                    if (isGrid) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.recents.listMode);
                        JAnalyticsUtil.addEventGroups("listMode","Recents");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                        item.setTitle(getString(R.string.Grid));
                    } else {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.recents.gridMode);
                        JAnalyticsUtil.addEventGroups("gridMode","Recents");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                        item.setTitle(getString(R.string.List));
                    }
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    // Tells other screens that the stored mode changed, so they can reattach their
                    // adapters.
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;
                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Recents", "Search");
                    // Search gets the list cached for all workspaces, not the filtered owned list.
                    SearchActivity.setReportList(fragmentPersistence.getRecentList(), VIEW_TYPE);
                    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                    // Search is started as a new task with no transition animation.
                    searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(searchIntent);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only on phones, and only while this tab is current, the toggle icon is matched to the
        // current mode. The same logic runs again in onPrepareOptionsMenu, so the icon is also
        // correct each time the menu is shown again.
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
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (!AppUtil.instance.isTablet()) {
            if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
                if (isGrid) {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
                } else {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Swaps the adapter and installs a fresh layout manager each time, because the column count
     * differs between modes. The adapter attached may still be null if no list has loaded yet.
     */
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(gridRecyclerAdapter);
        } else {
            recyclerView.setAdapter(listRecyclerAdapter);

        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth) : 1));
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so broadcasts arrive only while the tab is
        // in the foreground.
        getActivity().registerReceiver(toggleBroadCastReceiver, intentFilter);
        // Catches a mode change made elsewhere while this tab was paused and its receiver was not
        // registered.
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // A one-element payload [true] turns the refresh of the last clicked card into a partial
        // update instead of a full rebind.
        List<Boolean> payloadList = new ArrayList<>();
        payloadList.add(true);
        // Reloads on every resume with the current workspace filter and sort.
        recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        // Done only in grid mode, and only once a card has been clicked, meaning the stored
        // position is not -1.
        if (fragmentPersistence.getPosition() != -1 && isGrid) {
            gridRecyclerAdapter.notifyItemChanged(fragmentPersistence.getPosition(), payloadList);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Matches the registration in onResume.
        getActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }


    @Override
    public void showSortSelected(int sortByType, boolean isAscending) {

        // Records the chosen sort for analytics, then stores the sort field and direction both in
        // memory and in preferences.
        AppUtil.setSortingEventGroups("Recents",  sortByType);

        this.sortByType = sortByType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        // An empty filter id leads to an unfiltered reload; otherwise the stored workspace filter
        // is applied with the new order.
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter())) {
            recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }

    }

    @Override
    public void noNetworkAvailable() {
        // Stops the swipe spinner, which showRecentViews would otherwise stop, and shows a toast.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The workspace label and the empty-state flag are the only view state saved; onCreateView
        // reads both back.
        outState.putString("filteredWorkspaceName",filteredWorkspaceName);
        outState.putBoolean("hasData",hasData);
        super.onSaveInstanceState(outState);
    }


}
