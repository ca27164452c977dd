package com.zoho.reports.phone.reportsMainLanding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for AppConstants.CONTACT_BROADCAST ("com.zoho.reports.contact") on the share screen.
 * Ignores the sync state and just notifies the callback, so the screen can reload its contacts.
 */
public class ContactBroadCastReceiver extends BroadcastReceiver {
  private BroadcastCallBack callBack;

  public ContactBroadCastReceiver(BroadcastCallBack callback) {
    this.callBack = callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    callBack.broadcastReceiver();
  }

  public interface BroadcastCallBack {
    void broadcastReceiver();
  }
}
