/*
 * Robolectric tests of the two sign-out routes: the Settings tab's logout menu, whose dialog
 * depends on App Lock's status, and a forgotPin call on the App Lock listener. Each test signs in
 * through Jobs, follows the intents each screen starts until SignInActivity is reached, then
 * checks the result with assertSignedOut, which reuses SignInTest's query helpers.
 * Jobs.startServer runs once per class and Jobs.hostStart runs before each test.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.ApplockSignout;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AppLockCommunicationListener;
import com.zoho.reports.utils.AuthUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sign-out: from Settings (the dialog App Lock's status picks), and from the lock screen's "forgot PIN". */
@RunWith(RobolectricTestRunner.class)
public class SignInSignOutTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() throws Exception {
        Jobs.hostStart();
    }

    @Test
    public void signOutFromSettingsClearsTheUserAndReturnsToSignIn() {
        Activity home = Jobs.signIn();
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_settings);
        // Runs the work the tab change posted to the main looper, so the Settings screen and its
        // logout menu item are in place before the click below.
        shadowOf(Looper.getMainLooper()).idle();

        // App Lock is off: the dialog offers it instead of signing out, and the user turns it on.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // The list of every text in the newest dialog doubles as the failure message, so a failure
        // shows what appeared instead.
        List<String> offer = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(offer.toString(), offer.contains("Instead of signing out, you can protect your data with App Lock."));
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Set App Lock");
        // Lets the work posted by the click run before the status is read; 1 means App Lock is on,
        // and assertSignedOut expects 0 afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppGlobal.appGlobalInstance.appLock.getStatus());

        // App Lock is on: the dialog only asks to confirm.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        List<String> confirm = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(confirm.toString(), confirm.contains("Your data is protected by App Lock. Do you want to sign out?"));
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign Out");

        Intent signIn = Jobs.nextStarted(home);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertSignedOut();
        // Started after sign-out, the sign-in screen shows Sign In and starts nothing; a signed-in
        // start would forward to the landing screen at once.
        Activity start = Jobs.start(signIn);
        assertTrue(Screen.texts(start.getWindow().getDecorView()).contains("Sign In"));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** The lock screen's "forgot PIN" (the library calls the app's listener) signs the user out the same way. */
    @Test
    public void forgotPinSignsOut() {
        Activity home = Jobs.signIn();
        AppGlobal.appGlobalInstance.appLock.startAppLockActivityForOnboarding(home);

        // Sign-out from here takes two hops: home starts ApplockSignout, which, once started,
        // starts SignInActivity.
        new AppLockCommunicationListener().forgotPin(1);
        Intent lockSignOut = Jobs.nextStarted(home);
        assertEquals(ApplockSignout.class.getName(), lockSignOut.getComponent().getClassName());
        Intent signIn = Jobs.nextStarted(Jobs.start(lockSignOut));
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertSignedOut();
    }

    /** No data, settings or tokens of the user are left; the lock is off and the next sign-in is a cloud one. */
    private static void assertSignedOut() {
        // The SignInTest helpers return sorted lists as strings, so "[]" means that no workspace,
        // dashboard or view row is left.
        assertEquals("[]", SignInTest.workspaces());
        assertEquals("[]", SignInTest.column(ZReportsContentProvider.DASHBOARD_URI, "viewName"));
        assertEquals("[]", SignInTest.column(ZReportsContentProvider.VIEWS_URI, "tableName"));
        assertFalse(AppUtil.instance.didInitialDownloadFinish());
        // contains checks for the key itself, so the user id and the auth key must be removed, not
        // just blanked.
        assertFalse(AppGlobal.appGlobalInstance.getSharedPreferences().contains("zuId"));
        assertFalse(AppGlobal.appGlobalInstance.getSharedPreferences().contains("zrAuthKey"));
        assertFalse(IAMOAuth2SDK.getInstance(AppGlobal.appGlobalInstance).isUserSignedIn());
        assertFalse(AuthUtil.isUserSignedIn());
        assertEquals(0, AppGlobal.appGlobalInstance.appLock.getStatus());
        // The mode goes back to cloud, so a following sign-in takes the cloud path even if another
        // mode had been set before.
        assertEquals(AppConstants.MODE_CLOUD, AppUtil.instance.appMode());
    }
}
