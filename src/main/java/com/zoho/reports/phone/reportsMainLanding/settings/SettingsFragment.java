/*
 * Builds the settings screen: profile header, contact count, theme, notification, privacy,
 * feedback and about entries, and the sign-out confirmation. Which sections appear depends on two
 * switches, white-label and cloud versus on-premise mode, and on the build variant. The profile
 * picture is decoded from the cached file images/OWN_<zuid>.png under the app file directory, both
 * when the view is built and after each image fetch. A contact refresh clears the stored contacts
 * and photos and queues a WorkManager job. Progress then comes back through the broadcast
 * receiver, which is registered in onResume and removed in onPause. The field
 * isContactRefreshStarted is shared between these paths, so that a count read during a sync does
 * not overwrite the live one.
 */
package com.zoho.reports.phone.reportsMainLanding.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.apptics.common.AppticsSettings;
import com.zoho.apptics.feedback.AppticsFeedback;
import com.zoho.reports.R;
import com.zoho.reports.common.PrivacyActivity;
import com.zoho.reports.onPremise.FetchUserDetailsForOnPremiseUC;
import com.zoho.reports.onPremise.ServerDetailActivity;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.Network;
import com.zoho.reports.phone.RequestForDemo;
import com.zoho.reports.phone.ThemeActivity;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.activities.AboutActivity;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.usecases.GetUserImageUC;
import com.zoho.reports.phone.notification.NotificationPreferenceActivity;
import com.zoho.reports.phone.reportsMainLanding.ContactsBroadCastReceiver;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.SampleView;
import com.zoho.reports.phone.usecases.FetchZoIdUC;
import com.zoho.reports.phone.usecases.GetContactCountUC;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.reports.workManager.FetchContactWorkManager;
import com.zoho.vtouch.views.VTextView;

import java.io.File;
import java.util.Objects;

/**
 * Acts as the settings view and as the callback target of ContactsBroadCastReceiver. Its
 * broadcastReceiver method is what updates the contact spinner and count while a sync runs.
 */
public class SettingsFragment extends Fragment implements SettingsContract.View, ContactsBroadCastReceiver.BroadcastCallBack {

    /**
     * Assigned only in the cloud, non-white-label branch of onCreateView, so in other modes it
     * stays null. The LiveData observer and onResume check it for null before use.
     */
    private VTextView contactTv;
    /**
     * Reset to 0 when a refresh starts, then refreshed from CursorUtil on each broadcast.
     */
    int contactCount = 0;
    private VTextView versionTv;
    /**
     * Created in onCreateView and used by contactJobScheduler, so a scheduled job can only run
     * once the view has been built.
     */
    private GcmNetworkManager mGcmNetworkManager;
    ContactsBroadCastReceiver contactsBroadCastReceiver;
    private RoundedImageView userImageRi;
    private TextView userImageTv;
    ScrollView scrollView;
    private CardView privacySettings;
    private CardView theme;
    private CardView pushNotification;
    private LinearLayout demo;
    private LinearLayout sample;
    private CardView serverSettings;
    private CardView syncSection;
    private Animation refreshAnimation;
    private IntentFilter intentFilter;
    private ImageView contactRefresh;
    private ImageView profileRefresh;
    /**
     * True from the moment a contact refresh begins until a broadcast with state -1 or -2. While
     * true, a second tap does not start another wipe and sync, and onResume does not overwrite the
     * count.
     */
    private boolean isContactRefreshStarted = false;
    /**
     * Set on the first state-2 broadcast and never cleared here. After that, the spinner restarts
     * on state 2 only if a refresh is not already marked as started.
     */
    private boolean isAnimationStarted = false;

