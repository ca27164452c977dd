/*
 * Shows one workspace's views grouped by type, with a count for each type, and loads the views of
 * a type on demand. The presenter clears the type list through clear() and then calls showCount
 * once per subtype. Each call appends a row, and the QUERY_TABLE row triggers a fresh expandable
 * adapter over the rows gathered so far. Expanding a type goes through getViewsBySubType back into
 * showChildView, which fills a separate right pane on tablets or nests the views inside the
 * expanded row on phones. LiveData signals from FavoriteLiveOtherFragment trigger reloads, and
 * favorite changes are forwarded to the presenter.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.SeeAllActivity;
import com.zoho.reports.phone.adapters.WorkspaceExplorerListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the contract view for the presenter and as the callback target for the nested child rows
 * that the expandable adapter creates.
 */
public class ExplorerTypeFragment extends Fragment implements ExplorerTypeContract.View, WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack {


    /**
     * Backs the first adapter built in onCreateView, and is emptied whenever the database view
     * update signal fires.
     */
    List<ReportViewModel> reportViewModels = new ArrayList<>();
    /**
     * Collects one row per showCount call, and clear() swaps in a new list, so an adapter built
     * earlier keeps pointing at the old one until QUERY_TABLE builds a new adapter.
     */
    List<ReportViewModel> reportsTypeList = new ArrayList<ReportViewModel>();
    private String databaseId = "";
    private WSERecyclerViewAdapterTypesExpandable explorerFragmentRecyclerAdapter;
    private Context context;
    /**
     * Holds the widest measured width of the four activity tab labels, and is kept across state
     * saves under the "expandedSize" key.
     */
    private int expandedSize;
    private ExplorerTypeContract.Presenter presenter;
    private RecyclerView datatypeRecyclerView, childRecyclerView;
    LayoutInflater layoutInflater;
    /**
     * Passed as the view type both to the first adapter and to the swipe refresh request.
     */
    private static final int FOLDERS = 0;
    private static final int VIEWS = 1;
    private static final int TYPES = 2;
    private static final int FAVORITES = 3;
    private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutLeft;
    private RelativeLayout relativeLayout,  emptyContainerRight;
    private boolean isExpanded = true;
    /**
     * Position of the type whose see-all was last tapped, where -1 means none; on phones
     * showChildView scrolls back to it.
     */
    int scrollPosition=-1;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tablet layout has two panes, left for types and right for views, while the phone
        // layout has a single list, so the later calls that use the right pane only run on
        // tablets.
        View rootview = inflater.inflate(R.layout.fragment_wse, container, false);

        if(AppUtil.instance.isTablet()){
            datatypeRecyclerView = rootview.findViewById(R.id.recycler_view_explorer_left);
            childRecyclerView = rootview.findViewById(R.id.recycler_view_explorer_right);
            swipeRefreshLayoutLeft = rootview.findViewById(R.id.swipe_refresh_left);
            swipeRefreshLayout = rootview.findViewById(R.id.swipe_refresh);
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayoutLeft.setEnabled(false);
            emptyContainerRight=rootview.findViewById(R.id.empty_state_container_right);

        }else {
            datatypeRecyclerView = rootview.findViewById(R.id.recycler_view_explorer);
            swipeRefreshLayout = rootview.findViewById(R.id.swipe_refresh);
        }


        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
         datatypeRecyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list so the recycler has an adapter before any counts arrive, and
        // showCount later replaces it.
        explorerFragmentRecyclerAdapter = new WSERecyclerViewAdapterTypesExpandable(getActivity(), reportViewModels,
                FOLDERS, databaseItemClickListener, this);
        datatypeRecyclerView.setAdapter(explorerFragmentRecyclerAdapter);

