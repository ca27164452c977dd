package com.zoho.reports.phone.notification;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.reports.R;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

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
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.screens_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.notifications_scheduledImport);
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
