/*
 * Shows the user's favorite reports either as a multi-column grid or as a one-column list, and
 * lets the user filter them by workspace, sort them, search them and unstar them. A
 * FavoriteContract.Presenter loads the data and calls back into showFavoriteList, showEmptyState,
 * showFilterId or showSortSelected. Each new list rebuilds both adapters and is cached in a
 * ReportsLandingFavoriteFragmentPersistence view model, so a recreated view can reuse it without
 * reloading. Layout mode, sort field and sort direction come from AppUtil preferences. A toggle
 * broadcast, registered only between onResume and onPause, keeps the layout in step when the mode
 * changes elsewhere.
 */
package com.zoho.reports.phone.reportsMainLanding.favorite;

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
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingFavoriteFragmentPersistence;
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
 * Acts as the view side of FavoriteContract, as the click callback for both the grid and the list
 * adapter, and as the callback of the toggle broadcast receiver.
 */
public class FavoriteAllFragment extends Fragment implements FavoriteContract.View, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, DashboardListRecyclerAdapter.RecyclerViewListCallBack, ToggleBroadCastReceiver.BroadcastCallBack {


    /**
     * VIEW_TYPE and FILTER_TYPE together key the stored grid, sort and ascending preferences.
     */
    private static final int VIEW_TYPE = 4;
    /**
     * FILTER_TYPE is also passed to every presenter load call, and its text form "0" is the
     * all-workspaces id that showFilterId and showFavoriteList test for.
     */
    private static final int FILTER_TYPE = 0;
    private TextView filterNameTv;
    private DashboardGridRecyclerAdapter gridRecyclerAdapter;
    /**
     * Overwritten from preferences in onCreate and again by showSortSelected, so the initial true
     * holds only until onCreate runs.
     */
    private boolean isAscending = true;
    private DashboardListRecyclerAdapter listRecyclerAdapter;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * The sort field sent with every presenter load, so refreshes, reloads after unstarring and
     * workspace changes keep the user's chosen order.
     */
    private int sortByType;

    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;

    /**
     * Chooses which adapter is attached and how many columns the layout manager gets; true means
     * grid.
     */
    private boolean isGrid;

    private VTextView emptyStateVt;
    private ImageView imageView;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FavoriteContract.Presenter favoritePresenter;

    private LinearLayout workspaceFilterLl;

    /**
     * The label shown in the filter bar, saved across recreation; showEmptyState compares it with
     * the all-workspaces string to decide whether to hide the bar.
     */
    private String filteredWorkspaceName = "";

    /**
     * Saved in onSaveInstanceState so a recreated view can restore the empty-state visibility
     * before any data arrives.
     */
    private boolean hasData = true;

    private RelativeLayout rlEmptyState;

    private ReportsLandingFavoriteFragmentPersistence fragmentPersistence;

    /**
     * Set once the user unstars an item, after which showProgress no longer shows the bar; nothing
     * in this class sets it back to false.
     */
    private boolean isFav = false;

