/*
 * Runs the landing screen after sign-in. A bottom bar picks one of five sections. Dashboards and
 * Recents are shown as three-page pagers owned here, while Favourites, Workspaces and Settings are
 * tagged fragments shown and hidden in one shared container. Twelve presenters, one per section
 * page, live in the ReportsLandingPersistence ViewModel, so they outlive a configuration change.
 * onCreate builds or rebinds them before the pagers are set up and the chosen section is shown.
 * Presenter callbacks and dialog choices come back here carrying a view type and a filter type,
 * which pick the presenter that handles them. Static LiveData drives tab visibility, the sync
 * banner, notification opening and the menu badge, and a fresh start queues network-bound
 * WorkManager jobs.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.reports.R;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.NewFeatureOnBoard;
import com.zoho.reports.phone.notification.UseCase.FetchNotificationCountUC;
import com.zoho.reports.phone.notification.UseCase.FetchSyncTimeUC;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardAllFragment;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardContract;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardPresenter;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardSharedFragment;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseAllFragment;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseContract;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseFragment;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.database.DatabasePresenter;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseSharedFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteAllFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteContract;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoritePresenter;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteSharedFragment;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentAllFragment;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentContract;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentPresenter;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentSharedFragment;
import com.zoho.reports.phone.reportsMainLanding.settings.SettingsFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.SyncConfiguration;
import com.zoho.reports.phone.workspaceExplorer.DisableSwipeViewPager;
import com.zoho.reports.phone.workspaceExplorer.WorkSpaceExplorerTabAdapter2;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.reports.workManager.FetchContactWorkManager;
import com.zoho.reports.workManager.SyncContactWorkManager;
import com.zoho.reports.workManager.SyncProfilePhoto;
import com.zoho.reports.workManager.SyncWorkManager;
import com.zoho.reports.workManager.scopeEnhancement.ScopeEnhancementWorkManager;
import com.zoho.vtouch.views.VTextView;

import java.util.List;

/**
 * Main screen after sign-in: a bottom navigation over Dashboards, Recents, Favourites, Workspaces
 * and Settings. Dashboards and Recents have no container fragment, so their All, Owned and Shared
 * fragments sit in pagers of this screen; the other tabs are FavoriteFragment, DatabaseFragment and
 * SettingsFragment. It creates the twelve tab presenters (kept in ReportsLandingPersistence) and
 * answers their callbacks: it opens reports and workspaces and shows the sort and workspace filter
 * dialogs, whose choices go back to the presenter of the tab they came from.
 * Extras: "initialDownload" and "hasWorkspace" (after the first download; no workspace opens the
 * Workspaces tab) and "theme" (restart after a theme change; opens Settings).
 */
