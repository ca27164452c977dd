/*
 * Relays every broadcast it receives to the callback passed to the constructor, ignoring the
 * context and the intent's contents.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ToggleBroadCastReceiver extends BroadcastReceiver {
  private BroadcastCallBack callBack;

  public ToggleBroadCastReceiver(BroadcastCallBack callback) {
    this.callBack = callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Any intent this receiver is registered for triggers the same callback.
    callBack.broadcastReceiver();
  }

  public interface BroadcastCallBack {
    void broadcastReceiver();
  }
}
