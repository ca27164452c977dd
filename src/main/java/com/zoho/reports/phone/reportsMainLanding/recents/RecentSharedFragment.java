/*
 * Shows the user's recent report views as a list or a grid, under a fixed view type (3) and filter
 * type (2), and acts as the view side of RecentContract. The fragment asks the presenter to load
 * data with start or startFilterByWorkspace. The presenter answers through showRecentViews,
 * showEmptyState, showProgress, showFilterId and showSortSelected. A
 * ReportsLandingRecentFragmentPersistence ViewModel holds the presenter, the workspace filter, the
 * last loaded lists and the last clicked position, so they survive view recreation. Grid mode,
 * sort type and sort direction come from AppUtil preferences keyed by VIEW_TYPE and FILTER_TYPE. A
 * toggle broadcast, registered only between onResume and onPause, keeps the grid mode in step with
 * other tabs, and LiveData from FavoriteLiveOtherFragment triggers reloads or pushes ready-made
 * lists.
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

import androidx.annotation.Nullable;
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

public class RecentSharedFragment extends Fragment implements RecentContract.View, DashboardListRecyclerAdapter.RecyclerViewListCallBack, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    private VTextView emptyStateVt;
    private ImageView imageView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Loaded from preferences in onCreate and replaced in showSortSelected; together with
     * isAscending it is passed to every presenter load so reloads keep the chosen order.
     */
    private int sortByType;
    private boolean isAscending;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView filterNameTv;
    private LinearLayout workspaceFilterLl;
    private RelativeLayout rlEmptyState;
    private RecentContract.Presenter recentPresenter;
    private DashboardListRecyclerAdapter listRecyclerAdapter;
    private DashboardGridRecyclerAdapter gridRecyclerAdapter;
    private Context context;
    private ReportsLandingRecentFragmentPersistence fragmentPersistence;
    /**
     * Current display mode; setRecyclerView uses it to pick the adapter and the column count, and
     * it is re-read from preferences on a toggle broadcast and in onResume.
     */
    private boolean isGrid;
    /**
     * Compared with AppConstants.viewPagerCurrentItem so menu actions only apply while this page
     * is current; also the key for preferences, adapters and the ViewModel.
     */
    private static final int VIEW_TYPE = 3;
    /**
     * Its string form "2" is stored as the workspace filter to mean no specific workspace;
     * showFilterId maps that value to the all-workspaces label.
     */
    private static final int FILTER_TYPE = 2;

    /**
     * reference for broadCastReceiver.
     */
    ToggleBroadCastReceiver toggleBroadCastReceiver;

    /**
     * reference for intentFilter.
     */
    private IntentFilter intentFilter;

    /**
     * string value to store filter string value
     */
    private String filteredWorkspaceName = "";

    /**
     * Set by onFavStarClick; from then on showProgress keeps the progress bar hidden.
     */
    boolean isFav = false;

    /**
     * boolean value to check that the fragment is not empty .
     */
    boolean hasData = true;

    /**
     * Called by ToggleBroadCastReceiver when the toggle broadcast arrives, so a grid/list switch
     * made on another tab is applied here from the stored preference.
     */
    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new value reloads with the current sort settings; the null check covers emissions
        // that arrive before a presenter has been set.
        FavoriteLiveOtherFragment.getData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                if (recentPresenter != null) {
                    recentPresenter.start(FILTER_TYPE,sortByType,isAscending);
                }
            }
        });
        // Only a non-null true value triggers a reload; false and null are ignored.
        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean s) {
                if(s!=null && s) {
                    if (recentPresenter != null) {
                        recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
                    }
                }
            }
        });
        // Pushes a ready list straight into the adapters without going through the presenter. It
        // acts only once both adapters exist, which happens after onViewCreated or
        // showRecentViews. A non-empty list updates just the active adapter. An empty list clears
        // both adapters so a later mode switch shows no stale rows. Any exception is reported as
        // non-fatal instead of crashing.
        FavoriteLiveOtherFragment.updateSharedRecents(null).observe(this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(@Nullable List<ReportViewModel> list) {
                try {
                    if (list != null) {
                        if (gridRecyclerAdapter != null && listRecyclerAdapter != null) {
                            if (list.size() > 0) {
                                hideEmptyState();
                                if (isGrid)
                                    gridRecyclerAdapter.updateList(list);
                                else
                                    listRecyclerAdapter.updateList(list);
                            } else {
                                gridRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                                listRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                                showEmptyState();
                            }
                        }
                    }
                }catch (Exception e){
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });
        // Created once per instance here; registered in onResume and unregistered in onPause.
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // Keeps this instance across configuration changes, so fields such as recentPresenter,
        // isGrid and the adapters survive while the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab3, container, false);
        emptyStateVt = (VTextView) view.findViewById(R.id.Vt_empty_State);
        imageView = (ImageView) view.findViewById(R.id.empty_state);
        filterNameTv = (TextView) view.findViewById(R.id.Vt_workspace_filter_name);
        rlEmptyState = (RelativeLayout) view.findViewById(R.id.Rl_empty_state);
        filterNameTv.setTypeface(Constants.robotoMedium);

        // A restored bundle supplies the workspace name shown before the rotation; a fresh start
        // shows the all-workspaces label.
        if (savedInstanceState != null) {
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        } else {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
        }
        filterNameTv.setText(filteredWorkspaceName);
        workspaceFilterLl = (LinearLayout) view.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);

        // The ViewModel is scoped to this fragment, so its stored presenter, filter and lists
        // outlive the view.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingRecentFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        // The filter is reset to "2" only on a fresh start, so a workspace filter chosen before a
        // rotation is kept.
        if (savedInstanceState == null) {
            fragmentPersistence.setWorkspaceFilter(String.valueOf(FILTER_TYPE));
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        setHasOptionsMenu(true);
        // Restores the empty-state visibility from the saved hasData flag before any data arrives.
        if (savedInstanceState != null) {
            hasData = savedInstanceState.getBoolean("hasData");
            if (!hasData) {
                rlEmptyState.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.empty_state_recents);
                emptyStateVt.setText(R.string.dbexplorer_viewlist_norecentviews);
            } else {
                rlEmptyState.setVisibility(View.INVISIBLE);
                emptyStateVt.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        // Must run after fragmentPersistence is obtained above, because it moves the presenter to
        // or from that ViewModel.
        initialization();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is still null here when neither setPresenter nor the ViewModel supplied
        // one, and the app is restarted.
        if (recentPresenter == null) {
            // no presenter available, restart the app
            AppUtil.restartApp(context);
        }
        GridLayoutManager layoutManager;
        if (isGrid) {
            layoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(),AppConstants.gridwidth));
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        // If the ViewModel already holds a list, the adapters are rebuilt from it without a new
        // load; otherwise the presenter is asked to load.
        if(fragmentPersistence!=null && fragmentPersistence.getSharedRecentList()!=null) {
            gridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getSharedRecentList(), VIEW_TYPE, this);
            listRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getSharedRecentList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
        }else {
            if(recentPresenter != null) {
                recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        }
        // Sets the empty-state image and text for the cached list; for example, a cached list of
        // size 0 shows the image and the no-recent-views text.
        if(fragmentPersistence!=null && fragmentPersistence.getSharedRecentList()!=null) {
            if (fragmentPersistence.getSharedRecentList().size() <= 0) {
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

    /**
     * Links the presenter with the ViewModel in both directions. A presenter given through
     * setPresenter is stored; after recreation, one is read back. This happens only when the
     * stored view type matches this fragment's.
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
        // The bar is skipped while the swipe spinner is already showing, and also after a
        // favourite star click.
        if (progressBar != null && !swipeRefreshLayout.isRefreshing() && !isFav) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showRecentViews(List<ReportViewModel> recentViews) {
        // Stops the swipe spinner once data has arrived.
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (null != fragmentPersistence) {
            // The plain recent list is stored only for the all-workspaces filter "2", so search,
            // which reads getRecentList, gets the unfiltered list. The shared list is always
            // updated.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(FILTER_TYPE))) {
                fragmentPersistence.setRecentList(recentViews);
            }
            fragmentPersistence.setSharedRecentList(recentViews);
        }
        // Both adapters are rebuilt on every result so a later grid/list toggle shows the same
        // data.
        gridRecyclerAdapter = new DashboardGridRecyclerAdapter(recentViews, VIEW_TYPE, this);
        listRecyclerAdapter = new DashboardListRecyclerAdapter(recentViews, VIEW_TYPE, this);
        setRecyclerView(isGrid);

    }

    @Override
    public void showEmptyState() {
        imageView.setImageResource(R.drawable.empty_state_recents);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setText(R.string.dbexplorer_viewlist_norecentviews);
        emptyStateVt.setVisibility(View.VISIBLE);
        rlEmptyState.setVisibility(View.VISIBLE);
        // Queries the stored recent views and reports 0 (none) or 1 (some) to
        // FavoriteLiveOtherFragment. hasData is later saved in onSaveInstanceState to restore this
        // state.
        if (CursorUtil.instance.getRecentViews(0, 0, true).size() < 1)
            FavoriteLiveOtherFragment.setIsDataAvailableForRecents(0);
        else
            FavoriteLiveOtherFragment.setIsDataAvailableForRecents(1);
        hasData = false;
    }

    @Override
    public void hideEmptyState() {
            emptyStateVt.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            rlEmptyState.setVisibility(View.INVISIBLE);
            // Same availability report as in showEmptyState, so both paths keep
            // FavoriteLiveOtherFragment's flag current.
            if (CursorUtil.instance.getRecentViews(0, 0, true).size() < 1)
                FavoriteLiveOtherFragment.setIsDataAvailableForRecents(0);
            else
                FavoriteLiveOtherFragment.setIsDataAvailableForRecents(1);
            hasData = true;
    }

    @Override
    public void setPresenter(RecentContract.Presenter presenter) {
        this.recentPresenter = presenter;
    }

    @Override
    public void updateRecentView() {
        // Uses recentPresenter without a null check, so it expects setPresenter or initialization
        // to have run.
        recentPresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void onViewCardClick(ReportViewModel viewModel, int position) {
        // Remembers the clicked card so onResume can refresh that grid item after returning from
        // the report.
        fragmentPersistence.setPosition(position);
        recentPresenter.onReportItemClick(getActivity(), viewModel);
        JAnalyticsUtil.addEventGroups("DataSheetWebview", "Recents");
    }

    @Override
    public void onFavStarClick(String viewId, String dbId, int position, int favType) {
        // Passes "report" as the item type together with this tab's filter type.
        recentPresenter.onFavStarClick(FILTER_TYPE, favType, position, "report", viewId, dbId);
        isFav = true;
    }

    /**
     * Pull-to-refresh reloads using whichever workspace filter is currently stored in the
     * ViewModel.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
    };


    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWorkSpaceFilterClickListener();
        }
    };

    /**
     * Asks the presenter to open the workspace chooser with the current filter; the chosen result
     * comes back through showFilterId.
     */
    public void onWorkSpaceFilterClickListener() {
        recentPresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());
    }

    /**
     * Stores the filter both globally and in the ViewModel. "2" means all workspaces and triggers
     * a full load. Any other id shows the given workspace name and loads only that workspace.
     */
    @Override
    public void showFilterId(String filter, String workspaceName) {
        AppConstants.recentSharedFilter = filter;
        fragmentPersistence.setWorkspaceFilter(filter);
        if (filter.equals(String.valueOf(FILTER_TYPE))) {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
            filterNameTv.setText(R.string.allWorkspaces);
            recentPresenter.start(FILTER_TYPE, sortByType, isAscending);

        } else {
            filteredWorkspaceName = workspaceName;
            filterNameTv.setText(workspaceName);
            recentPresenter.startFilterByWorkspace(filter, FILTER_TYPE, sortByType, isAscending);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All tabs receive menu events, so only the page whose index equals VIEW_TYPE acts. It
        // always returns false, so the event is not consumed here.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_sort:
                    recentPresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
                case R.id.action_toggle:
                    // Stores the opposite mode and sets the icon to the mode that a further tap
                    // would pick. It then flips the field, rebuilds the list and broadcasts so
                    // other tabs follow.
                    if (isGrid) {
                        JAnalyticsUtil.addEventGroups("listMode", "Recents");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                        item.setTitle(getString(R.string.Grid));
                    } else {
                        JAnalyticsUtil.addEventGroups("gridMode", "Recents");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                        item.setTitle(getString(R.string.List));
                    }
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;
                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Recents", "Search");
                    // Search receives the list stored for unfiltered loads in showRecentViews.
                    SearchActivity.setReportList(fragmentPersistence.getRecentList(), VIEW_TYPE);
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
        // Phones only; the icon shows the target mode, so grid mode shows the list icon.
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
        // Repeats the onCreateOptionsMenu logic each time the menu is prepared, so the icon
        // reflects mode changes made by a broadcast.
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
     * Builds a new layout manager each time. Grid mode uses AppUtil.calculateNoOfColumns with
     * AppConstants.gridwidth, and list mode uses one column. The adapter may still be null before
     * the first data arrives.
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
        // Registered only while visible; toggles made while paused are caught by the preference
        // check below.
        getActivity().registerReceiver(toggleBroadCastReceiver, intentFilter);
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // Passed as a payload to notifyItemChanged, so the adapter can rebind that one card
        // partially instead of fully.
        List<Object> bookMarkTriggered = new ArrayList<>();
        bookMarkTriggered.add(true);
        // Reloads on every resume with the stored workspace filter.
        recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        // A position of -1 means no card has been clicked; only the grid adapter is notified.
        if (fragmentPersistence.getPosition() != -1 && isGrid) {
            gridRecyclerAdapter.notifyItemChanged(fragmentPersistence.getPosition(), bookMarkTriggered);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void showSortSelected(int sortType, boolean isAsc) {
        // Records the sort event, then saves the new sort type and direction both in the fields
        // and in preferences so future loads and restarts use them.
        AppUtil.setSortingEventGroups("Recents", sortType);
        this.sortByType = sortType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAsc);
        this.isAscending = isAsc;
        // An empty filter triggers a plain start, and any other value a filtered load; for
        // example, the default "2" is not empty and goes to startFilterByWorkspace("2", …).
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter())) {
            recentPresenter.start(FILTER_TYPE, sortType, isAsc);
        } else {
            recentPresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortType, isAsc);
        }
    }

    @Override
    public void noNetworkAvailable() {
        // Stops the swipe spinner so it does not keep spinning when no request was made, then
        // shows a toast.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the label and the empty flag; the filter id itself lives in the ViewModel.
        outState.putString("filteredWorkspaceName", filteredWorkspaceName);
        outState.putBoolean("hasData", hasData);
        super.onSaveInstanceState(outState);
    }
}
