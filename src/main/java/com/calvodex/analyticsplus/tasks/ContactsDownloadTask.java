package com.calvodex.analyticsplus.tasks;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.calvodex.analyticsplus.utils.Constants;
import com.calvodex.analyticsplus.utils.ParserUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads organization-level contacts first, then user-level contacts, in pages of
 * NUM_OF_RESULTS. Each page is stored through the content provider as soon as it arrives. The
 * callback runs on the UI thread after both passes.
 */
public class ContactsDownloadTask extends AsyncTask<Object, Object, Void> {

	/**
	 * Sent as noOfResults. A page holding exactly this many contacts is taken to mean more may
	 * follow.
	 */
	private static final int NUM_OF_RESULTS = 500;

	private String authtoken;

	private ContactsDownloadCallback callback;

	private boolean isOrg = true;

	private int numOfContactsDownloaded;

	private int startIndex;

	public ContactsDownloadTask(Context appContext, String authtoken, ContactsDownloadCallback callback) {
		this.authtoken = authtoken;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Object... params) {
		// Downloading org level contacts
		isOrg = true;
		// Both passes share startIndex and numOfContactsDownloaded, and downloadContacts reads
		// isOrg, so the passes must run one after the other.
		downloadContactsInBatch();

		// Downloading user level contacts
		isOrg = false;
		downloadContactsInBatch();

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onContactsDownloadCompleted();
		}
	}

	/**
	 * Download contacts from Zoho contacts until the entire contacts list is downloaded or the task is cancelled
	 */
	private void downloadContactsInBatch() {
		// Downloading contact details from Zoho contacts
		startIndex = 0;
		numOfContactsDownloaded = 0;
		// Pages of 500, 500 and 120 contacts give startIndex 0, 500 and 1000; the page of 120 ends
		// the loop. A failed request leaves the count at 0, which also ends it.
		do {
			// On the first pass this adds 0, because the count was just reset.
			startIndex += numOfContactsDownloaded;

			// Cancel completing the loop if the task is cancelled
			if (isCancelled()) {
				break;
			}

			downloadContacts();
		}
		while (numOfContactsDownloaded == NUM_OF_RESULTS);
	}

	/**
	 * Downloads one batch of contacts starting at startIndex, at organization level if isOrg is set,
	 * else at user level, and saves them in the database.
	 */
	private void downloadContacts() {
		// Reset first so that any failure below ends the paging loop.
		numOfContactsDownloaded = 0;

		// Query to get the contact details from zoho contacts..
		String queryParamStr = "authtoken=" + authtoken + "&isOrg=" + isOrg + "&format=3&showDeleted=false&startIndex=" + startIndex + "&noOfResults=" + NUM_OF_RESULTS;
		ArrayList<ContentProviderOperation> contactOperations = null;
		try {
			URL url = new URL("https://contacts.zoho.com/syncapi/contacts");
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(15000);
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setRequestProperty("User-Agent", Constants.userAgent);

				// Writing the query params..
				OutputStream os = urlConn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"), queryParamStr.length());
				writer.write(queryParamStr);
				writer.flush();
				writer.close();
				os.close();				
				// Connecting
				urlConn.connect();
				int responseCode = urlConn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// Success..
					InputStream inputStream = urlConn.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					StringBuilder strBuilder = new StringBuilder();
					String lineContent;
					try {
						while ((lineContent = reader.readLine()) != null) {
							strBuilder.append(lineContent);
						}
					}
					finally {
						reader.close();
						inputStream.close();
					}

					String response = strBuilder.toString();

					Cursor existingZohoContactsCursor = null;

					// Reading the response and generating the content-operations...
					Object[] result = ParserUtil.readZohoContacts(response, isOrg, startIndex, existingZohoContactsCursor);
					contactOperations = (ArrayList<ContentProviderOperation>) result[0];
					// result[0] holds the operations and result[1] the number of contacts in this
					// page. That number drives the paging.
					numOfContactsDownloaded = (Integer) result[1];
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Only a 200 response that parsed writes anything for this page.
		if (contactOperations != null) {
			// Saving the data in DB..
			saveContacts(contactOperations);
		}
	}

	/**
	 * Bulk save the contacts in the database.
	 * @param operations
	 */
	private void saveContacts(ArrayList<ContentProviderOperation> operations) {
		if (operations != null) {
			try {
				// A failed batch is only logged. The page count is already set, so paging goes on
				// regardless.
				Constants.appContext.getContentResolver().applyBatch("com.calvodex.analyticsplus.provider", operations);
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
			catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		else {
			Log.d("ContactsDownloadTask", "saveContacts : isOrg = " + isOrg + " : operations = null");
		}
	}

	/**
	 * This interface provides a method which invoked after completing the download of contacts.
	 */
	public interface ContactsDownloadCallback {
		/**
		 * Invoked by the task after completing the download of contacts.
		 */
		public void onContactsDownloadCompleted();
	}
}
