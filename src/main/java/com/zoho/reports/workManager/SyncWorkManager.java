/*
 * Background worker that refreshes the locally stored workspaces, favorites, dashboards and
 * recents from the server, then pushes freshly sorted lists to the landing screen. The steps form
 * a callback chain: fetchDatabase, fetchFavorites, fetchDashboards, fetchRecents. Each of the
 * first three moves on to the next step on both success and error, so one failed fetch does not
 * stop the later ones. Favorites from the second step are kept in a field so that fetchRecents can
 * send them. Only a successful recents fetch runs the four update methods, which read back from
 * the local store and apply the filter strings held in AppConstants. The sync-ended signal is sent
 * at the end of updateRecent, on a recents error, or when doWork catches an exception.
 */
package com.zoho.reports.workManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.Database;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncWorkManager extends Worker {
    private DataSource dataSource;
    private Context context;
    /**
     * Set only by a successful favorites fetch and read by fetchRecents. If the favorites fetch
     * fails, it stays an empty list, because the error path passes a new list to fetchDashboards
     * without touching this field.
     */
    private List<ReportViewModel> favorites = new ArrayList<>();
    private static final String TAG = "SyncWorkManager";
    /**
     * Passed to GlobalSyncSnackbar to mark the start and the end of a sync run.
     */
    public static int SYNC_STARTED = 1;
    public static int SYNC_ENDED = 2;

    public SyncWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        dataSource = ReportsRepository.getInstance(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Recorded before the chain starts, so the timestamp is set even when the sync then
            // fails.
            AppUtil.setSyncTimeForLanding(System.currentTimeMillis());
            FavoriteLiveOtherFragment.GlobalSyncSnackbar(SYNC_STARTED);
            fetchDatabase();
        } catch (Exception e) {
            // Sends the end signal when an exception escapes the chain, so the started signal sent
            // above still gets a matching end.
            FavoriteLiveOtherFragment.GlobalSyncSnackbar(SYNC_ENDED);
            JAnalyticsUtil.setNotFatalException(e);
        }
        return Result.success();
    }

    private void fetchDatabase() {
        dataSource.fetchDatabasesSync(new DataSource.FetchDatabaseCallbackSync() {
            @Override
            public void onSuccess(List<Database> databaseList) {
                // The local list must be read before dropAllWorkspace below clears it, since the
                // pruning steps need the old local ids.
                List<Database> localworkspacelist = CursorUtil.instance.getAllWorkspace();
                // Runs only when both lists are non-empty. Membership uses Database.equals, and
                // each local workspace not found on the server has its views and folders removed by
                // its id.
                if (localworkspacelist != null && localworkspacelist.size() > 0 && databaseList.size() > 0) {
                    for (int i = 0; i < localworkspacelist.size(); i++) {
                        {
                            if (!databaseList.contains(localworkspacelist.get(i))) {
                                CursorUtil.instance.deleteWorkspaceViews(localworkspacelist.get(i).getDbId());
                                CursorUtil.instance.deleteWorkpaceFolder(localworkspacelist.get(i).getDbId());
                            }
                        }
                    }
                }

                // When the server returns no workspaces, every local workspace has its views and
                // folders removed. A null local list skips both pruning branches.
                if (databaseList.size() == 0 && localworkspacelist != null) {
                    for (int i = 0; i < localworkspacelist.size(); i++) {
                        CursorUtil.instance.deleteWorkspaceViews(localworkspacelist.get(i).getDbId());
                        CursorUtil.instance.deleteWorkpaceFolder(localworkspacelist.get(i).getDbId());
                    }
                }
                // The workspace table is then replaced wholesale by the server list. For example,
                // with local {A, B, C} and server {A, C, D}, B's views and folders are deleted and
                // the table ends up holding A, C and D.
                CursorUtil.instance.dropAllWorkspace(true);
                CursorUtil.instance.insertDatabaseForSync(databaseList);
                fetchFavorites();
            }

            @Override
            public void onError(AppError error) {
                // On error the local workspaces, views and folders are left untouched and the
                // chain continues.
                fetchFavorites();
            }
        });
    }

    private void fetchFavorites() {
        dataSource.fetchFavoriteListSync(new DataSource.FetchRecentsCallback() {
            @Override
            public void onSuccess(List<ReportViewModel> recentViews) {
                favorites = recentViews;
                // Favorites are stored before moving on, and the same list is handed to the
                // dashboards fetch.
                CursorUtil.instance.insertFavoritesForSync(recentViews);
                fetchDashboards(recentViews);
            }

            @Override
            public void onError(AppError error) {
                // A failed favorites fetch still fetches dashboards, passing an empty list in
                // place of favorites.
                fetchDashboards(new ArrayList<>());
            }
        });
    }


    private void fetchDashboards(List<ReportViewModel> list) {
        dataSource.fetchDashboardsForSync(0, list, new DataSource.GetDashboardCallBackSync() {
            @Override
            public void onSuccess(List<DashboardViewModel> dashboardViews) {
                // Existing dashboards are dropped only on success, so an error keeps the
                // previously stored ones.
                CursorUtil.instance.dropDashboard();
                CursorUtil.instance.insertDashboardsForSync(dashboardViews);
                fetchRecents();

            }

            @Override
            public void onError(AppError error) {
                fetchRecents();

            }
        });
    }

    private void fetchRecents() {
        dataSource.fetchRecentsSync(favorites, new DataSource.FetchRecentsCallback() {
            @Override
            public void onSuccess(List<ReportViewModel> recentViews) {
                // After recents are stored, the screen lists are refreshed in this order.
                // updateRecent runs last because it sends the end signal.
                CursorUtil.instance.insertRecentViewsForSync(recentViews);
                updateDatabase();
                updateFavorites();
                updateDashboards();
                updateRecent();

            }

            @Override
            public void onError(AppError error) {
                // On a recents error the four update methods are skipped and only the end signal
                // is sent.
                FavoriteLiveOtherFragment.GlobalSyncSnackbar(SYNC_ENDED);

            }
        });
    }

    private void updateDatabase() {
        // Indexes 0, 1 and 2 feed updateAll, updateOwn and updateShared. Each index uses its own
        // stored sort field and direction for the database type.
        FavoriteLiveOtherFragment.updateAllDatabase(CursorUtil.instance.getDatabases(0, AppUtil.instance.getSortPreference(AppConstants.TYPE_DATABASE, 0), AppUtil.instance.isAscending(AppConstants.TYPE_DATABASE, 0)));
        FavoriteLiveOtherFragment.updateOwnDatabase(CursorUtil.instance.getDatabases(1, AppUtil.instance.getSortPreference(AppConstants.TYPE_DATABASE, 1), AppUtil.instance.isAscending(AppConstants.TYPE_DATABASE, 1)));
        FavoriteLiveOtherFragment.updateSharedDatabase(CursorUtil.instance.getDatabases(2, AppUtil.instance.getSortPreference(AppConstants.TYPE_DATABASE, 2), AppUtil.instance.isAscending(AppConstants.TYPE_DATABASE, 2)));
    }

    private void updateFavorites() {
        // When a favorite filter is neither "0" nor empty, that tab is queried by the filter value
        // through getFavoritesByDbId; otherwise the unfiltered list for that index is used. For
        // example, a filter of "0" for the all tab leads to getFavoriteViews(0, ...).
        if (!AppConstants.favoriteAllFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.favoriteAllFilter)) {
            FavoriteLiveOtherFragment.updateAllFavorites(CursorUtil.instance.getFavoritesByDbId(AppConstants.favoriteAllFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_FAVORITE, 0), AppUtil.instance.isAscending(AppConstants.TYPE_FAVORITE, 0)));
        } else {
            FavoriteLiveOtherFragment.updateAllFavorites(CursorUtil.instance.getFavoriteViews(0, AppUtil.instance.getSortPreference(AppConstants.TYPE_FAVORITE, 0), AppUtil.instance.isAscending(AppConstants.TYPE_FAVORITE, 0)));
        }

        // The owned tab follows the same rule with favoriteOwnedFilter and index 1.
        if (!AppConstants.favoriteOwnedFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.favoriteOwnedFilter)) {
            FavoriteLiveOtherFragment.updateOwnedFavorites(CursorUtil.instance.getFavoritesByDbId(AppConstants.favoriteOwnedFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_FAVORITE, 1), AppUtil.instance.isAscending(AppConstants.TYPE_FAVORITE, 1)));
        } else {
            FavoriteLiveOtherFragment.updateOwnedFavorites(CursorUtil.instance.getFavoriteViews(1, AppUtil.instance.getSortPreference(AppConstants.TYPE_FAVORITE, 1), AppUtil.instance.isAscending(AppConstants.TYPE_FAVORITE, 1)));
        }

        // The shared tab uses favoriteSharedFiler and index 2.
        if (!AppConstants.favoriteSharedFiler.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.favoriteSharedFiler)) {
            FavoriteLiveOtherFragment.updateSharedFavorites(CursorUtil.instance.getFavoritesByDbId(AppConstants.favoriteSharedFiler, AppUtil.instance.getSortPreference(AppConstants.TYPE_FAVORITE, 2), AppUtil.instance.isAscending(AppConstants.TYPE_FAVORITE, 2)));
        } else {
            FavoriteLiveOtherFragment.updateSharedFavorites(CursorUtil.instance.getFavoriteViews(2, AppUtil.instance.getSortPreference(AppConstants.TYPE_FAVORITE, 2), AppUtil.instance.isAscending(AppConstants.TYPE_FAVORITE, 2)));
        }
    }

    private void updateDashboards() {
        // Dashboards follow the same filter rule as favorites, using getDashboardsByDbId when
        // filtered and getDashBoards with the tab index otherwise.
        if (!AppConstants.dashboardAllFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.dashboardAllFilter)) {
            FavoriteLiveOtherFragment.updateAllDashBoards(CursorUtil.instance.getDashboardsByDbId(AppConstants.dashboardAllFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_DASHBOARD, 0), AppUtil.instance.isAscending(AppConstants.TYPE_DASHBOARD, 0)));
        } else {
            FavoriteLiveOtherFragment.updateAllDashBoards(CursorUtil.instance.getDashBoards(0, AppUtil.instance.getSortPreference(AppConstants.TYPE_DASHBOARD, 0), AppUtil.instance.isAscending(AppConstants.TYPE_DASHBOARD, 0)));
        }

        if (!AppConstants.dashboardOwnedFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.dashboardOwnedFilter)) {
            FavoriteLiveOtherFragment.updateOwnedDashBoards(CursorUtil.instance.getDashboardsByDbId(AppConstants.dashboardOwnedFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_DASHBOARD, 1), AppUtil.instance.isAscending(AppConstants.TYPE_DASHBOARD, 1)));
        } else {
            FavoriteLiveOtherFragment.updateOwnedDashBoards(CursorUtil.instance.getDashBoards(1, AppUtil.instance.getSortPreference(AppConstants.TYPE_DASHBOARD, 1), AppUtil.instance.isAscending(AppConstants.TYPE_DASHBOARD, 1)));
        }

        if (!AppConstants.dashboardSharedFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.dashboardSharedFilter)) {
            FavoriteLiveOtherFragment.updateSharedDashBoards(CursorUtil.instance.getDashboardsByDbId(AppConstants.dashboardSharedFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_DASHBOARD, 2), AppUtil.instance.isAscending(AppConstants.TYPE_DASHBOARD, 2)));
        } else {
            FavoriteLiveOtherFragment.updateSharedDashBoards(CursorUtil.instance.getDashBoards(2, AppUtil.instance.getSortPreference(AppConstants.TYPE_DASHBOARD, 2), AppUtil.instance.isAscending(AppConstants.TYPE_DASHBOARD, 2)));
        }
    }

    private void updateRecent() {
        // Recents follow the same filter rule, using getRecentByDbId when filtered and
        // getRecentViews with the tab index otherwise.
        if (!AppConstants.recentAllFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.recentAllFilter)) {
            FavoriteLiveOtherFragment.updateAllRecents(CursorUtil.instance.getRecentByDbId(AppConstants.recentAllFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_RECENTS, 0), AppUtil.instance.isAscending(AppConstants.TYPE_RECENTS, 0)));
        } else {
            FavoriteLiveOtherFragment.updateAllRecents(CursorUtil.instance.getRecentViews(0, AppUtil.instance.getSortPreference(AppConstants.TYPE_RECENTS, 0), AppUtil.instance.isAscending(AppConstants.TYPE_RECENTS, 0)));
        }
        if (!AppConstants.recentOwnedFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.recentOwnedFilter)) {

            FavoriteLiveOtherFragment.updateOwnedRecents(CursorUtil.instance.getRecentByDbId(AppConstants.recentOwnedFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_RECENTS, 1), AppUtil.instance.isAscending(AppConstants.TYPE_RECENTS, 1)));

        } else {
            FavoriteLiveOtherFragment.updateOwnedRecents(CursorUtil.instance.getRecentViews(1, AppUtil.instance.getSortPreference(AppConstants.TYPE_RECENTS, 1), AppUtil.instance.isAscending(AppConstants.TYPE_RECENTS, 1)));
        }

        if (!AppConstants.recentSharedFilter.equals(String.valueOf(0)) && !TextUtils.isEmpty(AppConstants.recentSharedFilter)) {
            FavoriteLiveOtherFragment.updateSharedRecents(CursorUtil.instance.getRecentByDbId(AppConstants.recentSharedFilter, AppUtil.instance.getSortPreference(AppConstants.TYPE_RECENTS, 2), AppUtil.instance.isAscending(AppConstants.TYPE_RECENTS, 2)));

        } else {
            FavoriteLiveOtherFragment.updateSharedRecents(CursorUtil.instance.getRecentViews(2, AppUtil.instance.getSortPreference(AppConstants.TYPE_RECENTS, 2), AppUtil.instance.isAscending(AppConstants.TYPE_RECENTS, 2)));
        }

        // The end signal is sent only after every list has been pushed to the screen.
        FavoriteLiveOtherFragment.GlobalSyncSnackbar(SYNC_ENDED);
    }
}
