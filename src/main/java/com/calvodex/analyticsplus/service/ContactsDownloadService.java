/*
 * Downloads contacts on the service's worker thread when a network is available. It starts the
 * download task on the thread-pool executor, then blocks on get() so the service stays busy until
 * the task ends. The task reports success through onContactsDownloadCompleted, which stores a
 * finished flag in shared preferences. onDestroy cancels the task, which makes the blocked get()
 * throw CancellationException.
 */
package com.calvodex.analyticsplus.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calvodex.analyticsplus.tasks.ContactsDownloadTask;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class ContactsDownloadService extends IntentService implements ContactsDownloadTask.ContactsDownloadCallback {
	private static final String IS_ZCONTACTS_DOWNLOAD_FINISHED = "IsZContactsDownloadFinished";
	private ContactsDownloadTask contactsDownloadTask;

	public ContactsDownloadService() {
		super("ContactsDownloadService");
	}

	public ContactsDownloadService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ZohoReportsUtils.isConnectedToNetwork()) {
			// An empty token is used when none is stored.
			String authtoken = ZohoReportsUtils.getSharedPrefs(this).getString("authtoken", "");
			contactsDownloadTask = new ContactsDownloadTask(this, authtoken, this);
			contactsDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			try {
				contactsDownloadTask.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (CancellationException ce)
			{
				// the task was cancelled when the service was destroyed
			}
		}
	}

	@Override
	public void onContactsDownloadCompleted() {
		SharedPreferences.Editor prefsEditor = ZohoReportsUtils.getSharedPrefs(this).edit();
		prefsEditor.putBoolean(IS_ZCONTACTS_DOWNLOAD_FINISHED, true);
		// commit writes synchronously, so the flag is on disk before the callback returns.
		prefsEditor.commit();
	}

	@Override
	public void onDestroy() {
		if (contactsDownloadTask != null) {
			contactsDownloadTask.cancel(true);
		}
		super.onDestroy();
	}
}
