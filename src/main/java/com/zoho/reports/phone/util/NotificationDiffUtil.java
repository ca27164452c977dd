/*
 * Lets DiffUtil work out the changes between two snapshots of the notification list. Rows are
 * first paired by identity. Each field of a paired row is then compared, and any difference makes
 * the adapter rebind that row. viewCount lets the lists of shared views be compared by size alone.
 */
package com.zoho.reports.phone.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;

import java.util.List;

/**
 * Diff callback for the notification list. A notification is identified by its type and its
 * time id (the server's notification time). Contents compare what a row shows: read state,
 * sender, title parts, organisation, time and the number of shared views.
 */
public class NotificationDiffUtil extends DiffUtil.Callback {
    private final List<NotificationViewModel> oldNotificationList;
    private final List<NotificationViewModel> newNotificationList;

    public NotificationDiffUtil(List<NotificationViewModel> oldNotificationList, List<NotificationViewModel> newNotificationList) {
        this.oldNotificationList = oldNotificationList;
        this.newNotificationList = newNotificationList;
    }

    @Override
    public int getOldListSize() {
        return oldNotificationList.size();
    }

    @Override
    public int getNewListSize() {
        return newNotificationList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        NotificationViewModel oldNotification = oldNotificationList.get(oldItemPosition);
        NotificationViewModel newNotification = newNotificationList.get(newItemPosition);
        // Both the time id and the type must match, so two notifications with the same time but
        // different types are kept as separate rows.
        return oldNotification.getTimeId() == newNotification.getTimeId()
                && oldNotification.getType() == newNotification.getType();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        NotificationViewModel oldNotification = oldNotificationList.get(oldItemPosition);
        NotificationViewModel newNotification = newNotificationList.get(newItemPosition);
        // A notification that turns from unread to read fails this first check and is rebound.
        // Shared views are compared only by number, so swapping one view for another keeps the
        // count the same and is not seen as a change.
        return oldNotification.isRead() == newNotification.isRead()
                && oldNotification.getNotificationSubType() == newNotification.getNotificationSubType()
                && viewCount(oldNotification) == viewCount(newNotification)
                && TextUtils.equals(oldNotification.getTime(), newNotification.getTime())
                && TextUtils.equals(oldNotification.getFromDisplayName(), newNotification.getFromDisplayName())
                && TextUtils.equals(oldNotification.getFromZuId(), newNotification.getFromZuId())
                && TextUtils.equals(oldNotification.getViewTitle(), newNotification.getViewTitle())
                && TextUtils.equals(oldNotification.getDbName(), newNotification.getDbName())
                && TextUtils.equals(oldNotification.getSubject(), newNotification.getSubject())
                && TextUtils.equals(oldNotification.getMessage(), newNotification.getMessage())
                && TextUtils.equals(oldNotification.getOrgName(), newNotification.getOrgName());
    }

    /**
     * A null view list counts as zero views, so a null list and an empty list compare as equal.
     * Null against a list of 2 gives 0 and 2, so the row is rebound.
     */
    private static int viewCount(NotificationViewModel notification) {
        return notification.getViewList() == null ? 0 : notification.getViewList().size();
    }

    /**
     * No payload: a changed row gets a full bind.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
