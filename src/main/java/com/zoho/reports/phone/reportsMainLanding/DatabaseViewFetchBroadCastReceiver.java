package com.zoho.reports.phone.reportsMainLanding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at runtime for AppConstants.DATABASE_VIEW_BROADCAST ("com.zoho.reports.databaseViewFetch").
 * Tells the callback that a workspace's views were fetched, so the screen can reload them.
 */
public class DatabaseViewFetchBroadCastReceiver extends BroadcastReceiver {
  private BroadcastCallBack callBack;

  public DatabaseViewFetchBroadCastReceiver(BroadcastCallBack callback) {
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
