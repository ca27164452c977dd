/*
 * Downloads the view list of one database on a background thread and turns it into
 * content-provider operations for the Views table. doInBackground posts the database id and auth
 * token and reads the body only for a 200 or 400 answer. A 200 body is parsed against the rows
 * already stored for that database, while a 400 body yields an error code. The status, error code
 * and operation list are kept in fields and handed to the callback on the UI thread in
 * onPostExecute.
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

public class ViewsDownloadTask extends AsyncTask<Object, Void, ArrayList<ContentProviderOperation>> {

	private static final String LOGTAG = "ViewsDownloadTask";

	private Context context;

	private String authtoken;
	private String dbId;

	/**
	 * Stays 0 when no response arrives, as with a malformed URL, and is set to 401 when the
	 * connection reports an authentication challenge.
	 */
	private int responseCode;
	/**
	 * Set only for a 400 answer with a readable body, otherwise null.
	 */
	private String responseErrorCode;

	private ViewsDownloadCallback callback;

	public ViewsDownloadTask(String authtoken, String dbId, Context context, ViewsDownloadCallback callback) {
		this.authtoken = authtoken;
		this.dbId = dbId;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ArrayList<ContentProviderOperation> doInBackground(Object... params) {
		ArrayList<ContentProviderOperation> viewListCpOps = null;
		URL url = null;
		try {
			url = new URL(Constants.URL_VIEWLIST);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return viewListCpOps;
		}
		try {
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(15000);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestProperty("User-Agent",
					Constants.userAgent);
			OutputStream outStream = urlConn.getOutputStream();
			String queryParamStr = "DBID=" + dbId + "&authtoken=" + authtoken;
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"), queryParamStr.length());
			writer.write(queryParamStr);
			writer.flush();
			writer.close();
			outStream.close();
			urlConn.connect();

			responseCode = urlConn.getResponseCode();
			// Any other status leaves the result null, with responseCode telling the callback what
			// happened.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == 400) {
				// Cancellation is checked both before and after reading the body, so a cancelled
				// task returns null without parsing.
				if (isCancelled()) {
					urlConn.disconnect();
					return null;
				}
				InputStream inputStream = null;
				if (responseCode == HttpURLConnection.HTTP_OK) {
					inputStream = urlConn.getInputStream();
				} else if (responseCode == 400) {
					inputStream = urlConn.getErrorStream();
					if (inputStream == null) {
						urlConn.disconnect();
						// A 400 without an error body yields an empty list and leaves
						// responseErrorCode null.
						return new ArrayList<ContentProviderOperation>();
					}
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
						"UTF-8"));
				StringBuilder sb = new StringBuilder(8192);
				String lineContent = null;
				// Lines are joined without separators, so line breaks in the body are dropped.
				while((lineContent = reader.readLine()) != null) {
					sb.append(lineContent);
				}
				reader.close();
				inputStream.close();
				String response = sb.toString();
				
				if (isCancelled()) {
					urlConn.disconnect();
					return null;
				}
				if (responseCode == HttpURLConnection.HTTP_OK) {
					viewListCpOps = parseData(response, dbId);
				} else if (responseCode == 400) {
					// A 400 response carries an error code; hand back an empty operation list
					responseErrorCode = ParserUtil.parseViewListError(response);
					viewListCpOps = new ArrayList<ContentProviderOperation>();
				}
			}
			urlConn.disconnect();
		} catch (IOException e1) {
			// An authentication challenge means the token was rejected
			if (e1.getMessage() != null && e1.getMessage().contains("authentication challenge")) {
				responseCode = 401;
			}
			e1.printStackTrace();
		}
		return viewListCpOps;
	}

	private ArrayList<ContentProviderOperation> parseData(String response, String dbId) {
		Uri viewTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon()
				.appendPath("Views").build();
		// Loads the id, table id, favorite flag and viewed time of each stored view whose dbID
		// matches, then passes that cursor with the response to ParserUtil.parseViewList. The
		// cursor is closed once the operations are built.
		Cursor existingViewListCursor = context.getContentResolver().query(viewTableUri, new String[] { "_id", "tableID", "isFavorite", "viewedTime" }, "dbID=" + dbId, null, null);

		ArrayList<ContentProviderOperation> viewListCpOps = ParserUtil.parseViewList(response, dbId, false, existingViewListCursor);
		existingViewListCursor.close();
		return viewListCpOps;
	}

	@Override
	protected void onPostExecute(ArrayList<ContentProviderOperation> viewListCpOps) {
		if (callback != null) {
			callback.onViewListDownloadTaskFinished(responseCode, responseErrorCode, viewListCpOps);
		}
	}

	public interface ViewsDownloadCallback {

		void onViewListDownloadTaskFinished(int responseCode,
				String responseErrorCode, ArrayList<ContentProviderOperation> viewListContentProviderOperations);
	}
}
