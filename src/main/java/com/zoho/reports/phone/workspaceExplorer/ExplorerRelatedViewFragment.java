/*
 * Fragment that shows a database's related views as an expandable list of groups, each holding a
 * list of ReportViewModel entries. It loads in onViewCreated by asking the presenter for type data
 * for the database id taken from the arguments. The presenter answers through showCount, which
 * rebuilds the list adapter. Group data can also arrive from shared LiveData streams in
 * FavoriteLiveOtherFragment: an update signal reloads through the presenter, and a synced map
 * replaces the data directly. Expanding a group hands its children to a separate RecyclerView
 * adapter. Card, star and see-all clicks go to the report opener, the presenter or SeeAllActivity.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.reports.R;
import com.zoho.reports.phone.SeeAllActivity;
import com.zoho.reports.phone.adapters.WorkspaceExplorerListRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.CustomExpandableListAdapter;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExplorerRelatedViewFragment extends Fragment implements ExplorerRelatedViewFragmentContract.View,  WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack, CustomExpandableListAdapter.OnExpandClick{
    private ExplorerRelatedViewFragmentContract.Presenter presenter;
    private RecyclerView recyclerView;
    /**
     * Empty until onCreateView reads the "dbId" argument. When there are no arguments, the empty
     * id is what the presenter receives.
     */
    private String databaseId = "";
    private WSERecyclerViewAdapterForRelated explorerFragmentRecyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private ImageView imageView;
    private int expandedSize;
    private RelativeLayout emptyStateContainer;
    private TextView favTextView;
    private boolean mIsScrollingUp;
    int mLastFirstVisibleItem;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Current group-to-children map, replaced by showCount or by a synced update. onExpand indexes
     * its values, so it must match the groups the list adapter was built from.
     */
    HashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail;
    List<ReportViewModel> expandableListTitle;
    List<ReportViewModel> reportViewModels;
    WorkspaceExplorerListRecyclerAdapter workspaceExplorerListRecyclerAdapter;
    private boolean isExpanded = true;
    /**
     * Callback for the list adapter built in onExpand. In onFavStarClick position is not used.
     */
    WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack recyclerViewListCallBack = new WorkspaceExplorerListRecyclerAdapter.RecyclerViewListCallBack() {
        @Override
        public void onViewCardClick(ReportViewModel model, int pos) {
            AppUtil.instance.openReportWeb(getActivity(), model);

        }

        @Override
        public void onFavStarClick(String viewId, String dbId, int position, int isFav) {
            presenter.onFavoriteClick(viewId, dbId, isFav);

        }
    };
    WSERecyclerViewAdapterForRelated.DatabaseItemClickListener databaseItemClickListener = new WSERecyclerViewAdapterForRelated.DatabaseItemClickListener() {
        @Override
        public void onParentViewClick(String databaseId) {
            // The related views for the tapped database come back through showChildView.
            presenter.getRelatedViews(databaseId);
        }

        @Override
        public void onSeeAllClick(String viewIds, String title) {
            // The see-all screen is opened in RELATED mode, with the view ids and the group title
            // as extras.
            Intent intent = new Intent(getActivity(), SeeAllActivity.class);
            intent.putExtra("viewType", SeeAllActivity.RELATED);
            intent.putExtra("id", viewIds);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    };

    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reads the databaseId field at refresh time, so the refresh uses the id set in
            // onCreateView.
            presenter.onSwipeRefresh(databaseId);
        }
    };

    @Override
    public void onExpand(int pos) {
        // Copying values() and calling get(pos) picks the pos-th children list in the map's
        // iteration order. The keySet and values of one unchanged map iterate in matching order,
        // so with groups A, B, C built from keySet, pos 1 gives B's children. The copy is made
        // again on every expand.
        workspaceExplorerListRecyclerAdapter = new WorkspaceExplorerListRecyclerAdapter(new ArrayList<>(expandableListDetail.values()).get(pos), 0, recyclerViewListCallBack);
        recyclerView.setAdapter(workspaceExplorerListRecyclerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_relatedviews, container, false);
        emptyStateContainer = view.findViewById(R.id.emptyStateLl);
        final VTextView emptyTextView = view.findViewById(R.id.Vt_empty_state);
        emptyTextView.setText(R.string.dbexplorer_viewlist_noviews);
        imageView = view.findViewById(R.id.empty_state);
        expandableListView = view.findViewById(R.id.expandableListView);
        // An empty adapter is attached at once, so the list has an adapter before the first data
        // arrives.
        expandableListAdapter = new CustomExpandableListAdapter(getActivity(),new ArrayList<>(),new HashMap<>(), this);
        expandableListView.setAdapter(expandableListAdapter);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled on tablets, so swipeRefreshListener only fires on other
        // devices.
        if (AppUtil.instance.isTablet()) {
            swipeRefreshLayout.setEnabled(false);
        }
        // A true update signal reloads the groups for this database through the presenter. False
        // or null is ignored.
        FavoriteLiveOtherFragment.onDatabaseViewUpdated(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean) {
                        presenter.getTypeData(databaseId);
                    }
                }
            }
        });
        FavoriteLiveOtherFragment.onTabletRefreshStart(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refresh) {
                if (refresh != null) {
                    if (refresh) {

                    } else {

                    }
                }

            }
        });
        // Synced results rebuild the adapter with groups in the LinkedHashMap's insertion order.
        // The synced map also replaces expandableListDetail, so onExpand reads the same groups.
        FavoriteLiveOtherFragment.ExplorerSyncRelated(null).observe(getViewLifecycleOwner(), new Observer<LinkedHashMap<ReportViewModel, List<ReportViewModel>>>() {
            @Override
            public void onChanged(LinkedHashMap<ReportViewModel, List<ReportViewModel>> reportViewModelListLinkedHashMap) {

                if (reportViewModelListLinkedHashMap != null) {
                    // Any exception while rebuilding the list is reported as non-fatal instead of
                    // propagating out of the observer.
                    try {
                        if (reportViewModelListLinkedHashMap != null) {
                            if (reportViewModelListLinkedHashMap.size() > 0) {
                                // INVISIBLE hides the empty-state view while keeping its layout
                                // space.
                                emptyStateContainer.setVisibility(View.INVISIBLE);
                            } else {
                                emptyStateContainer.setVisibility(View.VISIBLE);
                            }
                            expandableListDetail = reportViewModelListLinkedHashMap;
                            expandableListAdapter = new CustomExpandableListAdapter(getActivity(), new ArrayList<>(reportViewModelListLinkedHashMap.keySet()), reportViewModelListLinkedHashMap, ExplorerRelatedViewFragment.this);
                            expandableListView.setAdapter(expandableListAdapter);

                        }
                    }catch (Exception e){
                        JAnalyticsUtil.setNotFatalException(e);
                    }
                }

            }
        });
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        if (getArguments() != null) {
            databaseId = getArguments().getString("dbId");
        }
        // Keeps this fragment instance, and with it the presenter and the loaded map, across
        // configuration changes such as rotation.
        this.setRetainInstance(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is set only through setPresenter. If it is missing when the view is ready,
        // the app is restarted instead of loading data.
        if (presenter == null) {
            AppUtil.restartApp(context);
            return;
        }
        presenter.getTypeData(databaseId);

    }

    @Override
    public void showCount(HashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail) {
        // Signals through FavoriteLiveOtherFragment that a tablet refresh has ended, on every
        // result including an empty one.
        FavoriteLiveOtherFragment.onTabletRefreshEnd(true);
        if (expandableListDetail.size() > 0) {
            emptyStateContainer.setVisibility(View.INVISIBLE);
        } else {
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
        // Both key lists are copies of the same keySet in the map's iteration order. That order is
        // the group order the adapter and onExpand rely on.
        this.reportViewModels = new ArrayList<>(expandableListDetail.keySet());
        this.expandableListDetail = expandableListDetail;
        this.expandableListTitle = new ArrayList<>(this.expandableListDetail.keySet());
        expandableListAdapter = new CustomExpandableListAdapter(getActivity(), this.expandableListTitle, this.expandableListDetail, this);
        expandableListView.setAdapter(expandableListAdapter);
    }


    @Override
    public void showChildView(List<ReportViewModel> reportViewModels) {
        // Forwards the related views produced by the presenter's getRelatedViews to the recycler
        // adapter.
        explorerFragmentRecyclerAdapter.childRecyclerViewData(reportViewModels);

    }

    @Override
    public void onFavoriteClick(int value, int adapterPosition, String viewId, String dbId) {
            // adapterPosition is not used.
            presenter.onFavoriteClick(viewId, dbId, value);
    }


    @Override
    public void onViewCardClick(ReportViewModel model, int position) {
        AppUtil.instance.openReportWeb(getActivity(), model);

    }

    @Override
    public void setPresenter(ExplorerRelatedViewFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showProgress() {

    }

    @Override
    public void noNetworkAvailable() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showRefresh() {

    }

    @Override
    public void hideRefresh() {
        // Called by the presenter after a swipe refresh succeeds or fails, so the spinner stops in
        // both cases.
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // expandedSize is saved under "expandedSize". onViewStateRestored reads it back only when
        // a saved bundle exists.
        outState.putInt("expandedSize", expandedSize);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            expandedSize = savedInstanceState.getInt("expandedSize");
        }
    }
}
