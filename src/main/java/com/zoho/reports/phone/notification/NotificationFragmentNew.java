/*
 * Shows the user's notifications in a list that is filled from the local cache first and then from
 * the server, with a filter (all, shared, alert, comments, warning) that is picked from a bottom
 * sheet on phones or a popup window on tablets. NotificationPresenter does the loading and calls
 * back into the view methods here, such as setData, setFilteredNotification and showDownloading. A
 * NotificationPersistence view model keeps the full list, the per-category lists, the selected
 * filter and some UI flags, so a recreated fragment can rebuild its screen without fetching again.
 * Rows are deleted by swiping, with an undo snackbar; the server delete is sent only when the
 * snackbar goes away without undo. Tapping a row sends the user to a report, a workspace, a
 * schedule-failure view or a comment, depending on the notification type.
 */
package com.zoho.reports.phone.notification;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.notification.adapters.NotificationFilterListRv;
import com.zoho.reports.phone.notification.adapters.NotificationListRv;
import com.zoho.reports.phone.notification.adapters.NotificationViewsListRv;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and also receives the row, view-list, filter-list and popup
 * callbacks, so every user choice on this screen comes back to this class.
 */
public class NotificationFragmentNew extends Fragment implements NotificationContract.View, NotificationListRv.NotificationListRvCallBack, NotificationViewsListRv.NotificationViewListRvCallBack, NotificationFilterListRv.NotificationFilterRvCallBack, PopUpWindowFilter.PopUpCallBack {

