/*
 * Holds process-wide LiveData channels in static fields so that screens and background work can
 * publish values and observe each other's changes. Each method stores its argument in one field
 * and returns that same LiveData, so one call both publishes a value and gives back the channel to
 * observe. Methods that use setValue must run on the main thread and deliver to active observers
 * at once. Methods that use postValue may run on any thread and deliver later on the main thread.
 * Because the fields are static, the last value stays for the life of the process, and any
 * observer that becomes active receives it.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FavoriteLiveOtherFragment {
  /**
   * Gets a new timestamp on each getData call. Observers therefore see a change even when nothing
   * else differs.
   */
  private static MutableLiveData<Long> data= new MutableLiveData<>();
  /**
   * Both updateFav and updateFavThread write this field, so observers cannot tell which thread
   * published the value.
   */
  private static MutableLiveData<Boolean> updateFav =new MutableLiveData<>();
  private static MutableLiveData<Boolean> updateDbViews =new MutableLiveData<>();
  private static MutableLiveData<Boolean> updateDbViewsStared =new MutableLiveData<>();
  private static MutableLiveData<Integer> bubbleChange =new MutableLiveData<>();
  private static MutableLiveData<Boolean> tabletRefreshStart =new MutableLiveData<>();
  private static MutableLiveData<Boolean> tabletRefreshEnd =new MutableLiveData<>();
  private static MutableLiveData<Integer> isDataAvailableFav =new MutableLiveData<>();
  private static MutableLiveData<Integer> isDataAvailableDashboards =new MutableLiveData<>();
  private static MutableLiveData<Integer> isDataAvailableWorkspace =new MutableLiveData<>();
  private static MutableLiveData<Integer> isDataAvailableRecents =new MutableLiveData<>();
  /**
   * The notification channels below are written with postValue, so background work can update
   * them.
   */
  private static  MutableLiveData<Boolean> updateNotification =new MutableLiveData<>();
  private static  MutableLiveData<Integer> notificationRead =new MutableLiveData<>();
  private static  MutableLiveData<Integer> updateNotificationCount =new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> dashboardAllList =new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> dashboardOwnedList =new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> dashboardSharedList=new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> favoritesAll=new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> favoritesOwned=new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> favoriteShared=new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> recentsAll=new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> recentsOwned=new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> recentsShared=new MutableLiveData<>();
  private static MutableLiveData<List<DatabaseViewModel>> databaseAllList =new MutableLiveData<>();
  private static MutableLiveData<List<DatabaseViewModel>> databaseOwnedList =new MutableLiveData<>();
  private static MutableLiveData<List<DatabaseViewModel>> databaseSharedList =new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> workspaceSyncDashboards =new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> workspaceSyncReports =new MutableLiveData<>();
  /**
   * HashMap iterates in no defined order, while the LinkedHashMap used for workspaceSyncRelated
   * keeps insertion order for observers that walk its entries.
   */
  private static MutableLiveData<HashMap<ReportViewModel,List<ReportViewModel>>> workspaceSyncFolder =new MutableLiveData<>();
  private static MutableLiveData<List<ReportViewModel>> workspaceSyncTypes =new MutableLiveData<>();
  private static MutableLiveData<LinkedHashMap<ReportViewModel,List<ReportViewModel>>> workspaceSyncRelated =new MutableLiveData<>();
  /**
   * These fields are public, so other classes can observe or write them directly without going
   * through the helper methods below.
   */
  public static MutableLiveData<Bitmap> profilePhoto = new MutableLiveData<>();
  public static MutableLiveData<Integer> globalSyncSnackbar=new MutableLiveData<>();
  public static MutableLiveData<Integer> workspaceExplorerSyncSnackbar = new MutableLiveData<>();
  public static MutableLiveData<Integer> setContactCount = new MutableLiveData<>();
  public static MutableLiveData<Integer> openNotificationFromDatabase = new MutableLiveData<>();


  /**
   * Stores the current time in epoch milliseconds, for example 1000 for one second after the
   * epoch, and returns the channel. This uses setValue, so it must be called on the main thread.
   */
  public static LiveData<Long> getData()
    {
    data.setValue(new Date().getTime());
    return data;
  }

  /**
   * Main-thread form: setValue delivers to active observers before it returns, and LiveData throws
   * IllegalStateException if it is called from another thread.
   */
  public static LiveData<Boolean> updateFav(boolean  isFav){
    updateFav.setValue(isFav);
    return updateFav;
  }

  /**
   * postValue queues the count for the main thread. If 3 and then 5 are posted before the queued
   * update runs, observers receive only 5.
   */
  public static LiveData<Integer> updateNotificationCount(int count){
    updateNotificationCount.postValue(count);
    return updateNotificationCount;
  }

  public static LiveData<Integer> setNotificationRead(int isRead){
    notificationRead.postValue(isRead);
    return notificationRead;
  }

  /**
   * The boolean is passed through unchanged. Observers decide what a true or false value means.
   */
  public static LiveData<Boolean> updateNotification(boolean isNullView){
    updateNotification.postValue(isNullView);
    return updateNotification;
  }

  /**
   * Background-thread form of updateFav. It uses postValue, so delivery happens later on the main
   * thread, and only the last of several quick posts is seen.
   */
  public static LiveData<Boolean> updateFavThread(boolean  isFav){
    updateFav.postValue(isFav);
    return updateFav;
  }


  /**
   * This method and the main-thread setters that follow up to setIsDataAvailableForRecents all use
   * setValue, so each must be called on the main thread.
   */
  public static LiveData<Boolean> onDatabaseViewUpdated(boolean  isUpdated){
    updateDbViews.setValue(isUpdated);
    return updateDbViews;
  }

  public static LiveData<Boolean> onDatabaseViewUpdatedStarted(boolean  isStarted){
    updateDbViewsStared.setValue(isStarted);
    return updateDbViewsStared;
  }

  public static LiveData<Integer> onBubbleChange(int position){
    bubbleChange.setValue(position);
    return bubbleChange;
  }

  public static LiveData<Boolean> onTabletRefreshStart(boolean  isStarted){
    tabletRefreshStart.setValue(isStarted);
    return tabletRefreshStart;
  }
  public static LiveData<Boolean> onTabletRefreshEnd(boolean  isEnded){
    tabletRefreshEnd.setValue(isEnded);
    return tabletRefreshEnd;
  }
  /**
   * The isDataAvailable setters take an int rather than a boolean. Whatever the codes mean, they
   * are stored and delivered unchanged.
   */
  public static LiveData<Integer> setIsDataAvailableForFav(int  isFav){
    isDataAvailableFav.setValue(isFav);
    return isDataAvailableFav;
  }
  public static LiveData<Integer> setIsDataAvailableForDashboards(int  isDashboards){
    isDataAvailableDashboards.setValue(isDashboards);
    return isDataAvailableDashboards;
  }
  public static LiveData<Integer> setIsDataAvailableWorkspace(int  isWorkspace){
    isDataAvailableWorkspace.setValue(isWorkspace);
    return isDataAvailableWorkspace;
  }

  public static LiveData<Integer> setIsDataAvailableForRecents(int  isRecents){
    isDataAvailableRecents.setValue(isRecents);
    return isDataAvailableRecents;
  }

  /**
   * Returns the mutable field itself, so callers can also write to it directly.
   */
  public static MutableLiveData<Integer> getUpdateNotificationCount() {
    return updateNotificationCount;
  }

  /**
   * Replaces the shared channel. Later updateNotificationCount calls post to the new instance, so
   * observers must subscribe to it to see those counts.
   */
  public static void setUpdateNotificationCount(MutableLiveData<Integer> updateNotificationCount) {
    FavoriteLiveOtherFragment.updateNotificationCount = updateNotificationCount;
  }

  /**
   * The list updaters from here down post from any thread. Each returns the MutableLiveData, so a
   * caller can observe it or write to it again.
   */
  public static MutableLiveData<List<ReportViewModel>> updateAllDashBoards(List<ReportViewModel> dashboardAllList){
    FavoriteLiveOtherFragment.dashboardAllList.postValue(dashboardAllList);
    return FavoriteLiveOtherFragment.dashboardAllList;
  }

  public static MutableLiveData<List<ReportViewModel>> updateOwnedDashBoards(List<ReportViewModel> dashboardOwnedList){
    FavoriteLiveOtherFragment.dashboardOwnedList.postValue(dashboardOwnedList);
    return FavoriteLiveOtherFragment.dashboardOwnedList;
  }


  public static MutableLiveData<List<ReportViewModel>> updateSharedDashBoards(List<ReportViewModel> dashboardSharedList){
    FavoriteLiveOtherFragment.dashboardSharedList.postValue(dashboardSharedList);
    return FavoriteLiveOtherFragment.dashboardSharedList;
  }

  public static MutableLiveData<List<DatabaseViewModel>> updateAllDatabase(List<DatabaseViewModel> databaseAllList){
    FavoriteLiveOtherFragment.databaseAllList.postValue(databaseAllList);
    return FavoriteLiveOtherFragment.databaseAllList;
  }

  public static MutableLiveData<List<DatabaseViewModel>> updateOwnDatabase(List<DatabaseViewModel> databaseOwnedList){
    FavoriteLiveOtherFragment.databaseOwnedList.postValue(databaseOwnedList);
    return FavoriteLiveOtherFragment.databaseOwnedList;
  }

  public static MutableLiveData<List<DatabaseViewModel>> updateSharedDatabase(List<DatabaseViewModel> databaseSharedList){
    FavoriteLiveOtherFragment.databaseSharedList.postValue(databaseSharedList);
    return FavoriteLiveOtherFragment.databaseSharedList;
  }

  /**
   * The favourites, recents and database updaters work the same way: one channel each for the all,
   * owned and shared lists.
   */
  public static MutableLiveData<List<ReportViewModel>> updateAllFavorites(List<ReportViewModel> favoritesAll){
    FavoriteLiveOtherFragment.favoritesAll.postValue(favoritesAll);
     return FavoriteLiveOtherFragment.favoritesAll;
  }

  public static MutableLiveData<List<ReportViewModel>> updateOwnedFavorites(List<ReportViewModel> favoritesOwned){
    FavoriteLiveOtherFragment.favoritesOwned.postValue(favoritesOwned);
    return FavoriteLiveOtherFragment.favoritesOwned;
  }

  public static MutableLiveData<List<ReportViewModel>> updateSharedFavorites(List<ReportViewModel> favoriteShared){
    FavoriteLiveOtherFragment.favoriteShared.postValue(favoriteShared);

    return FavoriteLiveOtherFragment.favoriteShared;
  }


  public static MutableLiveData<List<ReportViewModel>> updateAllRecents(List<ReportViewModel> recentsAll){
    FavoriteLiveOtherFragment.recentsAll.postValue(recentsAll);
    return FavoriteLiveOtherFragment.recentsAll;
  }

  public static MutableLiveData<List<ReportViewModel>> updateOwnedRecents(List<ReportViewModel> recentsOwned){
    FavoriteLiveOtherFragment.recentsOwned.postValue(recentsOwned);
    return FavoriteLiveOtherFragment.recentsOwned;
  }

  public static MutableLiveData<List<ReportViewModel>> updateSharedRecents(List<ReportViewModel> recentsShared){
    FavoriteLiveOtherFragment.recentsShared.postValue(recentsShared);
    return FavoriteLiveOtherFragment.recentsShared;
  }

  /**
   * The Explorer sync methods publish workspace explorer results on separate channels for
   * dashboards, reports, folders, types and related items.
   */
  public static  MutableLiveData<List<ReportViewModel>> ExplorerDashboardSync(List<ReportViewModel> workspaceSyncDashboards){
    FavoriteLiveOtherFragment.workspaceSyncDashboards.postValue(workspaceSyncDashboards);
    return FavoriteLiveOtherFragment.workspaceSyncDashboards;
  }

  public static  MutableLiveData<List<ReportViewModel>> ExplorerReportSync(List<ReportViewModel> workspaceSyncReports){
    FavoriteLiveOtherFragment.workspaceSyncReports.postValue(workspaceSyncReports);
    return FavoriteLiveOtherFragment.workspaceSyncReports;
  }

  /**
   * Passes the folder-to-children map through as given. Observers receive the same map object that
   * was posted.
   */
  public static  MutableLiveData<HashMap<ReportViewModel,List<ReportViewModel>>> ExplorerSyncFolder(HashMap<ReportViewModel,List<ReportViewModel>> workspaceSyncFolder){
    FavoriteLiveOtherFragment.workspaceSyncFolder.postValue(workspaceSyncFolder);
    return FavoriteLiveOtherFragment.workspaceSyncFolder;
  }

  public static  MutableLiveData<List<ReportViewModel>> ExplorerSyncTypes(List<ReportViewModel> workspaceSyncTypes){
    FavoriteLiveOtherFragment.workspaceSyncTypes.postValue(workspaceSyncTypes);
    return FavoriteLiveOtherFragment.workspaceSyncTypes;
  }


  public static  MutableLiveData<LinkedHashMap<ReportViewModel,List<ReportViewModel>>> ExplorerSyncRelated(LinkedHashMap<ReportViewModel,List<ReportViewModel>> workspaceSyncRelated){
    FavoriteLiveOtherFragment.workspaceSyncRelated.postValue(workspaceSyncRelated);
    return FavoriteLiveOtherFragment.workspaceSyncRelated;
  }
  /**
   * Posts the bitmap, so it can be set right after a background load or decode without switching
   * threads.
   */
  public static  MutableLiveData<Bitmap> setProfilePhoto(Bitmap bitmap){
    FavoriteLiveOtherFragment.profilePhoto.postValue(bitmap);
    return FavoriteLiveOtherFragment.profilePhoto;
  }

  /**
   * The two snackbar channels carry an int chosen by the caller. Each post replaces the previous
   * value for new observers.
   */
  public static MutableLiveData<Integer> GlobalSyncSnackbar(int value) {
    FavoriteLiveOtherFragment.globalSyncSnackbar.postValue(value);
    return FavoriteLiveOtherFragment.globalSyncSnackbar;
  }

  public static MutableLiveData<Integer> WSESyncSnackbar(int value) {
    FavoriteLiveOtherFragment.workspaceExplorerSyncSnackbar.postValue(value);
    return FavoriteLiveOtherFragment.workspaceExplorerSyncSnackbar;
  }
  /**
   * Writes the public setContactCount field, despite the method name. Every observer of that field
   * gets the value.
   */
  public static LiveData<Integer> contactCountUpdate(int value) {
    FavoriteLiveOtherFragment.setContactCount.postValue(value);
    return FavoriteLiveOtherFragment.setContactCount;
  }

  /**
   * Posts the int to openNotificationFromDatabase. Because the last value is kept, an observer
   * that becomes active later still receives it.
   */
  public static LiveData<Integer> openNotificationFromDbFun(int value) {
    FavoriteLiveOtherFragment.openNotificationFromDatabase.postValue(value);
    return FavoriteLiveOtherFragment.openNotificationFromDatabase;
  }


}
