/*
 * Drives the report screen's Export menu end to end against the local server that Jobs starts once
 * for the class, resetting the host before every test. Each test signs in, opens a view from the
 * landing screen into a WebViewActivity, and picks a format through chooseFormat. chooseFormat
 * clicks the export menu item and taps a row of the resulting AlertDialog by position. The success
 * test reads the written file from the app's external files directory and inspects the viewing
 * intent the app starts. The two failure tests instead check the latest toast and that no activity
 * was started.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReportExportTest {
    /**
     * Runs once per class, so every test here talks to the same server and its data.
     */
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() throws Exception {
        Jobs.hostStart();
    }


    /**
     * The report screen's Export menu offers PDF, CSV, image and HTML: each comes back from the server
     * as a file that the app opens through its FileProvider.
     */
    @Test
    public void eachOfferedFormatComesBackAsAFileOpenedThroughTheFileProvider() throws Exception {
        Activity home = Jobs.signIn();
        Screen.click(home.getWindow().getDecorView(), "Recents");
        // The landing screen fills Recents from the server, so Sales must be among the shown texts
        // before it can be tapped.
        Jobs.waitUntil("the recent views", () -> Screen.texts(home.getWindow().getDecorView()).contains("Sales"));
        Screen.click(home.getWindow().getDecorView(), "Sales");
        WebViewActivity report = Jobs.start(Jobs.nextStarted(home));

        // Each row holds the menu label (used only in messages), the file path under the external
        // files directory, the MIME type expected on the intent, and the file's leading text. The
        // row's index is also the dialog position tapped, so the order PDF, CSV, Image, HTML must
        // match the dialog's rows.
        String[][] formats = {{"PDF", "Sales.pdf", "application/pdf", "%PDF"}, {"CSV", "Sales.csv", "text/comma-separated-values", "Date,Region"},
                {"Image", "exported_file/Sales.png", "image/png", "\u0089PNG"}, {"HTML", "Sales.zip", "application/zip", "PK"}};
        for (int i = 0; i < formats.length; i++) {
            Intent view = export(report, i);
            File file = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), formats[i][1]);
            assertTrue(file + " exported", file.exists());
            String head = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(formats[i][0] + ": " + head, head.startsWith(formats[i][3]));
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(formats[i][2], view.getType());
            Uri data = view.getData();
            assertEquals("com.calvodex.analyticsplus.provider", data.getAuthority());
            // The URI's last path segment must be the file's name, so the intent points at the
            // very file checked above.
            assertTrue(data + " names " + file.getName(), data.getPath().endsWith("/" + file.getName()));
            // A viewer app can open a content URI only if this read-grant flag is set.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // Re-reads the CSV as UTF-8 to check a data row, not just the header tested in the loop.
        String csv = new String(Files.readAllBytes(new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), "Sales.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("2024-05-20,South,Laptop,3,3900"));
    }

    /** A dashboard shared with read access only: the server refuses its export and the app shows the server's reason. */
    @Test
    public void anExportTheServerRefusesShowsItsReason() {
        Activity home = Jobs.signIn();
        Screen.click(home.getWindow().getDecorView(), "Marketing Dashboard");
        WebViewActivity report = Jobs.start(Jobs.nextStarted(home));
        chooseFormat(report, 0);
        Jobs.waitUntil("the refusal", () -> "You may not export Marketing Dashboard".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returns null when nothing was started, so no viewer was opened
        // for the refused export.
        assertTrue(shadowOf(report).getNextStartedActivity() == null);
    }

    /** An image export whose body is no picture (here, text): the app shows an error and opens no file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageExportThatIsNoPictureShowsAnErrorAndOpensNothing() throws Exception {
        // Edits the server's data before sign-in so that every view named Sales Dashboard answers
        // its export with a plain-text body.
        Jobs.onServer(db -> {
            JSONArray views = db.getJSONArray("views");
            for (int i = 0; i < views.length(); i++) {
                if (views.getJSONObject(i).getString("viewName").equals("Sales Dashboard")) {
                    views.getJSONObject(i).put("exportBody", "Sales Dashboard could not be drawn");
                }
            }
        });
        Activity home = Jobs.signIn();
        Screen.click(home.getWindow().getDecorView(), "Sales Dashboard");
        WebViewActivity report = Jobs.start(Jobs.nextStarted(home));
        // Position 2 is the Image entry, the one the app treats as a picture.
        chooseFormat(report, 2);
        // Waits for whichever outcome comes first. peekNextStartedActivity leaves any started
        // intent queued, so a wrongly opened file fails the next assertion instead of timing out.
        Jobs.waitUntil("the export's outcome", () -> ShadowToast.getTextOfLatestToast() != null || shadowOf(report).peekNextStartedActivity() != null);
        assertNull("no file is opened", shadowOf(report).peekNextStartedActivity());
        assertEquals("Error while fetching data", ShadowToast.getTextOfLatestToast());
    }

    /** Export, the format at {@code which}; the file the app then opens. */
    private static Intent export(WebViewActivity report, int which) {
        chooseFormat(report, which);
        // Jobs.nextStarted yields the intent the report screen started after the choice.
        return Jobs.nextStarted(report);
    }

    /**
     * Relies on the menu click showing the format chooser at once, so that getLatestDialog is that
     * chooser. performItemClick gets no row view and passes the position as both position and id.
     */
    private static void chooseFormat(WebViewActivity report, int which) {
        shadowOf(report).clickMenuItem(R.id.action_export);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, which, which);
    }
}
