/*
 * Shows the user's own favorite reports as a multi-column grid or a one-column list, keeping a
 * grid adapter and a list adapter built over the same data and attaching whichever matches the
 * stored layout preference. A presenter, received through setPresenter or recovered from the
 * ViewModel, loads the data and calls back into showFavoriteList, showEmptyState, showFilterId and
 * showSortSelected. Shared LiveData from FavoriteLiveOtherFragment pushes reload requests and new
 * lists in from elsewhere, and a toggle broadcast, registered only between onResume and onPause,
 * keeps the layout in step. The workspace filter id lives in the ViewModel, where "1" means all
 * workspaces, while the filter label survives recreation through the saved-state bundle.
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

/**
 * Serves as the presenter's view, as the click callback for both adapters, and as the callback of
 * the layout toggle receiver.
 */
public class FavoriteOwnedFragment extends Fragment implements FavoriteContract.View, DashboardGridRecyclerAdapter.RecyclerViewListCallBack, DashboardListRecyclerAdapter.RecyclerViewListCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    /**
     * Keys the stored grid, sort and order preferences, and is compared with
     * AppConstants.viewPagerCurrentItem so menu actions and menu icons are handled only while this
     * page is the current one.
     */
    private static final int VIEW_TYPE = 4;
    /**
     * Passed with every presenter call and preference lookup; together with VIEW_TYPE it selects
     * this page's stored settings.
     */
    private static final int FILTER_TYPE = 1;
    private Context context;
    private DashboardGridRecyclerAdapter gridRecyclerAdapter;
    private DashboardListRecyclerAdapter listRecyclerAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VTextView emptyStateVt;
    private ImageView imageView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout workspaceFilterLl;
    /**
     * Loaded from preferences in onCreate and replaced by showSortSelected; both sort values go
     * with every reload so the list keeps its current order.
     */
    private int sortByType;
    private boolean isAscending = true, isGrid;
    /**
     * The label is compared with the all-workspaces string in onFavStarClick to choose between
     * showing the empty state and resetting the filter.
     */
    private String filteredWorkspaceName = "", filteredDataBaseId;
    private TextView filterNameTv;
    private ImageView dropDown;
    private FavoriteContract.Presenter favoritePresenter;
    private ReportsLandingFavoriteFragmentPersistence fragmentPersistence;
    /**
     * Set to true after a star click and not set back to false in this class; while true,
     * showProgress leaves the progress bar hidden.
     */
    private boolean isFav = false;
    /**
     * Created once in onCreate, registered in onResume and unregistered in onPause, so toggle
     * broadcasts sent while paused are not received.
     */
    ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter;

    @Override
    public void broadcastReceiver() {
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        setRecyclerView(isGrid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any emission reloads the unfiltered list, whatever its value; the null check covers
        // emissions that arrive before a presenter has been set or recovered.
        FavoriteLiveOtherFragment.updateFav(false).observe(FavoriteOwnedFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (favoritePresenter != null)
                    favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        });

        // Unlike the observer above, this one reloads only when the emitted value is true.
        FavoriteLiveOtherFragment.updateFavThread(false).observe(FavoriteOwnedFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (favoritePresenter != null)
                        favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                }
            }
        });

        // The receiver calls back into broadcastReceiver; it only receives while registered.
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.toggle");
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
        // The sort field and direction come from the same preference keys that showSortSelected
        // writes.
        sortByType = AppUtil.instance.getSortPreference(VIEW_TYPE, FILTER_TYPE);
        isAscending = AppUtil.instance.isAscending(VIEW_TYPE, FILTER_TYPE);
        // Keeping the instance across configuration changes also keeps fields such as
        // favoritePresenter and the adapters.
        setRetainInstance(true);
        // Does nothing until both adapters exist, which happens in onViewCreated or
        // showFavoriteList. A non-empty list goes only to the adapter on screen, so the other
        // keeps its older data until the next rebuild; an empty list clears both and shows the
        // empty state. Any exception is reported as non-fatal instead of crashing.
        FavoriteLiveOtherFragment.updateOwnedFavorites(null).observe(FavoriteOwnedFragment.this, new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(@Nullable List<ReportViewModel> ownedFavorites) {
                try {
                    if (ownedFavorites != null) {
                        if (gridRecyclerAdapter != null && listRecyclerAdapter != null) {
                            if (ownedFavorites.size() > 0) {
                                hideEmptyState();
                                if (isGrid)
                                    gridRecyclerAdapter.updateList(ownedFavorites);
                                else
                                    listRecyclerAdapter.updateList(ownedFavorites);
                            } else {
                                gridRecyclerAdapter.updateList(new ArrayList<>());
                                listRecyclerAdapter.updateList(new ArrayList<>());
                                showEmptyState();
                            }
                        }
                    }
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the tab_favorite layout; the empty-state text is set to the favorites message
        // right away.
        final View root = inflater.inflate(R.layout.tab_favorite, container, false);
        emptyStateVt = root.findViewById(R.id.Vt_empty_State);
        emptyStateVt.setText(R.string.dbexplorer_viewlist_nofavoriteviews);
        imageView = root.findViewById(R.id.empty_state);
        filterNameTv = root.findViewById(R.id.Vt_workspace_filter_name);
        dropDown = root.findViewById(R.id.drop_down);
        filterNameTv.setTypeface(Constants.robotoMedium);

        // After recreation the label comes back from the bundle written in onSaveInstanceState; a
        // fresh start shows all workspaces.
        if (savedInstanceState != null) {
            filteredWorkspaceName = savedInstanceState.getString("filteredWorkspaceName");
        } else {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
        }

        filterNameTv.setText(filteredWorkspaceName);
        workspaceFilterLl = root.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        recyclerView = root.findViewById(R.id.report_type_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 offscreen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        progressBar = root.findViewById(R.id.progressBar);
        swipeRefreshLayout = root.findViewById(R.id.Sl_front_layer);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Scoped to this fragment, so the filter id, cached lists, presenter and clicked position
        // outlive view recreation.
        fragmentPersistence = ViewModelProviders.of(FavoriteOwnedFragment.this).get(ReportsLandingFavoriteFragmentPersistence.class);
        // The filter is reset to all workspaces only on a fresh start; after recreation the stored
        // id is kept to match the restored label.
        if (savedInstanceState == null)
            fragmentPersistence.setWorkspaceFilter(String.valueOf(1));
        fragmentPersistence.setViewType(VIEW_TYPE);
        filteredDataBaseId = AppUtil.getFilteredDatabaseId(VIEW_TYPE);
        setHasOptionsMenu(true);
        // Must run after the ViewModel lookup above, since it reads fragmentPersistence.
        initialization();
        return root;
    }


    /**
     * Pull-to-refresh reloads with whatever filter id the ViewModel holds; showFavoriteList or
     * noNetworkAvailable later stops the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A workspace filter of "1" stands for all workspaces
            if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(1))) {
                favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
            } else {
                favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
            }
        }
    };

    View.OnClickListener workspaceFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWorkSpaceFilterClickListener();
        }
    };

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        // Kept for showEmptyState, which reads strings and colours through it.
        context = ctx;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // If neither setPresenter nor the ViewModel supplied a presenter, the app is restarted;
        // the rest of this method still runs.
        if (favoritePresenter == null) {
            AppUtil.restartApp(context);
        }
        // Grid mode asks AppUtil.calculateNoOfColumns for a column count based on
        // AppConstants.gridwidth; list mode is a one-column grid.
        RecyclerView.LayoutManager layoutManager;
        if (isGrid) {
            int mNoOfColumns = AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth);
            layoutManager = new GridLayoutManager(getActivity(), mNoOfColumns);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        // A list already cached in the ViewModel rebuilds both adapters without asking the
        // presenter; with no cached list the presenter is asked to load.
        if (fragmentPersistence != null && fragmentPersistence.getOwnedFavoriteList() != null) {
            listRecyclerAdapter = new DashboardListRecyclerAdapter(fragmentPersistence.getOwnedFavoriteList(), VIEW_TYPE, FavoriteOwnedFragment.this);
            gridRecyclerAdapter = new DashboardGridRecyclerAdapter(fragmentPersistence.getOwnedFavoriteList(), VIEW_TYPE, FavoriteOwnedFragment.this);
            setRecyclerView(isGrid);
        } else {
            if (favoritePresenter != null) {
                favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
            }
        }

        // Sets up the empty or non-empty look for the cached list. Unlike showEmptyState, this
        // path does not update the shared data-available flag.
        if (fragmentPersistence != null && fragmentPersistence.getOwnedFavoriteList() != null) {
            if (fragmentPersistence.getOwnedFavoriteList().size() <= 0) {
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
     * Links the presenter with the ViewModel. viewType was set to VIEW_TYPE just before this is
     * called from onCreateView, so the check passes there. A presenter already set is stored for
     * later; otherwise one stored earlier is taken back.
     */
    private void initialization() {
        if (fragmentPersistence != null) {
            if (fragmentPersistence.viewType() == VIEW_TYPE) {
                if (favoritePresenter != null) {
                    fragmentPersistence.setFavoritePresenter(favoritePresenter);
                } else {
                    favoritePresenter = fragmentPersistence.getFavoritePresenter();
                }
            }
        }
    }

    @Override
    public void showProgress() {
        // Stays hidden while pull-to-refresh shows its own spinner, and after any star click.
        if (progressBar != null && !swipeRefreshLayout.isRefreshing() && !isFav)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmptyState() {
        // Changes only the shown label to all workspaces; the filter id in the ViewModel is left
        // as it is.
        imageView.setImageResource(R.drawable.empty_state_favorites);
        imageView.setVisibility(View.VISIBLE);
        emptyStateVt.setVisibility(View.VISIBLE);
        filteredWorkspaceName = context.getString(R.string.allWorkspaces);
        filterNameTv.setText(filteredWorkspaceName);
        // The flag is 1 when CursorUtil reports any favorite view ids and 0 otherwise, independent
        // of what this owned list shows.
        if (CursorUtil.instance.getFavoriteViewsId().size() <= 0) {
            FavoriteLiveOtherFragment.setIsDataAvailableForFav(0);
        } else {
            FavoriteLiveOtherFragment.setIsDataAvailableForFav(1);
        }

        // A grey drop-down marks the filter as having nothing to pick from; hideEmptyState
        // restores the theme colour.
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

        // Takes the theme colour from the activity, falls back to the context, and leaves the
        // colour unchanged when neither is attached.
        if (getActivity() != null) {
            dropDown.setColorFilter(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimary), PorterDuff.Mode.SRC_ATOP);
        } else if (getContext() != null) {
            dropDown.setColorFilter(AppUtil.instance.getThemeColor(getContext(), R.attr.themePrimary), PorterDuff.Mode.SRC_ATOP);
        }
    }


    @Override
    public void showFavoriteList(final List<ReportViewModel> report) {
        // Stops a pull-to-refresh spinner now that data has arrived.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (fragmentPersistence != null) {
            // The full list, which search reads, is replaced only by unfiltered results, so
            // searching covers every owned favorite even while a workspace filter is on; the owned
            // list is replaced on every call.
            if (Objects.equals(fragmentPersistence.getWorkspaceFilter(), String.valueOf(1))) {
                fragmentPersistence.setFavoritelist(report);
            }
            fragmentPersistence.setOwnedFavoriteList(report);
        }

        // Both adapters are rebuilt on the same list so a layout toggle needs no reload.
        listRecyclerAdapter = new DashboardListRecyclerAdapter(report, VIEW_TYPE, FavoriteOwnedFragment.this);
        gridRecyclerAdapter = new DashboardGridRecyclerAdapter(report, VIEW_TYPE, FavoriteOwnedFragment.this);
        setRecyclerView(isGrid);
    }

    @Override
    public void setPresenter(FavoriteContract.Presenter presenter) {
        favoritePresenter = presenter;
    }

    @Override
    public void updateRecyclerView(List<ReportViewModel> reportList) {
        if (isGrid)
            gridRecyclerAdapter.updateList(reportList);
        else
            listRecyclerAdapter.updateList(reportList);
    }

    @Override
    public void refreshFavoriteView() {
        favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
    }

    @Override
    public void onViewCardClick(ReportViewModel favoriteReport, int position) {
        // The opened card's position is kept so onResume can refresh that card on return.
        fragmentPersistence.setPosition(position);
        favoritePresenter.onReportItemClick(getActivity(), favoriteReport);
        JAnalyticsUtil.addEventGroups("DataSheetWebview", "Favorites");
    }

    /**
     * The presenter records the change at once. The card is removed from the adapter after 1000
     * ms. If that empties the list under "all workspaces", the empty state is shown. If it empties
     * a filtered list, the filter falls back to all workspaces and reloads. Otherwise the list
     * reloads with the current filter. None of this runs if the page has left its screen by then.
     */
    @Override
    public void onFavStarClick(String viewId, String dbId, final int position, final int favStatus) {
        favoritePresenter.onFavStarClick(FILTER_TYPE, favStatus, position, "report", viewId, dbId);
        // From here on showProgress no longer shows the progress bar.
        isFav = true;
        // The Handler binds to the looper of the calling thread, where the delayed removal then
        // runs.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (isGrid) {
                    gridRecyclerAdapter.deleteItem(position);
                    if (gridRecyclerAdapter.getItemCount() <= 0) {
                        // The decision uses the shown label, not the filter id. For example, with
                        // a workspace filter on and its last card removed, the label becomes all
                        // workspaces, the id becomes "1" and the unfiltered list reloads.
                        if (Objects.equals(filteredWorkspaceName, getString(R.string.allWorkspaces))) {
                            showEmptyState();
                        } else {
                            filteredWorkspaceName = getString(R.string.allWorkspaces);
                            filterNameTv.setText(getString(R.string.allWorkspaces));
                            fragmentPersistence.setWorkspaceFilter(String.valueOf(1));
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        }
                    } else {
                        // With cards still left, the list reloads with the current filter so it
                        // matches what the presenter recorded.
                        if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(1))) {
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        } else {
                            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
                        }
                    }
                } else {
                    // Same steps as the grid branch, applied to the list adapter.
                    listRecyclerAdapter.deleteItem(position);
                    if (listRecyclerAdapter.getItemCount() <= 0) {
                        if (Objects.equals(filteredWorkspaceName, getString(R.string.allWorkspaces))) {
                            showEmptyState();
                        } else {
                            filteredWorkspaceName = getString(R.string.allWorkspaces);
                            filterNameTv.setText(getString(R.string.allWorkspaces));
                            fragmentPersistence.setWorkspaceFilter(String.valueOf(1));
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        }
                    } else {
                        if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(1))) {
                            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
                        } else {
                            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
                        }
                    }
                }
            }
        },1000);

    }

    @Override
    public void refreshRecyclerView(int position) {
        // Rebinds just the one card, for example after its star changes.
        if (isGrid)
            gridRecyclerAdapter.notifyItemChanged(position);
        else
            listRecyclerAdapter.notifyItemChanged(position);
    }

    @Override
    public void showFilterId(String filteredWorkspaceId, String workspaceName) {
        // The filter id is stored both in AppConstants.favoriteOwnedFilter and in the ViewModel.
        // filteredWorkspaceName follows the label shown.
        AppConstants.favoriteOwnedFilter = filteredWorkspaceId;
        fragmentPersistence.setWorkspaceFilter(filteredWorkspaceId);
        // An id of "1" reloads without a workspace filter; any other id filters by that workspace
        // and shows its name.
        if (filteredWorkspaceId.equals(String.valueOf(1))) {
            filteredWorkspaceName = getString(R.string.allWorkspaces);
            filterNameTv.setText(getString(R.string.allWorkspaces));
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            filteredWorkspaceName = workspaceName;
            filterNameTv.setText(workspaceName);
            favoritePresenter.startFilterByWorkspace(filteredWorkspaceId, FILTER_TYPE, sortByType, isAscending);
        }
    }

    /**
     * Hands the current filter id to the presenter so the picker knows which workspace is
     * selected.
     */
    public void onWorkSpaceFilterClickListener() {
        favoritePresenter.onWorkspaceFilterClick(VIEW_TYPE, FILTER_TYPE, fragmentPersistence.getWorkspaceFilter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are handled only while this page is current. False is returned for every item, so
        // the event still reaches the other menu handlers.
        if (AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            switch (item.getItemId()) {
                case R.id.action_search:
                    JAnalyticsUtil.addEventGroups("Search", "Favorites");
                    // Search receives the unfiltered favorites list, not the filtered owned list.
                    SearchActivity.setReportList(fragmentPersistence.getFavoritelist(), VIEW_TYPE);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
                case R.id.action_toggle:
                    // The preference is written first, then the item shows the mode a tap would
                    // switch to next, then the field flips and the adapter is swapped. The
                    // broadcast tells other pages; if it also reaches this page, broadcastReceiver
                    // reads the already-written preference and reattaches the same adapter.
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
                    favoritePresenter.onSortClick(sortByType, isAscending, VIEW_TYPE, FILTER_TYPE);
                    break;
            }
        }
        return false;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // On phones only, the toggle icon and title show the opposite of the current mode; tablets
        // keep the menu as inflated.
        if (!AppUtil.instance.isTablet() && AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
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
        // Repeats the same update each time the menu is prepared so the icon follows toggles made
        // elsewhere.
        if (!AppUtil.instance.isTablet() && AppConstants.viewPagerCurrentItem == VIEW_TYPE) {
            if (isGrid) {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list)).setTitle(getResources().getString(R.string.action_list));
            } else {
                menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid)).setTitle(getResources().getString(R.string.action_grid));
            }
        }

        super.onPrepareOptionsMenu(menu);
    }


    /**
     * A new layout manager is set on each call, so the column count is recomputed for the current
     * width.
     */
    public void setRecyclerView(boolean isGrid) {
        if (isGrid) {
            recyclerView.setAdapter(gridRecyclerAdapter);
        } else {
            recyclerView.setAdapter(listRecyclerAdapter);
        }
        // Grid mode uses the computed column count; list mode uses one column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isGrid ? AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth) : 1));
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so toggles made while paused are picked up
        // by the preference check below.
        requireActivity().registerReceiver(toggleBroadCastReceiver, intentFilter);
        if (isGrid != AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE)) {
            isGrid = AppUtil.instance.isGrid(VIEW_TYPE, FILTER_TYPE);
            setRecyclerView(isGrid);
        }
        // The single true payload is passed to notifyItemChanged so the adapter can do a partial
        // rebind of that card.
        List<Object> payload = new ArrayList<>();
        payload.add(true);
        // Every resume reloads with the current filter, picking up changes made on other screens.
        if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(1))) {
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
        // A position of -1 means no card was opened; only the grid adapter is notified.
        if (fragmentPersistence.getPosition() != -1 && isGrid) {
            gridRecyclerAdapter.notifyItemChanged(fragmentPersistence.getPosition(), payload);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        requireActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void showSortSelected(int sortByType, boolean isAscending) {
        AppUtil.setSortingEventGroups("Favorites", sortByType);
        this.sortByType = sortByType;
        AppUtil.instance.setSortPreference(VIEW_TYPE, FILTER_TYPE, sortByType);
        AppUtil.instance.setIsAscendingPreference(VIEW_TYPE, FILTER_TYPE, isAscending);
        this.isAscending = isAscending;
        // An empty filter id is treated like "1" and loads without a workspace filter.
        if (TextUtils.isEmpty(fragmentPersistence.getWorkspaceFilter()))
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        else if (fragmentPersistence.getWorkspaceFilter().equals(String.valueOf(1))) {
            favoritePresenter.start(FILTER_TYPE, sortByType, isAscending);
        } else {
            favoritePresenter.startFilterByWorkspace(fragmentPersistence.getWorkspaceFilter(), FILTER_TYPE, sortByType, isAscending);
        }
    }

    @Override
    public void noNetworkAvailable() {
        // Stops the pull-to-refresh spinner, which otherwise keeps spinning with no data arriving.
        swipeRefreshLayout.setRefreshing(false);
        AppUtil.instance.showToast(R.string.no_network_connection);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the label is saved here; the filter id survives in the ViewModel.
        outState.putString("filteredWorkspaceName", filteredWorkspaceName);
        super.onSaveInstanceState(outState);
    }
}
