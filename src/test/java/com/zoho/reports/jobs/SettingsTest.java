/*
 * Exercises the Settings tab items: theme colour, privacy switches and pages, About, notification
 * preferences, and server settings. settingsTab selects the tab and waits for it to lay out. open
 * taps a row and starts the activity the tap launched, typed as the caller needs. api calls the
 * test server directly, with a chosen HTTP method, to set or read notification preferences behind
 * the app's back. Most checks read the app's stored settings through AppUtil as well as the
 * widgets, so each change is confirmed both on screen and in storage.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.common.PrivacyActivity;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs of the Settings tab: theme, privacy, about, notification preferences, server settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() {
        Jobs.hostStart();
    }

    /** The landing screen's Settings tab, as a user's tap on the bottom bar. */
    private static View settingsTab(Activity home) {
        BottomNavigationView bar = home.findViewById(R.id.landing_navigation);
        bar.setSelectedItemId(R.id.landing_nav_settings);
        // The theme row being shown marks the tab as laid out.
        Jobs.waitUntil("the settings tab", () -> home.findViewById(R.id.theme).isShown());
        return home.getWindow().getDecorView();
    }

    /** The screen a tap on {@code id} in {@code from} opens. */
    private static <T extends Activity> T open(Activity from, int id) {
        // The generic return type lets each caller take the screen as the activity class it
        // expects; a wrong type fails at the assignment.
        from.findViewById(id).performClick();
        return Jobs.start(Jobs.nextStarted(from));
    }

    /** A call to the server replacement as the signed-in user (the stand-in's token). */
    private static JSONObject api(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza" + path).openConnection();
        // The method must be set before getInputStream opens the connection.
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Zoho-oauthtoken stub-token");
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void pickingAColourSavesItAndTheLandingScreenComesBackInIt() {
        Activity home = Jobs.signIn();
        settingsTab(home);
        Activity theme = open(home, R.id.theme);
        RecyclerView colours = theme.findViewById(R.id.screens_theme_colors);
        // The list has no size until it is measured and laid out, and until then it has no view
        // holders; laying it out at 1000 by 1000 creates them, so position 1 can be found.
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 1000);
        // The second swatch is blue.
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main).performClick();
        // Both the main theme and the tab theme take the picked colour.
        assertEquals(R.style.AppTheme_NoActionBar_Blue, AppUtil.instance.getTheme());
        assertEquals(R.style.AppTheme_NoActionBar_Blue, AppUtil.instance.getTabTheme());

        // Back on the landing screen: it restarts itself in the new theme, on the Settings tab.
        theme.finish();
        // Pausing and resuming the landing screen stands for coming back to it; on resume it sees
        // the changed theme, finishes, and starts itself again.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(home);
        host.callActivityOnResume(home);
        assertTrue(home.isFinishing());
        Intent again = Jobs.nextStarted(home);
        assertEquals(ReportsLandingActivity.class.getName(), again.getComponent().getClassName());
        Activity restarted = Jobs.start(again);
        TypedValue primary = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(restarted, R.color.theme_blue), primary.data);
        // The restarted landing screen opens on the Settings tab again.
        assertTrue(restarted.findViewById(R.id.theme).isShown());
    }

    @Test
    public void privacySwitchesKeepTheirValuesAndThePagesOpen() throws Exception {
        Activity home = Jobs.signIn();
        settingsTab(home);
        PrivacyActivity privacy = open(home, R.id.privacy);
        Switch stats = privacy.findViewById(R.id.switch_statistics);
        Switch crash = privacy.findViewById(R.id.switch_send_crash);
        Switch anonymous = privacy.findViewById(R.id.switch_send_anonymously);
        // All three switches start on.
        assertTrue(stats.isChecked() && crash.isChecked() && anonymous.isChecked());

        stats.performClick();
        assertFalse(AppUtil.instance.sendDiagnosticsDetails());
        // getBoolean defaults to true here, so only an explicitly stored false passes.
        assertFalse(AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean(JAnalyticsUtil.KEY_PREFERENCE_SEND_DIAGNOSTIC_DETAILS, true));
        crash.performClick();
        assertFalse(AppUtil.instance.sendCrashReport());
        // With nothing sent, sending anonymously has no meaning.
        assertFalse(anonymous.isEnabled());
        crash.performClick();
        assertTrue(AppUtil.instance.sendCrashReport());
        assertTrue(anonymous.isEnabled());
        anonymous.performClick();
        // Turning anonymous sending off asks in a dialog; Include Email confirms it.
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Include Email");
        assertFalse(anonymous.isChecked());
        assertFalse(AppUtil.instance.IsAnonymously());

        Switch textCopy = privacy.findViewById(R.id.switch_text_copy);
        textCopy.performClick();
        // Compared with the switch's own state because the starting value of text copy is not
        // asserted.
        assertEquals(textCopy.isChecked(), AppUtil.instance.allowTextCopy());
        Switch push = privacy.findViewById(R.id.switch_notification);
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(AppUtil.isDeviceRegisteredForPushNotification());

        // App Lock: the lock's settings, then the status shown on coming back.
        privacy.findViewById(R.id.Ll_applock).performClick();
        // Picks the third option of the App Lock dialog, the one whose status is checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The status text is refreshed on resume, so resuming the screen stands for returning from
        // the lock's settings.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(privacy);
        assertEquals("On, after 1 minute", ((TextView) privacy.findViewById(R.id.applock_status)).getText().toString());

        // Policy and terms open on the (stand-in) web site, the licences from the app's own page.
        Activity policy = open(privacy, R.id.privacy_policy_text_view);
        assertTrue(Screen.texts(policy.getWindow().getDecorView()).contains("Privacy Policy"));
        // Both pages load from the test server's base URL.
        assertEquals(Jobs.server.getBaseUrl() + "/privacy.html", shadowOf((WebView) policy.findViewById(R.id.web_view_container)).getLastLoadedUrl());
        Activity terms = open(privacy, R.id.terms_of_service_text_view);
        assertEquals(Jobs.server.getBaseUrl() + "/terms.html", shadowOf((WebView) terms.findViewById(R.id.web_view_container)).getLastLoadedUrl());
        // The stand-in web site answers both pages, as the web page screen loads them.
        for (Activity page : new Activity[]{policy, terms}) {
            String url = shadowOf((WebView) page.findViewById(R.id.web_view_container)).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                // Each page's heading must match the title extra the page screen was opened with.
                assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + page.getIntent().getStringExtra("title") + "</h1>"));
            }
        }
        Activity licences = open(privacy, R.id.attribution_text_view);
        assertTrue(Screen.texts(licences.getWindow().getDecorView()).contains("Open Source Licenses"));
        String page = shadowOf((WebView) licences.findViewById(R.id.web_view_container)).getLastLoadedUrl();
        // Strips the asset URL prefix to open the same page from the app's assets.
        try (InputStream in = licences.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Apache License"));
        }
    }

    @Test
    public void aboutShowsTheVersionAndTheText() {
        Activity home = Jobs.signIn();
        View settings = settingsTab(home);
        // The version shown in the row comes from the app's build version.
        assertTrue(Screen.texts(settings).toString(), Screen.texts(settings).contains("About (Version 1.0)"));
        Activity about = open(home, R.id.Ll_about);
        String shown = String.join("\n", Screen.texts(about.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("About") && shown.contains(about.getString(R.string.settings_about_content)));
    }

    @Test
    public void notificationSwitchesShowTheServersPreferencesAndAChangeIsSent() throws Exception {
        Activity home = Jobs.signIn();
        // Changed elsewhere (another device) since the sign-in stored them: the server turns schedule failures off, so
        // the screen shows that only once its own fetch is in (and no later one overwrites the change below).
        api("POST", "/restapi/internal/v1/notification/preference?config=%7B%22scheduleFail%22%3Afalse%7D");
        settingsTab(home);
        Activity prefs = open(home, R.id.notification);
        Switch share = prefs.findViewById(R.id.share);
        Switch schedule = prefs.findViewById(R.id.schedule);
        // Waits until the screen's own fetch has been applied: share still on, schedule failures
        // off.
        Jobs.waitUntil("the server's preferences", () -> share.isChecked() && !schedule.isChecked());

        prefs.findViewById(R.id.share_segment).performClick();
        assertFalse(share.isChecked());
        // The local preference map is updated at once, before the server confirms.
        assertFalse(AppUtil.getNotificationPreference().get("notificationPrefShare"));
        // The lambda cannot throw checked exceptions, so a failed call is rethrown as an
        // AssertionError, ending the wait with that error.
        Jobs.waitUntil("the change on the server", () -> {
            try {
                return !api("GET", "/restapi/internal/v1/notification/preference").getJSONObject("data").getBoolean("SHARE");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject onServer = api("GET", "/restapi/internal/v1/notification/preference").getJSONObject("data");
        // The share change leaves the other preferences on the server as they were.
        assertFalse(onServer.getBoolean("SCHEDULEFAIL"));
        assertTrue(onServer.getBoolean("GROUPS"));

        // The Comments row toggles as the others do.
        Switch comment = prefs.findViewById(R.id.comment);
        assertTrue(comment.isChecked());
        prefs.findViewById(R.id.comment_segment).performClick();
        assertFalse(comment.isChecked());
        Jobs.waitUntil("the comments change on the server", () -> {
            try {
                return !api("GET", "/restapi/internal/v1/notification/preference").getJSONObject("data").getBoolean("DISCUSSIONS");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The comments change did not undo the earlier share change on the server.
        assertFalse(api("GET", "/restapi/internal/v1/notification/preference").getJSONObject("data").getBoolean("SHARE"));
    }

    @Test
    public void serverSettingsAreOnlyForOnPremiseSoACloudUserHasNone() {
        Activity home = Jobs.signIn();
        View settings = settingsTab(home);
        // The account runs in cloud mode, so the server settings row is gone.
        assertEquals(AppConstants.MODE_CLOUD, AppUtil.instance.appMode());
        assertEquals(View.GONE, settings.findViewById(R.id.server_setting).getVisibility());
    }
}
