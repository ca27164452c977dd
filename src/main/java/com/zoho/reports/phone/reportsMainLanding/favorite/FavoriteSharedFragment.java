/*
 * Shows the user's shared favorite reports as either a grid or a one-column list, acting as the
 * view side of FavoriteContract: it asks the presenter to load (all workspaces or one workspace),
 * and the presenter answers through showFavoriteList, showEmptyState, showSortSelected and the
 * other contract methods. The presenter, the loaded lists, the workspace filter and the last
 * opened position live in a ReportsLandingFavoriteFragmentPersistence view model, so they survive
 * recreation. Grid mode, sort field and sort direction are stored as AppUtil preferences keyed by
 * the two constants. Two adapters are built over the same list, and setRecyclerView picks which
 * one is attached. LiveData from FavoriteLiveOtherFragment and a toggle broadcast, registered only
 * between onResume and onPause, let other pages trigger reloads or mode changes.
 */
package com.zoho.reports.phone.reportsMainLanding.favorite;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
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
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingFavoriteFragmentPersistence;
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

public class FavoriteSharedFragment extends Fragment implements FavoriteContract.View,
        DashboardGridRecyclerAdapter.RecyclerViewListCallBack, DashboardListRecyclerAdapter.RecyclerViewListCallBack
        , ToggleBroadCastReceiver.BroadcastCallBack {

    /**
     * Passed with FILTER_TYPE as the key of every AppUtil preference call. It is also compared
     * with AppConstants.viewPagerCurrentItem so menu handling runs only while this page is
     * current, and it is stored in the view model so initialization can check that the model
     * belongs to this page.
     */
    private static final int VIEW_TYPE = 4;
    /**
     * Passed to every presenter load. Its string form, "2", stored as the workspace filter means
     * no workspace is chosen, so loads go through start instead of startFilterByWorkspace.
     */
    private static final int FILTER_TYPE = 2;
    /**
     * Starts true but is replaced in onCreate by the saved preference and in showSortSelected by
     * the user's choice.
     */
    private boolean isAscending = true;
    /**
     * Set to true on the first star tap and never cleared in this class; from then on showProgress
     * leaves the progress bar hidden.
     */
    private boolean isFav = false;
    private FavoriteContract.Presenter favoritePresenter;
    private Context context;
    private ProgressBar progressBar;
    private DashboardGridRecyclerAdapter gridRecyclerAdapter;
    private DashboardListRecyclerAdapter listRecyclerAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Decides which adapter is attached and which one receives list updates. It is re-read from
     * preferences in onCreate, onResume and broadcastReceiver, and flipped by the toggle menu
     * item.
     */
    private boolean isGrid;
    private ReportsLandingFavoriteFragmentPersistence fragmentPersistence;
    private VTextView emptyStateVt;
    private ImageView imageView;
    private TextView filterNameTv;
    private ImageView dropDown;
    private LinearLayout workspaceFilterLl;
    /**
     * Label shown in the workspace filter bar. onFavStarClick compares it with the all-workspaces
     * string to choose between showing the empty state and falling back to all workspaces. It is
     * kept across recreation through onSaveInstanceState.
     */
    private String filteredWorkspaceName = "";
    private String filteredDataBaseId;
    /**
     * Sort field passed to every load. It is loaded from preferences in onCreate and replaced in
     * showSortSelected.
     */
    private int sortByType;

    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    /**
     * Receiver and filter are created once in onCreate. The receiver is registered in onResume and
     * unregistered in onPause, so toggles from other pages are handled only while this page is
     * resumed.
     */
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads the unfiltered list on every emission, whatever the value, as long as a
        // presenter is already set.
        FavoriteLiveOtherFragment.updateFav(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean favDeleted) {
                if (favoritePresenter != null)
                    favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        });

        // Unlike the observer above, this one reloads only when the emitted value is true; null
        // and false are ignored.
        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean favDeleted) {
                if (favDeleted != null && favDeleted) {
                    if (favoritePresenter != null) {
                        favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                    }
                }
            }
        });

        // Pushes a ready list into the existing adapters without asking the presenter to load.
        // Emissions that arrive before both adapters exist (they are built in onViewCreated or
        // showFavoriteList) are dropped.
        FavoriteLiveOtherFragment.updateSharedFavorites(null).observe(this,
                new Observer<List<ReportViewModel>>() {
                    @Override
                    public void onChanged(List<ReportViewModel> reportViewModels) {
                        try {
                            if (reportViewModels != null && gridRecyclerAdapter != null && listRecyclerAdapter != null) {
                                // A non-empty list goes only to the adapter of the current mode,
                                // so the other adapter keeps its older list until the next
                                // rebuild.
                                if (reportViewModels.size() > 0) {
                                    hideEmptyState();
                                    if (isGrid)
                                        gridRecyclerAdapter.updateList(reportViewModels);
                                    else
                                        listRecyclerAdapter.updateList(reportViewModels);
                                } else {
                                    // An empty list clears both adapters, so switching mode later
                                    // cannot show stale cards behind the empty state.
                                    gridRecyclerAdapter.updateList(new ArrayList<>());
                                    listRecyclerAdapter.updateList(new ArrayList<>());
                                    showEmptyState();
                                }
                            }
                        } catch (Exception exception) {
                            // Any failure while updating is reported as a non-fatal exception
                            // instead of crashing the page.
                            JAnalyticsUtil.setNotFatalException(exception);
                        }
                    }
                });

        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        // Stored preferences are read before the view exists, so the first presenter load already
        // uses the saved mode and sort order.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // Keeps this fragment instance and its fields across configuration changes; only the view
        // is rebuilt in onCreateView.
        setRetainInstance(true);
    }

    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWorkSpaceFilterClickListener();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_favorite, container, false);
        emptyStateVt = view.findViewById(R.id.Vt_empty_State);
        emptyStateVt.setText(R.string.dbexplorer_viewlist_nofavoriteviews);
        imageView = view.findViewById(R.id.empty_state);
        filterNameTv = view.findViewById(R.id.Vt_workspace_filter_name);
        dropDown = view.findViewById(R.id.drop_down);
        filterNameTv.setTypeface(Constants.robotoMedium);
        // Restores the label after recreation and otherwise defaults it to all workspaces.
        // onViewCreated may still reset it when the stored list is empty.
        if (savedInstanceState != null) {
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        } else {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
        }
        filterNameTv.setText(filteredWorkspaceName);
        workspaceFilterLl = view.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        recyclerView = view.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen card views ready for rebinding instead of only the default
        // few.
        recyclerView.setItemViewCacheSize(20);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // The view model is scoped to this fragment. Recording VIEW_TYPE here lets initialization
        // accept the stored presenter.
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingFavoriteFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);
        // The filter is reset to "no workspace" only on a fresh start; after recreation the view
        // model keeps the earlier filter.
        if (savedInstanceState == null)
            fragmentPersistence.setWorkspaceFilter(String.valueOf(FILTER_TYPE));
        filteredDataBaseId = AppUtil.getFilteredDatabaseId(VIEW_TYPE);
        setHasOptionsMenu(true);
        // Must run after fragmentPersistence is obtained above, since initialization reads and
        // writes the presenter through it.
        initialization();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // When neither setPresenter nor the view model supplied a presenter, the app is restarted
        // through AppUtil. The rest of the setup still runs, and the load below has its own null
        // check.
        if (favoritePresenter == null)
            AppUtil.restartApp(context);
        // Grid mode uses the column count AppUtil computes from the screen and
        // AppConstants.gridwidth; list mode uses one column. setRecyclerView installs a new
        // manager of the same kind whenever the mode is applied.
        final GridLayoutManager layoutManager;
        if (isGrid) {
            layoutManager = new GridLayoutManager(getActivity(),
                    AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        // A list kept in the view model is reused to rebuild both adapters with no load. Otherwise
        // the presenter loads, and its result arrives through showFavoriteList.
        if (fragmentPersistence != null && fragmentPersistence.getSharedFavoriteList() != null) {
            listRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getSharedFavoriteList(), VIEW_TYPE, this);
            gridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getSharedFavoriteList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
        } else {
            if (favoritePresenter != null)
                favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        }
        // Restores the empty-state visuals from the kept list. An empty list also resets the label
        // to all workspaces and greys the drop-down; a non-empty list tints the drop-down with the
        // theme's primary color.
        if (fragmentPersistence != null && fragmentPersistence.getSharedFavoriteList() != null) {
            if (fragmentPersistence.getSharedFavoriteList().size() <= 0) {
                imageView.setImageResource(R.drawable.empty_state_favorites);
                imageView.setVisibility(View.VISIBLE);
                emptyStateVt.setText(R.string.dbexplorer_viewlist_nofavoriteviews);
                emptyStateVt.setVisibility(View.VISIBLE);
                filteredWorkspaceName = getString(R.string.allWorkspaces);
                filterNameTv.setText(filteredWorkspaceName);
                dropDown.setColorFilter(getResources().getColor(R.color.empty_state_grey), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                emptyStateVt.setVisibility(View.INVISIBLE);
                dropDown.setColorFilter(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimary), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Keeps the presenter in step with the view model. A presenter passed through setPresenter
     * before the view was created is stored so it outlives recreation; otherwise the stored one is
     * reused. Nothing happens when the model's view type does not match.
     */
    private void initialization() {
        if (fragmentPersistence != null && fragmentPersistence.viewType() == VIEW_TYPE) {
            if (this.favoritePresenter != null) {
                fragmentPersistence.setFavoritePresenter(favoritePresenter);
            } else
                this.favoritePresenter = fragmentPersistence.getFavoritePresenter();
        }
    }

    @Override
    public void showProgress() {
        // The bar is shown only when the swipe-refresh spinner is not already running and no star
        // has been tapped yet, so two spinners never show at once.
        if (progressBar != null && !swipeRefreshLayout.isRefreshing())
            if (!isFav)
                progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmptyState() {
        imageView.setImageResource(R.drawable.empty_state_favorites);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setVisibility(View.VISIBLE);
        filteredWorkspaceName = context.getString(R.string.allWorkspaces);
        filterNameTv.setText(filteredWorkspaceName);
        // Tells FavoriteLiveOtherFragment whether CursorUtil still holds any favorite view ids (0
        // for none, 1 for some). The flag follows that store, not the list shown here.
        if (CursorUtil.instance.getFavoriteViewsId().size() <= 0) {
            FavoriteLiveOtherFragment.setIsDataAvailableForFav(0);
        } else {
            FavoriteLiveOtherFragment.setIsDataAvailableForFav(1);
        }
        dropDown.setColorFilter(context.getResources().getColor(R.color.empty_state_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void hideEmptyState() {
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
        if (CursorUtil.instance.getFavoriteViewsId().size() <= 0) {
            FavoriteLiveOtherFragment.setIsDataAvailableForFav(0);
        } else {
            FavoriteLiveOtherFragment.setIsDataAvailableForFav(1);
        }
        dropDown.setColorFilter(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimary), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showFavoriteList(List<ReportViewModel> favorites) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isShown())
            swipeRefreshLayout.setRefreshing(false);
        if (fragmentPersistence != null) {
            // The full favorites list, which search reads, is replaced only by an unfiltered load.
            // Searching after picking a workspace therefore still covers every favorite from the
            // last unfiltered load.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(FILTER_TYPE)))
                fragmentPersistence.setFavoritelist(favorites);
            fragmentPersistence.setSharedFavoriteList(favorites);
        }
        listRecyclerAdapter = new DashboardListRecyclerAdapter(favorites, VIEW_TYPE, this);
        gridRecyclerAdapter = new DashboardGridRecyclerAdapter(favorites, VIEW_TYPE, this);
        setRecyclerView(isGrid);

    }

    @Override
    public void setPresenter(FavoriteContract.Presenter presenter) {
        this.favoritePresenter = presenter;
    }

    @Override
    public void updateRecyclerView(List<ReportViewModel> favorites) {
        if (isGrid) {
            gridRecyclerAdapter.updateList(favorites);
        } else {
            listRecyclerAdapter.updateList(favorites);
        }
    }

    @Override
    public void refreshFavoriteView() {
        favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        // The position is kept so onResume can rebind this card when the user comes back from the
        // opened report.
        fragmentPersistence.setPosition(position);
        favoritePresenter.onReportItemClick(getActivity(), reportViewModel);
        JAnalyticsUtil.addEventGroups("DataSheetWebview", "Favorites");
    }

    @Override
    public void onFavStarClick(String viewId, String dbId, int position, int favStatus) {
        favoritePresenter.onFavStarClick(FILTER_TYPE, favStatus, position, "report", viewId, dbId);
        // From here on showProgress no longer shows the bar, so the reloads that follow a star tap
        // run without it.
        isFav = true;
        // Removing the card waits 1000 ms after the star tap. The presenter call above has started
        // the unfavorite first. Nothing is done if the page has left its screen by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getString and the adapters need an attached fragment; getString throws when the
                // fragment is detached.
                if (!isAdded()) return;
                // Both branches do the same steps with the adapter of the current mode. For
                // example, removing the last card under one workspace gives a count of 0 while the
                // label is not all workspaces, so the filter goes back to "2", the label is reset
                // and an unfiltered load runs. Removing the last card under all workspaces shows
                // the empty state with no load. When cards remain, the list is reloaded under the
                // current filter.
                if (isGrid) {
                    gridRecyclerAdapter.deleteItem(position);
                    if (gridRecyclerAdapter.getItemCount() <= 0) {
                        if (Objects.equals(filteredWorkspaceName, getString(R.string.allWorkspaces))) {
                            showEmptyState();
                        } else {
                            filteredWorkspaceName = getString(R.string.allWorkspaces);
                            filterNameTv.setText(getString(R.string.allWorkspaces));
                            fragmentPersistence.setWorkspaceFilter(String.valueOf(FILTER_TYPE));
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        }
                    } else {
                        // Any filter other than "2" is a workspace id, so the reload keeps that
                        // workspace selected.
                        if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(FILTER_TYPE)))
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        else
                            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
                    }
                } else {
                    listRecyclerAdapter.deleteItem(position);
                    if (listRecyclerAdapter.getItemCount() <= 0) {
                        if (Objects.equals(filteredWorkspaceName, getString(R.string.allWorkspaces))) {
                            showEmptyState();
                        } else {
                            filteredWorkspaceName = getString(R.string.allWorkspaces);
                            filterNameTv.setText(getString(R.string.allWorkspaces));
                            fragmentPersistence.setWorkspaceFilter(String.valueOf(FILTER_TYPE));
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        }
                    } else {
                        if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(FILTER_TYPE)))
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        else
                            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
                    }
                }
            }
        }, 1000);

    }

    @Override
    public void refreshRecyclerView(int position) {
        if (isGrid) {
            gridRecyclerAdapter.notifyItemChanged(position);
        } else {
            listRecyclerAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showFilterId(String filteredWorkspaceId, String filteredWorkspaceName) {
        AppConstants.favoriteSharedFiler = filteredWorkspaceId;
        fragmentPersistence.setWorkspaceFilter(filteredWorkspaceId);
        if (filteredWorkspaceId.equals(String.valueOf(FILTER_TYPE))) {
            this.filteredWorkspaceName = getString(R.string.allWorkspaces);
            filterNameTv.setText(R.string.allWorkspaces);
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            this.filteredWorkspaceName = filteredWorkspaceName;
            filterNameTv.setText(filteredWorkspaceName);
            favoritePresenter.startFilterByWorkspace(filteredWorkspaceId, FILTER_TYPE, sortByType, isAscending);
        }
    }

    public void onWorkSpaceFilterClickListener() {
        // Hands the presenter the page keys together with the current filter id.
        favoritePresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());
    }

    /**
     * Pull-to-refresh reloads under the current filter. The spinner is stopped later in
     * showFavoriteList or noNetworkAvailable.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(FILTER_TYPE)))
                favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
            else
                favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu events are ignored unless the pager's current item is this page.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_toggle:
                    // The new mode is saved before the field flips. The icon and title then show
                    // the mode that the next tap switches to, for example a grid icon while in
                    // list mode. The broadcast lets other pages re-read the saved mode.
                    if (isGrid) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.favorites.listMode);
                        JAnalyticsUtil.addEventGroups("listMode", "Favorites");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                        item.setTitle(getString(R.string.Grid));
                    } else {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.favorites.gridMode);
                        JAnalyticsUtil.addEventGroups("gridMode", "Favorites");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                        item.setTitle(getString(R.string.List));
                    }
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    AppUtil.sendToggleBroadcast(getActivity());
                    break;
                case R.id.action_sort:
                    // Passes the current sort so the presenter can start from it; the user's
                    // choice comes back through showSortSelected.
                    favoritePresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search", "Favorites");
                    // Search gets the full favorites list from the view model, not the filtered
                    // one that may be on screen.
                    SearchActivity.setReportList(fragmentPersistence.getFavoritelist(), VIEW_TYPE);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
            }
        }
        // Returning false lets Android pass the item on for normal handling even after it has been
        // handled here.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Only on phones, and only for the current page, the toggle item shows the mode it
        // switches to: a list icon while in grid mode and a grid icon while in list mode.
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
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the toggle icon follows isGrid even after a
        // broadcast has changed the mode.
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

    /**
     * Swaps the adapter and sets a layout manager with the column count of the mode.
     */
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(gridRecyclerAdapter);
        } else {
            recyclerView.setAdapter(listRecyclerAdapter);
        }
        // A new layout manager is set on each call because the column count depends on the mode:
        // list mode gives 1, grid mode gives the count AppUtil computes.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth) : 1));
    }

    @Override
    public void onResume() {
        // Registers for toggle broadcasts, then re-reads the saved mode, since another page may
        // have changed it while this one was paused.
        Objects.requireNonNull(getActivity()).registerReceiver(toggleBroadCastReceiver, intentFilter);
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
        // The single true value is sent as a change payload, so the adapter can rebind the card in
        // part instead of fully.
        List<Object> payload = new ArrayList<>();
        payload.add(true);
        // Each resume reloads under the current filter, so changes made elsewhere show up.
        if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(FILTER_TYPE)))
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        else
            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        // A position of -1 means no card has been opened. Otherwise the last opened card is
        // rebound, but only in grid mode.
        if (fragmentPersistence.getPosition() != -1) {
            if (isGrid)
                gridRecyclerAdapter.notifyItemChanged(fragmentPersistence.getPosition(), payload);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; the receiver is registered only while the page
        // is resumed.
        Objects.requireNonNull(getActivity()).unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void showSortSelected(int sortItem, boolean isAscending) {
        AppUtil.setSortingEventGroups("Favorites", sortItem);
        sortByType = sortItem;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortItem);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter()))
            favoritePresenter.start(FILTER_TYPE, sortItem, isAscending);
        else {
            if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(FILTER_TYPE)))
                favoritePresenter.start(FILTER_TYPE, sortItem, isAscending);
            else
                favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortItem, isAscending);
        }
    }

    @Override
    public void noNetworkAvailable() {
        // Stops a running pull-to-refresh spinner, since no list will arrive to stop it, and shows
        // a toast instead.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same key that onCreateView reads back, so the label survives recreation.
        outState.putString("filteredWorkspaceName", filteredWorkspaceName);
        super.onSaveInstanceState(outState);
    }
}
