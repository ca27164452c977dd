/*
 * Declares the app's asynchronous data operations: views, dashboards, workspaces, recents and
 * favourites, comments and collaborators, contacts, notifications, sharing, exports and account
 * actions. No method returns a value. Apart from postCommentAsMultipart and deleteExportedFile,
 * which take no callback, every method hands its result to one of the nested callback interfaces.
 * Most of those callbacks pair a success method with an error method taking an AppError.
 * BitmapCallBack, DefaultCallback and UpdateFavStatus signal errors with no argument, and several
 * list and count callbacks declare only a success method. Paging and ordering are plain arguments,
 * such as a start index or a start and limit pair.
 */
package com.zoho.reports.phone.data;

import android.graphics.Bitmap;

import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.models.ShareParamVM;
import com.zoho.reports.phone.util.Database;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DataSource{
    /**
     * Delivers a ReportViewModel list through GetDbSpecificViewByType, which has only onSuccess,
     * so a failure has no callback method of its own.
     */
    public void getViewByType(String dbId, String type, int startIndex, boolean isSortedAlphabetically,GetDbSpecificViewByType xCallback);

    /**
     * Reports through GetViewsCallBack, which also declares only onSuccess.
     */
    public void getViewByDbId(String dbId,GetViewsCallBack xCallback);

    /**
     * The count arrives as an int through GetViewSubtypeCountCallback, which has no error method,
     * so no AppError can be passed back.
     */
    public void getViewSubtypeCount(String dbId,int subType,GetViewSubtypeCountCallback xCallback);

    /**
     * Takes an int subType, unlike getViewByType's String type. The list arrives through
     * GetDbSpecificDashboardsCallback.
     */
    public void getViewBySubType(String dbId,int subType,int startIndex,boolean sortAlphabetically,GetDbSpecificDashboardsCallback xCallback);

    /**
     * Keyed by a view id rather than a database id, and shares GetViewsCallBack with
     * getViewByDbId.
     */
    public void getRelatedViews(String viewId,int startIndex,boolean sortAlphabetically,GetViewsCallBack xCallback);

    /**
     * Has no paging arguments, unlike getViewsByFolderId, which shares the same
     * GetFolderViewsCallback.
     */
    public void getFolderViews(String dbId, GetFolderViewsCallback xCallback);

    /**
     * Unlike the view lookups above, GetDashboardCallBack carries an onError with an AppError as
     * well as the list.
     */
    public void getDashboardsByDbId(String dbId,int startIndex,boolean sortAlphabetically,GetDashboardCallBack xCallback);

    /**
     * Both list calls take a start and limit pair plus a boolean order flag. They report through
     * callbacks whose single method is named for the list rather than onSuccess.
     */
    public void getRecentList(int start,int limit,boolean order,GetRecentCallback getRecentCallback);
    public void getFavoriteList(int start,int limit,boolean order,GetFavoriteCallback getFavoriteCallback);

    public void getViewsByFolderId(String folderId,int startIndex,boolean sortAlphabetically,GetFolderViewsCallback xCallback);

    /**
     * Completion is reported as onSuccess(hasError), so an error is a flag inside the success call
     * rather than a separate method.
     */
    public void fetchWorkspaceViews(String workspaceId, FetchWorkspaceViewsCallBack getWsViewsCallBack);

    /**
     * The identifier and key calls below return strings or booleans through StringCallBack and
     * BooleanCallBack, each with an AppError error path.
     */
    public void fetchInstallationId(StringCallBack listener);
    public void checkAuthKeyStatus(BooleanCallBack listener);

    public void fetchAuthkey(StringCallBack listener);

    public void fetchZoId(StringCallBack listener);
    public void fetchSampleData(StringCallBack listener);
    /**
     * Form fields are passed as separate strings. The outcome arrives through DefaultCallback,
     * whose success and error take no arguments.
     */
    public void requestForDemo(String name, String email, String contactNumber, String timeToContact,
                               String requirement, String country, DefaultCallback listener);
    /**
     * Recent entries for one database come through GetRecentCallback, which has no error method.
     * getFavoriteByDbId instead reports through GetDashboardCallBack, which has onError.
     */
    public void getRecentByDbId(String dbId,int startIndex,boolean isSortedAlphabetically,GetRecentCallback xCallback);
    public void getFavoriteByDbId(String dbId,int startIndex,boolean isSortedAlphabetically,GetDashboardCallBack xCallback);
    /**
     * The fetch calls below report through callbacks that carry both a result list and an
     * AppError.
     */
    public void fetchDatabases(FetchDatabaseCallback listener);
    public void fetchFavoriteList(FetchRecentsCallback listener);
    public void fetchFavoriteListForMigration(FetchRecentsCallback listener);
    public void fetchFavoriteListSync(FetchRecentsCallback listener);
    public void fetchRecents(FetchRecentsCallback listener);
    /**
     * Takes the favourites list as input as well as returning a list through the callback.
     */
    public void fetchRecentsSync(List<ReportViewModel> favorites,FetchRecentsCallback listener);
    /**
     * The result type is ReportViewModel here. fetchDashboardsForSync instead delivers
     * DashboardViewModel items through GetDashboardCallBackSync and also takes a subtype and the
     * favourites list.
     */
    public void fetchDashboards(GetDashboardCallBack listener);
    public void fetchDashboardsForSync(int subtype, List<ReportViewModel> favorites, GetDashboardCallBackSync listener);
    /**
     * A single ReportViewModel comes back through ReportCallBack.
     */
    public void fetchViewInfo(String viewId, ReportCallBack listener);
    /**
     * The exported output is delivered as a File through ExportReportCallBack, the same callback
     * used by the typed getSnapShot and by getUserPhoto.
     */
    public void exportReport(String viewId,String exportType, String fileName
        ,String layout, int viewSubType,ExportReportCallBack exportReportCallBack);
    /**
     * This overload delivers a File through ExportReportCallBack; the overload without a type
     * delivers a Bitmap instead.
     */
    public void getSnapShot(int type,String viewId,String workspaceId,ExportReportCallBack exportReportCallBack);
    /**
     * FetchContactsCount has only onSuccess with an int, and no error method.
     */
    public void fetchContactsCount(FetchContactsCount listener);
    /**
     * Ids arrive as a plain String list through GetDatabaseIds, which also has an AppError error
     * path.
     */
    public void getDatabaseIds(boolean isRequiredAll, GetDatabaseIds listener);
    /**
     * Unlike fetchDatabases, this variant delivers util Database objects rather than
     * DatabaseViewModel items.
     */
    public void fetchDatabasesSync(FetchDatabaseCallbackSync fetchDatabaseCallback);
    public void fetchSyncTime(StringCallBack stringCallBack);

    /**
     * Permission, discussion id and comment results come back as strings or CommentsVM lists, and
     * each of these callbacks carries an AppError on failure.
     */
    public void fetchUserPermission(String workspaceId,String viewId,StringCallBack stringCallBack);
    public void fetchDiscussionId(String viewId, String workspaceId, StringCallBack stringCallBack);
    public void getDiscussionId(String viewId, StringCallBack stringCallBack);
    public void fetchComments(String viewId, String workspaceId, CommentsCallBack resultCallBack);
    /**
     * The comment actions below take a CommentsVM and return a string result through
     * StringCallBack.
     */
    public void postComment(CommentsVM commentsViewModel, StringCallBack resultCallBack);
    public void shareView(String viewIds, StringCallBack resultCallBack);
    public void shareV2(ShareParamVM shareData, StringCallBack callBack);
    public void updateCommentsRead(CommentsVM commentsViewModel, StringCallBack resultCallBack);
    /**
     * Both favourite updates report through UpdateFavStatus, whose onError takes no argument. The
     * network variant also needs the databaseId.
     */
    public void updateFavStatus(String viewId,int favStatus,String objectType, UpdateFavStatus listener);
    public void updateFavStatusNetwork(String viewId,String databaseId,int favStatus,String objectType, UpdateFavStatus listener);
    public void likeComment(CommentsVM commentsViewModel, StringCallBack resultCallBack);
    public void shareReportForComment(CommentsVM commentsViewModel, StringCallBack resultCallBack);
    /**
     * Its error path, unlike BitmapCallBack's, receives an AppError.
     */
    public void getSnapShot(String viewId, String workspaceId, ImageCallBack imageCallBack);
    /**
     * View ids are passed as a JSONArray, and the results come back as ReportViewModel items
     * through ReportsList.
     */
    public void getCommentCount(JSONArray viewIdJsonArray, ReportsList listener);
    /**
     * Takes no callback, so its outcome is not reported through this interface.
     */
    public void postCommentAsMultipart(String url,String config,AttachmentVM attachment, CommentsVM commentsViewModel, int param);
    public void deleteComment(CommentsVM commentsViewModel, StringCallBack resultCallBack);
    public void postReply(CommentsVM commentsViewModel, StringCallBack resultCallBack);
    public void fetchAttachment(CommentsVM commentsViewModel, AttachmentCallBack attachmentCallBack);
    public void getCollaborators(CommentsVM commentsViewModel, CollabList collabCallBack);
    /**
     * Contact lookups deliver ContactViewModel lists, except getContacts(String, DefaultCallBack),
     * which only signals completion.
     */
    public void fetchContacts(String orgId, String searchText, FetchContacts fetchContacts);
    public void getContacts(FetchContacts fetchContacts);
    /**
     * DefaultCallBack here is the onSuccess/onError type with an AppError. It is not the
     * DefaultCallback used by fetchContactPhoto.
     */
    public void getContacts(String searchText, DefaultCallBack defaultCallBack);
    public void fetchContactPhoto(String zuId, DefaultCallback defaultCallback);
    /**
     * The Bitmap form reports through BitmapCallBack, whose error carries no AppError.
     */
    public void fetchContactPhotoAsBitMap(String zuId, BitmapCallBack bitmapCallBack);
    public void deleteCollaborator(ContactViewModel contactViewModel,CommentsVM commentsViewModel,final StringCallBack stringCallBack);
    public void pushNotification(boolean toRegister, StringCallBack stringCallBack);
    public void fetchNotification(StringCallBack stringCallBack);
    public void fetchNotificationCount(StringCallBack stringCallBack);
    public void fetchNotificationPreference(StringCallBack stringCallBack);
    /**
     * Preferences are sent as a map of String keys to Boolean values.
     */
    public void setNotificationPreference(HashMap<String, Boolean> requestParam, StringCallBack stringCallBack);
    public void markNotificationAsRead(StringCallBack stringCallBack);
    /**
     * FileStringCallBack can answer with either a String or a File plus name.
     */
    public void downloadAttachment(CommentsVM itemClicked, FileStringCallBack stringCallBack);
    /**
     * SignOutCallback's onSuccess carries one boolean flag rather than a result object.
     */
    public void signOut(String emailId, SignOutCallback callback);
    /**
     * The notifications to delete are described by a JSONObject, and the outcome comes back as a
     * boolean.
     */
    public void deleteNotification(JSONObject paramData, BooleanCallBack booleanCallBack);
    public void getUserPhoto(String zuId, ExportReportCallBack exportReportCallBack);
    /**
     * The outcome comes back as a boolean through BooleanCallBack.
     */
    public void fetchDbViewsIfNotPresent(String workspaceId, BooleanCallBack booleanCallBack);
    /**
     * copyWithData is passed through as a flag; the result comes back as a string.
     */
    public void copyWorkspace(String workspaceId, String workspaceName,
                              String description, boolean copyWithData,
                              StringCallBack callback);
    /**
     * Takes no arguments and no callback, so the caller gets no result from it.
     */
    public void deleteExportedFile();
    /**
     * Paged by start and limit. GetDatabaseCallBack names its success method onDatabaseRetrieval.
     */
    public void getDatabaseList(int start,int limit,boolean isFavEntry,GetDatabaseCallBack getDatabaseCallBack);
    public void getDashboardList(int start,int limit,boolean isFavEntry,GetDashboardCallBack getDashboardCallBack);
    /**
     * Shares FetchDatabaseCallback with fetchDatabases, so results are DatabaseViewModel lists.
     */
    public void getDatabasesByViewFilter(int start, int limit, FetchDatabaseCallback getDatabaseCallBack);
    public void signUpTrack(boolean isSuccessful, String errorInfo, StringCallBack stringCallBack);

    public void checkAuthKeyStatusOP(BooleanCallBack booleanCallBack);

    public interface intCallBack{
        void onSuccess(int count);
        void onError(AppError appError);
    }

    public interface StringCallBack{
        void onSuccess(String success);
        void onError(AppError appError);
    }

    public interface AttachmentCallBack{
        void onSuccess(AttachmentVM attachmentVM);
        void onError(AppError appError);
    }

    public interface BooleanCallBack{
        void onSuccess(boolean success);
        void onError(AppError appError);
    }

    /**
     * Not to be confused with DefaultCallback below. That type differs only in letter case and has
     * success/error methods without an AppError.
     */
    public interface DefaultCallBack{
        void onSuccess();
        void onError(AppError appError);
    }

    /**
     * ImageCallBack and BitmapCallBack share success(Bitmap). Only ImageCallBack's error receives
     * an AppError.
     */
    public interface ImageCallBack{
        void success(Bitmap bitmap);
        void error(AppError appError);
    }

    public interface BitmapCallBack{
        void success(Bitmap bitmap);
        void error();
    }

    public interface DefaultCallback{
        void success();
        void error();
    }

    /**
     * Implementations must handle both onSuccess overloads, since either a String or a File with
     * its name may be delivered.
     */
    public interface FileStringCallBack{
        void onSuccess(String file);
        void onSuccess(File file,String name);
        void onError(AppError appError);
    }
    public interface CommentsCallBack{
        void onSuccess(List<CommentsVM> list);
        void onError(AppError appError);
    }

    public interface ReportsList{
        void onSuccess(List<ReportViewModel> list);
        void onError(AppError appError);
    }

    public interface CollabList{
        void onSuccess(List<ContactViewModel> list);
        void onError(AppError appError);
    }

    public interface FetchContacts{
        void onSuccess(List<ContactViewModel> list);
        void onError(AppError appError);
    }

    /**
     * Used for exports, typed snapshots and user photos alike, so the File may be any of these
     * outputs.
     */
    public interface ExportReportCallBack{
        void onSuccess(File file);
        void onError(AppError xAppError);
    }

    public interface SignOutCallback{
        void onSuccess(boolean xIsFromEmailAccount);
        void onError(AppError appError);
    }

    /**
     * Though declared without public, member interfaces of an interface are implicitly public and
     * static, so this callback and the ones after it are as reachable as those above.
     */
    interface GetViewsCallBack {
        void onSuccess(List<ReportViewModel> reportViewModels);
    }

    interface GetDbSpecificViewByType{
        void onSuccess(List<ReportViewModel> reportViewModels);
    }

    interface FetchContactsCount{
        void onSuccess(int contactsCount);
    }

    interface GetRecentCallback {
        void onRecentListRetrieval(List<ReportViewModel> recentArrayList);
    }

    interface GetFavoriteCallback {
        void onFavoriteListRetrieval(List<ReportViewModel> favList);
    }

    interface GetViewSubtypeCountCallback{
        void onSuccess(int subTypeCount);
    }

    interface GetDbSpecificDashboardsCallback{
        void onSuccess(List<ReportViewModel> reportViewModels);
    }

    interface GetFolderViewsCallback {
        void onSuccess(List<ReportViewModel> reportViewModels);
    }

    /**
     * hasError is reported inside onSuccess, and there is no separate error method.
     */
    interface FetchWorkspaceViewsCallBack
    {
        void onSuccess(boolean hasError);
    }

    interface FetchRecentsCallback
    {
        void onSuccess(List<ReportViewModel> recentList);
        void onError(AppError appError);
    }

    interface UpdateFavStatus
    {
        void onSuccess(boolean status);
        void onError();
    }

    /**
     * Shared by getDashboardsByDbId, getFavoriteByDbId, fetchDashboards and getDashboardList.
     */
    interface GetDashboardCallBack {
        void onError(AppError xAppError);
        void onSuccess(List<ReportViewModel> dashboardList);
    }

    interface GetDatabaseCallBack {
        void onError(AppError xAppError);
        void onDatabaseRetrieval(List<DatabaseViewModel> databaseList);
    }

    interface FetchDatabaseCallback {
        void onError(AppError xAppError);
        void onSuccess(List<DatabaseViewModel> databaseList);
    }

    /**
     * Holds DashboardViewModel items, unlike the ReportViewModel list in GetDashboardCallBack.
     */
    interface GetDashboardCallBackSync {
        void onError(AppError xAppError);
        void onSuccess(List<DashboardViewModel> dashboardList);
    }

    interface GetDatabaseIds {
        void onSuccess(List<String> databaseIds);
        void onError(AppError xAppError);
    }

    /**
     * Delivers com.zoho.reports.phone.util.Database objects instead of view models.
     */
    interface FetchDatabaseCallbackSync {
        void onError(AppError xAppError);
        void onSuccess(List<Database> databaseList);
    }

    interface ReportCallBack{
        void onSuccess(ReportViewModel reportViewModel);
        void onError(AppError appError);
    }
}
