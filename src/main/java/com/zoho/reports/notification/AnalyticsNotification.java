package com.zoho.reports.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AnalyticsNotification extends FirebaseMessagingService {

    public AnalyticsNotification() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        if (message != null&& message.getNotification()!=null) {
            NotificationHelper.displayNotification(this, message.getNotification().getTitle(),
                    message.getNotification().getBody());
        }
    }
}
