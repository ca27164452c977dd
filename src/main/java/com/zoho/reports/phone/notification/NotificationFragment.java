/*
 * Shows the user's notifications in one list that can be narrowed to one of five categories,
 * chosen from a bottom sheet on phones or from a popup window on tablets. The presenter loads
 * local and remote data and calls back into setData, setFilteredNotification and setFilterValues.
 * Those store the lists in the NotificationPersistence ViewModel, and the fragment then builds a
 * fresh NotificationListRv for the selected category, showing an empty-state image when that list
 * is empty. Because the ViewModel outlives a recreated view, init can rebuild the screen from
 * stored lists; a network fetch happens only on the first online creation. The selected filter
 * lives both in a field and in the ViewModel, and the two are synced in onPause, onResume,
 * onSaveInstanceState and onFilterClick. Swiping a row removes it at once, and the presenter's
 * server delete runs only when the undo snackbar closes without Undo.
 */
package com.zoho.reports.phone.notification;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.notification.UseCase.MarkAsReadUC;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.notification.adapters.NotificationFilterListRv;
import com.zoho.reports.phone.notification.adapters.NotificationListRv;
import com.zoho.reports.phone.notification.adapters.NotificationViewsListRv;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification fragment shows list of notifications of the user. User can filter with
 * multiple filter options.
 * On Swipe SwipeToDeleteCallback is called.
 */
public class NotificationFragment extends Fragment implements NotificationContract.View, NotificationListRv.NotificationListRvCallBack, NotificationViewsListRv.NotificationViewListRvCallBack, NotificationFilterListRv.NotificationFilterRvCallBack, PopUpWindowFilter.PopUpCallBack {

    /**
     * Bundle key for isProgressDialogShowing; onSaveInstanceState writes it and onCreateView reads
     * it back, reopening the dialog when it is true.
     */
    private static final String PROGRESS_DIALOG_STATE = "progressDialogState";
    private RelativeLayout filter, emptyState;
    private VTextView filterTitle;
    private CoordinatorLayout main;
    private LinearLayout bottom_sheet;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private NotificationListRv notificationAdapter;
    private ProgressBar progressBar;
    private NotificationFragmentCallBack mCallback;
    private NotificationPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Travels through the saved bundle so a recreated view can reopen the download dialog;
     * hideDownloading clears it.
     */
    private boolean isProgressDialogShowing = false;
    /**
     * Holds one of the NotificationFilterListRv category constants; 0 is the default before
     * anything is restored. It is mirrored into notificationPersistence so the choice survives
     * recreation.
     */
    private int selectedFilter = 0;
    /**
     * Behavior of the filter bottom sheet, kept so the show listener and the hidden-state callback
     * can reach it.
     */
    private BottomSheetBehavior behavior;
    private BottomSheetDialog filterBottomSheet;
    /**
     * ViewModel scoped to this fragment. It holds the per-category lists, the selected filter and
     * the view-created, bottom-sheet-shown and sync-shown flags across configuration changes.
     */
    private NotificationPersistence notificationPersistence;
    private ImageView emptyStateIv;
    /**
     * Makes the filter slide-in animation in setData run only once per fragment instance, even
     * though setData is called several times.
     */
    private boolean isFilterAnimated = false;
    /**
     * Tablet popup, created anew on each filter tap; onFilterClick dismisses it on tablets, so it
     * must exist before that call.
     */
    PopUpWindowFilter pop;
    /**
     * Snackbar for the current offline or syncing message; setData dismisses it once data arrives.
     */
    private Snackbar syncing;
    /**
     * Creation time in milliseconds, used by the observer in onCreate to ignore update signals
     * that arrive within 1500 ms of opening the screen.
     */
    private long time;
    /**
     * Behavior of the share view-list sheet, expanded in its show listener.
     */
    private BottomSheetBehavior sheetBehavior;

