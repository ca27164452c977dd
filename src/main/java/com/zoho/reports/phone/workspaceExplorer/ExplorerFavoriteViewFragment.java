/*
 * Shows a one-column list of the favourite reports of one database, filled in by the presenter.
 * onCreateView reads the "dbId" argument and asks the presenter to load. It also reloads every
 * time the favourite LiveData emits. The presenter answers through showFavoriteView, which
 * rebuilds the list. Tapping a card opens the report, and tapping the favourite control is passed
 * back to the presenter. setPresenter must run before onCreateView, because onCreateView calls
 * start on the presenter straight away.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppUtil;

import java.util.List;

public class ExplorerFavoriteViewFragment extends Fragment implements ExplorerFavoriteViewFragmentContract.View,
        WSEFavoriteFragmentRecyclerAdapter.DatabaseItemClickListener {
    ExplorerFavoriteViewFragmentContract.Presenter presenter;
    private WSEFavoriteFragmentRecyclerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView imageView;
    /**
     * Starts as an empty string so that, without arguments, start still gets this value rather
     * than an unset field.
     */
    private String databaseId = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab1, container, false);
        imageView = view.findViewById(R.id.empty_state);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off here; the widget is still kept so hideRefresh can stop its
        // spinner.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = view.findViewById(R.id.recycler_view_explorer);

        // With no arguments, databaseId keeps its empty default.
        if (getArguments() != null) {
            databaseId = getArguments().getString("dbId");
        }

        // Reload the favourites whenever the favourite state changes elsewhere
        FavoriteLiveOtherFragment.updateFav(false).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The observer is tied to the view lifecycle, so these reloads stop once the view
                // is destroyed.
                presenter.start(databaseId);
            }
        });

        // Loads at once instead of waiting for the LiveData to emit.
        presenter.start(databaseId);
        setRetainInstance(true);

        return view;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void hideRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showRefresh() {

    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void noNetworkAvailable() {

    }

    @Override
    public void showRefreshCallBack() {
        // Reached when the presenter's onRefresh calls back; it reloads with this fragment's own
        // database id.
        presenter.start(databaseId);
    }

    @Override
    public void showFavoriteView(List<ReportViewModel> result) {

        // An empty list shows the empty-state image; INVISIBLE still keeps the image's layout
        // space.
        if (result.size() > 0)
            imageView.setVisibility(View.INVISIBLE);
        else
            imageView.setVisibility(View.VISIBLE);

        // Each call builds a new layout manager and adapter from result, replacing the previous
        // list outright.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WSEFavoriteFragmentRecyclerAdapter(getActivity(), result, 1, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onFavoriteClick(int favoriteStatus, int pos, String viewId, String viewDbId) {
        // pos is not forwarded.
        presenter.onFavoriteClick(viewId, viewDbId, favoriteStatus);
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        // Opens the tapped report through the shared AppUtil instance.
        AppUtil.instance.openReportWeb(getContext(), reportViewModel);
    }

    @Override
    public void setPresenter(ExplorerFavoriteViewFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
