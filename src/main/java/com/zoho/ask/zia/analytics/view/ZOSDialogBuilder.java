package com.zoho.ask.zia.analytics.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builder for the SDK's alert dialogs.
 */
public class ZOSDialogBuilder extends AlertDialog.Builder {

    public ZOSDialogBuilder(Context context) {
        super(context);
    }
}
