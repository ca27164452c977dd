/*
 * Hosts a pager with three workspace tabs, All, Owned and Shared, whose child fragments come in
 * through getInstance and are kept in static fields until setUpViewPager adds them to the adapter.
 * In onCreate it observes the value returned by
 * FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(-1). A 0 hides the tabs, locks swiping and
 * returns to the first page. Any other value except -1 shows the tabs and allows swiping, unless
 * the build is white-label. hasData records which state applies; it is saved on rotation and
 * pushed back into that availability source so the observer restores the layout. The fragment also
 * builds an options menu with a notification badge.
 */
package com.zoho.reports.phone.reportsMainLanding.database;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;
import com.zoho.reports.R;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.workspaceExplorer.DisableSwipeViewPager;
import com.zoho.reports.phone.workspaceExplorer.WorkSpaceExplorerTabAdapter2;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

public class DatabaseFragment extends Fragment {

    /**
     * Static so that getInstance can hand the tabs to the new instance before any view exists;
     * each getInstance call replaces the tabs for every instance.
     */
    private static DatabaseAllFragment allFragment;
    private static DatabaseSharedFragment sharedFragment;
    private static DatabaseOwnedFragment ownedFragment;
    private TabLayout tabLayout;
    private DisableSwipeViewPager viewPager;
    /**
     * True only while the tabs are shown and swiping is on; written to and read from the saved
     * state under the key "hasData".
     */
    private boolean hasData = false;
    public static DatabaseFragment getInstance(DatabaseAllFragment allTab, DatabaseSharedFragment sharedTab, DatabaseOwnedFragment ownedTab) {
        allFragment = allTab;
        sharedFragment = sharedTab;
        ownedFragment = ownedTab;
        return new DatabaseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lifecycle-bound observer only receives values while this fragment is started, which
        // comes after onCreateView, so tabLayout and viewPager are set by the time onChanged
        // touches them.
        FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(-1).observe(DatabaseFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // -1 is the starting value passed above, so it changes nothing.
                if (integer!= -1) {
                    if (integer == 0) {
                        tabLayout.setVisibility(View.GONE);
                        viewPager.disableScroll(true);
                        // Page 0 is the All tab, because setUpViewPager adds All first.
                        viewPager.setCurrentItem(0, false);
                        hasData = false;
                    } else {
                        // In white-label builds the tabs stay hidden and swiping stays locked even
                        // when data exists, so hasData also stays false there.
                        if (!WhiteLabelConstants.isWhiteLabel) {
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.disableScroll(false);
                            hasData = true;
                        }
                    }
                }
            }
        });
        /*To set the data availability from the saved instance on screen rotation
          for Restricting horizontal scroll in pager view (Workspace Types)*/
        if (savedInstanceState!=null) {
            // Restores the flag and feeds it back as 0 or 1, so the observer hides or shows the
            // tabs again after the view is recreated.
            hasData = savedInstanceState.getBoolean("hasData");
            if(!hasData){
                FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(0);}
            else{
                FavoriteLiveOtherFragment.setIsDataAvailableWorkspace(1);}
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_database, container, false);
        tabLayout = view.findViewById(R.id.tablayout_workspace_explorer);
        viewPager = view.findViewById(R.id.view_pager_workspace_explorer);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // A limit of 3 keeps all three tab pages alive while the user switches between them.
        viewPager.setOffscreenPageLimit(3);
        // Swiping starts locked until the observer reports that data exists.
        viewPager.disableScroll(true);
        setUpViewPager();
        // Must follow setUpViewPager, because the tabs only exist once setupWithViewPager has
        // built them from the adapter.
        setTabLayoutStyle();
        setHasOptionsMenu(true);
        reduceMarginsInTabs(tabLayout, 25);
        return view;
    }
    /**
     * Assumes the first child of the TabLayout is the strip holding one view per tab, and sets
     * each tab's left and right margins to marginOffset in pixels; with 25, each tab gets 25 px on
     * both sides. Children whose params don't support margins are skipped.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {

        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }

            // The margins are changed in place on the existing params, so a new layout pass is
            // needed for them to take effect.
            tabLayout.requestLayout();
        }
    }

    /**
     * The selected tab gets white text and unselected tabs get the theme's light primary colour;
     * both stay bold. This matches the starting colours set in setTabLayoutStyle.
     */
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView tabTextView = (TextView) tab.getCustomView();
            if (tabTextView != null) {
                tabTextView.setTypeface(null, Typeface.BOLD);
                tabTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            TextView tabTextView = (TextView) tab.getCustomView();
            if (tabTextView != null) {
                tabTextView.setTypeface(null, Typeface.BOLD);
                tabTextView.setTextColor(AppUtil.instance.getThemeColor(getActivity(),
                        R.attr.themePrimaryLight));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other menus first so the inflated items are not duplicated.
        menu.clear();
        if (AppUtil.instance.isTablet())
            inflater.inflate(R.menu.menu_search_filter, menu);
        else
            inflater.inflate(R.menu.menu_search_filter_toggle, menu);
        MenuItem item = menu.findItem(R.id.action_notification);
        if (AppUtil.instance.appMode() == AppConstants.MODE_WhiteLabel) {
            // The item is hidden in white-label mode, but its badge and click handler are still
            // set up below.
            item.setVisible(false);
        }
        View actionView = item.getActionView();
        final TextView count = (TextView) actionView.findViewById(R.id.cart_badge);
        final ImageView notificationBadge = (ImageView) actionView
                .findViewById(R.id.notification_icon);
        count.setTypeface(Constants.robotoBold);
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtil.instance.isTablet())
                    AppUtil.openNotification(getActivity());
                else
                    FavoriteLiveOtherFragment.openNotificationFromDbFun(2);
                // After opening the notifications, the badge is reset to zero here rather than
                // re-read from AppUtil.
                setNotificationCount(notificationBadge, count, 0);
            }
        });
        // The stored count is a string and is parsed into the int that sets the badge's starting
        // state.
        int notificationCount = Integer.parseInt(AppUtil.getNotificationCount());
        setNotificationCount(notificationBadge, count, notificationCount);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Picks one of three badge styles by count. For example, 150 shows "99+" with the icon shifted
     * by dimen_10; 42 shows "42" with a dimen_4 shift; both use the rounded rectangle. 5 shows "5"
     * on the small badge background with no shift, and 0 hides the text while keeping its space.
     */
    private void setNotificationCount(ImageView notificationBadge, TextView count, int notificationCount) {
        if (notificationCount > 9) {
            count.setVisibility(View.VISIBLE);
            if (notificationCount > 99) {
                count.setText("99+");
                // The icon's params are cast to FrameLayout.LayoutParams, so the icon's parent in
                // the action view must be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notificationBadge.getLayoutParams();
                params.setMargins(getResources().getDimensionPixelOffset(R.dimen.dimen_10), 0, 0, 0); //substitute parameters for left, top, right, bottom
                notificationBadge.setLayoutParams(params);
            } else {
                count.setText(String.valueOf(notificationCount));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notificationBadge.getLayoutParams();
                params.setMargins(getResources().getDimensionPixelOffset(R.dimen.dimen_4), 0, 0, 0); //substitute parameters for left, top, right, bottom
                notificationBadge.setLayoutParams(params);
            }
            count.setBackground(getResources().getDrawable(R.drawable.rounded_rect));
            count.setPadding(getResources().getDimensionPixelOffset(R.dimen.dimen6),
                    getResources().getDimensionPixelOffset(R.dimen.dimen4),
                    getResources().getDimensionPixelOffset(R.dimen.dimen6),
                    getResources().getDimensionPixelOffset(R.dimen.dimen4));
        } else {
            if (notificationCount > 0) {
                count.setVisibility(View.VISIBLE);
                count.setText(String.valueOf(notificationCount));
                count.setBackground(getResources().getDrawable
                        (R.drawable.notification_badge_background));
                count.setPadding(1, 1, 1, 1);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notificationBadge.getLayoutParams();
                params.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
                notificationBadge.setLayoutParams(params);
            } else {
                count.setVisibility(View.INVISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notificationBadge.getLayoutParams();
                params.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
                notificationBadge.setLayoutParams(params);
            }
        }
    }

    /**
     * Tab order is All, Owned, Shared; the titles come from these strings and the pager's position
     * numbers follow this order.
     */
    private void setUpViewPager() {
        WorkSpaceExplorerTabAdapter2 adapter = new WorkSpaceExplorerTabAdapter2(
                getChildFragmentManager());
        adapter.addFragment(allFragment, getResources()
                .getString(R.string.workspaces_type_all));
        adapter.addFragment(ownedFragment,
                getResources().getString(R.string.workspaces_type_owned));
        adapter.addFragment(sharedFragment,
                getResources().getString(R.string.workspaces_type_shared));
        viewPager.setAdapter(adapter);
        if (WhiteLabelConstants.isWhiteLabel)
            tabLayout.setVisibility(View.GONE);
        // Links the tabs to the pager and creates one tab per adapter page, which
        // setTabLayoutStyle then restyles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setTabLayoutStyle() {
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // A plain TextView replaces the default tab view, so the selection listener
                    // can find it through getCustomView and recolour it.
                    TextView tabTextView = new TextView(getActivity());
                    tab.setCustomView(tabTextView);
                    // Set after setCustomView, once the view is attached to the tab and has layout
                    // params to adjust.
                    tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tabTextView.setText(tab.getText());
                    tabTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    // Tab 0 starts selected, so it alone gets the white selected colour; the
                    // others start in the unselected theme colour.
                    if (i == 0) {
                        tabTextView.setTypeface(null, Typeface.BOLD);
                        tabTextView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tabTextView.setTypeface(null, Typeface.BOLD);
                        tabTextView.setTextColor(AppUtil.instance.getThemeColor(getActivity(),
                                R.attr.themePrimaryLight));
                    }
                }
            }
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same key that onCreate reads when the fragment is recreated.
        outState.putBoolean("hasData", hasData);
        super.onSaveInstanceState(outState);
    }
}
