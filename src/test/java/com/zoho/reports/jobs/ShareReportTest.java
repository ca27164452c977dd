/*
 * Drives the share flow under Robolectric against a local test server started once for the class.
 * Each test signs in, opens a report from a landing tab and reaches its share screen through
 * shareScreen, then acts on it as a user would. The first test syncs contacts, picks a suggestion,
 * sets permissions and edits the invitation before sharing. It then calls the server directly
 * through permissionOf, with the recipient's token, to confirm the recorded rights. The second
 * test checks the refusals given by the screen and by the server. It reads each one through alert,
 * which also dismisses the dialog so the next showing-dialog wait sees only a new one.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.phone.activities.ShareActivity;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.PermissionVM;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.util.ParserUtilV2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ShareReportTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
        // The sign-in stand-in hands back the seed's first user (Asha), whose contacts the server keeps.
        System.setProperty("signin.stub.zuid", "60001");
    }

    @AfterClass
    public static void restore() {
        // System properties are JVM-wide, so the sign-in user chosen for this class is cleared
        // before other test classes run in the same process.
        System.clearProperty("signin.stub.zuid");
    }

    @Before
    public void host() throws Exception {
        Jobs.hostStart();
    }


    /**
     * Asha's contacts synced (Settings), she shares "Sales" with her contact Ben, picked from the suggestions,
     * with export allowed and an edited invitation: the server records the share, and Ben's permissions on the
     * view, as the app reads them, are read, export and comment.
     */
    @Test
    public void sharingAReportWithAContactRecordsItsPermissions() throws Exception {
        Activity home = Jobs.signIn();
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_settings);
        Jobs.waitUntil("the settings tab", () -> home.findViewById(R.id.contact_refresh).isShown());
        TextView count = home.findViewById(R.id.contact);
        // The contacts refresh is pressed twice, with a wait between the presses, because the
        // organisation id must be set before the press that is expected to load the contacts.
        home.findViewById(R.id.contact_refresh).performClick();
        Jobs.waitUntil("the organisation id", () -> !com.zoho.reports.phone.util.AppUtil.getUserZoId().isEmpty());
        home.findViewById(R.id.contact_refresh).performClick();
        Jobs.waitUntil("the contacts", () -> count.getText().toString().equals("Contacts : 5"));
        // Before any share, the recipient's permission request for view 100101 in workspace 1001
        // answers 404. Only the three status digits are compared; the body after them is ignored.
        assertEquals("404", permissionOf("ben-token", "1001", "100101").substring(0, 3));

        ShareActivity share = shareScreen(home, R.id.landing_nav_recents, "Sales");
        AutoCompleteTextView to = share.findViewById(R.id.Act_contact_suggestion);
        Jobs.waitUntil("the contacts to suggest", () -> to.getAdapter() != null);
        // Typing a prefix filters the suggestion adapter, and the wait below expects exactly one
        // matching contact for it.
        to.setText("Be");
        ListAdapter suggestions = to.getAdapter();
        Jobs.waitUntil("Ben suggested", () -> suggestions.getCount() == 1);
        assertEquals("ben@example.com", ((ContactViewModel) suggestions.getItem(0)).getContactEmailAddress());
        // The suggestion row is inflated with a throwaway FrameLayout parent and its contact
        // layout is clicked, which selects the contact as a tap on the dropdown row would.
        suggestions.getView(0, null, new FrameLayout(share)).findViewById(R.id.Ll_contact).performClick();

        share.findViewById(R.id.Cv_apply_permission).performClick();
        // The permission list is searched for by its text in this activity's decor view, so it is
        // shown inside the share screen's own window.
        Jobs.waitUntil("the permissions", () -> Screen.find(share.getWindow().getDecorView(), "Export data") != null);
        Screen.click(share.getWindow().getDecorView(), "Export data");
        // Back returns from the permission list. Only Export data was clicked, yet the summary
        // lists read, export and comment, so read and comment were already on.
        share.onBackPressed();
        Jobs.waitUntil("the share screen", () -> Screen.find(share.getWindow().getDecorView(), "Edit Mail") != null);
        assertTrue(Screen.texts(share.getWindow().getDecorView()).contains("Read access, Export data, Comment"));

        Screen.click(share.getWindow().getDecorView(), "Edit Mail");
        Jobs.waitUntil("the mail editor", () -> share.findViewById(R.id.Et_mail_subject) != null);
        EditText subject = share.findViewById(R.id.Et_mail_subject);
        assertEquals("Invitation to access \"Sales\" View", subject.getText().toString());
        subject.setText("The sales table");
        // This first share-menu press leaves the mail editor and keeps the edited subject,
        // returning to the share screen. The second press below is the one that sends.
        shadowOf(share).clickMenuItem(R.id.action_share);
        Jobs.waitUntil("the share screen", () -> share.findViewById(R.id.Act_contact_suggestion) != null);

        shadowOf(share).clickMenuItem(R.id.action_share);
        Jobs.waitUntil("the result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Shared successfully"));

        // This is the same request as before the share, which must now answer 200. The body starts
        // after the four characters of "200 " and is parsed into the permission model.
        String answer = permissionOf("ben-token", "1001", "100101");
        assertTrue(answer, answer.startsWith("200 "));
        PermissionVM ben = ParserUtilV2.parsePermission(answer.substring(4));
        assertTrue(ben.isRead() && ben.isExport() && ben.isDiscussion());
        // Exactly the three chosen rights are granted: share, the one named Vud, and add-row all
        // stay off.
        assertFalse(ben.isShare() || ben.isVud() || ben.isAddRow());
    }

    /**
     * No recipient and a malformed address are refused on the screen, as the code does, before any call; a
     * view Asha may not share (Ben's, read and export only) is refused by the server with its reason.
     */
    @Test
    public void noRecipientAMalformedAddressOrAViewNotSharableAreRefused() throws Exception {
        Activity home = Jobs.signIn();
        ShareActivity share = shareScreen(home, R.id.landing_nav_favorites, "Leads by Channel");
        // With the recipient box empty, Share shows its alert without any wait, so the check is
        // made before any server call could run.
        shadowOf(share).clickMenuItem(R.id.action_share);
        assertEquals("Enter an email address", alert());

        AutoCompleteTextView to = share.findViewById(R.id.Act_contact_suggestion);
        // An address with nothing after the @ is refused, and the typed text appears in the
        // message.
        to.setText("ben@");
        shadowOf(share).clickMenuItem(R.id.action_share);
        assertEquals("ben@ is not a valid email address", alert());
        // The address stays in the box to be corrected.
        assertEquals("ben@", to.getText().toString());

        // A well-formed address passes the screen's checks, so this share reaches the server and
        // the refusal comes back in a dialog.
        to.setText("dana@example.net");
        shadowOf(share).clickMenuItem(R.id.action_share);
        Jobs.waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You may not share Leads by Channel", alert());
    }

    /** The shown alert's message, then closed. */
    private static String alert() {
        // Fails unless a dialog is showing. AlertDialog puts its message in android.R.id.message,
        // and String.valueOf turns a null text into "null" instead of throwing. Dismissing the
        // dialog keeps it from satisfying a later wait.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        String message = String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
        d.dismiss();
        return message;
    }

    /** The report named {@code name} opened from the landing tab {@code tab}, then its Share item. */
    private static ShareActivity shareScreen(Activity home, int tab, String name) {
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(tab);
        // The report is opened by clicking its name. Robolectric records started intents instead
        // of creating the activities, so each one is launched by hand through Jobs.start.
        Jobs.waitUntil("the list", () -> Screen.texts(home.getWindow().getDecorView()).contains(name));
        Screen.click(home.getWindow().getDecorView(), name);
        WebViewActivity report = Jobs.start(Jobs.nextStarted(home));
        shadowOf(report).clickMenuItem(R.id.action_share);
        Intent intent = Jobs.nextStarted(report);
        // The target class of the share intent is checked before launching, so a wrong screen
        // fails here rather than in the cast done by the return.
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return Jobs.start(intent);
    }

    /** Status and body of the user's permission answer for a view, as the server gives it to that user's token. */
    private static String permissionOf(String token, String workspaceId, String viewId) throws Exception {
        // This calls the server's user-permission endpoint outside the app, authorising as the
        // given user with an OAuth token header.
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza/restapi/internal/v1/workspace/"
                + workspaceId + "/view/" + viewId + "/userpermission").openConnection();
        c.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
        int status = c.getResponseCode();
        // Statuses of 400 and above carry their body in the error stream, where getInputStream
        // would throw. The result is the status, a space, then the UTF-8 body, for example "404 "
        // followed by the body before the share.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
