/*
 * Presenter contract for the landing screen. The view forwards user actions to it as method calls:
 * start, filter, sort, swipe refresh, item click and favourite star. Results come back through the
 * Callback passed to setCallback. The nested update interfaces let the recent, favorite, dashboard
 * and database lists each be refreshed and re-sorted on their own.
 */
package com.zoho.reports.phone.domain;

import android.content.Context;

import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public interface ReportsLandingActivityContract<VIEW> {
    /**
     * The initial load takes a filter type, a sort type and a sort direction; onSwipeRefresh takes
     * the same three plus a workspace filter id.
     */
    void start(int filterType, int sortType, boolean isAscending);

    void setCallback(Callback callback);

    void onFilterClick(String filter, int durationType, boolean isSearched);

    void onSortClick(int filterType, boolean isAscending, int drawable, int durationType);

    void onFilterSelected(String filter, int filterType, int dateFilterType, boolean isSearched);

    /**
     * workspaceFilterId is the current workspace filter, passed with the filter type and sort order.
     */
    void onSwipeRefresh(int filterType, int sortType, boolean isAscending, String workspaceFilterId);

    void onReportItemClick(Context context, ReportViewModel item);

    /**
     * The target is named by view id and database id; objectType is "report" or "database".
     */
    void onFavStarClick(int filterType, int favStatus, int position, String objectType, String viewId, String databaseId);

    /**
     * Receives presenter results: a count and flag update for each list, item clicks, and requests
     * to show the workspace or sort pickers along with the lists that fill them.
     */
    interface Callback {

        void onReportItemClickListener(ReportViewModel viewModel);

        void updateRecentView(int count, boolean isMyview);

        void updateFavoriteViews(int count, boolean isMyview);

        void updateDashBoardViews(int count, boolean isMyview);

        void updateDatabaseViews(int count, boolean isMyview);

        void showWorkspaceFilterOption(List<DatabaseViewModel> dbList, int viewType, int filterType, String currentFilter);

        void showSortByFilterOption(List<FilterListModel> filterList, int sortType, boolean isAscending, int viewType, int filterType);
    }

    /**
     * Dashboard list hooks; this is the only update interface that also receives bottom sheet
     * expand or collapse events.
     */
    interface DashboardViewUpdate {
        void updateDashboard();

        void onWorkspaceFilterSelected(String filter, String workspaceName);

        void onSortFilterSelected(int value, boolean isAscending);

        void onBottomSheetClick(boolean isExpand);
    }

    interface RecentViewUpdate {
        void updateRecentView();

        void onWorkspaceFilterSelected(String filter, String workspaceName);

        void onSortFilterSelected(int value, boolean isAscending);
    }

    /**
     * Database list hooks cover only a refresh and a sort change; unlike the other list
     * interfaces, there is no workspace filter hook.
     */
    interface DatabaseUpdate {
        void updateDatabaseView();

        void onSortFilterSelected(int value, boolean isAscending);
    }

    interface FavoriteViewUpdate {
        void updateFavoriteViews();

        void onWorkspaceFilterSelected(String filter, String workspaceName);

        void onSortFilterSelected(int value, boolean isAscending);
    }
}
