/*
 * Covers the two ways to give feedback. The Settings tab's entry shows the analytics SDK's dialog
 * in the theme the user chose. The sign-in screen's link opens the app's own FeedbackActivity,
 * which refuses blank text, takes an attachment through a content picker, and sends both to the
 * test server. feedbackOnServer reads what the server has recorded as a JSON array. The form test
 * counts entries once the form is open and compares the count after each send attempt.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.phone.activities.FeedbackActivity;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Feedback: from the Settings tab through the analytics SDK's entry, and the app's own form from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() {
        Jobs.hostStart();
    }

    /** The feedback the server replacement has recorded. */
    private static JSONArray feedbackOnServer() throws Exception {
        return new JSONArray(Jobs.server.data("feedback"));
    }

    @Test
    public void settingsFeedbackOpensTheSdksFeedbackInTheAppsTheme() {
        Activity home = Jobs.signIn();
        // The theme is changed before the dialog opens, so the dialog's context must pick up
        // green.
        AppUtil.instance.setTheme(R.style.AppTheme_NoActionBar_Green);
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_settings);
        Jobs.waitUntil("the settings tab", () -> home.findViewById(R.id.feedback).isShown());
        home.findViewById(R.id.feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        TypedValue primary = new TypedValue();
        // With resolveRefs true, data holds the final colour value rather than a reference to a
        // resource.
        feedback.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(home, R.color.theme_green), primary.data);
    }

    @Test
    public void signInScreenFeedbackSendsTheTextAndAttachmentToTheServer() throws Exception {
        Activity home = Jobs.signIn();
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_settings);
        // The landing screen's menu includes sign out, which asks for confirmation in a dialog.
        Jobs.waitUntil("the settings tab", () -> home.findViewById(R.id.feedback).isShown());
        // Sign out: back on the sign-in screen, whose Feedback link opens the app's own form.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign out");
        Intent signInIntent = Jobs.nextStarted(home);
        // Signing out starts the sign-in screen, checked here by class name.
        assertEquals(SignInActivity.class.getName(), signInIntent.getComponent().getClassName());
        Activity signIn = Jobs.start(signInIntent);
        Screen.click(signIn.getWindow().getDecorView(), "Feedback");
        FeedbackActivity form = Jobs.start(Jobs.nextStarted(signIn));
        View screen = form.getWindow().getDecorView();
        // Counted once the form is open, so that only this form's sends are compared.
        int before = feedbackOnServer().length();

        // An empty message is refused with the hint.
        ((EditText) form.findViewById(R.id.feedback_text)).setText("   ");
        shadowOf(form).clickMenuItem(R.id.feedback_attach_send);
        Jobs.waitUntil("the refusal", () -> Screen.texts(screen).contains("Write your feedback here"));
        assertFalse(form.isFinishing());
        // A refused message must leave the server's record unchanged.
        assertEquals(before, feedbackOnServer().length());

        // Attach a file: the user allows storage and picks it.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(form).clickMenuItem(R.id.feedback_action_attachment);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Writes a real file in the cache directory and returns its file URI as the picker's
        // result.
        File notes = new File(form.getCacheDir(), "steps.txt");
        Files.write(notes.toPath(), "1. open the report\n2. tap export\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // The attachment's file name appears on the form once the result has been handled.
        Jobs.waitUntil("the attachment", () -> Screen.texts(screen).contains("steps.txt"));

        ((EditText) form.findViewById(R.id.feedback_text)).setText("Export fails on large reports");
        shadowOf(form).clickMenuItem(R.id.feedback_attach_send);
        Jobs.waitUntil("the feedback sent", form::isFinishing);
        assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
        JSONArray sent = feedbackOnServer();
        assertEquals(before + 1, sent.length());
        JSONObject last = sent.getJSONObject(sent.length() - 1);
        // startsWith allows the sent message to carry text after what was typed.
        assertTrue(last.toString(), last.getString("message").startsWith("Export fails on large reports"));
        // The server counts the attached files it received; exactly the one picked here.
        assertEquals(1, last.getInt("files"));
    }
}
