/*
 * Activity that, when an already running instance receives a new intent, hands that intent to
 * handleDeepLinkingUrl.
 */
package com.zoho.reports.common;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class DeepLinkingV2 extends AppCompatActivity {

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleDeepLinkingUrl(intent);
    }

    private void handleDeepLinkingUrl(Intent intent) {
    }
}