        // A true value starts a full reload of the type counts, while null or false is ignored.
        FavoriteLiveOtherFragment.onDatabaseViewUpdated(false).observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean != null && aBoolean) {
                reportViewModels.clear();
                getData(0);
            }
        });

        swipeRefreshLayout.setEnabled(false);
        layoutInflater = inflater;
        // These views are looked up in the host activity, not in this fragment, so that layout
        // must contain all four or the width calculation throws.
        TextView folderTextView = getActivity().findViewById(R.id.folderTv);
        TextView typesTextView = getActivity().findViewById(R.id.typesTv);
        TextView relatedTextView = getActivity().findViewById(R.id.RelatedTv);
        TextView favoritesTextView = getActivity().findViewById(R.id.FavoritesTv);
        // Example: label widths of 120, 90, 150 and 110 give 150, and the value is whatever the
        // last measure pass produced.
        Integer max = Collections.max(Arrays.asList(folderTextView.getMeasuredWidth(), typesTextView.getMeasuredWidth(), relatedTextView.getMeasuredWidth(), favoritesTextView.getMeasuredWidth()));
        // On recreation the saved width is restored in onViewStateRestored, which runs after this
        // method, so the value is only computed on a fresh start.
        if (savedInstanceState == null) {
            expandedSize = max;

        }

         // On tablets a bubble value of 1 reloads the dashboard list into the right pane, and
         // other values do nothing.
         FavoriteLiveOtherFragment.onBubbleChange(-1).observe(getViewLifecycleOwner(), integer -> {
            if (AppUtil.instance.isTablet()) {
                if (integer != null && integer == 1) {
                    presenter.getViewsBySubType(databaseId, AppConstants.DASHBOARD);
                }
            }
        });

         FavoriteLiveOtherFragment.onTabletRefreshStart(false).observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean!=null) {
                if(aBoolean) {
                }
            }
        });

       // Pushes a synced type list into whichever adapter is current, and an update failure is
       // reported as non-fatal instead of crashing the screen.
       FavoriteLiveOtherFragment.<List<ReportViewModel>>ExplorerSyncTypes(null).observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                try {
                    explorerFragmentRecyclerAdapter.update(list);
                }catch (Exception e){
                    JAnalyticsUtil.setNotFatalException(e);
            }
            }
        });



        if (getArguments() != null) {
            // Has no fallback, so if the bundle lacks "dbId" the id becomes null rather than
            // staying empty.
            databaseId = getArguments().getString("dbId");
        }

        // The retained instance keeps the presenter, the database id and the lists across
        // configuration changes.
        setRetainInstance(true);
        return rootview;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter only arrives through setPresenter, and without one the app restarts and no
        // data is requested.
        if (presenter == null) {
            AppUtil.restartApp(context);
            return;
        }
        reportViewModels.clear();
        getData(0);
    }


    /**
     * Always asks for view type 0, whatever flag is passed.
     */
    public void getData(int flag) {
        presenter.getTypeData(databaseId, 0);
    }


    public void clear() {
        reportsTypeList = new ArrayList<ReportViewModel>();
    }


    /**
     * Turns one subtype count into a list row. For example, CHART_VIEW with count 5 adds a row
     * with subtype CHART_VIEW, name CHART_VIEW_STR, count 5, and id set to the subtype number as
     * text.
     */
    public void showCount(int viewSubType, int count) {

            ReportViewModel reportViewModel = new ReportViewModel();

            // A subtype that matches no case still appends a row with no fields set.
            switch (viewSubType) {

                case AppConstants.TABLE_VIEW:
                    reportViewModel.setSubType(AppConstants.TABLE_VIEW);
                    reportViewModel.setName(AppConstants.TABLE_VIEW_STR);
                    reportViewModel.setCount(count);
                    reportViewModel.setId(String.valueOf(viewSubType));
                    break;
                case AppConstants.TABULAR_VIEW:
                    reportViewModel.setSubType(AppConstants.TABULAR_VIEW);
                    reportViewModel.setName(AppConstants.TABULAR_VIEW_STR);
                    reportViewModel.setCount(count);
                    reportViewModel.setId(String.valueOf(viewSubType));
                    break;
                case AppConstants.CHART_VIEW:
                    reportViewModel.setSubType(AppConstants.CHART_VIEW);
                    reportViewModel.setName(AppConstants.CHART_VIEW_STR);
                    reportViewModel.setCount(count);
                    reportViewModel.setId(String.valueOf(viewSubType));
                    break;
                case AppConstants.PIVOT_VIEW:
                    reportViewModel.setSubType(AppConstants.PIVOT_VIEW);
                    reportViewModel.setName(AppConstants.PIVOT_VIEW_STR);
                    reportViewModel.setCount(count);
                    reportViewModel.setId(String.valueOf(viewSubType));
                    break;
                case AppConstants.SUMMARY_VIEW:
                    reportViewModel.setSubType(AppConstants.SUMMARY_VIEW);
                    reportViewModel.setName(AppConstants.SUMMARY_VIEW_STR);
                    reportViewModel.setCount(count);
                    reportViewModel.setId(String.valueOf(viewSubType));
                    break;
                case AppConstants.QUERY_TABLE:
                    reportViewModel.setSubType(AppConstants.QUERY_TABLE);
                    reportViewModel.setName(AppConstants.QUERY_TABLE_STR);
                    reportViewModel.setCount(count);
                    reportViewModel.setId(String.valueOf(viewSubType));
                    break;
                case AppConstants.DASHBOARD:
                    reportViewModel.setSubType(AppConstants.DASHBOARD);
                    reportViewModel.setName(AppConstants.DASHBOARD_STR);
                    reportViewModel.setCount(count);
                    reportViewModel.setId(String.valueOf(viewSubType));
            }
            reportsTypeList.add(reportViewModel);

            // The adapter is only rebuilt when the QUERY_TABLE count arrives, so that count has to
            // come after the counts meant to show in the same pass.
            if (viewSubType == AppConstants.QUERY_TABLE) {
                explorerFragmentRecyclerAdapter = new WSERecyclerViewAdapterTypesExpandable(getActivity(), reportsTypeList, 0,
                        databaseItemClickListener, this);
                datatypeRecyclerView.setAdapter(explorerFragmentRecyclerAdapter);
                if(AppUtil.instance.isTablet()) {
                    // On tablets the right pane starts out showing dashboards.
                    presenter.getViewsBySubType(databaseId, AppConstants.DASHBOARD);
                }
            }


        // Sent after every count, not just after the last one.
        FavoriteLiveOtherFragment.onTabletRefreshEnd(true);
    }

    @Override
    public void onResume() {
        // onViewCreated has already requested the counts, and this repeats the request each time
        // the fragment resumes; getTypeData calls clear() first.
        presenter.getTypeData(databaseId, 0);
        super.onResume();
    }

    @Override
    public void onFavoriteClick(int value, int adapterPosition, String viewId, String dbId) {
        presenter.onFavoriteClick(viewId, dbId, value);
    }

    @Override
    public void onViewCardClick(ReportViewModel report, int position) {
        AppUtil.instance.openReportWeb(getActivity(), report);
    }

    @Override
    public void setPresenter(ExplorerTypeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("expandedSize", expandedSize);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the width saved in onSaveInstanceState, and a null bundle keeps the value
        // computed in onCreateView.
        if (savedInstanceState != null) {
            expandedSize = savedInstanceState.getInt("expandedSize");
        }
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showRefresh() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * The presenter calls this after a remote refresh, whether it succeeded or failed.
     */
    @Override
   public void hideRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showChildView(List<ReportViewModel> list) {


         // On tablets views go into the right pane with their own adapter, and on phones they go
         // inside the expanded type row.
         if(AppUtil.instance.isTablet()){
            if(list!=null && list.size()>0) {
            emptyContainerRight.setVisibility(View.INVISIBLE);

           GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
           childRecyclerView.setLayoutManager(layoutManager);
           WorkspaceExplorerListRecyclerAdapter explorerFragmentRecyclerAdapter = new WorkspaceExplorerListRecyclerAdapter(list, -1, recyclerViewListCallBack);
           childRecyclerView.setAdapter(explorerFragmentRecyclerAdapter);
        }
            else {
                emptyContainerRight.setVisibility(View.INVISIBLE);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                childRecyclerView.setLayoutManager(layoutManager);
                WorkspaceExplorerListRecyclerAdapter explorerFragmentRecyclerAdapter = new WorkspaceExplorerListRecyclerAdapter(list, -1, recyclerViewListCallBack);
                childRecyclerView.setAdapter(explorerFragmentRecyclerAdapter);
                emptyContainerRight.setVisibility(View.VISIBLE);
            }

        }
        else {
               if (list != null && list.size()>0) {
                   // Attaches the views under the row that is currently expanded, then restores
                   // the position recorded by onSeeAllClick so the list does not jump.
                   explorerFragmentRecyclerAdapter.setChildRecyclerView(list);
                   if(scrollPosition!=-1)
                   datatypeRecyclerView.getLayoutManager().scrollToPosition(scrollPosition);
               } else {
                   // On phones an empty result only shows a toast and leaves the expanded row
                   // unchanged.
                   AppUtil.instance.showToast(R.string.dbexplorer_viewlist_noviews);
               }

           }


    }

    /**
     * Tags the inflated row with the label under tv_name and with the id as its default tag.
     */
    private View getListItemView(String id, String label) {
        View singleItem = layoutInflater.inflate(R.layout.layout_types_list_item, null, false);
        singleItem.setTag(R.id.tv_name, label);
        singleItem.setTag(id);
        TextView nameView = singleItem.findViewById(R.id.listitem_nameview);
        nameView.setText(label);
        return singleItem;
    }


    @Override
    public void noNetworkAvailable() {

    }


  /**
   * Handles the two actions on a type row: opening the full list screen, or expanding the row in
   * place.
   */
  WSERecyclerViewAdapterTypesExpandable.DatabaseItemClickListener databaseItemClickListener = new WSERecyclerViewAdapterTypesExpandable.DatabaseItemClickListener() {
        @Override
        public void onParentViewClick(String subViewType,String title) {

            // Logs an analytics event, then opens SeeAllActivity in TYPES mode with the database
            // id, subtype and title as extras.
            AppticsEvents.INSTANCE.addEvent(ZAEvents.types.seeall);
            Intent intent = new Intent(getActivity(), SeeAllActivity.class);
            intent.putExtra("id", databaseId);
            intent.putExtra("subViewType", subViewType);
            intent.putExtra("viewType", SeeAllActivity.TYPES);
            intent.putExtra("title", title);
            startActivity(intent);

        }

        @Override
        public void onSeeAllClick(String subViewType, int position) {
            // Records the tapped position before the asynchronous request so that showChildView
            // can scroll back to it.
            scrollPosition=position;
            // The subtype arrives as text and must be a whole number, otherwise parseInt throws
            // NumberFormatException.
            presenter.getViewsBySubType(databaseId, Integer.parseInt(subViewType));
        }
    };


  /**
   * Receives taps from the right-pane list that is only built on tablets.
   */
  WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack recyclerViewListCallBack = new WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack() {
        @Override
        public void onViewCardClick(ReportViewModel item, int position) {
            AppUtil.instance.openReportWeb(getActivity(), item);

        }

        @Override
        public void onFavStarClick(String viewId, String dbId, int position, int isFav) {
            presenter.onFavoriteClick(viewId, dbId, isFav);
        }
    };

    /**
     * Reloads the workspace from the server, then recounts types using FOLDERS as the view type.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {


        @Override
        public void onRefresh() {

                presenter.onSwipeRefresh(databaseId, FOLDERS);
            }

    };

}
