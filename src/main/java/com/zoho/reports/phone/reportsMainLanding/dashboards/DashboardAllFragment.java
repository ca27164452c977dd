/*
 * Shows the "all dashboards" tab as a grid or a list of cards and acts as the view side of
 * DashboardContract: a presenter fetches the data and calls back into showDashboardList,
 * showEmptyState, hideProgress and related methods. The loaded lists, the presenter and the
 * workspace filter id live in a ReportsLandingDashboardFragmentPersistence view model, so a
 * recreated view can rebind its adapters without fetching again. Grid or list mode, sort type and
 * sort order are read from AppUtil preferences keyed by VIEW_TYPE and FILTER_TYPE, and a toggle
 * broadcast makes the fragment re-read the stored mode. Three LiveData sources from
 * FavoriteLiveOtherFragment either reload the data or swap the card list when favourites change. A
 * filter id of "0" means all workspaces.
 */
package com.zoho.reports.phone.reportsMainLanding.dashboards;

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
import android.widget.FrameLayout;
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

import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.DashboardGridRecyclerAdapter;
import com.zoho.reports.phone.adapters.DashboardListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingDashboardFragmentPersistence;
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
 * Implements the callbacks of both the grid adapter and the list adapter, so card clicks and star
 * taps reach this class whichever mode is showing.
 */
