/*
 * Shows a searchable list of either reports or workspaces, filtered as the user types. Callers
 * choose the mode and the data through one of the static setters before the activity starts,
 * because onCreate reads the static flags to pick the empty-state artwork and the first list to
 * show. Each text change in the SearchView goes through queryTextListener to one of the two filter
 * methods, and each of them builds a fresh adapter. Report results are grouped by subtype through
 * clearAll, addViews and addAll. The first item of each group is marked so
 * SearchListRecyclerAdapter draws a header above it.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.settings.SearchListDbRecyclerAdapter;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements SearchViewContract.View, SearchListDbRecyclerAdapter.SearchItemClickListener, SearchListRecyclerAdapter.SearchItemClickListener {
  /**
   * Static mode flags shared by every instance. The setters write them, and onCreate and the query
   * listener read them, so they must be set before the activity is launched.
   */
  static boolean isReport = true;
  static boolean isGlobal = false;
  private RecyclerView recyclerView;
  private EditText searchEditText;
  SearchView searchView;
  private ImageView closeButton;
  /**
   * Source lists are static so the setters can hand data over before the activity exists. A later
   * setter call also replaces them for a running instance, because the filters read these fields
   * on every keystroke.
   */
  private static List<ReportViewModel> searchableReportList = new ArrayList<>();
  private static List<DatabaseViewModel> searchableDatabaseList = new ArrayList<>();
  /**
   * Always-empty lists handed to the adapters when there is nothing to search.
   */
  private static List<ReportViewModel> emptyReportsView = new ArrayList<>();
  private static List<DatabaseViewModel> emptyDatabaseView = new ArrayList<>();

  private SearchListRecyclerAdapter reportsRecyclerAdapter;
  private SearchListDbRecyclerAdapter databaseRecyclerAdapters;
  private RelativeLayout emptyStateContainer;
  private VTextView emptyVt;
  private ImageView emptyIv;
  /**
   * Only selects the empty-state image and text. setDatabaseList stores TYPE_DATABASE and
   * setReportsListGlobal stores -1, which lands in the default case.
   */
  private static int reportsType;
  private static String databaseId;
  // For Reports
  List<ReportViewModel> tableList = new ArrayList<>();
  /**
   * Per-subtype buckets that clearAll empties and addViews refills on each report search; addAll
   * then joins them in a fixed order.
   */
  List<ReportViewModel> queryList = new ArrayList<>();
  List<ReportViewModel> tabularList = new ArrayList<>();
  List<ReportViewModel> chartList = new ArrayList<>();
  List<ReportViewModel> pivotList = new ArrayList<>();
  List<ReportViewModel> summaryList = new ArrayList<>();
  List<ReportViewModel> dashboardList = new ArrayList<>();

  /**
   * Puts the activity in local report mode over the given list. reportsType picks the empty-state
   * message.
   */
  public static void setReportList(List<ReportViewModel> reports, int reportsType) {
    searchableReportList = reports;
    isReport = true;
    isGlobal = false;
    SearchActivity.reportsType = reportsType;
  }

  /**
   * Switches to workspace mode; showDatabaseFilteredList then filters this list by name.
   */
  public static void setDatabaseList(List<DatabaseViewModel> databases) {
    searchableDatabaseList = databases;
    isReport = false;
    isGlobal = false;
    reportsType = AppConstants.TYPE_DATABASE;
  }

  /**
   * Global report mode stores only the database id. onCreate then loads that database's views from
   * CursorUtil, so the list is read again on each creation.
   */
  public static void setReportsListGlobal(String databaseId) {
    isReport = true;
    isGlobal = true;
    SearchActivity.databaseId = databaseId;
    reportsType = -1;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // In global mode this overwrites whatever an earlier setReportList call stored.
    if (isGlobal) {
      searchableReportList = CursorUtil.instance.getViewsByDbId(databaseId);
    }
    // setTheme must run before setContentView so the inflated layout uses the chosen theme.
    setTheme(AppUtil.instance.getTheme());
    setContentView(R.layout.activity_search);
    emptyStateContainer = findViewById(R.id.emptyStateLl);
    emptyIv = findViewById(R.id.empty_state);
    emptyVt = findViewById(R.id.Vt_empty_state);
    // The artwork depends on the mode and, for reports, on reportsType. Any type not listed,
    // including -1 from global mode, uses the generic no-views message.
    if (isReport) {
      switch (reportsType) {
        case AppConstants.TYPE_DASHBOARD:
          emptyIv.setImageResource(R.drawable.empty_state_dashboards);
          emptyVt.setText(AppGlobal.appGlobalInstance.getString(R.string.emptyState_noDashboards));
          break;
        case AppConstants.TYPE_DATABASE:
          emptyIv.setImageResource(R.drawable.empty_state_workspace);
          emptyVt.setText(AppGlobal.appGlobalInstance.getString(R.string.emptyState_noWorkspaces));
          break;
        case AppConstants.TYPE_RECENTS:
          emptyIv.setImageResource(R.drawable.empty_state_recents);
          emptyVt.setText(AppGlobal.appGlobalInstance.getString(R.string.dbexplorer_viewlist_norecentviews));
          break;
        case AppConstants.TYPE_FAVORITE:
          emptyIv.setImageResource(R.drawable.empty_state_favorites);
          emptyVt.setText(AppGlobal.appGlobalInstance.getString(R.string.dbexplorer_viewlist_nofavoriteviews));
          break;
        default:
          emptyIv.setImageResource(R.drawable.empty_state_reports);
          emptyVt.setText(AppGlobal.appGlobalInstance.getString(R.string.dbexplorer_viewlist_noviews));
      }
    } else {
      emptyIv.setImageResource(R.drawable.empty_state_workspace);
      emptyVt.setText(AppGlobal.appGlobalInstance.getString(R.string.emptyState_noWorkspaces));
    }
    searchView = findViewById(R.id.search_view);
    // The SearchView's inner EditText and close button are looked up by their AppCompat ids so
    // that their color and behavior can be set directly.
    searchEditText = searchView.findViewById(R.id.search_src_text);
    searchEditText.setTextColor(getResources().getColor(R.color.black));
    if (!AppUtil.instance.allowTextCopy()) {
      ZohoReportsUtils.setTextSelectionFalse(searchEditText);
    }
    closeButton = searchView.findViewById(R.id.search_close_btn);
    recyclerView = (RecyclerView) findViewById(R.id.rv_share_report);
    // Opens the search field already expanded rather than as a collapsed icon.
    searchView.setIconified(false);
    searchView.setOnQueryTextListener(queryTextListener);
    GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
    recyclerView.setLayoutManager(mLayoutManager);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.getNavigationIcon().setColorFilter(AppUtil.instance.getThemeColor(this, R.attr.themePrimary), PorterDuff.Mode.SRC_ATOP);
    closeButton.setColorFilter(AppUtil.instance.getThemeColor(this, R.attr.themePrimary), PorterDuff.Mode.SRC_ATOP);
    // The close button starts hidden and is shown once a non-empty report query is typed.
    closeButton.setVisibility(View.INVISIBLE);
    closeButton.setOnClickListener(closeOnlCickListener);
    // An empty filter keeps every item, so the screen opens with the full list.
    if (isReport) {
      showReportFliteredList("");
    } else {
      showDatabaseFilteredList("");
    }
  }

  /**
   * With an empty query the close button leaves the screen. Otherwise it clears the text, which
   * fires onQueryTextChange with an empty string and restores the full list.
   */
  View.OnClickListener closeOnlCickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (TextUtils.isEmpty(searchEditText.getText())) {
        finish();
      } else {
        searchEditText.setText("");
      }
    }
  };

  /**
   * Matches a case-insensitive substring of the workspace name: the filter "sal" keeps "Sales 2"
   * but not "Budget". An empty filter keeps every workspace. An empty filter over an empty source
   * list goes straight to the empty adapter and the empty state. A new adapter replaces the old
   * one on every call.
   */
  private void showDatabaseFilteredList(String filterText) {
    List<DatabaseViewModel> filteredList = new ArrayList<>();
    if (!TextUtils.isEmpty(filterText)) {
      for (int i = 0; i < searchableDatabaseList.size(); i++) {
        if (searchableDatabaseList.get(i).getName().toLowerCase().contains(filterText.toLowerCase())) {
          filteredList.add(searchableDatabaseList.get(i));
        }
      }
    } else if (searchableDatabaseList.size() > 0) {
      filteredList.addAll(searchableDatabaseList);
    } else {
      databaseRecyclerAdapters = new SearchListDbRecyclerAdapter(emptyDatabaseView, 0, null, this);
      recyclerView.setAdapter(databaseRecyclerAdapters);
      emptyStateContainer.setVisibility(View.VISIBLE);
      return;
    }
    databaseRecyclerAdapters = new SearchListDbRecyclerAdapter(filteredList, 0, null, this);
    if (filteredList.size() <= 0) {
      emptyStateContainer.setVisibility(View.VISIBLE);
    } else {
      emptyStateContainer.setVisibility(View.INVISIBLE);
    }
    recyclerView.setAdapter(databaseRecyclerAdapters);
  }

  /**
   * Uses the same matching as the workspace search, but the matches are bucketed by subtype and
   * regrouped, so the result order follows subtype rather than the source order. A null source
   * list shows the empty state and hides the close button.
   */
  private void showReportFliteredList(String filterText) {
    // The buckets keep their items between calls, so they must be emptied first or results from
    // earlier queries would pile up.
    clearAll();
    List<ReportViewModel> filteredList = new ArrayList<>();
    if (!TextUtils.isEmpty(filterText) && searchableReportList != null) {
      for (int i = 0; i < searchableReportList.size(); i++) {
        if (searchableReportList.get(i).getName().toLowerCase().contains(filterText.toLowerCase())) {
          addViews(searchableReportList.get(i));
        }
      }
      closeButton.setVisibility(View.VISIBLE);
    } else if (searchableReportList != null) {
      for (int i = 0; i < searchableReportList.size(); i++) {
        addViews(searchableReportList.get(i));
      }
    } else {
      closeButton.setVisibility(View.INVISIBLE);
      reportsRecyclerAdapter = new SearchListRecyclerAdapter(emptyReportsView, 0, null, this);
      emptyStateContainer.setVisibility(View.VISIBLE);
      recyclerView.setAdapter(reportsRecyclerAdapter);
      return;
    }
    // filteredList is still empty at this point; addAll fills it from the buckets.
    addAll(filteredList);
    reportsRecyclerAdapter = new SearchListRecyclerAdapter(filteredList, 0, null, this);
    if (filteredList.size() > 0) {
      emptyStateContainer.setVisibility(View.INVISIBLE);
    } else {
      emptyStateContainer.setVisibility(View.VISIBLE);
    }
    recyclerView.setAdapter(reportsRecyclerAdapter);
  }

  private void clearAll() {
    tableList.clear();
    queryList.clear();
    tabularList.clear();
    chartList.clear();
    pivotList.clear();
    summaryList.clear();
    dashboardList.clear();
  }

  /**
   * Resets count to 0 on the shared model so a header mark from an earlier search does not stay.
   * An item whose subtype matches no case is left out of the results.
   */
  private void addViews(ReportViewModel reportViewModel) {
    reportViewModel.setCount(0);
    switch (reportViewModel.getSubType()) {
      case AppConstants.TABLE_VIEW:
        tableList.add(reportViewModel);
        break;
      case AppConstants.TABULAR_VIEW:
        tabularList.add(reportViewModel);
        break;
      case AppConstants.CHART_VIEW:
        chartList.add(reportViewModel);
        break;
      case AppConstants.PIVOT_VIEW:
        pivotList.add(reportViewModel);
        break;
      case AppConstants.SUMMARY_VIEW:
        summaryList.add(reportViewModel);
        break;
      case AppConstants.QUERY_TABLE:
        queryList.add(reportViewModel);
        break;
      case AppConstants.DASHBOARD:
        dashboardList.add(reportViewModel);
        break;
    }
  }

  /**
   * Appends the buckets in the order table, tabular, chart, pivot, summary, query, dashboard. The
   * first item of each non-empty bucket gets count -5 so the adapter draws a header above it. For
   * example, the matches Chart A, Table B, Chart C come out as B(-5), A(-5), C(0): a table header
   * above B and a chart header above A.
   */
  private void addAll(List<ReportViewModel> groupedList) {
    for (int i = 0; i < 8; i++) {
      switch (i) {
        case 0:
          if (tableList != null && tableList.size() > 0) {
            tableList.get(0).setCount(-5);
            groupedList.addAll(tableList);
          }
          break;
        case 1:
          if (tabularList != null && tabularList.size() > 0) {
            tabularList.get(0).setCount(-5);
            groupedList.addAll(tabularList);
          }
          break;
        case 2:
          if (chartList != null && chartList.size() > 0) {
            chartList.get(0).setCount(-5);
            groupedList.addAll(chartList);
          }
          break;
        case 3:
          if (pivotList != null && pivotList.size() > 0) {
            pivotList.get(0).setCount(-5);
            groupedList.addAll(pivotList);
          }
          break;
        case 4:
          if (summaryList != null && summaryList.size() > 0) {
            summaryList.get(0).setCount(-5);
            groupedList.addAll(summaryList);
          }
          break;
        case 6:
          if (queryList != null && queryList.size() > 0) {
            queryList.get(0).setCount(-5);
            groupedList.addAll(queryList);
          }
          break;
        case 7:
          if (dashboardList != null && dashboardList.size() > 0) {
            dashboardList.get(0).setCount(-5);
            groupedList.addAll(dashboardList);
          }
          break;
      }
    }
  }

  /**
   * Filtering runs on every text change rather than on submit. Returning false from
   * onQueryTextSubmit leaves the submit to the SearchView's default handling.
   */
  SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextSubmit(String s) {
      return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
      if (isReport) {
        showReportFliteredList(s);
      } else {
        showDatabaseFilteredList(s);
      }
      return false;
    }
  };

  /**
   * The toolbar up arrow hides the close button and then behaves like the back button.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        closeButton.setVisibility(View.INVISIBLE);
        onBackPressed();
        break;
    }
    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Zero animation resources turn off the transition when the screen is left.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onItemCardClick(ReportViewModel reportViewModel) {
    AppUtil.instance.openReportWeb(this, reportViewModel);
  }

  @Override
  public void showData() {

  }

  /**
   * Called by the workspace adapter with the tapped workspace, which opens in the database
   * explorer.
   */
  @Override
  public void onItemCardClick(DatabaseViewModel databaseViewModel) {
    AppUtil.instance.openDbExplorer(this, databaseViewModel);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

}
