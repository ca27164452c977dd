package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Settings tab's account card: the profile photo and the contacts, refreshed from the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
        // The sign-in stand-in hands back the seed's first user (Asha), whose photo and contacts the server keeps.
        System.setProperty("signin.stub.zuid", "60001");
    }

    @AfterClass
    public static void restore() {
        System.clearProperty("signin.stub.zuid");
    }

    @Before
    public void host() {
        Jobs.hostStart();
    }

    private static Activity settingsTab() {
        Activity home = Jobs.signIn();
        ((BottomNavigationView) home.findViewById(R.id.landing_navigation)).setSelectedItemId(R.id.landing_nav_settings);
        Jobs.waitUntil("the settings tab", () -> home.findViewById(R.id.profile_refresh).isShown());
        return home;
    }

    /** The colour at the middle of the shown photo (the server draws a user's photo as a filled circle). */
    private static int centre(ImageView photo) {
        if (!(photo.getDrawable() instanceof BitmapDrawable)) {
            return -1;
        }
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void profileRefreshShowsTheServersNewPhoto() throws Exception {
        Activity home = settingsTab();
        ImageView shown = home.findViewById(R.id.user_prof_pic);
        Jobs.waitUntil("Asha's photo", () -> centre(shown) == 0x2E7D32);
        // Meanwhile, on the web, she changes her photo.
        Jobs.onServer(db -> db.getJSONArray("users").getJSONObject(0).put("photo", "#C62828"));
        home.findViewById(R.id.profile_refresh).performClick();
        Jobs.waitUntil("the new photo", () -> centre(shown) == 0xC62828);
    }

    @Test
    public void theAccountCardCapitalisesANameWithABracketedWord() {
        // The account's name as the sign-in service gives it.
        System.setProperty("signin.stub.name", "Asha rao (qa)");
        try {
            Activity home = settingsTab();
            assertEquals("Asha Rao (qa) ", ((TextView) home.findViewById(R.id.username_text_view)).getText().toString());
        } finally {
            System.clearProperty("signin.stub.name");
        }
    }

    @Test
    public void contactRefreshCountsTheServersContacts() {
        Activity home = settingsTab();
        TextView count = home.findViewById(R.id.contact);
        // The tab asks for the organisation id as it opens; a refresh before it has come only fetches it.
        Jobs.waitUntil("the organisation id", () -> !AppUtil.getUserZoId().isEmpty());
        home.findViewById(R.id.contact_refresh).performClick();
        // Three personal contacts of Asha's (a fourth is deleted) and two of her organisation's.
        Jobs.waitUntil("the contacts", () -> count.getText().toString().equals("Contacts : 5"));
        assertEquals(5, CursorUtil.instance.getContactCount());
    }
}
