/*
 * Lists the reports chosen by the id, view type and sub-view type intent extras, as a list or a
 * grid, with sorting, search and favourite toggling. onCreate reads the extras and asks
 * SeeAllActivityPresenter to load; the presenter answers through showList, which stores reportList
 * and rebuilds the adapter for the current mode. Picking a sort option restarts the presenter with
 * the new sort values, and the grid/list toggle rebuilds the adapter from the same stored list and
 * saves the mode. reportList is shared by both adapters, the search screen and the favourite
 * update, and is null until showList first runs.
 */
package com.zoho.reports.phone;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.BottomSheetSortListRecyclerAdapter;
import com.zoho.reports.phone.adapters.ViewDescGridRecyclerAdapter;
import com.zoho.reports.phone.adapters.ViewDescListRecyclerAdapter;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.reportsMainLanding.SearchActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.workspaceExplorer.SeeAllActivityPresenter;
import com.zoho.reports.phone.workspaceExplorer.SeeAllContract;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class SeeAllActivity extends AppCompatActivity implements ViewDescListRecyclerAdapter.RecyclerViewListCallBack, ViewDescGridRecyclerAdapter.RecyclerViewListCallBack, BottomSheetSortListRecyclerAdapter.RecyclerViewListCallBack, SeeAllContract.View {

    private Toolbar mToolBar;
    private ImageView imageView;
    private RecyclerView recyclerView,bottomSheetRecyclerView;
    private ViewDescListRecyclerAdapter listRecyclerAdapter;
    private ViewDescGridRecyclerAdapter gridRecyclerAdapter;
    /**
     * isGrid is replaced from the saved preference in onCreate; isAscending and sortType start as
     * ascending and 0 and are what the presenter gets on the first load.
     */
    private boolean isGrid = false, isAscending = true;
    /**
     * -1 means no report has been opened yet, which onResume checks before refreshing a card.
     */
    private int lastVisitedPosition = -1,sortType = 0,viewType;
    private String id,subViewType,title;
    private SeeAllActivityPresenter presenter;
    private List<ReportViewModel> reportList;
    /**
     * Callers must put the extras under these keys, since onCreate reads them by these names.
     */
    public static final String VIEW_TYPE = "viewType";
    public static final String ID = "id";
    public static final String SUB_VIEW_TYPE = "subViewType";
    public static final String TITLE = "title";
    public static final String IS_ASCENDING = "isAscending";
    public static final String SORT_TYPE = "sortType";
    public static final int FOLDERS = 0;
    public static final int TYPES = 1;
    public static final int RELATED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_see_all);
        // The mode is read from preference slot 7, the same slot the toggle writes, so the choice
        // survives restarts.
        isGrid = AppUtil.getWorkspaceIsGridPreference(7);
        viewType = getIntent().getIntExtra(VIEW_TYPE,0);
        id = getIntent().getStringExtra(ID);
        subViewType = getIntent().getStringExtra(SUB_VIEW_TYPE);
        title = getIntent().getStringExtra(TITLE);
        // This sheet is inflated only to bind bottomSheetRecyclerView; showSortByFilterOption
        // inflates and rebinds a fresh sheet each time it opens.
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_content, null);
        presenter = new SeeAllActivityPresenter(ReportsRepository.getInstance(this),UseCaseHandler.getInstance(),this);
        bottomSheetRecyclerView = (RecyclerView)sheetView.findViewById(R.id.rv_share_report);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        VTextView VTtitle = (VTextView)findViewById(R.id.action_bar_title);
        VTtitle.setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recyclerView = (RecyclerView)findViewById(R.id.rv_share_report);
        imageView = (ImageView)findViewById(R.id.empty_state);
        // The load starts after the views are bound, because showList uses recyclerView and
        // imageView.
        presenter.start(id,viewType,sortType,isAscending,subViewType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search_filter_toggle_see_all, menu);
        // The icon shows the mode the tap switches to: a list icon while in grid mode, a grid icon
        // while in list mode.
        if (isGrid)
            menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
        else
            menu.findItem(R.id.action_toggle).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_toggle:
                // setRecyclerView gets the new mode as its argument, so the flag can be updated
                // after it; the new mode is then saved and a toggle broadcast sent.
                if (isGrid) {
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid));
                    setRecyclerView(false);
                    isGrid = false;
                } else {
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
                    setRecyclerView(true);
                    isGrid = true;
                }
                AppUtil.setWorkspaceIsGridPreference(7, isGrid);
                AppUtil.sendToggleBroadcast(this);
                break;
            case R.id.action_sort:
                // The sheet offers the single option from getSortOption, highlights position 0,
                // keeps the current direction, and gets the activity's viewType as its active tab.
                showSortByFilterOption(getSortOption(),0,isAscending,viewType,0);
                break;

            case R.id.action_search:
                // The search screen receives the current list through a static setter before it is
                // started.
                SearchActivity.setReportList(reportList,-1);
                Intent intent = new Intent(SeeAllActivity.this, SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;


            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        // false is returned for every item, including the ones handled above.
        return false;
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        // Remembered so onResume can rebind this card when the user comes back.
        lastVisitedPosition = position;
        AppUtil.instance.openReportWeb(this, reportViewModel);
    }

    @Override
    public void onFavStarClick(String reportId, String orgId, int isFavorite, int position) {
        UpdateFavStatusUC.RequestValues requestValues = new UpdateFavStatusUC.RequestValues(reportId, orgId, isFavorite,"report");
        UseCaseHandler.getInstance().execute(new UpdateFavStatusUC(ReportsRepository.getInstance(this)), requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {

            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {
                // The item is replaced at the same position with its new favourite flag. The list
                // then goes to the adapter of the mode currently shown.
                ReportViewModel model = reportList.remove(position);
                model.setIsFav(isFavorite);
                reportList.add(position, model);
                if (!isGrid)
                    listRecyclerAdapter.updateList(reportList);
                else {
                    gridRecyclerAdapter.updateList(reportList);
                }
            }

            // On error the list and the star are left as they were.
            @Override
            public void onError(AppError error) {

            }
        });
    }

    private void setRecyclerView(boolean isGrid) {
        if(isGrid){
            // The column count comes from AppUtil and the grid width constant; list mode below
            // uses a one-column grid manager instead.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppUtil.calculateNoOfColumns(this, AppConstants.gridwidth));
            recyclerView.setLayoutManager(gridLayoutManager);
            // A new adapter is built on each call and replaces the field, so the field always
            // refers to the adapter last shown in that mode.
            gridRecyclerAdapter = new ViewDescGridRecyclerAdapter(reportList,0,this);
            recyclerView.setAdapter(gridRecyclerAdapter);

        }
        else{
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            listRecyclerAdapter = new ViewDescListRecyclerAdapter(reportList,0,this);
            recyclerView.setAdapter(listRecyclerAdapter);
        }
    }
    private List<FilterListModel> getSortOption() {
        List<FilterListModel> filterList = new ArrayList<>();
        FilterListModel model1 = new FilterListModel();
        model1.setName(getString(R.string.sortBy_viewName));
        model1.setType(0);
        filterList.add(model1);
        return filterList;
    }

    @Override
    protected void onResume() {
        List<Boolean> samplePayload = new ArrayList<>();
        samplePayload.add(true);
        // Only in grid mode is the last opened card rebound, with a payload of a single true for a
        // partial update; list mode is not refreshed here.
        if (lastVisitedPosition != -1 && isGrid)
            gridRecyclerAdapter.notifyItemChanged(lastVisitedPosition, samplePayload);
        super.onResume();
    }
    public void showSortByFilterOption(List<FilterListModel> filterList, int currentPosition, boolean isAscending, int activeTab, int viewType) {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_content_sort, null);
        TextView headerTv = (TextView) sheetView.findViewById(R.id.Vt_header);
        headerTv.setText(getString(R.string.sortBy));
        bottomSheetRecyclerView = (RecyclerView) sheetView.findViewById(R.id.rv_share_report);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        bottomSheetRecyclerView.setLayoutManager(gridLayoutManager);

        BottomSheetSortListRecyclerAdapter bottomSheetListRecyclerAdapter = new BottomSheetSortListRecyclerAdapter(filterList, this, currentPosition, isAscending,this,activeTab,viewType);
        bottomSheetRecyclerView.setAdapter(bottomSheetListRecyclerAdapter);
        bottomSheetRecyclerView.setHasFixedSize(true);
        bottomSheetRecyclerView.setItemViewCacheSize(20);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        // The white navigation bar is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            AppUtil.instance.setWhiteNavigationBar(bottomSheetDialog,this);
        }
    }

    @Override
    public void onSortByOptionClick(int position, boolean isAscending, int currentTab, int sortType) {
        // The tapped position becomes the sort type, which is 0 with the single option offered;
        // the sortType argument is not read, and currentTab is passed to the presenter without
        // changing the viewType field.
        this.sortType = position;
        this.isAscending = isAscending;
        presenter.start(id,currentTab,this.sortType,isAscending,subViewType);
    }

    @Override
    public void showList(List<ReportViewModel> list) {
        // The empty-state image shows for a null or empty list; the list is stored and the adapter
        // rebuilt in either case.
        if(list != null && list.size() > 0)
            imageView.setVisibility(View.INVISIBLE);
        else
            imageView.setVisibility(View.VISIBLE);
        reportList = list;
        setRecyclerView(isGrid);
    }
}
