/*
 * Drives the question screen end to end in Robolectric: each test signs in through Jobs, opens a
 * workspace's chat through openChat, and then checks what the screen, its dialogs and the server
 * hold. The server from Jobs.startServer is started once for the class, and Jobs.hostStart runs
 * before every test. Answers are read from the last HTML loaded into the answer WebView, and
 * dialogs are found by their fragment tag. UI steps are followed by idle() or Jobs.waitUntil,
 * because a click only posts work, and that work has to finish before anything is asserted. call()
 * reads the server directly to confirm what a save wrote.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.activity.AskZiaChatActivity;
import com.zoho.ask.zia.analytics.model.SDKObject;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;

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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The question screen (com.zoho.ask.zia.analytics), each job from the program's start after a cloud sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AskZiaTest {
    /**
     * The workspace that most tests open; the server lists it alongside Support Desk.
     */
    private static final String SALES = "Sales Analysis";

    /**
     * Runs once, before any test, so every test talks to the same server through Jobs.server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    /**
     * Runs before every test, after the class-level server start.
     */
    @Before
    public void host() {
        Jobs.hostStart();
    }

    @Test
    public void theSdkIsInitialisedAndGetsTheWorkspaceList() {
        // Sign-in has to come first, because the SDK checks below read what it set up.
        Activity home = Jobs.signIn();
        List<String> names = new ArrayList<>();
        for (SDKObject ws : AskZiaSDK.getWorkSpaceList()) {
            names.add(ws.getName());
        }
        assertTrue(names.toString(), names.contains(SALES) && names.contains("Support Desk"));
        // The SDK must point at the server that the tests started, and use the app's primary
        // colour.
        assertEquals(Jobs.server.getBaseUrl(), AskZiaSDK.getServerHost());
        assertEquals(ContextCompat.getColor(home, R.color.primary), AskZiaSDK.getColorPrimary());
    }

    @Test
    public void aQuestionFromTheWorkspaceIsAnswered() {
        AskZiaChatActivity chat = openChat(Jobs.signIn(), SALES);
        // The chat's title shows the selected workspace's name.
        assertEquals(SALES, text(chat, com.zoho.ask.zia.analytics.R.id.title));
        // Waiting for "</table>" means the wait ends only once a page that holds a complete table
        // has loaded.
        String page = ask(chat, "amount by region", "</table>");
        assertTrue(page, page.contains("Total Amount by Region in Sales") && page.contains("<td>East</td>"));
    }

    @Test
    public void offlineTheErrorPageShowsAndRetryLoadsTheChat() {
        Activity home = Jobs.signIn();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; setting null makes the manager report
        // no active network.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AskZiaChatActivity chat = openChat(home, SALES);
        List<String> shown = Screen.texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("No internet connection.") && shown.contains("Retry"));
        // The network is restored before Retry, so the reload that Retry starts can reach the
        // server.
        shadowOf(cm).setActiveNetworkInfo(online);
        Screen.click(chat.getWindow().getDecorView(), "Retry");
        idle();
        assertTrue(ask(chat, "amount by region", "</table>").contains("Total Amount by Region in Sales"));
    }

    @Test
    public void anotherWorkspaceIsChosenAndThePageReloadsForIt() {
        AskZiaChatActivity chat = openChat(Jobs.signIn(), SALES);
        // Opens the workspace picker, a dialog fragment with the tag "dialog".
        chat.findViewById(com.zoho.ask.zia.analytics.R.id.workspace_selection_layout).performClick();
        idle();
        Screen.click(dialogRoot(chat, "dialog"), "Support Desk");
        idle();
        // Choosing a workspace raises a plain confirmation dialog, the latest one shown, which has
        // to be accepted with OK.
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        idle();
        assertEquals("Support Desk", text(chat, com.zoho.ask.zia.analytics.R.id.title));
        String page = ask(chat, "hours by priority", "</table>");
        assertTrue(page, page.contains("Total Hours by Priority in Tickets") && page.contains("<td>High</td>"));
        // The new page must not hold the old workspace's answer, which shows that the page was
        // reloaded for Support Desk.
        assertTrue(page, !page.contains("Amount by Region"));
    }

    @Test
    public void theServersSuggestionsAreListedAndAPickIsAsked() {
        AskZiaChatActivity chat = openChat(Jobs.signIn(), SALES);
        // A question is asked first, so that it appears under the recent searches in the
        // suggestions.
        ask(chat, "amount by region", "</table>");
        Screen.click(chat.getWindow().getDecorView(), "Suggestions");
        idle();
        // The dialog's content arrives after it opens, so the test waits for its "Recent searches"
        // heading before reading it.
        Jobs.waitUntil("the suggestions", () -> Screen.find(dialogRoot(chat, "suggestion"), "Recent searches") != null);
        List<String> shown = Screen.texts(dialogRoot(chat, "suggestion"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Suggested questions", "Show Sales",
                "Total Units by Product in Sales", "Recent searches", "amount by region")));
        Screen.click(dialogRoot(chat, "suggestion"), "Total Units by Product in Sales");
        // A null question skips typing, because the pick itself sends the question; the wait ends
        // at a row of its table.
        String page = ask(chat, null, "<td>Laptop</td>");
        assertTrue(page, page.contains("<p class=\"question\">Total Units by Product in Sales</p>"));
    }

    @Test
    public void aChartIsSavedToAFolderAndAddedToADashboardTab() throws Exception {
        AskZiaChatActivity chat = openChat(Jobs.signIn(), SALES);
        ask(chat, "amount by region", "</table>");
        // The save dialog and the add-to-dashboard dialog share this confirm button id, and both
        // use the tag "save_chart".
        int id = com.zoho.ask.zia.analytics.R.id.save_button;

        chat.findViewById(com.zoho.ask.zia.analytics.R.id.askzia_save_chart_button).performClick();
        idle();
        // The folder field shows "Tables" once the folder list has arrived, and only then can the
        // folder picker be used.
        Jobs.waitUntil("the folders", () -> "Tables".equals(dialogText(chat, "save_chart", com.zoho.ask.zia.analytics.R.id.folder_name)));
        dialogRoot(chat, "save_chart").findViewById(com.zoho.ask.zia.analytics.R.id.folder_selection_layout).performClick();
        idle();
        Screen.click(dialogRoot(chat, "folder"), "Reports");
        idle();
        assertEquals("Reports", dialogText(chat, "save_chart", com.zoho.ask.zia.analytics.R.id.folder_name));
        ((EditText) dialogRoot(chat, "save_chart").findViewById(com.zoho.ask.zia.analytics.R.id.chart_name)).setText("Regional Amounts");
        ((EditText) dialogRoot(chat, "save_chart").findViewById(com.zoho.ask.zia.analytics.R.id.description_edit_text)).setText("From the question screen");
        dialogRoot(chat, "save_chart").findViewById(id).performClick();
        // The dialog's fragment goes away only when the save completes, so its absence marks the
        // end of the save.
        Jobs.waitUntil("the save", () -> chat.getSupportFragmentManager().findFragmentByTag("save_chart") == null);
        JSONObject saved = null;
        // Scans the server's view list for workspace 1001 for the new name; if the name appears
        // more than once, the last match is kept.
        JSONArray views = new JSONObject(call("/restapi/internal/v1/workspace/1001/view")).getJSONObject("data").getJSONArray("viewList");
        for (int i = 0; i < views.length(); i++) {
            if (views.getJSONObject(i).getString("viewName").equals("Regional Amounts")) {
                saved = views.getJSONObject(i);
            }
        }
        assertTrue(views.toString(), saved != null);
        // The saved view must sit in the Reports folder the user chose, with the description they
        // typed.
        assertEquals("110002", saved.getString("folderId"));
        assertEquals("From the question screen", saved.getString("viewDesc"));

        chat.findViewById(com.zoho.ask.zia.analytics.R.id.askzia_add_to_dashboard_button).performClick();
        idle();
        // After the folder save, the same tag now holds the dashboard dialog, and its field fills
        // in once the dashboards load.
        Jobs.waitUntil("the dashboards", () -> "Sales Dashboard".equals(dialogText(chat, "save_chart", com.zoho.ask.zia.analytics.R.id.dashboard_name)));
        dialogRoot(chat, "save_chart").findViewById(com.zoho.ask.zia.analytics.R.id.dashboard_selection_layout).performClick();
        idle();
        Screen.click(dialogRoot(chat, "dashboard"), "Sales Dashboard");
        idle();
        // Picking a dashboard opens a tab picker, and the chosen tab's name then replaces the
        // dashboard name in the field.
        Screen.click(dialogRoot(chat, "tab"), "Detail");
        idle();
        assertEquals("Detail", dialogText(chat, "save_chart", com.zoho.ask.zia.analytics.R.id.dashboard_name));
        dialogRoot(chat, "save_chart").findViewById(id).performClick();
        Jobs.waitUntil("the add", () -> chat.getSupportFragmentManager().findFragmentByTag("save_chart") == null);
        // Exports object 100107 as CSV; a "Detail,Regional Amounts" line shows the chart placed on
        // the Detail tab.
        String dashboard = call("/export?OBJID=100107&exportType=CSV");
        assertTrue(dashboard, dashboard.contains("Detail,Regional Amounts"));
    }

    @Test
    public void aSaveTheServerRefusesShowsItsMessageAndKeepsTheDialog() throws Exception {
        // The server refuses saves in this workspace, so this test checks the failure path.
        AskZiaChatActivity chat = openChat(Jobs.signIn(), "Marketing Plan");
        ask(chat, "leads by channel", "</table>");
        chat.findViewById(com.zoho.ask.zia.analytics.R.id.askzia_save_chart_button).performClick();
        idle();
        // Saves at once with the dialog's default entries.
        dialogRoot(chat, "save_chart").findViewById(com.zoho.ask.zia.analytics.R.id.save_button).performClick();
        // The refusal arrives as a toast, so the test waits until a toast exists.
        Jobs.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You may not save reports in workspace 2001", ShadowToast.getTextOfLatestToast());
        // The dialog must stay open after the refusal, so the user can change the entries and try
        // again.
        assertTrue(dialogRoot(chat, "save_chart").isShown());
        // The server must not have stored the refused chart.
        assertTrue(!call("/restapi/internal/v1/workspace/2001/view").contains("Total Leads"));
    }

    @Test
    public void aSpokenQuestionIsAsked() {
        AskZiaChatActivity chat = openChat(Jobs.signIn(), SALES);
        chat.findViewById(com.zoho.ask.zia.analytics.R.id.askzia_voice_button).performClick();
        // Robolectric records the RECORD_AUDIO request instead of asking, and the test answers it
        // by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Refused first: the screen says why and offers the settings.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        List<String> shown = Screen.texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Voice input needs permission to use the microphone.") && shown.contains("Enable"));
        // After a refusal, no speech recogniser may be started; this call also drains any other
        // started-for-result intents.
        assertNull(recogniser(chat));
        // Then the user allows the microphone.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult recogniser = recogniser(chat);
        assertTrue(recogniser != null);
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("units by product")));
        // Delivers the heard words as the recogniser's RESULT_OK reply, with one entry in
        // EXTRA_RESULTS.
        shadowOf(chat).receiveResult(recogniser.intent, Activity.RESULT_OK, heard);
        // A null question: the heard text was sent by the screen itself, so the test only waits
        // for the answer.
        String page = ask(chat, null, "</table>");
        assertTrue(page, page.contains("<p class=\"question\">units by product</p>") && page.contains("Total Units by Product in Sales"));
    }

    @Test
    public void signOutClearsTheCachedData() {
        Activity home = Jobs.signIn();
        openChat(home, SALES);
        // Opening the chat leaves the SDK with this workspace selected, which the sign-out must
        // then clear.
        assertEquals(SALES, AskZiaSDK.getSelectedWorkSpace().getWsName());
        home.findViewById(R.id.landing_nav_settings).performClick();
        idle();
        // Sign Out sits in the settings menu and asks for confirmation in a dialog.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        idle();
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign Out");
        Intent next;
        // Other activities may start before it, so started intents are taken one by one until
        // SignInActivity is reached.
        do {
            next = Jobs.nextStarted(home);
        } while (!SignInActivity.class.getName().equals(next.getComponent().getClassName()));
        // Sign-out must empty the SDK's selection, its workspace list, and its "askzia_sdk"
        // preferences.
        assertNull(AskZiaSDK.getSelectedWorkSpace());
        assertTrue(AskZiaSDK.getWorkSpaceList().isEmpty());
        assertTrue(home.getSharedPreferences("askzia_sdk", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** The speech recogniser's request among the activities started for a result, if any. */
    private static ShadowActivity.IntentForResult recogniser(Activity chat) {
        // Each call takes an intent off Robolectric's queue, so other requests are dropped, and a
        // request that is returned will not be seen again.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(chat).getNextStartedActivityForResult();
        } while (next != null && !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.intent.getAction()));
        return next;
    }

    /** From the landing's workspace list into the workspace, then its Ask button. */
    private static AskZiaChatActivity openChat(Activity home, String workspace) {
        // The workspace list loads after the tab opens, so the test waits for the name before
        // clicking it.
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Jobs.waitUntil(workspace + " listed", () -> Screen.find(home.getWindow().getDecorView(), workspace) != null);
        Screen.click(home.getWindow().getDecorView(), workspace);
        // In Robolectric the click only records the intent; the test starts the activity itself
        // through Jobs.start.
        Intent explorer = Jobs.nextStarted(home);
        assertEquals(WorkspaceExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        Activity ws = Jobs.start(explorer);
        // The Ask button shows only after the workspace has loaded.
        Jobs.waitUntil("the ask button", () -> ws.findViewById(R.id.fab_container).isShown());
        ws.findViewById(R.id.fab_container).performClick();
        Intent chat = Jobs.nextStarted(ws);
        assertEquals(AskZiaChatActivity.class.getName(), chat.getComponent().getClassName());
        return Jobs.start(chat);
    }

    /** Types and sends {@code question} (none: it was put in another way) and waits for the page to show {@code shows}. */
    private static String ask(AskZiaChatActivity chat, String question, String shows) {
        // A null question skips typing and sending, and only waits.
        if (question != null) {
            ((EditText) chat.findViewById(com.zoho.ask.zia.analytics.R.id.askzia_query_input)).setText(question);
            chat.findViewById(com.zoho.ask.zia.analytics.R.id.askzia_send_button).performClick();
        }
        // Polls the page until it contains the marker, then reads the page again to return it.
        Jobs.waitUntil("the answer", () -> page(chat).contains(shows));
        return page(chat);
    }

    private static String page(AskZiaChatActivity chat) {
        WebView web = chat.findViewById(com.zoho.ask.zia.analytics.R.id.askzia_answer_view);
        // Gives "" while the view is missing or nothing has been loaded through
        // loadDataWithBaseURL, so contains stays false until the first load.
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static View dialogRoot(AskZiaChatActivity chat, String tag) {
        // The tag must name a DialogFragment; the error lists the present fragments when the tag
        // is missing or its dialog is not yet created.
        DialogFragment f = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(tag);
        if (f == null || f.getDialog() == null) {
            throw new AssertionError("no dialog " + tag + " in " + chat.getSupportFragmentManager().getFragments());
        }
        return f.getDialog().getWindow().getDecorView();
    }

    private static String dialogText(AskZiaChatActivity chat, String tag, int id) {
        // Reads a field inside a tagged dialog, and fails through dialogRoot if that dialog is not
        // there.
        return String.valueOf(((TextView) dialogRoot(chat, tag).findViewById(id)).getText());
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as the work a click posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** What the server holds, asked as the signed-in user. */
    private static String call(String path) throws Exception {
        // Calls the shared server directly, with a token header, so it answers as it would for the
        // signed-in user.
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Zoho-oauthtoken stub-token");
        // Codes of 300 and above are read from the error stream, so refusal bodies also come back
        // as text.
        try (InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
