/*
 * Drives the notification screen. Each public entry point builds a use case over the shared
 * DataSource, runs it through the UseCaseHandler, and turns the callback into calls on the View.
 * Notification lists, whether fetched or read locally, pass through filterNotification, which
 * pushes four category lists to the view before the full list is sent. Opening a notification's
 * database first checks whether it exists and downloads it only when missing, with the view's
 * downloading indicator shown meanwhile. A view must be supplied, through the constructor or
 * setView, before any method runs, since the callbacks write to the view field.
 */
package com.zoho.reports.phone.notification;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.notification.UseCase.CheckIfDatabaseExist;
import com.zoho.reports.phone.notification.UseCase.DeleteNotificationUC;
import com.zoho.reports.phone.notification.UseCase.FetchDatabaseView;
import com.zoho.reports.phone.notification.UseCase.FetchNotificationUC;
import com.zoho.reports.phone.notification.UseCase.GetNotificationUC;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationPresenter implements NotificationContract.Presenter {
    private DataSource dataSource;
    private UseCaseHandler useCaseHandler;
    /**
     * Read when each callback fires rather than captured when the call starts, so a callback
     * finishing after setView reports to the newest view.
     */
    private NotificationContract.View view;

    /**
     * Stores the view without calling setPresenter on it, unlike setView.
     */
    NotificationPresenter(DataSource dataSource, UseCaseHandler useCaseHandler, NotificationContract.View view) {
        this.dataSource = dataSource;
        this.useCaseHandler = useCaseHandler;
        this.view = view;
    }

    @Override
    public void setView(NotificationContract.View view) {
        this.view = view;
        // Links the view back to this presenter so each side holds the other.
        this.view.setPresenter(this);
    }

    @Override
    public void getData() {
        // Goes through FetchNotificationUC, whereas getLocalData reads through GetNotificationUC
        // and always reports its data as local.
        fetchNotification();
    }

    private void fetchNotification() {
        FetchNotificationUC fetchNotificationUC = new FetchNotificationUC(dataSource);
        FetchNotificationUC.RequestValues requestValues = new FetchNotificationUC.RequestValues(true);
        useCaseHandler.execute(fetchNotificationUC, requestValues, new UseCase.UseCaseCallback<FetchNotificationUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchNotificationUC.ResponseValue response) {
                // The category lists reach the view before the full list, so
                // setFilteredNotification has run for every category by the time setData is
                // called.
                filterNotification(response.postNotification());
                view.setData(response.postNotification(), response.isLocal);
            }

            @Override
            public void onError(AppError error) {
                // On failure the view gets an empty list flagged as not local.
                view.setData(new ArrayList<>(), false);
            }
        });
    }

    @Override
    public void fetchDbIfNotPresent(NotificationViewModel notification) {
        CheckIfDatabaseExist checkIfDatabaseExist = new CheckIfDatabaseExist(dataSource);
        // The existence check is keyed only by the notification's database id.
        CheckIfDatabaseExist.RequestValues requestValues = new CheckIfDatabaseExist.RequestValues(notification.getDbId());
        useCaseHandler.execute(checkIfDatabaseExist, requestValues, new UseCase.UseCaseCallback<CheckIfDatabaseExist.ResponseValue>() {
            @Override
            public void onSuccess(CheckIfDatabaseExist.ResponseValue response) {
                // An existing database opens at once; a missing one is downloaded first, and
                // downloadDatabase opens the explorer itself when the download succeeds.
                if (response.databaseExist()) {
                    view.openDbExporer(notification);
                } else {
                    view.showDownloading();
                    downloadDatabase(notification);
                }
            }

            // A failed check leaves the view unchanged: no explorer, no download indicator and no
            // message.
            @Override
            public void onError(AppError error) {

            }
        });
    }

    private void downloadDatabase(NotificationViewModel notification) {
        FetchDatabaseView fetchDatabaseView = new FetchDatabaseView(dataSource);
        FetchDatabaseView.RequestValues requestValues = new FetchDatabaseView.RequestValues(notification.getDbId());
        useCaseHandler.execute(fetchDatabaseView, requestValues, new UseCase.UseCaseCallback<FetchDatabaseView.ResponseValue>() {
            @Override
            public void onSuccess(FetchDatabaseView.ResponseValue response) {
                // On success the explorer opens before the indicator is hidden; on error the
                // indicator is hidden first and an error message follows.
                view.openDbExporer(notification);
                view.hideDownloading();
            }

            @Override
            public void onError(AppError error) {
                view.hideDownloading();
                view.showErrorMessage();
            }
        });
    }

    // Groups notifications by type: 1, 2 and 10 go together; 4, 5 and 7 each get their own list
    private void filterNotification(List<NotificationViewModel> response) {
        // Four new lists are made on each call, so nothing carries over from an earlier filtering.
        List<NotificationViewModel> generalList = new ArrayList<>();
        List<NotificationViewModel> warningList = new ArrayList<>();
        List<NotificationViewModel> alertList = new ArrayList<>();
        List<NotificationViewModel> commentsList = new ArrayList<>();
        for (int i = 0; i < response.size(); i++) {
            // A type with no matching case is left out of every category but stays in the full
            // list the callers pass to the view.
            switch (response.get(i).getType()) {
                case NotificationViewModel.SHARE:
                case NotificationViewModel.GROUP:
                case NotificationViewModel.WORKSPACEADMIN:
                    generalList.add(response.get(i));
                    break;
                case NotificationViewModel.SCHEDULE_FAIL:
                    warningList.add(response.get(i));
                    break;
                case NotificationViewModel.COMMENTING:
                    commentsList.add(response.get(i));
                    break;
                case NotificationViewModel.ALERT:
                    alertList.add(response.get(i));
                    break;
            }
        }
        // The general list is tagged with SHARE, the first of its three types. Each of the four
        // categories is sent even when it is empty.
        view.setFilteredNotification(generalList, NotificationViewModel.SHARE);
        view.setFilteredNotification(alertList, NotificationViewModel.ALERT);
        view.setFilteredNotification(warningList, NotificationViewModel.SCHEDULE_FAIL);
        view.setFilteredNotification(commentsList, NotificationViewModel.COMMENTING);
    }

    @Override
    public void getLocalData() {
        // showProgress is matched by hideProgress in both callbacks, so the indicator is cleared
        // on success and on failure.
        view.showProgress();
        GetNotificationUC getNotificationUC = new GetNotificationUC(dataSource);
        GetNotificationUC.RequestValues requestValues = new GetNotificationUC.RequestValues(true);
        useCaseHandler.execute(getNotificationUC, requestValues, new UseCase.UseCaseCallback<GetNotificationUC.ResponseValue>() {
            @Override
            public void onSuccess(GetNotificationUC.ResponseValue response) {
                filterNotification(response.postNotification());
                // Local reads are always reported with isLocal true, on error as well.
                NotificationPresenter.this.view.setData(response.postNotification(), true);
                NotificationPresenter.this.view.hideProgress();
            }

            @Override
            public void onError(AppError error) {
                NotificationPresenter.this.view.setData(new ArrayList<>(), true);
                NotificationPresenter.this.view.hideProgress();
            }
        });
    }

    @Override
    public void deleteNotification(JSONObject data, long timeId) {
        // DeleteNotificationUC receives only the JSON. timeId is used only for the CursorUtil
        // cache, and only after the use case succeeds.
        DeleteNotificationUC deleteNotificationUC = new DeleteNotificationUC(dataSource);
        DeleteNotificationUC.RequestValues requestValues = new DeleteNotificationUC.RequestValues(data);
        useCaseHandler.execute(deleteNotificationUC, requestValues, new UseCase.UseCaseCallback<DeleteNotificationUC.ResponseValue>() {
            @Override
            public void onSuccess(DeleteNotificationUC.ResponseValue response) {
                CursorUtil.instance.deleteSingleNotification(timeId);
                // Once the last cached notification is removed, the view is given an empty list;
                // otherwise its current list is left as it is.
                if (CursorUtil.instance.getNotification().size() == 0) {
                    view.setData(new ArrayList<>(), false);
                }
                view.onNotificationDelete();
            }

            @Override
            public void onError(AppError error) {
                // The view is told about the delete on failure as well, with the cache left
                // untouched.
                view.onNotificationDelete();

            }
        });
    }

    @Override
    public void getFilterValues() {
        // Reads the same GetNotificationUC source as getLocalData, but without the progress
        // indicator, and hands the full list to setFilterValues instead of setData.
        GetNotificationUC getNotificationUC = new GetNotificationUC(dataSource);
        GetNotificationUC.RequestValues requestValues = new GetNotificationUC.RequestValues(true);
        useCaseHandler.execute(getNotificationUC, requestValues, new UseCase.UseCaseCallback<GetNotificationUC.ResponseValue>() {
            @Override
            public void onSuccess(GetNotificationUC.ResponseValue response) {
                filterNotification(response.postNotification());
                NotificationPresenter.this.view.setFilterValues(response.postNotification());
            }

            @Override
            public void onError(AppError error) {
                // A failure yields an empty list of filter values.
                NotificationPresenter.this.view.setFilterValues(new ArrayList<>());
            }
        });
    }
}
