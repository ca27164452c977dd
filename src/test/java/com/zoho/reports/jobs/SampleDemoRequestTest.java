/*
 * Submits the request-a-demo form opened from the Settings tab, then checks the screen's outcome
 * and what the test server recorded under demoRequests. The account's name and email are supplied
 * through system properties. The name is set once for the class, the email is set again before
 * each test, and both are cleared after the class. The refusal and outage tests count the recorded
 * requests before submitting and compare afterwards, so records from earlier tests on the shared
 * server do not matter. Each test waits for the form screen to finish and then reads the latest
 * toast.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.phone.RequestForDemo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Requesting a demo from the Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SampleDemoRequestTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
        // The sign-in stand-in hands back Asha, the seed's first user.
        System.setProperty("signin.stub.name", "Asha Rao");
    }

    @AfterClass
    public static void restore() {
        // Clears both properties so that other test classes in the same JVM do not inherit this
        // account.
        System.clearProperty("signin.stub.name");
        System.clearProperty("signin.stub.email");
    }

    @Before
    public void host() throws Exception {
        // Set again before every test because the refusal test blanks it; set before hostStart so
        // the new host sees the value.
        System.setProperty("signin.stub.email", "asha@example.com");
        Jobs.hostStart();
    }


    /** The form, its name filled from the account and a time picked, reaches the server; the screen thanks and closes. */
    @Test
    public void aDemoRequestReachesTheServer() throws Exception {
        RequestForDemo demo = demoScreen();
        // The name field is pre-filled from the signed-in account.
        assertEquals("Asha Rao", ((EditText) demo.findViewById(R.id.Et_name)).getText().toString());
        ((EditText) demo.findViewById(R.id.Et_number)).setText("+91 98450 12345");
        ((EditText) demo.findViewById(R.id.mul_country)).setText("India");
        ((EditText) demo.findViewById(R.id.requirements)).setText("Weekly sales dashboards");
        demo.findViewById(R.id.tv_comment_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 9 hours and 5 minutes; the positive button then hands the time to the form.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form writes the time with a leading space and zero-padded minutes, and that exact
        // text is also what reaches the server.
        assertEquals(" 9:05", ((TextView) demo.findViewById(R.id.Vt_time)).getText().toString());

        demo.findViewById(R.id.Ll_submit).performClick();
        // The screen finishes itself on every answer, success or error, so finishing alone does
        // not tell which one came.
        Jobs.waitUntil("the answer", demo::isFinishing);
        assertEquals("Thank you. We will contact you for a demo.", ShadowToast.getTextOfLatestToast());
        // The server's stored requests, as JSON text.
        JSONArray received = new JSONArray(Jobs.server.data("demoRequests"));
        assertEquals(1, received.length());
        JSONObject form = received.getJSONObject(0);
        assertEquals("Asha Rao", form.getString("userName"));
        assertEquals("asha@example.com", form.getString("emailId"));
        assertEquals("+91 98450 12345", form.getString("phoneNo"));
        assertEquals(" 9:05", form.getString("timeToContact"));
        assertEquals("Weekly sales dashboards", form.getString("requirement"));
        assertEquals("India", form.getString("country"));
        // The form marks where it came from.
        assertEquals("Mobile", form.getString("source"));
    }

    /**
     * An account with no email address (one made with a phone number) sends the form without it: the server
     * refuses it and keeps nothing, and the screen ends with an error, not its thanks.
     */
    @Test
    public void aRequestWithoutTheRequiredEmailIsRefused() throws Exception {
        // An empty email stands for an account made with a phone number.
        System.setProperty("signin.stub.email", "");
        // Counted before submitting so that the comparison covers only this submission.
        int before = new JSONArray(Jobs.server.data("demoRequests")).length();
        RequestForDemo demo = demoScreen();
        ((EditText) demo.findViewById(R.id.Et_number)).setText("+91 98450 12345");
        demo.findViewById(R.id.Ll_submit).performClick();
        Jobs.waitUntil("the answer", demo::isFinishing);
        assertEquals("Server error. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, new JSONArray(Jobs.server.data("demoRequests")).length());
    }

    /** The server is down as the user sends the form: nothing is kept, and the screen ends with an error. */
    @Test
    public void aRequestDuringAnOutageIsNotThanked() throws Exception {
        int before = new JSONArray(Jobs.server.data("demoRequests")).length();
        RequestForDemo demo = demoScreen();
        ((EditText) demo.findViewById(R.id.Et_number)).setText("+91 98450 12345");
        // The try/finally brings the server back up even if the wait fails, so later tests get a
        // working server.
        Jobs.server.setDown(true);
        try {
            demo.findViewById(R.id.Ll_submit).performClick();
            Jobs.waitUntil("the answer", demo::isFinishing);
        } finally {
            Jobs.server.setDown(false);
        }
        assertEquals("Server error. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, new JSONArray(Jobs.server.data("demoRequests")).length());
    }

    private static RequestForDemo demoScreen() {
        Activity home = Jobs.signIn();
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_settings);
        // Vt_demo being shown marks the Settings tab as laid out and its entry as tappable.
        Jobs.waitUntil("the settings tab", () -> home.findViewById(R.id.Vt_demo) != null && home.findViewById(R.id.Vt_demo).isShown());
        home.findViewById(R.id.Vt_demo).performClick();
        return Jobs.start(Jobs.nextStarted(home));
    }
}