    /**
     * Pull-to-refresh clears the shared isToInsert flag and asks the presenter for remote data. It
     * is attached only once data has been set (in setData or in init's restore path), because the
     * refresh layout starts out disabled.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            AppConstants.isToInsert = false;
            presenter.getData();
        }
    };


    /**
     * On phones a bottom sheet lists the categories. On tablets a popup is anchored at the filter
     * view's screen coordinates and given the current selectedFilter.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!AppUtil.instance.isTablet()) {
                initFilterBottomSheet();
            } else {
                pop = new PopUpWindowFilter();
                int[] location = new int[2];
                filter.getLocationOnScreen(location);
                pop.showPopupWindow(main, filter, getActivity(), location, NotificationFragment.this, selectedFilter) ;
            }
        }
    };

    /**
     * Routes the popup's choice through onFilterClick, so both the tablet and phone paths share
     * one handler.
     */
    @Override
    public void onPopupFilterClick(int position) {
        onFilterClick(position);
    }

    /**
     * Records the creation time, logs an analytics event, obtains the ViewModel and builds the
     * presenter with this fragment as its view. The presenter exists before onCreateView, which
     * calls into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = System.currentTimeMillis();
        AppticsEvents.INSTANCE.addEvent(ZAEvents.Notification.NotificationClick);
        notificationPersistence = ViewModelProviders.of(this).get(NotificationPersistence.class);
        presenter = new NotificationPresenter(ReportsRepository.getInstance(getActivity()), UseCaseHandler.getInstance(), this);
        // Clears every status-bar notification this app has posted as soon as the screen opens.
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // The update signal is observed with the fragment's lifecycle as owner. A true value
        // reloads local data with isToInsert set, but only once more than 1500 ms have passed
        // since onCreate. For example, a signal at 900 ms is ignored, while one at 2000 ms
        // reloads.
        FavoriteLiveOtherFragment.updateNotification(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNotificationUpdated) {
                if ((isNotificationUpdated != null && isNotificationUpdated) && (System.currentTimeMillis() - time) > 1500) {
                    AppConstants.isToInsert  = true ;
                    presenter.getLocalData();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // The host activity is cast to the callback. If it does not implement the interface, the
        // exception is swallowed and mCallback stays null, so the tablet paths in
        // onNotificationClick need a host that implements it.
        super.onAttach(context);
        try {
            mCallback = (NotificationFragmentCallBack) context;
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, binds the views and prepares a download dialog that cannot be
        // cancelled, so only hideDownloading closes it.
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        main = rootView.findViewById(R.id.main);
        filter = rootView.findViewById(R.id.filter);
        emptyState = rootView.findViewById(R.id.empty_state);
        emptyStateIv = rootView.findViewById(R.id.empty_state_image);
        filterTitle = rootView.findViewById(R.id.notification_filter);
        filterTitle.setTypeface(Constants.robotoBold);
        filter.setOnClickListener(filterClickListener);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.vDownloadingData));
        progressDialog.setCancelable(false);

        // On recreation, the dialog flag comes from the bundle and the filter from the ViewModel.
        // selectedFilter is read before init because init's restore switch depends on it.
        if (savedInstanceState != null) {
            isProgressDialogShowing = savedInstanceState.getBoolean(PROGRESS_DIALOG_STATE);
            if (isProgressDialogShowing)
                progressDialog.show();

            selectedFilter = notificationPersistence.getSelectedFilter();
        }

        init(rootView, savedInstanceState);

        // When offline, this runs on every creation: it shows cached data and a short no-network
        // snackbar. The online first-time load happens inside init instead.
        if(!AppUtil.isConnectedToNetwork())
        {
            presenter.getLocalData();
            syncing = Snackbar.make(main, getString(R.string.no_network_connection), Snackbar.LENGTH_SHORT);

            syncing.show();
        }

        return rootView;
    }


    /**
     * When online, resets the stored unread count to "0" before sending the mark-as-read use case.
     * Both callbacks are empty, so a failed request still leaves the local count at zero. Nothing
     * is done when offline.
     */
    private void markAsRead() {
        if (AppUtil.isConnectedToNetwork()) {
            AppUtil.setNotificationCount("0");

            MarkAsReadUC markAsReadUC = new MarkAsReadUC(ReportsRepository.getInstance(getActivity()));

            MarkAsReadUC.RequestValues requestValues = new MarkAsReadUC.RequestValues();

            UseCaseHandler.getInstance().execute(markAsReadUC, requestValues, new UseCase.UseCaseCallback<MarkAsReadUC.ResponseValue>() {
                @Override
                public void onSuccess(MarkAsReadUC.ResponseValue response) {

                }

                @Override
                public void onError(AppError error) {

                }
            });
        }
    }

