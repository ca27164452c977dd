/*
 * Shows one workspace as three tabs (explorer, dashboards, reports) in a pager under a toolbar
 * installed on the host activity. onCreate reads the workspace id, name and description from the
 * arguments, and starts a remote refresh when no local folder exists for that id. onCreateView
 * builds or reuses the three child fragments. It also creates the dashboard and report presenters
 * and keeps them in a fragment-scoped view model, where onFavoriteClick later finds them. A
 * broadcast receiver is registered only between onResume and onPause.
 */
package com.zoho.reports.phone.tablet;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.reports.R;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;
import com.zoho.reports.phone.reportsMainLanding.DatabaseViewFetchBroadCastReceiver;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.settings.WorkspaceExplorerActivityPersistence;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.workspaceExplorer.ExplorerDashboardFragment;
import com.zoho.reports.phone.workspaceExplorer.ExplorerDashboardPresenter;
import com.zoho.reports.phone.workspaceExplorer.ExplorerReportFragment;
import com.zoho.reports.phone.workspaceExplorer.ExplorerReportFragmentContract;
import com.zoho.reports.phone.workspaceExplorer.ExplorerReportPresenter;
import com.zoho.reports.phone.workspaceExplorer.WorkSpaceExplorerTabAdapter;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivityContract;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerFragment;
import com.zoho.vtouch.views.VTextView;

public class WorkspaceExplorerActivityfragment extends Fragment implements WorkspaceExplorerActivityContract.View,DatabaseViewFetchBroadCastReceiver.BroadcastCallBack{

    /**
     * Scoped to this fragment through ViewModelProviders, so the presenters stored here outlive a
     * configuration change that recreates the fragment's view.
     */
    private WorkspaceExplorerActivityPersistence persistence;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar mToolBar;
    private VTextView actionbarTitle;
    private String mDBId;
    private String mDBName,mDBDesc;
    private DatabaseViewFetchBroadCastReceiver databaseViewFetchBroadCastReceiver;
    private IntentFilter intentFilter;


    /**
     * Index values compared in onFavoriteClick. Any value other than DASHBOARDS is handled the
     * same way as REPORTS.
     */
    public static final int DASHBOARDS = 1;
    public static final int REPORTS = 2;

    WorkspaceExplorerFragment workspaceExplorerFragment;
    ExplorerDashboardFragment explorerDashboardFragment;
    ExplorerReportFragment explorerReportFragment;


    public WorkspaceExplorerActivityfragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments the three fields stay null, no refresh starts, and the child fragments
        // later receive a null dbId. The refresh runs before super.onCreate, and getActivity
        // already works here because the fragment is attached first.
        if(getArguments()!=null){
            mDBId = getArguments().getString("dbId");
            mDBName = getArguments().getString("dbName");
            mDBDesc = getArguments().getString("dbDesc");
            fetchDbViews(mDBId);
        }
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_workspace_explorer,container,false);

        // Broadcaster
        databaseViewFetchBroadCastReceiver = new DatabaseViewFetchBroadCastReceiver(this);
        // Once the receiver is registered in onResume, only broadcasts with exactly this action
        // reach it.
        intentFilter = new IntentFilter("com.zoho.reports.databaseViewFetch");
        persistence = ViewModelProviders.of(this).get(WorkspaceExplorerActivityPersistence.class);
        initialization(view);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        return view;
    }

    private void initialization(View view) {

        tabLayout = view.findViewById(R.id.tablayout_workspace_explorer);
        viewPager = view.findViewById(R.id.view_pager_workspace_explorer);
        // With three tabs, a limit of 3 keeps every tab page alive, so switching tabs does not
        // destroy the child fragments' views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);

        actionbarTitle=view.findViewById(R.id.action_bar_title);

        // The host must be an AppCompatActivity. The casts that follow throw ClassCastException
        // otherwise.
        mToolBar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolBar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionbarTitle.setText(mDBName);

        WorkSpaceExplorerTabAdapter adapter = new WorkSpaceExplorerTabAdapter(getChildFragmentManager());

        Bundle bundle = new Bundle();
        // The same Bundle instance is given as arguments to all three new children, so each reads
        // the same dbId.
        bundle.putString("dbId",mDBId);
        // Child fragments restored by the fragment manager are reused; new ones are built only when
        // none were restored. The presenters are bound to the fragments in use and the flag is set last.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof WorkspaceExplorerFragment) {
                workspaceExplorerFragment = (WorkspaceExplorerFragment) child;
            } else if (child instanceof ExplorerDashboardFragment) {
                explorerDashboardFragment = (ExplorerDashboardFragment) child;
            } else if (child instanceof ExplorerReportFragment) {
                explorerReportFragment = (ExplorerReportFragment) child;
            }
        }
        // All three fragments are rebuilt if any one is missing. For example, when only the
        // dashboard and report fragments were restored, new instances replace them too, and the
        // restored ones are not given to the adapter.
        if(workspaceExplorerFragment == null || explorerDashboardFragment == null || explorerReportFragment == null){
            explorerDashboardFragment = new ExplorerDashboardFragment();
            explorerDashboardFragment.setArguments(bundle);

            explorerReportFragment = new ExplorerReportFragment();
            explorerReportFragment.setArguments(bundle);

            workspaceExplorerFragment = new WorkspaceExplorerFragment();
            workspaceExplorerFragment.setArguments(bundle);
        }
        // Each presenter gets its child fragment both in the constructor and through setView. This
        // fragment is passed as a further constructor argument.
        ExplorerDashboardPresenter explorerDashboardPresenter = new ExplorerDashboardPresenter(ReportsRepository.getInstance(getActivity()), UseCaseHandler.getInstance(), explorerDashboardFragment,this);
        explorerDashboardPresenter.setView(explorerDashboardFragment);
        persistence.setDashboardPresenter(explorerDashboardPresenter);

        ExplorerReportFragmentContract.Presenter presenter = new ExplorerReportPresenter(ReportsRepository.getInstance(getActivity()), UseCaseHandler.getInstance(), explorerReportFragment,this);
        presenter.setView(explorerReportFragment);
        persistence.setReportsPresenter(presenter);

        persistence.setViewCreated(true);
        // Insertion order fixes the tab positions: Explorer 0, Dashboard 1, Report 2. The last two
        // match DASHBOARDS and REPORTS.
        adapter.addFragment(workspaceExplorerFragment,"Explorer");
        adapter.addFragment(explorerDashboardFragment,"Dashboard");
        adapter.addFragment(explorerReportFragment,"Report");
        viewPager.setAdapter(adapter);
        // Called after setAdapter so that the tabs are created from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }



    /**
     * Every scroll callback and every selection asks the host to rebuild its options menu, so
     * onCreateOptionsMenu runs repeatedly during a swipe.
     */
    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onPageSelected(int i) {
            getActivity().invalidateOptionsMenu();

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_filter_toggle,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Home acts as back. After the break, execution still reaches the super call, which
            // supplies the return value.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the presenter of the tab other than the one given. Index 1 (DASHBOARDS) updates the
     * reports presenter, while 2 or any other value updates the dashboard presenter. The
     * presenters must already be stored, which initialization does in onCreateView.
     */
    @Override
    public void onFavoriteClick(int index){
        if(index == DASHBOARDS){
            persistence.getReportsPresenter().update();
        } else {
            persistence.getDashboardPresenter().update();
        }
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause so the two calls stay balanced.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(databaseViewFetchBroadCastReceiver,intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(databaseViewFetchBroadCastReceiver);
        super.onPause();
    }

    /**
     * Runs only when CursorUtil reports no folder for the id. The started signal is raised before
     * the request. onDatabaseViewUpdated(true) is sent on both success and error, so the update is
     * marked finished whichever way the request ends.
     */
    private void fetchDbViews(String dbId) {
        if(!CursorUtil.instance.folderExist(dbId)){
            FavoriteLiveOtherFragment.onDatabaseViewUpdatedStarted(true);
            // This uses the mDBId field, not the dbId parameter; the two are equal only because
            // onCreate assigns the field first.
            WorkspaceRefresh.RequestValues mRequestValues = new WorkspaceRefresh.RequestValues(this.mDBId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
            WorkspaceRefresh mUseCase = new WorkspaceRefresh(ReportsRepository.getInstance(getActivity()));
            UseCaseHandler.getInstance().execute(mUseCase, mRequestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
                @Override
                public void onSuccess(WorkspaceRefresh.ResponseValue response) {
                    FavoriteLiveOtherFragment.onDatabaseViewUpdated(true);
                }

                @Override
                public void onError(AppError error) {
                    FavoriteLiveOtherFragment.onDatabaseViewUpdated(true);
                }
            });
        }
    }


    @Override
    public void broadcastReceiver() {


    }
}
