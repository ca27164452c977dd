package com.zoho.reports.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zoho.reports.Jobs;
import com.zoho.reports.Screen;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() {
        Jobs.hostStart();
    }

    @Test
    public void cloudSignInDownloadsTheServersDataAndLands() {
        Activity home = Jobs.signIn();
        String shown = String.join("\n", Screen.texts(home.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Sales Analysis"));
    }
}