    /**
     * Sets up the list and refresh layout, starts the first load, and on recreation redraws the
     * selected category from the ViewModel's stored lists.
     */
    private void init(View view, Bundle savedInstanceState) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Refresh stays disabled until data has been shown; setData or the restore path below
        // enables it.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = view.findViewById(R.id.notification_recyclerview);

        // A grid with a span of 1 lays the rows out as a single-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty adapter so the RecyclerView has one before any data arrives; later
        // renders replace it rather than update it.
        notificationAdapter = new NotificationListRv(new ArrayList<NotificationViewModel>(), NotificationFragment.this,getActivity());
        recyclerView.setAdapter(notificationAdapter);
        progressBar = view.findViewById(R.id.progress_bar);

        bottom_sheet = view.findViewById(R.id.bottom_sheet);

        AppUtil.isConnectedToNetwork();
        // First creation while online: cached data is shown first, then remote data is requested.
        // The flag stops rotations from fetching again, and the indefinite syncing snackbar stays
        // until setData dismisses it.
        if (!notificationPersistence.isViewCreated() && AppUtil.isConnectedToNetwork()) {
            presenter.getLocalData();
            presenter.getData();
            notificationPersistence.setViewCreated(true);
            syncing = Snackbar.make(main, getString(R.string.notifications_syncing), Snackbar.LENGTH_INDEFINITE);

            syncing.show();
        }

        // Restore path: the filter bar, swipe-to-delete and refresh are re-enabled, and the filter
        // sheet is reopened if it was open when the view was destroyed.
        if (savedInstanceState != null) {

            showFilter();
            if (notificationPersistence.isBottomSheetShown()) {
                initFilterBottomSheet();
            }

            swipeRefreshLayout.setEnabled(true);
            enableSwipeToDeleteAndUndo();
            swipeRefreshLayout.setOnRefreshListener(refreshListener);

            // Maps selectedFilter to a title, a stored list and an empty-state icon. There is no
            // default branch, so any other value keeps the empty adapter created above.
            switch (selectedFilter) {
                case NotificationFilterListRv.ALL: {
                    //all
                    filterTitle.setText(getString(R.string.notifications_category_all));
                    notificationAdapter = updateAdapter(notificationPersistence.getAllNotificationList(), this, getActivity());
                    if (notificationPersistence.getAllNotificationList().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.ic_notifications);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }

                    break;
                }
                case NotificationFilterListRv.SHARED: {
                    //shared
                    filterTitle.setText(getString(R.string.notifications_category_shared));
                    notificationAdapter = updateAdapter(notificationPersistence.getSharedNotification(), this, getActivity());
                    if (notificationPersistence.getSharedNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_share);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }

                    break;
                }
                case NotificationFilterListRv.ALERT: {
                    //alert
                    filterTitle.setText(getString(R.string.notifications_category_alert));
                    notificationAdapter = updateAdapter(notificationPersistence.getAlertNotification(), this, getActivity());
                    if (notificationPersistence.getAlertNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_alert);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }

