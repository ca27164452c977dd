/*
 * Shows the reports of one workspace in a list or a grid and lets the user search, sort, refresh,
 * favorite the workspace and switch layout. The presenter returns data through showReportList,
 * which rebuilds both adapters and attaches the one that matches isGrid through setRecyclerView.
 * Loads start from onViewCreated, start, a sort choice, the database-view broadcast and a LiveData
 * flag, and each passes the current sortType and isAscending. The two receivers are registered in
 * onResume and unregistered in onPause, so they act only while the fragment is resumed.
 * setPresenter must run before onViewCreated, which calls presenter.getData without a null check.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.BottomSheetSortListRecyclerAdapter;
import com.zoho.reports.phone.adapters.FilterOptionRecyclerAdapter;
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

/**
 * Serves as the view in the explorer contract and as the callback target for both item adapters,
 * the sort sheet adapter and the two broadcast receivers.
 */
public class ExplorerReportFragment extends Fragment  implements ExplorerReportFragmentContract.View,
        WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack,
        WorkspaceExplorerGridRecyclerAdapter.RecyclerViewListCallBack, BottomSheetSortListRecyclerAdapter.RecyclerViewListCallBack,
DatabaseViewFetchBroadCastReceiver.BroadcastCallBack, ToggleBroadCastReceiver.BroadcastCallBack {

    private ExplorerReportFragmentContract.Presenter presenter;
    private RecyclerView recyclerView;
    private WorkspaceExplorerListRecyclerAdapter listRecyclerAdapter;
    private WorkspaceExplorerGridRecyclerAdapter gridRecyclerAdapter;
    /**
     * Holds the last list that showReportList received, which may be null when the presenter
     * passes a null result.
     */
    private List<ReportViewModel> reportsList;
    private RelativeLayout emptyStateContainer;
    private ImageView emptyState;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a fresh view each time the sort sheet opens.
     */
    private RecyclerView bottomSheetRecyclerView;

    RecyclerView.LayoutManager layoutManager;
    private FilterOptionRecyclerAdapter filterOptionRvAdapter;
    List<String> filterListModels=new ArrayList<>();
    private int currentFilterType;
    private DatabaseViewFetchBroadCastReceiver databaseViewFetchBroadCastReceiver;
    private ToggleBroadCastReceiver toggleBroadCastReceiver;
    private IntentFilter intentFilter,toggleIntentFilter;
    /**
     * Stays "" unless the "dbId" argument is read in onCreateView; every load and favorite update
     * is keyed on this id.
     */
    private String databaseId = "";
    private int isDbFavorite;

    /**
     * Reread from the layout preference in onCreate, in onResume and on each toggle broadcast, so
     * another screen's change to that preference also reaches this fragment.
     */
    private boolean isGrid=false;

    Animation refreshAnimation;

    View refreshView;

    /**
     * -1 means no card has been opened yet; onResume uses any other value to refresh that one grid
     * card.
     */
    private int lastVisitedPosition = -1;

    /**
     * Together with sortType this is the current sort, passed to every getData call; it starts as
     * ascending with sort type 0, and onSortByOptionClick is the only place that changes it.
     */
    boolean isAscending = true;

    /**
     * Key for the shared grid preference, also passed to the grid adapter; it never changes.
     */
    private static final int VIEW_TYPE = 0;

    private int sortType = 0;

    /**
     * Runs when the toggle broadcast arrives, including the one this fragment sends after its own
     * toggle. It rereads the preference and reattaches the matching adapter.
     */
    ToggleBroadCastReceiver.BroadcastCallBack broadcastCallBack=new ToggleBroadCastReceiver.BroadcastCallBack() {
        @Override
        public void broadcastReceiver() {
            isGrid = AppUtil.getWorkspaceIsGridPreference(VIEW_TYPE);
            setRecyclerView(isGrid);
        }
    };

    /**
     * Database-view broadcast: reloads the list from local storage with the current sort.
     */
    @Override
    public void broadcastReceiver() {
        presenter.getData(databaseId,sortType,isAscending);
    }

    /**
     * Reads the layout flag before the view and the options menu are built, so the first toggle
     * icon and adapter match the stored preference.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        isGrid = AppUtil.getWorkspaceIsGridPreference(VIEW_TYPE);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab2, container, false);

        emptyStateContainer = view.findViewById(R.id.emptyStateLl);
        VTextView emptyText = view.findViewById(R.id.Vt_empty_state);
        emptyText.setText(R.string.emptyState_noReports);
        emptyState = view.findViewById(R.id.empty_state);
        emptyState.setImageResource(R.drawable.empty_state_reports);

        // The rotation repeats without end until refreshAnimation(false) clears it; showReportList
        // does this when data arrives.
        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_refresh_rotate);
        refreshAnimation.setRepeatCount(Animation.INFINITE);


        // Tied to the view lifecycle, so the observer goes away with the view. Only an emitted
        // true reloads; null and false are ignored.
        FavoriteLiveOtherFragment.onDatabaseViewUpdated(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isChanged) {
                if(isChanged!=null && isChanged==true)
                {
                    presenter.getData(databaseId,sortType,isAscending);
                }
            }
        });

        FavoriteLiveOtherFragment.onTabletRefreshStart(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshStart) {
                if(refreshStart!=null)
                {
                    if(refreshStart==true)
                    {
                    }
                    else
                    {
                    }
                }
            }
        });

        // Pushes a list straight into the adapter for the current layout, bypassing the presenter.
        // An empty list shows the empty state. The adapter for the other layout keeps its old list
        // until the next showReportList. Any exception here is reported as non-fatal instead of
        // crashing the screen.
        FavoriteLiveOtherFragment.ExplorerReportSync(null).observe(getViewLifecycleOwner(), new Observer<List<ReportViewModel>>() {
            @Override
            public void onChanged(List<ReportViewModel> reportViewModels) {

                if(reportViewModels!=null)
                {
                    try
                    {
                        if(reportViewModels.size()>0)
                        {
                            ExplorerReportFragment.this.emptyStateContainer.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            ExplorerReportFragment.this.emptyStateContainer.setVisibility(View.VISIBLE);
                        }
                        if(isGrid)
                            gridRecyclerAdapter.updateList(reportViewModels);
                        else
                            listRecyclerAdapter.updateList(reportViewModels);
                    }

                    catch (Exception e)
                    {
                        JAnalyticsUtil.setNotFatalException(e);
                    }

                }
            }
        });

        // The recycler view taken from this sheet is replaced whenever showSortByFilterOption
        // builds its own sheet.
        @SuppressLint("InflateParams") final View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_content, null);

        // The receivers and filters are only created here; registration happens in onResume. Each
        // action string must match the one the sender uses.
        databaseViewFetchBroadCastReceiver = new DatabaseViewFetchBroadCastReceiver(this);
        toggleBroadCastReceiver = new ToggleBroadCastReceiver(broadcastCallBack);
        toggleIntentFilter = new IntentFilter("com.zoho.reports.toggle");
        intentFilter = new IntentFilter("com.zoho.reports.databaseViewFetch");
        bottomSheetRecyclerView = sheetView.findViewById(R.id.rv_share_report);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // On tablets the pull gesture is disabled, so the listener below only fires on phones.
        if(AppUtil.instance.isTablet())
            swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        recyclerView = view.findViewById(R.id.recycler_view_explorer_dashboard);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        // Start with empty adapters so that setRecyclerView in onResume has an adapter to attach
        // before the first showReportList replaces both.
        listRecyclerAdapter = new WorkspaceExplorerListRecyclerAdapter(new ArrayList<ReportViewModel>(), 2, this);
        gridRecyclerAdapter = new WorkspaceExplorerGridRecyclerAdapter(new ArrayList<ReportViewModel>(), VIEW_TYPE, this);



        // With no arguments, databaseId stays "" and isDbFavorite stays 0.
        if (getArguments() != null) {
            databaseId = getArguments().getString("dbId");
            isDbFavorite = getArguments().getInt("keyDbIsFavorite");
        }
        // A retained instance keeps fields such as the sort and layout state across configuration
        // changes. setHasOptionsMenu is needed for onCreateOptionsMenu to be called.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The title follows the global AppConstants.dbIsFav, not isDbFavorite. Only the value 1 counts
     * as favorite.
     */
    public void onPrepareOptionsMenu(Menu menu)
    {
        if(AppConstants.dbIsFav==1)
        {
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_removeFromFavorites);
        }
        else
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_addToFavorites);
    }

    /**
     * The sort is copied into the presenter first, because onSwipeRefresh reloads with the
     * presenter's own stored sort fields rather than the fragment's.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.setSortCriteria(sortType, isAscending);
            presenter.onSwipeRefresh(databaseId);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Starts with one column and triggers the first local load. The adapter itself is attached
        // by onResume or showReportList.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        presenter.getData(databaseId, sortType, isAscending);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items already in the menu so this fragment's menu is not stacked on top of them.
        menu.clear();
        if(!AppUtil.instance.isTablet()) {
            inflater.inflate(R.menu.menu_search_filter_toggle_wse, menu);

            // The icon shows the layout a tap will switch to: the list icon while in grid mode,
            // the grid icon while in list mode.
            if(isGrid) {
                MenuItem item = menu.findItem(R.id.action_toggle);
                item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
            }
            else {
                MenuItem item = menu.findItem(R.id.action_toggle);
                item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
            }
        }
        else
            inflater.inflate(R.menu.menu_searchview, menu);

    }

    /**
     * Always returns false, so the usual menu processing goes on after these handlers.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.action_search:
                // The workspace id is handed to SearchActivity through a static setter before
                // launch, not through the intent.
                SearchActivity.setReportsListGlobal(databaseId);
                AppticsEvents.INSTANCE.addEvent(ZAEvents.explorer.search);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;
            case R.id.action_refresh:
                // The first tap only installs the custom action view. The animation and the tablet
                // refresh signal start when that view is tapped afterwards.
                menuItem.setActionView(R.layout.action_layout);
                refreshView = menuItem.getActionView();
                refreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshAnimation(true);
                        FavoriteLiveOtherFragment.onTabletRefreshStart(true);
                    }
                });
                break;
            case R.id.action_sort:
                // The sheet opens with the current sort preselected, and 0 is passed for both
                // right and bottom.
                showSortByFilterOption(getSortOption(), sortType, isAscending, 0,0);
                break;
            case R.id.action_favorite:
                // Flips the workspace favorite between 1 and 0 in storage, in the menu title and
                // in the global flag. Any value other than 1 is treated as not favorite, so it
                // becomes 1.
                if(AppConstants.dbIsFav==1)
                {
                    CursorUtil.instance.updateIsFavorite(databaseId, 0);
                    menuItem.setTitle(R.string.favorite_addToFavorites);
                    AppConstants.dbIsFav=0;
                }
                else
                {
                    CursorUtil.instance.updateIsFavorite(databaseId, 1);
                    menuItem.setTitle(R.string.favorite_removeFromFavorites);
                    AppConstants.dbIsFav=1;
                }


                break;
            case R.id.action_toggle:

                // The icon is set before isGrid flips, so it shows the target of the next tap.
                // Grid mode, for example, gets the grid icon back after switching to list. The
                // preference is saved and the broadcast is sent after the flip, so listeners read
                // the new value.
                if(isGrid) {
                    menuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_grid));
                }
                else
                    menuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));

                isGrid = !isGrid;

                setRecyclerView(isGrid);
                AppUtil.setWorkspaceIsGridPreference(VIEW_TYPE, isGrid);
                AppUtil.sendToggleBroadcast(getActivity());
                break;


        }


        return false;
    }

    /**
     * Does nothing until the refresh action view exists, that is, until the refresh item has been
     * tapped once.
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
     * Builds two rows, name then description. Their order is the row order in the sort sheet, and
     * each type is what onSortByOptionClick receives.
     */
    private List<FilterListModel> getSortOption()
    {
        List<FilterListModel> sortOptions = new ArrayList<>();
        FilterListModel filterListModel = new FilterListModel();
        filterListModel.setName(getString(R.string.sortBy_viewName));
        filterListModel.setType(AppConstants.SORT_BY_NAME);

        FilterListModel filterListModel2 = new FilterListModel();
        filterListModel2.setName(getString(R.string.general_description));
        filterListModel2.setType(AppConstants.SORT_BY_DESCRIPTION);



        sortOptions.add(filterListModel);
        sortOptions.add(filterListModel2);

        return sortOptions;
    }

    /**
     * Builds a new sheet on each call. The adapter marks filterType and isAscending as the current
     * choice and reports a pick through onSortByOptionClick. The isAscending parameter hides the
     * field of the same name.
     */
    public void showSortByFilterOption(final List<FilterListModel> filterList, int filterType, boolean isAscending, int right, int bottom)
    {

        final View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_content_sort, null);
        TextView header = sheetView.findViewById(R.id.Vt_header);
        header.setText(getString(R.string.sortBy_viewName));

        bottomSheetRecyclerView = sheetView.findViewById(R.id.rv_share_report);

        GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
        bottomSheetRecyclerView.setLayoutManager(glm);
        BottomSheetSortListRecyclerAdapter bottomSheetSortListRecyclerAdapter = new BottomSheetSortListRecyclerAdapter(filterList, this, filterType,isAscending, getActivity(), right, bottom);
        bottomSheetRecyclerView.setAdapter(bottomSheetSortListRecyclerAdapter);

        bottomSheetRecyclerView.setHasFixedSize(true);
        bottomSheetRecyclerView.setItemViewCacheSize(20);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }


    @Override
    public void onSortByOptionClick(int explorerReportSort, boolean explorerReportIsAscending,int right, int bottom) {

        // The choice is stored in AppConstants and in the fields later reloads use, and passed
        // straight to this load.
        AppConstants.explorerReportSort=explorerReportSort;
        AppConstants.explorerReportIsAscending=explorerReportIsAscending;
        sortType = explorerReportSort;
        isAscending = explorerReportIsAscending;

        // Reloads from local storage only; the presenter's stored sort is updated later, on swipe
        // refresh.
        presenter.getData(databaseId, explorerReportSort, explorerReportIsAscending);
    }

    /**
     * The grid column count comes from the screen width and AppConstants.gridwidth, and list mode
     * uses one column. A new layout manager is made on every call.
     */
    private void setRecyclerView(boolean isGrid)
    {
        if (isGrid) {
            recyclerView.setAdapter(gridRecyclerAdapter);
            layoutManager = new GridLayoutManager(getActivity(), AppUtil.calculateNoOfColumns(getActivity(), AppConstants.gridwidth));
        } else {
            recyclerView.setAdapter(listRecyclerAdapter);
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Both adapters are rebuilt from the same list, so a later toggle shows this data without
     * another load. A null or empty list shows the empty state.
     */
    @Override
    public void showReportList(List<ReportViewModel> reportList) {
        refreshAnimation(false);
        if (reportList != null && reportList.size() > 0) {
            emptyStateContainer.setVisibility(View.INVISIBLE);
        } else {
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
        reportsList = reportList;
        listRecyclerAdapter = new WorkspaceExplorerListRecyclerAdapter(reportList, 2, this);
        gridRecyclerAdapter = new WorkspaceExplorerGridRecyclerAdapter(reportList, VIEW_TYPE, this);

        setRecyclerView(isGrid);
    }

    @Override
    public void showEmptyState() {

    }

    /**
     * The position is remembered so onResume can refresh this card's grid item after the report
     * screen closes.
     */
    @Override
    public void onViewCardClick(ReportViewModel report, int position) {
        lastVisitedPosition = position;
        AppUtil.instance.openReportWeb(getActivity(), report);
    }

    /**
     * The star's current isFav value is passed on as the action, with the literal component type
     * "Dashboards".
     */
    @Override
    public void onFavStarClick(String viewId, String dbId,int position, int isFav) {
        presenter.onFavoriteClick("Dashboards",viewId, isFav, dbId);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showRefresh() {

    }

    @Override
    public void hideRefresh() {

        // Stops the pull-to-refresh spinner; the presenter calls this after a swipe refresh on
        // success and on error.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void noNetworkAvailable() {

    }

    @Override
    public void setPresenter(ExplorerReportFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reached through presenter.update; it reloads with the fragment's current sort.
     */
    @Override
    public void start() {
        presenter.getData(databaseId, sortType, isAscending);
    }

    /**
     * Must stay paired with the registration in onResume, because unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        getActivity().unregisterReceiver(databaseViewFetchBroadCastReceiver);
        getActivity().unregisterReceiver(toggleBroadCastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        getActivity().registerReceiver(databaseViewFetchBroadCastReceiver, intentFilter);
        getActivity().registerReceiver(toggleBroadCastReceiver,toggleIntentFilter);
        // The layout may have been toggled elsewhere while paused, so the preference is read again
        // before the adapter is attached.
        isGrid = AppUtil.getWorkspaceIsGridPreference(VIEW_TYPE);
        setRecyclerView(isGrid);
        // Payload lets the grid adapter refresh only the last opened card
        List<Object> payload = new ArrayList<>();
        payload.add(true);
        // Only grid mode gets the refresh, and only after a card has been opened.
        if (lastVisitedPosition != -1 && isGrid) {
            gridRecyclerAdapter.notifyItemChanged(lastVisitedPosition, payload);
        }
        super.onResume();
    }
}
