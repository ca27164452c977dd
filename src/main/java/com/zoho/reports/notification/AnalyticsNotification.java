/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification. Pushes
 * that carry a notification payload go straight to NotificationHelper. Data pushes with a "type"
 * field are rebuilt into one JSON object, wrapped in a NotificationViewModel and passed through
 * ParserUtil.parseNotification. Each resulting model is posted by NotificationUtil, with the
 * builder chosen by Android version. Exceptions inside the data branch are logged as non-fatal
 * rather than thrown.
 */
package com.zoho.reports.notification;

import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.reports.phone.notification.NotificationUtil;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ParserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public class AnalyticsNotification extends FirebaseMessagingService {

    public AnalyticsNotification() {
    }

    /**
     * A push with a title and body is shown as it is. A data push carries one notification in the
     * notification list's fields (nested ones as JSON text), a comment's also its "content" and
     * "replyToCmt", and is shown through NotificationUtil with its actions.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        if (message != null&& message.getNotification()!=null) {
            NotificationHelper.displayNotification(this, message.getNotification().getTitle(),
                    message.getNotification().getBody());
        } else if (message != null && message.getData().containsKey("type")) {
            try {
                JSONObject json = new JSONObject();
                // FCM data values arrive as strings, so each one that looks like JSON is turned
                // back into a JSON structure before it reaches the parser.
                for (Map.Entry<String, String> e : message.getData().entrySet()) {
                    json.put(e.getKey(), jsonValue(e.getValue()));
                }
                NotificationViewModel pushed = new NotificationViewModel();
                // A missing or non-numeric "type" or "time" becomes 0 through optInt and optLong.
                pushed.setType(json.optInt("type"));
                pushed.setResponse(json.toString());
                pushed.setNotificationJsonObject(json);
                pushed.setTimeId(json.optLong("time"));
                // The parser gets a one-element list, and each model it returns is posted
                // separately.
                for (NotificationViewModel n : ParserUtil.parseNotification(Collections.singletonList(pushed))) {
                    n.getCommentsVM().setContent(json.optString("content"));
                    n.getCommentsVM().setReplyToCommentId(json.optString("replyToCmt"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The group key is "Group_" plus the type, so type 3 gives "Group_3" and
                        // pushes of the same type share one key.
                        NotificationUtil.instance.buildNotification(this, n, n.getType(), "Group_" + n.getType(), true, "");
                    } else {
                        NotificationUtil.instance.buildNotificationBelowN(this, n, n.getType(), "Group_" + n.getType(), true, "");
                    }
                }
            } catch (Exception e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
        }
    }

    /**
     * Returns a JSONArray or JSONObject when the text starts with '[' or '{' and parses. Anything
     * else stays the original string, including malformed JSON such as "[1,2".
     */
    private static Object jsonValue(String v) {
        try {
            if (v.startsWith("[")) return new JSONArray(v);
            if (v.startsWith("{")) return new JSONObject(v);
        } catch (JSONException ignored) {
        }
        return v;
    }
}