    public SettingsFragment() {
    }

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }


    /**
     * Subscribes, for this fragment's lifecycle, to two LiveData sources exposed by
     * FavoriteLiveOtherFragment: one for the profile photo and one for the contact count.
     */
    @Override
    public void onCreate(Bundle savedInstancestates) {
        super.onCreate(savedInstancestates);
        // The emitted bitmap is used only as a signal. The image actually shown is re-decoded from
        // the OWN_<zuid>.png file, so this depends on that file having been written first. A null
        // emission, or a view that does not exist yet, is ignored.
        FavoriteLiveOtherFragment.setProfilePhoto(null).observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                try {
                if (bitmap != null) {
                    if (userImageRi != null) {
                        userImageRi.setImageBitmap(BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getFileDirectory() + "/images/" + "OWN_" + UserUtil.instance.getUserZuId() + ".png"));
                    }
                }
                }catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });

        // A value of -1 is the initial value passed in here, and it is skipped along with null.
        // For example, an emission of 42 shows "<contacts label> : 42", while -1 leaves the text
        // unchanged.
        FavoriteLiveOtherFragment.contactCountUpdate(-1).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer contactCount) {

                try {

                if(contactCount!=null) {
                    if (contactCount != -1) {
                        if (contactTv != null) {
                            contactTv.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.data_contacts) + " : " + contactCount);
                        }
                    }
                }
            } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        });
    }


    /**
     * Inflates the layout, starts a background fetch of the user id if none is stored, wires every
     * click target, and then toggles visibility. It applies white-label and mode checks first, and
     * the cloud/on-premise contact and demo rows last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mGcmNetworkManager = GcmNetworkManager.getInstance(getActivity());
        getUserZoId();
        contactsBroadCastReceiver = new ContactsBroadCastReceiver(this);
        CardView bar = view.findViewById(R.id.bar);
        scrollView = view.findViewById(R.id.scroll_view);
        // On tablets, a bottom margin of dimen45 is added under the scroll view. Any failure in
        // casting the layout params is reported rather than thrown.
        if (AppUtil.instance.isTablet()) {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                int dp45 = getResources().getDimensionPixelSize(R.dimen.dimen45);
                params.setMargins(0, 0, 0, dp45);
                scrollView.setLayoutParams(params);
            } catch (Exception e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
        }

        // This action string is what onResume registers the contacts receiver for. It must match
        // the action the contact broadcasts use.
        intentFilter = new IntentFilter("com.zoho.reports.contact");
        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_refresh_rotate );
        // With RESTART and 1000 repeats, the rotation runs 1001 times in total. In practice it
        // keeps spinning until clearAnimation is called on a fetch result or on broadcast state -1
        // or -2.
        refreshAnimation.setRepeatMode(Animation.RESTART);
        refreshAnimation.setRepeatCount(1000);
        userImageRi = view.findViewById(R.id.user_prof_pic);
        userImageTv = view.findViewById(R.id.userphoto_text_view);
        syncSection = view.findViewById(R.id.contacts);
        profileRefresh = view.findViewById(R.id.profile_refresh);
        contactRefresh = view.findViewById(R.id.contact_refresh);
        demo = view.findViewById(R.id.Vt_demo);
        sample = view.findViewById(R.id.Vt_sample);
        theme = view.findViewById(R.id.theme);
        serverSettings = view.findViewById(R.id.server_setting);
        // The server settings card, and its link to ServerDetailActivity, exist only in on-premise
        // mode. In every other mode the card is hidden.
        if(AppUtil.instance.appMode()== AppConstants.MODE_ONPREMISE){
            VTextView title = view.findViewById(R.id.title);
            title.setTypeface(Constants.robotoBold);
            serverSettings.setVisibility(View.VISIBLE);
            serverSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ServerDetailActivity.class));
                }
            });
        }
        else{
            serverSettings.setVisibility(View.GONE);
        }
        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ThemeActivity.class);
                startActivity(intent);
            }
        });
        sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SampleView.class);
                startActivity(intent);
            }
        });
        demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), RequestForDemo.class);
                startActivity(intent);
            }
        });
        // For cloud mode without white-label, this shows the cached photo and the stored contact
        // count right away. It also runs GetUserImageUC with empty callbacks, so the image refresh
        // on completion comes from the separate setUserPhoto call further down.
        if (!WhiteLabelConstants.isWhiteLabel) {
            if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
                GetUserImageUC getUserImageUC = new GetUserImageUC(ReportsRepository.getInstance(getActivity()));
                userImageRi.setImageBitmap(BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getFileDirectory() + "/images/" + "OWN_" + UserUtil.instance.getUserZuId() + ".png"));
                contactTv = view.findViewById(R.id.contact);
                contactTv.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.data_contacts) + " : " + CursorUtil.instance.getContactCount());
                GetUserImageUC.RequestValues requestValues = new GetUserImageUC.RequestValues(UserUtil.instance.getUserZuId());
                UseCaseHandler.getInstance().execute(getUserImageUC, requestValues, new UseCase.UseCaseCallback<GetUserImageUC.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserImageUC.ResponseValue response) {

                    }

                    @Override
                    public void onError(AppError appError) {

                    }
                });
            }
        }


        VTextView themeTitle = view.findViewById(R.id.theme_textview);
        themeTitle.setTypeface(Constants.robotoBold);
        VTextView userName = view.findViewById(R.id.username_text_view);
        userName.setText(ZohoReportsUtils.formatName(UserUtil.instance.getUserName()));
        userName.setTypeface(Constants.robotoMedium);
        VTextView emailAddress = view.findViewById(R.id.email_address_text_view);
        emailAddress.setText(UserUtil.instance.getUserEmailId());
        emailAddress.setTypeface(Constants.robotoRegular);
        VTextView lastLoggedInTime = view.findViewById(R.id.last_logged_in_time);
        // Passes true to getDisplayLastLoggedInTime and fills the time into the
        // settings_lastloggedinat format string.
        lastLoggedInTime.setText(getString(R.string.settings_lastloggedinat, AppUtil.instance.getDisplayLastLoggedInTime(true)));
        lastLoggedInTime.setTypeface(Constants.robotoLight);
        versionTv = view.findViewById(R.id.Vt_about_version);
        // The version suffix is added only when a version name is known. Otherwise the layout's
        // default text stays. For example, with version name 5.2 the text is "<about> (<version
        // label> 5.2)".
        if (!TextUtils.isEmpty(Constants.appVersionName)) {
            StringBuilder sb = new StringBuilder(getResources().getString(R.string.settings_version_label));
            sb.append(" ").append(Constants.appVersionName);
            versionTv.setText(getString(R.string.settings_about) + " (" + sb + ")");
            versionTv.setTypeface(Constants.robotoBold);
        }
        privacySettings = view.findViewById(R.id.privacy);
        VTextView notification = view.findViewById(R.id.notification_title);
        notification.setTypeface(Constants.robotoBold);
        pushNotification = view.findViewById(R.id.notification);
        pushNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotificationPreferenceActivity.class);
                // The notification and privacy screens are started with FLAG_ACTIVITY_NEW_TASK
                // through the host activity, unlike the other entries, which use the fragment's
                // startActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
        VTextView privacy = view.findViewById(R.id.privacy_textview);
        privacy.setTypeface(Constants.robotoBold);
        LinearLayout feedback = view.findViewById(R.id.feedback);
        feedback.setOnClickListener(mFeedBackClickListener);
        VTextView aboutTitle = view.findViewById(R.id.Vt_about);
        LinearLayout aboutLayout = view.findViewById(R.id.Ll_about);
        View aboutLine = view.findViewById(R.id.separator);
        aboutLayout.setOnClickListener(mAboutClickListener);
        // In white-label mode, feedback, theme, push notification and the contact sync card are
        // hidden together with the about separator.
        if (WhiteLabelConstants.isWhiteLabel) {
            aboutLine.setVisibility(View.GONE);
            feedback.setVisibility(View.GONE);
            theme.setVisibility(View.GONE);
            pushNotification.setVisibility(View.GONE);
            syncSection.setVisibility(View.GONE);
        }
        // Ensures the images directory exists before any photo is decoded from it or written into
        // it. mkdir creates only the last level of the path.
        File file = new File(AppGlobal.appGlobalInstance.getFileDirectory() + "/images");
        if (!file.exists()) {
            File file1 = new File(AppGlobal.appGlobalInstance.getFileDirectory() + "/images");
            file1.mkdir();
        }
        // In white-label mode, initials from the user name replace the photo. Otherwise
        // setUserPhoto fetches the photo, or the on-premise user details.
        if (WhiteLabelConstants.isWhiteLabel) {
            userImageRi.setVisibility(View.GONE);
            userImageTv.setVisibility(View.VISIBLE);
            userImageTv.setText(ZohoReportsUtils.userTextPhoto(UserUtil.instance.getUserName()));
        } else {
            setUserPhoto(userImageRi);
        }

        privacySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout contactLayout = view.findViewById(R.id.Ll_contact);
        View contactSeparator = view.findViewById(R.id.contact_seperator);
        View separator3=view.findViewById(R.id.separator3);
        View separator4=view.findViewById(R.id.separator4);

        VTextView contactText = view.findViewById(R.id.contacts_textview);
        contactText.setTypeface(Constants.robotoBold);

        // Contact rows, the demo entry and their separators show only in cloud mode. The sample
        // entry is also hidden for the analyticsPlus build variant.
        if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            contactLayout.setVisibility(View.VISIBLE);
            contactSeparator.setVisibility(View.VISIBLE);
            separator3.setVisibility(View.VISIBLE);
            demo.setVisibility(View.VISIBLE);
            if(Objects.equals(AppConstants.buildVariant, "analyticsPlus")){
                sample.setVisibility(View.GONE);
                separator4.setVisibility(View.GONE);
            }else{
                sample.setVisibility(View.VISIBLE);
                separator4.setVisibility(View.VISIBLE);
            }
        } else {
            contactLayout.setVisibility(View.GONE);
            contactSeparator.setVisibility(View.GONE);
            separator3.setVisibility(View.GONE);
            demo.setVisibility(View.GONE);
            sample.setVisibility(View.GONE);
            separator4.setVisibility(View.GONE);
        }

        // These locals point to the same views already stored in the fields of the same names. The
        // click listener itself works through the fields.
        ImageView profileRefresh = view.findViewById(R.id.profile_refresh);
        ImageView contactRefresh = view.findViewById(R.id.contact_refresh);
        profileRefresh.setOnClickListener(refreshClickListener);
        contactRefresh.setOnClickListener(refreshClickListener);
        return view;
    }

    /**
     * Before opening the feedback screen, the Apptics feedback theme is matched to the app's
     * current color theme. Any theme not listed falls back to the red feedback theme.
     */
    public View.OnClickListener mFeedBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JAnalyticsUtil.addEvent("Feedback");
            switch (AppUtil.instance.getTheme()) {
                case R.style.AppTheme_NoActionBar_Blue:
                    AppticsSettings.INSTANCE.setThemeRes(R.style.AppticsFeedbackThemeBlue);
                    break;
                case R.style.AppTheme_NoActionBar_Green:
                    AppticsSettings.INSTANCE.setThemeRes(R.style.AppticsFeedbackThemeGreen);
                    break;
                case R.style.AppTheme_NoActionBar_Orange:
                    AppticsSettings.INSTANCE.setThemeRes(R.style.AppticsFeedbackThemeOrange);
                    break;
                case R.style.AppTheme_NoActionBar_Red:
                    AppticsSettings.INSTANCE.setThemeRes(R.style.AppticsFeedbackThemeRed);
                    break;
                case R.style.AppTheme_NoActionBar_Violet:
                    AppticsSettings.INSTANCE.setThemeRes(R.style.AppticsFeedbackThemeViolet);
                    break;
                default:
                    AppticsSettings.INSTANCE.setThemeRes(R.style.AppticsFeedbackThemeRed);
                    break;
            }
            AppticsFeedback.INSTANCE.openFeedback(requireActivity());
        }
    };
    public View.OnClickListener mAboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JAnalyticsUtil.addEvent("About");
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Dispatches on the tapped view's id. Both refresh buttons do nothing without a network
     * connection, apart from the profile-sync event, which is logged before that check.
     */
    View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.profile_refresh:
                    AppticsEvents.INSTANCE.addEvent(ZAEvents.Settings.profilesync);
                    if (AppUtil.instance.isNetWorkConnectionAvailable()) {
                        profileRefresh.startAnimation(refreshAnimation);
                        setUserPhoto(userImageRi);
                    }
                    break;
                case R.id.contact_refresh:
                    if (AppUtil.instance.isNetWorkConnectionAvailable()) {
                        AppticsEvents.INSTANCE.addEvent(ZAEvents.Settings.contactssync);
                        contactRefresh.startAnimation(refreshAnimation);
                        // When a refresh is already running, the tap only restarts the spinner. If
                        // no user id is stored yet, the tap fetches the id instead of syncing, and
                        // contacts are reloaded only on a later tap.
                        if (!isContactRefreshStarted) {
                            if (TextUtils.isEmpty(AppUtil.getUserZoId())) {
                                getUserZoId();
                            } else {
                                getContacts();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {

    }

    /**
     * Hides search, sort and notification on this screen. The toggle action stays visible only on
     * tablets.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_sort).setVisible(false);
        menu.findItem(R.id.action_notification).setVisible(false);
        if(!AppUtil.instance.isTablet()) {
            menu.findItem(R.id.action_toggle).setVisible(false);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Only logout is handled here. Every other menu item goes to the default handling.
        if (itemId == R.id.action_logout) {
            showSignoutConformDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the sign-out confirmation from the status code returned by signOutDialogStatus. For
     * code 1, the dialog cannot be dismissed and signs out directly. Codes 2 and 3 offer app-lock
     * setup as the positive choice and sign-out as the negative one. Any other code shows a
     * builder with nothing set on it.
     */
    private void showSignoutConformDialog() {
        AlertDialog.Builder signOutConformDialog = new AlertDialog.Builder(getActivity());
        switch (ZohoReportsUtils.signOutDialogStatus()) {
            case 1:
                signOutConformDialog.setMessage(R.string.android_settings_sign_out_applock_secured_message);
                signOutConformDialog.setPositiveButton(R.string.settings_signout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Locking orientation first keeps a rotation from recreating the activity
                        // while sign-out runs on it.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        AppUtil.instance.signout(getActivity(), true);
                        return;
                    }
                });
                signOutConformDialog.setNegativeButton(R.string.generalsettings_applock_cancel, null);
                signOutConformDialog.setCancelable(false);
                break;
            case 2:
                signOutConformDialog.setMessage(R.string.android_settings_sign_out_use_applock_message);
                signOutConformDialog.setPositiveButton(R.string.signOut_dialog_button_setAppLock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        // Code 2 starts the app-lock onboarding flow, whereas code 3 opens the
                        // app-lock settings screen and does not lock orientation.
                        AppGlobal.appGlobalInstance.appLock.startAppLockActivityForOnboarding(getActivity());
                        return;
                    }
                });
                signOutConformDialog.setNegativeButton(R.string.settings_signout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        AppUtil.instance.signout(getActivity(), true);
                        return;
                    }
                });
                signOutConformDialog.setCancelable(true);
                break;
            case 3:
                signOutConformDialog.setMessage(R.string.android_settings_sign_out_use_applock_message);
                signOutConformDialog.setPositiveButton(R.string.signOut_dialog_button_setAppLock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppGlobal.appGlobalInstance.appLock.startSettingsActivity(getActivity());
                        return;
                    }
                });
                signOutConformDialog.setNegativeButton(R.string.settings_signout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        AppUtil.instance.signout(getActivity(), true);
                        return;
                    }
                });
                signOutConformDialog.setCancelable(true);
                break;
            default:
                break;
        }
        signOutConformDialog.show();
    }


    //Reload the contents when the user changes theme
    public void reload() {

        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("theme", true);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(intent);

    }

    @Override
    public void noNetworkAvailable() {
    }

    /**
     * The parameter is not used. The callbacks write to the field of the same name, whose value
     * onCreateView takes from the same view. Cloud mode fetches the photo; other modes fetch user
     * details and show initials instead.
     */
    private void setUserPhoto(ImageView userImageRi) {
        if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            try {
                GetUserImageUC getUserImageUC;
                getUserImageUC = new GetUserImageUC(ReportsRepository.getInstance(getActivity()));
                GetUserImageUC.RequestValues requestValues = new GetUserImageUC.RequestValues(UserUtil.instance.getUserZuId());
                // Success and error both re-decode the cached file and stop the profile spinner.
                // So after a failed fetch, whatever image was cached before is still shown.
                UseCaseHandler.getInstance().execute(getUserImageUC, requestValues, new UseCase.UseCaseCallback<GetUserImageUC.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserImageUC.ResponseValue response) {
                        SettingsFragment.this.userImageRi.setImageBitmap(BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getFileDirectory() + "/images/" + "OWN_" + UserUtil.instance.getUserZuId() + ".png"));
                        profileRefresh.clearAnimation();
                    }

                    @Override
                    public void onError(AppError appError) {
                        SettingsFragment.this.userImageRi.setImageBitmap(BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getFileDirectory() + "/images/" + "OWN_" + UserUtil.instance.getUserZuId() + ".png"));
                        profileRefresh.clearAnimation();
                    }
                });
            } catch (Exception e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
        } else {
            FetchUserDetailsForOnPremiseUC fetchUserDetailsForOnPremiseUC = new FetchUserDetailsForOnPremiseUC(ReportsRepository.getInstance(getActivity()));
            // The user details fetch is given an empty string as its request value. Its error path
            // only stops the spinner and keeps the current picture.
            FetchUserDetailsForOnPremiseUC.RequestValues requestValues = new FetchUserDetailsForOnPremiseUC.RequestValues("");
            UseCaseHandler.getInstance().execute(fetchUserDetailsForOnPremiseUC, requestValues, new UseCase.UseCaseCallback<FetchUserDetailsForOnPremiseUC.ResponseValue>() {
                @Override
                public void onSuccess(FetchUserDetailsForOnPremiseUC.ResponseValue response) {
                    setUserName();
                }

                @Override
                public void onError(AppError appError) {
                    profileRefresh.clearAnimation();
                }
            });
        }
    }

    /**
     * Swaps the image view for the initials text built from the user name, then stops the spinner.
     * A failure is reported rather than thrown.
     */
    private void setUserName() {
        try {
            userImageRi.setVisibility(View.GONE);
            userImageTv.setText(ZohoReportsUtils.userTextPhoto(UserUtil.instance.getUserName()));
            userImageTv.setVisibility(View.VISIBLE);
            profileRefresh.clearAnimation();
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Starts a full contact reload in this order. First it marks a refresh as started so repeat
     * taps are ignored. Then it resets the download flags and retry index, deletes the stored
     * contact photos and rows, and shows a count of 0. Only after that is the sync job queued, so
     * the job starts from a cleared state.
     */
    private void getContacts() {

        try {
            isContactRefreshStarted = true;
            AppUtil.instance.SetContactDownloadFinish(false);
            AppUtil.instance.setPersonalContactsDownloadCompleted(false);
            AppUtil.instance.setContactsRetryIndex(0);
            deleteContactPhoto();
            contactCount = 0;
            CursorUtil.instance.deleteContact(); // delete existing contacts
            contactTv.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.data_contacts) + " : " + 0);
            startContactSync();
        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);

        }


    }


    /**
     * Queues a one-time FetchContactWorkManager job tagged "contactFetch" that runs only on a
     * connected network. The work-info observer does nothing, so screen updates come from
     * broadcastReceiver instead.
     */
    private void startContactSync() {
        try {
            WorkManager workManager = WorkManager.getInstance(getActivity());
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            OneTimeWorkRequest fetchData =
                    new OneTimeWorkRequest.Builder(FetchContactWorkManager.class)
                            .addTag("contactFetch")
                            .setConstraints(constraints)
                            .build();
            workManager.enqueue(fetchData);
            WorkManager.getInstance().getWorkInfoByIdLiveData(fetchData.getId())
                    .observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                        }
                    });
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Runs a pending GCM contact job if one is flagged. It then registers the contacts receiver,
     * which onPause unregisters, so broadcasts reach the screen only while it is resumed.
     */
    @Override
    public void onResume() {

        if (AppUtil.ScheduleContactJob()) {
            contactJobScheduler();
        }
        getActivity().registerReceiver(contactsBroadCastReceiver, intentFilter);
        if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            GetContactCountUC.RequestValues requestValues = new GetContactCountUC.RequestValues();
            GetContactCountUC getContactCountUC = new GetContactCountUC(ReportsRepository.getInstance(AppGlobal.appGlobalInstance), getActivity());
            UseCaseHandler.getInstance().execute(getContactCountUC, requestValues, new UseCase.UseCaseCallback<GetContactCountUC.ResponseValue>() {
                @Override
                public void onSuccess(GetContactCountUC.ResponseValue response) {
                    // The fetched count is shown only when no refresh is running, so it cannot
                    // overwrite the 0 or the partial count shown during a sync.
                    if (!isContactRefreshStarted) {
                        if (contactTv != null) {
                            contactTv.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.data_contacts) + " : " + response.postCount());
                        }
                    }
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }


        super.onResume();
    }


    @Override
    public void onPause() {
        getActivity().unregisterReceiver(contactsBroadCastReceiver);
        super.onPause();
    }

    /**
     * Handles three state values. A value of -1 or -2 ends the refresh and stops the spinner; -2
     * also clears the worker's in-progress flag and schedules the GCM contact job. A value of 2
     * marks the refresh as running and starts the spinner once. For every state, including any
     * others, the count text is reloaded from CursorUtil.
     */
    @Override
    public void broadcastReceiver(int state) {

        if (state == -1 || state == -2) {
            isContactRefreshStarted = false;
            contactRefresh.clearAnimation();
            if (state == -2) {
                FetchContactWorkManager.isContactedInProgress = false;
                contactJobScheduler();
            }
        } else if (state == 2) {
            if (!isContactRefreshStarted || !isAnimationStarted) {
                contactRefresh.startAnimation(refreshAnimation);
            }
            isContactRefreshStarted = true;
            isAnimationStarted = true;
        }
        contactCount = CursorUtil.instance.getContactCount();

        contactTv.setText(AppGlobal.appGlobalInstance.getResources().getString(R.string.data_contacts) + " : " + contactCount);
    }

    /**
     * Clears the app-specific external "contactPhoto" directory, including the directory itself,
     * through deleteDirectory.
     */
    private void deleteContactPhoto() {
        File dir = AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto");
        deleteDirectory(new File(dir.getPath()));
    }

    /**
     * Deletes depth-first: files are deleted, and subdirectories emptied, before the directory
     * itself is deleted, because File.delete removes a directory only when it is empty. A path
     * that does not exist is left alone.
     */
    public void deleteDirectory(File file) {

        if (file.exists()) {

            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Clears the schedule flag first, so the next onResume does not schedule again. It then
     * schedules a one-off GCM task for the Network service, with an execution window of 0 to 5
     * seconds, tagged "contactTask" and not requiring charging.
     */
    private void contactJobScheduler() {

        AppUtil.setScheduleContactJob(false);
        OneoffTask contactOneOffTask = new OneoffTask.Builder()
                .setService(Network.class)
                .setExecutionWindow(0, 5L)
                .setRequiredNetwork(0)
                .setTag("contactTask")
                .setRequiresCharging(false)
                .build();

        mGcmNetworkManager.schedule(contactOneOffTask);
    }

    /**
     * Fetches the user id only when none is stored. An empty response is not saved, so the next
     * call tries again, and a failure is ignored silently.
     */
    private void getUserZoId() {
        if (TextUtils.isEmpty(AppUtil.getUserZoId())) {
            FetchZoIdUC.RequestValues requestValues = new FetchZoIdUC.RequestValues();
            FetchZoIdUC fetchZoIdUC = new FetchZoIdUC(ReportsRepository.getInstance(AppGlobal.appGlobalInstance));
            UseCaseHandler.getInstance().execute(fetchZoIdUC, requestValues, new UseCase.UseCaseCallback<FetchZoIdUC.ResponseValue>() {
                @Override
                public void onSuccess(FetchZoIdUC.ResponseValue response) {
                    if (!TextUtils.isEmpty(response.postUserZoId())) {
                        AppUtil.setUserZoId(response.postUserZoId());
                    }
                }

                @Override
                public void onError(AppError appError) {
                }
            });
        }
    }

}
