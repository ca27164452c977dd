/*
 * Shows one workspace's folders as an expandable list; on tablets a second list on the right shows
 * the views of the chosen folder. A presenter supplied through setPresenter loads folder data when
 * the view is created, on each resume and when a workspace update finishes, and hands the result
 * back to showFolderData, which rebuilds the folder adapter. LiveData streams from
 * FavoriteLiveOtherFragment start refreshes and push synced folder maps, which go into the
 * existing adapter without rebuilding it. lastAccessedFolder and lastPosition are shared by the
 * sync observer, showFolderData and the see-all callback so that a sync keeps the right pane on
 * the same folder. setPresenter must be called before onViewCreated, otherwise the app is
 * restarted.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.reports.R;
import com.zoho.reports.phone.SeeAllActivity;
import com.zoho.reports.phone.adapters.WorkspaceExplorerListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ExplorerFolderFragment extends Fragment implements ExplorerContract.View,
        WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack, BubbleFragmentDialog.BubbleCallBack {
    List<String> filterListModels = new ArrayList<>();
    private static final int FOLDERS = 0;
    private static final int VIEWS = 1;
    private static final int TYPES = 2;
    private static final int FAVORITES = 3;
    private WSERecyclerViewAdapterFolderExpandable folderRvAdapter;
    private com.zoho.reports.phone.adapters.FilterOptionRecyclerAdapter filterOptionRvAdapter;
    WorkspaceExplorerListRecyclerAdapter childRvAdapter;
    BubbleFragmentDialog dialog;
    /**
     * Folder to its views, set by showFolderData and read by the bubble observer. Positions in
     * this class come from keySet() and values() of the same unmodified HashMap, which iterate in
     * matching order, so index i names the same folder in both.
     */
    HashMap<ReportViewModel, List<ReportViewModel>> folderExpandableList;
    View refreshView;
    Animation refreshAnimation;
    private Context context;
    private ExplorerContract.Presenter explorerFragmentPresenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayoutLeft;
    private RecyclerView folderRecyclerView;
    private RecyclerView childRecyclerView;
    private RelativeLayout emptyStateContainer;
    private RelativeLayout emptyStateContainerRight;
    /**
     * Stays empty until the "dbId" argument is read in onCreateView.
     */
    private String databaseId = "";
    private boolean isExpanded = true;
    /**
     * -1 until the first fresh creation records the widest tab label width; it is saved and
     * restored with the instance state.
     */
    private int expandedSize = -1;
    private TextView favTextView;
    private int filterType = 0;
    private boolean isAscending = true;
    private int currentFilterType = 0;
    private boolean isBubbleDialogShown = false;
    private int textSize;
    /**
     * Folder whose views the right pane shows, paired with lastPosition, its index among the map
     * keys.
     */
    private ReportViewModel lastAccessedFolder = null;
    private int lastPosition = 0;
    /**
     * Holds the folder adapter's selectedFolderId list (the same reference, not a copy) while
     * SeeAllActivity is open; showFolderData adds it back into the new adapter and clears it.
     */
    private List<String> selectedFolders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is set before inflating so the inflated layout picks up its attributes.
        getActivity().setTheme(AppUtil.instance.getTheme());
        View view =inflater.inflate(R.layout.fragment_wse, container, false);
        // Tablets use a two-pane layout with left and right lists and empty states; phones use a
        // single list and only the main empty state, so the right-pane fields stay null there.
        if (AppUtil.instance.isTablet()) {
            refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_refresh_rotate);
            // The rotation repeats forever once started; it is only loaded here.
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            folderRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_explorer_left);
            childRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_explorer_right);
            RecyclerView.LayoutManager layoutMgr = new GridLayoutManager(getActivity(), 1);
            childRecyclerView.setLayoutManager(layoutMgr);
            // The right pane starts with an empty list until folder data arrives.
            childRvAdapter = new WorkspaceExplorerListRecyclerAdapter(new ArrayList<>(), 0, recyclerViewListCallBack);
            childRecyclerView.setAdapter(childRvAdapter);
            swipeRefreshLayoutLeft = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_left);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
            // Both pull gestures are off on tablets; refresh still reaches the presenter through
            // the onTabletRefreshStart observer below, which calls the same method as the swipe
            // listener.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayoutLeft.setEnabled(false);
            swipeRefreshLayoutLeft.setOnRefreshListener(swipeRefreshListener);
            emptyStateContainer = (RelativeLayout) view.findViewById(R.id.emptyStateLl);
            emptyStateContainerRight = (RelativeLayout) view.findViewById(R.id.empty_state_container_right);
        } else {
            emptyStateContainer = (RelativeLayout) view.findViewById(R.id.emptyStateLl);
            folderRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_explorer);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        }
        ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.progress_bar);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        // These tab labels live in the host activity, so it must have them; getMeasuredWidth
        // returns 0 for views not yet measured.
        TextView folderTextView = (TextView) getActivity().findViewById(R.id.folderTv);
        TextView typesTextView = (TextView) getActivity().findViewById(R.id.typesTv);
        TextView relatedTextView = (TextView) getActivity().findViewById(R.id.RelatedTv);
        TextView favoritesTextView = (TextView) getActivity().findViewById(R.id.FavoritesTv);
        // Example: widths 80, 120, 95 and 100 give 120, and the next line stores 120 + (145 / 2) =
        // 120 + 72 = 192 with integer division.
        int widthTv = Collections.max(Arrays.asList(folderTextView.getMeasuredWidth(),
                typesTextView.getMeasuredWidth(),
                relatedTextView.getMeasuredWidth(),
                favoritesTextView.getMeasuredWidth()));
        // A static shared value; after recreation onViewStateRestored overwrites it with the saved
        // one.
        AppConstants.width = widthTv + ((widthTv + 25) / 2);
        // On recreation expandedSize is not set here; onViewStateRestored reads it from the
        // bundle.
        if (savedInstanceState == null) {
            expandedSize = widthTv;
        } else
            isBubbleDialogShown = savedInstanceState.getBoolean("isBubbleDialogShown");
        if (getArguments() != null) {
            databaseId = getArguments().getString("dbId");
            // In cloud mode the workspace id and its name from CursorUtil are also set as the
            // AskZia SDK's selected workspace.
            if(AppUtil.instance.appMode()==AppConstants.MODE_CLOUD) {
                AskZiaWorkSpace workSpace = new AskZiaWorkSpace();
                workSpace.setWsID(databaseId);
                workSpace.setWsName(CursorUtil.instance.getViewDbName(databaseId));
                AskZiaSDK.setSelectedWorkSpace(workSpace);
            }
        }
        FavoriteLiveOtherFragment.onDatabaseViewUpdatedStarted(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isUpdateStarted) {
            }
        });
        // Null or false is ignored; true reloads folders through the presenter, and on phones the
        // empty state is hidden first until showFolderData decides again.
        FavoriteLiveOtherFragment.onDatabaseViewUpdated(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isUpdated) {
                if(isUpdated!=null && isUpdated) {
                    if(!AppUtil.instance.isTablet())
                    emptyStateContainer.setVisibility(View.INVISIBLE);
                    explorerFragmentPresenter.getFolderData(databaseId);
                }
            }
        });

        // Only tablets react, and only to 0, which fills the right pane with the first folder's
        // views. The check counts folders, not views, so the right empty state shows only when
        // there are no folders.
        FavoriteLiveOtherFragment.onBubbleChange(-1).observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if(AppUtil.instance.isTablet() && integer!=null) {
                    if(integer==0) {
                        if(folderExpandableList.values().size()>0) {
                            emptyStateContainerRight.setVisibility(View.INVISIBLE);
                            childRvAdapter = new WorkspaceExplorerListRecyclerAdapter(new ArrayList<>(folderExpandableList.values()).get(0), 0, recyclerViewListCallBack);
                            childRecyclerView.setAdapter(childRvAdapter);
                        } else {
                            emptyStateContainerRight.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Null or false is ignored; true starts the same refresh as a swipe, ending in
        // showFolderData.
        FavoriteLiveOtherFragment.onTabletRefreshStart(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refreshStart) {
                if(refreshStart!=null && refreshStart) {
                    explorerFragmentPresenter.onSwipeRefresh(databaseId);
                }
            }
        });

        // A synced map updates the existing folder adapter in place, keeping the last accessed
        // folder selected. Nothing happens until onViewCreated has created the adapter or when the
        // map is null.
        FavoriteLiveOtherFragment.ExplorerSyncFolder(null).observe(getViewLifecycleOwner(), new Observer<HashMap<ReportViewModel, List<ReportViewModel>>>() {
            @Override
            public void onChanged(@Nullable HashMap<ReportViewModel, List<ReportViewModel>> reportViewModelListHashMap) {
                try {
                    if (reportViewModelListHashMap != null) {
                        if(folderRvAdapter!=null) {
                            List<ReportViewModel> reportViewModels = new ArrayList<>(reportViewModelListHashMap.keySet());
                            if (lastAccessedFolder != null) {
                                // The folder is matched by equals here and its index by id below.
                                // If the last accessed folder is no longer in the map, the folder
                                // adapter is updated at position 0.
                                if (reportViewModels.contains(lastAccessedFolder)) {
                                    // The loop keeps the last index whose id matches. Example:
                                    // keys [A, B, C] with lastAccessedFolder's id equal to B's id
                                    // give lastPosition 1.
                                    for (int i = 0; i < reportViewModels.size(); i++) {
                                        if (reportViewModels.get(i).getId().equals(lastAccessedFolder.getId()))
                                            lastPosition = i;
                                    }
                                    folderRvAdapter.updateFolder(new ArrayList<>(reportViewModelListHashMap.keySet()), reportViewModelListHashMap, lastPosition);
                                } else {
                                    lastPosition = 0;
                                    folderRvAdapter.updateFolder(new ArrayList<>(reportViewModelListHashMap.keySet()), reportViewModelListHashMap, lastPosition);
                                }
                            } else {
                                lastPosition = 0;
                                folderRvAdapter.updateFolder(new ArrayList<>(reportViewModelListHashMap.keySet()), reportViewModelListHashMap, lastPosition);
                            }

                            // The list scrolls to the top whatever lastPosition is.
                            folderRecyclerView.smoothScrollToPosition(0);
                            if(AppUtil.instance.isTablet() && childRvAdapter!=null) {
                                // values() is indexed by a position taken from keySet(); both come
                                // from the same map, so they line up.
                                if(new ArrayList<>(reportViewModelListHashMap.values()).get(lastPosition).size()>0) {
                                    emptyStateContainerRight.setVisibility(View.INVISIBLE);
                                } else {
                                    emptyStateContainerRight.setVisibility(View.VISIBLE);
                                }
                                // The right pane now shows the views of the folder at
                                // lastPosition, for example B's views when lastPosition is 1.
                                childRvAdapter.updateFolderForTab(new ArrayList<>(reportViewModelListHashMap.values()).get(lastPosition));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as an index out of range, is reported as non-fatal and
                    // the rest of this update is skipped.
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });


        // The tab last used for this workspace picks the starting filter: "Types" gives 1,
        // "Related" gives 2, any other text gives FOLDERS, and null or empty leaves
        // currentFilterType at 0.
        String lastUpdatedTab = CursorUtil.instance.getLastUpdatedTab(databaseId);
        if(!TextUtils.isEmpty(lastUpdatedTab)) {
            switch (lastUpdatedTab) {
                case "Folders":
                    currentFilterType = FOLDERS;
                    break;
                case "Types":
                    currentFilterType = 1;
                    break;
                case "Related":
                    currentFilterType = 2;
                    break;
                default:
                    currentFilterType = FOLDERS;
            }
        }
        // The fragment instance survives configuration changes, so fields such as the presenter
        // and folder map persist while the view is rebuilt.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The refresh item's action view is fetched again each time the menu is prepared;
        // menu_searchview must contain action_refresh or findItem returns null.
        refreshView = menu.findItem(R.id.action_refresh).getActionView();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already added to the menu before the search menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_searchview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the restart call in onViewCreated.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null presenter calls AppUtil.restartApp and the method goes on; getData then skips the
        // load because it checks for null.
        if (explorerFragmentPresenter == null) {
            AppUtil.restartApp(context);
        }
        RecyclerView.LayoutManager layoutMgr = new GridLayoutManager(getActivity(), 1);
        folderRecyclerView.setLayoutManager(layoutMgr);
        // An empty adapter is set so the list has one before data arrives; showFolderData replaces
        // it.
        folderRvAdapter = new WSERecyclerViewAdapterFolderExpandable(getActivity(), new HashMap<>(), 0, databaseItemClickListener, this);
        folderRecyclerView.setAdapter(folderRvAdapter);

        getData(FOLDERS);
    }

    /**
     * Only FOLDERS triggers a load; any other code does nothing.
     */
    public void getData(int pos) {
        if (pos == FOLDERS) {
            if (explorerFragmentPresenter != null) {
                explorerFragmentPresenter.getFolderData(databaseId);
            }
        }
    }

    @Override
    public void onResume() {
        // On first display this runs after the load in onViewCreated, so the presenter is asked
        // for folder data twice.
        if (explorerFragmentPresenter != null)
            explorerFragmentPresenter.getFolderData(databaseId);
        super.onResume();

    }

    @Override
    public void showFolderData(HashMap<ReportViewModel, List<ReportViewModel>> folderExpandableList) {
        // An empty map shows the empty state; a null map falls to the else branch and hides it.
        if(folderExpandableList!=null && folderExpandableList.size()==0)
            emptyStateContainer.setVisibility(View.VISIBLE);
        else
            emptyStateContainer.setVisibility(View.INVISIBLE);
        this.folderExpandableList=folderExpandableList;
        // Tells tablet observers that the refresh cycle has ended.
        FavoriteLiveOtherFragment.onTabletRefreshEnd(true);
        // Stops the spinner started by a swipe; the left one on tablets is stopped on the next
        // lines.
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        if(AppUtil.instance.isTablet())
            swipeRefreshLayoutLeft.setRefreshing(false);
        // On tablets with folders, the right pane shows the first folder's views and its empty
        // state follows that list's size; the adapter set here is replaced below.
        if (AppUtil.instance.isTablet() && folderExpandableList.size() > 0) {
            if(new ArrayList<>(folderExpandableList.values()).get(0).size()>0) {
                emptyStateContainerRight.setVisibility(View.INVISIBLE);
            } else {
                emptyStateContainerRight.setVisibility(View.VISIBLE);
            }
            folderRvAdapter = new WSERecyclerViewAdapterFolderExpandable(getActivity(), folderExpandableList, 0, databaseItemClickListener, this);
            folderRecyclerView.setAdapter(folderRvAdapter);
            childRvAdapter.updateFolderForTab(new ArrayList<>(folderExpandableList.values()).get(0));
        }
        // Every call builds a fresh adapter at position 0, so the selection kept in lastPosition
        // is reset below.
        folderRvAdapter = new WSERecyclerViewAdapterFolderExpandable(getActivity(), folderExpandableList, 0, databaseItemClickListener, this);
        // Selection saved before opening SeeAllActivity is put back once, then dropped so later
        // loads start unselected.
        if(selectedFolders!=null) {
            folderRvAdapter.selectedFolderId.addAll(selectedFolders);
            selectedFolders = null;
        }
        folderRecyclerView.setAdapter(folderRvAdapter);
        // After a full load the first key becomes the last accessed folder, so a following sync
        // keeps the right pane on it.
        if(folderExpandableList!=null && folderExpandableList.size() > 0) {
            lastAccessedFolder = new ArrayList<>(this.folderExpandableList.keySet()).get(0);
            lastPosition = 0;
        }

    }

    @Override
    public void showRefresh() {

    }

    @Override
    public void hideRefresh() {
        // Only the main layout is stopped here; the left one on tablets is stopped in
        // showFolderData.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showChildViewData(List<ReportViewModel> list) {

    }


    @Override
    public void showEmptyState() {

    }

    @Override
    public void noNetworkAvailable() {

    }

    /**
     * Callbacks for the right-pane list: a card click opens the report in the web view, and a star
     * click sends the new favorite state to the presenter; the position argument is not used.
     */
    WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack recyclerViewListCallBack = new WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack() {
        @Override
        public void onViewCardClick(ReportViewModel reportViewModel,int parentPosition) {
            AppUtil.instance.openReportWeb(getActivity(), reportViewModel);
        }

        @Override
        public void onFavStarClick(String viewId, String dbId, int position,int isFav) {
            explorerFragmentPresenter.onFavoriteClick(viewId,dbId,isFav);
        }
    };



    /**
     * Callbacks from the folder list adapter.
     */
    WSERecyclerViewAdapterFolderExpandable.DatabaseItemClickListener databaseItemClickListener = new WSERecyclerViewAdapterFolderExpandable.DatabaseItemClickListener() {
        @Override
        public void onParentViewClick(String id, String title) {
            // Opening a folder's full list records an analytics event and keeps the current
            // selection, which showFolderData restores after the reload that follows onResume.
            AppticsEvents.INSTANCE.addEvent(ZAEvents.folders.seeall);
            Intent mIntent = new Intent(getActivity(), SeeAllActivity.class);
            mIntent.putExtra("id", id);
            mIntent.putExtra("title", title);
            mIntent.putExtra("viewType", FOLDERS);
            selectedFolders = folderRvAdapter.selectedFolderId;
            startActivity(mIntent);
        }

        @Override
        public void onSeeAllClick(String id, String title, List<ReportViewModel> list, int parentPosition, ReportViewModel reportViewModel) {
            // The tapped folder is recorded so a later sync keeps it selected.
            lastPosition = parentPosition;
            lastAccessedFolder = reportViewModel;
            if (AppUtil.instance.isTablet()) {
                // Both branches install the tapped folder's views; only the empty state differs,
                // which shows for a null or empty list.
                if (list != null && list.size() > 0) {
                    emptyStateContainerRight.setVisibility(View.INVISIBLE);
                    childRvAdapter = new WorkspaceExplorerListRecyclerAdapter(list, 0, recyclerViewListCallBack);
                    childRecyclerView.setAdapter(childRvAdapter);
                } else {
                    childRvAdapter = new WorkspaceExplorerListRecyclerAdapter(list, 0, recyclerViewListCallBack);
                    childRecyclerView.setAdapter(childRvAdapter);
                    emptyStateContainerRight.setVisibility(View.VISIBLE);
                }
            } else {
                // Phones have no right pane, so the folder's views open in SeeAllActivity instead.
                Intent mIntent = new Intent(getActivity(), SeeAllActivity.class);
                mIntent.putExtra("id", id);
                mIntent.putExtra("viewType", FOLDERS);
                mIntent.putExtra("title", title);
                startActivity(mIntent);
            }
        }

        @Override
        public void scrollToPosition(int position) {
            // The adapter asks the list to jump to a row, for example after expanding a folder.
            folderRecyclerView.getLayoutManager().scrollToPosition(position);
        }

    };

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * adapterPosition is not used; the presenter gets only the view, workspace and new favorite
     * value.
     */
    @Override
    public void onFavoriteClick(final int value, final int adapterPosition, final String viewId, final String dbId) {
        explorerFragmentPresenter.onFavoriteClick(viewId, dbId, value);
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, final int position) {
        AppUtil.instance.openReportWeb(getActivity(), reportViewModel);
    }




    /**
     * Shared by both swipe layouts; the presenter's reply arrives in showFolderData, which stops
     * the spinners.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            explorerFragmentPresenter.onSwipeRefresh(databaseId);
        }
    };

    @Override
    public void setPresenter(ExplorerContract.Presenter presenter) {
        explorerFragmentPresenter = presenter;
    }


    /**
     * Called from the bubble dialog: it marks the dialog as closed, records the chosen filter,
     * switches the tab through WorkspaceExplorerFragment and logs one analytics event for 0, 1 or
     * 2, with none for any other code.
     */
    @Override
    public void subOptionClick(int filterType, String title) {
        isBubbleDialogShown = false;
        currentFilterType = filterType;
        WorkspaceExplorerFragment.changeTab(filterType,title);
        switch (filterType) {
            case FOLDERS:
                AppticsEvents.INSTANCE.addEvent(ZAEvents.explorer.Folders);
                break;
            case 1:
                AppticsEvents.INSTANCE.addEvent(ZAEvents.explorer.Types);
                break;
            case 2:
                AppticsEvents.INSTANCE.addEvent(ZAEvents.explorer.Related);
                break;
        }
    }

    /**
     * AppConstants.width is saved too, because as a static value it is not kept across process
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("expandedSize", expandedSize);
        outState.putBoolean("isBubbleDialogShown", isBubbleDialogShown);
        outState.putInt("AppConstantswidth", AppConstants.width);
    }

    /**
     * This runs after onCreateView, so the restored width replaces the one just computed from the
     * tab labels.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            expandedSize = savedInstanceState.getInt("expandedSize");
            isBubbleDialogShown = savedInstanceState.getBoolean("isBubbleDialogShown");
            AppConstants.width = savedInstanceState.getInt("AppConstantswidth");
        }
    }


}
