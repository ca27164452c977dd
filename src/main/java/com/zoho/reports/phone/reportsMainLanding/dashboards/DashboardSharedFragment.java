/*
 * Shows the shared dashboards in a pull-to-refresh RecyclerView that switches between a grid
 * adapter and a list adapter, and serves as the view half of a DashboardContract presenter. Data
 * reaches the adapters by two paths: the presenter calls showDashboardList, and the LiveData
 * observers registered in onCreate push lists or reload requests. A
 * ReportsLandingDashboardFragmentPersistence view model holds the list, the workspace filter, the
 * RecyclerView and the presenter, so a recreated view can reuse them. Layout mode and sort
 * settings come from AppUtil preferences keyed by VIEW_TYPE and FILTER_TYPE. Menu actions run only
 * while AppConstants.viewPagerCurrentItem equals VIEW_TYPE.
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
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The class also implements both adapter callback interfaces, but the adapters built here receive
 * the onItemclickLisener and gridOnitemClickListener fields, so those fields handle taps from
 * these adapters.
 */
public class DashboardSharedFragment extends Fragment implements DashboardContract.View, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, DashboardListRecyclerAdapter.RecyclerViewListCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    /**
     * Passed to every presenter load and preference lookup. Its string form is also the workspace
     * filter value for all workspaces: startFilterByWorkspace and showFilterId compare filter ids
     * against it.
     */
    private static final int FILTER_TYPE = 2;
    protected DashboardContract.Presenter dashboardPresenter;

    private RecyclerView   recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout workspaceFilterLl;
    /**
     * These are only defaults; onCreate replaces them, and sortByType, with the stored preferences
     * before any load.
     */
    private boolean isAscending = true;
    private int sortByType = 2;
    /**
     * A value of -1 means no card has been opened yet; onResume refreshes that grid item only when
     * the value is not -1.
     */
    private int lastVisitedPosition = -1;
    private ImageView imageView;
    private RelativeLayout rlEmptyState;
    private TextView filterNameTv;
    private Context context;
    /**
     * Chooses which adapter setRecyclerView attaches and how many columns it uses; it is kept in
     * step with the AppUtil grid preference.
     */
    private boolean isGrid;
    /**
     * Written in onSaveInstanceState and read back in onCreateView, so the filter label survives
     * recreation.
     */
    private String filteredWorkspaceName = "";
    /**
     * Compared with AppConstants.viewPagerCurrentItem to tell whether menu events belong to this
     * page, and combined with FILTER_TYPE as the preference key.
     */
    private static final int VIEW_TYPE = 1;
    private String filteredDataBaseId;
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    /**
     * Set back to false each time a new load is requested.
     */
    boolean isDataSet = false;
    /**
     * Saved in the instance state so a recreated view can show or hide the empty state before any
     * data arrives.
     */
    private boolean hasData = true;
    private VTextView emptyStateVt;
    /**
     * Both adapters are always built from the same list, so a grid/list toggle swaps them without
     * reloading.
     */
    private DashboardGridRecyclerAdapter dashboardGridRecyclerAdapter;
    private DashboardListRecyclerAdapter dashboardListRecyclerAdapter;
    private ReportsLandingDashboardFragmentPersistence fragmentPersistence;
    private IntentFilter intentFilter;
    /**
     * isFav is set after a star tap and isFavThread before a favourite-thread reload; the next
     * showProgress reads both, skips the spinner if either is set, and clears them.
     */
    private boolean isFav=false;
    private boolean isFavThread=false;

    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void setPresenter(DashboardContract.Presenter presenter) {
        this.dashboardPresenter = presenter;
    }

    /**
     * List adapter callback: it records the tapped position for the partial refresh in onResume
     * and lets the presenter open the report.
     */
    DashboardListRecyclerAdapter.RecyclerViewListCallBack onItemclickLisener  = new DashboardListRecyclerAdapter.RecyclerViewListCallBack() {
        @Override
        public void onViewCardClick(ReportViewModel model, int position) {
            lastVisitedPosition = position;
            dashboardPresenter.onReportItemClick(getActivity(), model);
        }

        @Override
        public void onFavStarClick(String id, String name, int position, int isFav) {
            dashboardPresenter.onFavStarClick(FILTER_TYPE, isFav, position, "report", id, name);
            // Setting the flag makes the next showProgress leave the progress bar hidden.
            DashboardSharedFragment.this.isFav=true;
        }
    };

    /**
     * Grid counterpart of onItemclickLisener, with the same position tracking and the same
     * favourite flag.
     */
    DashboardGridRecyclerAdapter.RecyclerViewListCallBack gridOnitemClickListener= new DashboardGridRecyclerAdapter.RecyclerViewListCallBack() {
        @Override
        public void onViewCardClick(ReportViewModel model, int position) {
            lastVisitedPosition = position;
            dashboardPresenter.onReportItemClick(getActivity(), model);
        }

        @Override
        public void onFavStarClick(String id, String name, int position, int isFav) {
            dashboardPresenter.onFavStarClick(FILTER_TYPE, isFav, position, "report", id, name);
            DashboardSharedFragment.this.isFav=true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any new value triggers a full reload with the current sort order; the null check covers
        // a presenter that has not been set yet.
        FavoriteLiveOtherFragment.getData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                isDataSet = false;
                if (dashboardPresenter != null)
                    dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        });
        // Only a true value causes a reload; null and false are ignored. isFavThread is set first
        // so this reload runs without the progress spinner.
        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpdated) {
                if (isUpdated != null) {
                    if (isUpdated) {
                        isDataSet = false;
                        if(dashboardPresenter!=null) {
                            isFavThread = true;
                            dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
                        }
                    }
                }
            }
        });
        // Pushes lists straight into the adapters without a presenter round trip. It is ignored
        // until both adapters exist, and any exception is reported, not rethrown.
        FavoriteLiveOtherFragment.updateSharedDashBoards(null).observe(DashboardSharedFragment.this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(List<ReportViewModel> dashboards) {
                try {
                    if (dashboards != null && dashboardGridRecyclerAdapter != null && dashboardListRecyclerAdapter != null) {
                        if (dashboards.size() > 0) {
                            hideEmptyState();
                            // A non-empty list goes only to the adapter now attached; the other
                            // adapter keeps its old list until showDashboardList rebuilds both.
                            if (isGrid) {
                                dashboardGridRecyclerAdapter.updateList(dashboards);
                            } else
                                dashboardListRecyclerAdapter.updateList(dashboards);
                        } else {
                            // An empty list clears both adapters, so the view shows no stale cards
                            // whichever mode is toggled next.
                            dashboardGridRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                            dashboardListRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                            showEmptyState();
                        }
                    }
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });
        // The receiver and filter are created once; onResume registers the receiver and onPause
        // removes it.
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        // These read the stored mode and sort before onCreateView and onViewCreated use them to
        // build the layout and start loads.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // The view model is scoped to this fragment, so it outlives view recreation and holds the
        // list, filter and presenter.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingDashboardFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        setHasOptionsMenu(true);
        // A retained instance keeps these fields, adapters included, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When another pager page is current, nothing happens. The method returns false in every
        // case, so Android goes on to offer the item to other handlers.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_toggle:
                    // The icon always shows the mode a tap would switch to: leaving grid mode
                    // shows the grid icon.
                    if (isGrid) {
                        JAnalyticsUtil.addEventGroups("listMode", "Dashboards");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                        item.setTitle(getString(R.string.Grid));
                    } else {
                        JAnalyticsUtil.addEventGroups("gridMode", "Dashboards");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                        item.setTitle(getString(R.string.List));
                    }
                    // The preference is written before the field flips, so a receiver that reads
                    // the preference after sendToggleBroadcast sees the new mode.
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;

                case R.id.action_sort:
                    // The presenter receives the current sort type and direction together with
                    // both keys.
                    dashboardPresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;

                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search", "Dashboards");
                    // The list is handed over through a static setter before the activity starts,
                    // because the Intent carries no list.
                    SearchActivity.setReportList(fragmentPersistence.getDashboardList(), VIEW_TYPE);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toggle icon is set only on phones and only for this page.
        if (!AppUtil.instance.isTablet() && AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            // In grid mode the icon and title offer list mode, and the reverse in list mode.
            if (isGrid) {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
            } else {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Repeats the icon choice each time the menu is prepared, so it stays correct after a
        // toggle from this page or from the broadcast.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab3, container, false);
        emptyStateVt= (VTextView) rootView.findViewById(R.id.Vt_empty_State);
        // On a fresh start the stored filter is reset to the all-workspaces value; after
        // recreation the filter kept in the view model stays in place.
        if (savedInstanceState == null) {
            fragmentPersistence.setWorkspaceFilter(String.valueOf(FILTER_TYPE));
        }
        imageView = rootView.findViewById(R.id.empty_state);
        filterNameTv = (TextView) rootView.findViewById(R.id.Vt_workspace_filter_name);
        rlEmptyState = (RelativeLayout) rootView.findViewById(R.id.Rl_empty_state);
        filterNameTv.setTypeface(Constants.robotoMedium);
        if (savedInstanceState != null) {
            // Restores the label that matches the filter kept in the view model; a fresh start
            // shows the all-workspaces text.
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        } else {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
        }
        filterNameTv.setText(filteredWorkspaceName);
        workspaceFilterLl = (LinearLayout) rootView.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        recyclerView = rootView.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 offscreen item views before recycling them.
        recyclerView.setItemViewCacheSize(20);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefreshLayout = rootView.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        filteredDataBaseId = AppUtil.getFilteredDatabaseId(VIEW_TYPE);
        // Restores the empty state only on recreation; when hasData was false, the workspace
        // filter bar is hidden along with the list.
        if (savedInstanceState != null) {
            hasData = savedInstanceState.getBoolean("hasData");
            if (!hasData) {
                imageView.setImageResource(R.drawable.empty_state_dashboards);
                rlEmptyState.setVisibility(View.VISIBLE);
                workspaceFilterLl.setVisibility(View.GONE);
            } else {
                rlEmptyState.setVisibility(View.INVISIBLE);
                workspaceFilterLl.setVisibility(View.VISIBLE);
            }
        }
        // Runs before onViewCreated, which depends on the presenter this may recover from the view
        // model.
        initialization();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for AppUtil.restartApp in onViewCreated.
        this.context = context;
    }

    /**
     * This is contains - GridAdapter and ListAdapter class calls
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null presenter here means neither setPresenter nor the view model supplied one.
        if (dashboardPresenter == null) {
            AppUtil.restartApp(context);
        }
        GridLayoutManager gridLayoutManager;
        if (isGrid) {
            gridLayoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // When the view model already holds a list, the adapters are rebuilt from it and no load
        // starts here; otherwise the presenter loads. onResume starts a load in either case.
        if (fragmentPersistence != null && fragmentPersistence.getSharedDashboardList() != null) {
            dashboardListRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getSharedDashboardList(), VIEW_TYPE, onItemclickLisener);
            dashboardGridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getSharedDashboardList(), VIEW_TYPE, gridOnitemClickListener);
            setRecyclerView(isGrid);
            // showDashboardList later swaps the recyclerView field for this stored instance.
            fragmentPersistence.setRecyclerViewShared(recyclerView);
        } else if(dashboardPresenter!=null){
            dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
        }
        // Applies the empty-state image and text to the kept list: shown for size 0, hidden
        // otherwise.
        if(fragmentPersistence.getSharedDashboardList()!=null){
            if(fragmentPersistence.getSharedDashboardList().size()<=0){
                imageView.setImageResource(R.drawable.empty_state_dashboards);
                imageView.setVisibility(View.VISIBLE);
                emptyStateVt.setText(R.string.emptyState_noDashboards);
                emptyStateVt.setVisibility(View.VISIBLE);
            }
            else {
                imageView.setVisibility(View.INVISIBLE);
                emptyStateVt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This contains - dashboardPresenter Self view binding
     */
    void initialization() {
        // The presenter is stored in the view model only when the view type recorded there matches
        // this page.
        if (fragmentPersistence != null && fragmentPersistence.viewType() == VIEW_TYPE && dashboardPresenter != null) {
            fragmentPersistence.setSharedDashboardPresenter(dashboardPresenter);
        }
        // After recreation without setPresenter, the stored presenter is reused and pointed at
        // this new view.
        if (dashboardPresenter == null && fragmentPersistence != null) {
            dashboardPresenter = fragmentPersistence.getSharedDashboardPresenter();
            if (dashboardPresenter != null) dashboardPresenter.setView(this);
        } else if (dashboardPresenter != null) {
            dashboardPresenter.setView(this);
        }
    }

    @Override
    public void showProgress() {
        // The spinner stays hidden while the swipe indicator is active or a favourite flag is set.
        // Both flags are cleared afterwards, so each flag suppresses one call.
        if (progressBar != null && !swipeRefreshLayout.isRefreshing()) {
            if (!isFav&&!isFavThread)
                progressBar.setVisibility(View.VISIBLE);
        }
        if(isFav)
            this.isFav=false;
        if(isFavThread)
            this.isFavThread=false;
    }

    @Override
    public void showDashboardList(List<ReportViewModel> list) {
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (fragmentPersistence != null) {
            // The search list is replaced only while the filter holds the all-workspaces value, so
            // search keeps the unfiltered list while a workspace filter is active. The shared list
            // is replaced on every call.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(FILTER_TYPE))) {
                fragmentPersistence.setDashboardList(list);
            }
            fragmentPersistence.setSharedDashboardList(list);
            if (fragmentPersistence.getRecyclerViewShared() != null) {
                recyclerView = fragmentPersistence.getRecyclerViewShared();
            }
        }
        // New adapters are made on every delivery; setRecyclerView attaches the one that matches
        // the current mode.
        dashboardListRecyclerAdapter = new DashboardListRecyclerAdapter(list,VIEW_TYPE,onItemclickLisener);
        dashboardGridRecyclerAdapter = new DashboardGridRecyclerAdapter(list,VIEW_TYPE, gridOnitemClickListener);
        setRecyclerView(isGrid);
    }

    @Override
    public void showEmptyState() {
        // Also saved in the instance state, so a rotated empty screen stays empty.
        hasData = false;
        imageView.setImageResource(R.drawable.empty_state_dashboards);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setText(R.string.emptyState_noDashboards);
        emptyStateVt.setVisibility(View.VISIBLE);
        rlEmptyState.setVisibility(View.VISIBLE);
        // The availability flag is worked out from CursorUtil's own dashboard query, not from the
        // list on screen: 0 when that query returns nothing, 1 otherwise.
        if (CursorUtil.instance.getDashBoards(0, 0, true).size() < 1)
            FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(0);
        else FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(1);
    }

    @Override
    public void hideEmptyState() {
        hasData = true;
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
        rlEmptyState.setVisibility(View.INVISIBLE);
        // Same availability check as in showEmptyState, run again after the empty state is hidden.
        if (CursorUtil.instance.getDashBoards(0, 0, true).size() < 1)
            FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(0);
        else FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(1);
    }

    @Override
    public void dimView(boolean isDim) {

    }

    @Override
    public void hideProgress() {
        hideSwipeRefresh();
        // Hides the bar only when it is visible; the swipe indicator is stopped in every case.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateDashboards() {
        dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void showFilterId(String filterId) {
        // The filter is stored before loading, so a later refresh, sort or resume uses it.
        fragmentPersistence.setWorkspaceFilter(filterId);
        if (filterId.equals(String.valueOf(FILTER_TYPE))) {
            dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            dashboardPresenter.startFilterByWorkspace(filterId, FILTER_TYPE, sortByType, isAscending);
        }
    }

    /**
     * Calls method to start presenter by workspace filter
     * @param workspaceId
     * @param workspaceName
     */
    @Override
    public void startFilterByWorkspace(String workspaceId, String workspaceName) {
        // Also records the chosen workspace in a global value, outside this fragment's view model.
        AppConstants.dashboardSharedFilter=workspaceId;
        isDataSet = false;
        fragmentPersistence.setWorkspaceFilter(workspaceId);
        // For example, workspaceId "2" matches FILTER_TYPE, so the label shows the all-workspaces
        // text and a full load starts; any other id shows workspaceName and loads only that
        // workspace.
        if (workspaceId.equals(String.valueOf(FILTER_TYPE))) {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
            filterNameTv.setText(R.string.allWorkspaces);
            dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            filteredWorkspaceName = workspaceName;
            filterNameTv.setText(workspaceName);
            dashboardPresenter.startFilterByWorkspace(workspaceId, FILTER_TYPE, sortByType, isAscending);
        }
    }

    /**
     * This contains - workspace filterClicklisenere for Presenter workspace filterdialog display
     */
    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onWorkSpaceFilterClickListener();
        }
    };

    /**
     * Calls method for presenter's workspaceFilterclick dialog display
     */
    public void onWorkSpaceFilterClickListener() {
        // The field is copied to a local first, so the null check and the call use the same
        // reference; any failure is reported and not rethrown.
        DashboardContract.Presenter dashboardPresenter;
        try {
            dashboardPresenter = this.dashboardPresenter;
            if (dashboardPresenter != null) {
                dashboardPresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Stops the swipe refresh indicator
     */
    @Override
    public void hideSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * This contains- SwipeRel(Pull to refresh) implementation , data will be refresh based on the filters , sort type and isascending
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh keeps the active workspace filter and sort order.
            dashboardPresenter.onSwipeRefresh(FILTER_TYPE, sortByType, isAscending, fragmentPersistence.getWorkspaceFilter());
            isDataSet = false;
        }
    };
    /**
     * This contains - To set recycler view based on the grid or list view
     * @param gridview boolean isGrid
     */
    public void setRecyclerView(boolean gridview) {
        // The layout manager is rebuilt on every call so the column count follows the mode: the
        // calculated count of AppConstants.gridwidth-wide columns in grid mode, one column in list
        // mode.
        if (gridview) {
            recyclerView.setAdapter(dashboardGridRecyclerAdapter);
        } else
            recyclerView.setAdapter(dashboardListRecyclerAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), gridview ? AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth) : 1));
    }
    /**
     * This contains - Register broadcastReceiver and to check grid and list after toggle
     */
    @Override
    public void onResume() {
        // Registered on each resume to pair with the unregister in onPause.
        getActivity().registerReceiver(toggleBroadCastReceiver, intentFilter);
        // To check whether grid is chosen or not
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // The one-element payload [true] is passed to notifyItemChanged, so the adapter receives a
        // payload with the change for the last opened card.
        List<Boolean> isDataChanged = new ArrayList<>();
        isDataChanged.add(true);
        // Each resume reloads with the stored filter; the all-workspaces value "2" also goes
        // through this filtered call.
        dashboardPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        // Only the grid adapter gets the partial refresh; in list mode nothing is notified here.
        if (lastVisitedPosition != -1 && isGrid)
            dashboardGridRecyclerAdapter.notifyItemChanged(lastVisitedPosition, isDataChanged);
        super.onResume();
    }
    /**
     * This contains - UnRegister broadcastReceiver
     */
    @Override
    public void onPause() {
        // Paired with the register call in onResume.
        getActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }
    /**
     * @param report
     * @param position
     * This contains - on view card Click callbacks
     */
    @Override
    public void onViewCardClick(ReportViewModel report, int position) {
        lastVisitedPosition = position;
        dashboardPresenter.onReportItemClick(getActivity(), report);
        JAnalyticsUtil.addEventGroups("DataSheetWebview","Dashboards");
    }
    /**
     * @param viewId
     * @param dbId
     * @param position
     * @param favStatus
     * This contains - on fav star Click callbacks
     */
    @Override
    public void onFavStarClick(String viewId, String dbId,int position, int favStatus) {
        // This path passes dbId as the last argument and does not set isFav, so the next
        // showProgress may show the spinner.
        dashboardPresenter.onFavStarClick(FILTER_TYPE, favStatus, position, "report", viewId, dbId);
    }

    /**
     * @param sortByType
     * @param isAsc
     * This contains - to return sort by type and ascending, Set in local variables
     */
    @Override
    public void showSortSelected(int sortByType, boolean isAsc) {
        // The new sort is saved to preferences before reloading, so onCreate picks it up on the
        // next start.
        AppUtil.setSortingEventGroups("Dashboards",sortByType);
        this.sortByType = sortByType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAsc);
        this.isAscending = isAsc;
        // An empty filter runs a full load; any other filter, including the all-workspaces value,
        // uses the filtered load.
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter())) {
            dashboardPresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            dashboardPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
        isDataSet = false;
    }

    /**
     * Stops refreshing and shows a no network toast
     */
    @Override
    public void noNetworkAvailable() {
        // Stops the pull indicator, since no data will arrive to stop it.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onCreateView when the view is recreated.
        outState.putBoolean("hasData", hasData);
        outState.putString("filteredWorkspaceName", filteredWorkspaceName);
        super.onSaveInstanceState(outState);
    }

}