public class ReportsLandingActivity extends AppBaseActivity implements ReportsLandingContract.View,
        DatabaseContract.Presenter.CallBack, NewFeatureOnBoard.ThemeOnBoardCallback,
        SortDialogFragment.SortDialogFragmentCallBack,
        WorkspaceFilterDialogFragment.WorkspaceFilterDialogFragmentCallBack {

    /**
     * Tags let the three container fragments be found again after recreation, both in
     * showNavigation and in onResume.
     */
    private static final String TAG_FAVORITES = "landingFavorites";
    private static final String TAG_WORKSPACES = "landingWorkspaces";
    private static final String TAG_SETTINGS = "landingSettings";
    /**
     * Bundle key for the selected section, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_NAVIGATION = "landingNavigation";
    /**
     * Navigation positions in the order of the bottom bar. Settings (4) is the one position
     * AppUtil.setLastVisitedNavigation does not store.
     */
    private static final int NAV_DASHBOARDS = 0;
    private static final int NAV_RECENTS = 1;
    private static final int NAV_FAVORITES = 2;
    private static final int NAV_WORKSPACES = 3;
    private static final int NAV_SETTINGS = 4;
    /**
     * The index in this array is the navigation position. The selection listener maps a menu id
     * back to its index, so this order must match PAGE_OF_NAVIGATION and the menu's item order.
     */
    private static final int[] NAVIGATION_IDS = {R.id.landing_nav_dashboards, R.id.landing_nav_recents,
            R.id.landing_nav_favorites, R.id.landing_nav_workspaces, R.id.landing_nav_settings};
    /**
     * Per navigation position, the value the tab fragments compare with
     * AppConstants.viewPagerCurrentItem before they act on a menu item (it equals their VIEW_TYPE).
     */
    private static final int[] PAGE_OF_NAVIGATION = {AppConstants.TYPE_DASHBOARD, AppConstants.TYPE_RECENTS,
            AppConstants.TYPE_FAVORITE, AppConstants.TYPE_DATABASE, AppConstants.SETTINGS};

    /**
     * Activity-scoped ViewModel holding the twelve presenters, the created flag and the current
     * position. It survives a configuration change but not process death.
     */
    private ReportsLandingPersistence persistence;
    /**
     * A new landing presenter is made with each activity instance; here it is only asked for the
     * Ask Zia workspace list.
     */
    private ReportsLandingContract.Presenter presenter;
    private BottomNavigationView navigationView;
    private View dashboardsSection, recentsSection, fragmentContainer, syncContainer;
    private ImageView syncArrow;
    private TabLayout dashboardsTabs, recentsTabs;
    private DisableSwipeViewPager dashboardsPager, recentsPager;
    private VTextView title;
    /**
     * The section currently shown, saved under KEY_NAVIGATION and used to show the logout item
     * only on Settings.
     */
    private int navigation = NAV_DASHBOARDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, because its created flag decides which bundle the
        // fragment manager restores from.
        persistence = ViewModelProviders.of(this).get(ReportsLandingPersistence.class);
        // A new ViewModel (the process was killed) has no presenters for the saved fragments, so
        // they are not restored and the tabs are built again; the saved tab is still read below.
        Bundle fragmentState = persistence.isViewCreated() ? savedInstanceState : null;
        // Given null, the fragment manager starts empty, so setUpTabs adds fresh fragments wired
        // to new presenters.
        super.onCreate(fragmentState);
        // The theme must be set before setContentView so the layout inflates with it.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.screens_landing);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The title is shown in the layout's own text view, which showNavigation updates.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title = findViewById(R.id.action_bar_title);
        navigationView = findViewById(R.id.landing_navigation);
        dashboardsSection = findViewById(R.id.landing_dashboards);
        recentsSection = findViewById(R.id.landing_recents);
        fragmentContainer = findViewById(R.id.landing_fragment_container);
        dashboardsTabs = findViewById(R.id.landing_dashboards_tabs);
        recentsTabs = findViewById(R.id.landing_recents_tabs);
        dashboardsPager = findViewById(R.id.landing_dashboards_pager);
        recentsPager = findViewById(R.id.landing_recents_pager);
        syncContainer = findViewById(R.id.syncContainer);
        syncArrow = findViewById(R.id.syncArrowIv);

        presenter = new ReportsLandingPresenter(this);
        // This must run before showNavigation, which looks up the container fragments by tag.
        setUpTabs(fragmentState);
        observeLiveData();

        boolean themeChanged = getIntent().getBooleanExtra("theme", false);
        boolean fromInitialDownload = getIntent().getBooleanExtra(AppConstants.FROM_INITIAL_DOWNLOAD, false);
        // Priority: the saved section, then a theme restart, then a first download without a
        // workspace, then the last visited section. After process death fragmentState is null but
        // savedInstanceState is not, so the tabs are rebuilt and the old section is still chosen.
        if (savedInstanceState != null) {
            navigation = savedInstanceState.getInt(KEY_NAVIGATION, NAV_DASHBOARDS);
        } else if (themeChanged) {
            navigation = NAV_SETTINGS;
        } else if (fromInitialDownload && !getIntent().getBooleanExtra("hasWorkspace", true)) {
            navigation = NAV_WORKSPACES;
        } else {
            navigation = AppUtil.instance.getLastVisitedNavigation();
        }
        // A menu id matches at most one entry, so showNavigation runs once per selection.
        navigationView.setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < NAVIGATION_IDS.length; i++) {
                if (NAVIGATION_IDS[i] == item.getItemId()) {
                    showNavigation(i);
                }
            }
            // Returning true lets the bottom bar mark the item as selected.
            return true;
        });
        navigationView.setSelectedItemId(NAVIGATION_IDS[navigation]);
        // Applied directly too, so the sections are right even when the listener is not invoked;
        // running it twice for one position repeats the same state.
        showNavigation(navigation);

        // Ask Zia is set up only in cloud mode.
        if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            presenter.setWorkspaceListForAskZia(ReportsRepository.getInstance(this));
        }
        // Only on a genuine first start. A rotation, or a restart after a theme change, skips the
        // syncs, worker queueing and the onboarding dialog.
        if (savedInstanceState == null && !themeChanged) {
            // The first download has just fetched everything; any other start syncs the lists.
            if (!fromInitialDownload) {
                sync();
                syncContactsAndPhoto();
            }
            // The first download (or a share) asks for the contacts; else they are fetched when due.
            if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD && (AppUtil.updateContact() || AppUtil.isTimeToUpdateContact())) {
                // The worker waits for a network connection; see enqueue.
                enqueue(FetchContactWorkManager.class, AppConstants.WORKER_CONTACT_FETCH);
                // Clearing the flag and stamping the time keep the next start from fetching again
                // until the interval is due.
                AppUtil.setUpdateContact(false);
                AppUtil.contactLastUpdatedTime();
            }
            // A database upgrade marks the token as needing the newer scopes.
            if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD && AppUtil.instance.isOAuthScopeEnhanceNeeded()) {
                enqueue(ScopeEnhancementWorkManager.class, AppConstants.WORKER_SCOPE_ENHANCEMENT);
            }
            if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD && AppUtil.instance.isNewFeatureAvailable()) {
                // Cleared before the dialog shows, so it appears once even if the screen is
                // recreated while it is open.
                AppUtil.instance.setNewFeatureAvailable(false);
                new NewFeatureOnBoard().show(getSupportFragmentManager(), "newFeatureOnBoard");
            }
        }
    }

    /**
     * Builds the tab fragments and their presenters on the first creation; after a configuration
     * change the fragment manager restores the fragments and the presenters come back from the
     * persistence ViewModel, pointed at this activity again.
     */
    private void setUpTabs(Bundle savedInstanceState) {
        // New instances are made on every call but only used on the first creation; after that the
        // pager adapters hand back the restored fragments.
        DashboardAllFragment dashboardAll = new DashboardAllFragment();
        DashboardOwnedFragment dashboardOwned = new DashboardOwnedFragment();
        DashboardSharedFragment dashboardShared = new DashboardSharedFragment();
        RecentAllFragment recentAll = new RecentAllFragment();
        RecentOwnedFragment recentOwned = new RecentOwnedFragment();
        RecentSharedFragment recentShared = new RecentSharedFragment();
        // The first creation in this ViewModel's life: build all twelve presenters together with
        // their fragments.
        if (!persistence.isViewCreated()) {
            UseCaseHandler handler = UseCaseHandler.getInstance();
            ReportsRepository repository = ReportsRepository.getInstance(this);
            FavoriteAllFragment favoriteAll = new FavoriteAllFragment();
            FavoriteOwnedFragment favoriteOwned = new FavoriteOwnedFragment();
            FavoriteSharedFragment favoriteShared = new FavoriteSharedFragment();
            DatabaseAllFragment databaseAll = new DatabaseAllFragment();
            DatabaseOwnedFragment databaseOwned = new DatabaseOwnedFragment();
            DatabaseSharedFragment databaseShared = new DatabaseSharedFragment();

            // Each presenter gets the shared handler and repository, its page fragment, and this
            // activity as callback.
            persistence.setDashboardAllPresenter(new DashboardPresenter(handler, repository, dashboardAll, this));
            persistence.setDashboardOwnedPresenter(new DashboardPresenter(handler, repository, dashboardOwned, this));
            persistence.setDashboardSharedPresenter(new DashboardPresenter(handler, repository, dashboardShared, this));
            persistence.setRecentAllPresenter(new RecentPresenter(handler, repository, recentAll, this));
            persistence.setRecentOwnedPresenter(new RecentPresenter(handler, repository, recentOwned, this));
            persistence.setRecentSharedPresenter(new RecentPresenter(handler, repository, recentShared, this));
            persistence.setFavoriteAllPresenter(new FavoritePresenter(handler, repository, favoriteAll, this));
            persistence.setFavoriteOwnedPresenter(new FavoritePresenter(handler, repository, favoriteOwned, this));
            persistence.setFavoriteSharedPresenter(new FavoritePresenter(handler, repository, favoriteShared, this));
            persistence.setDatabaseAllPresenter(new DatabasePresenter(handler, repository, databaseAll, this));
            persistence.setDatabaseOwnedPresenter(new DatabasePresenter(handler, repository, databaseOwned, this));
            persistence.setDatabaseSharedPresenter(new DatabasePresenter(handler, repository, databaseShared, this));
            persistence.getDashboardAllPresenter().setView(dashboardAll);
            persistence.getDashboardOwnedPresenter().setView(dashboardOwned);
            persistence.getDashboardSharedPresenter().setView(dashboardShared);
            persistence.getRecentAllPresenter().setView(recentAll);
            persistence.getRecentOwnedPresenter().setView(recentOwned);
            persistence.getRecentSharedPresenter().setView(recentShared);
            persistence.getFavoriteAllPresenter().setView(favoriteAll);
            persistence.getFavoriteOwnedPresenter().setView(favoriteOwned);
            persistence.getFavoriteSharedPresenter().setView(favoriteShared);
            persistence.getDatabaseAllPresenter().setView(databaseAll);
            persistence.getDatabaseOwnedPresenter().setView(databaseOwned);
            persistence.getDatabaseSharedPresenter().setView(databaseShared);
            // Set only after every presenter exists, so a later recreation finds a complete set.
            persistence.setViewCreated(true);

            if (savedInstanceState == null) {
                SettingsFragment settingsFragment = SettingsFragment.getInstance();
                // commitNow makes the tagged fragments findable immediately, which the settings
                // lookup below and showNavigation rely on.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.landing_fragment_container, FavoriteFragment.getInstance(favoriteAll, favoriteShared, favoriteOwned), TAG_FAVORITES)
                        .add(R.id.landing_fragment_container, DatabaseFragment.getInstance(databaseAll, databaseShared, databaseOwned), TAG_WORKSPACES)
                        .add(R.id.landing_fragment_container, settingsFragment, TAG_SETTINGS)
                        .commitNow();
            }
        } else {
            // Existing presenters still point at the destroyed activity; this points their
            // callbacks at the new instance.
            persistence.getDashboardAllPresenter().setCallback(this);
            persistence.getDashboardOwnedPresenter().setCallback(this);
            persistence.getDashboardSharedPresenter().setCallback(this);
            persistence.getRecentAllPresenter().setCallback(this);
            persistence.getRecentOwnedPresenter().setCallback(this);
            persistence.getRecentSharedPresenter().setCallback(this);
            persistence.getFavoriteAllPresenter().setCallback(this);
            persistence.getFavoriteOwnedPresenter().setCallback(this);
            persistence.getFavoriteSharedPresenter().setCallback(this);
            persistence.getDatabaseAllPresenter().setCallback(this);
            persistence.getDatabaseOwnedPresenter().setCallback(this);
            persistence.getDatabaseSharedPresenter().setCallback(this);
        }
        // The settings tab handles sign out from the toolbar menu.
        Fragment settings = getSupportFragmentManager().findFragmentByTag(TAG_SETTINGS);
        // Null when the container fragments have not been added.
        if (settings != null) {
            settings.setHasOptionsMenu(true);
        }
        // The pager adapters give the restored fragments back after a configuration change, so
        // the new instances above are only used on the first creation.
        setUpPager(dashboardsPager, dashboardsTabs, dashboardAll, dashboardOwned, dashboardShared);
        setUpPager(recentsPager, recentsTabs, recentAll, recentOwned, recentShared);
    }

    /**
     * Same order as FavoriteFragment and DatabaseFragment: 0 All, 1 Owned, 2 Shared. Paging stays
     * locked until the tab reports data.
     */
    private void setUpPager(DisableSwipeViewPager pager, TabLayout tabLayout, Fragment all, Fragment owned, Fragment shared) {
        WorkSpaceExplorerTabAdapter2 adapter = new WorkSpaceExplorerTabAdapter2(getSupportFragmentManager());
        adapter.addFragment(all, getString(R.string.workspaces_type_all));
        adapter.addFragment(owned, getString(R.string.workspaces_type_owned));
        adapter.addFragment(shared, getString(R.string.workspaces_type_shared));
        // Three pages with a limit of 3 keeps every page alive, so switching pages does not
        // rebuild them.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        // Paging stays locked until observeLiveData reports data for this section.
        pager.disableScroll(true);
        tabLayout.setupWithViewPager(pager);
        DatabaseFragment.reduceMarginsInTabs(tabLayout, 25);
        // White label builds hide the tabs, and showTabs never shows them again, so those builds
        // stay on the All page.
        if (WhiteLabelConstants.isWhiteLabel) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void observeLiveData() {
        // 0 means no dashboards (or recents): the Owned and Shared tabs are hidden and paging is
        // locked on All, as FavoriteFragment does for favourites. -1 is "not known yet".
        FavoriteLiveOtherFragment.setIsDataAvailableForDashboards(-1).observe(this, available -> {
            // Null and -1 are ignored, so the tabs keep their state until a real answer arrives.
            if (available != null && available != -1) {
                showTabs(dashboardsTabs, dashboardsPager, available != 0);
            }
        });
        FavoriteLiveOtherFragment.setIsDataAvailableForRecents(-1).observe(this, available -> {
            if (available != null && available != -1) {
                showTabs(recentsTabs, recentsPager, available != 0);
            }
        });
        // SyncWorkManager reports the start and the end of the landing sync.
        FavoriteLiveOtherFragment.globalSyncSnackbar.observe(this, state -> {
            try {
                // Values other than the start and end markers are ignored. The try keeps a view
                // error in the banner from crashing the observer.
                if (state != null && state == SyncWorkManager.SYNC_STARTED) {
                    AppUtil.showSycWithDelay(syncContainer, syncArrow);
                } else if (state != null && state == SyncWorkManager.SYNC_ENDED) {
                    syncArrow.clearAnimation();
                    AppUtil.hideView(syncContainer);
                }
            } catch (Exception e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
        });
        // The workspace tab asks for the notifications on tablets. The request is cleared once
        // handled, so a recreated screen does not open them again.
        FavoriteLiveOtherFragment.openNotificationFromDatabase.observe(this, request -> {
            if (request != null && request != -1) {
                // Reset before opening, so a re-delivered value does not open the notifications
                // twice.
                FavoriteLiveOtherFragment.openNotificationFromDatabase.setValue(-1);
                AppUtil.openNotification(this);
            }
        });
        // The badge lives in the options menu, so the menu is rebuilt to redraw it.
        FavoriteLiveOtherFragment.getUpdateNotificationCount().observe(this, count -> invalidateOptionsMenu());
    }

    /**
     * With no data the tabs hide, paging locks and the pager jumps to All without animation. With
     * data in a white label build nothing changes, so the tabs stay hidden and locked.
     */
    private void showTabs(TabLayout tabLayout, DisableSwipeViewPager pager, boolean hasData) {
        if (!hasData) {
            tabLayout.setVisibility(View.GONE);
            pager.disableScroll(true);
            pager.setCurrentItem(0, false);
        } else if (!WhiteLabelConstants.isWhiteLabel) {
            tabLayout.setVisibility(View.VISIBLE);
            pager.disableScroll(false);
        }
    }

    private void showNavigation(int position) {
        // An out-of-range value, such as a bad stored last section, falls back to Dashboards.
        if (position < 0 || position >= NAVIGATION_IDS.length) {
            position = NAV_DASHBOARDS;
        }
        navigation = position;
        persistence.setViewPagerCurrentPosition(position);
        // The tab fragments read this shared static to know whether a menu action is meant for
        // them.
        AppConstants.viewPagerCurrentItem = PAGE_OF_NAVIGATION[position];
        // The stored value is what a later plain start opens with.
        AppUtil.setLastVisitedNavigation(position);
        // This relies on the menu's item order matching NAVIGATION_IDS.
        title.setText(navigationView.getMenu().getItem(position).getTitle());
        dashboardsSection.setVisibility(position == NAV_DASHBOARDS ? View.VISIBLE : View.GONE);
        recentsSection.setVisibility(position == NAV_RECENTS ? View.VISIBLE : View.GONE);
        // Positions 2 to 4 share one container, and the loop below decides which of its fragments
        // shows.
        fragmentContainer.setVisibility(position >= NAV_FAVORITES ? View.VISIBLE : View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String[] tags = {TAG_FAVORITES, TAG_WORKSPACES, TAG_SETTINGS};
        for (int i = 0; i < tags.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
            if (fragment != null) {
                // Only the shown tab is resumed, so its pages reload their lists (onResume) each time it is opened.
                if (position == NAV_FAVORITES + i) {
                    transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
                } else {
                    // Capping hidden fragments at STARTED pauses them, so they resume and reload
                    // when shown again.
                    transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED);
                }
            }
        }
        transaction.commit();
        // Rebuilding the menu lets onPrepareOptionsMenu show or hide logout for the new section.
        invalidateOptionsMenu();
    }

    /**
     * Queues the landing sync (SyncWorkManager) for when a network is available.
     */
    private void sync() {
        // Any failure to build or queue the request is reported as non-fatal, and onCreate carries
        // on.
        try {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // The tag lets this landing sync be found in WorkManager by
            // AppConstants.WORKER_DATA_SYNC.
            OneTimeWorkRequest syncRequest = new OneTimeWorkRequest.Builder(SyncWorkManager.class)
                    .addTag(AppConstants.WORKER_DATA_SYNC)
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance(this).enqueue(syncRequest);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Cloud mode: with the server's sync intervals, queues the profile photo refresh once its
     * interval has passed since the last profile sync, and the contact delta sync once the contacts
     * are downloaded and their interval has passed since the last fetch.
     */
    private void syncContactsAndPhoto() {
        if (AppUtil.instance.appMode() != AppConstants.MODE_CLOUD) {
            return;
        }
        // The intervals come from the server, so nothing is queued until this use case answers.
        UseCaseHandler.getInstance().execute(new FetchSyncTimeUC(ReportsRepository.getInstance(this)), new FetchSyncTimeUC.RequestValues(),
                new UseCase.UseCaseCallback<FetchSyncTimeUC.ResponseValue>() {
                    @Override
                    public void onSuccess(FetchSyncTimeUC.ResponseValue response) {
                        SyncConfiguration configuration = response.postConfiguration();
                        long now = System.currentTimeMillis();
                        // The photo's time first: the contact sync, once queued, records a new one.
                        if (now - AppUtil.getLastSyncTimeForProfilePhoto() >= configuration.getProfile() * 1000L) {
                            enqueue(SyncProfilePhoto.class, AppConstants.WORKER_USERPHOTO_SYNC);
                        }
                        String contactsFetched = AppUtil.getLastContactFetchedTime();
                        // The empty check keeps an unset fetch time from being parsed.
                        if (AppUtil.instance.isContactDownloadFinish() && !TextUtils.isEmpty(contactsFetched)
                                && now - Long.parseLong(contactsFetched) >= configuration.getContacts() * 1000L) {
                            enqueue(SyncContactWorkManager.class, AppConstants.WORKER_CONTACT_SYNC);
                        }
                    }

                    // If fetching the intervals fails, neither photo nor contacts are queued on
                    // this start.
                    @Override
                    public void onError(AppError error) {
                    }
                });
    }

    /**
     * Queues a one-time worker for when a network is available.
     */
    private void enqueue(Class<? extends ListenableWorker> worker, String tag) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // The tag identifies the worker in WorkManager; the constraint holds it until a network
        // connects.
        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(worker).addTag(tag).setConstraints(constraints).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ThemeActivity marks a new theme; the settings tab restarts this screen with it.
        if (AppUtil.isThemeChanged()) {
            AppUtil.setThemeChanged(false);
            Fragment settings = getSupportFragmentManager().findFragmentByTag(TAG_SETTINGS);
            if (settings instanceof SettingsFragment) {
                ((SettingsFragment) settings).reload();
                // Returns early, skipping the count fetch, because the screen is being rebuilt.
                return;
            }
        }
        // In white label builds or offline the badge keeps the last stored count.
        if (AppUtil.instance.appMode() != AppConstants.MODE_WhiteLabel && AppUtil.isConnectedToNetwork()) {
            FetchNotificationCountUC fetchNotificationCountUC = new FetchNotificationCountUC(ReportsRepository.getInstance(this));
            UseCaseHandler.getInstance().execute(fetchNotificationCountUC, new FetchNotificationCountUC.RequestValues(), new UseCase.UseCaseCallback<FetchNotificationCountUC.ResponseValue>() {
                @Override
                public void onSuccess(FetchNotificationCountUC.ResponseValue response) {
                    // The badge code parses the stored count, so only digits are stored.
                    String count = response.postNotification();
                    // For example, "12" is kept, while an empty string or "12a" becomes "0".
                    if (TextUtils.isEmpty(count) || !TextUtils.isDigitsOnly(count)) {
                        count = "0";
                    }
                    AppUtil.setNotificationCount(count);
                    // The static LiveData update makes the observer rebuild the menu, which
                    // redraws the badge.
                    FavoriteLiveOtherFragment.updateNotificationCount(Integer.parseInt(count));
                }

                @Override
                public void onError(AppError error) {

                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super, so the value is part of the saved state.
        outState.putInt(KEY_NAVIGATION, navigation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screens_landing_actions, menu);
        MenuItem notification = menu.findItem(R.id.action_notification);
        View actionView = notification.getActionView();
        if (actionView != null) {
            TextView badge = actionView.findViewById(R.id.cart_badge);
            // Safe to parse because onResume stores only digit strings. For example, 150 shows
            // "99+", and 0 hides the badge while keeping its space.
            int count = Integer.parseInt(AppUtil.getNotificationCount());
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            // A custom action view takes the click itself, so it is forwarded to the normal item
            // handling.
            actionView.setOnClickListener(v -> onOptionsItemSelected(notification));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem logout = menu.findItem(R.id.action_logout);
        if (logout != null) {
            // Logout is offered only in the Settings section.
            logout.setVisible(navigation == NAV_SETTINGS);
        }
        MenuItem toggle = menu.findItem(R.id.action_toggle);
        // The toggle item is hidden on tablets.
        if (toggle != null && AppUtil.instance.isTablet()) {
            toggle.setVisible(false);
        }
        MenuItem notification = menu.findItem(R.id.action_notification);
        // White label builds have no notifications, matching the skipped count fetch in onResume.
        if (notification != null && AppUtil.instance.appMode() == AppConstants.MODE_WhiteLabel) {
            notification.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notification) {
            AppUtil.openNotification(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Presenters built before a configuration change still hold the earlier instance of this
     * screen, so dialogs and screens are opened from the one on the foreground.
     */
    private ReportsLandingActivity host() {
        // Falls back to this instance when the foreground activity is something else.
        if (getCurrentActivity() instanceof ReportsLandingActivity) {
            return (ReportsLandingActivity) getCurrentActivity();
        }
        return this;
    }

    @Override
    public void signOutUser() {
        AppUtil.instance.signOutForInvalidSession(host(), true);
    }

    @Override
    public void initAskZiaWithWorkspaceList(List<AskZiaWorkSpace> workspaceList) {
        // The list goes straight to the SDK; this is the presenter's answer to
        // setWorkspaceListForAskZia.
        AskZiaSDK.setWorkSpaceList(workspaceList);
    }

    @Override
    public void onReportItemClickListener(ReportViewModel viewModel) {
        AppUtil.instance.openReportWeb(host(), viewModel);
    }

    @Override
    public void onDbClickListener(DatabaseViewModel databaseViewModel) {
        AppUtil.instance.openDbExplorer(host(), databaseViewModel);
    }

    /**
     * A favourite changed on one of the three pages (count is its position, 0 All, 1 Owned,
     * 2 Shared); the other two pages reload.
     */
    @Override
    public void updateDatabaseViews(int count, boolean isMyview) {
        // The loop relies on FILTER_ALL through FILTER_SHARED being consecutive and matching the
        // page positions. For example, count 1 (Owned) reloads All and Shared. isMyview is not
        // used.
        for (int filterType = AppConstants.FILTER_ALL; filterType <= AppConstants.FILTER_SHARED; filterType++) {
            if (filterType != count) {
                databasePresenter(filterType).updateDatabaseView();
            }
        }
    }

    @Override
    public void updateDashBoardViews(int count, boolean isMyview) {
        for (int filterType = AppConstants.FILTER_ALL; filterType <= AppConstants.FILTER_SHARED; filterType++) {
            if (filterType != count) {
                dashboardPresenter(filterType).updateDashboard();
            }
        }
    }

    @Override
    public void updateRecentView(int count, boolean isMyview) {
        for (int filterType = AppConstants.FILTER_ALL; filterType <= AppConstants.FILTER_SHARED; filterType++) {
            if (filterType != count) {
                recentPresenter(filterType).updateRecentView();
            }
        }
    }

    @Override
    public void updateFavoriteViews(int count, boolean isMyview) {
        for (int filterType = AppConstants.FILTER_ALL; filterType <= AppConstants.FILTER_SHARED; filterType++) {
            if (filterType != count) {
                favoritePresenter(filterType).updateFavoriteViews();
            }
        }
    }

    /**
     * viewType is the tab (TYPE_DASHBOARD, TYPE_RECENTS or TYPE_FAVORITE) and filterType its
     * page (All, Owned or Shared); the dialog hands both back with the choice.
     */
    @Override
    public void showWorkspaceFilterOption(List<DatabaseViewModel> dbList, int viewType, int filterType, String currentFilter) {
        ReportsLandingActivity host = host();
        // Shown on the foreground instance, which the dialog also reports its choice back to.
        WorkspaceFilterDialogFragment.newInstance(dbList, viewType, filterType, currentFilter, host)
                .show(host.getSupportFragmentManager(), "workspaceFilter");
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, String workspaceId, String workspaceName, int viewType, int filterType) {
        // This is the workspace filter dialog's answer; only the three tabs that offer that filter
        // are routed, and other view types are ignored.
        switch (viewType) {
            case AppConstants.TYPE_DASHBOARD:
                dashboardPresenter(filterType).onWorkspaceFilterSelected(workspaceId, workspaceName);
                break;
            case AppConstants.TYPE_RECENTS:
                recentPresenter(filterType).onWorkspaceFilterSelected(workspaceId, workspaceName);
                break;
            case AppConstants.TYPE_FAVORITE:
                favoritePresenter(filterType).onWorkspaceFilterSelected(workspaceId, workspaceName);
                break;
            default:
                break;
        }
    }

    /**
     * viewType is the tab and filterType its page, as the presenters pass them on.
     */
    @Override
    public void showSortByFilterOption(List<FilterListModel> filterList, int sortType, boolean isAscending, int viewType, int filterType) {
        ReportsLandingActivity host = host();
        // viewType and filterType go into the dialog and come back unchanged in
        // onSortByOptionClick.
        SortDialogFragment.newInstance(filterList, sortType, isAscending, viewType, filterType, host)
                .show(host.getSupportFragmentManager(), "sortBy");
    }

    @Override
    public void onSortByOptionClick(int filteroption, boolean isAscending, int viewType, int filtertype) {
        // Workspaces also sort, so four types are routed here; other values are ignored.
        switch (viewType) {
            case AppConstants.TYPE_DASHBOARD:
                dashboardPresenter(filtertype).onSortFilterSelected(filteroption, isAscending);
                break;
            case AppConstants.TYPE_DATABASE:
                databasePresenter(filtertype).onSortFilterSelected(filteroption, isAscending);
                break;
            case AppConstants.TYPE_RECENTS:
                recentPresenter(filtertype).onSortFilterSelected(filteroption, isAscending);
                break;
            case AppConstants.TYPE_FAVORITE:
                favoritePresenter(filtertype).onSortFilterSelected(filteroption, isAscending);
                break;
            default:
                break;
        }
    }

    /**
     * Any filter type other than Owned or Shared gets the All presenter; the three helpers below
     * follow the same rule.
     */
    private DashboardContract.Presenter dashboardPresenter(int filterType) {
        if (filterType == AppConstants.FILTER_OWNED) return persistence.getDashboardOwnedPresenter();
        if (filterType == AppConstants.FILTER_SHARED) return persistence.getDashboardSharedPresenter();
        return persistence.getDashboardAllPresenter();
    }

    private RecentContract.Presenter recentPresenter(int filterType) {
        if (filterType == AppConstants.FILTER_OWNED) return persistence.getRecentOwnedPresenter();
        if (filterType == AppConstants.FILTER_SHARED) return persistence.getRecentSharedPresenter();
        return persistence.getRecentAllPresenter();
    }

    private FavoriteContract.Presenter favoritePresenter(int filterType) {
        if (filterType == AppConstants.FILTER_OWNED) return persistence.getFavoriteOwnedPresenter();
        if (filterType == AppConstants.FILTER_SHARED) return persistence.getFavoriteSharedPresenter();
        return persistence.getFavoriteAllPresenter();
    }

    private DatabaseContract.Presenter databasePresenter(int filterType) {
        if (filterType == AppConstants.FILTER_OWNED) return persistence.getDatabaseOwnedPresenter();
        if (filterType == AppConstants.FILTER_SHARED) return persistence.getDatabaseSharedPresenter();
        return persistence.getDatabaseAllPresenter();
    }

    @Override
    public void onTryNowClick() {
        // The onboarding dialog's try action opens the Ask Zia page.
        AskZiaSDK.openAskZiaPage();
    }

    @Override
    public void onKnowMoreClick() {
        // No page to open is named anywhere; the dialog only closes.
    }

    /**
     * Closing needs no work here.
     */
    @Override
    public void onCloseClick() {

    }
}
