/*
 * Activity that applies the app-wide theme from AppUtil and shows the notification layout, with no
 * further logic.
 */
package com.zoho.reports.notification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the inflated layout resolves its
        // attributes against it.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_notification);


    }
}
