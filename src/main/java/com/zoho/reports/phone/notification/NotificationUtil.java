/*
 * Turns a NotificationViewModel into posted Android notifications and clears them. For each type
 * (share, group, schedule failure, commenting, alert, workspace admin), the private helpers pick
 * the title, body text, channel id and name, group key and the Intent to open. buildNotification
 * and buildNotificationBelowN combine these into PendingIntents and builders, create the channel
 * on Android O and later, and post through NotificationManager. buildNotification posts a grouped
 * child plus a summary, while buildNotificationBelowN posts one notification marked as summary.
 * Both add like and reply actions for comments, which broadcast to NotificationReceiver. The
 * notificationId and notificationBuilder fields are rewritten on every build call.
 */
package com.zoho.reports.phone.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

public class NotificationUtil {
    /**
     * Channel and group suffixes: getChannelId prefixes them with "Channel_" and getGroup with
     * "Group_", so a share notification uses "Channel_Share" and "Group_Share".
     */
    final String channelShare = "Share";
    final String channelAdmin = "Admin";
    final String channelAlerts = "Alerts";
    final String channelComments = "Comments";
    final String channelWarnings = "Warnings";
    final String channelGroup = "Group";
    final String channelCommon = "Common";
    private Context context;
    /**
     * Set only by clearAllNotification; the build methods each fetch their own local manager
     * instead.
     */
    NotificationManager notificationManager;
    /**
     * NOTIFICATION_LIKE and NOTIFICATION_REPLY are the Intent actions of the like and reply
     * broadcasts; NOTIFICATION_REPLY is also the RemoteInput key under which the typed reply text
     * comes back.
     */
    public static final String NOTIFICATION_LIKE = "NotificationLike";
    public static final String NOTIFICATION_REPLY = "NotificationReply";
    /**
     * Sent as the value of the KEY_INTENT_REPLY extra; the PendingIntent request codes are the
     * notification ids, not this number.
     */
    public static final int REQUEST_CODE_REPLY = 101;
    public static final String KEY_INTENT_REPLY = "keyintentReply";
    public static final String KEY_INTENT_LIKE = "keyintentLike";
    public static final int REQUEST_CODE_LIKE = 201;
    /**
     * getIntent puts this key with true on every intent it returns, and the build methods also use
     * it as the value of the "from" extra.
     */
    public static final String NOTIFICATION_EXTRA = "fromNotification";
    public static NotificationUtil instance;
    /**
     * Overwritten by buildNotification with the current time cast to int and then incremented; it
     * becomes the id of the grouped child notification and the request code of its PendingIntents
     * and actions.
     */
    private int notificationId = 1;
    /**
     * Holds the summary builder from the latest buildNotification call, or the single builder from
     * buildNotificationBelowN.
     */
    private NotificationCompat.Builder notificationBuilder;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    /**
     * Cancels every notification this app has posted, summaries and children alike, and keeps the
     * manager in the field.
     */
    public void clearAllNotification() {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Builds the body text per type by filling localized format strings with names from the view
     * model; a type outside the switch yields an empty string. Example: a share of 3 views uses
     * the plural string with the sender, 3 and the workspace name, while a share of 1 view names
     * that view instead.
     */
    private String contextText(NotificationViewModel notification) {
        StringBuilder contentText = new StringBuilder("");
        switch (notification.getType()) {
            case NotificationViewModel.SHARE:
                int count = notification.getViewList().size();
                if (count > 1) {
                    contentText.append(context.getString(R.string.notifications_category_detail_shareN, notification.getFromDisplayName(), count, notification.getDbName()));
                } else {
                    // Precondition: the view list is not empty, since a count of 0 also reaches
                    // get(0).
                    contentText.append(context.getString(R.string.notifications_banner_category_detail_share, notification.getFromDisplayName(), notification.getViewList().get(0).getName(), notification.getDbName()));
                }
                break;
            case NotificationViewModel.GROUP:
                contentText.append(context.getString(R.string.notifications_category_detail_group, notification.getFromDisplayName(), notification.getGroupName(), notification.getDbName()));
                break;
            case NotificationViewModel.SCHEDULE_FAIL:
                contentText.append(context.getString(R.string.notifications_category_detail_scheduleFail, context.getString(R.string.notifications_scheduledImport), notification.getDbName()));
                break;
            case NotificationViewModel.COMMENTING:
                // Sub-types other than the five checked add no first line, leaving only the
                // comment body, if any.
                StringBuilder notificationSubTypeContent = new StringBuilder("");
                if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_MESSAGE || notification.getNotificationSubType() == NotificationViewModel.COMMENT_ATTACHMENT) {
                    notificationSubTypeContent.append(context.getString(R.string.notifications_category_detail_comment, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_AT_MENTION) {
                    notificationSubTypeContent.append(context.getString(R.string.notifications_category_detail_mention, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_LIKE) {
                    notificationSubTypeContent.append(context.getString(R.string.notifications_category_detail_liked, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_REPLY) {
                    notificationSubTypeContent.append(context.getString(R.string.notifications_category_detail_replied, notification.getFromDisplayName(), notification.getViewTitle()));
                } else if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_SHARED_REPORT) {
                    notificationSubTypeContent.append(context.getString(R.string.notifications_category_detail_shared_report, notification.getFromDisplayName(), notification.getViewTitle()));
                }
                contentText.append(notificationSubTypeContent);
                // A non-empty comment body goes on a second line with its HTML rendered to text;
                // the flag-taking fromHtml overload exists only from API 24, so older devices use
                // the one-argument form. Only the characters of the Spanned survive, because the
                // builder ends up as a plain String.
                if (!TextUtils.isEmpty(notification.getCommentsVM().getContent())) {
                    contentText.append("\n");
                    if (Build.VERSION.SDK_INT >= 24) {
                        contentText.append(Html.fromHtml(notification.getCommentsVM().getContent(), Html.FROM_HTML_MODE_LEGACY));
                    } else
                        contentText.append(Html.fromHtml(notification.getCommentsVM().getContent()));
                } else {
                    // An attachment-only comment with no text gets an upper-cased attachment label
                    // in parentheses on the second line instead.
                    if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_ATTACHMENT) {
                        contentText.append("\n");
                        contentText.append("(").append(context.getResources().getString(R.string.comment_notification_attachment).toUpperCase()).append(" )");
                    }
                }
                break;
            case NotificationViewModel.ALERT:
                // Alerts show the subject and the message joined by one space; a null part is
                // appended as the text "null" by StringBuilder.
                contentText.append(notification.getSubject());
                contentText.append(" ");
                contentText.append(notification.getMessage());
                break;
            case NotificationViewModel.WORKSPACEADMIN:
                contentText.append(context.getString(R.string.notifications_category_detail_wsAdmin, notification.getFromDisplayName(), notification.getDbName()));
                break;
        }

        return String.valueOf(contentText);
    }

    /**
     * Picks the localized title per type; workspace admin and any unknown type reuse the share
     * title.
     */
    private String getTitle(NotificationViewModel notification) {
        switch (notification.getType()) {
            case NotificationViewModel.SHARE:
                return context.getString(R.string.notificationSettings_action_share);
            case NotificationViewModel.GROUP:
                return context.getString(R.string.notificationSettings_action_group);
            case NotificationViewModel.SCHEDULE_FAIL:
                return context.getString(R.string.notificationSettings_action_schedule);
            case NotificationViewModel.COMMENTING:
                return context.getString(R.string.title_comment);
            case NotificationViewModel.ALERT:
                return context.getString(R.string.notificationSettings_action_alert);
            case NotificationViewModel.WORKSPACEADMIN:
                return context.getString(R.string.notificationSettings_action_share);
            default:
                return context.getString(R.string.notificationSettings_action_share);
        }

    }


    /**
     * Returns the screen a tap should open, or null for a type outside the switch, after which
     * callers fall back to GlobalNotificationActivity. Every non-null intent carries
     * NOTIFICATION_EXTRA set to true.
     */
    private Intent getIntent(NotificationViewModel notification, int requestCode) {
        Intent intent = null;
        switch (notification.getType()) {
            case NotificationViewModel.SHARE:
                // Two or more shared views open the workspace download screen for the whole
                // workspace. A single view opens directly in WebViewActivity, where CLEAR_TOP with
                // SINGLE_TOP reuses a running instance instead of stacking another.
                if (notification.getViewList().size() >= 2) {
                    intent = new Intent(context, WorkspaceDownloadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("dbId", notification.getDbId());
                    intent.putExtra("dbName", notification.getDbName());
                } else {
                    // Same precondition as contextText: the list holds at least one view.
                    ReportViewModel viewModel = notification.getViewList().get(0);
                    intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("viewId", viewModel.getId());
                    intent.putExtra("viewName", viewModel.getName());
                    intent.putExtra("viewDesc", viewModel.getDescription());
                    intent.putExtra("dbId", viewModel.getDbId());
                    intent.putExtra("viewSubType", viewModel.getSubType());
                }
                break;
            case NotificationViewModel.GROUP:
                intent = new Intent(context, WorkspaceDownloadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dbId", notification.getDbId());
                intent.putExtra("dbName", notification.getDbName());
                break;
            case NotificationViewModel.SCHEDULE_FAIL:
                // The schedule-failure screen gets the whole notification through the static
                // AppConstants.notification field rather than extras, so a later call replaces it
                // before an earlier tap is handled.
                AppConstants.notification = notification;
                intent = new Intent(context, ScheduleFailActivity.class);
                break;
            case NotificationViewModel.COMMENTING:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("fromNotificationClick", true);
                intent.putExtra("viewName", notification.getViewTitle());
                intent.putExtra("viewDesc", "");
                intent.putExtra("viewId", notification.getViewId());
                intent.putExtra("dbId", notification.getDbId());
                intent.putExtra("commentSubType", notification.getNotificationSubType());
                // Replies also carry the id of the comment they answer as commentReplyToId; the
                // comment's own id is set for every sub-type just below.
                if (notification.getNotificationSubType() == NotificationViewModel.COMMENT_REPLY) {
                    intent.putExtra("notificationCommentId", notification.getCommentsVM().getCommentsId());
                    intent.putExtra("commentReplyToId", notification.getCommentsVM().getReplyToCommentId());
                }
                intent.putExtra("notificationCommentId", notification.getCommentsVM().getCommentsId());
                intent.putExtra("canComment", true);
                // Without permission data the share option defaults to false, while commenting is
                // always enabled here.
                if (notification.getPermissionVM() != null) {
                    intent.putExtra("canShare", notification.getPermissionVM().isShare());
                } else {
                    intent.putExtra("canShare", false);
                }
                intent.putExtra("showComment", true);

                break;
            case NotificationViewModel.ALERT:
                // Alerts carry no ReportViewModel, so one is assembled from the notification's
                // view fields to fill the same extras as a single shared view. Its description is
                // never set here, so viewDesc is whatever a new model returns by default.
                ReportViewModel reportViewModel = new ReportViewModel();
                reportViewModel.setId(notification.getViewId());
                reportViewModel.setName(notification.getViewTitle());
                reportViewModel.setDbId(notification.getDbId());
                reportViewModel.setSubType(notification.getViewType());
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("viewId", reportViewModel.getId());
                intent.putExtra("viewName", reportViewModel.getName());
                intent.putExtra("viewDesc", reportViewModel.getDescription());
                intent.putExtra("dbId", reportViewModel.getDbId());
                intent.putExtra("viewSubType", reportViewModel.getSubType());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case NotificationViewModel.WORKSPACEADMIN:
                intent = new Intent(context, WorkspaceDownloadActivity.class);
                intent.putExtra("dbId", notification.getDbId());
                intent.putExtra("dbName", notification.getDbName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }
        if (intent != null)
            intent.putExtra(NOTIFICATION_EXTRA, true);
        return intent;
    }

    /**
     * Channel names shown in the system settings; workspace admin reuses the share label, and an
     * unknown type gets an empty name.
     */
    private String getChannelName(NotificationViewModel notification) {
        switch (notification.getType()) {

            case NotificationViewModel.SHARE:
                return context.getString(R.string.notificationSettings_action_share);
            case NotificationViewModel.GROUP:
                return context.getString(R.string.notificationSettings_action_group);
            case NotificationViewModel.SCHEDULE_FAIL:
                return context.getString(R.string.notificationSettings_action_schedule);
            case NotificationViewModel.COMMENTING:
                return context.getString(R.string.notificationSettings_action_comment);
            case NotificationViewModel.ALERT:
                return context.getString(R.string.notificationSettings_action_alert);
            case NotificationViewModel.WORKSPACEADMIN:
                return context.getString(R.string.notificationSettings_action_share);
        }
        return "";
    }

    /**
     * Maps the type to a channel id, for example SCHEDULE_FAIL to "Channel_Warnings"; an unknown
     * type keeps the fallback and yields "Channel_Notification".
     */
    private String getChannelId(NotificationViewModel notification) {
        String id = "Notification";

        switch (notification.getType()) {

            case NotificationViewModel.SHARE:
                id = channelShare;
                break;
            case NotificationViewModel.GROUP:
                id = channelGroup;
                break;
            case NotificationViewModel.SCHEDULE_FAIL:
                id = channelWarnings;
                break;
            case NotificationViewModel.COMMENTING:
                id = channelComments;
                break;
            case NotificationViewModel.ALERT:
                id = channelAlerts;
                break;
            case NotificationViewModel.WORKSPACEADMIN:
                id = channelAdmin;
                break;
        }
        return "Channel_" + id;
    }

    /**
     * Same mapping as getChannelId with a "Group_" prefix, except that an unknown type falls to
     * the Group suffix, giving "Group_Group".
     */
    private String getGroup(NotificationViewModel notification) {
        String id = "Notification";

        switch (notification.getType()) {

            case NotificationViewModel.SHARE:
                id = channelShare;
                break;
            case NotificationViewModel.GROUP:
                id = channelGroup;
                break;
            case NotificationViewModel.SCHEDULE_FAIL:
                id = channelWarnings;
                break;
            case NotificationViewModel.COMMENTING:
                id = channelComments;
                break;
            case NotificationViewModel.ALERT:
                id = channelAlerts;
                break;
            case NotificationViewModel.WORKSPACEADMIN:
                id = channelAdmin;
                break;
            default:
                id = channelGroup;
        }
        return "Group_" + id;
    }


    /**
     * Posts a grouped pair for one event: a summary under the caller's notificationId and a child
     * under a time-derived id, both in the group named by channelName. The title argument is
     * always replaced by getTitle. On tablets both open the type's own screen; on phones the
     * summary opens GlobalNotificationActivity while the child still opens the type's screen.
     */
    public void buildNotification(Context context, NotificationViewModel notification, int notificationId, String channelName, boolean isAddToBackStack, String title) {
        Intent intent;
        PendingIntent pendingIntent;
        // The cast keeps only the low 32 bits of the millisecond clock, so the value can be
        // negative and changes with each call made at a different millisecond.
        this.notificationId = (int) System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = getChannelId(notification);
        if (!TextUtils.isEmpty(title)) {
            title = getTitle(notification);
        } else {
            title = getTitle(notification);
        }
        if (AppUtil.instance.isTablet()) {
            intent = getIntent(notification, notificationId);
        } else {
            intent = new Intent(context, GlobalNotificationActivity.class);
        }
        if (intent == null) {
            intent = new Intent(context, GlobalNotificationActivity.class);
        }
        // The "from" extra is added after the null fallback, so the fallback intent carries it
        // too.
        intent.putExtra("from", NOTIFICATION_EXTRA);
        // Without a back stack, a tap opens the intent alone; with one, ReportsLandingActivity
        // sits beneath it, so Back lands on the main screen. From API 31 a PendingIntent must
        // declare its mutability, hence FLAG_IMMUTABLE there. FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing PendingIntent that has the same request code and intent.
        if (!isAddToBackStack) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent globalIntent = new Intent(context, ReportsLandingActivity.class);
            stackBuilder.addNextIntentWithParentStack(globalIntent);
            stackBuilder.addNextIntent(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Notification channels exist only from API 26, and calling createNotificationChannel
        // again with an existing id is allowed, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getChannelName(notification), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        // The body text is computed twice, once for the expanded big-text style and once for the
        // collapsed line.
        notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setGroup(channelName)
                .setGroupSummary(true)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contextText(notification)))
                .setContentText(contextText(notification))
                .setSmallIcon(R.drawable.notification_icon_ap).setColor(Color.WHITE)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The child id becomes the time-derived value plus one, for example 1000 becomes 1001.
        // That id serves the child notification, its PendingIntents and its actions.
        if (this.notificationId == notificationId) {
            this.notificationId += 1;
        } else {
            this.notificationId += 1;
        }
        // The child always opens the type's own screen, on phones too, and falls back to
        // GlobalNotificationActivity for unknown types. Unlike the summary intent, it gets no
        // "from" extra.
        Intent childIntent = getIntent(notification, this.notificationId);
        if (childIntent == null) {
            childIntent = new Intent(context, GlobalNotificationActivity.class);
        }
        // Same back-stack and mutability rules as the summary, but keyed by the child id so the
        // two PendingIntents stay distinct.
        if (!isAddToBackStack) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(context, this.notificationId, childIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(context, this.notificationId, childIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent globalIntent = new Intent(context, ReportsLandingActivity.class);
            stackBuilder.addNextIntentWithParentStack(globalIntent);
            stackBuilder.addNextIntent(childIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = stackBuilder.getPendingIntent(this.notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = stackBuilder.getPendingIntent(this.notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder groupingBuilder = new NotificationCompat.Builder(context, channelId)
                .setGroup(channelName)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contextText(notification)))
                .setContentText(contextText(notification))
                .setSmallIcon(R.drawable.notification_icon_ap).setColor(Color.WHITE)
                .setGroupSummary(false)
                .setShowWhen(true).setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Comments get a like button unless the event itself is a like, and a reply field only
        // when the comment's reply-to id is "-1"; both actions get the child id as request code
        // and nId extra.
        if (notification.getType() == NotificationViewModel.COMMENTING) {
            if (notification.getNotificationSubType() != NotificationViewModel.COMMENT_LIKE) {
                NotificationCompat.Action likeAction = getLikeAction(notification, this.notificationId);
                groupingBuilder.addAction(likeAction);
            }
            if (notification.getCommentsVM().getReplyToCommentId().equals("-1")) {
                NotificationCompat.Action replyAction = getReplyAction(notification, this.notificationId, getChannelId(notification), getGroup(notification));
                groupingBuilder.addAction(replyAction);
            }
        }
        // The child is posted before the summary, and both carry the same group key.
        notificationManager.notify(this.notificationId, groupingBuilder.build());
        notificationManager.notify(notificationId, notificationBuilder.build());


    }

    /**
     * Single-notification variant: one notification, marked as a group summary, posted under a
     * time-derived id, with its group key from getGroup and the comment actions attached directly.
     * The notificationId and title arguments are overwritten before use.
     */
    public void buildNotificationBelowN(Context context, NotificationViewModel notification, int notificationId, String channelName, boolean isAddToBackStack, String title) {
        Intent intent;
        PendingIntent pendingIntent;
        notificationId = (int) System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!TextUtils.isEmpty(title)) {
            title = getTitle(notification);
        } else {
            title = getTitle(notification);
        }
        // Tablets open the type's screen, or GlobalNotificationActivity when getIntent returns
        // null; phones always open GlobalNotificationActivity.
        if (AppUtil.instance.isTablet()) {
            intent = getIntent(notification, this.notificationId);
            if (intent == null) {
                intent = new Intent(context, GlobalNotificationActivity.class);
            }
            intent.putExtra("from", NOTIFICATION_EXTRA);
        } else {
            intent = new Intent(context, GlobalNotificationActivity.class);
            intent.putExtra("from", NOTIFICATION_EXTRA);
        }
        if (!isAddToBackStack) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent globalIntent = new Intent(context, ReportsLandingActivity.class);
            stackBuilder.addNextIntentWithParentStack(globalIntent);
            stackBuilder.addNextIntent(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The channel is created without a badge setting, so it keeps the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getChannelId(notification), getChannelName(notification), NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder(context, getChannelId(notification))
                .setGroup(getGroup(notification))
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contextText(notification)))
                .setContentText(contextText(notification))
                .setSmallIcon(R.drawable.notification_icon_ap).setColor(Color.WHITE)
                .setContentIntent(pendingIntent);
        // The actions use the same time-derived id as the posted notification, so their request
        // codes and nId extras match it.
        if (notification.getType() == NotificationViewModel.COMMENTING) {
            if (notification.getNotificationSubType() != NotificationViewModel.COMMENT_LIKE) {
                notificationBuilder.addAction(getLikeAction(notification, notificationId));
            }
            if (notification.getCommentsVM().getReplyToCommentId().equals("-1"))
                notificationBuilder.addAction(getReplyAction(notification, notificationId, getChannelId(notification), getGroup(notification)));
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * Builds the reply action: a broadcast to NotificationReceiver carrying the notification JSON,
     * id, channel and group, plus a RemoteInput keyed NOTIFICATION_REPLY for the typed text. On
     * API 31 and later the PendingIntent must be FLAG_MUTABLE so the system can add the
     * RemoteInput result to it.
     */
    private NotificationCompat.Action getReplyAction(NotificationViewModel notification, int notificationId, String channelId, String groupName) {
        PendingIntent pendingIntent;
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(KEY_INTENT_REPLY, REQUEST_CODE_REPLY);
        intent.putExtra("json", notification.getNotificationJsonObject().toString());
        intent.putExtra("nId", notificationId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("groupName", groupName);
        intent.setAction(NOTIFICATION_REPLY);
        // The request code is the notification id and the action marks it as a reply, so each
        // notification's reply action keeps its own json, nId, channelId and groupName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteInput remoteInput = new RemoteInput.Builder(NOTIFICATION_REPLY).setLabel(context.getResources().getString(R.string.comments_typecomment)).build();
        NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_reply, context.getResources().getString(R.string.action_reply), pendingIntent).addRemoteInput(remoteInput).build();
        return replyAction;
    }

    /**
     * Builds the like action; it collects no input, so its PendingIntent can stay immutable.
     */
    private NotificationCompat.Action getLikeAction(NotificationViewModel notification, int notificationId) {
        PendingIntent pendingIntent;
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(KEY_INTENT_LIKE, REQUEST_CODE_LIKE);
        intent.putExtra("json", notification.getNotificationJsonObject().toString());
        intent.putExtra("nId", notificationId);
        intent.setAction(NOTIFICATION_LIKE);
        // The request code is the notification id and the action marks it as a like, so each
        // notification's like action keeps its own extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action likeAction = new NotificationCompat.Action.Builder(R.drawable.ic_like,
                context.getResources().getString(R.string.comments_like_button_title), pendingIntent)
                .build();
        return likeAction;
    }

    /**
     * Looks up a MIME type by file extension, lowercased first so that "Sales.PDF" is looked up as
     * "pdf"; an extension MimeTypeMap does not know gives null.
     */
    public String getMimeType(String path) {
        String extension = getFileExtension(path);
        extension = extension.toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Returns the text after the last dot, or an empty string for null or dot-less names;
     * "a.tar.gz" gives "gz" and "file." gives an empty string.
     */
    public static String getFileExtension(String fileName) {
        if (null == fileName)
            return "";
        int i = fileName.lastIndexOf(".");
        if (-1 == i)
            return "";
        return fileName.substring(i + 1);
    }
}
