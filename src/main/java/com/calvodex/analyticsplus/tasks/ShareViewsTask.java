/*
 * Posts a caller-built query string to the share-views URL, then reads the reply body and pulls
 * out the text of its message element. doInBackground stores the HTTP status and that message in
 * fields, and onPostExecute passes both to the callback on the main thread. Either value can be
 * left at 0 or null when the request or the parsing fails.
 */
package com.calvodex.analyticsplus.tasks;

import android.os.AsyncTask;

import com.calvodex.analyticsplus.utils.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareViewsTask extends AsyncTask<Void, Void, Void> {

	private ShareViewsTaskCallback callback;

	/**
	 * Complete, already encoded request body; it must be non-empty, since its length sizes the
	 * writer's buffer.
	 */
	private String queryParamStr;

	private int responseCode;

	private String errorMsg;

	public ShareViewsTask(String queryParamStr, ShareViewsTaskCallback callback) {
		this.queryParamStr = queryParamStr;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			URL url = new URL(Constants.URL_SHAREVIEWS);
			try {
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(15000);
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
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
				// Status codes from 400 to 599 carry their body on the error stream, so that
				// stream is read instead of the normal input stream.
				if (responseCode >= 400 && responseCode < 600) {
					inputStream = urlConn.getErrorStream();
				}
				else {
					inputStream = urlConn.getInputStream();
				}
				// With no body to read, the task ends here with responseCode set and errorMsg
				// still null.
				if (inputStream == null) {
					urlConn.disconnect();
					return null;
				}
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
				BufferedReader buffReader = new BufferedReader(inputStreamReader);
				StringBuilder strBuilder = new StringBuilder();
				String lineContent;
				try {
					while ((lineContent = buffReader.readLine()) != null) {
						strBuilder.append(lineContent);
					}
				}
				finally {
					// Closing..
					buffReader.close();
					inputStreamReader.close();
					inputStream.close();
					urlConn.disconnect();
				}
				String responseXml = strBuilder.toString();
				
				errorMsg = parseShareResponse(responseXml);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (callback != null) {
			callback.onShareViewsTaskFinished(responseCode, errorMsg);
		}
	}

	/**
	 * Walks the XML events and keeps the text of each message start tag, so when there are several
	 * message elements the last one wins; e.g. a reply with a single message element holding the
	 * text Done yields Done. Returns null when there is no such element or parsing fails before
	 * one is found; a value found before a parse failure is kept.
	 */
	private String parseShareResponse(String response) {
		String responseMessage = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if ("message".equals(tagName)) {
						responseMessage = xpp.nextText();
					}
				}
				eventType = xpp.next();
			}
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return responseMessage;
	}

	/**
	 * Callback to notify after sharing view to users..
	 */
	public interface ShareViewsTaskCallback {
		/**
		 * Invoked by the task after sharing view(s) to users.
		 * @param responseCode
		 * 		http response code.
		 * @param errorMsg
		 * 		the message element of the response, or null if there is none.
		 */
		public void onShareViewsTaskFinished(int responseCode, String errorMsg);
	}
}
