/*
 * Sends a caller-built, already encoded query string as a form post to the feedback URL with an
 * identifying header, and reports only the HTTP status code to the callback. The response body is
 * read to its end from the normal or the error stream, but the status is the whole result; a
 * failure before a status arrives leaves it at 0.
 */
package com.calvodex.analyticsplus.tasks;

import android.os.AsyncTask;

import com.calvodex.analyticsplus.utils.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FeedbackTask extends AsyncTask<String, Void, Integer> {

	private FeedbackCallback callback;

	public FeedbackTask(FeedbackCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The first argument is the full request body, written as is; it must be non-empty, since
		// its length becomes the writer's buffer size and a size of 0 makes the BufferedWriter
		// constructor throw.
		String queryParamStr = params[0];

		int responseCode = 0;
		try {
			URL url = new URL(Constants.URL_FEEDBACK);
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(15000);
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setRequestProperty("ZohoNativeAppFeedbackIdentifier", "Zoho Reports on Android - Feedback");
				urlConn.setRequestProperty("User-Agent", Constants.userAgent);

				// Writing the query params..
				OutputStream outStream = urlConn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"), queryParamStr.length());
				writer.write(queryParamStr);
				writer.flush();
				writer.close();
				outStream.close();
				// Connecting
				urlConn.connect();
				responseCode = urlConn.getResponseCode();
				InputStream inputStream;
				if (responseCode == HttpURLConnection.HTTP_OK) {
					inputStream = urlConn.getInputStream();
				}
				else {
					// Non-200 replies carry their body on the error stream, which can be null when
					// there is no body; an empty stream then lets the same read loop run and
					// simply end at once.
					inputStream = urlConn.getErrorStream();
					if (inputStream == null) {
						inputStream = new ByteArrayInputStream(new byte[0]);
					}
				}
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
				BufferedReader buffReader = new BufferedReader(inputStreamReader);
				StringBuilder strBuilder = new StringBuilder();
				String lineContent;
				while ((lineContent = buffReader.readLine()) != null) {
					strBuilder.append(lineContent);
				}
				String responseXml = strBuilder.toString();

				// Closing..
				buffReader.close();
				inputStreamReader.close();
				inputStream.close();
			}
			catch (IOException e) {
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
		// Returns 0 when the URL is malformed or an IOException occurs before getResponseCode;
		// otherwise it returns the status received, even if reading the body failed.
		return responseCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onFeedbackSent(result);
		}
	}

	/**
	 * Callback that provides a method to be invoked on completing posting the feedback to Zoho Reports
	 */
	public interface FeedbackCallback {
		/**
		 * Invoked by the task when the task is completed
		 * @param responseCode
		 * 		The http response code for sending the feedback
		 */
		public void onFeedbackSent(int responseCode);
	}
}
