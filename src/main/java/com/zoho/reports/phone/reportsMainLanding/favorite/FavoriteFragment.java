/*
 * Shows three favorite lists (all, owned, shared) as pages of a pager under a tab strip, and shows
 * the tabs and allows swiping only once at least one favorite view is known to exist. The page
 * fragments arrive through static fields set by getInstance, and setUpViewPager adds them in the
 * order all, owned, shared; the filter click handler depends on that order when it maps page index
 * 0, 1 and 2. onCreate observes a value from FavoriteLiveOtherFragment, and each value other than
 * -1 makes it recount favorite views through CursorUtil, which sets tab visibility, swiping and
 * hasData. hasData is saved with the instance state and on restore is passed back as 0 or 1
 * through setIsDataAvailableForFav.
 */
package com.zoho.reports.phone.reportsMainLanding.favorite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.zoho.reports.R;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingFragmentPersistence;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.workspaceExplorer.DisableSwipeViewPager;
import com.zoho.reports.phone.workspaceExplorer.WorkSpaceExplorerTabAdapter2;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

public class FavoriteFragment extends Fragment {

    /**
     * True only after the observer counted at least one favorite view in a non-white-label build;
     * saved and restored under the key "hasData".
     */
    private boolean hasData=false;
    private TabLayout tabLayout;
    private DisableSwipeViewPager viewPager;
    private LinearLayout workspaceFilterLl;
    /**
     * Static, so these page fragments are shared by every instance, and a later getInstance call
     * replaces them for any instance still alive.
     */
    private static FavoriteAllFragment allFragment;
    private static FavoriteSharedFragment sharedFragment;
    private static FavoriteOwnedFragment ownedFragment;
    private static ReportsLandingFragmentPersistence fragmentPersistence;
    /**
     * Must run before the returned fragment reaches onCreateView, because setUpViewPager adds
     * these static fragments to the adapter.
     */
    public static FavoriteFragment getInstance(FavoriteAllFragment favoriteAllFragment, FavoriteSharedFragment favoriteSharedFragment, FavoriteOwnedFragment favoriteOwnedFragment) {
        allFragment=favoriteAllFragment;
        sharedFragment=favoriteSharedFragment;
        ownedFragment=favoriteOwnedFragment;
        return new FavoriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered through a call that passes -1, and onChanged ignores -1, so
        // only a later value triggers a recount of favorite views.
        FavoriteLiveOtherFragment.setIsDataAvailableForFav(-1).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer dataAvailable) {
                if (dataAvailable!=-1) {
                    // The observed value itself only gates the work; the tab state comes from this
                    // count, so with zero views the tabs hide, swiping stops and the pager jumps
                    // to page 0 without animation.
                    int viewCount = CursorUtil.instance.getFavoriteViews(0, 0, true).size();
                    if (viewCount < 1) {
                        // tabLayout and viewPager are assigned in onCreateView; this relies on
                        // LiveData delivering only once this fragment is started, which comes
                        // after its view exists.
                        tabLayout.setVisibility(View.GONE);
                        viewPager.disableScroll(true);
                        viewPager.setCurrentItem(0, false);
                        hasData = false;
                    } else {
                        // In white-label builds the tabs stay hidden and hasData stays false even
                        // when favorites exist, matching setUpViewPager, which hides the tabs
                        // there too.
                        if (!WhiteLabelConstants.isWhiteLabel) {
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.disableScroll(false);
                            hasData = true;
                        }
                    }
                }
            }
        });
        // On recreation the saved flag is sent out again as 1 or 0, so the tabs can be shown or
        // hidden without waiting for fresh data.
        if (savedInstanceState !=null) {
           hasData = savedInstanceState.getBoolean("hasData");
            if(!hasData){
                FavoriteLiveOtherFragment.setIsDataAvailableForFav(0);
            }else{
                FavoriteLiveOtherFragment.setIsDataAvailableForFav(1);
            }

        }

    }

    /**
     * Both states use bold text, so selection is shown only by color: white when selected and the
     * theme's primary-light color when not. Tabs without the custom TextView from
     * setTabLayoutStyle are skipped.
     */
    TabLayout.OnTabSelectedListener onTabSelectedListener=new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView();
            if(textView!=null){
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView();
            if(textView!=null){
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimaryLight));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=  inflater.inflate(R.layout.fragment_dashboard, container, false);
        tabLayout = view.findViewById(R.id.tablayout_workspace_explorer);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        viewPager = view.findViewById(R.id.view_pager_workspace_explorer);
        workspaceFilterLl=view.findViewById(R.id.Ll_workspace_filter);
        workspaceFilterLl.setOnClickListener(workspaceFilterClickListener);
        // With three pages, a limit of 3 keeps every page in memory, so switching tabs does not
        // rebuild the lists.
        viewPager.setOffscreenPageLimit(3);
        // Swiping starts off and is turned on only by the observer once favorites are found.
        viewPager.disableScroll(true);
        fragmentPersistence = ViewModelProviders.of(this).get(ReportsLandingFragmentPersistence.class);
        // The order matters: setUpViewPager creates the tabs, setTabLayoutStyle then gives each
        // one a custom view, and reduceMarginsInTabs adjusts the finished tab views.
        setUpViewPager();
        setTabLayoutStyle();
        reduceMarginsInTabs(tabLayout,25);
        return view;
    }

    private void setUpViewPager() {
        WorkSpaceExplorerTabAdapter2 adapter = new WorkSpaceExplorerTabAdapter2(getChildFragmentManager());
        adapter.addFragment(allFragment, getResources().getString(R.string.workspaces_type_all));
        adapter.addFragment(ownedFragment, getResources().getString(R.string.workspaces_type_owned));
        adapter.addFragment(sharedFragment, getResources().getString(R.string.workspaces_type_shared));
        viewPager.setAdapter(adapter);
        if (WhiteLabelConstants.isWhiteLabel) tabLayout.setVisibility(View.GONE);

        // Creates one tab per adapter page, titled with the string passed to addFragment.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Treats the TabLayout's first child as the strip of tab views and sets each tab's left and
     * right margin to marginOffset; with 25, two neighbouring tabs end up 50 pixels apart. Nothing
     * happens if that child is not a ViewGroup.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {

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

            tabLayout.requestLayout();
        }
    }
    /**
     * Puts a bold TextView in each tab with the tab's own text. Tab 0 is colored as selected
     * because the pager starts on page 0, and the others use the unselected color, the same colors
     * the selection listener applies.
     */
    private void setTabLayoutStyle(){
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    TextView textView = new TextView(getActivity());
                    tab.setCustomView(textView);
                    textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.setText(tab.getText());
                    textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    if(i==0){
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setTextColor(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimaryLight));
                    }


                }
            }
        }
    }

    View.OnClickListener workspaceFilterClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the click to the fragment of the visible page, using the all/owned/shared
            // order set in setUpViewPager; any other index is ignored.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    allFragment.onWorkSpaceFilterClickListener();
                    break;
                case 1:
                    ownedFragment.onWorkSpaceFilterClickListener();
                    break;
                case 2:
                    sharedFragment.onWorkSpaceFilterClickListener();
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key must match the one read in onCreate.
        outState.putBoolean("hasData",hasData);
        super.onSaveInstanceState(outState);
    }
}
