/*
 * Posts a request for either the user's own or the shared database list, reads the reply and turns
 * it into content provider operations against the matching local table, without applying them.
 * doInBackground does the network work and the parsing, recording the HTTP status in responseCode
 * as it goes. onPostExecute then hands the list type, that status and the operations to the
 * callback on the main thread. The operations are null on any failure or non-200 reply, and
 * applying them to the provider is left to the callback.
 */
package com.calvodex.analyticsplus.tasks;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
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
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DbListDownloadTask extends AsyncTask<Object, Void, ArrayList<ContentProviderOperation>> {

	private static final String LOGTAG = "DbListDownloadTask";

	private boolean isMyDbList;

	private String authtoken;

	private DbListDownloadCallback callback;

	/**
	 * HTTP status of the request, written in the background and read in onPostExecute; it stays 0
	 * if no status was received, or becomes 401 when an authentication challenge error is caught.
	 */
	private int responseCode;

	public DbListDownloadTask(String authtoken, boolean isMyDbList, DbListDownloadCallback callback) {
		this.authtoken = authtoken;
		this.isMyDbList = isMyDbList;
		this.callback = callback;
	}

	@Override
	protected ArrayList<ContentProviderOperation> doInBackground(Object... params) {

		ArrayList<ContentProviderOperation> operations = null;

		try {
			URL url = new URL(Constants.URL_DBLIST);

			HttpURLConnection urlConn = null;
			InputStream is = null;
			BufferedReader reader = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(15000);
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setRequestProperty("User-Agent", Constants.userAgent);

				// Writing the query params..
				OutputStream os = urlConn.getOutputStream();
				// The action parameter selects which list the server returns: MYDBLIST when
				// isMyDbList is true, SHAREDDBLIST otherwise.
				String queryParamStr = "ZOHO_ACTION=" + (isMyDbList ? "MYDBLIST" : "SHAREDDBLIST") + "&authtoken=" + authtoken;
				// The buffer is sized to the whole query so it goes out in one piece on flush;
				// this works because the string is never empty here, and the BufferedWriter
				// constructor rejects a size of 0.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"), queryParamStr.length());
				writer.write(queryParamStr);
				writer.flush();
				writer.close();
				os.close();
				// Connecting
				urlConn.connect();
				responseCode = urlConn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					// Success..
					is = urlConn.getInputStream();
					reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					StringBuilder strBuilder = new StringBuilder();
					String lineContent;
					while ((lineContent = reader.readLine()) != null) {
						strBuilder.append(lineContent);
					}

					String responseXml = strBuilder.toString();
					// Picks the local table matching the list type, e.g. isMyDbList true gives
					// BASE_CONTENT_URI with the MyDatabases path appended, so the rows already
					// stored there, with their ids and favorite flags, can be passed to the parser
					// alongside the new reply.
					Uri uri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath((isMyDbList ? "MyDatabases" : "SharedDatabases")).build();
					Cursor existingDbListCursor = Constants.appContext.getContentResolver().query(uri, new String[] { "_id", "dbID", "isFavorite" },
																									null, null, null);
					operations = ParserUtil.parseDbList(responseXml, isMyDbList, /*addNewFolder = */false, existingDbListCursor);
					existingDbListCursor.close();
				}
			}
			catch (IOException e) {
				// The connection reports a rejected authentication as an IOException rather than
				// as a status code, so a message containing this text is mapped to 401 for the
				// callback.
				if (e.getMessage().contains("authentication challenge")) {
					responseCode = 401;
				}
				e.printStackTrace();
			}
			finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (is != null) {
						is.close();
					}
				}
				catch (IOException e) {}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return operations;
	}

	public void installDefaultTrustManagers() {
		// Install a socket factory backed by the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ContentProviderOperation> result) {
		if (callback != null) {
			callback.onDbListDownloadTaskFinished(isMyDbList, responseCode, result);
		}
	}

	/**
	 * Callback interface provides a method to be invoked after completing the task
	 */
	public interface DbListDownloadCallback {
		/**
		 * Invoked by the task after completing the task
		 * 
		 * @param isMyDbList
		 * 			true if my database list has been downloaded, false if shared database list has been downloaded
		 * 
		 * @param responseCode
		 * 			The http response code of the downloading database list url
		 */
		public void onDbListDownloadTaskFinished(boolean isMyDbList, int responseCode, ArrayList<ContentProviderOperation> operations);
	}
}
