/*
 * Keeps notification-screen state in an androidx ViewModel, so it lives across configuration
 * changes such as rotation for as long as its owner scope lives. It stores a selected filter
 * index, three UI flags and five notification lists: all notifications plus shared, alert, warning
 * and comments groups. Getters return the stored list references and setters replace them without
 * copying, so changes a caller makes to a returned list change the held state. Nothing here keeps
 * the groups consistent with the full list; callers fill each one.
 */
package com.zoho.reports.phone.notification;

import androidx.lifecycle.ViewModel;

import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;

import java.util.ArrayList;
import java.util.List;

public class NotificationPersistence extends ViewModel {
    /**
     * Filter index, 0 until set; the meaning of each index is decided by the callers.
     */
    private int selectedFilter = 0;
    private boolean isSyncShown = false;
    private boolean isViewCreated = false;
    private boolean isBottomSheetShown = false;
    /**
     * Every list starts as an empty ArrayList rather than null, so getters return a usable list
     * until a setter is passed null.
     */
    private List<NotificationViewModel> allNotificationList = new ArrayList<>();
    private List<NotificationViewModel> sharedNotification = new ArrayList<>();
    private List<NotificationViewModel> alertNotification = new ArrayList<>();
    private List<NotificationViewModel> warningNotification = new ArrayList<>();
    private List<NotificationViewModel> commentsNotification = new ArrayList<>();

    public int getSelectedFilter() {
        return selectedFilter;
    }

    public void setSelectedFilter(int selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    public List<NotificationViewModel> getAllNotificationList() {
        return allNotificationList;
    }

    /**
     * Replaces the reference itself; the caller's list becomes the stored list.
     */
    public void setAllNotificationList(List<NotificationViewModel> allNotificationList) {
        this.allNotificationList = allNotificationList;
    }

    public List<NotificationViewModel> getSharedNotification() {
        return sharedNotification;
    }

    public void setSharedNotification(List<NotificationViewModel> sharedNotification) {
        this.sharedNotification = sharedNotification;
    }

    public List<NotificationViewModel> getAlertNotification() {
        return alertNotification;
    }

    public void setAlertNotification(List<NotificationViewModel> alertNotification) {
        this.alertNotification = alertNotification;
    }

    public List<NotificationViewModel> getWarningNotification() {
        return warningNotification;
    }

    public void setWarningNotification(List<NotificationViewModel> warningNotification) {
        this.warningNotification = warningNotification;
    }

    public boolean isViewCreated() {
        return isViewCreated;
    }

    /**
     * Plain flag storage; nothing in this class reads or enforces these flags.
     */
    public void setViewCreated(boolean viewCreated) {
        isViewCreated = viewCreated;
    }

    public boolean isBottomSheetShown() {
        return isBottomSheetShown;
    }

    public void setBottomSheetShown(boolean bottomSheetShown) {
        isBottomSheetShown = bottomSheetShown;
    }

    public boolean isSyncShown() {
        return isSyncShown;
    }

    public void setSyncShown(boolean syncShown) {
        isSyncShown = syncShown;
    }

    public List<NotificationViewModel> getCommentsNotification() {
        return commentsNotification;
    }

    public void setCommentsNotification(List<NotificationViewModel> commentsNotification) {
        this.commentsNotification = commentsNotification;
    }
}