public class DashboardAllFragment extends Fragment implements DashboardContract.View, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, DashboardListRecyclerAdapter.RecyclerViewListCallBack,
        ToggleBroadCastReceiver.BroadcastCallBack {
    /**
     * Can be null after the process is recreated; initialization() then restores it from the
     * persistence model, and onViewCreated restarts the app if it is still null.
     */
    protected DashboardContract.Presenter dashboardPresenter;
    /**
     * Compared with AppConstants.viewPagerCurrentItem, so menu actions only run while this page is
     * the current one.
     */
    private static final int VIEW_TYPE = 1;
    /**
     * Passed unchanged to every presenter call and every preference lookup in this class.
     */
    private static final int FILTER_TYPE = 0;
    public static boolean isGrid;
    private boolean isAscending = true;
    /**
     * Set by onViewCardClick; -1 means no card has been opened yet. onResume uses it to refresh
     * the grid card the user last opened.
     */
    private int lastVisitedPosition = -1;
    private int sortByType;
    private Context context;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private DashboardGridRecyclerAdapter dashboardGridRecyclerAdapter;
    private DashboardListRecyclerAdapter dashboardListRecyclerAdapter;
    private VTextView emptyStateVt;
    private ImageView imageView;
    private ReportsLandingDashboardFragmentPersistence fragmentPersistence;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private LinearLayout workspaceFilterLl;
    private TextView filterNameTv;
    /**
     * Only filteredWorkspaceName gets the "" initializer; filteredDataBaseId stays null until
     * onCreateView reads it.
     */
    private String filteredDataBaseId,filteredWorkspaceName = "";
    private RelativeLayout rlEmptyState;
    FrameLayout frameLayout;
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;
    boolean isDataSet = false;
    /**
     * Saved in onSaveInstanceState so that a restored view shows the empty state again before any
     * data arrives.
     */
    private boolean hasData =true;
    /**
     * isFav and isFavThread keep showProgress from showing the bar during reloads caused by
     * favourite changes; hideProgress clears both.
     */
    private boolean isFav = false;
    private boolean isFavThread = false;

    /**
     * Called by ToggleBroadCastReceiver; it re-reads the stored mode and rebinds the matching
     * adapter and layout manager.
     */
    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void setPresenter(DashboardContract.Presenter dashboardPresenter) {
        this.dashboardPresenter = dashboardPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value emitted here triggers a full reload with the current sort type and order.
        FavoriteLiveOtherFragment.getData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                isDataSet = false;
                if (dashboardPresenter != null) {
                    dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
                }
            }
        });

        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                // Only a non-null true triggers a reload. isFavThread is set first so this
                // background refresh does not show the progress bar.
                if (isAvailable != null && isAvailable) {
                    isDataSet = false;
                    if (dashboardPresenter != null) {
                        isFavThread = true;
                        dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
                    }
                }
            }
        });
        // To update given dashboard card when it has favorited / unFavorited
        FavoriteLiveOtherFragment.updateAllDashBoards(null).observe(this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(List<ReportViewModel> list) {
                try {
                    // Both adapters must already exist; they are created in onViewCreated or
                    // showDashboardList. A non-empty list goes only to the adapter for the current
                    // mode. An empty list clears both adapters and shows the empty state.
                    if (list != null && dashboardGridRecyclerAdapter != null && dashboardListRecyclerAdapter != null) {
                        if (list.size()>0) {
                            hideEmptyState();
                            if (isGrid) {
                                dashboardGridRecyclerAdapter.updateList(list);
                            } else {
                                dashboardListRecyclerAdapter.updateList(list);
                            }
                        }else {
                            dashboardGridRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                            dashboardListRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                            showEmptyState();
                        }
                    }
                }catch (Exception e){
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });

        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        getActivity().registerReceiver(toggleBroadCastReceiver, intentFilter);
        // Sent straight after registering, so the receiver registered here also gets it and runs
        // broadcastReceiver.
        getActivity().sendBroadcast(new Intent("com.zoho.reports.toggle"));
        // Preferences are read before the view exists, so onViewCreated can choose the layout
        // manager straight away.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingDashboardFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        // The instance is kept across configuration changes, so fields such as isGrid, sortByType
        // and the presenter survive them.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab3, container, false);
        emptyStateVt = view.findViewById(R.id.Vt_empty_State);
        // A fresh creation resets the filter to "0" (all workspaces); a restored view keeps the
        // filter already stored in the persistence model.
        if (savedInstanceState == null) {
            fragmentPersistence.setWorkspaceFilter(String.valueOf(0));
        }
        frameLayout = view.findViewById(R.id.main);
        filterNameTv = view.findViewById(R.id.Vt_workspace_filter_name);
        filterNameTv.setTypeface(Constants.robotoMedium);
        imageView = view.findViewById(R.id.empty_state);
        rlEmptyState = view.findViewById(R.id.Rl_empty_state);
        workspaceFilterLl = view.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        recyclerView = view.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        filteredDataBaseId = AppUtil.getFilteredDatabaseId(VIEW_TYPE);
        // A restored bundle supplies the saved label. Otherwise the label starts as the
        // all-workspaces string.
        if(savedInstanceState!=null)
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        else
            filteredWorkspaceName = getString(R.string.allWorkspaces);

        // When the restored hasData is false, the empty state is shown and the workspace filter
        // row is hidden until data arrives.
        if (savedInstanceState != null) {
            hasData = savedInstanceState.getBoolean("hasData");
            if (!hasData) {
                imageView.setImageResource(R.drawable.empty_state_dashboards);
                rlEmptyState.setVisibility(View.VISIBLE);
                workspaceFilterLl.setVisibility(View.GONE);
            }else {
                rlEmptyState.setVisibility(View.INVISIBLE);
                workspaceFilterLl.setVisibility(View.VISIBLE);
            }
        }

        filterNameTv.setText(filteredWorkspaceName);
        // Must run after fragmentPersistence is created in onCreate, because it reads the
        // presenter from it or stores the presenter into it.
        initialization();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false even when it handles an item, so the event is never reported as consumed.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_sort:
                    dashboardPresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
                // Stores the opposite mode, flips isGrid, rebinds the adapter, then broadcasts the
                // toggle so that receivers re-read the preference.
                case R.id.action_toggle:
                    if (isGrid) {
                        JAnalyticsUtil.addEventGroups("listMode", "Dashboards");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                    } else {
                        JAnalyticsUtil.addEventGroups("gridMode", "Dashboards");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                    }
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;
                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search", "Dashboards");
                    // getDashboardList holds the last list loaded while the filter was "0" (see
                    // showDashboardList), so search covers all workspaces rather than the filtered
                    // list.
                    SearchActivity.setReportList(fragmentPersistence.getDashboardList(), VIEW_TYPE);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // On phones only, the toggle shows the mode the user can switch to: grid mode shows the
        // list icon and list mode shows the grid icon.
        if(!AppUtil.instance.isTablet()){
            if(AppConstants.viewPagerCurrentItem==VIEW_TYPE){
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
        // Repeats the icon choice each time the menu is prepared, so it follows toggles made after
        // the menu was created.
        if(!AppUtil.instance.isTablet()){
            if(AppConstants.viewPagerCurrentItem==VIEW_TYPE){
                if (isGrid) {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
                } else {
                    menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null presenter here means neither setPresenter nor the persistence model supplied one.
        if (dashboardPresenter == null) {
            AppUtil.restartApp(context);
        }
        // Grid mode gets a column count computed from AppConstants.gridwidth; list mode is a
        // one-column GridLayoutManager.
        if (isGrid) {
            layoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        // With a cached list, the adapters are rebuilt from it and the recycler view is stored,
        // with no fetch. Without one, the presenter loads the data.
        if (fragmentPersistence != null && fragmentPersistence.getAllDashboardList() != null) {
            dashboardListRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getAllDashboardList(), VIEW_TYPE, this);
            dashboardGridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getAllDashboardList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
            if (recyclerView != null) {
                fragmentPersistence.setRecyclerViewAll(recyclerView);
            }
        } else {
            // call API and update the list
            if (dashboardPresenter != null) {
                dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        }
        // A cached but empty list shows the "no dashboards" image and text. A null list leaves
        // both unchanged until the presenter responds.
        if (fragmentPersistence.getAllDashboardList() != null) {
            if (fragmentPersistence.getAllDashboardList().size() <= 0) {
                imageView.setImageResource(R.drawable.empty_state_dashboards);
                imageView.setVisibility(View.VISIBLE);
                emptyStateVt.setText(R.string.emptyState_noDashboards);
                emptyStateVt.setVisibility(View.VISIBLE);
            } else {
                emptyStateVt.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the presenter in step with the persistence model in both directions: it stores a
     * presenter it already has, or takes back the stored one when its own is null.
     */
    void initialization() {
        if (fragmentPersistence != null && fragmentPersistence.viewType() == VIEW_TYPE && dashboardPresenter != null) {
            fragmentPersistence.setAllDashboardPresenter(dashboardPresenter);
        }
        if (dashboardPresenter == null && fragmentPersistence != null) {
            dashboardPresenter = fragmentPersistence.getAlldashboardPresenter();
        }
    }

    @Override
    public void showProgress() {
        // The bar is skipped during a swipe refresh, which has its own spinner, and during reloads
        // caused by favourites.
        if (progressBar != null && !swipeRefreshLayout.isRefreshing() && !isFav && !isFavThread)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDashboardList(List<ReportViewModel> allDashboardCards) {
        swipeRefreshLayout.setRefreshing(false);
        if (fragmentPersistence != null) {
            // Only an unfiltered load (filter "0") updates the list used by search; the displayed
            // list is replaced on every load.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(FILTER_TYPE))) {
                fragmentPersistence.setDashboardList(allDashboardCards);
            }
            fragmentPersistence.setAllDashboardList(allDashboardCards);
            if (fragmentPersistence.getRecyclerViewAll() != null) {
                // Switches to the recycler view stored in the persistence model, if there is one,
                // before binding.
                recyclerView = fragmentPersistence.getRecyclerViewAll();
            }
        }
        // Both adapters are rebuilt over the same list, so a later mode toggle can switch adapters
        // without fetching again.
        dashboardListRecyclerAdapter = new DashboardListRecyclerAdapter(allDashboardCards, VIEW_TYPE, this);
        dashboardGridRecyclerAdapter = new DashboardGridRecyclerAdapter(allDashboardCards, VIEW_TYPE, this);
        setRecyclerView(isGrid);
    }

    @Override
    public void showEmptyState() {
        imageView.setImageResource(R.drawable.empty_state_dashboards);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setText(R.string.emptyState_noDashboards);
        emptyStateVt.setVisibility(View.VISIBLE);
        rlEmptyState.setVisibility(View.VISIBLE);
        workspaceFilterLl.setVisibility(View.GONE);
        // Publishes 0 here and 1 in hideEmptyState, so other screens can tell whether any
        // dashboards are available.
        FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(0);
        hasData = false;
    }

    @Override
    public void hideEmptyState() {
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
        FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(1);
        workspaceFilterLl.setVisibility(View.VISIBLE);
        rlEmptyState.setVisibility(View.INVISIBLE);
        hasData = true;
    }

    @Override
    public void showFilterId(String dataBaseId) {
        dashboardPresenter.startFilterByWorkspace(dataBaseId, FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void dimView(boolean isDimmed) {

    }

    @Override
    public void startFilterByWorkspace(String filterId, String workspaceName) {
        // "0" reloads everything and shows the all-workspaces label. Any other id filters by that
        // workspace. The label is stored for onSaveInstanceState.
        AppConstants.dashboardAllFilter = filterId;
        isDataSet = false;
        fragmentPersistence.setWorkspaceFilter(filterId);
        if (filterId.equals(String.valueOf(0))) {
            this.filteredWorkspaceName = getString(R.string.allWorkspaces);
            dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
            filterNameTv.setText(R.string.allWorkspaces);

        } else {
            this.filteredWorkspaceName = workspaceName;
            filterNameTv.setText(workspaceName);
            dashboardPresenter.startFilterByWorkspace(filterId, FILTER_TYPE, sortByType, isAscending);

        }

    }

    @Override
    public void hideProgress() {
        // Clears the favourite flags, so the next ordinary load shows the progress bar again.
        isFav = false;
        isFavThread = false;
        hideSwipeRefresh();
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateDashboards() {
        dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWorkSpaceFilterClickListener();
        }
    };

    /**
     * Passes the current filter id so the presenter knows which workspace is selected; any
     * exception is reported as non-fatal.
     */
    public void onWorkSpaceFilterClickListener() {
        try {
            if (dashboardPresenter != null)
                dashboardPresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());

        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);

        }
    }

    @Override
    public void hideSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }


    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Passes the stored filter, so a pull-to-refresh reloads the same workspace selection.
            dashboardPresenter.onSwipeRefresh(FILTER_TYPE, sortByType, isAscending,fragmentPersistence.getWorkspaceFilter());
            isDataSet = false;
        }
    };

    /**
     * Builds a new layout manager on each call, so the grid column count is recomputed for the
     * current screen. An adapter is null if no data has been loaded yet.
     */
    public void setRecyclerView(boolean isgrid) {
        if (isgrid) {
            recyclerView.setAdapter(dashboardGridRecyclerAdapter);
            layoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            recyclerView.setAdapter(dashboardListRecyclerAdapter);
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        // Pairs with the unregister in onPause, so toggle broadcasts are only handled while the
        // fragment is resumed.
        Objects.requireNonNull(getActivity()).registerReceiver(toggleBroadCastReceiver, intentFilter);
        // The mode may have been changed elsewhere while this fragment was paused; the adapter is
        // rebound only when the stored value differs.
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // A payload of true lets the grid adapter partially rebind just the card opened last,
        // instead of redrawing it fully.
        List<Object> payloads = new ArrayList<>();
        payloads.add(true);
        // Reloads on every resume with the stored filter, including "0".
        dashboardPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        if(lastVisitedPosition!=-1 && isGrid) {
            dashboardGridRecyclerAdapter.notifyItemChanged(lastVisitedPosition, payloads);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Objects.requireNonNull(getActivity()).unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        lastVisitedPosition = position;
        dashboardPresenter.onReportItemClick(getActivity(), reportViewModel);
        JAnalyticsUtil.addEventGroups("DataSheetWebview", "Dashboards");
    }

    @Override
    public void onFavStarClick(String viewId, String dbId, int position, int favStatus) {
        dashboardPresenter.onFavStarClick(FILTER_TYPE, favStatus, position, "report", viewId, dbId);
        isFav = true;
    }

    @Override
    public void showSortSelected(int option, boolean isAscending) {
        AppUtil.setSortingEventGroups("Dashboards", option);
        sortByType = option;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        // Any stored filter, including "0", goes through startFilterByWorkspace; only an empty or
        // null filter uses a full start.
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter())) {
            dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            dashboardPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
        isDataSet = false;
    }

    @Override
    public void noNetworkAvailable() {
        // Stops any running swipe spinner and shows a no-connection toast; the current list stays
        // as it is.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the empty flag and the label are saved; the filter id itself lives in the
        // persistence view model.
        outState.putBoolean("hasData",hasData);
        outState.putString("filteredWorkspaceName", filteredWorkspaceName);
        super.onSaveInstanceState(outState);
    }
}