    /**
     * Key under which the download dialog's visibility is stored in the saved-instance bundle.
     */
    private static final String PROGRESS_DIALOG_STATE = "progressDialogState";
    /**
     * Read back from the bundle in onCreateView to show the dialog again after recreation;
     * hideDownloading sets it back to false.
     */
    private boolean isProgressDialogShowing = false;
    private NotificationFragmentCallBack mCallback;
    private CoordinatorLayout main;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private NotificationListRv notificationAdapter;
    /**
     * One of the NotificationFilterListRv codes. It is copied to and from notificationPersistence
     * in onResume, onPause and onSaveInstanceState, and restored in onCreateView before init reads
     * it.
     */
    private int selectedFilter = 0;
    private RelativeLayout filter;
    private VTextView filterTitle;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout bottom_sheet;
    private NotificationPresenter presenter;
    private NotificationPersistence notificationPersistence;
    /**
     * Makes setData run the filter bar's slide-down animation only on the first result it
     * receives.
     */
    private boolean isFilterAnimated = false;
    private ProgressDialog progressDialog;
    private RelativeLayout customSync;
    private ImageView syncArrow;
    /**
     * True only while the sync indicator started by the first online load is on screen. setData
     * clears it when a non-cache result arrives.
     */
    private boolean isSyncIndicatorShown = false;
    private RelativeLayout emptyState;
    private ImageView emptyStateIv;
    private BottomSheetDialog filterBottomSheet;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set by the scroll listener in init. While true, setData does not smooth-scroll the list back
     * to the top, so an incoming update does not move the rows the user is reading.
     */
    private boolean isRecyclerviewScrolled = false;
    private BottomSheetBehavior behavior;
    /**
     * Creation time in milliseconds. The update observer compares against it to drop events that
     * arrive within 1500 ms of onCreate.
     */
    private long time;
    private ProgressBar progressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the observer below is registered, so the 1500 ms window starts at creation.
        time= System.currentTimeMillis();
        AppticsEvents.INSTANCE.addEvent(ZAEvents.Notification.NotificationClick);
        // Scoped to this fragment. The ViewModel outlives configuration changes, which is what
        // lets later steps skip refetching.
        notificationPersistence = ViewModelProviders.of(this).get(NotificationPersistence.class);
        // The presenter gets this fragment as its view. Right after this, every notification this
        // app has posted is cleared from the status bar, because the list is now open.
        presenter = new NotificationPresenter(ReportsRepository.getInstance(getActivity()), UseCaseHandler.getInstance(), this);
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The observer is bound to this fragment's lifecycle. A true value arriving 2000 ms after
        // onCreate reloads the local list; the same value at 1200 ms is ignored.
        FavoriteLiveOtherFragment.updateNotification(false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNotificationDeleted) {
                // Updates arriving right after the fragment was created are ignored
                if (isNotificationDeleted != null && isNotificationDeleted && (System.currentTimeMillis()-time)>1500l) {
                    // Set before the local reload. onPause and the pull-to-refresh listener set it
                    // back to false.
                    AppConstants.isToInsert = true;
                    presenter.getLocalData();
                }
            }
        });

    }

    /**
     * If the host does not implement NotificationFragmentCallBack, the failed cast is swallowed
     * and mCallback stays unset. Only the tablet paths of onNotificationClick use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (NotificationFragmentCallBack) context;
        } catch (Exception ignore) {
        }
    }

    /**
     * Binds the views and builds the download dialog before restoring state, so a dialog that was
     * showing can be shown again at once. selectedFilter is restored before init, because init's
     * restore switch reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        main = view.findViewById(R.id.main);
        filter = view.findViewById(R.id.filter);
        emptyState = view.findViewById(R.id.empty_state);
        emptyStateIv = view.findViewById(R.id.empty_state_image);
        filterTitle = view.findViewById(R.id.notification_filter);
        filterTitle.setTypeface(Constants.robotoBold);
        filter.setOnClickListener(filterClickListener);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.vDownloadingData));
        progressDialog.setCancelable(false);
        customSync = view.findViewById(R.id.syncContainer);
        syncArrow = view.findViewById(R.id.syncArrowIv);
        // The sync container stays in the layout but with alpha 0, so it cannot be seen until
        // AppUtil.showSyc is called on it.
        customSync.setVisibility(View.VISIBLE);
        customSync.setAlpha(0f);
        if (savedInstanceState != null) {
            isProgressDialogShowing = savedInstanceState.getBoolean(PROGRESS_DIALOG_STATE);
            // Only the dialog is restored from the bundle; the selected filter comes from the view
            // model.
            if (isProgressDialogShowing)
                progressDialog.show();
            selectedFilter = notificationPersistence.getSelectedFilter();
        }
        init(view, savedInstanceState);
        // Offline, only cached data is shown. Online first loads are started inside init, and
        // recreations read from notificationPersistence.
        if (!AppUtil.isConnectedToNetwork()) {
            presenter.getLocalData();
        }
        return view;
    }

    /**
     * Sets up the list and runs the first load. When a saved state exists, it rebuilds the
     * filtered list, filter bar and swipe handlers from notificationPersistence instead of waiting
     * for the presenter.
     */
    private void init(View view, Bundle savedInstanceState) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh stays off until data exists; setData or the restore branch below turns
        // it on.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = view.findViewById(R.id.notification_recyclerview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty adapter, which setData updates in place or the restore branch
        // replaces.
        notificationAdapter = new NotificationListRv(new ArrayList<>(), this, getActivity());
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records only whether the most recent scroll callback reported vertical movement; a
            // callback with dy 0 clears it.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    isRecyclerviewScrolled = true;
                }
                if (dy == 0) {
                    isRecyclerviewScrolled = false;
                }
            }
        });
        progressBar = view.findViewById(R.id.progress_bar);
        bottom_sheet = view.findViewById(R.id.bottom_sheet);
        // Runs once per view-model lifetime. On the first online creation, cached data loads at
        // once and the server fetch starts 500 ms later together with the sync indicator. After a
        // rotation, isViewCreated is already true, so nothing is fetched again.
        if (!notificationPersistence.isViewCreated()) {
            if (AppUtil.isConnectedToNetwork()) {
                if (!notificationPersistence.isViewCreated() && AppUtil.isConnectedToNetwork()) {
                    presenter.getLocalData();
                    // The Handler is created on the main thread here, so the delayed fetch and the
                    // indicator change also run there.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            presenter.getData();
                            AppUtil.showSyc(customSync, syncArrow);
                        }
                    }, 500);
                    // Set right away, before the delayed runnable runs, so a recreation within
                    // those 500 ms does not schedule a second fetch.
                    notificationPersistence.setViewCreated(true);
                    // Tells setData to hide the sync indicator when the first result that is not
                    // from the local cache arrives.
                    isSyncIndicatorShown = true;
                }
            }
        }
        // Restore path. It shows the filter bar, reopens the filter sheet if it was open, turns on
        // refresh and swipe-to-delete, and shows the list for the persisted filter.
        if (savedInstanceState != null) {
            showFilter();
            // Goes with initFilterBottomSheet setting this flag to true and onFilterClick setting
            // it back to false.
            if (notificationPersistence.isBottomSheetShown()) {
                initFilterBottomSheet();
            }
            swipeRefreshLayout.setEnabled(true);
            enableSwipeToDeleteAndUndo();
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
            // Filter codes handled here: 0 all, 1 shared, 2 alert, 3 comments, 4 warning. Any
            // other value leaves the title and adapter as they were.
            switch (selectedFilter) {
                case NotificationFilterListRv.ALL:
                    filterTitle.setText(getString(R.string.notifications_category_all));
                    notificationAdapter = updateAdapter(notificationPersistence.getAllNotificationList(), this, getActivity());
                    if (notificationPersistence.getAllNotificationList().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.ic_notifications);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case NotificationFilterListRv.SHARED:
                    filterTitle.setText(getString(R.string.notifications_category_shared));
                    notificationAdapter = updateAdapter(notificationPersistence.getSharedNotification(), this, getActivity());
                    if (notificationPersistence.getSharedNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_share);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case NotificationFilterListRv.ALERT:
                    filterTitle.setText(getString(R.string.notifications_category_alert));
                    notificationAdapter = updateAdapter(notificationPersistence.getAlertNotification(), this, getActivity());
                    if (notificationPersistence.getAlertNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_warning);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case NotificationFilterListRv.COMMENTS:
                    filterTitle.setText(getString(R.string.notifications_category_comments));
                    notificationAdapter = updateAdapter(notificationPersistence.getCommentsNotification(), this, getActivity());
                    if (notificationPersistence.getCommentsNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_comment);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case NotificationFilterListRv.WARNING:
                    filterTitle.setText(getString(R.string.notifications_category_warning));
                    notificationAdapter = updateAdapter(notificationPersistence.getWarningNotification(), this, getActivity());
                    if (notificationPersistence.getWarningNotification().size() < 1) {
                        emptyState.setVisibility(View.VISIBLE);
                        emptyStateIv.setImageResource(R.drawable.notification_type_alert);
                    } else {
                        emptyState.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            // Swaps in the adapter built by the switch. If the filter code matched no case, the
            // empty adapter from above is set again.
            recyclerView.setAdapter(notificationAdapter);
        }
    }

    /**
     * While the pull-to-refresh spinner is active, the separate progress bar is not shown, so only
     * one loading indicator appears.
     */
    @Override
    public void showProgress() {
        if (!swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress bar whether or not it was shown.
     */
    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a toast; any loading indicators are left as they are.
     */
    @Override
    public void showErrorMessage() {
        AppUtil.instance.showToast(getActivity().getResources().getString(R.string.error_fetching_data));
    }

    /**
     * Stores the received list as the full list, then shows the list for the selected filter. The
     * adapter is updated in place with the cache flag, unlike onFilterClick, which builds a new
     * adapter. The category lists it reads are the ones stored by setFilteredNotification. Any
     * exception is reported as non-fatal and the screen keeps its previous state.
     */
    @Override
    public void setData(List<NotificationViewModel> notificationList, boolean isFromLocalCache) {


        try {
            // Scrolls so that the target row lines up with the top of the list rather than just
            // coming into view.
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(AppGlobal.appGlobalInstance) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            // Results that arrive after the fragment is detached are dropped.
            if (getActivity() != null) {
                notificationPersistence.setAllNotificationList(notificationList);
                // Hidden first; each case below shows it again if its list is empty.
                emptyState.setVisibility(View.INVISIBLE);
                if (getActivity() != null) {
                    if (!isFilterAnimated) {
                        showFilter();
                        isFilterAnimated = true;
                    }
                    switch (selectedFilter) {
                        case NotificationFilterListRv.ALL:
                            filterTitle.setText(getString(R.string.notifications_category_all));
                            notificationAdapter.updateNotification(notificationPersistence.getAllNotificationList(), isFromLocalCache);
                            if (notificationPersistence.getAllNotificationList().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.ic_notifications);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            // Example: the user is mid-scroll, so the last onScrolled had dy != 0,
                            // and a new result arrives. The list stays where it is. Otherwise a
                            // non-empty list scrolls smoothly back to the first row.
                            if (notificationPersistence.getAllNotificationList().size() > 0 && !isRecyclerviewScrolled) {
                                smoothScroller.setTargetPosition(0);
                                linearLayoutManager.startSmoothScroll(smoothScroller);
                            }
                            break;
                        case NotificationFilterListRv.SHARED:
                            filterTitle.setText(getString(R.string.notifications_category_shared));
                            notificationAdapter.updateNotification(notificationPersistence.getSharedNotification(), isFromLocalCache);

                            if (notificationPersistence.getSharedNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_share);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            if (notificationPersistence.getSharedNotification().size() > 0 && !isRecyclerviewScrolled) {
                                smoothScroller.setTargetPosition(0);
                                linearLayoutManager.startSmoothScroll(smoothScroller);
                            }
                            break;
                        case NotificationFilterListRv.ALERT:
                            filterTitle.setText(getString(R.string.notifications_category_alert));
                            notificationAdapter.updateNotification(notificationPersistence.getAlertNotification(), isFromLocalCache);
                            if (notificationPersistence.getAlertNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_warning);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            if (notificationPersistence.getAlertNotification().size() > 0 && !isRecyclerviewScrolled) {
                                smoothScroller.setTargetPosition(0);
                                linearLayoutManager.startSmoothScroll(smoothScroller);
                            }

                            break;
                        case NotificationFilterListRv.COMMENTS:
                            filterTitle.setText(getString(R.string.notifications_category_comments));
                            notificationAdapter.updateNotification(notificationPersistence.getCommentsNotification(), isFromLocalCache);
                            if (notificationPersistence.getCommentsNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_comment);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            if (notificationPersistence.getCommentsNotification().size() > 0 && !isRecyclerviewScrolled) {
                                smoothScroller.setTargetPosition(0);
                                linearLayoutManager.startSmoothScroll(smoothScroller);
                            }
                            break;
                        case NotificationFilterListRv.WARNING:
                            filterTitle.setText(getString(R.string.notifications_category_warning));
                            notificationAdapter.updateNotification(notificationPersistence.getWarningNotification(), isFromLocalCache);

                            if (notificationPersistence.getWarningNotification().size() < 1) {
                                emptyState.setVisibility(View.VISIBLE);
                                emptyStateIv.setImageResource(R.drawable.notification_type_alert);
                            } else {
                                emptyState.setVisibility(View.INVISIBLE);
                            }
                            if (notificationPersistence.getWarningNotification().size() > 0 && !isRecyclerviewScrolled) {
                                smoothScroller.setTargetPosition(0);
                                linearLayoutManager.startSmoothScroll(smoothScroller);
                            }
                            break;
                    }
                }

                // Both branches turn on refresh and swipe-to-delete. Only a result that did not
                // come from the local cache stops the refresh spinner and hides the sync indicator.
                if (isFromLocalCache) {
                    // Each call to enableSwipeToDeleteAndUndo builds and attaches an
                    // ItemTouchHelper to the list.
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setOnRefreshListener(refreshListener);
                    enableSwipeToDeleteAndUndo();
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    enableSwipeToDeleteAndUndo();
                    swipeRefreshLayout.setOnRefreshListener(refreshListener);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (customSync != null && isSyncIndicatorShown) {
                        AppUtil.hideView(customSync);
                        isSyncIndicatorShown = false;
                    }
                }


            }
        } catch (Exception e) {
            // Errors are logged to analytics and not rethrown, so a failed update leaves the old
            // list on screen.
            JAnalyticsUtil.setNotFatalException(e);


        }

    }

    /**
     * Routes a tapped row by its type. A share of exactly one view opens that view. Shares of
     * several views go to the host on tablets or to a bottom-sheet picker on phones. Types that
     * are not listed do nothing.
     */
    @Override
    public void onNotificationClick(NotificationViewModel notificationModel, int event) {
        switch (event) {
            case NotificationViewModel.SHARE:
                if (notificationModel.getViewList().size() == 1) {
                    AppUtil.instance.openReportWeb(getActivity(), notificationModel.getViewList().get(0));
                } else {
                    if (AppUtil.instance.isTablet()) {
                        mCallback.nextFragment(NotificationViewModel.SHARE, notificationModel);
                    } else {
                        iniBottomSheet(notificationModel.getViewList());
                    }
                }
                break;
            case NotificationViewModel.GROUP:
            case NotificationViewModel.WORKSPACEADMIN:
                // Group and workspace-admin rows are both handed whole to the presenter.
                presenter.fetchDbIfNotPresent(notificationModel);
                break;
            case NotificationViewModel.SCHEDULE_FAIL:
                if (AppUtil.instance.isTablet()) {
                    mCallback.nextFragment(NotificationViewModel.SCHEDULE_FAIL, notificationModel);
                } else {
                    AppUtil.instance.openScheduleFailView(getActivity(), notificationModel);
                }
                break;
            case NotificationViewModel.COMMENTING:
                // The comment id and view subtype let the web view open on that comment. canShare
                // is false, and request code 101 tags the launch.
                Intent i = new Intent(AppGlobal.appGlobalInstance, WebViewActivity.class);
                i.putExtra("fromNotificationClick", true);
                i.putExtra("dbId", notificationModel.getDbId());
                i.putExtra("viewId", notificationModel.getViewId());
                i.putExtra("viewName", notificationModel.getViewTitle());
                i.putExtra("canShare", false);
                i.putExtra("fromNotification", true);
                i.putExtra("notificationCommentId", notificationModel.getCommentsVM().getCommentsId());
                i.putExtra("viewSubType", notificationModel.getViewType());
                startActivityForResult(i, 101);
                break;
            case NotificationViewModel.ALERT:
                // Builds a minimal report from the notification's view id, title, workspace id and
                // view type, which is enough for openReportWeb.
                ReportViewModel report = new ReportViewModel();
                report.setId(notificationModel.getViewId());
                report.setName(notificationModel.getViewTitle());
                report.setDbId(notificationModel.getDbId());
                report.setSubType(notificationModel.getViewType());
                AppUtil.instance.openReportWeb(getActivity(), report);
                break;

        }
    }


    /**
     * Lists a shared notification's views in a one-column bottom sheet on phones. Tapping one
     * reaches onReportsViewClick. The sheet is expanded when shown, so every entry is visible
     * without dragging.
     */
    private void iniBottomSheet(List<ReportViewModel> reportList) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottomsheet_notification_view, null);
        RecyclerView rv = view.findViewById(R.id.rv_share_report);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        rv.setLayoutManager(layoutManager);
        NotificationViewsListRv adapter = new NotificationViewsListRv(reportList, this, getActivity());
        rv.setAdapter(adapter);
        dialog.setContentView(view);
        // view.getParent() is the sheet container that the dialog creates in setContentView, so
        // this lookup must come after that call.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.show();
    }

    /**
     * The report type arrives as a string and is parsed into the int subtype. A non-numeric value
     * throws NumberFormatException here.
     */
    @Override
    public void onReportsViewClick(ReportViewModel report) {
        report.setSubType(Integer.parseInt(report.getReportTye()));
        AppUtil.instance.openReportWeb(getActivity(), report);
    }


    /**
     * Builds a workspace model from the notification's workspace id and name only, with an empty
     * description, and opens the workspace explorer.
     */
    @Override
    public void openDbExporer(NotificationViewModel notificationModel) {
        DatabaseViewModel dbVM = new DatabaseViewModel();
        dbVM.setId(notificationModel.getDbId());
        dbVM.setName(notificationModel.getDbName());
        dbVM.setDescription("");
        AppUtil.instance.openDbExplorer(getActivity(), dbVM);
    }


    /**
     * Shows the non-cancelable download dialog built in onCreateView.
     */
    @Override
    public void showDownloading() {
        progressDialog.show();
    }

    /**
     * Dismissing and clearing the flag together keeps a later recreation from showing the dialog
     * again.
     */
    @Override
    public void hideDownloading() {
        progressDialog.dismiss();
        isProgressDialogShowing = false;
    }

    /**
     * The dialog flag goes into the bundle, while the filter goes into the view model that
     * onCreateView reads it from.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PROGRESS_DIALOG_STATE, isProgressDialogShowing);
        notificationPersistence.setSelectedFilter(selectedFilter);
    }

    /**
     * Swiping a row removes it from the adapter at once and shows an undo snackbar. Undo puts the
     * same item back at the same position. Any other dismissal sends the delete to the presenter.
     * The filter bar stays unclickable until the snackbar goes away, so the adapter cannot be
     * replaced while a removed item's position is still pending.
     */
    private void enableSwipeToDeleteAndUndo() {
        if (getActivity() != null) {
            SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(getActivity()) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    filter.setClickable(false);
                    // The position and item are captured before removal, because the undo and
                    // dismiss callbacks run later and need them.
                    final int position = viewHolder.getAdapterPosition();
                    final NotificationViewModel item = notificationAdapter.getData().get(position);

                    notificationAdapter.removeItem(position);
                    Snackbar snackbar = Snackbar.make(main, getString(R.string.toastMessage_deleting), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.toastAction_undo), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notificationAdapter.restoreItem(item, position);
                            // A row restored at index 0 can sit above the visible area, so the
                            // list scrolls back to it.
                            if (position == 0) {
                                recyclerView.scrollToPosition(position);
                            }
                            viewHolder.itemView.setBackgroundResource(R.drawable.no_border);
                            emptyState.setVisibility(View.INVISIBLE);
                        }
                    });
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // The server delete happens on timeout, on manual dismissal, when the
                            // snackbar is swiped away, or when another snackbar replaces this one,
                            // such as a second swipe. Pressing undo never deletes.
                            switch (event) {
                                case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                case Snackbar.Callback.DISMISS_EVENT_MANUAL:
                                case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                    // Uses the item captured at swipe time, so a second swipe
                                    // sends its own item's delete when it replaces this snackbar.
                                    presenter.deleteNotification(item.getNotificationJsonObject(), item.getTimeId());
                                    break;
                            }
                            // Runs for every dismiss event, undo included, so the filter becomes
                            // usable again.
                            filter.setClickable(true);
                            // Snackbar been auto dismissed or dismissed by other means
                        }

                        @Override
                        public void onShown(Snackbar snackbar) {
                        }
                    });
                    snackbar.setActionTextColor(AppUtil.instance.getThemeColor(getActivity(), R.attr.themePrimary));
                    snackbar.show();

                }
            };
            // Attached to the list that the current adapter belongs to.
            ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
            itemTouchhelper.attachToRecyclerView(recyclerView);
        }
    }


    /**
     * No action is taken here when the presenter reports no network.
     */
    @Override
    public void noNetworkAvailable() {
    }

    /**
     * Stores one category list from the presenter under its filter. SHARE and WORKSPACEADMIN both
     * go to the shared list, and SCHEDULE_FAIL goes to the warning list. Any other event, GROUP
     * included, stores nothing.
     */
    @Override
    public void setFilteredNotification(List<NotificationViewModel> filteredNotification, int event) {
        switch (event) {
            case NotificationViewModel.SHARE:
            case NotificationViewModel.WORKSPACEADMIN:
                notificationPersistence.setSharedNotification(filteredNotification);
                break;
            case NotificationViewModel.COMMENTING:
                notificationPersistence.setCommentsNotification(filteredNotification);
                break;
            case NotificationViewModel.SCHEDULE_FAIL:
                notificationPersistence.setWarningNotification(filteredNotification);
                break;
            case NotificationViewModel.ALERT:
                notificationPersistence.setAlertNotification(filteredNotification);
                break;
        }
    }

    /**
     * Builds a new adapter from the persisted list for the chosen filter, then updates the title
     * and empty-state image. It saves the choice and closes the chooser: the bottom sheet on
     * phones, the popup on tablets. Unknown codes keep the current adapter but are still saved.
     */
    @Override
    public void onFilterClick(int filterType) {
        // Cleared first, so a recreation after the choice does not reopen the filter sheet.
        notificationPersistence.setBottomSheetShown(false);
        switch (filterType) {
            case NotificationFilterListRv.ALL:
                filterTitle.setText(getString(R.string.notifications_category_all));
                notificationAdapter = updateAdapter(notificationPersistence.getAllNotificationList(), this, getActivity());
                if (notificationPersistence.getAllNotificationList().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.ic_notifications);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            case NotificationFilterListRv.SHARED:
                filterTitle.setText(getString(R.string.notifications_category_shared));
                notificationAdapter = updateAdapter(notificationPersistence.getSharedNotification(), this, getActivity());
                if (notificationPersistence.getSharedNotification().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.notification_type_share);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            case NotificationFilterListRv.ALERT:
                filterTitle.setText(getString(R.string.notifications_category_alert));
                notificationAdapter = updateAdapter(notificationPersistence.getAlertNotification(), this, getActivity());
                if (notificationPersistence.getAlertNotification().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.notification_type_alert);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            case NotificationFilterListRv.COMMENTS:
                filterTitle.setText(getString(R.string.notifications_category_comments));
                notificationAdapter = updateAdapter(notificationPersistence.getCommentsNotification(), this, getActivity());
                if (notificationPersistence.getCommentsNotification().size() < 1) {
                    emptyState.setVisibility(View.VISIBLE);
                    emptyStateIv.setImageResource(R.drawable.notification_type_comment);
                } else {
                    emptyState.setVisibility(View.INVISIBLE);
                }
                break;
            case NotificationFilterListRv.WARNING:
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
        recyclerView.setAdapter(notificationAdapter);
        notificationPersistence.setSelectedFilter(filterType);
        if (!AppUtil.instance.isTablet()) {
            // Only a sheet that is still showing is dismissed.
            if (filterBottomSheet.isShowing()) {
                filterBottomSheet.dismiss();
            }
        } else {
            pop.dismiss();
        }
        selectedFilter = filterType;
    }

    /**
     * Phones get a filter bottom sheet. Tablets get a new popup anchored to the filter bar, with
     * the current filter passed in for highlighting.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppUtil.instance.isTablet()) {
                initFilterBottomSheet();
            } else {
                pop = new PopUpWindowFilter();
                // getLocationOnScreen fills index 0 with x and index 1 with y, and the popup uses
                // them as its anchor.
                int[] filterPos = new int[2];
                filter.getLocationOnScreen(filterPos);
                pop.showPopupWindow(main, filter, getActivity(), filterPos, NotificationFragmentNew.this, selectedFilter);
            }
        }
    };

    /**
     * Reuses the view-list sheet layout with a filter adapter that marks the persisted filter. A
     * new dialog is built on each call, and the shown flag is saved so that init can reopen the
     * sheet after recreation.
     */
    private void initFilterBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_notification_view, null);
        filterBottomSheet = new BottomSheetDialog(getActivity());
        RecyclerView rv = view.findViewById(R.id.rv_share_report);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        rv.setLayoutManager(layoutManager);
        NotificationFilterListRv adapter = new NotificationFilterListRv(this, getActivity(), notificationPersistence.getSelectedFilter());
        rv.setAdapter(adapter);
        filterBottomSheet.setContentView(view);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        filterBottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        filterBottomSheet.show();
        notificationPersistence.setBottomSheetShown(true);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When dragged fully down, the dialog is hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    filterBottomSheet.hide();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The white navigation bar styling is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtil.instance.setWhiteNavigationBar(filterBottomSheet, getActivity());
        }

    }

    /**
     * Plays the slide-down animation on the filter bar and makes the bar visible only once the
     * animation ends.
     */
    private void showFilter() {
        if (getActivity() != null) {
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_from_top);
            filter.startAnimation(slideDownAnimation);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Nothing is stored here; the presenter used by this class is the one built in onCreate.
     */
    @Override
    public void setPresenter(NotificationContract.Presenter presenter) {

    }

    /**
     * Set each time the tablet filter is opened; onFilterClick dismisses it on tablets.
     */
    PopUpWindowFilter pop;

    /**
     * The popup's choice goes through the same path as the bottom-sheet choice.
     */
    @Override
    public void onPopupFilterClick(int filter) {
        onFilterClick(filter);
    }


    /**
     * Implemented by the host activity. It is called on tablets for multi-view shares and schedule
     * failures.
     */
    public interface NotificationFragmentCallBack {
        public void nextFragment(int event, NotificationViewModel notificationModel);
    }

    /**
     * Re-reads the filter in case it was changed in the view model while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectedFilter = notificationPersistence.getSelectedFilter();
    }

    /**
     * Saves the filter and clears AppConstants.isToInsert, which the update observer in onCreate
     * sets before reloading.
     */
    @Override
    public void onPause() {
        super.onPause();
        notificationPersistence.setSelectedFilter(selectedFilter);
        AppConstants.isToInsert = false;

    }

    /**
     * Returns a fresh adapter over the given list; callers must still set it on recyclerView.
     */
    private NotificationListRv updateAdapter(List<NotificationViewModel> reportsNotificationData, NotificationListRv.NotificationListRvCallBack callback, Context context) {
        return new NotificationListRv(reportsNotificationData, callback, context);

    }

    /**
     * Builds the same adapter as the three-argument version.
     */
    private NotificationListRv updateAdapter(List<NotificationViewModel> reportsNotificationData, NotificationListRv.NotificationListRvCallBack callback, Context context, boolean isFromLocalCache) {
        return new NotificationListRv(reportsNotificationData, callback, context);

    }

    /**
     * Runs after a notification is deleted and asks the presenter for filter values again.
     */
    @Override
    public void onNotificationDelete() {
        presenter.getFilterValues();
    }

    /**
     * Replaces only the persisted full list. The adapter on screen is not refreshed here.
     */
    @Override
    public void setFilterValues(List<NotificationViewModel> filterValues) {
        notificationPersistence.setAllNotificationList(filterValues);

    }

    /**
     * Pull-to-refresh clears isToInsert and fetches from the server. The spinner is stopped in
     * setData when a non-cache result arrives.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            AppConstants.isToInsert = false;
            presenter.getData();
        }
    };
}
