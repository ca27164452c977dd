package com.zoho.reports.phone.notification;

import android.content.Intent;
import android.os.Bundle;

import com.zoho.reports.R;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;

/**
 * The notification list (NotificationFragmentNew), opened from the landing toolbar and from a push
 * notification. Extra "from": NotificationUtil.NOTIFICATION_EXTRA when a push notification opened
 * it; Back then returns to the landing screen rather than leaving the app.
 */
public class GlobalNotificationActivity extends AppBaseActivity implements NotificationFragmentNew.NotificationFragmentCallBack {

    private boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerContent(R.string.settings_notifications);
        fromNotification = NotificationUtil.NOTIFICATION_EXTRA.equals(getIntent().getStringExtra("from"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.screens_fragment_container, new NotificationFragmentNew())
                    .commit();
        }
    }

    /**
     * Called on tablets: a schedule failure (4) shows its details over the list; several shared
     * views (1) open their workspace, as the push notification of that kind does.
     */
    @Override
    public void nextFragment(int event, NotificationViewModel notificationModel) {
        if (event == NotificationViewModel.SCHEDULE_FAIL) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.screens_fragment_container, TabletScheduleFailFragment.getInstance(notificationModel))
                    .addToBackStack(null)
                    .commit();
        } else if (event == NotificationViewModel.SHARE) {
            Intent intent = new Intent(this, WorkspaceDownloadActivity.class);
            intent.putExtra("dbId", notificationModel.getDbId());
            intent.putExtra("dbName", notificationModel.getDbName());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (fromNotification && isTaskRoot() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            startActivity(new Intent(this, ReportsLandingActivity.class));
        }
        super.onBackPressed();
    }
}
