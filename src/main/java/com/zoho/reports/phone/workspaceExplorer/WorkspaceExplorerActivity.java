/*
 * Shows one workspace, named by the intent extras, as three tabbed pages (explorer, dashboards,
 * reports) in a ViewPager, and queues a background sync of it on a fresh start. initialization
 * builds or reuses the three fragments, binds new presenters to the dashboard and report pages and
 * keeps them in a ViewModel, so that onFavoriteClick from one page can refresh the other. A
 * LiveData value observed in onCreate shows or hides the sync banner and moves the Ask Zia button,
 * which in cloud mode is visible only when the workspace is not empty. The fetch broadcast
 * receiver is registered only between onResume and onPause.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.reports.R;
import com.zoho.reports.askZia.IsEmptyWorkspaceUC;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.reportsMainLanding.DatabaseViewFetchBroadCastReceiver;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.settings.WorkspaceExplorerActivityPersistence;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;
import com.zoho.reports.workManager.WorkspaceExplorerSync;
import com.zoho.vtouch.views.VTextView;

public class WorkspaceExplorerActivity extends AppCompatActivity implements WorkspaceExplorerActivityContract.View , DatabaseViewFetchBroadCastReceiver.BroadcastCallBack {
    private Toolbar mToolBar;
    /**
     * Type codes for onFavoriteClick; only DASHBOARDS is tested there, so any other value is
     * handled as reports.
     */
    public static final int REPORTS = 2;
    public static final int DASHBOARDS = 1;
    private String mDBName;
    private String mDBDesc;
    private String mDBId;
    private VTextView actionbarTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private RelativeLayout root, sub_root;
    private FloatingActionButton askZiaFab;

    /**
     * Set by the sync observer while the banner is up; onCreate moves the button down only if this
     * is already true.
     */
    boolean isFabUp = false;
    private DatabaseViewFetchBroadCastReceiver databaseViewFetchBroadCastReceiver;
    private IntentFilter intentFilter;
    WorkspaceExplorerFragment workspaceExplorerFragment;
    ExplorerReportFragment explorerReportFragment;
    ExplorerDashboardFragment explorerDashboardFragment;
    private Snackbar snackbar;
    private  RelativeLayout customSync;
    private ImageView syncArrow;

    /**
     * ViewModel that survives configuration changes and holds the two presenters and a
     * view-created flag.
     */
    private WorkspaceExplorerActivityPersistence persistence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());
        mDBId = getIntent().getStringExtra("dbId");
        mDBName = getIntent().getStringExtra("dbName");
        mDBDesc = getIntent().getStringExtra("dbDesc");
        // Stored in a shared static and copied into each fragment's arguments; 0 when the extra is
        // absent.
        AppConstants.dbIsFav = getIntent().getIntExtra("keyDbIsFavorite", 0);

        // The activity is the receiver's callback; registering waits for onResume.
        databaseViewFetchBroadCastReceiver = new DatabaseViewFetchBroadCastReceiver(this);
        intentFilter = new IntentFilter("com.zoho.reports.databaseViewFetch");
        // ViewModelProviders returns the same instance after recreation of this activity.
        persistence =  ViewModelProviders.of(this).get(WorkspaceExplorerActivityPersistence.class);

        setContentView(R.layout.activity_workspace_explorer);
        customSync = findViewById(R.id.syncContainer);
        syncArrow = findViewById(R.id.syncArrowIv);
        askZiaFab = findViewById(R.id.fab_container);

        // In cloud mode the workspace is handed to the Ask Zia SDK only when an id was passed,
        // then the button's visibility is settled asynchronously; in other modes the button is
        // hidden.
        if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            if (!TextUtils.isEmpty(mDBId)) {
                AskZiaWorkSpace askZiaWorkSpace = new AskZiaWorkSpace();
                askZiaWorkSpace.setWsID(mDBId);
                askZiaWorkSpace.setWsName(CursorUtil.instance.getViewDbName(mDBId));
                AskZiaSDK.setSelectedWorkSpace(askZiaWorkSpace);
            }
            setAskZia();


            askZiaFab.setOnClickListener(view -> AskZiaSDK.openAskZiaPage());
        } else {
            askZiaFab.setVisibility(View.GONE);
        }
        if (isFabUp) {
            animateFab(true);
        }
        // Visible but fully transparent, so the banner is laid out yet unseen until the observer
        // below has AppUtil show it.
        customSync.setVisibility(View.VISIBLE);
        customSync.setAlpha(0);

        // On tablets the banner gets a fixed width and is pinned to the bottom centre.
        if (AppUtil.instance.isTablet()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customSync.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.dimen400);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            customSync.setLayoutParams(params);
        }

        if (AppUtil.instance.isTablet()) {
            VTextView vTextView = findViewById(R.id.Vt_view_description);
            vTextView.setText(AppUtil.instance.correctedDbViewDescription(mDBDesc));
            vTextView.setVisibility(View.VISIBLE);
        }

        // Must run before the snackbar is built, since that uses root, which initialization looks
        // up.
        initialization(savedInstanceState);
        // Only on first creation; a recreation with saved state does not queue another sync.
        if (savedInstanceState == null) {
            sync(mDBId);
        }

        try {
           // Failures while building or styling the snackbar are reported to analytics instead of
           // thrown.
           snackbar =  Snackbar.make(root, R.string.notifications_syncing, Snackbar.LENGTH_INDEFINITE);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.sync_text_color));
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.sync_bg_color));
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        // Tied to this activity's lifecycle. -1 and null are ignored; 1 shows the banner and
        // lowers the button; any other value hides the banner, raises the button and rechecks Ask
        // Zia.
        FavoriteLiveOtherFragment.WSESyncSnackbar(-1).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                try {
                    if (val != null && customSync != null && val != -1) {
                        if (val == 1) {
                            animateFab(true);
                            isFabUp = true;
                            AppUtil.showSycExplorer(customSync, syncArrow);
                        } else {
                            animateFab(false);
                            isFabUp = false;
                            AppUtil.hideSyncExplorer(customSync);
                            setAskZia();
                        }
                    }
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });
    }


    /**
     * Phones only. Translation is set to an absolute target, so repeated calls with the same flag
     * do not add up: true moves to dimen_40, false back to dimen0.
     */
    private void animateFab(boolean operation) {
        if (!AppUtil.instance.isTablet())
            try {
                if (operation) {
                    askZiaFab.animate().translationY(getResources().getDimensionPixelOffset(R.dimen.dimen_40));
                } else {
                    askZiaFab.animate().translationY(getResources().getDimensionPixelOffset(R.dimen.dimen0));
                }
            } catch (Exception e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
    }


    /**
     * Wires toolbar, tabs and pages; the bundle passed to new fragments carries the workspace id
     * and favorite flag.
     */
    private void initialization(Bundle savedInstanceState) {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_workspace_explorer);
        viewPager = (ViewPager) findViewById(R.id.view_pager_workspace_explorer);
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // rebuilds a fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener); // refreshes the options menu for the current page
        actionbarTitle = (VTextView) findViewById(R.id.action_bar_title);
        root = findViewById(R.id.activity_main);
        sub_root = findViewById(R.id.sub_root);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionbarTitle.setText(mDBName);
        WorkSpaceExplorerTabAdapter adapter = new WorkSpaceExplorerTabAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putString("dbId", mDBId);
        bundle.putInt("keyDbIsFavorite", AppConstants.dbIsFav);
        // Fragments restored by the fragment manager are reused; new ones are built only when none
        // were restored. Presenters are always bound to the fragments in use and stored in the
        // ViewModel so onFavoriteClick can reach them.
        for (Fragment child : getSupportFragmentManager().getFragments()) {
            if (child instanceof WorkspaceExplorerFragment) {
                workspaceExplorerFragment = (WorkspaceExplorerFragment) child;
            } else if (child instanceof ExplorerDashboardFragment) {
                explorerDashboardFragment = (ExplorerDashboardFragment) child;
            } else if (child instanceof ExplorerReportFragment) {
                explorerReportFragment = (ExplorerReportFragment) child;
            }
        }
        // If any one of the three was not restored, all three are replaced with new ones, so the
        // pager never mixes old and new pages.
        if(workspaceExplorerFragment == null || explorerDashboardFragment == null || explorerReportFragment == null) {
            explorerDashboardFragment = new ExplorerDashboardFragment();
            explorerDashboardFragment.setArguments(bundle);

            explorerReportFragment = new ExplorerReportFragment();
            explorerReportFragment.setArguments(bundle);

            workspaceExplorerFragment = new WorkspaceExplorerFragment();
            workspaceExplorerFragment.setArguments(bundle);
        }
        // Presenters are rebuilt on every call, including after recreation, and overwrite those in
        // the ViewModel, so they always point at the fragments in use.
        ExplorerDashboardPresenter explorerDashboardPresenter = new ExplorerDashboardPresenter(ReportsRepository.getInstance(this), UseCaseHandler.getInstance(), explorerDashboardFragment, this);
        explorerDashboardPresenter.setView(explorerDashboardFragment);
        persistence.setDashboardPresenter(explorerDashboardPresenter);

        ExplorerReportFragmentContract.Presenter presenter = new ExplorerReportPresenter(ReportsRepository.getInstance(this), UseCaseHandler.getInstance(), explorerReportFragment, this);
        presenter.setView(explorerReportFragment);
        persistence.setReportsPresenter(presenter);
        // Records in the ViewModel that the pages and presenters are set up.
        persistence.setViewCreated(true);
        adapter.addFragment(workspaceExplorerFragment, getString(R.string.workspace_explorer));
        adapter.addFragment(explorerDashboardFragment, getString(R.string.viewTypes_dashboards));
        adapter.addFragment(explorerReportFragment, getString(R.string.dbexplorer_typesgroup_reports));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // 25 pixels on each side of every tab.
        reduceMarginsInTabs(tabLayout, 25);
    }

    /**
     * The TabLayout's first child is the strip of tab views; each one with margin params gets the
     * given left and right margin, and requestLayout applies them. If that child is not a
     * ViewGroup nothing changes.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) { //spaces the tabs equally
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStrip1 = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStrip1.getChildCount(); i++) {
                View tabView = tabStrip1.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }
            tabLayout.requestLayout();
        }
    }


    /**
     * Invalidates the options menu on every scroll frame and on each page selection.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            invalidateOptionsMenu();
        }

        @Override
        public void onPageSelected(int position) {
            invalidateOptionsMenu();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tablets and phones inflate different menus.
        if (AppUtil.instance.isTablet()) {
            getMenuInflater().inflate(R.menu.menu_search_filter_wse, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_search_filter_toggle_wse, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Home goes back and the description item opens a dialog with the workspace name and
     * description; false is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (menuItem.getItemId() == R.id.action_description) {
              AppUtil.instance.showDialog(WorkspaceExplorerActivity.this, mDBName, mDBDesc);
        }
        return false;
    }

    /**
     * Callback from the fetch broadcast receiver; it does nothing here.
     */
    @Override
    public void broadcastReceiver() {

    }

    /**
     * A favorite change on one page refreshes the other: type 1 (DASHBOARDS) updates the reports
     * presenter, type 2 or any other updates the dashboards presenter. Needs initialization to
     * have stored both presenters.
     */
    @Override
    public void onFavoriteClick(int type) {
        if(type == DASHBOARDS) {
            persistence.getReportsPresenter().update();
        } else {
            persistence.getDashboardPresenter().update();
        }
    }


    @Override
    protected void onResume() {
        // Paired with unregisterReceiver in onPause so the receiver is only live while resumed.
        registerReceiver(databaseViewFetchBroadCastReceiver, intentFilter);
        // Tablets are forced into landscape each time the activity resumes.
        if (AppUtil.instance.isTablet()) {
            if (AppUtil.instance.isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(databaseViewFetchBroadCastReceiver);
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Queues a one-time WorkManager job tagged workspaceSync, with the workspace id as input, that
     * runs only once a network connection is available. Each call adds a separate request;
     * failures are reported, not thrown.
     */
    private void sync(String workspaceId) {
        try {
            Data.Builder builder = new Data.Builder();
            builder.putString("workspaceId", workspaceId);
            Data data = builder.build();
            WorkManager instance = WorkManager.getInstance(this);
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            OneTimeWorkRequest workspaceSyncRequest = new OneTimeWorkRequest.Builder(WorkspaceExplorerSync.class)
                    .addTag("workspaceSync")
                    .setInputData(data)
                    .setConstraints(constraints)
                    .build();
            instance.enqueue(workspaceSyncRequest);

        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }


    /**
     * Asks in the background whether the workspace is empty: non-empty shows the button, empty
     * makes it invisible but still taking space, and an error leaves it unchanged. Outside cloud
     * mode the button is removed from layout.
     */
    private void setAskZia() {
        if(AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            IsEmptyWorkspaceUC isEmptyWorkspaceUC = new IsEmptyWorkspaceUC(ReportsRepository.getInstance(this));
            IsEmptyWorkspaceUC.RequestValues requestValues = new IsEmptyWorkspaceUC.RequestValues(mDBId);
            UseCaseHandler.getInstance().execute(isEmptyWorkspaceUC, requestValues, new UseCase.UseCaseCallback<IsEmptyWorkspaceUC.ResponseValue>() {
                @Override
                public void onSuccess(IsEmptyWorkspaceUC.ResponseValue response) {
                    if (!response.isWorkspaceEmpty()) {
                        askZiaFab.setVisibility(View.VISIBLE);
                    } else {
                        askZiaFab.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }else{
            askZiaFab.setVisibility(View.GONE);
        }

    }


}
