/*
 * Fetches the folder list for the one database given by dbId, then builds content provider
 * operations by matching the reply against the Folders rows already stored for that database.
 * doInBackground posts the database id and token, reads the body on a 200 reply and parses it
 * through parseData, recording the HTTP status in responseCode. onPostExecute passes that status
 * and the operations to the callback, which is left to apply them. Cancellation is checked after
 * the status arrives and again after the body is read.
 */
package com.calvodex.analyticsplus.tasks;

import android.content.ContentProviderOperation;
import android.content.Context;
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
import java.util.ArrayList;

public class FoldersDownloadTask extends AsyncTask<Object, Void, ArrayList<ContentProviderOperation>> {

	private String dbId;

	private String authtoken;

	private FoldersDownloadCallback callback;

	/**
	 * Status of the request: 0 if none was received, or forced to 401 when an authentication
	 * challenge error is caught; it is read on the main thread in onPostExecute.
	 */
	private int responseCode;

	private Context context;

	public FoldersDownloadTask(String authtoken, String dbId, Context context, FoldersDownloadCallback callback) {
		this.authtoken = authtoken;
		this.dbId = dbId;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ArrayList<ContentProviderOperation> doInBackground(Object... params) {
		ArrayList<ContentProviderOperation> operations = null;

		URL url = null;
		try {
			url = new URL(Constants.URL_FOLDERLIST);
		}
		catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (url != null) {
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(15000);
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setRequestProperty("User-Agent", Constants.userAgent);

				// Writing the query params..
				OutputStream outStream = urlConn.getOutputStream();
				String queryParamStr = "DBID=" + dbId + "&authtoken=" + authtoken;
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"), queryParamStr.length());
				writer.write(queryParamStr);
				writer.flush();
				writer.close();
				outStream.close();

				// Connecting
				urlConn.connect();
				responseCode = urlConn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					// Returning early skips reading and parsing; for a cancelled AsyncTask,
					// onCancelled runs instead of onPostExecute, so the callback is not invoked.
					if (isCancelled()) {
						return null;
					}
					// Success..
					InputStream is = null;
					String response;

					try {
						is = urlConn.getInputStream();
						response = getResponseFromInputStream(is);
						if (isCancelled()) {
							return null;
						}

						operations = parseData(response, dbId);
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					finally {
						if (is != null) {
							is.close();
						}
					}
				}
			}
			catch (IOException e) {
				// An authentication rejection surfaces as an IOException with this message text
				// rather than as a status code, so it is reported to the callback as 401.
				if (e.getMessage().contains("authentication challenge")) {
					responseCode = 401;
				}
				e.printStackTrace();
			}
			finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return operations;
	}

	/**
	 * Joins the stream's lines, dropping the line breaks, into one string and returns null if
	 * reading fails; closing the reader closes the given stream as well.
	 */
	private String getResponseFromInputStream(InputStream is) {
		String response = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder strBuilder = new StringBuilder();
			String lineContent;
			while ((lineContent = reader.readLine()) != null) {
				strBuilder.append(lineContent);
			}
			response = strBuilder.toString();
		}
		catch (IOException e) {}
		finally {
			try {
				reader.close();
			}
			catch (IOException e) {}
		}
		return response;
	}

	private ArrayList<ContentProviderOperation> parseData(String response, String dbId) {
		Uri folderTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Folders").build();
		// Selects only the stored folders of this database, e.g. dbId 42 gives the selection
		// dbID=42, so the parser receives just this database's existing folder ids alongside the
		// reply.
		Cursor existingFolderListCursor = context.getContentResolver().query(folderTableUri, new String[] { "_id", "folderID" }, "dbID=" + dbId, null, null);
		ArrayList<ContentProviderOperation> operations = ParserUtil.parseFolderList(response, dbId, /*addNewFolder = */false, existingFolderListCursor);
		existingFolderListCursor.close();

		return operations;
	}

	@Override
	protected void onPostExecute(ArrayList<ContentProviderOperation> result) {
		if (callback != null) {
			callback.onFolderListDownloadTaskFinished(responseCode, result);
		}
	}

	/**
	 * Callback that provides a method to be invoked on completing downloading the list of folders
	 */
	public interface FoldersDownloadCallback {
		/**
		 * Invoked by the task when the list of folders is downloaded.
		 * 
		 * @param responseCode
		 * 			The http response code of the downloaded folder list url
		 * 
		 * @param operations
		 * 			The list of operations that need to be performed on the uri {@link Uri} to save the contents into the database
		 */
		public void onFolderListDownloadTaskFinished(int responseCode, ArrayList<ContentProviderOperation> operations);
	}
}
