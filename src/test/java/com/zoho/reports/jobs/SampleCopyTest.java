/*
 * Exercises the samples screen reached from the Settings tab: opening a sample in SampleWebView,
 * switching its view, and copying it into the user's workspaces on the test server. sampleScreen
 * and copyDialog are the steps both tests share. api and list read the server's workspace data
 * over HTTP to confirm what the app reported. Data arrives asynchronously, so the tests wait on
 * shown text or visibility through Jobs.waitUntil. The copy dialog starts with the current view's
 * title as the name, so the view switch in the first test must come before the dialog is opened.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.reportsMainLanding.SampleView;
import com.zoho.reports.phone.reportsMainLanding.SampleWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleCopyTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() throws Exception {
        Jobs.hostStart();
    }


    /**
     * Samples by department: the server's Sales sample opens on its default view, its other view is picked from
     * the view list, and a copy under a new name is made on the server and shows in the workspace list.
     */
    @Test
    public void copyingASampleWorkspaceAddsItToTheWorkspaceList() throws Exception {
        Activity home = Jobs.signIn();
        SampleView samples = sampleScreen(home);
        List<String> shown = Screen.texts(samples.getWindow().getDecorView());
        // The grouping tabs and the sample names must all appear together once the server's
        // samples are in.
        assertTrue(shown.toString(), shown.containsAll(List.of("By Department", "By Business Apps", "Sales", "CRM", "Help Desk")));

        Screen.click(samples.getWindow().getDecorView(), "Sales");
        SampleWebView sample = Jobs.start(Jobs.nextStarted(samples));
        // Deals is the title of the view a sample opens on.
        assertEquals("Deals", ((TextView) sample.findViewById(R.id.Vt_title)).getText().toString());
        sample.findViewById(R.id.swap).performClick();
        // The swap control shows the sample's views in a dialog, whose content loads after it
        // opens.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Jobs.waitUntil("the sample's views", () -> Screen.texts(sheet).contains("Amount by Stage"));
        Screen.click(sheet, "Amount by Stage");
        assertEquals("Amount by Stage", ((TextView) sample.findViewById(R.id.Vt_title)).getText().toString());

        Dialog copy = copyDialog(sample);
        // The name field starts as the current view's title, which is why the switch above changes
        // the expected text.
        assertEquals("Amount by Stage", ((EditText) copy.findViewById(R.id.Et_name)).getText().toString());
        ((EditText) copy.findViewById(R.id.Et_name)).setText("My Sales Sample");
        copy.findViewById(R.id.ok).performClick();
        Jobs.waitUntil("the copy", () -> "Workspace copied".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject mine = null;
        // Scans every workspace in the user's list and keeps the last one named My Sales Sample;
        // mine stays null if there is none.
        for (JSONObject w : list(api("/restapi/internal/v1/workspace").getJSONObject("data").getJSONArray("myWorkspaceList"))) {
            mine = w.getString("workspaceName").equals("My Sales Sample") ? w : mine;
        }
        assertTrue("the copy is the user's", mine != null);
        JSONArray views = api("/restapi/internal/v1/workspace/" + mine.getString("workspaceId") + "/view").getJSONObject("data").getJSONArray("viewList");
        // The copy on the server holds both of the sample's views.
        assertEquals(2, views.length());

        // Back from the sample and the samples screen to the landing screen, whose workspace list reloads.
        sample.onBackPressed();
        samples.onBackPressed();
        // Backing out of the samples screen starts the landing activity anew, checked here by
        // class name.
        Intent landing = Jobs.nextStarted(samples);
        assertEquals(ReportsLandingActivity.class.getName(), landing.getComponent().getClassName());
        Activity again = Jobs.start(landing);
        ((BottomNavigationView) again.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_workspaces);
        Jobs.waitUntil("the copy in the workspace list", () -> Screen.texts(again.getWindow().getDecorView()).contains("My Sales Sample"));
    }

    /**
     * Samples by business app: the CRM sample opens on its workspace's default view; a copy under the name of a
     * workspace the user already has is refused by the server, and the app shows its reason.
     */
    @Test
    public void aBusinessSampleOpensAndACopyUnderATakenNameIsRefused() throws Exception {
        Activity home = Jobs.signIn();
        SampleView samples = sampleScreen(home);
        Screen.click(samples.getWindow().getDecorView(), "CRM");
        Intent open = Jobs.nextStarted(samples);
        // The CRM sample's intent carries its database id as a string extra.
        assertEquals("9002", open.getStringExtra("dbId"));
        SampleWebView sample = Jobs.start(open);
        assertEquals("Deals", ((TextView) sample.findViewById(R.id.Vt_title)).getText().toString());

        Dialog copy = copyDialog(sample);
        ((EditText) copy.findViewById(R.id.Et_name)).setText("Sales Analysis");
        copy.findViewById(R.id.ok).performClick();
        // The copy dialog stays the latest dialog until the answer arrives, so this waits for a
        // different dialog that is showing: the refusal.
        Jobs.waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() != copy && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refusal dialog's message view holds the server's text; String.valueOf turns a null
        // text into "null", which fails the comparison instead of throwing.
        assertEquals("A workspace named Sales Analysis already exists", String.valueOf(((TextView) refused.findViewById(android.R.id.message)).getText()));
        // The copy action is still offered after a refusal.
        assertEquals(View.VISIBLE, sample.findViewById(R.id.Iv_copy).getVisibility());
    }

    /**
     * The samples screen from the Settings tab's "Explore samples" entry. The analyticsPlus build hides that entry
     * (as it hides the others), so this taps it as the other build's user would.
     */
    private static SampleView sampleScreen(Activity home) {
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_settings);
        // Vt_demo being shown marks the Settings tab as laid out, though the tap goes to
        // Vt_sample.
        Jobs.waitUntil("the settings tab", () -> home.findViewById(R.id.Vt_demo) != null && home.findViewById(R.id.Vt_demo).isShown());
        home.findViewById(R.id.Vt_sample).performClick();
        SampleView samples = Jobs.start(Jobs.nextStarted(home));
        // The view pager becomes visible once the samples have come from the server.
        Jobs.waitUntil("the server's samples", () -> samples.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        return samples;
    }

    private static Dialog copyDialog(SampleWebView sample) {
        sample.findViewById(R.id.Iv_copy).performClick();
        // Waits for a dialog holding the name field, so an earlier dialog such as the views sheet
        // is not mistaken for the copy dialog.
        Jobs.waitUntil("the copy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.Et_name) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A server answer for the signed-in user (the stand-in's token). */
    private static JSONObject api(String path) throws Exception {
        // Server paths are rooted under /meza on the test server's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza" + path).openConnection();
        c.setRequestProperty("Authorization", "Zoho-oauthtoken stub-token");
        // try-with-resources closes the stream. HttpURLConnection's getInputStream throws on a 4xx
        // or 5xx answer, so a refused call fails the test.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Copies the array's elements into a list so they can be walked with for-each; getJSONObject
     * throws if an element is not an object.
     */
    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }
}
