/*
 * Privacy settings screen: onCreate inflates the layout, sets each switch from stored preferences
 * (a tablet store in ZohoReportsUtils or a phone store in AppUtil for text copy), and only then
 * attaches the listeners. Switch changes write back preferences or analytics consent through
 * JAnalyticsUtil. The push switch records the choice and enqueues a network-constrained
 * WorkManager job. The three link views open AttributionActivity with a title, a path and an
 * option code. The app-lock status line is built in onCreate and again in onResume, which picks up
 * changes made while another screen was in front.
 */
package com.zoho.reports.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.activities.AttributionActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.reports.workManager.PushNotificationWorkManager;
import com.zoho.vtouch.views.VTextView;

public class PrivacyActivity extends AppBaseActivity {

    private LinearLayout zanalytics, pushNotificationSegment, textCopyLl;
    private TextView sendAnonymously;
    private TextView sendAnonymouslyDesc;
    /**
     * Option code chosen in onClickListener and sent as the "option" extra: 1 for terms of
     * service, 2 for privacy policy, 3 for the open-source license page.
     */
    private int option = 1;
    private Switch textCopySwitch, pushNotification;
    private Switch sendStatisticsSwitch;
    private Switch sendCrashReportSwitch;
    private Switch sendAnonymouslySwitch;
    private LinearLayout applockLl;
    private TextView applockStatus;
    /**
     * Bundle key under which onSaveInstanceState stores the text-copy switch state.
     */
    private static final String TEXT_COPY = "TextCopy";
    private ScrollView scrollView;
    /**
     * Read from the saved bundle in onCreate, but reassigned from the stored preference before it
     * reaches the switch, so the stored preference sets the initial state.
     */
    private boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is non-null only when the activity is being recreated, for example after a
        // configuration change.
        if(savedInstanceState!=null){
            isChecked= savedInstanceState.getBoolean(TEXT_COPY,false);
        }