                    break;
                }
                case NotificationFilterListRv.COMMENTS: {
                    //comments
                    filterTitle.setText(getString(R.string.notifications_category_comments));
                    notificationAdapter = updateAdapter(notificationPersistence.getCommentsNotification(), this, getActivity());
                    if (notificationPersistence.getCommentsNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_comment);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }

                    break;
                }
                case NotificationFilterListRv.WARNING: {
                    //warning
                    filterTitle.setText(getString(R.string.notifications_category_warning));
                    notificationAdapter = updateAdapter(notificationPersistence.getWarningNotification(), this, getActivity());
                    if (notificationPersistence.getWarningNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_warning);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }

                    break;
                }
            }

            // The whole adapter is swapped in rather than notified of changes.
            recyclerView.setAdapter(notificationAdapter);
        }


    }

    /**
     * Skips the centre progress bar while the pull-to-refresh spinner is already showing, so only
     * one indicator is visible at a time.
     */
    @Override
    public void showProgress() {
        if (!swipeRefreshLayout.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the full list and redraws the selected category. When toInsert is false, it also
     * stops the refresh spinner, dismisses the syncing snackbar and redraws again.
     */
    @Override
    public void setData(List<NotificationViewModel> response, boolean toInsert) {
        
        // Guards against callbacks that arrive after the fragment has left its activity, since
        // getString and the views need it.
        if(getActivity()!=null) {
            // Only the "all" list is replaced here; the category lists change only through
            // setFilteredNotification.
            notificationPersistence.setAllNotificationList(response);
            emptyState.setVisibility(View.INVISIBLE);
            if (getActivity() != null) {
                // While pull-to-refresh is spinning this render is skipped. In that case the
                // toInsert == false branch below is what redraws the list after stopping the
                // spinner.
                if (!swipeRefreshLayout.isRefreshing()) {
                    if (!isFilterAnimated) {
                        showFilter();
                        isFilterAnimated = true;
                    }
                    switch (selectedFilter) {
                        case NotificationFilterListRv.ALL: {
                            //all
                            filterTitle.setText(getString(R.string.notifications_category_all));
                            notificationAdapter = updateAdapter(notificationPersistence.getAllNotificationList(), this, getActivity());
                            if (notificationPersistence.getAllNotificationList().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.ic_notifications);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }

                            break;
                        }
                        case NotificationFilterListRv.SHARED: {
                            //shared
                            filterTitle.setText(getString(R.string.notifications_category_shared));
                            notificationAdapter = updateAdapter(notificationPersistence.getSharedNotification(), this, getActivity());
                            if (notificationPersistence.getSharedNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_share);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }

                            break;
                        }
                        case NotificationFilterListRv.ALERT: {
                            //alert
                            filterTitle.setText(getString(R.string.notifications_category_alert));
                            notificationAdapter = updateAdapter(notificationPersistence.getAlertNotification(), this, getActivity());
                            if (notificationPersistence.getAlertNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_alert);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            break;
                        }
                        case NotificationFilterListRv.COMMENTS: {
                            //comments
                            filterTitle.setText(getString(R.string.notifications_category_comments));
                            notificationAdapter = updateAdapter(notificationPersistence.getCommentsNotification(), this, getActivity());
                            if (notificationPersistence.getCommentsNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_comment);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            break;
                        }
                        case NotificationFilterListRv.WARNING: {
                            //warning
                            filterTitle.setText(getString(R.string.notifications_category_warning));
                            notificationAdapter = updateAdapter(notificationPersistence.getWarningNotification(), this, getActivity());
                            if (notificationPersistence.getWarningNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_warning);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            break;
                        }
                    }

                    recyclerView.setAdapter(notificationAdapter);
                }
            }

            // With toInsert true the list has already been drawn above, so only refresh and
            // swipe-to-delete are switched on.
            if (toInsert) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(refreshListener);
                enableSwipeToDeleteAndUndo();
            } else {

                // This branch always redraws, including the case where the first render was
                // skipped because the spinner was running.
                swipeRefreshLayout.setEnabled(true);
                enableSwipeToDeleteAndUndo();
                swipeRefreshLayout.setOnRefreshListener(refreshListener);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (syncing != null) {
                    if (syncing.isShown()) {
                        syncing.dismiss();
                    }
                }

                // Same category switch as above, using the four-argument updateAdapter, whose
                // extra flag is not passed on to the adapter.
                switch (selectedFilter) {
                    case NotificationFilterListRv.ALL: {
                        //all
                        filterTitle.setText(getString(R.string.notifications_category_all));
                        notificationAdapter = updateAdapter(notificationPersistence.getAllNotificationList(), this, getActivity(), true);
                        if (notificationPersistence.getAllNotificationList().size() < 1) {
                            emptyState.setVisibility(View.VISIBLE);
                            emptyStateIv.setImageResource(R.drawable.ic_notifications);
                        } else {
                            emptyState.setVisibility(View.INVISIBLE);
                        }

                        recyclerView.setAdapter(notificationAdapter);
                        break;
                    }
                    case NotificationFilterListRv.SHARED: {
                        //shared
                        filterTitle.setText(getString(R.string.notifications_category_shared));
                        notificationAdapter = updateAdapter(notificationPersistence.getSharedNotification(), this, getActivity(), true);
                        if (notificationPersistence.getSharedNotification().size() < 1) {
                            emptyState.setVisibility(View.VISIBLE);
                            emptyStateIv.setImageResource(R.drawable.notification_type_share);
                        } else {
                            emptyState.setVisibility(View.INVISIBLE);
                        }

                        recyclerView.setAdapter(notificationAdapter);
                        break;
                    }
                    case NotificationFilterListRv.ALERT: {
                        //alert
                        filterTitle.setText(getString(R.string.notifications_category_alert));
                        notificationAdapter = updateAdapter(notificationPersistence.getAlertNotification(), this, getActivity(), true);
                        if (notificationPersistence.getAlertNotification().size() < 1) {
                            emptyState.setVisibility(View.VISIBLE);
                            emptyStateIv.setImageResource(R.drawable.notification_type_alert);
                        } else {
                            emptyState.setVisibility(View.INVISIBLE);
                        }
                        recyclerView.setAdapter(notificationAdapter);
                        break;
                    }
                    case NotificationFilterListRv.COMMENTS: {
                        //comments
                        filterTitle.setText(getString(R.string.notifications_category_comments));
                        notificationAdapter = updateAdapter(notificationPersistence.getCommentsNotification(), this, getActivity(), true);
                        if (notificationPersistence.getCommentsNotification().size() < 1) {
                            emptyState.setVisibility(View.VISIBLE);
                            emptyStateIv.setImageResource(R.drawable.notification_type_comment);
                        } else {
                            emptyState.setVisibility(View.INVISIBLE);
                        }
                        recyclerView.setAdapter(notificationAdapter);
                        break;
                    }
                    case NotificationFilterListRv.WARNING: {
                        //warning
                        filterTitle.setText(getString(R.string.notifications_category_warning));
                        notificationAdapter = updateAdapter(notificationPersistence.getWarningNotification(), this, getActivity(), true);
                        if (notificationPersistence.getWarningNotification().size() < 1) {
                            emptyState.setVisibility(View.VISIBLE);
                            emptyStateIv.setImageResource(R.drawable.notification_type_warning);
                        } else {
                            emptyState.setVisibility(View.INVISIBLE);
                        }
                        recyclerView.setAdapter(notificationAdapter);
                        break;
                    }
                }
            }

        }
        // Runs even when the activity is gone. It dismisses the snackbar if the ViewModel says a
        // sync message is shown, then clears that flag. Any exception is reported as non-fatal
        // instead of crashing.
        try {
            if(syncing!= null) {
                if (notificationPersistence.isSyncShown()) {
                    syncing.dismiss();
                    notificationPersistence.setSyncShown(false);
                }
            }
        }
        catch (Exception e)
        {
            JAnalyticsUtil.setNotFatalException(e);
        }

    }

    /**
     * Dispatches on the notification type; any type not listed here does nothing.
     */
    @Override
    public void onNotificationClick(NotificationViewModel notificationViewModel, int type) {
        switch (type) {
            case NotificationViewModel.SHARE: {

                // A share of one view opens it directly. Several views go to the host's next
                // fragment on tablets, or to a bottom sheet listing them on phones.
                if (notificationViewModel.getViewList().size() == 1) {
                    AppUtil.instance.openReportWeb(getActivity(), notificationViewModel.getViewList().get(0));
                } else {
                    if (AppUtil.instance.isTablet()) {
                        mCallback.nextFragment(NotificationViewModel.SHARE, notificationViewModel);
                    } else {
                        iniBottomSheet(notificationViewModel.getViewList());
                    }
                }
                break;
            }
            case NotificationViewModel.GROUP:
            case NotificationViewModel.WORKSPACEADMIN: {
                // Group and workspace-admin notifications go to the presenter, which decides
                // whether the workspace has to be fetched before it is opened.
                presenter.fetchDbIfNotPresent(notificationViewModel);
                break;
            }
            case NotificationViewModel.SCHEDULE_FAIL: {
                 if (AppUtil.instance.isTablet()) {
                        mCallback.nextFragment(NotificationViewModel.SCHEDULE_FAIL, notificationViewModel);
                    } else {
                        AppUtil.instance.openScheduleFailView(getActivity(), notificationViewModel) ;

                    }
                break ;
            }
            case NotificationViewModel.ALERT: {
                // An alert carries its view's details inline, so a ReportViewModel is built from
                // those fields and opened without a lookup.
                ReportViewModel view = new ReportViewModel() ;
                view.setId(notificationViewModel.getViewId());
                view.setName(notificationViewModel.getViewTitle());
                view.setDbId(notificationViewModel.getDbId());
                view.setSubType(notificationViewModel.getViewType());
                AppUtil.instance.openReportWeb(getActivity(), view);
                break ;
            }
        }
    }

    /**
     * Builds a new dialog on each call that lists the shared views through
     * NotificationViewsListRv. It reuses the same sheet layout and RecyclerView id as the filter
     * sheet.
     */
    private void iniBottomSheet(List<ReportViewModel> viewList) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottomsheet_notification_view, null);
        RecyclerView list = sheetView.findViewById(R.id.rv_share_report);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        list.setLayoutManager(layoutManager);
        NotificationViewsListRv adapter = new NotificationViewsListRv(viewList, NotificationFragment.this, getActivity());
        list.setAdapter(adapter);
        bottomSheetDialog.setContentView(sheetView);
        sheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Expands the sheet when it is shown so every view is visible without dragging.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        bottomSheetDialog.show();
    }


    /**
     * Builds the category picker in the shared sheet layout. Its initial highlight comes from the
     * ViewModel's selected filter, not from the field.
     */
    private void initFilterBottomSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_notification_view, null);
        filterBottomSheet = new BottomSheetDialog(getActivity());
        RecyclerView list = sheetView.findViewById(R.id.rv_share_report);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        list.setLayoutManager(layoutManager);
        NotificationFilterListRv adapter = new NotificationFilterListRv(this, getActivity(), notificationPersistence.getSelectedFilter());
        list.setAdapter(adapter);
        filterBottomSheet.setContentView(sheetView);
        behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        filterBottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        filterBottomSheet.show();
        // Marks the sheet as open so that init reopens it after recreation; onFilterClick clears
        // the mark.
        notificationPersistence.setBottomSheetShown(true);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging the sheet to hidden also hides the dialog, so its dimmed window does
                // not stay on screen.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    filterBottomSheet.hide();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    public void onReportsViewClick(ReportViewModel view) {
        // The report type arrives as a string and is parsed into the integer subtype before the
        // view opens; a non-numeric value throws NumberFormatException here.
        view.setSubType(Integer.parseInt(view.getReportTye()));
        AppUtil.instance.openReportWeb(getActivity(), view);
    }


    @Override
    public void openDbExporer(NotificationViewModel model) {
        // Builds a minimal workspace model with only id, name and an empty description, which is
        // enough to open the explorer.
        DatabaseViewModel dbModel = new DatabaseViewModel() ;
        dbModel.setId(model.getDbId());
        dbModel.setName(model.getDbName());
        dbModel.setDescription("");
        AppUtil.instance.openDbExplorer(getActivity(), dbModel);
    }

    @Override
    public void showErrorMessage() {
        // Needs the fragment to be attached, because getActivity is dereferenced directly.
        AppUtil.instance.showToast(getActivity().getResources().getString(R.string.error_fetching_data));
    }

    @Override
    public void showDownloading() {
        progressDialog.show();
    }

    @Override
    public void hideDownloading() {
        progressDialog.dismiss();
        isProgressDialogShowing = false;
    }

    /**
     * Intentionally empty in this view; the offline case is handled directly by connectivity
     * checks in onCreateView and init.
     */
    @Override
    public void noNetworkAvailable() {

    }

    /**
     * Ignored because the presenter is built in onCreate with this fragment passed in.
     */
    @Override
    public void setPresenter(NotificationContract.Presenter presenter) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dialog flag goes into the bundle and the filter into the ViewModel, which keeps it
        // across configuration changes.
        outState.putBoolean(PROGRESS_DIALOG_STATE, isProgressDialogShowing);
        notificationPersistence.setSelectedFilter(selectedFilter);
    }

    /**
     * Attaches a swipe handler to the list on each call. A swipe removes the row at once and
     * offers Undo; the delete request goes out when the snackbar closes for any reason other than
     * its action.
     */
    private void enableSwipeToDeleteAndUndo() {
        if (getActivity() != null) {
            SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(getActivity()) {
                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    // The filter stays unclickable while the snackbar is pending, so a category
                    // change cannot swap the adapter that position and item refer to. onDismissed
                    // makes it clickable again.
                    filter.setClickable(false);
                    // The item is captured before removal so both Undo and the later server delete
                    // still have it.
                    final int position = viewHolder.getAdapterPosition();
                    final NotificationViewModel item = notificationAdapter.getData().get(position);

                    notificationAdapter.removeItem(position);

                    Snackbar snackbar = Snackbar.make(main, getString(R.string.toastMessage_deleting), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.toastAction_undo), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restores the item at its old index, and scrolls only when that index
                            // is 0 so a restored first row does not stay above the viewport.
                            notificationAdapter.restoreItem(item, position);
                            if (position == 0) {
                                recyclerView.scrollToPosition(position);
                            }

                            // Clears the background the swipe left on the row's view, and hides
                            // the empty state in case the list had become empty.
                            viewHolder.itemView.setBackgroundResource(R.drawable.no_border);
                            emptyState.setVisibility(View.INVISIBLE);
                        }
                    });

                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onShown(Snackbar snackbar) {

                        }

                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            // The server delete runs only when the snackbar times out, is swiped
                            // away, is dismissed in code, or is replaced by another snackbar, for
                            // example after a second swipe. Pressing Undo dismisses with the action event,
                            // so nothing is deleted.
                            switch (event) {
                                case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                case Snackbar.Callback.DISMISS_EVENT_MANUAL:
                                case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE: {
                                    presenter.deleteNotification(item.getNotificationJsonObject(), item.getTimeId());
                                    break;
                                }
                            }
                            // Runs for every dismiss event, Undo included, so the filter is never
                            // left disabled.
                            filter.setClickable(true);
                        }

                    });
                    snackbar.setActionTextColor(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimary));
                    snackbar.show();

                }
            };

            // ItemTouchHelper drives the swipe gestures and calls onSwiped on the list it is
            // attached to.
            ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
            itemTouchhelper.attachToRecyclerView(recyclerView);

        }

    }

    /**
     * Stores a category list by notification type. Schedule failures go to the warning list,
     * commenting to comments, and both share and workspace-admin to the shared list. Other types
     * are dropped, and nothing is redrawn until the next render.
     */
    @Override
    public void setFilteredNotification(List<NotificationViewModel> response, int type) {
        switch (type) {
            case NotificationViewModel.ALERT: {
                notificationPersistence.setAlertNotification(response);
                break;
            }
            case NotificationViewModel.SCHEDULE_FAIL: {
                notificationPersistence.setWarningNotification(response);
                break;
            }
            case NotificationViewModel.COMMENTING: {
                notificationPersistence.setCommentsNotification(response);
                break;
            }
            case NotificationViewModel.SHARE:
            case NotificationViewModel.WORKSPACEADMIN: {
                notificationPersistence.setSharedNotification(response);
                break;
            }
        }
    }

    /**
     * Clears the sheet-open mark, draws the chosen category, stores it, closes whichever picker is
     * in use, and only then updates the field.
     */
    @Override
    public void onFilterClick(int filterType) {
        notificationPersistence.setBottomSheetShown(false);
        // Switches on the argument rather than the field, because selectedFilter is still the old
        // choice at this point.
        switch (filterType) {
            case NotificationFilterListRv.ALL: {
                //all
                filterTitle.setText(getString(R.string.notifications_category_all));
                notificationAdapter = updateAdapter(notificationPersistence.getAllNotificationList(), this, getActivity());
                if (notificationPersistence.getAllNotificationList().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.ic_notifications);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case NotificationFilterListRv.SHARED: {
                //shared
                filterTitle.setText(getString(R.string.notifications_category_shared));
                notificationAdapter = updateAdapter(notificationPersistence.getSharedNotification(), this, getActivity());
                if (notificationPersistence.getSharedNotification().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.notification_type_share);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case NotificationFilterListRv.ALERT: {
                //alert
                filterTitle.setText(getString(R.string.notifications_category_alert));
                notificationAdapter = updateAdapter(notificationPersistence.getAlertNotification(), this, getActivity());
                if (notificationPersistence.getAlertNotification().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.notification_type_alert);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case NotificationFilterListRv.COMMENTS: {
                //comments
                filterTitle.setText(getString(R.string.notifications_category_comments));
                notificationAdapter = updateAdapter(notificationPersistence.getCommentsNotification(), this, getActivity());
                if (notificationPersistence.getCommentsNotification().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.notification_type_comment);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case NotificationFilterListRv.WARNING: {
                //warning
                filterTitle.setText(getString(R.string.notifications_category_warning));
                notificationAdapter = updateAdapter(notificationPersistence.getWarningNotification(), this, getActivity());
                if (notificationPersistence.getWarningNotification().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.notification_type_warning);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
        recyclerView.setAdapter(notificationAdapter);
        notificationPersistence.setSelectedFilter(filterType);
        // Phones close the bottom sheet if it is still showing; tablets dismiss the popup, which
        // assumes the choice came through it.
        if(!AppUtil.instance.isTablet()) {
            if (filterBottomSheet.isShowing()) {
                filterBottomSheet.dismiss();
            }
        }
        else {
            pop.dismiss();
        }

        selectedFilter = filterType;
    }

    /**
     * Slides the filter bar down from the top. The bar is made visible only when the animation
     * ends, and nothing happens when the fragment is detached.
     */
    private void showFilter() {
        if(getActivity()!=null) {
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_from_top);
            filter.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filter.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads the filter from the ViewModel, which onPause and onFilterClick keep current.
        selectedFilter = notificationPersistence.getSelectedFilter();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the filter and resets the static isToInsert flag shared through AppConstants, so
        // it does not carry into later loads.
        notificationPersistence.setSelectedFilter(selectedFilter);
        AppConstants.isToInsert = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter answers only this instance, so the dialog is closed here rather than
        // restored on a recreated fragment, where nothing would dismiss it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Callback with a single filter-click method. This fragment implements
     * PopUpWindowFilter.PopUpCallBack rather than this interface.
     */
    public interface PopUpWindow {
        void onFilterClickForFrag(int filterType);
    }

    /**
     * Returns a new adapter over the given list instead of updating the current one, so each call
     * must be followed by setAdapter.
     */
    private NotificationListRv updateAdapter(List<NotificationViewModel> response, NotificationListRv.NotificationListRvCallBack notificationListRvCallBack, Context context) {
        return new NotificationListRv(response, notificationListRvCallBack, context);
    }

    /**
     * Gives the same result as the three-argument overload; toInsert is not used.
     */
    private NotificationListRv updateAdapter(List<NotificationViewModel> response, NotificationListRv.NotificationListRvCallBack notificationListRvCallBack, Context context, boolean toInsert) {
        return new NotificationListRv(response, notificationListRvCallBack, context);
    }

    /**
     * Called when a row is deleted; asks the presenter for fresh values, which come back through
     * setFilterValues.
     */
    @Override
    public void onNotificationDelete() {
        presenter.getFilterValues();
    }

    @Override
    public void setFilterValues(List<NotificationViewModel> notificationViewRows) {
        // Replaces only the stored "all" list. The adapter on screen is not rebuilt here.
        notificationPersistence.setAllNotificationList(notificationViewRows);
    }

    /**
     * The host activity implements this. nextFragment is called on tablets for share and
     * schedule-failure notifications, passing the clicked item.
     */
    public interface NotificationFragmentCallBack {
        void nextFragment(int call, NotificationViewModel item);

        void filterClick(View view);
    }


}
