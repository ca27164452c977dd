/*
 * Hosts a three-page pager (folders, types, related) for the workspace given by the "dbId"
 * argument, with an options menu to favourite the workspace, search, pick a tab from a filter
 * popup and refresh on tablets. onCreate reads the arguments, starts a remote refresh when no
 * folders are stored for the workspace, and maps the stored last tab to a filter index.
 * onCreateView builds the child fragments with their presenters and reopens the stored tab. The
 * progress bar and refresh spinner follow LiveData signals from FavoriteLiveOtherFragment, which
 * fetchDbViews and the refresh action raise, while static changeTab stores each tab switch per
 * workspace.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.askZia.CustomPopupMenu;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.adapters.FilterOptionRecyclerAdapter;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.usecases.WorkspaceRefresh;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.SearchActivity;
import com.zoho.reports.phone.reportsMainLanding.WorkspaceExplorerFragmentPersistence;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

public class WorkspaceExplorerFragment extends Fragment implements WorkspaceExplorerFragmentContract {

    /**
     * Bundle key for the current tab title, despite its name.
     */
    private static final String FAB_TEXT = "fabText";

    /**
     * Bundle key for the current tab position.
     */
    private static final String FAB_ICON = "fabIcon";
    /**
     * databaseId, viewPager, currentTabTitle and currentTabPosition are static so the static changeTab can
     * reach them. They hold whatever the most recently created instance set.
     */
    private static String databaseId = "";
    private static int[] drawable = {R.drawable.ic_folder, R.drawable.ic_types, R.drawable.ic_realted, R.drawable.ic_unfavorite};
    /**
     * The three page fragments are created only the first time the view is built, as decided by
     * persistence.isViewCreated().
     */
    ExplorerFolderFragment explorerFolderFragment = null;
    ExplorerTypeFragment explorerTypeFragment = null;
    ExplorerRelatedViewFragment explorerRelatedViewFragment = null;
    ProgressBar progressBar;
    /**
     * The folder presenter also serves the tablet refresh action for the whole workspace.
     */
    ExplorerFragmentPresenter explorerFragmentPresenter = null;
    ExplorerFavoriteViewFragment explorerFavoriteViewFragment = null;
    WorkspaceExplorerFragmentPersistence persistence;
    ExplorerTypeFragmentPresenter explorerTypeFragmentPresenter = null;
    ExplorerRelatedViewFragmentPresenter explorerRelatedViewFragmentPresenter = null;
    ExplorerFavoriteViewFragmentPresenter explorerFavoriteViewFragmentPresenter = null;
    boolean isFabUp = false;
    private Context context;
    private TabLayout tabLayout;
    private static DisableSwipeViewPager viewPager;
    private int isDbFavorite;
    private static ImageView fabIcon;
    private int fabIconImageId;
    private static String currentTabTitle;
    private static int currentTabPosition;
    Animation refreshAnimation;
    View refreshView;
    /**
     * Filter index, where 0 is folders, 1 is types and 2 is related. It picks which popup item is
     * highlighted and follows the page chosen from the popup.
     */
    int currentFilterType=0;
    FilterOptionRecyclerAdapter.FilterOptionRvCallBack filterOptionRvCallBack = new FilterOptionRecyclerAdapter.FilterOptionRvCallBack() {
        @Override
        public void onFilterOptionItemClickLisener(int position) {
        }
    };

    public WorkspaceExplorerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment and records whether the page fragments were
        // already built.
        persistence = ViewModelProviders.of(WorkspaceExplorerFragment.this).get(WorkspaceExplorerFragmentPersistence.class);
        (FavoriteLiveOtherFragment.onDatabaseViewUpdatedStarted(false)).observe(WorkspaceExplorerFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isRefresh) {
                if (isRefresh != null && isRefresh) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // The "updated" signal hides the progress bar that the "started" signal above showed.
        // fetchDbViews raises both.
        FavoriteLiveOtherFragment.onDatabaseViewUpdated(false).observe(WorkspaceExplorerFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isRefresh) {
                if (isRefresh != null && isRefresh) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The arguments are read here as well as in onCreateView, because fetchDbViews needs the
        // id before any view exists.
        if (getArguments() != null) {
            databaseId = getArguments().getString("dbId");
            isDbFavorite = getArguments().getInt("keyDbIsFavorite");
            fetchDbViews(databaseId);
        }
        // If reading the stored tab fails, the error is reported as non-fatal and the filter index
        // keeps its default of 0.
        try{
            String lastViewdTab=CursorUtil.instance.getLastUpdatedTab(databaseId);
            if(!TextUtils.isEmpty(lastViewdTab))
            {
                // For example, a stored "Types" gives filter index 1, while an unknown name gives
                // 0.
                switch (lastViewdTab){
                    case "Folders":
                        currentFilterType=0;
                        break;
                    case "Types":
                        currentFilterType=1;
                        break;
                    case "Related":
                        currentFilterType=2;
                        break;
                    default:
                        currentFilterType=0;
                        break;
                }
            }
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_workspace_explorer, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        // The spinner rotates without end until refreshAnimation(false) clears it.
        refreshAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.anim_refresh_rotate);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        tabLayout = view.findViewById(R.id.tablayout_workspace_explorer);
        viewPager = view.findViewById(R.id.view_pager_workspace_explorer);
        // A limit of 4 covers all three pages, so switching tabs never destroys a page fragment.
        viewPager.setOffscreenPageLimit(4);
        if (getArguments() != null) {
            databaseId = getArguments().getString("dbId");
            isDbFavorite = getArguments().getInt("keyDbIsFavorite");
        }
        // The same bundle, holding only the workspace id, is given to all three page fragments.
        Bundle bundle = new Bundle();
        bundle.putString("dbId", databaseId);

        WorkSpaceExplorerTabAdapter2 adapter = new WorkSpaceExplorerTabAdapter2(getChildFragmentManager());
        // Each presenter gets the repository, the use-case handler and its page view, and this
        // fragment as the contract for favourite callbacks. When persistence reports the view as
        // already built, the existing fields are reused.
        if (!persistence.isViewCreated()) {
            explorerFolderFragment = new ExplorerFolderFragment();
            explorerFolderFragment.setArguments(bundle);
            explorerFragmentPresenter = new ExplorerFragmentPresenter(ReportsRepository.getInstance(context), UseCaseHandler.getInstance(), explorerFolderFragment, this);
            explorerFragmentPresenter.setView(explorerFolderFragment);
            explorerTypeFragment = new ExplorerTypeFragment();
            explorerTypeFragment.setArguments(bundle);
            explorerTypeFragmentPresenter = new ExplorerTypeFragmentPresenter(ReportsRepository.getInstance(context), UseCaseHandler.getInstance(), explorerTypeFragment, this);
            explorerTypeFragmentPresenter.setView(explorerTypeFragment);
            explorerRelatedViewFragment = new ExplorerRelatedViewFragment();
            explorerRelatedViewFragment.setArguments(bundle);
            explorerRelatedViewFragmentPresenter = new ExplorerRelatedViewFragmentPresenter(ReportsRepository.getInstance(context), UseCaseHandler.getInstance(), explorerRelatedViewFragment, this);
            explorerRelatedViewFragmentPresenter.setView(explorerRelatedViewFragment);

        }
        // The order added here fixes page indices 0, 1 and 2, which changeTab, getTitle,
        // getFilterIcon and the stored-tab switch all rely on.
        adapter.addFragment(explorerFolderFragment, getString(R.string.dbexplorer_category_folders));
        adapter.addFragment(explorerTypeFragment, getString(R.string.dbexplorer_category_types));
        adapter.addFragment(explorerRelatedViewFragment, getString(R.string.dbexplorer_category_related));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Keeping the instance across configuration changes preserves the fragment and presenter
        // fields.
        setRetainInstance(true);
        // Needed so the options-menu methods below are called for this fragment.
        setHasOptionsMenu(true);
        (FavoriteLiveOtherFragment.onTabletRefreshEnd(false)).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isRefresh) {
                if (isRefresh != null && isRefresh) {
                    refreshAnimation(false);
                }
            }
        });
        // Reopens the last visited tab, with unknown names opening Folders. With no stored name
        // the pager stays on its first page and currentTabTitle is left as is.
        String lastViewdTab=CursorUtil.instance.getLastUpdatedTab(databaseId);
        if(!TextUtils.isEmpty(lastViewdTab))
        {
            switch (lastViewdTab){
                case "Folders":
                    viewPager.setCurrentItem(0);
                    currentTabTitle="Folders";
                    JAnalyticsUtil.addEventGroups("Folders", "Explorer");
                    break;
                case "Types":
                    viewPager.setCurrentItem(1);
                    currentTabTitle="Types";
                    JAnalyticsUtil.addEventGroups("Types", "Explorer");
                    break;
                case "Related":
                    viewPager.setCurrentItem(2);
                    currentTabTitle="Related";
                    JAnalyticsUtil.addEventGroups("Related", "Explorer");
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    currentTabTitle="Folders";
                    JAnalyticsUtil.addEventGroups("Folders", "Explorer");

                    break;

            }

        }
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The favourite title reads the shared AppConstants.dbIsFav flag, which the favourite
        // action below keeps up to date.
        if (AppConstants.dbIsFav == 1) {
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_removeFromFavorites);
        } else {
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_addToFavorites);
        }
        // Tablets hide the description item and keep refresh; phones do the opposite.
        if (AppUtil.instance.isTablet()) {
            menu.findItem(R.id.action_description).setVisible(false);
        } else {
            menu.findItem(R.id.action_refresh).setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from the host activity's menu from appearing twice.
        menu.clear();
        inflater.inflate(R.menu.menu_searchview, menu);
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        // Toggles the workspace favourite in storage, the item title and the shared flag together.
        // For example, 1 becomes 0 and the title changes to "add to favorites".
        case R.id.action_favorite:
            if (AppConstants.dbIsFav == 1) {
                CursorUtil.instance.updateIsFavorite(databaseId, 0);
                item.setTitle(R.string.favorite_addToFavorites);
                AppConstants.dbIsFav = 0;
            } else {
                CursorUtil.instance.updateIsFavorite(databaseId, 1);
                item.setTitle(R.string.favorite_removeFromFavorites);
                AppConstants.dbIsFav = 1;
            }
            break;
        case R.id.action_search:
                AppticsEvents.INSTANCE.addEvent(ZAEvents.explorer.search);
                // The search screen gets the workspace id through a static setter before it
                // starts.
                SearchActivity.setReportsListGlobal(databaseId);
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            break;
        case R.id.action_filter:
            showFilterPopUp();
            break;
            case R.id.action_refresh:
                // The first selection swaps in a custom action view. After that, only taps on that
                // view start the spinner and the refresh. The refresh runs through the folder
                // presenter and raises the tablet-refresh-start signal, and the matching end
                // signal stops the spinner through the observer in onCreateView.
                item.setActionView(R.layout.action_layout);
                refreshView=item.getActionView();
                refreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshAnimation(true);
                        explorerFragmentPresenter.onSwipeRefresh(databaseId);
                        FavoriteLiveOtherFragment.onTabletRefreshStart(true);
                    }
                });
                break;
        }
        return false;
    }



    /**
     * Returns the localised page label for an index. An unknown index falls back to the folders
     * label.
     */
    private String getTitle(int id) {

        String title = getString(R.string.dbexplorer_category_folders);
        switch (id) {
            case 0:
                title = getString(R.string.dbexplorer_category_folders);
                break;
            case 1:
                title = getString(R.string.dbexplorer_category_types);
                break;
            case 2:
                title = getString(R.string.dbexplorer_category_related);
                break;
        }
        return title;
    }

    /**
     * The index is both the popup item position and the filter type, so it also picks the icon.
     * This sets the neutral dot_selected tint.
     */
    private void setMenuIcon(PopupMenu menu, int id) {
        Drawable drawableIcon = AppCompatResources.getDrawable(getActivity(), getFilterIcon(id));
        DrawableCompat.setTint(DrawableCompat.wrap(drawableIcon), getResources().getColor(R.color.dot_selected));
        menu.getMenu().getItem(id).setIcon(drawableIcon);
    }
    private void pop() {
        MenuBuilder menuBuilder = new MenuBuilder(getActivity());
        MenuInflater inflater = new MenuInflater(getActivity());
        inflater.inflate(R.menu.menu_workspace_explorer_filter, menuBuilder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(getActivity(), menuBuilder, getActivity().findViewById(R.id.action_filter));
        optionsMenu.setForceShowIcon(true);
        optionsMenu.show();
    }

    /**
     * Tints all three items neutral, then recolours the current filter's icon and title with the
     * theme's primary colour. The popup is anchored to the toolbar filter action.
     */
    private void showFilterPopUp() {

        CustomPopupMenu menu = new CustomPopupMenu(getActivity(), getActivity().findViewById(R.id.action_filter));
        menu.getMenu().clear();
        menu.getMenuInflater().inflate(R.menu.menu_workspace_explorer_filter, menu.getMenu());
        setMenuIcon(menu,0);
        setMenuIcon(menu,1);
        setMenuIcon(menu,2);
        // Guards against a filter index past the last menu item, in which case nothing is
        // highlighted.
        if(currentFilterType<=menu.getMenu().size()-1) {
            MenuItem item=menu.getMenu().getItem(currentFilterType);

            Drawable drawableIcon = AppCompatResources.getDrawable(getActivity(), getFilterIcon(currentFilterType));
            DrawableCompat.setTint(DrawableCompat.wrap(drawableIcon), AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimary));
            menu.getMenu().getItem(currentFilterType).setIcon(drawableIcon);
            SpannableString s = new SpannableString(getTitle(currentFilterType));
            s.setSpan(new ForegroundColorSpan(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimary)), 0, s.length(), 0);
            item.setTitle(s);
        }

        // Switches the page first, then records the filter index so the next popup highlights that
        // item.
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_folder:
                    changeTab(0, getResources().getString(R.string.dbexplorer_category_folders));
                    currentFilterType=0;
                    break;
                case R.id.action_types:
                    changeTab(1, getResources().getString(R.string.dbexplorer_category_types));
                    currentFilterType=1;
                    break;
                case R.id.action_related:
                    changeTab(2, getResources().getString(R.string.dbexplorer_category_related));
                    currentFilterType=2;
                    break;
            }
            return true;
        });
        menu.show();

    }
    /**
     * Does nothing until the refresh action view exists, which happens on the first refresh
     * selection.
     */
    private void refreshAnimation(boolean start) {

        if(refreshView!=null) {
            if(start) {
                refreshView.startAnimation(refreshAnimation);
            } else {
                refreshView.clearAnimation();
            }
        }

    }

    /**
     * Only the favourite presenter, when set, reloads.
     */
    @Override
    public void favoriteClickCallBack(int position) {
        if (explorerFavoriteViewFragmentPresenter != null) {
            explorerFavoriteViewFragmentPresenter.onRefresh();
        }
    }

    /**
     * Static, so it drives the pager and state of the most recently built instance. It jumps
     * without a smooth scroll and notifies the bubble indicator of the new position. An unknown
     * position maps to "Folders".
     */
    public static void changeTab(int position, String text) {
        String title = "";
        currentTabPosition = position;
        currentTabTitle = text;
        viewPager.setCurrentItem(position, false);
        FavoriteLiveOtherFragment.onBubbleChange(position);
        switch (position) {
            case 0:
                title = "Folders";
                break;
            case 1:
                title = "Types";
                break;
            case 2:
                title = "Related";
                break;
            default:
                title = "Folders";
        }
        // The English tab name is what gets stored. Restoring later recognises only "Folders",
        // "Types" or "Related", and any other text opens Folders.
        CursorUtil.instance.updateLatVisitedDbTab(databaseId,title);
        JAnalyticsUtil.addEventGroups(title, "Explorer");

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tab state is saved only once a title is known.
        if (!TextUtils.isEmpty(currentTabTitle)) {
            outState.putString(FAB_TEXT, currentTabTitle);
            outState.putInt(FAB_ICON, currentTabPosition);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // With no saved title, "Folders" is used. A missing position reads as 0.
            currentTabTitle = savedInstanceState.getString(FAB_TEXT,"Folders");
            currentTabPosition = savedInstanceState.getInt(FAB_ICON);
        }
    }

    /**
     * Runs only when no folder rows exist locally for the workspace. It then raises the start
     * signal and runs a remote WorkspaceRefresh. Success and error both raise the end signal, so
     * the progress bar is hidden either way.
     */
    private void fetchDbViews(final String databaseId) {
        if (!(CursorUtil.instance.folderExist(databaseId))) {
            FavoriteLiveOtherFragment.onDatabaseViewUpdatedStarted(true);
            WorkspaceRefresh.RequestValues requestValues = new WorkspaceRefresh.RequestValues(databaseId, new DataAccessRequisite(DataAccessRequisite.REMOTE));
            WorkspaceRefresh workspaceRefresh = new WorkspaceRefresh(ReportsRepository.getInstance(getActivity()));
            UseCaseHandler.getInstance().execute(workspaceRefresh, requestValues, new UseCase.UseCaseCallback<WorkspaceRefresh.ResponseValue>() {
                   @Override
                   public void onSuccess(WorkspaceRefresh.ResponseValue response) {
                       FavoriteLiveOtherFragment.onDatabaseViewUpdated(true);
                   }

                   @Override
                   public void onError(AppError error) {
                       FavoriteLiveOtherFragment.onDatabaseViewUpdated(true);
                   }
               }
            );
        }

    }
  /**
   * Maps a filter index to its icon. Any index other than 1 or 2 gets the folder icon.
   */
  private int getFilterIcon(int type){
        int id=R.drawable.ic_folder;
      switch (type) {
          case 0:
              id = R.drawable.ic_folder;
              break;
          case 1:
              id = R.drawable.ic_types;
              break;
          case 2:
              id = R.drawable.ic_realted;
              break;
      }
      return id;
    }
}