        // Tablets are locked to landscape; this is requested before any content is inflated.
        if (AppUtil.instance.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The theme is applied before setContentView so the inflated views pick it up.
        setTheme(AppUtil.instance.getTheme());

        setContentView(R.layout.privacy_activity);
        textCopyLl = findViewById(R.id.Ll_text_copy);
        scrollView = (ScrollView) findViewById(R.id.settings_scroll_view);
        sendAnonymously = (TextView) findViewById(R.id.Tv_send_anonymously);
        zanalytics = (LinearLayout) findViewById(R.id.zanalytics);
        pushNotification = (Switch) findViewById(R.id.switch_notification);
        // The initial state is set before the listener is attached, so restoring it does not call
        // notification() or enqueue a job.
        pushNotification.setChecked(AppUtil.isDeviceRegisteredForPushNotification());
        pushNotification.setOnCheckedChangeListener(onCheckedChangeListener);
        applockStatus = (TextView)findViewById(R.id.applock_status);
        String status="";
        // With no app lock the status line is hidden and left empty. Otherwise status 1 gives "On,
        // " plus a duration, and any other status gives "Off". Duration codes 0 to 3 map to
        // immediately, 1, 5 and 10 minutes. For example, duration 2 formats the after-more-minutes
        // string with 5 and lowercases it. Any other code leaves just "On, ".
        if(AppGlobal.appGlobalInstance.appLock!=null)
        {
            applockStatus.setVisibility(View.VISIBLE);
            if(AppGlobal.appGlobalInstance.appLock.getStatus()==1) {
                status = getResources().getString(R.string.status_on) + ", ";
                switch (AppGlobal.appGlobalInstance.appLock.getLockDuration()) {
                    case 0:
                        status = status + getResources().getString(R.string.generalsettings_applock_requirepasscode_immediately);
                        break;
                    case 1:
                        status = status + getResources().getString(R.string.generalsettings_applock_requirepasscode_afteroneMinute, 1).toLowerCase();
                        break;
                    case 2:
                        status = status + getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes,5).toLowerCase();
                        break;
                    case 3:
                        status = status + getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes,10).toLowerCase();
                        break;

                }
            }
            else
                status= getResources().getString(R.string.status_off);
        }
        else
        {
            applockStatus.setVisibility(View.GONE);
        }
        applockStatus.setText(status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        VTextView mTitle = toolbar.findViewById(R.id.action_bar_title);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns the toolbar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because the custom VTextView inside the toolbar shows the
        // screen title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.common_generalsettings_privacy_label_name);

        applockLl=(LinearLayout)findViewById(R.id.Ll_applock);


        // All three link views share onClickListener, which tells them apart by view id.
        TextView privacyPolicyView = findViewById(R.id.privacy_policy_text_view);
        privacyPolicyView.setOnClickListener(onClickListener);

        TextView termsView = findViewById(R.id.terms_of_service_text_view);
        termsView.setOnClickListener(onClickListener);

        TextView attributionTextView = findViewById(R.id.attribution_text_view);
        attributionTextView.setOnClickListener(onClickListener);

        textCopySwitch = findViewById(R.id.switch_text_copy);
        sendStatisticsSwitch = findViewById(R.id.switch_statistics);
        sendCrashReportSwitch = findViewById(R.id.switch_send_crash);
        sendAnonymouslySwitch = findViewById(R.id.switch_send_anonymously);
        pushNotificationSegment = findViewById(R.id.Ll_notification);
        // The push-notification segment shows only in cloud mode. In white-label mode the
        // analytics block is hidden as well.
        if(AppUtil.instance.appMode()==AppConstants.MODE_CLOUD){
            pushNotificationSegment.setVisibility(View.VISIBLE);
        }
        else{
            pushNotificationSegment.setVisibility(View.GONE);
            if(AppUtil.instance.appMode()==AppConstants.MODE_WhiteLabel){
                zanalytics.setVisibility(View.GONE);
            }
        }

        // Tablets and phones read the text-copy preference from different stores. The listener
        // writes back to the same store, chosen by the same check.
        if(AppUtil.instance.isTablet()){
            isChecked=ZohoReportsUtils.allowTextCopy();
        }
        else{
            isChecked= AppUtil.instance.allowTextCopy();
        }

        // All states are set before the listeners below are attached, so these calls do not log
        // events or change consent settings.
        textCopySwitch.setChecked(isChecked);
        sendStatisticsSwitch.setChecked(AppUtil.instance.sendDiagnosticsDetails());
        sendCrashReportSwitch.setChecked(AppUtil.instance.sendCrashReport());
        sendAnonymouslySwitch.setChecked(AppUtil.instance.IsAnonymously());
        // Runs after the statistics and crash switches are set, because it reads their state to
        // decide whether the anonymous switch is enabled.
        setSendAnonymously();

        textCopySwitch.setOnCheckedChangeListener(checkedChangeListener);
        sendStatisticsSwitch.setOnCheckedChangeListener(checkedChangeListener);
        sendCrashReportSwitch.setOnCheckedChangeListener(checkedChangeListener);
        sendAnonymouslySwitch.setOnCheckedChangeListener(checkedChangeListener);
        // Opens the app-lock settings through the existing lock if one exists, or else through
        // getAppLockInstance.
        applockLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppGlobal.appGlobalInstance.appLock!=null)
                    AppGlobal.appGlobalInstance.appLock.startSettingsActivity(PrivacyActivity.getCurrentActivity());
                else
                    AppGlobal.appGlobalInstance.getAppLockInstance().startSettingsActivity(PrivacyActivity.getCurrentActivity());

            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live switch state, not the field, so a toggle made since onCreate survives
        // recreation.
        outState.putBoolean(TEXT_COPY,textCopySwitch.isChecked());
    }

    /**
     * One listener serves the text-copy, statistics, crash and anonymous switches, dispatched by
     * view id. The parameter isChecked shadows the field of the same name.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_text_copy:
                    // Each toggle is logged to Apptics before the preference is stored.
                    if (isChecked) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.Settings.textcopyon);
                    }
                    else {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.Settings.textcopyoff);
                    }
                    if (AppUtil.instance.isTablet()) {
                        ZohoReportsUtils.setAllowTextCopy(isChecked);
                    } else {
                        AppUtil.instance.setAllowTextCopy(isChecked);
                    }
                    break;
                case R.id.switch_statistics:
                    // The statistics and crash switches first update whether the anonymous switch
                    // is enabled, then report the new consent.
                    setSendAnonymously();
                    JAnalyticsUtil.sendDiagnosticsUsageStatistics(isChecked);
                    break;
                case R.id.switch_send_crash:
                    setSendAnonymously();
                    JAnalyticsUtil.reportCrashForCurrentUser(isChecked);
                    break;
                case R.id.switch_send_anonymously:
                    // The new value is reported at once. The dialog then asks the user to confirm,
                    // and either button reports the final choice again.
                    JAnalyticsUtil.trackAnonymously(isChecked);
                    showAlertDialog();
                    break;
            }
        }
    };

    private void setSendAnonymously() {
        // The first and last branches do the same thing, so the anonymous switch and its label are
        // disabled and grey only when both statistics and crash reporting are off. For example,
        // statistics on and crash off takes the first branch, and the switch stays enabled with
        // black text.
        if ((sendStatisticsSwitch.isChecked() == false && sendCrashReportSwitch.isChecked() == true) || (sendStatisticsSwitch.isChecked() == true && sendCrashReportSwitch.isChecked() == false)) {
            sendAnonymouslySwitch.setClickable(true);
            sendAnonymouslySwitch.setEnabled(true);
            sendAnonymously.setEnabled(true);
            sendAnonymously.setTextColor(getResources().getColor(R.color.black));
        } else if (sendStatisticsSwitch.isChecked() == false && sendCrashReportSwitch.isChecked() == false) {
            sendAnonymouslySwitch.setClickable(false);
            sendAnonymouslySwitch.setEnabled(false);
            sendAnonymously.setEnabled(false);
            sendAnonymously.setTextColor(getResources().getColor(R.color.grey_5));
        } else {
            sendAnonymouslySwitch.setClickable(true);
            sendAnonymouslySwitch.setEnabled(true);
            sendAnonymously.setEnabled(true);
            sendAnonymously.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void showAlertDialog() {
        // The listener is detached so that the setChecked calls in the dialog buttons do not
        // re-enter checkedChangeListener and open the dialog again.
        sendAnonymouslySwitch.setOnCheckedChangeListener(null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.send_diagnostic_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.anonymous_turned_off_message));
        // The negative button ("include email") turns anonymous tracking off, reattaches the
        // listener and reports false.
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.include_email),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAnonymouslySwitch.setChecked(false);
                        sendAnonymouslySwitch.setOnCheckedChangeListener(checkedChangeListener);
                        JAnalyticsUtil.trackAnonymously(false);
                    }
                });
        // The positive button turns anonymous tracking on, reattaches the listener and reports
        // true.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.settings_send_anonymous_details_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAnonymouslySwitch.setChecked(true);
                        sendAnonymouslySwitch.setOnCheckedChangeListener(checkedChangeListener);
                        JAnalyticsUtil.trackAnonymously(true);
                    }
                });
        // The dialog cannot be dismissed by back or an outside tap, so one of the buttons always
        // runs. That guarantees the detached listener is reattached.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * On tablets the URLs come from Constants. On phones they come from AppConstants, and in cloud
     * mode they are passed through iamoAuth2SDK.transformURL first. Any view other than terms or
     * privacy falls through to the license page.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String filePath;
            int titleId;
            if(AppUtil.instance.isTablet()) {
                if (view.getId() == R.id.terms_of_service_text_view) {
                    titleId = R.string.terms_of_service;
                    filePath = Constants.serviceUrl;
                    option = 1;
                } else if (view.getId() == R.id.privacy_policy_text_view) {
                    titleId = R.string.privacy_policy;
                    filePath = Constants.privacyUrl;
                    option = 2;
                } else {
                    titleId = R.string.opn_src_license;
                    // Local asset URL of the license page bundled with the app.
                    filePath = "file:///android_asset/openSourceAgmt.html";
                    option = 3;
                }
            }
            else{
                if (view.getId() == R.id.terms_of_service_text_view) {
                    titleId = R.string.terms_of_service;
                    if(AppUtil.instance.appMode()==AppConstants.MODE_CLOUD){
                        filePath = AuthUtil.iamoAuth2SDK.transformURL(AppConstants.serviceUrl);
                    }
                    else {
                        filePath = AppConstants.serviceUrl;
                    }
                    option = 1;
                } else if (view.getId() == R.id.privacy_policy_text_view) {
                    titleId = R.string.privacy_policy;
                    if(AppUtil.instance.appMode()==AppConstants.MODE_CLOUD){
                        filePath = AuthUtil.iamoAuth2SDK.transformURL(AppConstants.privacyPolicyUrl);
                    }
                    else {
                        filePath = AppConstants.privacyPolicyUrl;
                    }
                    option = 2;
                } else {
                    titleId = R.string.opn_src_license;
                    filePath = "file:///android_asset/openSourceAgmt.html";
                    option = 3;
                }
            }
            // AttributionActivity receives the "title", "filePath" and "option" extras.
            Intent intent = new Intent(PrivacyActivity.getCurrentActivity(), AttributionActivity.class);
            intent.putExtra("title",getString(titleId));
            intent.putExtra("filePath", filePath);
            intent.putExtra("option", option);
            startActivity(intent);
        }
    };

    /**
     * Scales the view from full size to 85% around its center over 300 ms. It then repeats once in
     * reverse, so the view shrinks and returns over 600 ms in total.
     */
    public void animate(final View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.85f, 1f, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.setAnimation(animation);
    }

    /**
     * A separate listener used only by the push-notification switch.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_notification:
                    notification(isChecked);
                    break;
            }
        }
    };

    /**
     * Stores the new choice, then enqueues a one-time PushNotificationWorkManager job tagged
     * "workspaceSync" with the "toRegister" flag as input. The job runs only when a network
     * connection is available.
     */
    private void notification(boolean toRegister) {

        // The preference is written before the job runs, so the switch shows the new state when
        // the screen is reopened, even while the work is still pending.
        AppUtil.instance.setDeviceRegisteredForPushNotification(toRegister);
        Data.Builder data = new Data.Builder();
        data.putBoolean("toRegister", toRegister);
        Data workerData = data.build();
        WorkManager workManager = WorkManager.getInstance(this);
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest workSpaceSync = new OneTimeWorkRequest.Builder(PushNotificationWorkManager.class).addTag("workspaceSync").setInputData(workerData).setConstraints(constraints).build();
        workManager.enqueue(workSpaceSync);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Any exception while rebuilding the status is reported as non-fatal instead of crashing
        // the resume.
        try {


            // Repeats the status logic from onCreate so that changes made in the app-lock settings
            // screen appear when the user returns here.
            if (applockStatus != null) {
                String status = "";
                if (AppGlobal.appGlobalInstance.appLock != null) {
                    applockStatus.setVisibility(View.VISIBLE);
                    if(AppGlobal.appGlobalInstance.appLock.getStatus()==1) {
                        status = getResources().getString(R.string.status_on) + ", ";
                        switch (AppGlobal.appGlobalInstance.appLock.getLockDuration()) {
                            case 0:
                                status = status + getResources().getString(R.string.generalsettings_applock_requirepasscode_immediately);
                                break;
                            case 1:
                                status = status + getResources().getString(R.string.generalsettings_applock_requirepasscode_afteroneMinute, 1).toLowerCase();
                                break;
                            case 2:
                                status = status + getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes,5).toLowerCase();
                                break;
                            case 3:
                                status =status +  getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes,10).toLowerCase();
                                break;

                        }
                    }
                    else
                        status = getResources().getString(R.string.status_off);
                } else {
                    applockStatus.setVisibility(View.GONE);
                }
                applockStatus.setText(status);
            }
        }
        catch (Exception e)
        {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
}
