/*
 * Robolectric tests that feed browser-style links into the app and check which screen each one
 * opens. The open helper builds a browsable VIEW intent, asserts that the package manager resolves
 * it to DeepLinking, and starts that activity. The follow helper then reads the intent that
 * activity launched. Jobs.startServer runs once before any test and Jobs.hostStart before each
 * one. Tests that call Jobs.signIn first expect report, explorer, comments or landing screens,
 * while the signed-out test expects SignInActivity.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zoho.reports.Jobs;
import com.zoho.reports.Screen;
import com.zoho.reports.comments.comment.CommentsActivity;
import com.zoho.reports.common.DeepLinking;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App links, as the system hands them to the app (through the manifest's filters), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Base URL that most links build on; links on other hosts are written out in full.
     */
    private static final String HOST = "https://analyticsplus.calvodex.com";

    @BeforeClass
    public static void server() throws Exception {
        // @BeforeClass runs this once for the class, so all four tests share one server.
        Jobs.startServer();
    }

    @Before
    public void host() {
        Jobs.hostStart();
    }

    @Test
    public void viewLinksOpenTheReport() {
        // Signing in comes first because signedOutLinkGoesToSignIn shows that this same link leads
        // to SignInActivity without it.
        Jobs.signIn();
        Intent report = follow(HOST + "/open-view/100102");
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The segment after /open-view/ is passed on unchanged as a string extra and is not parsed
        // as a number.
        assertEquals("100102", report.getStringExtra("viewId"));
        Activity screen = Jobs.start(report);
        assertTrue(Screen.texts(screen.getWindow().getDecorView()).contains("Sales by Region"));

        // This link has an extra path segment after the view id, and the test expects it to be
        // flagged as password-protected with the whole URL carried along.
        Intent protectedLink = follow("https://analytics.zoho.eu/open-view/100102/s3cret");
        assertTrue(protectedLink.getBooleanExtra("ispwdProtectedUrl", false));
        assertEquals("https://analytics.zoho.eu/open-view/100102/s3cret", protectedLink.getStringExtra("pwdProtectedUrl"));

        Intent criteria = follow(HOST + "/open-view/100102?ZOHO_CRITERIA=Region%3D%27North%27");
        assertEquals("100102", criteria.getStringExtra("viewId"));
        assertEquals("Sales by Region", criteria.getStringExtra("viewName"));
        // ZOHO_CRITERIA arrives only as a boolean flag; the query itself goes in FilterDetail with
        // a leading '&', so it can be appended to another query string.
        assertTrue(criteria.getBooleanExtra("ZOHO_CRITERIA", false));
        assertEquals("&ZOHO_CRITERIA=Region%3D%27North%27", criteria.getStringExtra("FilterDetail"));

        // A view link that names its workspace opens the report in it.
        Intent withWorkspace = follow(HOST + "/open-view/100102?DBID=1001");
        assertEquals(WebViewActivity.class.getName(), withWorkspace.getComponent().getClassName());
        assertEquals("1001", withWorkspace.getStringExtra("dbId"));

        // In the workspace/view path form, the report name for view 100104 comes from the server.
        Intent inWorkspace = follow(HOST + "/workspace/1001/view/100104");
        assertEquals("Units by Region", inWorkspace.getStringExtra("viewName"));

        // A view the server does not hold: the report screen opens under the code's fallback name.
        Activity missing = Jobs.start(follow(HOST + "/open-view/999999"));
        assertTrue(Screen.texts(missing.getWindow().getDecorView()).contains("Untitled"));
    }

    @Test
    public void workspaceLinksOpenTheExplorerOrTheLanding() {
        Jobs.signIn();
        Activity link = open(HOST + "/workspace/1001");
        Intent explorer = Jobs.nextStarted(link);
        assertEquals(WorkspaceExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        // The link screen closes, so Back leaves the workspace for the screen before the link.
        assertTrue(link.isFinishing());
        assertEquals("Sales Analysis", explorer.getStringExtra("dbName"));
        // These links use a different host and an extra path prefix, and they still pass open's
        // DeepLinking check, so the manifest filters cover these paths too.
        assertEquals("Marketing Plan", follow("https://crmplus.zoho.com/acme/workspace/2001").getStringExtra("dbName"));
        assertEquals("Support Desk", follow("https://crmplus.zoho.com/acme/index.do/cxapp/analytics/workspace/1002").getStringExtra("dbName"));
        // A workspace the server does not hold.
        assertEquals(ReportsLandingActivity.class.getName(), follow(HOST + "/workspace/5555").getComponent().getClassName());
    }

    @Test
    public void commentsLinkOpensTheReportsComments() {
        Jobs.signIn();
        Intent report = follow(HOST + "/workspace/1001/view/100102?SHOWCOMMENTS=true");
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The comments screen is launched by the report screen, not by the link screen, so the
        // report is started and its next intent is inspected.
        Intent comments = Jobs.nextStarted(Jobs.start(report));
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("100102", comments.getStringExtra("viewId"));

        // A view not stored on the phone yet (never opened): the link falls back to the landing screen.
        Activity link = open(HOST + "/workspace/1002/view/100202?SHOWCOMMENTS=true");
        assertTrue(link.isFinishing());
        // Here the Activity itself is needed for the isFinishing check, so the next intent is read
        // through its shadow rather than through follow.
        assertEquals(ReportsLandingActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutLinkGoesToSignIn() {
        Intent next = follow(HOST + "/open-view/100102");
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The comments link is also expected to lead to sign-in when signed out, with no report
        // screen in between.
        assertEquals(SignInActivity.class.getName(), follow(HOST + "/workspace/1001/view/100102?SHOWCOMMENTS=true").getComponent().getClassName());
    }

    /** The screen the link opens next. */
    private static Intent follow(String url) {
        return Jobs.nextStarted(open(url));
    }

    /** The system resolves the link through the manifest to DeepLinking and starts it. */
    private static Activity open(String url) {
        // Without CATEGORY_BROWSABLE, filters that require it would not match, and resolveActivity
        // would return null.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes " + url, target);
        // The URL is the failure message, so a wrong match names the link that caused it.
        assertEquals(url, DeepLinking.class.getName(), target.activityInfo.name);
        // Setting the component explicitly makes Jobs.start launch exactly the activity that was
        // resolved.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return Jobs.start(link);
    }
}
