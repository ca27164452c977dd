package com.zoho.reports.feedback;

import android.graphics.Typeface;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Host side of the feedback screen (FeedbackCommunicationUtil in this app): who sends, where to,
 * over which connection, what diagnostics and log go with it, and how the screen looks.
 */
public interface FeedbackListener {

	/**
	 * Details sent when the user allows it. null hides the diagnostics option.
	 */
	JSONObject getDiagnosticDetails();

	/**
	 * Log file attached when the user allows it. null hides the log option.
	 */
	File getLogFile();

	/**
	 * Sender address. Feedback is not sent while this is null.
	 */
	String getFromAddress();

	/**
	 * A connection to endPoint set up for a multipart POST, with the boundary in its Content-Type
	 * header and the sign-in headers set.
	 */
	HttpURLConnection getAuthenticatedConnection(String endPoint);

	/**
	 * Feedback URL, ready for query parameters to be appended.
	 */
	String getBaseUrl(String serviceId);

	String getReferrer();

	void onSuccessFeedbackStatus();

	void onFailureFeedbackStatus();

	int getThemeId();

	Boolean isScreenshotEnabled();

	Boolean isCopyTextEnabled();

	/**
	 * Typeface for the feedback texts; null keeps the default.
	 */
	Typeface getTypeface();

	boolean showAttachImageAndFileOption();
}
