/*
 * Runs the notification screen end to end under Robolectric against a local server that is
 * restarted before every test. Each test signs in, taps the bell, advances the main looper so the
 * server's list arrives, then checks rows, filters, swipes, taps and saved state. The helpers
 * imitate fingers (drag, swipe), force layout so RecyclerView rows and dialogs exist (lay), read
 * visible text (shown, rowWith) and catch the next started screen (next). Other helpers call the
 * server's REST API directly (call, serverList, unread) to change or inspect the server behind the
 * app's back. Most tests wait for unread() to reach zero before acting, which is their sign that
 * the server's list has been fetched and marked read.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.phone.notification.GlobalNotificationActivity;
import com.zoho.reports.phone.notification.ScheduleFailActivity;
import com.zoho.reports.phone.notification.TabletScheduleFailFragment;
import com.zoho.reports.phone.notification.WorkspaceDownloadActivity;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The notification list from the landing screen's bell: loading, filtering, deleting and opening notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class NotificationListTest {
    /**
     * Posting a comment to this discussion path as the other user creates a new comment
     * notification for the signed-in user; the first test posts twice and expects two matching
     * rows.
     */
    private static final String DISCUSSION = "/workspace/1001/view/100102/discussion/500001";

    @Before
    public void start() throws Exception {
        // Each test starts from the seed, as a new start of the program on a new device.
        Jobs.startServer();
        // Runs after startServer, so the program starts against a server that already holds the
        // seed data.
        Jobs.hostStart();
    }

    @Test
    public void bellShowsTheLocalListThenTheServersMarksItReadAndRefreshes() throws Exception {
        // Signing in first matters: the comment posted next exists only on the server, so the
        // stored list opened from the bell does not have it yet.
        Activity home = Jobs.signIn();
        // Ben comments on Asha's report after her sign-in: only the server knows of it.
        call("ben-token", "POST", DISCUSSION, "{\"comment\":\"The West figures are in.\"}");

        GlobalNotificationActivity list = openList(home);
        RecyclerView rows = list.findViewById(R.id.notification_recyclerview);
        // Six stored rows, then seven once the server's list adds the new comment, then eight
        // after the second comment and the refresh; the stored table is checked at eight too.
        assertEquals("the stored list first", 6, rows.getAdapter().getItemCount());
        assertFalse(shown(list).contains("Ben Okafor commented on Sales by Region"));
        assertTrue(shown(list).contains("Ben Okafor shared 2 views of Marketing Plan with you"));

        // The server's list follows half a second later; the new notification comes first, marked unread.
        later(600);
        Jobs.waitUntil("the server's list", () -> rows.getAdapter().getItemCount() == 7);
        assertTrue(shown(list).contains("Ben Okafor commented on Sales by Region"));
        // Position 0 is the newest notification, and shown(list) above has just laid the rows out,
        // so its view holder exists here.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unread_dot).getVisibility());
        Jobs.waitUntil("the server's notifications marked read", () -> unread() == 0);

        // Pull to refresh brings what came since.
        call("ben-token", "POST", DISCUSSION, "{\"comment\":\"And the East ones.\"}");
        SwipeRefreshLayout pull = list.findViewById(R.id.swipe_refresh);
        // Drags from y 100 to 1500 in 20 steps of 70 px, which is far enough for the layout to
        // start refreshing, as the next assert checks.
        drag(pull, 540, 100, 540, 1500);
        assertTrue(pull.isRefreshing());
        // Without this, the refresh never reaches the app, because the layout only refreshes when
        // the spinner's animation ends.
        spinnerInPlace(pull);
        Jobs.waitUntil("the refreshed list", () -> rows.getAdapter().getItemCount() == 8);
        Jobs.waitUntil("the spinner stopped", () -> !pull.isRefreshing());
        // count() finds the same text twice, once for each posted comment.
        assertEquals(2, count(shown(list), "Ben Okafor commented on Sales by Region"));
        assertEquals(8, CursorUtil.instance.getNotification().size());
        // The failed import's row, drawn again in a reused row, shows only its own lines.
        assertEquals("[Scheduled import failed in Support Desk, " + AppUtil.instance.epocToDateWithTime("1717350000000") + "]",
                Screen.texts(rowWith(rows, "Scheduled import failed")).toString());
    }

    @Test
    public void filterKeepsOnlyTheChosenKind() throws Exception {
        GlobalNotificationActivity list = openList(Jobs.signIn());
        later(600);
        RecyclerView rows = list.findViewById(R.id.notification_recyclerview);
        Jobs.waitUntil("the server's list", () -> unread() == 0);

        // The four kinds give 1 + 1 + 1 + 3 = 6 rows, which is the whole list that "All" brings
        // back at the end, so every seed notification falls in exactly one kind.
        String comments = filter(list, "Comments");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(comments, comments.contains("Ben Okafor replied to your comment on Sales by Region"));
        assertFalse(comments, comments.contains("Marketing Plan"));

        String warnings = filter(list, "Warnings");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(warnings, warnings.contains("Scheduled import failed in Support Desk"));

        String alerts = filter(list, "Alerts");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(alerts, alerts.contains("Planned maintenance The server restarts on Sunday at 02:00."));

        String shared = filter(list, "Shared");
        assertEquals("shares, groups and workspace roles", 3, rows.getAdapter().getItemCount());
        assertTrue(shared, shared.contains("Ben Okafor added you to the group Marketing team in Marketing Plan"));
        assertFalse(shared, shared.contains("Scheduled import failed"));

        filter(list, "All");
        assertEquals(6, rows.getAdapter().getItemCount());
    }

    @Test
    public void swipeDeletesANotificationFromTheListAndTheServer() throws Exception {
        GlobalNotificationActivity list = openList(Jobs.signIn());
        later(600);
        RecyclerView rows = list.findViewById(R.id.notification_recyclerview);
        Jobs.waitUntil("the server's list", () -> unread() == 0);

        // Swiped away, then taken back with Undo: nothing is deleted.
        swipe(rowWith(rows, "Planned maintenance"));
        assertEquals(5, rows.getAdapter().getItemCount());
        assertFalse(shown(list).contains("Planned maintenance The server restarts on Sunday at 02:00."));
        Screen.click(list.getWindow().getDecorView(), "Undo");
        // Four seconds outlasts the undo offer, so a delete that Undo had not cancelled would have
        // gone out by now.
        later(4000);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(shown(list).contains("Planned maintenance The server restarts on Sunday at 02:00."));
        // The row's id is still in the server's response, which proves Undo cancelled the delete.
        assertTrue(serverList().contains("530006"));

        // Swiped away and left: the delete goes out when the undo offer times out.
        swipe(rowWith(rows, "Planned maintenance"));
        assertEquals(5, rows.getAdapter().getItemCount());
        // Until the offer times out, the screen shows a "Deleting…" message instead of the row.
        assertTrue(shown(list).contains("Deleting…"));
        assertTrue(serverList().contains("530006"));
        later(4000);
        // The server's delete and the stored list are checked separately because they finish on
        // their own schedules, and each is polled.
        Jobs.waitUntil("the server's delete", () -> !serverList().contains("530006"));
        Jobs.waitUntil("the stored list", () -> CursorUtil.instance.getNotification().size() == 5);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertFalse(shown(list).contains("Planned maintenance"));
    }

    @Test
    public void eachKindOpensItsScreen() throws Exception {
        GlobalNotificationActivity list = openList(Jobs.signIn());
        later(600);
        RecyclerView rows = list.findViewById(R.id.notification_recyclerview);
        Jobs.waitUntil("the server's list", () -> unread() == 0);

        // Views shared: the user picks one of the notification's views, which opens on the report screen.
        rowWith(rows, "Ben Okafor shared 2 views").performClick();
        Dialog views = ShadowDialog.getLatestDialog();
        lay(views.getWindow().getDecorView());
        // Each view shows as a name followed by its description, so two views give four texts.
        assertEquals("[Campaigns, Budget and leads per campaign, Leads by Channel, Chart of leads]",
                Screen.texts(views.getWindow().getDecorView()).toString());
        Screen.click(views.getWindow().getDecorView(), "Leads by Channel");
        // next() takes the intent the list started, and Jobs.start then launches it as a real
        // screen to check what it shows.
        Intent report = next(list);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("200102", report.getStringExtra("viewId"));
        assertTrue(shown(Jobs.start(report)).contains("Leads by Channel"));

        // An alert on a dashboard opens it.
        rowWith(rows, "Planned maintenance").performClick();
        Intent dashboard = next(list);
        assertEquals(WebViewActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("100107", dashboard.getStringExtra("viewId"));
        assertTrue(shown(Jobs.start(dashboard)).contains("Sales Dashboard"));

        // A failed scheduled import shows its details.
        rowWith(rows, "Scheduled import failed").performClick();
        Intent failure = next(list);
        assertEquals(ScheduleFailActivity.class.getName(), failure.getComponent().getClassName());
        String details = shown(Jobs.start(failure));
        assertTrue(details, details.contains("The scheduled import from https://files.example.com/tickets.csv failed: The source file could not be reached."));
        assertTrue(details, details.contains("Last failure time: 02 Jun 2024, 05:40 PM"));

        // A comment opens its report, which goes on to the comment.
        rowWith(rows, "Ben Okafor replied to your comment").performClick();
        Intent comment = next(list);
        assertEquals(WebViewActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("100102", comment.getStringExtra("viewId"));
        // The comment's id travels with the intent to the report screen, which passes it on to the
        // comment thread it starts.
        assertEquals("510002", comment.getStringExtra("notificationCommentId"));
        Activity reportScreen = Jobs.start(comment);
        Intent thread = next(reportScreen);
        assertEquals("510002", thread.getStringExtra("notificationCommentId"));
        Activity comments = Jobs.start(thread);
        Jobs.waitUntil("the comment", () -> shown(comments).contains("Agreed, and South caught up in May."));
    }

    @Test
    public void aWorkspaceNotStoredYetIsFetchedThenExplored() throws Exception {
        // Ben's workspace is not shared with Asha when she signs in.
        call("ben-token", "DELETE", "/workspace/2001/share", "{\"emailIds\":[\"asha@example.com\"],\"removeAllViews\":true}");
        Activity home = Jobs.signIn();
        assertFalse(CursorUtil.instance.databaseExist("2001"));
        GlobalNotificationActivity list = openList(home);
        later(600);
        RecyclerView rows = list.findViewById(R.id.notification_recyclerview);
        Jobs.waitUntil("the server's list", () -> unread() == 0);

        // Not shared with her: the fetch fails, and she is told so.
        rowWith(rows, "Ben Okafor made you an admin of the workspace Marketing Plan").performClick();
        Jobs.waitUntil("the error", () -> "Error while fetching data".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the download dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        // A failed fetch starts no screen at all, not even a blank explorer.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Once Ben has shared it, the same notification fetches it and opens it.
        call("ben-token", "POST", "/workspace/2001/share", "{\"emailIds\":[\"asha@example.com\"],\"viewIds\":[\"200101\",\"200102\"]}");
        rowWith(rows, "Ben Okafor made you an admin of the workspace Marketing Plan").performClick();
        // On a phone the download runs in a dialog over the list, and the explorer is started
        // straight from the list.
        Intent explorer = next(list);
        assertEquals(WorkspaceExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals("2001", explorer.getStringExtra("dbId"));
        assertFalse("the download dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        Jobs.waitUntil("the workspace stored", () -> CursorUtil.instance.databaseExist("2001"));
        Activity workspace = Jobs.start(explorer);
        Jobs.waitUntil("the workspace's views", () -> shown(workspace).contains("Leads by Channel"));
        assertTrue(shown(workspace).contains("Campaigns"));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h1800dp-land")
    public void onATabletTheFilterIsAPopupAndDetailsOpenBesideTheList() throws Exception {
        // Unsharing before sign-in and sharing again after it means the server has the workspace
        // while the local store does not.
        call("ben-token", "DELETE", "/workspace/2001/share", "{\"emailIds\":[\"asha@example.com\"],\"removeAllViews\":true}");
        Activity home = Jobs.signIn();
        call("ben-token", "POST", "/workspace/2001/share", "{\"emailIds\":[\"asha@example.com\"],\"viewIds\":[\"200101\",\"200102\"]}");
        GlobalNotificationActivity list = openList(home);
        later(600);
        RecyclerView rows = list.findViewById(R.id.notification_recyclerview);
        Jobs.waitUntil("the server's list", () -> rows.getAdapter().getItemCount() == 7);

        // Several views shared in a workspace not stored yet: during an outage the fetch fails, and she is told so.
        Jobs.server.setDown(true);
        rowWith(rows, "Ben Okafor shared 2 views of Marketing Plan").performClick();
        // The server is brought back before the assertions, so a failed check does not leave it
        // down.
        Activity failed = Jobs.start(next(list));
        Jobs.waitUntil("the error", failed::isFinishing);
        Jobs.server.setDown(false);
        assertEquals("Error while fetching data", ShadowToast.getTextOfLatestToast());

        // Once the server is back, it is fetched, then explored.
        rowWith(rows, "Ben Okafor shared 2 views of Marketing Plan").performClick();
        Intent download = next(list);
        assertEquals(WorkspaceDownloadActivity.class.getName(), download.getComponent().getClassName());
        Activity fetched = Jobs.start(download);
        Intent explorer = next(fetched);
        assertEquals(WorkspaceExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals("2001", explorer.getStringExtra("dbId"));
        // The download screen finishes once it starts the explorer, so Back from the workspace
        // skips it.
        assertTrue("Back from the workspace does not return to the spinner", fetched.isFinishing());
        Jobs.waitUntil("the workspace stored", () -> CursorUtil.instance.databaseExist("2001"));

        // The filter pops up beside its bar.
        list.findViewById(R.id.filter).performClick();
        // The tablet filter is a popup window added to the window manager, so it is not a dialog;
        // the last view added is the newest one.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        lay(popup);
        assertEquals("[All, Shared, Alerts, Comments, Warnings]", Screen.texts(popup).toString());
        Screen.click(popup, "Warnings");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(shown(list).contains("Scheduled import failed in Support Desk"));

        // A failed import's details replace the list.
        rowWith(rows, "Scheduled import failed").performClick();
        // On a tablet the details are a fragment placed in the screen's own container, not a new
        // activity.
        Jobs.waitUntil("the details", () -> list.getSupportFragmentManager().findFragmentById(R.id.screens_fragment_container) instanceof TabletScheduleFailFragment);
        String details = shown(list);
        assertTrue(details, details.contains("The scheduled import from https://files.example.com/tickets.csv failed: The source file could not be reached."));
    }

    /** The details a tablet shows when the system stops the app in the background are shown again when it restores the screen. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h1800dp-land")
    public void onATabletDetailsAreShownAgainAfterTheSystemRestartsTheApp() throws Exception {
        GlobalNotificationActivity list = openList(Jobs.signIn());
        later(600);
        RecyclerView rows = list.findViewById(R.id.notification_recyclerview);
        Jobs.waitUntil("the server's list", () -> unread() == 0);
        rowWith(rows, "Scheduled import failed").performClick();
        Jobs.waitUntil("the details", () -> list.getSupportFragmentManager().findFragmentById(R.id.screens_fragment_container) instanceof TabletScheduleFailFragment);

        // The system keeps the screen's saved state; the new process starts with the details' static fields empty.
        Bundle saved = new Bundle();
        // Saves the state the system would keep before killing the process.
        new Instrumentation().callActivityOnSaveInstanceState(list, saved);
        for (Field f : TabletScheduleFailFragment.class.getDeclaredFields()) {
            // Only non-final static fields are cleared, because Field.set refuses to write a
            // static final field. Clearing them leaves the fragment with nothing but the saved
            // Bundle to rebuild its details from.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // setup(saved) runs create, start and resume with the saved Bundle, as the system does
        // when it restores the screen in a new process.
        GlobalNotificationActivity restored = Robolectric.buildActivity(GlobalNotificationActivity.class, list.getIntent()).setup(saved).get();
        String details = shown(restored);
        assertTrue(details, details.contains("The scheduled import from https://files.example.com/tickets.csv failed: The source file could not be reached."));
    }

    /** With the comments filter picked, a comment that comes in with a pull to refresh joins the list, and both stay when the screen turns. */
    @Test
    public void theCommentsFilterKeepsNewCommentsAndATurnOfTheScreen() throws Exception {
        Activity home = Jobs.signIn();
        ((View) home.findViewById(R.id.notification_icon).getParent()).performClick();
        ActivityController<GlobalNotificationActivity> screen = Robolectric.buildActivity(GlobalNotificationActivity.class, next(home)).setup();
        later(600);
        Jobs.waitUntil("the server's list", () -> unread() == 0);
        filter(screen.get(), "Comments");
        call("ben-token", "POST", DISCUSSION, "{\"comment\":\"The West figures are in.\"}");
        SwipeRefreshLayout pull = screen.get().findViewById(R.id.swipe_refresh);
        drag(pull, 540, 100, 540, 1500);
        spinnerInPlace(pull);
        Jobs.waitUntil("the spinner stopped", () -> !pull.isRefreshing());
        String comments = shown(screen.get());
        // The texts list is joined with ", ", so "Comments" right before the new row shows the
        // filter's label still in place above a list that now holds the new comment.
        assertTrue(comments, comments.contains("Comments, Ben Okafor commented on Sales by Region"));

        // recreate() destroys and rebuilds the activity through saved state, the same path a
        // screen rotation takes.
        screen.recreate();
        String turned = shown(screen.get());
        assertTrue(turned, turned.contains("Comments, Ben Okafor commented on Sales by Region"));
        assertTrue(turned, turned.contains("Ben Okafor replied to your comment on Sales by Region"));
    }

    // ---------------------------------------------------------------- helpers

    /** The user taps the bell on the landing screen's toolbar. */
    private static GlobalNotificationActivity openList(Activity home) {
        View bell = home.getWindow().getDecorView().findViewById(R.id.notification_icon);
        ((View) bell.getParent()).performClick();
        Intent intent = next(home);
        assertEquals(GlobalNotificationActivity.class.getName(), intent.getComponent().getClassName());
        GlobalNotificationActivity list = Jobs.start(intent);
        // Laying the window out gives the RecyclerView its child rows, which rowWith and
        // findViewHolderForAdapterPosition need.
        lay(list.getWindow().getDecorView());
        return list;
    }

    /** Opens the filter sheet, picks {@code kind} (none: just closes it) and gives what the list shows. */
    private static String filter(GlobalNotificationActivity list, String kind) {
        list.findViewById(R.id.filter).performClick();
        // Running the looper lets the sheet show before getLatestDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (kind == null) {
            sheet.dismiss();
        } else {
            // Also checks the order of the options every time a filter is picked.
            assertEquals("[All, Shared, Alerts, Comments, Warnings]", Screen.texts(sheet.getWindow().getDecorView()).toString());
            Screen.click(sheet.getWindow().getDecorView(), kind);
            // Dismissing the sheet and updating the list are posted, so the looper runs before the
            // sheet is checked as closed.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(sheet.isShowing());
        }
        // Laying the window out again binds the rows the filtered adapter now holds, before their
        // text is read.
        lay(list.getWindow().getDecorView());
        return shown(list);
    }

    /**
     * Only attached children are searched, so the row must be among those laid out on screen. A
     * row's texts are joined with spaces, which lets a title and its body in separate views match
     * as one string, such as "Planned maintenance The server restarts…".
     */
    private static View rowWith(RecyclerView rows, String text) {
        lay(rows.getRootView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (String.join(" ", Screen.texts(rows.getChildAt(i))).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // The error lists every text in the list, so a missing row shows what was there instead.
        throw new AssertionError("no row with \"" + text + "\": " + Screen.texts(rows));
    }

    /** A finger swipes the row off to the left. */
    private static void swipe(View row) {
        // The swipe runs through the middle of the row from x 900 to 0 and is sent to the
        // RecyclerView, which handles swipes on its rows.
        int y = row.getTop() + row.getHeight() / 2;
        drag((View) row.getParent(), 900, y, 0, y);
        // Half a second lets the swipe's animation finish and the row leave the adapter.
        later(500);
    }

    /** A finger's drag from (x0, y0) to (x1, y1). */
    private static void drag(View v, int x0, int y0, int x1, int y1) {
        // All event times count from this one moment, so the gesture is consistent with itself
        // whatever the clock reads.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves 16 ms apart, each at fraction i/20 of the way; from x 900 to 0 the
            // first move is at 855 and the last at 0. The float division keeps positions in
            // between whole pixels.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20f, y0 + (y1 - y0) * i / 20f, 0));
        }
        // The finger lifts at t + 336 ms, one step after the last move, exactly at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 21 * 16, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * The pull's spinner moves into place, and the layout refreshes when that animation ends. Robolectric draws no
     * frames, so the end of the spinner's animation, which a device's frame would report to the view, is reported here.
     */
    private static void spinnerInPlace(SwipeRefreshLayout pull) throws Exception {
        // 300 ms lets the spinner's move animation run its course on the looper first.
        later(300);
        // View.onAnimationEnd is protected, hence the lookup by reflection and setAccessible.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < pull.getChildCount(); i++) {
            // Only ImageView children get the call, which takes in the spinner and leaves out the
            // list below it.
            if (pull.getChildAt(i) instanceof android.widget.ImageView) {
                end.invoke(pull.getChildAt(i));
            }
        }
    }

    /** Lets {@code ms} of the device's time pass on the main thread. */
    private static void later(long ms) {
        // Robolectric's main looper is paused, so posted and delayed tasks run only when the test
        // advances its clock like this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity from) {
        // A one-element array lets the lambda store the intent it found. getNextStartedActivity
        // consumes each intent, so every call returns a different one.
        Intent[] found = new Intent[1];
        Jobs.waitUntil("a screen started from " + from.getClass().getSimpleName(),
                () -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    private static void lay(View root) {
        // A window not yet laid out reports width 0, so it falls back to 1080 exactly and at most
        // 1800 high; a new dialog window gets these sizes. Otherwise the window's own size is
        // used.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getRootView().getWidth() > 0 ? root.getRootView().getWidth() : 1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getRootView().getHeight() > 0 ? root.getRootView().getHeight() : 1800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // Running the looper after layout lets work posted during layout, such as binding rows,
        // finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(Activity a) {
        lay(a.getWindow().getDecorView());
        return Screen.texts(a.getWindow().getDecorView()).toString();
    }

    private static int count(String text, String part) {
        // Pattern.quote makes the part match literally. A limit of -1 keeps trailing empty pieces,
        // so "a X b X" split on "X" gives 3 pieces and 2 matches; without -1 a match at the very
        // end would go uncounted.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Asha's notifications as the server holds them now. */
    private static String serverList() {
        try {
            // An empty path means the notification list itself. Checked exceptions are wrapped in
            // AssertionError, so this can run inside the lambdas given to waitUntil.
            return call("stub-token", "GET", "", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int unread() {
        try {
            // Reads the server's raw notification data instead of the API, so reading it does not
            // change any read flags.
            JSONArray all = new JSONArray(Jobs.server.data("notifications"));
            int n = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject x = all.getJSONObject(i);
                // Counts notifications for toZuid "60001" that are not read; optBoolean gives
                // false when isRead is missing, so such an entry counts as unread.
                n += x.optString("toZuid").equals("60001") && !x.optBoolean("isRead") ? 1 : 0;
            }
            return n;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A call to the server's API as the user of {@code token}; the path is under restapi/internal/v1 ("" is /notification). */
    private static String call(String token, String method, String path, String config) throws Exception {
        // The config JSON travels URL-encoded in a config query parameter; with a null config the
        // URL has no query.
        String url = Jobs.server.getBaseUrl() + "/meza/restapi/internal/v1" + (path.isEmpty() ? "/notification" : path)
                + (config == null ? "" : "?config=" + URLEncoder.encode(config, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
        int status = c.getResponseCode();
        // Statuses from 400 up are read from the error stream, since getInputStream throws on
        // those; either way the body ends up in the failure message.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Any status from 300 up fails the test, with the method, path, status and body in the
            // message.
            assertTrue(method + " " + path + ": " + status + " " + body, status < 300);
            return body;
        }
    }
}
