/*
 * Shows a list of dashboards in a RecyclerView, either as a multi-column grid or as a
 * single-column list, and serves as the view side of DashboardContract. Swipe refresh, sort,
 * workspace filter, favourite star and card clicks go to the presenter, which calls back into
 * showDashboardList, the empty-state methods and the progress methods. Loaded lists, the workspace
 * filter and the presenter are kept in a ReportsLandingDashboardFragmentPersistence view model, so
 * a rebuilt view can be refilled without a new load. Grid mode and sort order are AppUtil
 * preferences keyed by VIEW_TYPE and FILTER_TYPE. LiveData from FavoriteLiveOtherFragment and a
 * toggle broadcast keep this page in step with the other pages.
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

public class DashboardOwnedFragment extends Fragment implements DashboardContract.View, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, DashboardListRecyclerAdapter.RecyclerViewListCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    /**
     * Set through setPresenter, or taken back from the view model in initialization. Most handlers
     * call it without a null check, so it must be set before the user can act on the view.
     */
    protected DashboardContract.Presenter dashboardPresenter;
    /**
     * Identifies this page. It is compared with AppConstants.viewPagerCurrentItem and passed as
     * the key to the preferences, the view model and the presenter.
     */
    private static final int VIEW_TYPE = 1;
    /**
     * Used together with VIEW_TYPE as the key for the grid, sort and ascending preferences.
     */
    private static final int FILTER_TYPE = 1;
    private ReportsLandingDashboardFragmentPersistence fragmentPersistence;
    private TextView filterNameTv;
    private ImageView imageView;
    private VTextView emptyStateVt;
    private RelativeLayout rlEmptyState;
    private Context context;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private DashboardGridRecyclerAdapter dashboardGridRecyclerAdapter;
    private DashboardListRecyclerAdapter dashboardListRecyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Display state, loaded from the preferences in onCreate. isGrid decides which of the two
     * adapters is attached.
     */
    private boolean isAscending = true, isGrid = false;
    private int sortByType;
    /**
     * Adapter position of the last opened card. It stays -1 until a card is clicked, and onResume
     * uses it to refresh that grid item.
     */
    private int lastVisitedPosition = -1;
    /**
     * Label shown in the filter bar. It is saved in onSaveInstanceState, so a rebuilt view shows
     * the same workspace name.
     */
    private String filteredWorkspaceName = "";
    private String filteredDataBaseId;
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;
    private LinearLayout workspaceFilterLl;
    boolean isDataSet = false;
    /**
     * isFav is set by a favourite star click and isFavThread by the favourites-progress LiveData.
     * While either is true, showProgress keeps the bar hidden. hideProgress clears both.
     */
    private boolean isFav=false;
    private boolean isFavThread=false;
    /**
     * False while the empty state is shown. It is saved to the bundle and read back in
     * onCreateView to choose between the empty layout and the filter bar before any data arrives.
     */
    private boolean hasData=true;

    /**
     * Pull-to-refresh asks the presenter to reload with the current sort and with the workspace
     * filter held in the view model.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            dashboardPresenter.onSwipeRefresh(VIEW_TYPE, sortByType, isAscending, fragmentPersistence.getWorkspaceFilter());
            isDataSet = false;
        }
    };

    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onWorkSpaceFilterClickListener();
        }
    };


    @Override
    public void setPresenter(DashboardContract.Presenter presenter) {
        this.dashboardPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads the list each time FavoriteLiveOtherFragment posts a new id. The presenter can
        // still be null at this point, which is why it is checked.
        FavoriteLiveOtherFragment.getData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long id) {
                isDataSet=false;
                if (dashboardPresenter != null) {
                    dashboardPresenter.start(VIEW_TYPE, sortByType, isAscending);

                }
            }
        });
        // When the favourites flag turns true, the reload runs with isFavThread set, so
        // showProgress does not cover the list with the progress bar.
        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isProgress) {
                if (isProgress!=null&&isProgress) {
                    isDataSet=false;
                    if (dashboardPresenter != null) {
                        isFavThread=true;
                        dashboardPresenter.start(VIEW_TYPE, sortByType, isAscending);
                    }
                }
            }
        });
        // Applies a list pushed from elsewhere straight to the adapters, with no round trip to the
        // presenter. Nothing happens until both adapters exist. A non-empty list goes only to the
        // attached adapter. An empty list clears both adapters and shows the empty state.
        // Exceptions are reported as non-fatal.
        FavoriteLiveOtherFragment.updateOwnedDashBoards(null).observe(this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(List<ReportViewModel> updatedDashboards) {
                try {
                    if (updatedDashboards != null && dashboardGridRecyclerAdapter != null && dashboardListRecyclerAdapter != null) {
                        if (updatedDashboards.size() > 0) {
                            hideEmptyState();
                            if (isGrid) {
                                dashboardGridRecyclerAdapter.updateList(updatedDashboards);
                            } else {
                                dashboardListRecyclerAdapter.updateList(updatedDashboards);
                            }
                        } else {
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
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        // Reads the stored grid, sort and direction preferences before any view is built, so
        // onViewCreated picks the right layout.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // The view model is scoped to this fragment. initialization checks the view type of 1 set
        // here before it stores the presenter in the view model.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingDashboardFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        setHasOptionsMenu(true);
        // Because the instance is retained, onCreate runs once across configuration changes. The
        // observers, the receiver and these fields survive while only the view is rebuilt.
        setRetainInstance(true);
    }

    /**
     * Called by ToggleBroadCastReceiver. It rereads the stored preference instead of flipping
     * isGrid, so the page always ends in the stored mode however many broadcasts arrive.
     */
    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every page fragment receives menu callbacks, so an action is handled only when the
        // visible page index equals VIEW_TYPE. The method always returns false.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_toggle:
                    // The icon and title name the mode the user can switch to next: going from
                    // grid to list shows the grid icon. The preference is written first. Then
                    // isGrid flips, the adapter is swapped, and a toggle broadcast is sent so
                    // other pages can follow.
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
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;

                case R.id.action_sort:
                    dashboardPresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;

                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search", "Dashboards");
                    // The list reaches SearchActivity through a static setter called before the
                    // activity starts, not through Intent extras.
                    SearchActivity.setReportList(fragmentPersistence.getDashboardList(), VIEW_TYPE);
                    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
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
        // On phones, when this page is visible, the toggle item offers the other mode: the list
        // icon and title while in grid mode, the grid ones while in list mode. Tablets keep the
        // menu as inflated.
        if (!(AppUtil.instance.isTablet())) {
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
        // Repeats the setup from onCreateOptionsMenu each time the menu is prepared, so the toggle
        // shows isGrid changes made by a broadcast or by onResume.
        if (!(AppUtil.instance.isTablet())) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab3, container, false);
        emptyStateVt = (VTextView) view.findViewById(R.id.Vt_empty_State);
        // A fresh creation resets the workspace filter to "1". After a restore, the filter kept in
        // the view model is left as it is.
        if (savedInstanceState == null) {
            fragmentPersistence.setWorkspaceFilter(String.valueOf(1));
        }
        filterNameTv = (TextView) view.findViewById(R.id.Vt_workspace_filter_name);
        filterNameTv.setTypeface(Constants.robotoMedium);
        imageView = (ImageView) view.findViewById(R.id.empty_state);
        rlEmptyState = (RelativeLayout) view.findViewById(R.id.Rl_empty_state);
        // The label is restored from the bundle. Otherwise it defaults to the all-workspaces
        // string, matching the filter reset above.
        if (savedInstanceState != null) {
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        } else {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
        }
        filterNameTv.setText(filteredWorkspaceName);
        workspaceFilterLl = (LinearLayout) view.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        recyclerView = (RecyclerView) view.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        filteredDataBaseId = AppUtil.getFilteredDatabaseId(VIEW_TYPE);
        // Restores the empty-state layout before data arrives. With no data, the empty image is
        // shown and the workspace filter bar is hidden.
        if (savedInstanceState!=null){
            hasData = savedInstanceState.getBoolean("hasData");
            if (!hasData){
                imageView.setImageResource(R.drawable.empty_state_dashboards);
                rlEmptyState.setVisibility(View.VISIBLE);
                workspaceFilterLl.setVisibility(View.GONE);
            }
            else {
                rlEmptyState.setVisibility(View.INVISIBLE);
                workspaceFilterLl.setVisibility(View.VISIBLE);
            }
        }
        // Binds the presenter to this view before onViewCreated, which checks it and may call
        // start.
        initialization();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for AppUtil.restartApp in onViewCreated.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When neither setPresenter nor the view model supplied a presenter, the app is restarted
        // through AppUtil.
        if (dashboardPresenter == null) {
            AppUtil.restartApp(context);
        }
        GridLayoutManager gridLayoutManager;
        // In grid mode the column count comes from AppUtil.calculateNoOfColumns with
        // AppConstants.gridwidth. List mode uses one column.
        if (isGrid) {
            gridLayoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // If the view model holds a list, for example after rotation, both adapters are rebuilt
        // from it and this RecyclerView is recorded in the view model. Otherwise the presenter
        // loads the list through start.
        if (fragmentPersistence != null && fragmentPersistence.getOwnedDashboardList() != null) {
            dashboardListRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getOwnedDashboardList(), VIEW_TYPE, this);
            dashboardGridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getOwnedDashboardList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
            fragmentPersistence.setRecyclerViewOwned(recyclerView);
        } else {
            if (dashboardPresenter != null) {
                dashboardPresenter.start(VIEW_TYPE, sortByType, isAscending);
            }
        }
        // Only the image and text are switched here. rlEmptyState was already set from hasData in
        // onCreateView.
        if (fragmentPersistence.getOwnedDashboardList() != null) {
            if (fragmentPersistence.getOwnedDashboardList().size() <= 0) {
                imageView.setImageResource(R.drawable.empty_state_dashboards);
                imageView.setVisibility(View.VISIBLE);
                emptyStateVt.setText(R.string.emptyState_noDashboards);
                emptyStateVt.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                emptyStateVt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the presenter and the view model in step. A presenter set through setPresenter is
     * stored in the view model when its view type is 1. If none was set, the stored one is taken
     * back. In both cases the presenter is pointed at this instance, so its callbacks reach the
     * current views.
     */
    void initialization() {
        if (fragmentPersistence != null && fragmentPersistence.viewType() == VIEW_TYPE) {
            if (dashboardPresenter != null) {
                fragmentPersistence.setOwnedDashboardPresenter(dashboardPresenter);
            }
        }
        if (dashboardPresenter == null && fragmentPersistence != null) {
            dashboardPresenter = fragmentPersistence.getOwnedDashboardPresenter();
            if (dashboardPresenter != null) {
                dashboardPresenter.setView(DashboardOwnedFragment.this);
            }
        } else {
            if (dashboardPresenter != null) {
                dashboardPresenter.setView(DashboardOwnedFragment.this);
            }
        }
    }

    @Override
    public void showProgress() {
        // The bar stays hidden while a swipe refresh shows its own spinner and during
        // favourite-driven reloads.
        if (progressBar != null && !swipeRefreshLayout.isRefreshing()&&!isFav&&!isFavThread) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDashboardList(List<ReportViewModel> dashboardList) {
        // Stops the pull-to-refresh spinner once a result arrives.
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (fragmentPersistence != null) {
            // The list search uses (action_search) is replaced only when the filter is "1", the value
            // this class labels as all workspaces. A workspace-filtered result would otherwise
            // shrink the search scope. The owned list below is stored whatever the filter.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(1))) {
                fragmentPersistence.setDashboardList(dashboardList);
            }
            fragmentPersistence.setOwnedDashboardList(dashboardList);
            // When the view model holds a RecyclerView recorded in onViewCreated, the new adapters
            // go to that one.
            if (fragmentPersistence.getRecyclerViewOwned() != null) {
                recyclerView = fragmentPersistence.getRecyclerViewOwned();
            }
        }
        // Both adapters are rebuilt on every result, so a later toggle already has current data.
        // setRecyclerView attaches the one that matches isGrid.
        dashboardListRecyclerAdapter = new DashboardListRecyclerAdapter(dashboardList, VIEW_TYPE, this);
        dashboardGridRecyclerAdapter = new DashboardGridRecyclerAdapter(dashboardList, VIEW_TYPE, this);
        setRecyclerView(isGrid);
    }

    @Override
    public void showEmptyState() {
        // Shows the empty layout, then queries CursorUtil.getDashBoards(0, 0, true). It publishes
        // 0 to FavoriteLiveOtherFragment when the query returns no rows and 1 otherwise. hasData
        // becomes false and is saved with the instance state.
        imageView.setImageResource(R.drawable.empty_state_dashboards);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setText(R.string.emptyState_noDashboards);
        emptyStateVt.setVisibility(View.VISIBLE);
        rlEmptyState.setVisibility(View.VISIBLE);
        List<?> list = CursorUtil.instance.getDashBoards(0,0,true);
        if (list.size() < 1) {
            FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(0);
        } else {
            FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(1);
        }
        hasData=false;
    }

    @Override
    public void hideEmptyState() {
        // Mirrors showEmptyState: it hides the empty layout, publishes the same 0/1 availability
        // value from the same query, and sets hasData to true.
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
        rlEmptyState.setVisibility(View.INVISIBLE);
        List<?> list = CursorUtil.instance.getDashBoards(0,0,true);
        if (list.size() < 1) {
            FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(0);
        } else {
            FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(1);
        }
        hasData=true;
    }

    @Override
    public void hideProgress() {
        // Clears the favourite-reload flags so the next showProgress can show the bar again, and
        // also stops the swipe spinner.
        isFav = false;
        isFavThread = false;
        hideSwipeRefresh();
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateDashboards() {
        // Uses start, which takes no filter argument, unlike startFilterByWorkspace.
        dashboardPresenter.start(VIEW_TYPE, sortByType, isAscending);
    }

    @Override
    public void showFilterId(String filterId) {
        // The filter is stored first, so swipe refresh, sort and onResume reuse it. For "1" the
        // label is reset and start runs. Any other id goes to startFilterByWorkspace and leaves
        // the label as it was.
        fragmentPersistence.setWorkspaceFilter(filterId);
        if (filterId.equals(String.valueOf(1))) {
            filterNameTv.setText(R.string.allWorkspaces);
            dashboardPresenter.start(VIEW_TYPE, sortByType, isAscending);
        } else {
            dashboardPresenter.startFilterByWorkspace(filterId, VIEW_TYPE, sortByType, isAscending);
        }
    }

    @Override
    public void startFilterByWorkspace(String filter, String title) {
        // Writes the filter to a global AppConstants field and to the view model before loading.
        // Example: for filter "1" the label becomes the all-workspaces string and start(1,
        // sortByType, isAscending) runs.
        AppConstants.dashboardOwnedFilter = filter;
        isDataSet = false;
        fragmentPersistence.setWorkspaceFilter(filter);
        if (filter.equals(String.valueOf(1))) {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
            filterNameTv.setText(R.string.allWorkspaces);
            dashboardPresenter.start(VIEW_TYPE, sortByType, isAscending);
        } else {
            // The title is saved in onSaveInstanceState. For "1", the label comes from resources.
            filteredWorkspaceName = title;
            filterNameTv.setText(title);
            dashboardPresenter.startFilterByWorkspace(filter, VIEW_TYPE, sortByType, isAscending);
        }
    }

    /**
     * Passes VIEW_TYPE for both of the first two presenter arguments, along with the stored
     * filter. Exceptions are reported as non-fatal.
     */
    public void onWorkSpaceFilterClickListener() {
        try {
            if (dashboardPresenter != null)
                dashboardPresenter.onWorkspaceFilterClick(VIEW_TYPE, VIEW_TYPE, fragmentPersistence.getWorkspaceFilter());
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    @Override
    public void hideSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void dimView(boolean dim) {
    }

    /**
     * Called on toggle, on broadcast and on each new result. It replaces both the adapter and the
     * layout manager, so the column count is recomputed from the current screen width every time.
     */
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(dashboardGridRecyclerAdapter);
        } else {
            recyclerView.setAdapter(dashboardListRecyclerAdapter);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth) : 1));
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        Objects.requireNonNull(getActivity()).unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        Objects.requireNonNull(getActivity()).registerReceiver(toggleBroadCastReceiver, intentFilter);
        // A toggle made on another page while this one was paused is caught here by comparing with
        // the stored preference.
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // The single-element payload list [true] reaches the grid adapter's bind call for the last
        // opened card, so that item is rebound with a payload rather than without one.
        List<Object> payloads = new ArrayList<>();
        payloads.add(true);
        // Every resume reloads with the stored filter, including "1". The adapters are rebuilt
        // when showDashboardList receives the result. The last-card refresh below happens only in
        // grid mode.
        dashboardPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(),VIEW_TYPE, sortByType, isAscending);
        if (lastVisitedPosition != -1) {
            if (isGrid) {
                dashboardGridRecyclerAdapter.notifyItemChanged(lastVisitedPosition, payloads);
            }
        }
        super.onResume();
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int lastVisitedPosition) {
        // Remembers the card position for onResume before the presenter opens the item.
        this.lastVisitedPosition = lastVisitedPosition;
        dashboardPresenter.onReportItemClick(getActivity(), reportViewModel);
        JAnalyticsUtil.addEventGroups("DataSheetWebview","Dashboards");
    }

    @Override
    public void onFavStarClick(String viewId, String dbId, int position, int favStatus) {
        // The item type is passed as "report". isFav is set so the following reload does not show
        // the progress bar, and hideProgress clears it.
        dashboardPresenter.onFavStarClick(VIEW_TYPE, favStatus, position, "report", viewId, dbId);
        isFav=true;
    }

    @Override
    public void showSortSelected(int sortByType, boolean isAscending) {
        // Both choices are saved under VIEW_TYPE and FILTER_TYPE so onCreate reads them next time.
        // Then the list is reloaded: an empty stored filter uses start, and any other value,
        // including "1", uses startFilterByWorkspace.
        AppUtil.setSortingEventGroups("Dashboards", sortByType);
        this.sortByType = sortByType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter())) {
            dashboardPresenter.start(VIEW_TYPE, sortByType, isAscending);
        } else {
            dashboardPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), VIEW_TYPE, sortByType, isAscending);
        }
        isDataSet = false;
    }

    @Override
    public void noNetworkAvailable() {
        // Stops the spinner and shows a toast. The current list stays on screen.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreateView reads these two values back. The filter itself lives in the view model, not
        // in the bundle.
        outState.putBoolean("hasData",hasData);
        outState.putString("filteredWorkspaceName",filteredWorkspaceName);
        super.onSaveInstanceState(outState);
    }
}
