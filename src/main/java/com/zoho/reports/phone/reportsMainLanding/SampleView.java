/*
 * Shows sample reports in two groups, by department and by business apps. onCreate picks a layout
 * path. Tablets place both fragments side by side in two containers, and phones show them as tabs
 * in a view pager. On either path the sample data is fetched through a use case first. Whether the
 * fetch succeeds or fails, revealTabLayout then adds the fragments and hides the progress bar.
 * Tapping a view card opens a separate web view activity, and back or up leads to the landing
 * activity when a user is signed in.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.adapters.SampleViewRecyclerAdapter;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.usecases.FetchSampleDataUC;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.workspaceExplorer.DisableSwipeViewPager;
import com.zoho.reports.phone.workspaceExplorer.WorkSpaceExplorerTabAdapter2;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.vtouch.views.VTextView;

public class SampleView extends AppCompatActivity implements SampleViewRecyclerAdapter.RecyclerViewListCallBack {

    /**
     * The tab layout and view pager are only assigned on phones, so they stay null on tablets.
     */
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private DisableSwipeViewPager viewPager;
    private boolean isDialogShown = false;
    /**
     * The two containers and the divider are only assigned on tablets, so they stay null on
     * phones.
     */
    private FrameLayout dept, business;
    private View divider;


    @Override
    protected void onCreate(Bundle savedInstanceCreated) {

        super.onCreate(savedInstanceCreated);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_sample);

        if (AppUtil.instance.isTablet()) {
            // Tablets are locked to their current orientation, while phones can still rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        float dbs_elevation = getResources().getDimensionPixelSize(R.dimen.dimen8);
        findViewById(R.id.dbs_toolbar).setElevation(dbs_elevation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        VTextView title = (VTextView) findViewById(R.id.action_bar_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        title.setText(getResources().getString(R.string.sample_Title));

        // getSupportActionBar only returns the toolbar after setSupportActionBar, so this call has
        // to come before the next two lines.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (AppUtil.instance.isTablet()) {
            dept = (FrameLayout) findViewById(R.id.dept);
            business = (FrameLayout) findViewById(R.id.business);
            divider = findViewById(R.id.divider);
            // The divider stays hidden until the fragments are added or restored.
            divider.setVisibility(View.INVISIBLE);
            initTablet(savedInstanceCreated);
        } else {
            initPhone();
        }

        // The analytics event is logged on every creation, including recreation.
        AppticsEvents.INSTANCE.addEvent(ZAEvents.Settings.ExploreSamples);

    }


    private void initTablet(Bundle savedInstanceCreated) {
        // Fragments are fetched and added unless the fragment manager restored them on
        // recreation, as adding them again would duplicate them.
        if (savedInstanceCreated == null || getSupportFragmentManager().findFragmentById(R.id.dept) == null) {
            setUpViewPager();
        } else {
            divider.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initPhone() {
        viewPager = (DisableSwipeViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_workspace_explorer);

        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // The tabs and pager stay hidden until revealTabLayout runs after the fetch.
        tabLayout.setVisibility(View.GONE);

        viewPager.setVisibility(View.GONE);

        // Only two pages are added, and a limit of 2 keeps both created while switching between
        // them.
        viewPager.setOffscreenPageLimit(2);
        this.setUpViewPager();
        // The strip may have no tabs yet at this point. revealTabLayout repeats this call once the
        // tabs exist.
        reduceMarginsInTabs(tabLayout,50);
    }

    // Sets the given margin on both sides of every tab view in the tab strip.
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {
        // The first child of the TabLayout is treated as the strip that holds the tab views. If it
        // is not a ViewGroup, nothing changes. Example: with marginOffset 50, each tab gets 50 px
        // on the left and right, so two neighbouring tabs end up 100 px apart.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < ((ViewGroup) tabStrip).getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);


                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }

            // Requesting a layout makes the changed margins take effect.
            tabLayout.requestLayout();
        }
    }

    private void setUpViewPager() {
        // The request carries no parameters. The repository is the shared instance obtained for
        // this activity.
        FetchSampleDataUC fetchSampleDataUC = new FetchSampleDataUC(ReportsRepository.getInstance(SampleView.this));
        FetchSampleDataUC.RequestValues requestValues =
                new FetchSampleDataUC.RequestValues();
        // Both outcomes call revealTabLayout, so a failed fetch still shows the fragments and
        // hides the progress bar.
        UseCaseHandler.getInstance().execute(fetchSampleDataUC, requestValues, new UseCase.UseCaseCallback<FetchSampleDataUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchSampleDataUC.ResponseValue response) {
                revealTabLayout();
            }

            @Override
            public void onError(AppError error) {
                revealTabLayout();
            }
        });
    }

    private void revealTabLayout() {
        if (AppUtil.instance.isTablet()) {
            FragmentManager fm = getSupportFragmentManager();
            // commitAllowingStateLoss lets the add go through even if this callback arrives after
            // the activity has saved its state. initTablet skips this path when the fragments were
            // restored, which prevents duplicates.
            fm.beginTransaction().add(R.id.dept, new MyDeptFragment()).commitAllowingStateLoss();
            fm.beginTransaction().add(R.id.business, new MyBusinessFragment()).commitAllowingStateLoss();
            divider.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // The order of addFragment sets the tab order, with the department tab first.
            WorkSpaceExplorerTabAdapter2 workspaceExplorerTabAdapter2 = new WorkSpaceExplorerTabAdapter2(getSupportFragmentManager());
            workspaceExplorerTabAdapter2.addFragment(new MyDeptFragment(), getResources().getString(R.string.sample_ByDepartment));
            workspaceExplorerTabAdapter2.addFragment(new MyBusinessFragment(), getResources().getString(R.string.sample_ByBusinessApps));
            viewPager.setAdapter(workspaceExplorerTabAdapter2);
            tabLayout.setupWithViewPager(viewPager);
            reduceMarginsInTabs(tabLayout,50);
            viewPager.setVisibility(View.VISIBLE);
        }
        // The progress bar is hidden on both the tablet and the phone path.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only tabs with a custom view are restyled. The selected tab turns white and unselected tabs
     * take the theme's primary-light color, and both are set bold. Tabs without a custom view are
     * left as they are.
     */
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView textviewForCustomTabView = (TextView) tab.getCustomView();
            if (textviewForCustomTabView != null) {
                textviewForCustomTabView.setTypeface(null, Typeface.BOLD);
                textviewForCustomTabView.setTextColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView textviewForCustomTabView = (TextView) tab.getCustomView();
            if (textviewForCustomTabView != null) {
                textviewForCustomTabView.setTypeface(null, Typeface.BOLD);
                textviewForCustomTabView.setTextColor((AppUtil.instance.getThemeColor(SampleView.this, R.attr.themePrimaryLight)));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                navigateToLandingPage();
                break;

        }
        // Returns false even after handling home, so the event is not reported as consumed.
        return false;
    }

    @Override
    public void onViewCardClick(ReportViewModel report, int itemTapped) {
        Intent intent = new Intent(SampleView.this, SampleWebView.class);
        // The tapped report's name and id are passed as extras under these keys. The itemTapped
        // argument is not used.
        intent.putExtra("viewName", report.getName());
        intent.putExtra("viewId", report.getId());
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        navigateToLandingPage();
    }

    private void navigateToLandingPage() {
        // When a user is signed in, the landing activity starts and this one finishes. The default
        // back handling then runs in both cases, so a signed-out user simply leaves the screen.
        if (AuthUtil.isUserSignedIn()) {
            Intent intent = new Intent(SampleView.this, ReportsLandingActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }
}
