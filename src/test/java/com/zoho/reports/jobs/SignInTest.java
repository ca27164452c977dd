/*
 * Robolectric tests of how a user gets signed in and what is stored afterwards: cloud sign-in,
 * Google sign-in, sign-up, the data-centre choice on a Chinese-locale device, migration of an
 * authtoken user at start, and the forward of a user who is already signed in. Flows are followed
 * intent by intent, from SignInActivity through InitialDownloadActivity to ReportsLandingActivity,
 * and the test starts each screen itself. Stored rows are checked through the static helpers
 * below, which SignInSignOutTest also calls; Jobs.startServer runs once per class and
 * Jobs.hostStart runs before each test.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.work.impl.WorkManagerImpl;

import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.InitialDownloadActivity;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.WelcomeActivity;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.ZohoReportsUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() throws Exception {
        Jobs.hostStart();
    }


    @Test
    public void cloudSignInDownloadsTheServersDataAndLands() {
        Activity home = Jobs.signIn();
        assertServersDataStored();
        // tabs and shows are parallel arrays: each tab is clicked in turn, then the test waits
        // until its expected name is among the screen's texts; for example, i = 1 clicks Recents
        // and waits for Sales.
        int[] tabs = {R.id.landing_nav_dashboards, R.id.landing_nav_recents, R.id.landing_nav_favorites, R.id.landing_nav_workspaces};
        String[] shows = {"Marketing Dashboard", "Sales", "Sales by Region", "Marketing Plan"};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a local because the lambda below can capture only an effectively final
            // variable, which the loop index i is not.
            String name = shows[i];
            home.findViewById(tabs[i]).performClick();
            Jobs.waitUntil(name + " on its tab", () -> Screen.texts(home.getWindow().getDecorView()).contains(name));
        }
    }

    /** Google sign-in goes the same way as Sign In. */
    @Test
    public void googleSignInRunsTheInitialDownload() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are clicked.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Screen.click(signIn.getWindow().getDecorView(), "Sign in with Google");
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "proceed");
        // There are two hops, each started by the test: the sign-in screen starts the initial
        // download, which in turn starts the landing screen.
        Intent download = Jobs.nextStarted(signIn);
        assertEquals(InitialDownloadActivity.class.getName(), download.getComponent().getClassName());
        Intent landing = Jobs.nextStarted(Jobs.start(download));
        assertEquals(ReportsLandingActivity.class.getName(), landing.getComponent().getClassName());
        Jobs.start(landing);
        assertServersDataStored();
    }

    /** Sign-up signs in the same way, tells the server of the sign-up, and greets the new user after the download. */
    @Test
    public void signUpIsTrackedAndWelcomesTheUser() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Screen.click(signIn.getWindow().getDecorView(), "Sign Up");
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "proceed");
        Activity download = Jobs.start(Jobs.nextStarted(signIn));
        assertTrue(Screen.texts(download.getWindow().getDecorView()).contains("Sign up successful"));
        Jobs.waitUntil("the sign-up tracked", () -> Jobs.server.data("signups").contains("signupsuccess"));
        // The landing screen and, over it, the welcome screen (in whichever order the host hands them back).
        Intent first = Jobs.nextStarted(download);
        Intent second = Jobs.nextStarted(download);
        // If first is not the welcome screen, it is taken as the landing one; the two assertions
        // below then catch any other pair of screens.
        boolean welcomeFirst = WelcomeActivity.class.getName().equals(first.getComponent().getClassName());
        Intent welcome = welcomeFirst ? first : second;
        Intent landing = welcomeFirst ? second : first;
        assertEquals(ReportsLandingActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Jobs.start(landing);
        List<String> greeting = Screen.texts(Jobs.start(welcome).getWindow().getDecorView());
        assertTrue(greeting.toString(), greeting.contains("Request a demo") && greeting.contains("Skip"));
        assertServersDataStored();
    }

    /** A Chinese-locale device offers the data-centre switch; the choice is stored and drives the sign-in page and domain. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void dataCentreChoiceIsKeptAndUsed() {
        // The zh-rCN qualifier gives the device a Chinese locale, and that locale is what makes
        // the domain switch visible.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View domain = signIn.findViewById(R.id.domain_Change);
        assertEquals(View.VISIBLE, domain.getVisibility());
        WebView page = signIn.findViewById(R.id.zohoLoginPage);

        domain.performClick();
        // The switch shows its server list in a popup window, which Robolectric returns as the
        // latest one the application showed.
        PopupWindow servers = shadowOf(signIn.getApplication()).getLatestPopupWindow();
        Screen.click(servers.getContentView(), "Global");
        // Global is stored as 2 and China as 1; the default 0 passed to getInt stands for no
        // choice, so a missing key fails both checks.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(signIn).getInt("IS_CN_SELECTED", 0));
        assertFalse(ZohoReportsUtils.isCnUrl());
        // The login WebView's last loaded URL must match the accounts URL that the activity gives
        // after the choice.
        assertEquals(signIn.getAccountsUrl(), shadowOf(page).getLastLoadedUrl());

        domain.performClick();
        servers = shadowOf(signIn.getApplication()).getLatestPopupWindow();
        Screen.click(servers.getContentView(), "China");
        assertFalse(servers.isShowing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(signIn).getInt("IS_CN_SELECTED", 0));
        assertTrue(ZohoReportsUtils.isCnUrl());

        // A sign-in after choosing China must use the Chinese base domain, which shows that the
        // stored choice reaches the app's domain settings.
        Jobs.signIn();
        assertEquals("zoho.com.cn", AppUtil.instance.getBaseDomain());
    }

    /** A user of the older sign-in (an authtoken, not yet OAuth) is moved over when the app starts, and lands. */
    @Test
    public void legacyAuthtokenUserIsMigratedAtStart() {
        // The user as an older version left them: signed in to the SDK and holding an authtoken, not marked as an
        // OAuth user, without the dashboards and recents this version keeps.
        Jobs.signIn();
        AuthUtil.setOAuthUser(false);
        AuthUtil.setAuthToken("asha-token");
        // With these rows deleted, the assertions below can only pass if the start stores them
        // again.
        AppGlobal.appGlobalInstance.getContentResolver().delete(ZReportsContentProvider.DASHBOARD_URI, null, null);
        AppGlobal.appGlobalInstance.getContentResolver().delete(ZReportsContentProvider.VIEWS_URI, null, null);

        // Building the sign-in activity again acts as the next app start, which is when the
        // migration runs.
        SignInActivity start = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent landing = Jobs.nextStarted(start);
        assertEquals(ReportsLandingActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(AuthUtil.isOAuthUser());
        assertEquals("[Marketing Dashboard, Sales Dashboard]", column(ZReportsContentProvider.DASHBOARD_URI, "viewName"));
        // Unlike assertServersDataStored, this expects Leads by Channel as a recent as well as
        // Sales.
        assertEquals("[Leads by Channel, Sales]", names(CursorUtil.instance.getRecentViews(0, 0, true)));
    }

    /** Once signed in, the next start opens the landing screen at once, with what was stored. */
    @Test
    public void signedInStartOpensTheLandingScreen() {
        Jobs.signIn();
        SignInActivity start = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent next = Jobs.nextStarted(start);
        assertEquals(ReportsLandingActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in screen finishes itself, so it is not left in the back stack under the
        // landing screen.
        assertTrue(start.isFinishing());
        Activity home = Jobs.start(next);
        // Joining the texts and searching the whole string finds Sales Analysis even inside a
        // longer text, which List.contains would miss because it needs an exact element; the list
        // is the failure message.
        assertTrue(Screen.texts(home.getWindow().getDecorView()).toString(),
                String.join("\n", Screen.texts(home.getWindow().getDecorView())).contains("Sales Analysis"));
    }

    private static void landFrom(Activity signIn) {
        Intent download = Jobs.nextStarted(signIn);
        assertEquals(InitialDownloadActivity.class.getName(), download.getComponent().getClassName());
        Intent landing = Jobs.nextStarted(Jobs.start(download));
        assertEquals(ReportsLandingActivity.class.getName(), landing.getComponent().getClassName());
        Jobs.start(landing);
    }

    /** Asha's workspaces (own and Ben's shared one), dashboards, recents and favourites, as the seed holds them. */
    static void assertServersDataStored() {
        // Every list is sorted, so only the set of names counts, not the order in which the rows
        // were stored.
        assertEquals("[Marketing Plan, Sales Analysis, Support Desk]", workspaces());
        assertEquals("[Marketing Dashboard, Sales Dashboard]", column(ZReportsContentProvider.DASHBOARD_URI, "viewName"));
        // Leads by Channel is a recent and a favourite: storing the favourites clears its last-access mark.
        assertEquals("[Sales]", names(CursorUtil.instance.getRecentViews(0, 0, true)));
        assertEquals("[Leads by Channel, Sales Dashboard, Sales by Region]", names(CursorUtil.instance.getFavoriteViews(0, 0, true)));
    }

    /**
     * Reduces getDatabases' rows to their names and sorts them; with no rows the result is "[]".
     */
    static String workspaces() {
        List<String> out = new ArrayList<>();
        for (DatabaseViewModel db : CursorUtil.instance.getDatabases(0, 0, true)) {
            out.add(db.getName());
        }
        Collections.sort(out);
        return out.toString();
    }

    static String names(List<ReportViewModel> views) {
        List<String> out = new ArrayList<>();
        for (ReportViewModel v : views) {
            out.add(v.getName());
        }
        Collections.sort(out);
        return out.toString();
    }

    /**
     * Reads one column of every row at uri through the app's content resolver, with no selection
     * and no sort order.
     */
    static String column(Uri uri, String name) {
        List<String> out = new ArrayList<>();
        // try-with-resources skips close on a null cursor, and the null check in the loop then
        // yields "[]".
        try (Cursor c = AppGlobal.appGlobalInstance.getContentResolver().query(uri, new String[]{name}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        Collections.sort(out);
        return out.toString();
    }
}