    private boolean isFavThread = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers use the fragment as lifecycle owner, so they only receive values while it is
        // active and are removed when it is destroyed.
        FavoriteLiveOtherFragment.updateFav(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status != null) {
                    if (status) {
                        if (favoritePresenter != null) {
                        }
                    }
                }
            }
        });

        // A true value from another screen suppresses the progress bar in showProgress, but only
        // once a presenter is present.
        FavoriteLiveOtherFragment.updateFavThread(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status != null) {
                    if (status) {
                        if (favoritePresenter != null) {
                            isFavThread = true;
                        }
                    }
                }
            }
        });

        // Receives the full favorites list published by other screens. A non-empty list only hides
        // the empty state and leaves the adapters' data unchanged, while an empty list clears both
        // adapters. Nothing happens until both adapters exist, which means until onViewCreated has
        // used a cached list or showFavoriteList has run.
        FavoriteLiveOtherFragment.updateAllFavorites(null).observe(this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(List<ReportViewModel> reportViewModels) {
                try {
                    if (reportViewModels != null) {
                        if (gridRecyclerAdapter != null && listRecyclerAdapter != null) {
                            if (reportViewModels.size() > 0) {
                                hideEmptyState();
                            } else {
                                gridRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                                listRecyclerAdapter.updateList(new ArrayList<ReportViewModel>());
                                showEmptyState();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are reported as non-fatal exceptions instead of crashing the
                    // observer.
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });

        // Created once per retained instance; onResume registers it and onPause unregisters it, so
        // these two calls must stay paired.
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");

        // The preferences are read once here; onResume and broadcastReceiver reread the grid flag
        // later because another screen may have changed it.
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // With the instance retained, onCreate does not run again after a configuration change, so
        // the observers, receiver and preference values persist while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab3, container, false);
        emptyStateVt = view.findViewById(R.id.Vt_empty_State);
        emptyStateVt.setText(R.string.dbexplorer_viewlist_nofavoriteviews);
        imageView = view.findViewById(R.id.empty_state);
        recyclerView = view.findViewById(R.id.report_type_recyclerview);
        filterNameTv = view.findViewById(R.id.Vt_workspace_filter_name);
        filterNameTv.setTypeface(Constants.robotoMedium);
        rlEmptyState = view.findViewById(R.id.Rl_empty_state);
        workspaceFilterLl = view.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // The view model is scoped to this fragment. Storing VIEW_TYPE lets initialization confirm
        // that the model belongs to this page before it swaps the presenter.
        fragmentPersistence = ViewModelProviders.of(FavoriteAllFragment.this).get(ReportsLandingFavoriteFragmentPersistence.class);
        fragmentPersistence.setViewType(VIEW_TYPE);

        // On a fresh start the label defaults to the all-workspaces string. This relies on
        // context, which onAttach sets before onCreateView runs.
        if (savedInstanceState != null) {
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
            if(filteredWorkspaceName==null){
                filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
            }
        }else
            filteredWorkspaceName = context.getString(R.string.allWorkspaces);

        // Restores only the visibility of the empty state; the list itself comes later from the
        // cached data or from a reload.
        if (savedInstanceState != null) {
            hasData = savedInstanceState.getBoolean("hasData");
            if (!hasData) {
                rlEmptyState.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.empty_state_favorites);
                workspaceFilterLl.setVisibility(View.GONE);
            } else {
                workspaceFilterLl.setVisibility(View.VISIBLE);
                rlEmptyState.setVisibility(View.INVISIBLE);
            }
        }

        // A fresh start stores "0", which is the all-workspaces id, as the filter. Later loads
        // therefore go through startFilterByWorkspace with "0" rather than an empty filter.
        if (savedInstanceState == null) {
            fragmentPersistence.setWorkspaceFilter(String.valueOf(0));
        }

        filterNameTv.setText(filteredWorkspaceName);

        setHasOptionsMenu(true);
        // Must run after fragmentPersistence is assigned, because it either stores the presenter
        // in the view model or reads it back from it.
        initialization();

        return view;
    }

    /**
     * Pull-to-refresh reloads with the current workspace filter, sort field and direction.
     * showFavoriteList or noNetworkAvailable stops the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the string lookups made in view callbacks.
        this.context = context;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If no presenter was injected and none could be recovered from the view model, the app is
        // restarted instead of running without one.
        if(favoritePresenter==null){
            AppUtil.restartApp(context);
        }
        GridLayoutManager gridLayoutManager;
        // Grid mode computes its column count from the screen width and AppConstants.gridwidth;
        // list mode is a grid with a single column.
        if (isGrid) {
            gridLayoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        }

        recyclerView.setLayoutManager(gridLayoutManager);

        // A cached list from the view model is shown without a network call. Only when no list is
        // cached does the presenter load every workspace.
        if(fragmentPersistence!=null&&fragmentPersistence.getAllFavoriteList()!=null) {
            listRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getAllFavoriteList(), VIEW_TYPE, this);
            gridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getAllFavoriteList(), VIEW_TYPE, this);
            setRecyclerView(isGrid);
        }else {
            try {
                if(favoritePresenter!=null)
                    favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        // An empty cached list shows the empty image and resets the filter label to all
        // workspaces.
        if(fragmentPersistence!=null&&fragmentPersistence.getAllFavoriteList()!=null) {
            if (fragmentPersistence.getAllFavoriteList().size() <= 0) {
                imageView.setImageResource(R.drawable.empty_state_favorites);
                imageView.setVisibility(View.VISIBLE);
                emptyStateVt.setText(R.string.dbexplorer_viewlist_nofavoriteviews);
                emptyStateVt.setVisibility(View.VISIBLE);
                filteredWorkspaceName = context.getString(R.string.allWorkspaces);
                filterNameTv.setText(filteredWorkspaceName);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                emptyStateVt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the presenter both ways: an injected presenter is saved into the view model, and a
     * missing one is taken from it. A rebuilt view therefore gets its presenter back even when
     * setPresenter is not called again.
     */
    private void initialization() {
        if (fragmentPersistence != null) {
            if (fragmentPersistence.viewType() == VIEW_TYPE) {
                if(favoritePresenter!=null){
                    fragmentPersistence.setFavoritePresenter(favoritePresenter);
                }else{
                    favoritePresenter = fragmentPersistence.getFavoritePresenter();
                }
            }
        }
    }

    @Override
    public void showProgress() {
        // The bar stays hidden while the swipe spinner is showing, so the two indicators never
        // appear together, and also after a favorite change.
        if (progressBar != null && !swipeRefreshLayout.isRefreshing() && !isFav && !isFavThread) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The filter bar is hidden only when no workspace filter is applied. When a filtered workspace
     * has no favorites the bar stays visible, so the user can switch back. 0 is reported to
     * FavoriteLiveOtherFragment.
     */
    @Override
    public void showEmptyState() {
        imageView.setImageResource(R.drawable.empty_state_favorites);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setVisibility(View.VISIBLE);
        if (filteredWorkspaceName.equals(context.getString(R.string.allWorkspaces))) {
            workspaceFilterLl.setVisibility(View.GONE);
        }
        FavoriteLiveOtherFragment.setIsDataAvailableForFav(0);
        rlEmptyState.setVisibility(View.VISIBLE);
        hasData = false;
    }

    /**
     * Reports 1 to FavoriteLiveOtherFragment, the counterpart of the 0 set in showEmptyState.
     */
    @Override
    public void hideEmptyState() {
        imageView.setVisibility(View.INVISIBLE);
        emptyStateVt.setVisibility(View.INVISIBLE);
        FavoriteLiveOtherFragment.setIsDataAvailableForFav(1);
        workspaceFilterLl.setVisibility(View.VISIBLE);
        rlEmptyState.setVisibility(View.GONE);
        hasData = true;
    }

    @Override
    public void updateRecyclerView(List<ReportViewModel> reportViewModels) {

    }

    @Override
    public void showFavoriteList(List<ReportViewModel> reportViewModels) {

        if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (fragmentPersistence != null) {
            // The search list is replaced only when the filter is the all-workspaces label or "0".
            // The all-favorites list is replaced on every load. For example, with filter "0" both
            // lists receive the result, but with a workspace id only the all-favorites list does.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), context.getString(R.string.allWorkspaces)) || Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(FILTER_TYPE))) {
                fragmentPersistence.setFavoritelist(reportViewModels);
            }
            fragmentPersistence.setAllFavoriteList(reportViewModels);
        }

        // Both adapters are rebuilt over the same list, so switching between grid and list later
        // needs no reload.
        listRecyclerAdapter = new DashboardListRecyclerAdapter(reportViewModels, VIEW_TYPE, this);
        gridRecyclerAdapter = new DashboardGridRecyclerAdapter(reportViewModels, VIEW_TYPE, this);

        setRecyclerView(isGrid);

    }

    @Override
    public void setPresenter(FavoriteContract.Presenter presenter) {
        favoritePresenter = presenter;
    }

    /**
     * Always loads without a workspace filter, whatever filter the bar currently shows.
     */
    @Override
    public void refreshFavoriteView() {
        favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        // Stored so onResume can refresh this card after the user returns from the opened report.
        fragmentPersistence.setPosition(position);
        favoritePresenter.onReportItemClick(getActivity(), reportViewModel);
        JAnalyticsUtil.addEventGroups("DataSheetWebview", "Favorites");
    }

    /**
     * The card is removed from the active adapter at once, before the presenter's result arrives.
     * If none are left the empty state is shown; otherwise the list is reloaded with the current
     * filter and sort.
     */
    @Override
    public void onFavStarClick(String viewId, String dbId, int position, int favStatus) {
        favoritePresenter.onFavStarClick(FILTER_TYPE, favStatus, position, "report", viewId, dbId);
        isFav = true;

        if (isGrid) {
            gridRecyclerAdapter.deleteItem(position);
            if (gridRecyclerAdapter.getItemCount() <= 0) {
                showEmptyState();
            } else {
                favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
            }

        } else {
            listRecyclerAdapter.deleteItem(position);
            if (listRecyclerAdapter.getItemCount() <= 0) {
                showEmptyState();
            } else {
                favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
            }

        }
    }

    /**
     * Only the adapter matching the current mode is notified.
     */
    @Override
    public void refreshRecyclerView(int position) {
        if (isGrid) {
            gridRecyclerAdapter.notifyItemChanged(position);
        } else {
            listRecyclerAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showFilterId(String idBundle, String displayName) {
        // The filter id is stored in AppConstants and in the view model, so refreshes and later
        // sorts reuse it.
        AppConstants.favoriteAllFilter = idBundle;
        fragmentPersistence.setWorkspaceFilter(idBundle);
        // "0" means all workspaces. idBundle must not be null. In this branch
        // filteredWorkspaceName is set to the "All workspaces" label.
        if (idBundle.equals(String.valueOf(0))) {
            filteredWorkspaceName = context.getString(R.string.allWorkspaces);
            filterNameTv.setText(filteredWorkspaceName);
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            filteredWorkspaceName = displayName;
            filterNameTv.setText(displayName);
            favoritePresenter.startFilterByWorkspace(idBundle, FILTER_TYPE, sortByType, isAscending);
        }

    }

    /**
     * Only the label and hasData are saved here; the list and the filter id live in the retained
     * view model.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("hasData", hasData);
        outState.putString("filteredWorkspaceName",filteredWorkspaceName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes the current filter id so the presenter knows which workspace is selected when it
     * opens the picker.
     */
    public void onWorkSpaceFilterClickListener() {
        favoritePresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());
    }

    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWorkSpaceFilterClickListener();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu callbacks can reach every fragment that has an options menu, so only the page
        // currently shown in the pager acts on them. Returning false lets normal menu handling
        // continue.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {

                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search", "Favorites");
                    // Search receives the list from the last unfiltered load, not the filtered one
                    // on screen.
                    SearchActivity.setReportList(fragmentPersistence.getFavoritelist(),VIEW_TYPE);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
                case R.id.action_toggle:
                    // The preference is written before isGrid flips. The icon and title then show
                    // the mode that the next tap will switch to, such as the grid icon while the
                    // list is showing.
                    if (isGrid) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.favorites.listMode);
                        JAnalyticsUtil.addEventGroups("listMode", "Favorites");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, false);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                        item.setTitle(context.getString(R.string.Grid));
                    } else {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.favorites.gridMode);
                        JAnalyticsUtil.addEventGroups("gridMode", "Favorites");
                        AppUtil.instance.setIsGrid(VIEW_TYPE, FILTER_TYPE, true);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
                        item.setTitle(context.getString(R.string.List));
                    }
                    isGrid = !isGrid;
                    setRecyclerView(isGrid);
                    // Announces the change so other screens can reread their layout preference.
                    AppUtil.sendToggleBroadcast(getActivity());

                    break;
                case R.id.action_sort:
                    favoritePresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Phones only. The icon shows the opposite of the current mode, matching what
        // onOptionsItemSelected sets after a toggle.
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



    /**
     * Repeats the icon choice each time the menu is prepared, so it follows mode changes made
     * after the menu was created.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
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
     * A new layout manager is created on every call because the column count depends on the mode;
     * for example, list mode always gets 1 column.
     */
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(gridRecyclerAdapter);
        } else {
            recyclerView.setAdapter(listRecyclerAdapter);

        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth) : 1));
    }

    /**
     * While paused the receiver is unregistered, so a mode change made elsewhere is caught here by
     * comparing with the preference. Every resume also reloads with the current filter and sort.
     */
    @Override
    public void onResume() {
        getActivity().registerReceiver(toggleBroadCastReceiver, intentFilter);
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }


        // The true payload lets the adapter make a partial update of the card the user last opened
        // instead of a full rebind; only the grid adapter receives it.
        List<Object> payloads = new ArrayList<>();
        payloads.add(true);
        favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);

        if (fragmentPersistence.getPosition() != -1) {
            if (isGrid) {
                gridRecyclerAdapter.notifyItemChanged(fragmentPersistence.getPosition(), payloads);
            }

        }

        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    /**
     * Sort choices are saved to preferences before reloading, so they survive restarts. An empty
     * filter reloads everything, while any stored id, including the default "0", goes through
     * startFilterByWorkspace.
     */
    @Override
    public void showSortSelected(int sortType, boolean isAscending) {
        AppUtil.setSortingEventGroups("Favorites", sortType);
        sortByType = sortType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter())) {
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
    }

    /**
     * Stops the pull-to-refresh spinner so it does not keep spinning after a load that cannot run.
     */
    @Override
    public void noNetworkAvailable() {
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    /**
     * Called by the toggle receiver: rereads the saved mode and reattaches the matching adapter.
     */
    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }
}
