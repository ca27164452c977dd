/*
 * Declares the presenter and view contract for the notifications screen. The presenter loads
 * notifications remotely or locally, deletes one, fetches a database before it is opened and
 * prepares filter values. The view receives full and filtered lists, progress and download states,
 * errors and a request to open a database.
 */
package com.zoho.reports.phone.notification;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;

import java.util.List;

import org.json.JSONObject;

public interface NotificationContract {
    interface Presenter extends BasePresenter<View> {
        void getData();

        void getLocalData();

        void deleteNotification(JSONObject node, long id);

        void fetchDbIfNotPresent(NotificationViewModel item);

        void getFilterValues();

    }

    interface View extends BaseView<Presenter> {
        void onNotificationDelete();

        void showProgress();

        /**
         * The flag tells the view whether the list came from local data rather than a fresh load.
         */
        void setData(List<NotificationViewModel> list, boolean isFromLocalCache);

        void showErrorMessage();

        void hideProgress();

        /**
         * filterType is the filter that produced the list; its values come from callers.
         */
        void setFilteredNotification(List<NotificationViewModel> filteredList, int filterType);

        void setFilterValues(List<NotificationViewModel> allNotification);

        void showDownloading();

        void hideDownloading();

        void openDbExporer(NotificationViewModel item);

    }
}
