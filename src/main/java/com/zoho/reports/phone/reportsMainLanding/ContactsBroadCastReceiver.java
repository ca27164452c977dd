package com.zoho.reports.phone.reportsMainLanding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at runtime for AppConstants.CONTACT_BROADCAST ("com.zoho.reports.contact"). Passes
 * the contact sync state sent in the "count" extra on to the callback: 2 while pages are being
 * stored, -1 when the sync ended, -2 when it stopped for lack of network. A broadcast without the
 * extra is taken as ended (-1).
 */
public class ContactsBroadCastReceiver extends BroadcastReceiver {
  private BroadcastCallBack callBack;

  public ContactsBroadCastReceiver(BroadcastCallBack callback) {
    this.callBack = callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    callBack.broadcastReceiver(intent.getIntExtra("count", -1));
  }

  public interface BroadcastCallBack {
    void broadcastReceiver(int state);
  }
}
