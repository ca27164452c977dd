/*
 * Drives the app's push handling end to end under Robolectric: FCM messages are fed straight into
 * the messaging service, and the tests read back what the shadow NotificationManager holds. The
 * reply and like actions are fired through their pending intents, and their effect is checked in
 * the test server's stored discussions. The settings switch is checked against the server's
 * installation records. Every test starts from the same seed through start and signs in before
 * anything else, and the helpers at the end build messages, pick notifications and look data up on
 * the server.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.google.firebase.messaging.RemoteMessage;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.notification.AnalyticsNotification;
import com.zoho.reports.phone.notification.GlobalNotificationActivity;
import com.zoho.reports.phone.notification.NotificationPreferenceActivity;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.workManager.PushNotificationWorkManager;
import com.zoho.reports.common.PrivacyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Push messages shown on the device, the reply and like actions on them, and turning push on and off. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {
    /**
     * The data of one comment push, every value a string as FCM delivers it; tests derive other
     * pushes from it with String.replace on the commentId and content, so those substrings must
     * stay unique in the text.
     */
    private static final String COMMENT_PUSH = "{\"type\":\"5\",\"time\":\"1717400000000\",\"fromZuId\":\"60002\",\"fromDisplayName\":\"Ben Okafor\","
            + "\"objId\":\"100102\",\"viewTitle\":\"Sales by Region\",\"dbId\":\"1001\",\"notificationSubType\":\"1\",\"commentId\":\"510003\","
            + "\"discussionId\":\"500001\",\"content\":\"Notes from the review are attached.\",\"replyToCmt\":\"-1\"}";

    @Before
    public void start() throws Exception {
        // Each test starts from the seed, as a new start of the program on a new device. WorkManager's constraint
        // trackers keep their instance in a static, which outlives a test's application.
        Jobs.startServer();
        // Clearing the instance makes the trackers be built again for this test's application
        // instead of one bound to an earlier test's.
        androidx.work.impl.constraints.trackers.Trackers.setInstance(null);
        // The device's network reaches the internet (validated), which WorkManager waits for.
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network before hostStart runs, so the
        // connection already counts as validated from the start.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Jobs.hostStart();
    }

    @Test
    public void pushMessagesAreShown() throws Exception {
        Jobs.signIn();
        // setupService creates the service and runs its lifecycle as the system would, so
        // onMessageReceived runs on a live instance.
        AnalyticsNotification service = Robolectric.setupService(AnalyticsNotification.class);

        // A notification-style message: the gcm.n keys carry a title and body that must appear
        // unchanged in the shown notification's extras.
        Bundle plain = new Bundle();
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.title", "Planned maintenance");
        plain.putString("gcm.n.body", "The server restarts on Sunday at 02:00.");
        service.onMessageReceived(new RemoteMessage(plain));
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        assertEquals("Planned maintenance", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The server restarts on Sunday at 02:00.", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Clearing keeps the next count from including this notification.
        notifications().cancelAll();

        // A push with a notification's data: a summary and the comment itself, with Like and Reply.
        service.onMessageReceived(push(COMMENT_PUSH));
        shown = shown();
        // Two entries, the group summary and the comment; only the comment carries actions, which
        // is how withActions tells them apart.
        assertEquals(2, shown.size());
        Notification comment = withActions(shown);
        assertEquals("Comments", comment.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ben Okafor commented on Sales by Region\nNotes from the review are attached.",
                String.valueOf(comment.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        assertEquals("Like", String.valueOf(comment.actions[0].title));
        assertEquals("Replies", String.valueOf(comment.actions[1].title));
        // The reply action carries a RemoteInput, so the system offers a text field under the
        // notification.
        assertNotNull(comment.actions[1].getRemoteInputs());
        // A tap on the comment opens its report at the comment, above the landing screen; on the group, the list.
        Intent[] opens = shadowOf(comment.contentIntent).getSavedIntents();
        assertEquals(ReportsLandingActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals("510003", opens[opens.length - 1].getStringExtra("notificationCommentId"));
        // With exactly two shown, the group summary is whichever entry is not the comment.
        Notification group = shown.get(shown.get(0) == comment ? 1 : 0);
        opens = shadowOf(group.contentIntent).getSavedIntents();
        assertEquals(GlobalNotificationActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // A share push, and a push that carries no notification, which shows nothing.
        notifications().cancelAll();
        // viewsInfo is a JSON array encoded inside a string value, so push keeps it as one field,
        // and the shown text must name the view and the database from it.
        service.onMessageReceived(push("{\"type\":\"1\",\"time\":\"1717400000001\",\"fromZuId\":\"60002\",\"fromDisplayName\":\"Ben Okafor\","
                + "\"dbId\":\"2001\",\"dbName\":\"Marketing Plan\",\"viewsInfo\":\"[{\\\"viewId\\\":\\\"200101\\\",\\\"displayName\\\":\\\"Campaigns\\\",\\\"viewType\\\":0}]\"}"));
        assertEquals("Ben Okafor shared Campaigns of Marketing Plan with you", text(shown().get(0)));
        notifications().cancelAll();
        // Only a collapse_key and no type, so nothing may be posted for it.
        service.onMessageReceived(push("{\"collapse_key\":\"sync\"}"));
        assertEquals(0, shown().size());

        // A comment that starts like a JSON array is still text.
        service.onMessageReceived(push(COMMENT_PUSH.replace("Notes from the review are attached.", "[Q2 review] numbers are in.")));
        assertEquals("Ben Okafor commented on Sales by Region\n[Q2 review] numbers are in.",
                String.valueOf(withActions(shown()).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }

    @Test
    public void replyAndLikeFromAShownCommentReachTheServer() throws Exception {
        Jobs.signIn();
        Robolectric.setupService(AnalyticsNotification.class).onMessageReceived(push(COMMENT_PUSH));
        Notification comment = withActions(shown());

        // The user types a reply under the notification; the system fills the text into the action's intent and sends it.
        Intent typedText = new Intent();
        // These steps do what the system does on a typed reply: the text goes under the
        // RemoteInput's result key, is attached to a fresh intent, and that intent is filled into
        // the action's PendingIntent when sent.
        Bundle typed = new Bundle();
        typed.putCharSequence(comment.actions[1].getRemoteInputs()[0].getResultKey(), "Thanks, I read them.");
        android.app.RemoteInput.addResultsToIntent(comment.actions[1].getRemoteInputs(), typedText, typed);
        comment.actions[1].actionIntent.send(RuntimeEnvironment.getApplication(), 0, typedText);
        // The reply is found by its text; it must point at the pushed comment and come from 60001,
        // the same user id the like and installation checks look for.
        Jobs.waitUntil("the reply on the server", () -> comment("Thanks, I read them.") != null);
        assertEquals("510003", comment("Thanks, I read them.").optString("replyToCmt"));
        assertEquals("60001", comment("Thanks, I read them.").optString("fromZuId"));
        Jobs.waitUntil("the confirmation", () -> "Reply posted".equals(ShadowToast.getTextOfLatestToast()));
        // Posting the reply also removes the comment's notifications.
        assertEquals(0, shown().size());

        // The user likes the comment from a new push of it.
        Robolectric.setupService(AnalyticsNotification.class).onMessageReceived(push(COMMENT_PUSH));
        // Action 0 is Like; no fill-in intent is sent, so the comment it targets must come from
        // the action's own intent.
        withActions(shown()).actions[0].actionIntent.send();
        Jobs.waitUntil("the like on the server", () -> comment("Notes from the review are attached.").optJSONArray("likes").toString().contains("60001"));
        Jobs.waitUntil("the notifications cleared", () -> shown().isEmpty());
    }

    @Test
    public void eachShownCommentsLikeGoesToItsOwnComment() throws Exception {
        Jobs.signIn();
        AnalyticsNotification service = Robolectric.setupService(AnalyticsNotification.class);
        // Two comment notifications at once, for 510002 and 510003; only the one whose big text
        // ends with Agreed. gets its Like fired, and the final check proves the other comment
        // stayed unliked, so each action targets its own comment.
        service.onMessageReceived(push(COMMENT_PUSH.replace("510003", "510002").replace("Notes from the review are attached.", "Agreed.")));
        service.onMessageReceived(push(COMMENT_PUSH));
        for (Notification n : shown()) {
            if (n.actions != null && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).endsWith("Agreed.")) {
                n.actions[0].actionIntent.send();
            }
        }
        // The liked comment is looked up on the server by its stored text.
        Jobs.waitUntil("the like on the server", () -> comment("Agreed, and South caught up in May.").optJSONArray("likes").toString().contains("60001"));
        assertFalse(comment("Notes from the review are attached.").optJSONArray("likes").toString().contains("60001"));
    }

    @Test
    public void pushOnWithoutAFirebaseTokenRegistersNothing() throws Exception {
        Activity home = Jobs.signIn();
        // The switch starts off on a fresh device.
        Switch push = openSetting(home, R.id.notification).findViewById(R.id.switch_notification);
        assertFalse(push.isChecked());
        push.performClick();
        // The local registered flag flips at once on the click, before any network work finishes.
        assertTrue(AppUtil.isDeviceRegisteredForPushNotification());

        // Firebase can't be reached here: the token fetch fails, the failure is recorded, and nothing is registered.
        Jobs.waitUntil("the token fetch's failure", () -> tokenFailures() == 1);
        assertEquals("", AppUtil.getFCMToken());
        assertEquals("", CursorUtil.instance.getInstallationId());
        assertEquals(null, installation());
    }

    @Test
    public void pushOnAndOffRegistersAndUnregistersTheDevice() throws Exception {
        Activity home = Jobs.signIn();
        // The step before: the token Firebase handed over, as the app stores it.
        AppUtil.setFCMToken("fcm-token-1");

        Switch on = openSetting(home, R.id.notification).findViewById(R.id.switch_notification);
        on.performClick();
        // installation() is checked for null first because the record appears only once the
        // registration reaches the server.
        Jobs.waitUntil("the device registered", () -> installation() != null && installation().optBoolean("registered"));
        JSONObject device = installation();
        assertEquals("fcm-token-1", device.optString("registrationKey"));
        assertEquals("ANDROID", device.optString("os"));
        // The installation id kept locally must match the server's record.
        assertEquals(device.optString("installationId"), CursorUtil.instance.getInstallationId());

        // The privacy screen shows a switch with the same id, checked because the device is now
        // registered.
        Switch off = openSetting(home, R.id.privacy).findViewById(R.id.switch_notification);
        assertTrue(off.isChecked());
        off.performClick();
        assertFalse(AppUtil.isDeviceRegisteredForPushNotification());
        // Turning off keeps the server record under the same installationId and only sets
        // registered to false.
        Jobs.waitUntil("the device unregistered", () -> !installation().optBoolean("registered"));
        assertEquals(device.optString("installationId"), installation().optString("installationId"));
    }

    // ---------------------------------------------------------------- helpers

    /** A data push as FCM hands it to the service: {@code json}'s fields as strings. */
    private static RemoteMessage push(String json) throws Exception {
        // Copies each top-level field into the bundle as a string, the way FCM data arrives;
        // nested JSON must already be a string value, as viewsInfo is.
        JSONObject o = new JSONObject(json);
        Bundle data = new Bundle();
        for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            data.putString(k, o.getString(k));
        }
        return new RemoteMessage(data);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> shown() {
        // Read fresh on each call, so it reflects any cancellations made since the last read.
        return shadowOf(notifications()).getAllNotifications();
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Returns the first notification with at least one action, which for these pushes is the
     * comment rather than its group summary; fails the test with the count when none has any.
     */
    private static Notification withActions(List<Notification> shown) {
        for (Notification n : shown) {
            if (n.actions != null && n.actions.length > 0) {
                return n;
            }
        }
        throw new AssertionError("no notification with actions among " + shown.size());
    }

    /** Opens the settings tab's row {@code row} (Notifications or Privacy) from the landing screen. */
    private static Activity openSetting(Activity home, int row) {
        // Opens the settings tab, waits for the row to be laid out, taps it and checks the started
        // screen: the privacy row must open PrivacyActivity and any other row
        // NotificationPreferenceActivity; the started activity is returned so its switch can be
        // found.
        home.findViewById(R.id.landing_nav_settings).performClick();
        Jobs.waitUntil("the settings", () -> home.getWindow().getDecorView().findViewById(row) != null);
        home.getWindow().getDecorView().findViewById(row).performClick();
        Intent next = Jobs.nextStarted(home);
        assertEquals(row == R.id.privacy ? PrivacyActivity.class.getName() : NotificationPreferenceActivity.class.getName(),
                next.getComponent().getClassName());
        return Jobs.start(next);
    }

    /** The token fetch failures the push worker recorded. */
    private static int tokenFailures() {
        int n = 0;
        // Adds one for each stack frame from PushNotificationWorkManager or its nested classes in
        // each logged throwable under this tag whose text mentions MISSING_INSTANCEID_SERVICE, so
        // waiting for exactly 1 expects a single such frame.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Apptics")) {
            if (item.throwable != null && String.valueOf(item.throwable).contains("MISSING_INSTANCEID_SERVICE")) {
                for (StackTraceElement e : item.throwable.getStackTrace()) {
                    n += e.getClassName().startsWith(PushNotificationWorkManager.class.getName()) ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** Asha's device as the server knows it, or null. */
    private static JSONObject installation() {
        try {
            String all = Jobs.server.data("installations");
            // The store returns the text null when no installation was ever saved, which counts as
            // an empty list.
            JSONArray list = all.equals("null") ? new JSONArray() : new JSONArray(all);
            for (int i = 0; i < list.length(); i++) {
                // Matches zuid 60001, the signed-in user, and returns the first such record.
                if (list.getJSONObject(i).optString("zuid").equals("60001")) {
                    return list.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            // Any parse or lookup error fails the test with its cause.
            throw new AssertionError(e);
        }
    }

    /** The comment with {@code content} in the report's thread on the server, or null. */
    private static JSONObject comment(String content) {
        // Searches every thread's comments and returns the first whose content equals the text
        // exactly.
        try {
            JSONArray threads = new JSONArray(Jobs.server.data("discussions"));
            for (int i = 0; i < threads.length(); i++) {
                JSONArray comments = threads.getJSONObject(i).getJSONArray("comments");
                for (int j = 0; j < comments.length(); j++) {
                    if (comments.getJSONObject(j).optString("content").equals(content)) {
                        return comments.getJSONObject(j);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
