/*
 * Posts a plain title-and-body notification on the "general" channel. On Android O and later,
 * where channels are required, it creates that channel first.
 */
package com.zoho.reports.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zoho.reports.R;

/**
 * Helper class to display notifications.
 */

public class NotificationHelper {

    private static final String CHANNEL_ID = "general";

    public static void displayNotification(Context context, String title, String body) {



        // Creating a channel with an id that already exists does not add a second channel, so this
        // can run on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.reports_icon)

                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Every call uses id 1, so each new notification replaces the one shown before.
        notificationManager.notify(1, notification);
    }
}
