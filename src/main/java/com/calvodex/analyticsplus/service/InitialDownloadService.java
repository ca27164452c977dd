/*
 * Fills the local tables when a network is available. It starts a user-photo task and two
 * database-list tasks, one for the user's own databases and one for shared ones. It then waits for
 * each list and applies its content-provider operations as one batch. Next it reads back a limited
 * number of the newest databases from each table and, for each one, downloads and stores its
 * folders and views. Finally it broadcasts a local finished intent and starts the contacts
 * service. All of this runs on the service's worker thread, so the blocking get() calls hold that
 * thread until the work ends.
 */
package com.calvodex.analyticsplus.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.tasks.DbListDownloadTask;
import com.calvodex.analyticsplus.tasks.FoldersDownloadTask;
import com.calvodex.analyticsplus.tasks.ViewsDownloadTask;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class InitialDownloadService extends IntentService implements DbListDownloadTask.DbListDownloadCallback {
	/**
	 * Cap on how many databases, own and shared together, get their folders and views downloaded
	 * here.
	 */
	static final int MAX_DBS_TO_DOWNLOAD_CONTENT = 0;

	public InitialDownloadService() {
		super("InitialDownloadService");
	}

	public InitialDownloadService(String name) {
		super(name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ZohoReportsUtils.isConnectedToNetwork()) {
			// Unlike the contacts service, a missing token or user ID stays null and is passed to
			// the tasks as is.
			String authtoken = ZohoReportsUtils.getSharedPrefs(this).getString("authtoken", null);
			String zuid = ZohoReportsUtils.getSharedPrefs(this).getString("zuid",null);
			// The photo task is started but never awaited, so it may still be running when this
			// method returns.
			new UserPhotoTask(authtoken, zuid).execute();

			// Both list tasks are started before either is awaited; the boolean selects own (true)
			// or shared (false) databases.
			DbListDownloadTask myDbListDownloadTask = (DbListDownloadTask) new DbListDownloadTask(authtoken, true, null).execute();
			DbListDownloadTask sharedDbsListDownloadTask = (DbListDownloadTask) new DbListDownloadTask(authtoken, false, null).execute();
			ContentResolver cResolver = Constants.appContext.getContentResolver();
			int myDbListSize = 0;
			try {
				// One try block covers both lists, so an exception while waiting on or applying
				// the first skips the shared list's batch too.
				ArrayList<ContentProviderOperation> cpoArrayList = myDbListDownloadTask.get();
				if (cpoArrayList != null) {
					// The results array has one entry per operation, and its length is taken as
					// the count of own databases; for example, 12 operations give myDbListSize 12.
					ContentProviderResult[] results = cResolver.applyBatch(ZReportsContentProvider.AUTHORITY, cpoArrayList);
					if (results != null)
						myDbListSize = results.length;
				}
				cpoArrayList = sharedDbsListDownloadTask.get();
				if (cpoArrayList != null)
					cResolver.applyBatch(ZReportsContentProvider.AUTHORITY, cpoArrayList);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			// Own databases take the smaller of that count and the cap, and shared databases get
			// the rest of the cap, so the two counts add up to the cap.
			final int numOfMyDbsToDownloadContent = myDbListSize > MAX_DBS_TO_DOWNLOAD_CONTENT ? MAX_DBS_TO_DOWNLOAD_CONTENT : myDbListSize;
			final int numOfSharedDbsToDownloadContent = MAX_DBS_TO_DOWNLOAD_CONTENT - numOfMyDbsToDownloadContent;
			downloadFoldersAndViews(cResolver, authtoken, true,	numOfMyDbsToDownloadContent);
			downloadFoldersAndViews(cResolver, authtoken, false,numOfSharedDbsToDownloadContent);
			// Sent only after every batch above has been applied or has failed; the contacts
			// download starts after it.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.calvodex.analyticsplus.action.InitialDownloadFinished"));
			startService(new Intent(null, null, this, ContactsDownloadService.class));
		} else {
			// Without a network, nothing is downloaded, no broadcast is sent and the contacts
			// service is not started.
			Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDbListDownloadTaskFinished(boolean IsMyDbList, int statusCode, ArrayList<ContentProviderOperation> dbContentValuesArrayList) {

	}

	/**
	 * Handles one of the two database tables: for each of its newest rows, it stores that
	 * database's folders first and then its views.
	 */
	private void downloadFoldersAndViews(ContentResolver cResolver, String authtoken, boolean isMyDbsList, int numOfDBsToFetch)
	{
		String dbTableToQuery;
		if (isMyDbsList)
			dbTableToQuery = ZReportsContentProvider.Table.MY_DBS_TABLE;
		else
			dbTableToQuery = ZReportsContentProvider.Table.SHARED_DBS_TABLE;
		Uri dbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath(dbTableToQuery).build();
		// The limit is carried in the sort order, which the provider passes as ORDER BY text. A
		// count of 3 gives "createdTime DESC LIMIT 3": the three rows whose createdTime text sorts
		// highest, compared as strings because the column is TEXT.
		Cursor dbListCursor = cResolver.query(
				dbsTableUri,
				null, null, null,
				ZReportsContentProvider.Table.DB_CREATED_TIME +" DESC LIMIT "+numOfDBsToFetch);

		if (dbListCursor != null && dbListCursor.moveToFirst()) {
			do {
				String dbId = dbListCursor.getString(dbListCursor.getColumnIndex(ZReportsContentProvider.Table.DB_ID));
				// The folders and views tasks for one database are both started before either is
				// awaited, and the next database waits until both batches are handled.
				FoldersDownloadTask foldersDloadTask = (FoldersDownloadTask) new FoldersDownloadTask(authtoken, dbId, this, null).execute();
				ViewsDownloadTask viewsDloadTask = (ViewsDownloadTask) new ViewsDownloadTask(authtoken, dbId, this, null).execute();

				try {
					// Separate try blocks mean a folders failure does not skip the views batch for
					// the same database.
					ArrayList<ContentProviderOperation> cpoArrayList = foldersDloadTask.get();
					if (cpoArrayList != null)
						cResolver.applyBatch(ZReportsContentProvider.AUTHORITY, cpoArrayList);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				try {
					ArrayList<ContentProviderOperation> cpoArrayList = viewsDloadTask.get();
					if (cpoArrayList != null)
						cResolver.applyBatch(ZReportsContentProvider.AUTHORITY, cpoArrayList);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			} while (dbListCursor.moveToNext());
		}
		// Closes the cursor whether or not it had rows.
		if (dbListCursor != null)
			dbListCursor.close();
	}
}
