/*
 * Serves the app's reports data through the DataSource interface by combining a local store,
 * reached through CursorUtil.instance, with network calls made by a ReportsRemoteRepository. Local
 * reads hand the store's result straight to the caller's callback on the calling thread. Each
 * network method builds a success runnable and an error runnable and passes them to the remote
 * repository; the runnable then parses the body, often writes it to the store or a file, and calls
 * back. Several list refreshes load the favorites first, so fetched dashboards, views and recents
 * can be flagged before they are stored. Errors reach callers as AppError values, mostly with code
 * 100 for responses that fail to parse and 110 for failed requests.
 */
package com.zoho.reports.phone.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.reports.R;
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsPersistence;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.models.SampleViewModel;
import com.zoho.reports.phone.domain.models.ShareParamVM;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.Database;
import com.zoho.reports.phone.util.Folder;
import com.zoho.reports.phone.util.ParseUtil;
import com.zoho.reports.phone.util.ParserUtilV2;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ParserUtil;
import com.zoho.reports.utils.UserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsRepository implements DataSource {

    /**
     * Holds the most recently constructed repository. Both the constructor and getInstance write
     * it, so a direct new ReportsRepository(...) replaces the instance that later getInstance
     * calls return.
     */
    private static ReportsRepository reportsRepoInstance = null;
    /**
     * This field is static, so every ReportsRepository shares it. Each construction swaps in a new
     * remote repository for all instances, including ones created earlier.
     */
    private static ReportsRemoteRepository reportsRemoteReposInstance;
    /**
     * Completion flags for the two parallel requests made by fetchDatabases. Each handler sets its
     * own flag, and whichever handler finds both set issues the final callback. They are instance
     * fields, so overlapping fetchDatabases calls on the same repository share and reset the same
     * pair.
     */
    boolean owned = false,shared = false;

    /**
     * Registers itself as the shared instance before building the remote repository. Passing
     * getApplicationContext() means the remote side keeps the application context rather than
     * whatever context the caller supplied.
     */
    public ReportsRepository(Context context) {
        reportsRepoInstance = this;
        reportsRemoteReposInstance = new ReportsRemoteRepository(context.getApplicationContext());
    }

    /**
     * Returns the existing instance if one has been constructed, otherwise builds one. The context
     * argument matters only on that first construction; later calls ignore it.
     */
    public static ReportsRepository getInstance(Context context) {
        if (reportsRepoInstance == null) {
            reportsRepoInstance = new ReportsRepository(context);
        }
        return reportsRepoInstance;
    }

    /**
     * Local reads like this one query the store synchronously and call onSuccess before the method
     * returns, on the caller's thread. limit, count and refresh_cursor are forwarded to CursorUtil
     * unchanged.
     */
    @Override
    public void getDashboardList(int limit, int count, boolean refresh_cursor, GetDashboardCallBack getDashboardCallBack) {
        getDashboardCallBack.onSuccess(CursorUtil.instance.getDashBoards(limit,count,refresh_cursor));
    }

    /**
     * Same synchronous pattern, narrowed to the dashboards that the store links to the given
     * database id.
     */
    @Override
    public void getDashboardsByDbId(String dbId, int count, boolean refresh_cursor, GetDashboardCallBack getDashboardCallBack) {
        getDashboardCallBack.onSuccess(CursorUtil.instance.getDashboardsByDbId(dbId,count,refresh_cursor));
    }

    /**
     * Reads the favorites stored for one database id; the result goes to the same dashboard
     * callback type as the other dashboard reads.
     */
    @Override
    public void getFavoriteByDbId(String dbId, int count, boolean refresh_cursor, GetDashboardCallBack getDashboardCallBack) {
        getDashboardCallBack.onSuccess(CursorUtil.instance.getFavoritesByDbId(dbId,count,refresh_cursor));
    }

    /**
     * Reads databases through the store's filtered query; no network request is made.
     */
    @Override
    public void getDatabasesByViewFilter(int limit, int count, FetchDatabaseCallback fetchDatabaseCallback) {
        fetchDatabaseCallback.onSuccess(CursorUtil.instance.getDatabasesWithFilter(limit,count));
    }

    /**
     * Shared first step for fetchDashboards, fetchWorkspaceViews and fetchRecents. It downloads
     * the favorites, stores them, and hands the list to the private FavCallBack so the caller can
     * mark matching items before inserting its own lists.
     */
    private void fetchFavorites(FavCallBack favCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    // The favorites are inserted before the callback runs, so by the time a caller
                    // flags and stores dashboards or views, the favorites table already matches
                    // the list it was given.
                    ArrayList<ReportViewModel> favViewList = ParserUtil.parseFavorites(jsonString);
                    CursorUtil.instance.insertFavorites(favViewList);
                    favCallBack.onSuccess(favViewList);
                } catch (JSONException e) {
                    // A body that fails to parse is reported to analytics and becomes onFailure,
                    // which carries no error detail back to the caller.
                    AppError error = new AppError(100, "" + e.toString());
                    JAnalyticsUtil.setNotFatalException(e);
                    favCallBack.onFailure();
                }
            }
        };

        // A failed request also ends in onFailure. Callers treat it the same as a parse failure
        // and continue with an empty favorites list.
        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                favCallBack.onFailure();
            }
        };

        reportsRemoteReposInstance.fetchFavorites(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Refreshes dashboards in two stages: favorites first, then fetchDashV2. The dashboard request
     * is made whether or not the favorites load, so the favorites only change which dashboards get
     * flagged.
     */
    @Override
    public void fetchDashboards(GetDashboardCallBack getDashboardCallBack) {
        fetchFavorites(new FavCallBack() {
            @Override
            public void onSuccess(List<ReportViewModel> reportViewModels) {
                fetchDashV2(getDashboardCallBack,reportViewModels);
            }

            // With no favorites available, an empty list is passed on. Every fetched dashboard
            // then gets its favorite flag set to 0.
            @Override
            public void onFailure() {
                ArrayList<ReportViewModel> reportViewModels = new ArrayList<>();
                fetchDashV2(getDashboardCallBack,reportViewModels);
            }
        });

    }

    /**
     * Sync variant that returns parsed dashboards to the caller without writing them to the store.
     * count is forwarded to the remote request.
     */
    @Override
    public void fetchDashboardsForSync(int count,List<ReportViewModel> reportViewModels,GetDashboardCallBackSync getDashboardCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String stringResponse) {
                try {
                    // Any exception from the sync parser, not only JSON errors, becomes AppError
                    // code 100 with an empty message.
                    getDashboardCallBack.onSuccess(ParserUtilV2.parseDashboardsForSync(stringResponse));
                } catch (Exception e) {
                    AppError error;
                    error = new AppError(100, "");
                    getDashboardCallBack.onError(error);
                    e.printStackTrace();
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                // Unlike most error handlers here, the raw error body is kept as the AppError
                // message.
                error = new AppError(110, errorResponse);
                getDashboardCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchDashboardsV2Sync(count,null, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Builds the dashboard lists from one request for owned dashboards plus several batched
     * requests for shared ones. AppConstants.sharedDashboardFecthcount counts the shared batches
     * still outstanding, and sharedDashboardList collects their results until the last one
     * arrives.
     */
    private void fetchDash(GetDashboardCallBack getDashboardCallBack,List<ReportViewModel> reportViewModels) {
        // The batch counter is a global static, so it is reset here before any batch is sent; a
        // leftover value from an earlier run would keep the final insert from ever triggering.
        AppConstants.sharedDashboardFecthcount = 0;
        ArrayList<DashboardViewModel> sharedDashboardList = new ArrayList<>();
        ArrayList<DashboardViewModel> myDashboardList = new ArrayList<>();
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    // Owned dashboards are parsed, flagged and stored on their own, as soon as
                    // their response arrives; they don't wait for the shared batches.
                    ArrayList<DashboardViewModel> tempMyDashBoardsList = ParserUtil.parseHomeDashBoard(jsonString, true);
                    if (tempMyDashBoardsList != null) {
                        for (int i = 0; i < tempMyDashBoardsList.size(); i++) {
                            // contains relies on equals between a DashboardViewModel and the
                            // favorite ReportViewModel entries, so whether a dashboard is flagged
                            // depends on how those model classes define equality.
                            if(reportViewModels.contains(tempMyDashBoardsList.get(i)))
                                tempMyDashBoardsList.get(i).setIsFav(1);
                            else
                                tempMyDashBoardsList.get(i).setIsFav(0);
                        }
                        // The tag string tells the store which dashboard group the rows belong to;
                        // the shared path below uses its own tag.
                        CursorUtil.instance.insertDashboards(tempMyDashBoardsList, "GETMYDASHBOARDS");
                    }
                } catch (JSONException e) {
                    AppError error;
                    error = new AppError(100, "");
                    getDashboardCallBack.onError(error);
                    e.printStackTrace();
                }
            }
        };
        StringResponseRunnable stringSharedResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    // Each shared response decrements the counter before parsing, so a batch
                    // counts as finished even if its body then fails to parse.
                    AppConstants.sharedDashboardFecthcount--;
                    ArrayList<DashboardViewModel> tempSharedDashboardsList = ParserUtil.parseDashBoard(jsonString, false);
                    // Results accumulate across batches in the list captured by the runnable, so
                    // the single insert below sees every batch, not just the last.
                    sharedDashboardList.addAll(tempSharedDashboardsList);

                    // Flagging and storing happen only once, when the counter drops to zero.
                    // Example: three batches sent means the counter goes 3, 2, 1, 0, and only the
                    // third response to arrive stores the combined list.
                    if(AppConstants.sharedDashboardFecthcount == 0 && tempSharedDashboardsList != null){
                        for (int i = 0; i < sharedDashboardList.size(); i++) {
                           if(reportViewModels.contains(sharedDashboardList.get(i)))
                            sharedDashboardList.get(i).setIsFav(1);
                            else
                            sharedDashboardList.get(i).setIsFav(0);
                        }
                        CursorUtil.instance.insertDashboards(sharedDashboardList, "GETSHAREDDASHBOARDS");
                    }
                    // onSuccess(null) runs after every shared response, not only the last. The
                    // null argument means callers read results from the store rather than from the
                    // callback.
                    getDashboardCallBack.onSuccess(null);
                } catch (JSONException e) {
                    AppError error;
                    error = new AppError(100, "");
                    getDashboardCallBack.onError(error);
                    e.printStackTrace();
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, errorResponse);
                getDashboardCallBack.onError(error);
            }
        };
        ErrorResponseRunnable sharedErrorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, errorResponse);
                getDashboardCallBack.onError(error);
            }
        };

        // The owned request passes false and no id list; its runnable stores owned dashboards but
        // calls no success callback.
        reportsRemoteReposInstance.fetchDashboards(false, null, stringResponseRunnable,errorResponseRunnable);

        // The shared requests are built from the database ids the store returns for
        // getDatabaseIds(true). With no ids, no shared request is sent and the caller gets
        // AppError code 100.
        List<String> dbIds = CursorUtil.instance.getDatabaseIds(true);
        if (dbIds!=null && dbIds.size()>0){
            StringBuilder builder = new StringBuilder();
            int batchSize = 3;
            int splitController = 3;
            // Ids are joined with commas, and a request is sent when i/splitController equals 1 or
            // at the last id; splitController then moves up by batchSize. Example with seven ids:
            // i=3 gives 3/3=1 and sends ids 0 to 3, splitController becomes 6, then i=6 gives
            // 6/6=1 and sends ids 4 to 6.
            for (int i=0;i<dbIds.size();i++){
                builder.append(dbIds.get(i));
                // ids are sent in comma separated batches
                if (i/splitController==1 || i == (dbIds.size()-1)){
                    reportsRemoteReposInstance.fetchDashboards(true, builder.toString(), stringSharedResponseRunnable, sharedErrorResponseRunnable);
                    splitController += batchSize;
                    // The counter is raised after the batch is dispatched, and the builder is
                    // replaced so the next batch starts empty.
                    AppConstants.sharedDashboardFecthcount++;
                    builder = new StringBuilder();
                }else
                    builder.append(",");

            }

        }else
            getDashboardCallBack.onError(new AppError(100, ""));
    }

    /**
     * Refreshes one workspace in a fixed chain: favorites, then folders, then views. Each step
     * starts the next from inside its own response handler, so the requests run one after another
     * rather than in parallel.
     */
    @Override
    public void fetchWorkspaceViews(final String databaseId, final FetchWorkspaceViewsCallBack fetchDatabaseCallback) {
        fetchFavorites(new FavCallBack() {
            @Override
            public void onSuccess(List<ReportViewModel> reportViewModels) {
                // The favorites list travels through fetchWKViews and fetchFolders unchanged until
                // fetchViews uses it to flag views.
                fetchWKViews(databaseId,reportViewModels,fetchDatabaseCallback);
            }

            @Override
            public void onFailure() {
                fetchWKViews(databaseId,new ArrayList<ReportViewModel>(),fetchDatabaseCallback);
            }
        });
    }

    /**
     * Pass-through to fetchFolders; it adds no logic of its own.
     */
    private void fetchWKViews(String databaseId,List<ReportViewModel> reportViewModels,final FetchWorkspaceViewsCallBack fetchDatabaseCallback){
        fetchFolders(databaseId,reportViewModels,fetchDatabaseCallback);
    }

    /**
     * Replaces the stored folders of a workspace and then moves on to fetchViews, whatever the
     * outcome of the folder request.
     */
    private void fetchFolders(String databaseId,List<ReportViewModel> reportViewModels,final FetchWorkspaceViewsCallBack fetchDatabaseCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    ArrayList<Folder> folders = ParserUtilV2.parseFolder(jsonString);
                    // The workspace's existing folders are dropped before the new ones are
                    // inserted, so folders removed on the server also disappear locally. If the
                    // insert fails after the drop, that workspace is left without folders until
                    // the next refresh.
                    CursorUtil.instance.dropFolders(databaseId);
                    CursorUtil.instance.insertFolders(folders,databaseId);
                    fetchViews(databaseId,reportViewModels,fetchDatabaseCallback);
                } catch (Exception e) {
                    // A parse or store failure is logged, but the chain still goes on to fetch
                    // views, so the view list can refresh even when folders don't.
                    fetchViews(databaseId,reportViewModels,fetchDatabaseCallback);
                    JAnalyticsUtil.setNotFatalException(e);

                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                // A failed folder request also continues to the views step.
                fetchViews(databaseId,reportViewModels,fetchDatabaseCallback);
            }
        };

        reportsRemoteReposInstance.fetchFolders(databaseId, stringResponseRunnable, errorResponseRunnable);
    }


    /**
     * Final step of the workspace refresh. It parses the views, flags favorites, stores them under
     * the workspace id and tells the caller to reload.
     */
    private void fetchViews(String databaseId,List<ReportViewModel> viewModels,final FetchWorkspaceViewsCallBack fetchDatabaseCallback) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    // The parser receives databaseId so that each parsed view is tied to its
                    // workspace.
                    List<ReportViewModel> reportViews = ParserUtilV2.parseViews(jsonString, databaseId);
                    // Each view is set to 1 or 0 explicitly, so a view that was a favorite before
                    // but isn't in the new favorites list gets cleared.
                    for (int i = 0; i < reportViews.size(); i++) {
                         if(viewModels.contains(reportViews.get(i)))
                            reportViews.get(i).setIsFav(1);
                         else
                            reportViews.get(i).setIsFav(0);
                    }
                    CursorUtil.instance.insertReportView(reportViews, databaseId);
                    // All three paths of this step report onSuccess(true): stored, failed to
                    // parse, and request failed. The callback only signals that the chain has
                    // ended, and callers read the outcome from the store.
                    fetchDatabaseCallback.onSuccess(true);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                    fetchDatabaseCallback.onSuccess(true);
                }
            }
        };
        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                    fetchDatabaseCallback.onSuccess(true);
            }
        };

        reportsRemoteReposInstance.fetchViewsV2(databaseId,stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Refreshes both database lists with two parallel requests. Each success handler replaces its
     * half of the stored list, and the caller is notified once both requests have completed, in
     * either order.
     */
    @Override
    public void fetchDatabases(FetchDatabaseCallback fetchDatabaseCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                // The response to the first request, sent with false, is parsed and stored with
                // the true flag and marks owned; the second request is handled the other way round
                // below.
                ArrayList<Database> reports = ParserUtilV2.parseWorkspace(jsonString,true);
                // Dropping before inserting replaces only this half of the stored list, so the
                // other request's rows survive whichever request finishes first.
                CursorUtil.instance.dropDBs(true);
                CursorUtil.instance.insertDBsList(reports,true);
                owned = true;
                // Only the handler that completes the pair calls back. The list is always empty
                // because callers read the databases from the store.
                if (owned && shared) {
                    ArrayList<DatabaseViewModel> dbs = new ArrayList<>();
                    fetchDatabaseCallback.onSuccess(dbs);
                }
            }
        };

        StringResponseRunnable stringResponseRunnable2 = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                ArrayList<Database> reports = ParserUtilV2.parseWorkspace(jsonString,false);
                CursorUtil.instance.dropDBs(false);
                CursorUtil.instance.insertDBsList(reports,false);
                shared = true;
                // Mirror of the check above. Together the two checks ensure that only the second
                // of the two completions triggers the final callback.
                if (owned && shared) {
                    ArrayList<DatabaseViewModel> dbs = new ArrayList<>();
                    fetchDatabaseCallback.onSuccess(dbs);
                }
            }
        };

        // A failed request reports AppError 110 at once and then marks its half as done. If the
        // other half already finished, a second onError with code 0 follows.
        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;

                error = new AppError(110, "");
                fetchDatabaseCallback.onError(error);
                owned = true;
                // Whichever of the four handlers runs last issues the final call. With one success
                // and one failure, the caller gets onSuccess if the success arrives last, or a
                // second onError(0) if the failure does.
                if (owned && shared) {
                    ArrayList<DatabaseViewModel> dbs = new ArrayList<>();
                    fetchDatabaseCallback.onError(new AppError(0, ""));
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable2 = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;

                error = new AppError(110, "");
                fetchDatabaseCallback.onError(error);
                shared = true;
                if (owned && shared) {
                    ArrayList<DatabaseViewModel> dbs = new ArrayList<>();
                    fetchDatabaseCallback.onError(new AppError(0, ""));
                }
            }
        };

            // Both flags are reset before the requests go out; otherwise a repeat call would find
            // them still true from the last run and finish after its first response.
            owned = false;
            shared = false;
            reportsRemoteReposInstance.fetchDatabaseV2(false, stringResponseRunnable,errorResponseRunnable);
            reportsRemoteReposInstance.fetchDatabaseV2(true,stringResponseRunnable2,errorResponseRunnable2);
    }

    /**
     * Sync variant that parses the workspaces and hands them to the caller without touching the
     * stored database lists. Only one request is made here.
     */
    @Override
    public void fetchDatabasesSync(FetchDatabaseCallbackSync fetchDatabaseCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {

                ArrayList<Database> reports = ParserUtilV2.parseWorkspaceForSync(jsonString);
                fetchDatabaseCallback.onSuccess(reports);
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;

                error = new AppError(110, "");
                fetchDatabaseCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchDatabaseV2Sync(false, stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * The response body is ignored: onSuccess carries nothing, and a failed request calls onError
     * with null instead of an AppError.
     */
    @Override
    public void getContacts(String query, DefaultCallBack callBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                callBack.onSuccess();
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                callBack.onError(null);
            }
        };

            reportsRemoteReposInstance.getContacts(query,stringResponseRunnable, errorResponseRunnable);

    }

    /**
     * Refreshes the recent views. If the favorites load, the V2 recents endpoint is used and
     * matching recents are flagged; if not, the other recents endpoint is used and nothing is
     * flagged.
     */
    @Override
    public void fetchRecents(FetchRecentsCallback fetchRecentsCallback) {
        fetchFavorites(new FavCallBack() {
            @Override
            public void onSuccess(List<ReportViewModel> favoriteList) {
                StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
                    @Override
                    public void run(String jsonString) {
                        try {
                            List<ReportViewModel> recentViews = ParserUtilV2.parseRecents(jsonString);
                            // Only matches are set to 1; others are not reset to 0, so they keep
                            // whatever favorite value the parser gave them.
                            for (int i = 0; i < recentViews.size(); i++) {
                                if(favoriteList.contains(recentViews.get(i)))
                                    recentViews.get(i).setIsFav(1);
                            }

                            CursorUtil.instance.insertRecentViews(recentViews);
                            fetchRecentsCallback.onSuccess(recentViews);
                        } catch (Exception e) {
                            AppError error;
                            // The exception text goes into the message with code 100, so callers
                            // can tell a parse failure (100) from a failed request (110).
                            error = new AppError(100, "" + e.toString());
                            fetchRecentsCallback.onError(error);
                            JAnalyticsUtil.setNotFatalException(e);
                        }                    }
                };

                ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
                    @Override
                    public void run(Exception e, String errorResponse) {
                        AppError error;
                        error = new AppError(110, "");
                        fetchRecentsCallback.onError(error);
                    }
                };

                reportsRemoteReposInstance.fetchRecentsV2(stringResponseRunnable, errorResponseRunnable);
            }

            // Fallback path taken when favorites can't be loaded. It calls fetchRecents instead of
            // fetchRecentsV2 and stores the recents without any favorite flags.
            @Override
            public void onFailure() {
                StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
                    @Override
                    public void run(String jsonString) {
                        try {
                            List<ReportViewModel> recentViews = ParserUtilV2.parseRecents(jsonString);
                            CursorUtil.instance.insertRecentViews(recentViews);
                            fetchRecentsCallback.onSuccess(recentViews);
                        } catch (Exception e) {
                            AppError error;
                            error = new AppError(100, "" + e.toString());
                            fetchRecentsCallback.onError(error);
                            e.printStackTrace();
                        }
                    }
                };

                ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
                    @Override
                    public void run(Exception e, String errorResponse) {
                        AppError error;
                        error = new AppError(110, "");
                        fetchRecentsCallback.onError(error);
                    }
                };

                reportsRemoteReposInstance.fetchRecents(stringResponseRunnable, errorResponseRunnable);
            }
        });

    }

    /**
     * Same flow as the V2 branch of fetchRecents, but the caller supplies the favorites list, so
     * no favorites request is made first.
     */
    @Override
    public void fetchRecentsSync(List<ReportViewModel> favorites,FetchRecentsCallback fetchRecentsCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    List<ReportViewModel> recentViews = ParserUtilV2.parseRecents(jsonString);
                    for (int i = 0; i < recentViews.size(); i++) {
                            if(favorites.contains(recentViews.get(i)))
                                recentViews.get(i).setIsFav(1);
                    }
                    CursorUtil.instance.insertRecentViews(recentViews);
                    fetchRecentsCallback.onSuccess(recentViews);

                } catch (Exception e) {
                    AppError error;
                    error = new AppError(100, "" + e.toString());
                    fetchRecentsCallback.onError(error);
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                fetchRecentsCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchRecentsV2(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Downloads the favorites and stores them through insertFavoritesForSync before handing the
     * list to the caller.
     */
    @Override
    public void fetchFavoriteList(FetchRecentsCallback fetchRecentsCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    ArrayList<ReportViewModel> favoriteViewList = ParserUtil.parseFavorites(jsonString);
                    CursorUtil.instance.insertFavoritesForSync(favoriteViewList);
                    fetchRecentsCallback.onSuccess(favoriteViewList);

                } catch (JSONException e) {
                    AppError error = new AppError(100, "" + e.toString());
                    fetchRecentsCallback.onError(error);
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                    error = new AppError(110, "");
                    fetchRecentsCallback.onError(error);

            }
        };

        reportsRemoteReposInstance.fetchFavorites(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Same request and parser as fetchFavoriteList, but nothing is written to the store; the
     * caller only receives the parsed list.
     */
    @Override
    public void fetchFavoriteListSync(FetchRecentsCallback fetchRecentsCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    ArrayList<ReportViewModel> favoriteViewList = ParserUtil.parseFavorites(jsonString);
                    fetchRecentsCallback.onSuccess(favoriteViewList);

                } catch (JSONException e) {
                    AppError error = new AppError(100, "" + e.toString());
                    fetchRecentsCallback.onError(error);
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                fetchRecentsCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchFavorites(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Third favorites variant. It stores through insertFavoriteForFirstTime, and the caller
     * otherwise sees the same callbacks as fetchFavoriteList.
     */
    @Override
    public void fetchFavoriteListForMigration(DataSource.FetchRecentsCallback fetchRecentsCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    ArrayList<ReportViewModel> favoriteViewList = ParserUtil.parseFavorites(jsonString);
                    CursorUtil.instance.insertFavoriteForFirstTime(favoriteViewList);
                    fetchRecentsCallback.onSuccess(favoriteViewList);

                } catch (JSONException e) {
                    AppError error = new AppError(100, "" + e.toString());
                    fetchRecentsCallback.onError(error);
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                fetchRecentsCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchFavorites(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Changes a view's favorite state on the server only; the local flag is updated separately
     * through updateFavStatus.
     */
    @Override
    public void updateFavStatusNetwork(String viewId, String databaseId, int fav, String objectType, UpdateFavStatus updateFavStatus) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                updateFavStatus.onSuccess(true);


            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                updateFavStatus.onError();
            }
        };
        // An empty or null workspace id is filled in from the store using the view id before the
        // request is built.
        if (TextUtils.isEmpty(databaseId))
            databaseId = CursorUtil.instance.getDbId(viewId);
        // Only 0 removes the favorite; any other value marks it, so 1 and 2 both send the mark
        // request.
        if (fav == 0) {
            reportsRemoteReposInstance.deleteAsFavourite(viewId, databaseId, stringResponseRunnable, errorResponseRunnable);
        } else {
            reportsRemoteReposInstance.markAsFavourite(viewId, databaseId, stringResponseRunnable, errorResponseRunnable);
        }
    }

    /**
     * Downloads a comment attachment, saves it as a PNG under a folder named by the discussion id,
     * and returns its size and decoded bitmap. Every storage failure is swallowed, so onSuccess
     * always follows a successful download.
     */
    @Override
    public void fetchAttachment(CommentsVM commentsVM, AttachmentCallBack attachmentCallBack) {
        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            @Override
            public void run(byte[] apiResponse) {
                AttachmentVM attachmentVM = new AttachmentVM();
                // The size is the length of the downloaded bytes, not of the PNG written below.
                attachmentVM.size = apiResponse.length;
                try {
                    // getExternalFilesDir can return null when shared storage is unavailable;
                    // isWithinDirectory returns false for a null folder, so that case also ends in
                    // the silent catch.
                    File attachmentDir = AppGlobal.appGlobalInstance.getExternalFilesDir("comment_attachment/" + commentsVM.getDiscussionId());
                    File file = new File(attachmentDir, commentsVM.getAttachmentFileName());
                    if (!isWithinDirectory(attachmentDir, file)) {
                        throw new IOException("Attachment file name resolves outside its folder");
                    }
                    FileOutputStream fileOutStream = null;
                    try {
                        // A body that isn't an image decodes to null; the compress call then
                        // throws, the outer catch swallows it, and the caller gets the size with
                        // no bitmap.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(apiResponse, 0, apiResponse.length);
                        fileOutStream = new FileOutputStream(file);
                        // PNG is lossless, and Android ignores the quality argument for it, so the
                        // 90 has no effect on this file.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutStream);
                        attachmentVM.bitmap = bitmap;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutStream != null) {
                            fileOutStream.close();
                        }
                    }
                } catch (Exception e) {
                    // the attachment is delivered even if it could not be stored
                }
                attachmentCallBack.onSuccess(attachmentVM);
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error = null;
                try {
                    // The server's error body is parsed for a message. If it isn't valid JSON,
                    // error stays null and onError receives null.
                    error = new AppError(110,ParseUtil.instance.parseErrorResponse(errorResponse));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                attachmentCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchAttachment(commentsVM, streamResponseRunnable, errorResponseRunnable);
    }

    /**
     * Writes an exported report to app storage and returns the file. Images are re-encoded as PNG
     * into the exported_file folder; PDF, CSV and HTML bytes are written as received to the root
     * of the app's external files folder.
     */
    @Override
    public void exportReport(String reportIdentifier, String exportType,
                             String fileName, String layout, int view_type, ExportReportCallBack exportReportCallBack) {

        // An empty name falls back to a string resource; otherwise the name is trimmed, so "
        // Sales  " becomes "Sales" and an IMAGE export is saved as Sales.png.
        if (TextUtils.isEmpty(fileName)) {
            fileName = AppGlobal.appGlobalInstance.getString(R.string.dbexplorer_typesgroup_reports);
        } else {
            fileName = fileName.trim();
        }

        // The anonymous runnable can only capture an effectively final local, and fileName is
        // reassigned above, so a final copy is taken here.
        String finalFileName = fileName;

        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            @Override
            public void run(byte[] apiResponse) {
                OutputStream output = null;

                File file = null;
                try {
                    // Switching on a null exportType throws NullPointerException, which the catch
                    // below turns into onError.
                    switch (exportType) {
                        case "IMAGE":
                            // Only image exports go to the exported_file folder, which is the one
                            // deleteExportedFile clears.
                            file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("exported_file"), finalFileName + ".png");
                            FileOutputStream fileOutStream = null;
                            try {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(apiResponse, 0, apiResponse.length);
                                fileOutStream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutStream);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                throw e;
                            } finally {
                                if (fileOutStream != null) {
                                    fileOutStream.close();
                                }
                            }
                            break;
                        case "PDF":
                            // The extension comes from the type name, so "PDF" with the name Sales
                            // gives Sales.pdf.
                            file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), finalFileName + "." + exportType.toLowerCase());
                            try {
                                output = new FileOutputStream(file);
                                output.write(apiResponse);
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            } finally {
                                try {
                                    if (output != null) {
                                        output.close();
                                    }
                                } catch (NullPointerException localBitException) {
                                    localBitException.printStackTrace();
                                }
                            }
                            break;
                        case "CSV":
                            file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), finalFileName + "." + exportType.toLowerCase());
                            try {
                                output = new FileOutputStream(file);
                                output.write(apiResponse);
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            } finally {
                                try {
                                    if (output != null) {
                                        output.close();
                                    }
                                } catch (NullPointerException localBitException) {
                                    localBitException.printStackTrace();
                                }
                            }
                            break;
                        case "HTML":
                            // HTML exports are saved with a .zip extension, so the received bytes
                            // are kept as an archive and not as a page.
                            file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), finalFileName + ".zip");
                            try {
                                output = new FileOutputStream(file);
                                output.write(apiResponse);
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            } finally {
                                try {
                                    if (output != null) {
                                        output.close();
                                    }
                                } catch (NullPointerException localBitException) {
                                    localBitException.printStackTrace();
                                }
                            }
                            break;
                    }
                } catch (IOException | NullPointerException e) {
                    // A file that could not be written, or an image body that does not decode,
                    // ends in an error instead of a success.
                    exportReportCallBack.onError(new AppError(110, null));
                    return;
                }
                // For a type matched by none of the cases, nothing is written and onSuccess
                // receives the still-null file.
                exportReportCallBack.onSuccess(file);
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                    AppError error = null;
                    try {
                        error = new AppError(110,ParseUtil.instance.parseErrorResponse(errorResponse));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    exportReportCallBack.onError(error);
            }
        };

        // Only dashboards in cloud mode send the layout; every other case uses the overload
        // without it. Both ask the store whether the view is shared.
        if (view_type == AppConstants.DASHBOARD && AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            reportsRemoteReposInstance.exportView(reportIdentifier,exportType,CursorUtil.instance.isSharedView(reportIdentifier),layout, streamResponseRunnable, errorResponseRunnable);
        } else {
            reportsRemoteReposInstance.exportView(reportIdentifier,exportType,CursorUtil.instance.isSharedView(reportIdentifier), streamResponseRunnable, errorResponseRunnable);
        }
    }

    /**
     * Saves a comment attachment's raw bytes, without re-encoding, into a folder per DFS id, and
     * on request copies the file to the download location.
     */
    @Override
    public void downloadAttachment(CommentsVM commentsVM, FileStringCallBack stringCallBack) {
        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            @Override
            public void run(byte[] apiResponse) {

                try {
                    String mimeType= AppUtil.instance.getMimeType(commentsVM.getAttachmentFileName());
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String ext = mime.getExtensionFromMimeType(mimeType);
                    // Each attachment gets a folder named by its DFS id, so two attachments
                    // with the same file name don't share a file.
                    File sdCard = new File(AppConstants.COMMENTS_ATTACHMENT_FILE + commentsVM.getAttachmentDFSId());
                    sdCard.mkdirs();
                    File file = new File(sdCard, commentsVM.getAttachmentFileName());
                    // Same containment rule as for viewed attachments. A name that escapes the
                    // folder lands in the catch below and is reported as an error.
                    if (!isWithinDirectory(sdCard, file)) {
                        throw new IOException("Attachment file name resolves outside its folder");
                    }
                    // createNewFile does nothing if the file exists; the stream opened next
                    // overwrites any earlier download of the same attachment.
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        fout.write(apiResponse);
                    } finally {
                        fout.close();
                    }
                    // The copy uses AppUtil.handleAttachmentSaveAs, not the static method of the
                    // same name in this class.
                    if (commentsVM.isToSave()) {
                        AppUtil.handleAttachmentSaveAs(file, AppUtil.getDownloadPath(commentsVM.getAttachmentFileName()));
                    }
                    // An empty string means the file was written; a failure goes to onError.
                    stringCallBack.onSuccess("");
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                    // Any failure, including a name that escapes the folder or a failed save-as
                    // copy, is reported with code 100, kept apart from the 110 used for a failed
                    // request.
                    stringCallBack.onError(new AppError(100, ""));
                }

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
            AppError error;
            error = new AppError(110, "");
             stringCallBack.onError(error);


            }
        };

        reportsRemoteReposInstance.downloadAttachment(commentsVM,streamResponseRunnable, errorResponseRunnable);
    }

    /**
     * Saves a view's preview image as view_preview_<viewId>.png in the preview folder and returns
     * the file. type is not used by this method.
     */
    @Override
    public void getSnapShot(int type, String viewId, String workSpaceId, ExportReportCallBack exportReportCallBack) {
        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            @Override
            public void run(byte[] apiResponse) {
                File fileDirectory = null;
                File file = null;
                fileDirectory = new File(AppConstants.FILE_PATH_VIEW_PREVIEW);
                // mkdir creates only the last folder of the path, so the preview folder's parent
                // must already exist for the file to be written.
                fileDirectory.mkdir();
                String fileName = "view_preview_" + viewId + ".png";
                file = new File(fileDirectory, fileName);

                OutputStream output = null;
                Bitmap bitmap = BitmapFactory.decodeByteArray(apiResponse, 0, apiResponse.length);
                // A body that isn't an image ends the handler here, and neither callback is
                // called.
                if (bitmap == null) {
                    return;
                }

                try {
                    file.createNewFile();
                    output = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
                } catch (IOException e) {
                    // A write failure is only printed, and onSuccess still receives the file,
                    // which may be missing or incomplete.
                    e.printStackTrace();
                } finally {
                    try {
                        if (bitmap != null) {
                            if (output != null) {
                                output.close();
                            }
                            bitmap = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                exportReportCallBack.onSuccess(file);
            }
        };
        ErrorResponseRunnable errorResopnseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
            AppError error;
            error = new AppError(110, "");
            exportReportCallBack.onError(error);


            }
        };

        reportsRemoteReposInstance.getSnapShotForView(viewId,workSpaceId,streamResponseRunnable, errorResopnseRunnable);
    }

    /**
     * Same download and file as the file-returning getSnapShot, but the caller receives the
     * decoded bitmap in memory.
     */
    @Override
    public void getSnapShot(String viewId, String workSpaceId, ImageCallBack imageCallBack) {
        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            @Override
            public void run(byte[] apiResponse) {
                File fileDirectory = null;
                File file = null;
                    fileDirectory = new File(AppConstants.FILE_PATH_VIEW_PREVIEW);
                    fileDirectory.mkdir();
                    String fileName = "view_preview_" + viewId + ".png";
                    file = new File(fileDirectory, fileName);

                OutputStream output = null;
                Bitmap bitmap = BitmapFactory.decodeByteArray(apiResponse, 0, apiResponse.length);
                if (bitmap == null) {
                    return;
                }

                try {
                    file.createNewFile();
                    output = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bitmap != null) {
                            if (output != null) {
                                output.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The bitmap is returned even if writing the file failed, since the caller uses
                // the in-memory copy.
                imageCallBack.success(bitmap);
            }
        };
        ErrorResponseRunnable errorResopnseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                imageCallBack.error(error);
            }
        };

        reportsRemoteReposInstance.getSnapShotForView(viewId,workSpaceId,streamResponseRunnable, errorResopnseRunnable);

    }

    /**
     * Downloads a user's photo for zuId but saves it as OWN_<id>.png, where the id comes from
     * UserUtil's signed-in user rather than from zuId.
     */
    @Override
    public void getUserPhoto(String zuId, ExportReportCallBack exportReportCallBack) {
        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            FileOutputStream  fos = null;
            // The path is computed when the runnable is created, and fos is a field of the
            // runnable rather than a local in run.
            String storagePath = AppGlobal.appGlobalInstance.getFileDirectory() + "/" + "images";
            @Override
            public void run(byte[] apiResponse) {

                // Only the last folder level is created; the app file directory itself is assumed
                // to exist.
                if (!new File(storagePath).exists()) {
                    new File(storagePath).mkdir();
                }
                File file = new File(storagePath, "OWN_" + UserUtil.instance.getUserZuId() + ".png");

                Bitmap bitmap = BitmapFactory.decodeByteArray(apiResponse, 0, apiResponse.length);
                if (bitmap == null) {
                    return;
                }
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    // onSuccess runs only after compression; an undecodable body or a stream that
                    // fails to open ends without any callback.
                    exportReportCallBack.onSuccess(file);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ErrorResponseRunnable errorResopnseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                    error = new AppError(110, "");
                    exportReportCallBack.onError(error);
            }
        };
        reportsRemoteReposInstance.getUserPhoto(zuId, streamResponseRunnable, errorResopnseRunnable);
    }

    /**
     * Synchronous store read; the favorite views go straight to the callback before this method
     * returns.
     */
    @Override
    public void getFavoriteList(int limit, int count, boolean refresh_cursor, GetFavoriteCallback getFavoriteCallback) {
        getFavoriteCallback.onFavoriteListRetrieval(CursorUtil.instance.getFavoriteViews(limit,count,refresh_cursor));
    }

    /**
     * Synchronous read of the recent views with the same paging arguments as getFavoriteList.
     */
    @Override
    public void getRecentList(int limit, int count, boolean refresh_cursor, GetRecentCallback getRecentCallback) {
        getRecentCallback.onRecentListRetrieval(CursorUtil.instance.getRecentViews(limit,count,refresh_cursor));
    }

    /**
     * Recent views limited to one database id, read synchronously from the store.
     */
    @Override
    public void getRecentByDbId(String dbId, int count, boolean refresh_cursor, GetRecentCallback getRecentCallback) {
        getRecentCallback.onRecentListRetrieval(CursorUtil.instance.getRecentByDbId(dbId,count,refresh_cursor));
    }

    /**
     * Synchronous read of the stored databases, the lists that fetchDatabases fills.
     */
    @Override
    public void getDatabaseList(int limit, int count, boolean refresh_cursor,GetDatabaseCallBack getDatabaseCallBack) {
        getDatabaseCallBack.onDatabaseRetrieval(CursorUtil.instance.getDatabases(limit,count,refresh_cursor));
    }

    /**
     * Local counterpart of updateFavStatusNetwork. The callback receives whatever the store update
     * returns, so the server and the local flag are changed by separate calls.
     */
    @Override
    public void updateFavStatus(String viewId, int favStatus, String objectType, UpdateFavStatus updateFavStatus) {
        updateFavStatus.onSuccess(CursorUtil.instance.updateFavoriteStatus(viewId,favStatus,objectType));
    }

    @Override
    public void getDatabaseIds(boolean isOwned, GetDatabaseIds getDatabaseIds) {
        CursorUtil.instance.getDatabaseIds(isOwned);
    }

    /**
     * Folders of a database with their view counts, read from the store that fetchFolders fills.
     */
    @Override
    public void getFolderViews(String dbId, GetFolderViewsCallback getFolderViewsCallback) {
        getFolderViewsCallback.onSuccess(CursorUtil.instance.getFoldersCursorViewsCount(dbId));
    }

    /**
     * Views of one folder, read from the store with the usual paging arguments.
     */
    @Override
    public void getViewsByFolderId(String fId, int limit, boolean refresh_cursor, GetFolderViewsCallback getFolderViewsCallback) {
        getFolderViewsCallback.onSuccess(CursorUtil.instance.getViewByFolderId(fId,limit,refresh_cursor));
    }

    @Override
    public void getViewBySubType(String workspaceId, int subType,

                                 int count, boolean refresh_cursor, GetDbSpecificDashboardsCallback getDbSpecificDashboardsCallback) {
        // The numeric subtype is passed to the store as its decimal string, so 3 becomes "3".
        getDbSpecificDashboardsCallback.onSuccess(CursorUtil.instance.getViewWithSubType(workspaceId,String.valueOf(subType),count,refresh_cursor));
    }

    /**
     * Deletes every file directly inside the exported_file folder. Only IMAGE exports land there,
     * so PDF, CSV and HTML exports in the root files folder are left in place.
     */
    @Override
    public void deleteExportedFile() {
        File dir = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("exported_file") + "");
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            // dir.list() returns null if the folder can't be read, so the length is checked only
            // after the null check.
            if(children!=null && children.length>0)
            {
                for (int i = 0; i < children.length; i++)
                {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    @Override
    public void getViewByType(String dbId, String viewType, int count, boolean refresh_cursor, GetDbSpecificViewByType getDbSpecificViewByType) {
        // Views of one type within a database, read synchronously from the store.
        getDbSpecificViewByType.onSuccess(CursorUtil.instance.getViewByType(dbId,viewType,count,refresh_cursor));
    }

    @Override
    public void getViewSubtypeCount(String dbId, int viewType, GetViewSubtypeCountCallback getViewSubtypeCountCallback) {
        // Per-type view count for a database, taken from the store rather than from the server.
        getViewSubtypeCountCallback.onSuccess(CursorUtil.instance.getViewCount(dbId,viewType));
    }

    @Override
    public void getViewByDbId(String workSpaceId, GetViewsCallBack getViewsCallBack) {
        // All stored views of a workspace, without the paging arguments the other reads take.
        getViewsCallBack.onSuccess(CursorUtil.instance.getViewsByDbId(workSpaceId));
    }

    @Override
    public void getRelatedViews(String viewId, int count, boolean refresh_cursor, GetViewsCallBack getViewsCallBack) {
        // Children of the related-view tree for a view, read from the store with paging.
        getViewsCallBack.onSuccess(CursorUtil.instance.getRelateViewChildrenViewCursor(viewId, count, refresh_cursor));

    }

    /**
     * Searches contacts on the server and passes the parsed list to the caller without storing it.
     */
    @Override
    public void fetchContacts(String orgId, String searchText, FetchContacts fetchContacts) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {

                    fetchContacts.onSuccess(ParserUtil.parseContactResponse(jsonString));

                } catch (JSONException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                    // A body that fails to parse gives code 100, while a failed request below
                    // gives 110.
                    fetchContacts.onError(new AppError(100, ""));
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error = new AppError(110, "");
                fetchContacts.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchContacts(stringResponseRunnable, errorResponseRunnable,orgId,searchText);
    }

    /**
     * Fetches a view's information and passes it on parsed. A parse failure is only logged, so in
     * that case neither callback runs.
     */
    @Override
    public void fetchViewInfo(String viewId, ReportCallBack reportCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    reportCallBack.onSuccess(ParserUtil.parseViewInformation(jsonString));

                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110, "");
                reportCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchViewInfo(stringResponseRunnable, errorResponseRunnable,viewId);
    }

    @Override
    public void getContacts(FetchContacts fetchContacts) {
        // Reads contacts from the store with duplicates collapsed by CursorUtil; no request is
        // made.
        fetchContacts.onSuccess(CursorUtil.instance.getUniqueContactList());
    }

    /**
     * Fetches and parses the organisation id; as in fetchViewInfo, a parse failure only reaches
     * analytics.
     */
    @Override
    public void fetchZoId(StringCallBack stringCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    stringCallBack.onSuccess(ParserUtil.parseZoId(jsonString));

                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110, "");
                stringCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchZoId( stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Loads the sample data set into the store. Parsing runs first, so a malformed response throws
     * before any of the store calls below.
     */
    @Override
    public void fetchSampleData(StringCallBack stringCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {

                    List<SampleViewModel> db = ParserUtil.parseSampleData(jsonString);

                    // The two sample calls run before insertSampleData, and onSuccess("") only
                    // follows once all three have finished.
                    CursorUtil.instance.sampleWorkspace();
                    CursorUtil.instance.sampleViews();
                    CursorUtil.instance.insertSampleData(db);
                    stringCallBack.onSuccess("");

                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);

                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110, "");
                stringCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchSampleData(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Saves a contact's photo as <zuId>.png in the contactPhoto folder, compressed with a quality
     * of 50, and signals success without returning the file.
     */
    @Override
    public void fetchContactPhoto(String zuId, DefaultCallback defaultCallback) {
        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            @Override
            public void run(byte[] apiResponse) {
                OutputStream output = null;
                File sdCard = null;
                File photo = null;
                try {
                    sdCard = AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto");
                    photo = new File(sdCard, zuId + ".png");
                    // An undecodable photo makes the compress call throw NullPointerException; the
                    // matching catch skips it, so no callback runs for that photo.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(apiResponse, 0, apiResponse.length);
                    output = new FileOutputStream(photo);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, output);
                    defaultCallback.success();

                } catch (FileNotFoundException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                } catch (NullPointerException e) {
                    // an undecodable photo is skipped
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException | NullPointerException e) {
                    }
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {

                AppError error;
                error = new AppError(110, "");
                defaultCallback.error();

            }

        };

        reportsRemoteReposInstance.fetchContactPhoto(zuId, streamResponseRunnable, errorResponseRunnable);

    }

    /**
     * Sends a demo request as a JSON body and reports only success or failure, without the
     * server's response.
     */
    @Override
    public void requestForDemo(String userName, String emailId, String phoneNo, String timeToContact, String requirement, String country, DefaultCallback defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.success();

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.error();
            }
        };

        // If a put fails, the error is logged and the partially built object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("emailId", emailId);
            jsonObject.put("phoneNo", phoneNo);
            jsonObject.put("timeToContact", timeToContact);
            jsonObject.put("requirement", requirement);
            jsonObject.put("country", country);
            // The source field is "Tab" on tablets and "Mobile" otherwise, based on AppUtil's
            // tablet check.
            if (AppUtil.instance.isTablet())
                jsonObject.put("source", "Tab");
            else
                jsonObject.put("source", "Mobile");
        } catch (JSONException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        reportsRemoteReposInstance.requestForDemo(jsonObject,stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Asks the server to copy a workspace under a new name and description, with or without its
     * data, and returns the raw response string.
     */
    @Override
    public void copyWorkspace(String workspaceId, String workspaceName, String description,boolean copyWithData, StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.onSuccess(jsonString);

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        // copyWithData goes in as a JSON boolean rather than a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newWorkspaceName", workspaceName);
            jsonObject.put("newWorkspaceDesc", description);
            jsonObject.put("copyWithData",copyWithData);
        } catch (JSONException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        reportsRemoteReposInstance.copyWorkspace(workspaceId,jsonObject,stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Signs the user out on the server and returns the parsed result.
     */
    @Override
    public void signOut(String emailId, SignOutCallback signOutCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    signOutCallback.onSuccess(ParserUtil.signOutParser(jsonString));
                } catch (JSONException e) {
                    e.printStackTrace();
                    signOutCallback.onError(new AppError(100, ""));
                }


            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                // Unlike most request failures here, a failed sign-out request uses code 100, the
                // same code as a parse failure.
                AppError error = new AppError(100, "");
                signOutCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.signOut(emailId,stringResponseRunnable, errorResponseRunnable);
    }

    @Override
    public void fetchContactsCount(FetchContactsCount fetchContactsCount) {
        // Contact count read synchronously from the store.
        fetchContactsCount.onSuccess(CursorUtil.instance.getContactCount());
    }

    /**
     * Pass-through: the raw notification response reaches the caller unparsed.
     */
    @Override
    public void fetchNotification(StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.onSuccess(jsonString);

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchNotification(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Marks notifications as read on the server and returns the raw response.
     */
    @Override
    public void markNotificationAsRead(StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.onSuccess(jsonString);

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.markNotificationAsRead(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Returns the server's sync time response as a raw string.
     */
    @Override
    public void fetchSyncTime(StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.onSuccess(jsonString);

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchSyncTime(stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Reports the outcome of a sign-up, with its error text, to the server; the raw response is
     * passed back.
     */
    @Override
    public void signUpTrack(boolean isSuccessful, String errorInfo, StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.onSuccess(jsonString);

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.signUpTrack(isSuccessful,errorInfo,stringResponseRunnable, errorResponseRunnable);
    }

    /**
     * Returns the raw notification preference response.
     */
    @Override
    public void fetchNotificationPreference(StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.onSuccess(jsonString);
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchNotificationPreference(stringResponseRunnable, errorResponseRunnable);

    }

    /**
     * Fetches the user's permissions for a view within a workspace and returns the raw response.
     */
    @Override
    public void fetchUserPermission(String workspaceId, String viewId, StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                defaultCallback.onSuccess(jsonString);
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchUserPermission(workspaceId,viewId,stringResponseRunnable, errorResponseRunnable);

    }

    /**
     * Returns the unread notification count as parsed by ParserUtil; a parse failure is only
     * logged.
     */
    @Override
    public void fetchNotificationCount(StringCallBack defaultCallback) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    defaultCallback.onSuccess(ParserUtil.parseNotificationCount(jsonString));
                } catch (JSONException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }

            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, "");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchNotificationCount(stringResponseRunnable, errorResponseRunnable);

    }

    /**
     * Same download and save as fetchContactPhoto, but the caller receives the decoded bitmap; an
     * undecodable photo again ends without a callback.
     */
    @Override
    public void fetchContactPhotoAsBitMap(String zuId, BitmapCallBack bitmapCallBack) {
        StreamResponseRunnable streamResponseRunnable = new StreamResponseRunnable() {
            @Override
            public void run(byte[] apiResponse) {
                OutputStream output = null;
                File sdCard = null;
                File photo = null;
                try {
                    sdCard = AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto");
                    photo = new File(sdCard, zuId + ".png");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(apiResponse, 0, apiResponse.length);
                    output = new FileOutputStream(photo);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, output);
                    bitmapCallBack.success(bitmap);

                } catch (FileNotFoundException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                } catch (NullPointerException e) {
                    // an undecodable photo is skipped
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException | NullPointerException e) {
                    }
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {

                AppError error;
                error = new AppError(110, "");
                bitmapCallBack.error();

            }
        };

        reportsRemoteReposInstance.fetchContactPhoto(zuId, streamResponseRunnable, errorResponseRunnable);
    }

    /**
     * Sends the views request whenever it is called and stores the parsed views for the workspace;
     * any check that the views are already present is left to the caller.
     */
    @Override
    public void fetchDbViewsIfNotPresent(String workspaceId, BooleanCallBack booleanCallBack) {
            StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
                @Override
                public void run(String jsonString) {
                        List<ReportViewModel> list = ParseUtil.instance.pasrViewsList(jsonString, workspaceId);
                        CursorUtil.instance.insertViews(list);
                        booleanCallBack.onSuccess(true);
                }
            };

            ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
                @Override
                public void run(Exception error,String errorResponse) {
                    booleanCallBack.onError(new AppError(110,""));
                }
            };

            reportsRemoteReposInstance.fetchViews(workspaceId, stringResponseRunnable, errorResponseRunnable);
    }

    @Override
    public void deleteNotification(JSONObject jsonObject, BooleanCallBack booleanCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                booleanCallBack.onSuccess(true);
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                booleanCallBack.onError(new AppError(110,""));
            }
        };

        // The given notification info is wrapped with type SELECTED, so the body reads
        // {"type":"SELECTED","notificationInfo":{...}}.
        JSONObject deleteConfig = new JSONObject();
        try {
            deleteConfig.put("type","SELECTED");
            deleteConfig.put("notificationInfo",jsonObject);
        } catch (JSONException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        reportsRemoteReposInstance.deleteNotification(deleteConfig,stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Registers or unregisters this device for push notifications, depending on toRegister, and
     * returns the parsed registration result.
     */
    @Override
    public void pushNotification(boolean toRegister, StringCallBack stringCallBack) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    stringCallBack.onSuccess(ParserUtil.parseNotificationRegistration(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
              AppError error = new AppError(110,"");
              stringCallBack.onError(error);
            }
        };

        // The body carries fixed platform, package and channel values plus the installation id,
        // SDK level, device model and messaging token. An exception from any step stops the
        // remaining puts, and the object is sent with only the keys added so far.
        JSONObject registrationParams = new JSONObject();
        try {
            registrationParams.put("os", "ANDROID");
            registrationParams.put("package", "com.calvodex.analyticsplus");
            registrationParams.put("installationId", CursorUtil.instance.getInstallationId());
            registrationParams.put("channel", "CNS");
            // osInfo is the numeric SDK level, and deviceInfo is the model string reported by
            // Build.
            registrationParams.put("osInfo", Build.VERSION.SDK_INT);
            registrationParams.put("deviceInfo", Build.MODEL);
            registrationParams.put("registrationKey", AppUtil.getFCMToken());

        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        reportsRemoteReposInstance.pushNotification(toRegister,registrationParams.toString(),stringResponseRunnable,errorResponseRunnable);

    }

    /**
     * Maps the app's preference keys to server field names and sends the result as a JSON string;
     * the raw response is passed back.
     */
    @Override
    public void setNotificationPreference(HashMap<String, Boolean> notificationPreferenceList, StringCallBack stringCallBack) {
        JSONObject preferenceJson = new JSONObject();
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    String s = jsonString.toLowerCase();
                    stringCallBack.onSuccess(jsonString);

                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                stringCallBack.onError(error);
            }
        };

        String preferenceParams = "";
            try {
                // Each recognised key is renamed and others are dropped. Example:
                // notificationPrefShare=true and notificationSchedule=false become
                // {"share":true,"scheduleFail":false}.
                for (Map.Entry<String, Boolean> entry : notificationPreferenceList.entrySet()) {
                    if (entry.getKey().equals("notificationPrefShare"))
                        preferenceJson.put("share", entry.getValue());
                    if (entry.getKey().equals("notificationPrefGroups"))
                        preferenceJson.put("groups", entry.getValue());
                    if (entry.getKey().equals("notificationComments"))
                        preferenceJson.put("discussions", entry.getValue());
                    if (entry.getKey().equals("notificationSchedule"))
                        preferenceJson.put("scheduleFail", entry.getValue());

                }
                preferenceParams = preferenceJson.toString();
            } catch (Exception e) {
                JAnalyticsUtil.setNotFatalException(e);
            }

        reportsRemoteReposInstance.setNotificationPreference(preferenceParams,stringResponseRunnable,  errorResponseRunnable );
    }

    /**
     * Fetches and parses the installation id, which pushNotification later reads from the store.
     */
    @Override
    public void fetchInstallationId(StringCallBack stringCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    stringCallBack.onSuccess(ParserUtil.parseInstallationId(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                stringCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchInstallationId(stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Requests owned and shared dashboards in parallel, flags favorites, and stores each group
     * under its own tag. Only the shared handler calls onSuccess, so the owned response may still
     * be pending when the caller is told to reload.
     */
    private void fetchDashV2(GetDashboardCallBack getDashboardCallBack,List<ReportViewModel> reportViewModels){
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String stringResponse) {
                try {
                    ArrayList<DashboardViewModel> tempMyDashBoardsList = ParserUtilV2.parseDashboards(stringResponse, true);
                    if (tempMyDashBoardsList != null) {
                        for (int i = 0; i < tempMyDashBoardsList.size(); i++) {
                            // Each dashboard gets an explicit 1 or 0, so favorites removed on the
                            // server are cleared locally.
                            if(reportViewModels.contains(tempMyDashBoardsList.get(i)))
                                tempMyDashBoardsList.get(i).setIsFav(1);
                            else
                                tempMyDashBoardsList.get(i).setIsFav(0);
                        }
                        CursorUtil.instance.insertDashboards(tempMyDashBoardsList, "GETMYDASHBOARDS");
                    }
                } catch (Exception e) {
                    AppError error;
                    error = new AppError(100, "");
                    getDashboardCallBack.onError(error);
                    e.printStackTrace();
                }
            }
        };

        StringResponseRunnable stringSharedResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String stringResponse) {
                try {
                    ArrayList<DashboardViewModel> sharedDashboardList = ParserUtilV2.parseDashboards(stringResponse, false);
                    if (sharedDashboardList != null) {
                        for (int i = 0; i < sharedDashboardList.size(); i++) {
                            if(reportViewModels.contains(sharedDashboardList.get(i)))
                                sharedDashboardList.get(i).setIsFav(1);
                            else
                                sharedDashboardList.get(i).setIsFav(0);
                        }
                        CursorUtil.instance.insertDashboards(sharedDashboardList, "GETSHAREDDASHBOARDS");
                    }
                    // The null argument means callers take the dashboards from the store, not from
                    // the callback.
                    getDashboardCallBack.onSuccess(null);
                } catch (Exception e) {
                    AppError error;
                    error = new AppError(100, "");
                    getDashboardCallBack.onError(error);
                    e.printStackTrace();
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, errorResponse);
                getDashboardCallBack.onError(error);
            }
        };
        ErrorResponseRunnable sharedErrorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error;
                error = new AppError(110, errorResponse);
                getDashboardCallBack.onError(error);
            }
        };

        // The owned request's success handler stores data but calls no callback, while its error
        // handler does report an error.
        reportsRemoteReposInstance.fetchDashboardsV2(false, null, stringResponseRunnable,errorResponseRunnable);

        reportsRemoteReposInstance.fetchDashboardsV2(true, null, stringSharedResponseRunnable, sharedErrorResponseRunnable);
    }

    /**
     * Fetches and parses an auth key; a parse failure is logged without calling either callback.
     */
    @Override
    public void fetchAuthkey(StringCallBack stringCallBack) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    stringCallBack.onSuccess(ParserUtilV2.parseAuthKey(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error = new AppError(110,"");
                stringCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchAuthkey(stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Checks the auth key status, and the parsed boolean goes to onSuccess. A parse failure
     * becomes AppError 110, the same code as a failed request.
     */
    @Override
    public void checkAuthKeyStatus(BooleanCallBack booleanCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    booleanCallBack.onSuccess(ParserUtilV2.checkAuthKeyStatus(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                    AppError error = new AppError(110, "");
                    booleanCallBack.onError(error);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110, "");
                booleanCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.checkAuthkeyStatus(stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Uses the same remote status request as checkAuthKeyStatus but the OP parser, so only the way
     * the response is read differs.
     */
    @Override
    public void checkAuthKeyStatusOP(BooleanCallBack booleanCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    booleanCallBack.onSuccess(ParserUtilV2.checkAuthKeyStatusOP(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                    AppError error = new AppError(110, "");
                    booleanCallBack.onError(error);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110, "");
                booleanCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.checkAuthkeyStatus(stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Fetches the organisation list and passes the integer result from parseOrgList to the
     * callback.
     */
    public void getOrg(intCallBack intCallBack) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    intCallBack.onSuccess(ParserUtilV2.parseOrgList(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error = new AppError(110,"");
                intCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.getOrg(stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Creates an organisation and returns the raw response string.
     */
    public void createOrg(StringCallBack stringCallBack) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    stringCallBack.onSuccess(jsonString);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e,String errorResponse) {
                AppError error = new AppError(110,"");
                stringCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.createOrg(stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Builds the share request body with view ids, email ids, a permissions object and the
     * invitation mail settings, then sends it. Building and sending sit inside one try, so a
     * failure anywhere before the request means neither callback runs.
     */
    @Override
    public void shareV2(ShareParamVM shareParamVM, StringCallBack defaultCallBack) {
        JSONObject jsonObject = new JSONObject();

        JSONObject permissionObject= new JSONObject();
        JSONArray jsonArrayViewId =new JSONArray();
        JSONArray jsonArrayMailId =new JSONArray();
        try {

            // A null id array gives an empty JSON array rather than a missing key.
            if (shareParamVM.getViewIds() != null) {
                for (int i = 0; i < shareParamVM.getViewIds().length; i++) {
                    jsonArrayViewId.put(shareParamVM.getViewIds()[i]);
                }
            }

            if (shareParamVM.getEmailIds() != null) {
                for (int i = 0; i < shareParamVM.getEmailIds().length; i++) {
                    jsonArrayMailId.put(shareParamVM.getEmailIds()[i]);
                }
            }
            jsonObject.put("viewIds", jsonArrayViewId);
            jsonObject.put("emailIds", jsonArrayMailId);

            // read is always true, whatever the permission model holds; every other permission is
            // copied from it.
            permissionObject.put("read",true);
            permissionObject.put("export",shareParamVM.getPermission().isExport());
            permissionObject.put("addRow",shareParamVM.getPermission().isAddRow());
            permissionObject.put("updateRow",shareParamVM.getPermission().isUpdateRow());
            permissionObject.put("deleteRow",shareParamVM.getPermission().isDeleteRow());
            permissionObject.put("deleteAllRows",shareParamVM.getPermission().isDeleteAllRow());
            permissionObject.put("importAppend",shareParamVM.getPermission().isImportAppend());
            permissionObject.put("importAddOrUpdate",shareParamVM.getPermission().isImportAddOrUpdate());
            permissionObject.put("importDeleteAllAdd",shareParamVM.getPermission().isImportDeleteAllAdd());
            permissionObject.put("importDeleteUpdateAdd",shareParamVM.getPermission().isImportDeleteUpdateAdd());
            permissionObject.put("share",shareParamVM.getPermission().isShare());
            permissionObject.put("drillDown",shareParamVM.getPermission().isDrillDown());
            permissionObject.put("vud",shareParamVM.getPermission().isVud());
            permissionObject.put("discussion",shareParamVM.getPermission().isDiscussion());
            jsonObject.put("permissions",permissionObject);

            jsonObject.put("inviteMail",shareParamVM.isInviteMail());
            jsonObject.put("mailSubject",shareParamVM.getMailSubject());
            jsonObject.put("mailMessage",shareParamVM.getMailMessage());
            jsonObject.put("inviteMailCCMe",shareParamVM.isInviteMailCCMe());

            StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
                @Override
                public void run(String jsonString) {
                        defaultCallBack.onSuccess(jsonString);
                }
            };

            ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
                @Override
                public void run(Exception e, String errorResponse) {
                    // The message is taken from data.errorMessage. Example:
                    // {"data":{"errorMessage":"Invalid"}} gives AppError(110,"Invalid"); a body
                    // without it gives an empty message.
                    String errormessage="";
                    try {
                        JSONObject errorObject = new JSONObject(errorResponse);
                        JSONObject outerJson = errorObject.optJSONObject("data");
                        if(outerJson!=null){
                            errormessage = outerJson.optString("errorMessage", "");
                        }
                    } catch (Exception e1) {
                        JAnalyticsUtil.setNotFatalException(e1);
                    }

                    AppError error = new AppError(110,errormessage);

                    defaultCallBack.onError(error);

                }
            };

            reportsRemoteReposInstance.shareV2(shareParamVM, jsonObject, stringResponseRunnable,errorResponseRunnable);

        } catch (Exception e) {
            // A null permission object, or any other error while building the body, is logged
            // here, and no request is sent.
            JAnalyticsUtil.setNotFatalException(e);
        }

    }

    /**
     * Fetches a view's comments and passes them on parsed, without storing them.
     */
    @Override
    public void fetchComments(String viewId,String workspaceId, CommentsCallBack commentsCallBack) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    List<CommentsVM> commentsVM =ParserUtilV2.parseCommentsToInsert(jsonString, viewId);
                    commentsCallBack.onSuccess(commentsVM);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                commentsCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchComments(viewId,workspaceId,stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Uses the same comments request as fetchComments but keeps only the discussion id parsed from
     * it.
     */
    @Override
    public void fetchDiscussionId(String viewId,String workspaceId, StringCallBack defaultCallback) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    defaultCallback.onSuccess(ParserUtilV2.parseCommentsToDiscussionId(jsonString, viewId));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                defaultCallback.onError(error);
            }
        };

        reportsRemoteReposInstance.fetchComments(viewId,workspaceId,stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Posts a comment and returns the raw response; storing the result is left to the caller.
     */
    @Override
    public void postComment(CommentsVM commentsVM, StringCallBack commentsCallBack) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    commentsCallBack.onSuccess(jsonString);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                commentsCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.postComment(commentsVM,stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Likes a comment and returns the raw response string.
     */
    @Override
    public void likeComment(CommentsVM commentsVM,  StringCallBack stringCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    stringCallBack.onSuccess(jsonString);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                stringCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.likeComment(commentsVM,stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Guards attachment writes against names that step outside the target folder. Canonical paths
     * resolve ".." and links, and the appended separator prevents prefix matches. Example: folder
     * /a/att with name ../x.png resolves to /a/x.png, which doesn't start with /a/att/, and a
     * sibling folder /a/attic doesn't match either.
     */
    private static boolean isWithinDirectory(File dir, File file) throws IOException {
        // A null folder, as getExternalFilesDir can return, counts as outside.
        if (dir == null) {
            return false;
        }
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Copies a file to savePath through file channels. It returns true after the copy, and false
     * for a path that isn't a regular file or on any exception.
     */
    public static boolean handleAttachmentSaveAs(File mediaFile,String savePath) {
        try {
            if (mediaFile.isFile()) {
                FileChannel src = new FileInputStream(mediaFile).getChannel();
                FileChannel dst;
                try {
                    // If the destination can't be opened, the source channel is closed before the
                    // exception reaches the outer catch.
                    dst = new FileOutputStream(new File(savePath)).getChannel();
                } catch (IOException e) {
                    src.close();
                    throw e;
                }
                try {
                    src.transferTo(0, src.size(), dst);
                } finally {
                    if (src != null){
                        src.close();
                    }
                    if (dst != null) {
                        dst.close();
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {

            return false;
        }

    }

    /**
     * Shares a report in the context of a comment and passes back the raw response.
     */
    @Override
    public void shareReportForComment(CommentsVM commentsVM, final StringCallBack commentsCallBack) {

        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    commentsCallBack.onSuccess(jsonString);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                commentsCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.shareReportForComment(commentsVM, stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Posts a reply to a comment and returns the raw response.
     */
    @Override
    public void postReply(CommentsVM commentsVM, StringCallBack commentsCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    commentsCallBack.onSuccess(jsonString);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                commentsCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.postReplyComment(commentsVM,stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Deletes a comment on the server only; local rows are not touched here.
     */
    @Override
    public void deleteComment(CommentsVM commentsVM, StringCallBack commentsCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    commentsCallBack.onSuccess(jsonString);
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                commentsCallBack.onError(error);
            }
        };
        reportsRemoteReposInstance.deleteComment(commentsVM,stringResponseRunnable,errorResponseRunnable);
    }

    @Override
    public void getDiscussionId(String viewId, StringCallBack stringCallBack) {
        // Reads the stored discussion id for a view synchronously, with no request.
        stringCallBack.onSuccess(CursorUtil.instance.getDiscussionId(viewId));
    }

    /**
     * Removes a collaborator and returns the server's data.message text, or an empty string when
     * it is absent.
     */
    @Override
    public void deleteCollaborator(ContactViewModel contactViewModel,CommentsVM commentsVM, StringCallBack stringCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                   JSONObject outerJson = new JSONObject(jsonString).optJSONObject("data");
                    String success ="";
                    if(outerJson!=null){
                         success = outerJson.optString("message");
                    }
                    stringCallBack.onSuccess(success);
                } catch (Exception e) {
                    // An unparseable success body still reports success, with an empty message.
                    stringCallBack.onSuccess("");
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = new AppError(110,"");
                stringCallBack.onError(error);
            }
        };

        reportsRemoteReposInstance.deleteCollaborator(contactViewModel,commentsVM, stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Fetches comment counts for the views in viewArray and returns them parsed.
     */
    @Override
    public void getCommentCount(JSONArray viewArray, ReportsList reportsList) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {
                    reportsList.onSuccess(ParserUtilV2.parseCommentCount(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = null;

                try {
                    // The error message carries the first view id from the request. For an empty
                    // array get(0) throws, and onError then receives null.
                    error = new AppError(110,viewArray.get(0).toString());
                } catch (JSONException e1) {
                    JAnalyticsUtil.setNotFatalException(e1);

                }
                reportsList.onError(error);
            }
        };
        reportsRemoteReposInstance.getCommentsCount(viewArray, stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Fetches a comment thread's collaborators and returns the parsed list; a parse failure is
     * only logged.
     */
    @Override
    public void getCollaborators(CommentsVM commentsVM, CollabList collabList) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                try {

                    collabList.onSuccess(ParserUtilV2.parseCollaborators(jsonString));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                AppError error = null;

                try {
                    error = new AppError(110,"");
                } catch (Exception e1) {
                    JAnalyticsUtil.setNotFatalException(e1);

                }
                collabList.onError(error);
            }
        };
        reportsRemoteReposInstance.getCollaborators(commentsVM, stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Both success and failure report onSuccess(""), so callers go on as if the read state had
     * been updated.
     */
    @Override
    public void updateCommentsRead(CommentsVM commentsVM, StringCallBack stringCallBack) {
        StringResponseRunnable stringResponseRunnable = new StringResponseRunnable() {
            @Override
            public void run(String jsonString) {
                stringCallBack.onSuccess("");
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                stringCallBack.onSuccess("");
            }
        };

        reportsRemoteReposInstance.updateCommentsRead(commentsVM,stringResponseRunnable,errorResponseRunnable);
    }

    /**
     * Posts a comment with an attachment as multipart. No callback is passed in; results reach the
     * UI through the store and CommentsPersistence.
     */
    @Override
    public void postCommentAsMultipart(String url, String config, AttachmentVM attachmentVM, final CommentsVM commentsVM, final int action) {
        NetworkResponseRunnable networkResponseRunnable = new NetworkResponseRunnable() {
            @Override
            public void run(NetworkResponse apiResponse) {
                try {
                    // The body is decoded with the charset from the response headers, falling back
                    // to Volley's default when none is given.
                    String jsonString = new String(apiResponse.data, HttpHeaderParser.parseCharset(apiResponse.headers));
                    // The local copy of the comment is deleted before the server's version is
                    // inserted, so the view doesn't show the comment twice.
                    CursorUtil.instance.deleteComment(commentsVM);
                    CommentsVM commentsVM_ = ParserUtilV2.parseCommentsToInsert(jsonString, commentsVM);
                    CursorUtil.instance.insertComments(commentsVM_);
                    // Publishes the refreshed comment list for the view and action only after the
                    // insert, so observers see the server's version.
                    CommentsPersistence.postComments(CursorUtil.instance.getComments(commentsVM.getViewId(),action));

                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        };

        ErrorResponseRunnable errorResponseRunnable = new ErrorResponseRunnable() {
            @Override
            public void run(Exception e, String errorResponse) {
                // On failure the local comment is removed by id, so an unsent comment doesn't stay
                // listed.
                CursorUtil.instance.deleteSingleComment(commentsVM.getCommentsId());

            }
        };

       reportsRemoteReposInstance.postComment(url,config,attachmentVM,networkResponseRunnable,errorResponseRunnable);
    }

    @Override
    public void shareView(String viewId,StringCallBack stringCallBack){
    }

    /**
     * Internal result type for fetchFavorites. onFailure carries no error, because every caller
     * simply goes on with an empty favorites list.
     */
    private interface FavCallBack{
        void onSuccess(List<ReportViewModel> reportViewModels);
        void onFailure();
    }
}
