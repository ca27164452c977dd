package com.zoho.reports.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zoho.reports.R;

/**
 * Helper class to display notifications.
 */

public class NotificationHelper {

    public static void displayNotification(Context context, String title, String body) {



        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.reports_icon)

                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(1, notification);
    }
}
