package com.zoho.reports.phone.notification;

import android.os.Bundle;

import com.zoho.reports.R;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.AppConstants;

/**
 * Details of a scheduled-import failure on phones, in the fragment tablets show beside the list.
 * The notification comes through the static AppConstants.notification, not through extras.
 */
public class ScheduleFailActivity extends AppBaseActivity {

    /**
     * Keeps the notification for the screen; AppUtil starts the class of the returned instance.
     */
    public static ScheduleFailActivity getInstance(NotificationViewModel notificationViewModel) {
        AppConstants.notification = notificationViewModel;
        return new ScheduleFailActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerContent(R.string.notifications_scheduledImport);
        // The static field is empty after the process was restarted; there is nothing to show.
        if (AppConstants.notification == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.screens_fragment_container, TabletScheduleFailFragment.getInstance(AppConstants.notification))
                    .commit();
        }
    }
}
