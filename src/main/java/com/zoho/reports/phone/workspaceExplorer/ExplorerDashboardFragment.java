/*
 * Shows the dashboards of one workspace, whose id comes from the "dbId" argument, in a
 * RecyclerView that switches between a list adapter and a grid adapter. Loads go through the
 * presenter: getData runs a query and hands the result back to showDashboardList, which rebuilds
 * both adapters and attaches the one that matches isGrid. LiveData observers, a database-fetch
 * broadcast and a toggle broadcast either ask for a reload or push a new list or layout mode
 * straight into the view. The sort choice lives in sortType and isAscending and is mirrored into
 * AppConstants. setPresenter must run before onViewCreated, because that step starts the first
 * load.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.BottomSheetSortListRecyclerAdapter;
import com.zoho.reports.phone.adapters.WorkspaceExplorerGridRecyclerAdapter;
import com.zoho.reports.phone.adapters.WorkspaceExplorerListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.DatabaseViewFetchBroadCastReceiver;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.SearchActivity;
import com.zoho.reports.phone.reportsMainLanding.ToggleBroadCastReceiver;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExplorerDashboardFragment extends Fragment
        implements ExplorerDashboardFragmentContract.View, WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack, WorkspaceExplorerGridRecyclerAdapter.RecyclerViewListCallBack, BottomSheetSortListRecyclerAdapter.RecyclerViewListCallBack, DatabaseViewFetchBroadCastReceiver.BroadcastCallBack {

    /**
     * Key for the shared list/grid preference.
     */
    private static final int VIEW_TYPE = 7;
    List<String> filterListModels = new ArrayList<>();
    /**
     * Action view of the refresh menu item. It stays null until that item is first selected, so
     * refreshAnimation checks it before use.
     */
    View refreshView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Loaded in onCreateView and set to repeat forever. Only refreshAnimation(false), called from
     * showDashboardList, stops it.
     */
    Animation refreshAnimation;
    private DatabaseViewFetchBroadCastReceiver databaseViewFetchBroadCastReceiver;
    private WorkspaceExplorerGridRecyclerAdapter gridRecyclerAdapter;
    private WorkspaceExplorerListRecyclerAdapter listRecyclerAdapter;
    private com.zoho.reports.phone.adapters.FilterOptionRecyclerAdapter filterOptionRvAdapter;
    private RecyclerView recyclerView;
    private RecyclerView bottomSheetRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter toggleIntentFilter, intentFilter;
    private int isDbFavorite;
    private int currentFilterType;
    private RelativeLayout emptyStateContainer;
    private ImageView emptyState;
    /**
     * The list most recently handed to showDashboardList by the presenter. Lists pushed by the
     * ExplorerDashboardSync observer are not stored here.
     */
    private List<ReportViewModel> dashboardList;
    private ExplorerDashboardFragmentContract.Presenter presenter;
    /**
     * Stays empty until the fragment arguments supply "dbId". Every presenter call, the favourite
     * update and the search launch use it.
     */
    private String databaseId = "";
    /**
     * Mirrors the shared grid preference. It is re-read in onCreate, in onResume and when a toggle
     * broadcast arrives, so it follows changes made on other screens.
     */
    private boolean isGrid = false;
    /**
     * Position of the last card that was opened, or -1 if none has been opened yet. onResume uses
     * it to redraw that one grid item.
     */
    private int lastVisitedPosition = -1;
    /**
     * Starts at 0 and changes only through onSortByOptionClick. Reloads use it together with
     * isAscending.
     */
    private int sortType = 0;
    boolean isAscending = true;
    /**
     * Runs when another screen toggles list or grid mode. It reads the preference again instead of
     * flipping the flag, so both screens end up on the stored value.
     */
    ToggleBroadCastReceiver.BroadcastCallBack broadcastCallBack = new ToggleBroadCastReceiver.BroadcastCallBack() {
        @Override
        public void broadcastReceiver() {
            ExplorerDashboardFragment.this.isGrid = AppUtil.getWorkspaceIsGridPreference(ExplorerDashboardFragment.VIEW_TYPE);
            setRecyclerView(ExplorerDashboardFragment.this.isGrid);
        }
    };
    /**
     * Swipe refresh first copies the current sort into the presenter. onSwipeRefresh reloads with
     * the presenter's stored criteria, not with arguments, so without this copy the reload would
     * use stale or default sorting.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.setSortCriteria(sortType, isAscending);
            presenter.onSwipeRefresh(databaseId);
        }
    };

    public ExplorerDashboardFragment() {
    }

    /**
     * Called by DatabaseViewFetchBroadCastReceiver when a databaseViewFetch broadcast arrives. It
     * reloads the list with the current sort.
     */
    @Override
    public void broadcastReceiver() {
        presenter.getData(databaseId, sortType, isAscending);
    }

    /**
     * Resets the shared sort state in AppConstants to name ascending each time the fragment is
     * created. It also reads the grid preference early, because onCreateOptionsMenu picks the
     * toggle icon from isGrid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGrid = AppUtil.getWorkspaceIsGridPreference(VIEW_TYPE);
        AppConstants.explorerDashboardIsAscending = true;
        AppConstants.explorerDashboardSort = AppConstants.SORT_BY_NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab2, container, false);
        emptyStateContainer = (RelativeLayout) rootView.findViewById(R.id.emptyStateLl);
        VTextView vt_empty_state = (VTextView) rootView.findViewById(R.id.Vt_empty_state);
        vt_empty_state.setText(R.string.emptyState_noDashboards);
        emptyState = (ImageView) rootView.findViewById(R.id.empty_state);
        emptyState.setImageResource(R.drawable.empty_state_dashboards);
        refreshAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_refresh_rotate);
        refreshAnimation.setRepeatCount(Animation.INFINITE);


        // The observers use the view lifecycle as owner. Null and false values are ignored,
        // and only true triggers a reload.
        FavoriteLiveOtherFragment.onDatabaseViewUpdated(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpdated) {
                if (isUpdated != null && isUpdated) {
                    presenter.getData(databaseId, sortType, isAscending);
                }
            }
        });
        FavoriteLiveOtherFragment.onTabletRefreshStart(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshStart) {
                if (refreshStart != null) {
                    if (refreshStart) {
                    }
                }
            }
        });
        // Pushes a list directly into whichever adapter is showing and bypasses the presenter. An
        // empty list shows the empty state and a null value is ignored. Exceptions are reported as
        // non-fatal instead of crashing the screen.
        FavoriteLiveOtherFragment.ExplorerDashboardSync(null).observe(getViewLifecycleOwner(), new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(List<ReportViewModel> repoModels) {
                if (repoModels != null) {
                    try {
                        if (repoModels.size() > 0) {
                            emptyStateContainer.setVisibility(View.INVISIBLE);
                        } else {
                            emptyStateContainer.setVisibility(View.VISIBLE);
                        }
                        if (isGrid) {
                            gridRecyclerAdapter.updateList(repoModels);
                        } else {
                            listRecyclerAdapter.updateList(repoModels);
                        }
                    } catch (Exception e) {
                        JAnalyticsUtil.setNotFatalException(e);
                    }
                }
            }
        });

        // Both receivers are only built here. They are registered in onResume and unregistered in
        // onPause, so they are active only while the fragment is resumed.
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(broadcastCallBack);
        // The receiver gets only broadcasts whose action equals this string. The toggle broadcast
        // sent by AppUtil.sendToggleBroadcast has to use the same action for this fragment to
        // follow it.
        toggleIntentFilter = new IntentFilter("com.zoho.reports.toggle");
        databaseViewFetchBroadCastReceiver = new DatabaseViewFetchBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.databaseViewFetch");
        // Starting value only. showSortByFilterOption replaces this field with the list from a
        // freshly inflated sort sheet each time it opens.
        bottomSheetRecyclerView = (RecyclerView) getLayoutInflater().inflate(R.layout.bottom_sheet_content, null).findViewById(R.id.rv_share_report);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // Tablets turn off pull-to-refresh and use the refresh menu action instead.
        if (AppUtil.instance.isTablet()) {
            swipeRefreshLayout.setEnabled(false);
        }
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_explorer_dashboard);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        // Empty adapters so that setRecyclerView, which onResume calls, has something to attach
        // before the first data arrives. showDashboardList replaces both.
        listRecyclerAdapter = new WorkspaceExplorerListRecyclerAdapter(new ArrayList<ReportViewModel>(), 1, this);
        gridRecyclerAdapter = new WorkspaceExplorerGridRecyclerAdapter(new ArrayList<ReportViewModel>(), 1, this);
        // Without arguments, databaseId stays empty and isDbFavorite stays 0.
        if (getArguments() != null) {
            databaseId = getArguments().getString("dbId");
            isDbFavorite = getArguments().getInt("keyDbIsFavorite");
        }
        setHasOptionsMenu(true);
        // Keeps this instance, and so sortType, isGrid and lastVisitedPosition, across
        // configuration changes. The views are still recreated through onCreateView.
        setRetainInstance(true);
        return rootView;
    }

    /**
     * Takes the title from the global AppConstants.dbIsFav, not from isDbFavorite, so it stays in
     * step with the favourite action below. It expects action_favorite in the inflated menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (AppConstants.dbIsFav == 1) {
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_removeFromFavorites);
        } else {
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_addToFavorites);
        }

    }

    /**
     * Clearing first stops items from an earlier inflation, or from the host, from piling up. On
     * phones the toggle icon shows the mode a tap switches to: grid mode shows the list icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if (!AppUtil.instance.isTablet()) {
            inflater.inflate(R.menu.menu_search_filter_toggle_wse, menu);
            if (isGrid) {
                menu.findItem(R.id.action_toggle).setIcon(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
            } else {
                menu.findItem(R.id.action_toggle).setIcon(
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
            }
        } else {
            inflater.inflate(R.menu.menu_searchview, menu);

        }
    }

    /**
     * Every case returns false, so Android keeps passing the selection on to other handlers after
     * this one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                // Opens the sort sheet preset to the current sort. The two trailing zeros go to
                // the sort adapter as its sortOptionBy and isByRegion values.
                showSortByFilterOption(getSortOption(), sortType, isAscending, 0, 0);
                return false;
            // The new icon shows the mode the next tap switches to. The preference is saved before
            // the broadcast, because receivers, including this fragment's own toggle receiver,
            // read the preference when the broadcast arrives.
            case R.id.action_toggle:
                if (isGrid) {
                    item.setIcon(
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                } else {
                    item.setIcon(
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                }
                isGrid = !isGrid;
                setRecyclerView(isGrid);
                AppUtil.setWorkspaceIsGridPreference(VIEW_TYPE, isGrid);
                AppUtil.sendToggleBroadcast(getActivity());
                return false;
            // Writes the favourite flag for the whole workspace through CursorUtil and flips the
            // global dbIsFav, which onPrepareOptionsMenu reads the next time the menu is shown.
            case R.id.action_favorite:
                if (AppConstants.dbIsFav == 1) {
                    CursorUtil.instance.updateIsFavorite(databaseId, 0);
                    item.setTitle(R.string.favorite_addToFavorites);
                    AppConstants.dbIsFav = 0;
                } else {
                    CursorUtil.instance.updateIsFavorite(databaseId, 1);
                    item.setTitle(R.string.favorite_removeFromFavorites);
                    AppConstants.dbIsFav = 1;
                }
                return false;
            // The first selection only installs the action view. The spinner starts, and true is
            // passed to onTabletRefreshStart, only when that view is clicked; showDashboardList
            // stops the spinner.
            case R.id.action_refresh:
                item.setActionView(R.layout.action_layout);
                refreshView = item.getActionView();
                refreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshAnimation(true);
                        FavoriteLiveOtherFragment.onTabletRefreshStart(true);
                    }
                });
                return false;
            // Logs an analytics event, then hands the workspace id to SearchActivity through its
            // static setter before starting it in a new task without a transition.
            case R.id.action_search:
                AppticsEvents.INSTANCE.addEvent(ZAEvents.explorer.search);
                SearchActivity.setReportsListGlobal(databaseId);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                return false;
            default:
                return false;
        }
    }

    /**
     * Does nothing until the refresh action view exists.
     */
    private void refreshAnimation(boolean start) {
        if (refreshView != null) {
            if (start) {
                refreshView.startAnimation(refreshAnimation);
            } else {
                refreshView.clearAnimation();
            }
        }
    }

    /**
     * Builds a bottom sheet with a one-column list of sort options. groupType and isAsc preset the
     * current choice, and the adapter reports a pick back through onSortByOptionClick. Each call
     * inflates a new sheet and overwrites bottomSheetRecyclerView.
     */
    public void showSortByFilterOption(List<FilterListModel> list, int groupType, boolean isAsc, int sortOptionBy, int isByRegion) {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_content_sort, null);
        ((TextView) view.findViewById(R.id.Vt_header)).setText(getString(R.string.sortBy));
        bottomSheetRecyclerView = (RecyclerView) view.findViewById(R.id.rv_share_report);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        bottomSheetRecyclerView.setLayoutManager(mLayoutManager);
        BottomSheetSortListRecyclerAdapter bottomSheetRvAdapter =
                new BottomSheetSortListRecyclerAdapter(list, ExplorerDashboardFragment.this, groupType, isAsc, getActivity(),
                        sortOptionBy, isByRegion);
        bottomSheetRecyclerView.setAdapter(bottomSheetRvAdapter);
        bottomSheetRecyclerView.setHasFixedSize(true);
        bottomSheetRecyclerView.setItemViewCacheSize(20);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns exactly two options, name first and then description. Their types are the
     * AppConstants sort codes that onSortByOptionClick later receives.
     */
    private List<FilterListModel> getSortOption() {
        List<FilterListModel> filterListModelList = new ArrayList<>();
        FilterListModel nameFilterListModel = new FilterListModel();
        nameFilterListModel.setName(getString(R.string.sortBy_viewName));
        nameFilterListModel.setType(AppConstants.SORT_BY_NAME);
        FilterListModel descFilterListModel = new FilterListModel();
        descFilterListModel.setName(getString(R.string.general_description));
        descFilterListModel.setType(AppConstants.SORT_BY_DESCRIPTION);
        filterListModelList.add(nameFilterListModel);
        filterListModelList.add(descFilterListModel);
        return filterListModelList;
    }

    /**
     * Sets a one-column layout before the first load so the RecyclerView can lay out even before
     * data arrives. setRecyclerView later swaps it for the layout that matches isGrid. presenter
     * must already be set here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        presenter.getData(databaseId, sortType, isAscending);
    }

    /**
     * Stops the refresh spinner and shows the empty state for null or empty input. Both adapters
     * are rebuilt around the same list object, so a later toggle shows this data without a reload.
     */
    @Override
    public void showDashboardList(List<ReportViewModel> dashboardList) {
        refreshAnimation(false);
        if (dashboardList != null && dashboardList.size() > 0) {
            emptyStateContainer.setVisibility(View.INVISIBLE);
        } else {
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
        this.dashboardList = dashboardList;
        listRecyclerAdapter = new WorkspaceExplorerListRecyclerAdapter(dashboardList, 1, this);
        gridRecyclerAdapter = new WorkspaceExplorerGridRecyclerAdapter(dashboardList, 0, this);
        setRecyclerView(isGrid);
    }

    /**
     * Remembers the position so that onResume can redraw this item after the report screen closes.
     */
    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        lastVisitedPosition = position;
        AppUtil.instance.openReportWeb(getActivity(), reportViewModel);
    }

    /**
     * Position is not used. The status is passed to the presenter unchanged, tagged with the
     * entity type "Dashboards".
     */
    @Override
    public void onFavStarClick(String entityId, String dbId, int position, int isFavorite) {
        presenter.onFavoriteClick("Dashboards", entityId, isFavorite , dbId);
    }

    @Override
    public void setPresenter(ExplorerDashboardFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reached through the presenter's update(); reloads with the fragment's current sort.
     */
    @Override
    public void start() {
        presenter.getData(databaseId, sortType, isAscending);
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Attaches the adapter for the chosen mode and then a new layout manager. In grid mode the
     * column count comes from AppUtil.calculateNoOfColumns with the activity and
     * AppConstants.gridwidth; in list mode there is one column.
     */
    private void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(gridRecyclerAdapter);
            layoutManager = new GridLayoutManager(getActivity(),
                    AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            recyclerView.setAdapter(listRecyclerAdapter);
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showRefresh() {

    }

    /**
     * The presenter calls this after a swipe refresh succeeds or fails, so the pull spinner always
     * stops.
     */
    @Override
    public void hideRefresh() {

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void noNetworkAvailable() {

    }

    /**
     * Undoes the registrations made in onResume. Unregistering a receiver that was never
     * registered throws IllegalArgumentException, so the two methods must stay paired.
     * requireNonNull throws if the fragment is detached.
     */
    @Override
    public void onPause() {
        Objects.requireNonNull(getActivity()).unregisterReceiver(databaseViewFetchBroadCastReceiver);
        Objects.requireNonNull(getActivity()).unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    /**
     * Re-reads the grid preference, because the toggle receiver was off while paused and another
     * screen may have changed the mode. The payload makes the grid adapter rebind the last opened
     * item as a partial change; list mode skips this.
     */
    @Override
    public void onResume() {
        Objects.requireNonNull(getActivity()).registerReceiver(databaseViewFetchBroadCastReceiver, intentFilter);
        Objects.requireNonNull(getActivity()).registerReceiver(toggleBroadCastReceiver, toggleIntentFilter);
        isGrid = AppUtil.getWorkspaceIsGridPreference(VIEW_TYPE);
        setRecyclerView(isGrid);
        // Partial-change payload for the last opened grid item
        List<Boolean> payload = new ArrayList<>();
        payload.add(true);
        if (lastVisitedPosition != -1 && isGrid) {
            gridRecyclerAdapter.notifyItemChanged(lastVisitedPosition, payload);
        }
        super.onResume();
    }

    /**
     * The AppConstants values written here last until onCreate resets them to name ascending.
     */
    @Override
    public void onSortByOptionClick(int type, boolean isAscending, int sortOptionBy, int isByRegion) {
        // Queries with the chosen values directly, then stores the choice in this fragment and
        // in the shared AppConstants.
        presenter.getData(databaseId, type, isAscending);
        this.sortType = type;
        this.isAscending = isAscending;
        AppConstants.explorerDashboardIsAscending = isAscending;
        AppConstants.explorerDashboardSort = type;
    }


}
