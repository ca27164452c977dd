/*
 * Settings screen for notification preferences, with a master push switch plus share, group,
 * schedule and comment switches. Users who are not signed in are sent to sign-in on a cleared
 * task. On first creation while online it fetches the server preferences into AppUtil's stored map
 * and copies them onto the switches. Each user toggle, on a switch or its row, writes to that map
 * and, when online, uploads the whole map, reloading from the server if the upload fails. The push
 * switch records the choice and enqueues background work to register or unregister the device once
 * a network is available.
 */
package com.zoho.reports.phone.notification;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.reports.R;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.notification.UseCase.FetchNotificationPreferenceUC;
import com.zoho.reports.phone.notification.UseCase.UpdateNotificationPreferenceUC;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.workManager.PushNotificationWorkManager;
import com.zoho.vtouch.views.VTextView;

import java.util.Map;

public class NotificationPreferenceActivity  extends AppCompatActivity {
    private LinearLayout shareSegment,groupSegment,scheduleSegment;
    private LinearLayout pushNotificationSegment,settingsLayout;
    private Snackbar syncing,noConnection;
    private Switch pushNotification,share,group,schedule,comment;
    private CoordinatorLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before any content is set, so tablets start in landscape.
        if(AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if(UserUtil.instance.isUserSigned()) {
            // The theme must be applied before setContentView so that the layout inflates with it.
            setTheme(AppUtil.instance.getTheme());
            setContentView(R.layout.activity_notification_preference);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.settings_notifications));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // init() has to run first because the visibility calls and the snackbar below use the
            // views it assigns.
            init();
            // Only cloud mode shows the push-notification row and the system notification settings
            // row; other modes hide both.
            if(AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
                pushNotificationSegment.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.VISIBLE);
            }
            else {
                pushNotificationSegment.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
            }
            ((VTextView)findViewById(R.id.notify)).setTypeface(Constants.robotoBold);
            // Built once and anchored to the main layout; noInternet() reuses this instance.
            noConnection= Snackbar.make(main, getString(R.string.no_network_connection), Snackbar.LENGTH_SHORT);
            if(AppUtil.isConnectedToNetwork()) {
                // The fetch runs only on first creation. After recreation, init() has already set
                // the switches from the stored map, so no new fetch is started.
                if (savedInstanceState == null) {
                    showSnackBar(true);
                    setEnabled(false);
                    FetchNotificationPreferenceUC fetchNotificationPreferenceUC = new FetchNotificationPreferenceUC(ReportsRepository.getInstance(this));
                    FetchNotificationPreferenceUC.RequestValues requestValues = new FetchNotificationPreferenceUC.RequestValues(false);
                    // On success the switches are refreshed from the map the fetch stored. On
                    // error they keep the values init() set.
                    UseCaseHandler.getInstance().execute(fetchNotificationPreferenceUC, requestValues, new UseCase.UseCaseCallback<FetchNotificationPreferenceUC.ResponseValue>() {
                        @Override
                        public void onSuccess(FetchNotificationPreferenceUC.ResponseValue response) {
                            setSwitches();
                            setEnabled(true);
                            showSnackBar(false);
                        }

                        @Override
                        public void onError(AppError error) {
                            setEnabled(true);
                            showSnackBar(false);
                        }
                    });
                }
                else
                    setEnabled(true);
            }
            else
                noInternet();
        }
        else{
            Intent loginIntent = new Intent(this, SignInActivity.class);
            // These flags clear the existing task, so back from sign-in cannot return to this
            // screen; finish() also drops this instance.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();
        }
    }

    private void init() {
        pushNotificationSegment=findViewById(R.id.push_notification);
        main=findViewById(R.id.main);
        settingsLayout = (LinearLayout) findViewById(R.id.notification_settings);
        shareSegment=findViewById(R.id.share_segment);
        groupSegment=findViewById(R.id.group_segment);
        scheduleSegment=findViewById(R.id.schedule_segment);
        pushNotification=findViewById(R.id.switch_notification);
        // The push switch is set before its listener is attached below, so this initial value does
        // not enqueue registration work.
        pushNotification.setChecked(AppUtil.isDeviceRegisteredForPushNotification());
        shareSegment.setOnClickListener(segmentOnClickListener);
        groupSegment.setOnClickListener(segmentOnClickListener);
        scheduleSegment.setOnClickListener(segmentOnClickListener);
        findViewById(R.id.comment_segment).setOnClickListener(segmentOnClickListener);
        share=findViewById(R.id.share);
        group=findViewById(R.id.group);
        schedule=findViewById(R.id.schedule);
        comment=findViewById(R.id.comment);
        share.setOnCheckedChangeListener(onCheckedChangeListener);
        group.setOnCheckedChangeListener(onCheckedChangeListener);
        schedule.setOnCheckedChangeListener(onCheckedChangeListener);
        comment.setOnCheckedChangeListener(onCheckedChangeListener);
        pushNotification.setOnCheckedChangeListener(onCheckedChangeListener);
        // This runs after the listeners are attached, so any switch it changes fires
        // onCheckedChangeListener. That call is not a touch, so it stores the same value again and
        // uploads nothing.
        setSwitches();
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system notification settings page for this app's own package.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                        .putExtra(Settings.EXTRA_CHANNEL_ID, "");
                startActivity(intent);
            }
        });
    }

    /**
     * A row tap flips its switch in code. The switch listener therefore sees a non-pressed change
     * and does not upload. The row handler then stores the value itself and calls
     * updatePreference, so each row tap leads to at most one upload.
     */
    private View.OnClickListener segmentOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.share_segment:
                    share.setChecked(!share.isChecked());
                    AppUtil.setIndividualNotificationPreference("notificationPrefShare",share.isChecked());
                    break;
                case R.id.group_segment:
                    group.setChecked(!group.isChecked());
                    AppUtil.setIndividualNotificationPreference("notificationPrefGroups",group.isChecked());
                    break;
                case R.id.schedule_segment:
                    schedule.setChecked(!schedule.isChecked());
                    AppUtil.setIndividualNotificationPreference("notificationSchedule",schedule.isChecked());
                    break;
                case R.id.comment_segment:
                    comment.setChecked(!comment.isChecked());
                    AppUtil.setIndividualNotificationPreference("notificationComments",comment.isChecked());
                    break;
            }
            // Runs after every row click, including ids that match no case.
            updatePreference();
        }
    };

    /**
     * When offline, nothing is sent and a snackbar is shown. The locally stored value stays
     * changed. If the upload fails, the server preferences are reloaded onto the switches.
     */
    private void updatePreference() {
        if(AppUtil.isConnectedToNetwork()) {
            UpdateNotificationPreferenceUC preference = new UpdateNotificationPreferenceUC(ReportsRepository.getInstance(this));
            // The whole stored map is sent, not only the key that changed.
            UpdateNotificationPreferenceUC.RequestValues requestValues = new UpdateNotificationPreferenceUC.RequestValues(AppUtil.getNotificationPreference());
            UseCaseHandler.getInstance().execute(preference, requestValues, new UseCase.UseCaseCallback<UpdateNotificationPreferenceUC.ResponseValue>() {
                @Override
                public void onSuccess(UpdateNotificationPreferenceUC.ResponseValue response) {

                }

                @Override
                public void onError(AppError error) {
                    // On failure the switches are set back to the server's state, so the UI does
                    // not show a value the server rejected.
                    refreshPreference();
                }
            });
        }
        else
            noInternet();
    }

    /**
     * Reloads the server preferences into AppUtil and sets the switches back to them.
     */
    private void refreshPreference() {
        FetchNotificationPreferenceUC fetchNotificationPreferenceUC = new FetchNotificationPreferenceUC(ReportsRepository.getInstance(this));
        FetchNotificationPreferenceUC.RequestValues requestValues = new FetchNotificationPreferenceUC.RequestValues(false);
        UseCaseHandler.getInstance().execute(fetchNotificationPreferenceUC, requestValues, new UseCase.UseCaseCallback<FetchNotificationPreferenceUC.ResponseValue>() {
            @Override
            public void onSuccess(FetchNotificationPreferenceUC.ResponseValue response) {
                setSwitches();
            }

            // A failed reload leaves the switches and the stored map unchanged.
            @Override
            public void onError(AppError error) {
            }
        });
    }

    /**
     * Sets the switches from AppUtil's stored preference map.
     */
    private void setSwitches() {
        // Only the four known keys are applied; other keys are ignored, and a switch whose key is
        // missing from the map keeps its current state.
        for (Map.Entry<String, Boolean> entry : AppUtil.getNotificationPreference().entrySet()) {
            switch (entry.getKey()) {
                case "notificationComments":
                    comment.setChecked(entry.getValue());
                    break;
                case "notificationSchedule":
                    schedule.setChecked(entry.getValue());
                    break;
                case "notificationPrefGroups":
                    group.setChecked(entry.getValue());
                    break;
                case "notificationPrefShare":
                    share.setChecked(entry.getValue());
                    break;
            }
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Online, each preference switch writes its own key to the stored map; the push switch
            // goes to registration instead.
            if(AppUtil.isConnectedToNetwork()) {
                switch (compoundButton.getId()) {
                    case R.id.switch_notification:
                        if (AppUtil.isConnectedToNetwork()) {
                            pushNotification(isChecked, compoundButton);
                        } else
                            noInternet();
                        break;
                    case R.id.share:
                        AppUtil.setIndividualNotificationPreference("notificationPrefShare", isChecked);
                        break;
                    case R.id.group:
                        AppUtil.setIndividualNotificationPreference("notificationPrefGroups", isChecked);
                        break;
                    case R.id.schedule:
                        AppUtil.setIndividualNotificationPreference("notificationSchedule", isChecked);
                        break;
                    case R.id.comment:
                        AppUtil.setIndividualNotificationPreference("notificationComments", isChecked);
                        break;
                }
                // isPressed is true only for a direct touch on the switch, so changes made in code
                // by setSwitches or row taps do not cause a second upload.
                if(compoundButton.isPressed())
                    updatePreference();
            }
            else {
                // Offline, nothing is stored, and a touched switch is flipped back so it still
                // shows the stored value.
                if(compoundButton.isPressed())
                    compoundButton.setChecked(!isChecked);
                noInternet();
            }
        }
    };

    private void setEnabled(boolean isEnabled){
    }
    private void pushNotification(boolean isRegister, CompoundButton compoundButton){
        notification(isRegister);
    }

    /**
     * The local registration flag is set right away and the request runs later. The
     * NetworkType.CONNECTED constraint holds the work until a network is available, and the
     * toRegister input tells the worker which way to go. Each call enqueues a new one-time request
     * under the workspaceSync tag.
     */
    private void notification(boolean isRegister){
        AppUtil.instance.setDeviceRegisteredForPushNotification(isRegister);
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putBoolean("toRegister",isRegister);
        Data data = dataBuilder.build();
        WorkManager workManager = WorkManager.getInstance(this);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest workRequest=new OneTimeWorkRequest.Builder(PushNotificationWorkManager.class)
                .addTag("workspaceSync")
                .setInputData(data)
                .setConstraints(constraints)
                .build();
        workManager.enqueue(workRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back. Both branches return false.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return false;
            default:
                return false;
        }
    }
    private void noInternet() {
        // The null check is needed because setSwitches() in init() can fire the listener before
        // noConnection is created. The isShown check keeps repeated offline events from showing
        // the snackbar again while it is still visible.
        if (noConnection != null && !noConnection.isShown()) {
            noConnection.show();
        }
    }

    private void  showSnackBar(boolean isShow){
    }
}
