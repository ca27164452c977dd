package com.zoho.reports.phone.notification;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.reports.R;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.util.AppUtil;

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
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.screens_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.settings_notifications);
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
        if (event == 4) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.screens_fragment_container, TabletScheduleFailFragment.getInstance(notificationModel))
                    .addToBackStack(null)
                    .commit();
        } else if (event == 1) {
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
