package com.zoho.reports.feedback;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends one feedback in the background and returns the message to show (sent, or the error).
 * The text, referrer, time and sender go in the query string of the listener's feedback URL; with
 * the user's permission the diagnostic details are added to the text. Each attachment (the system
 * log included) is a multipart file part named "content", written to the listener's authenticated
 * connection. Success is HTTP 200.
 */
public class FeedbackAsyncLoader extends AsyncTaskLoader<Object>
{
	private static final String CRLF = "\r\n";
	private final Bundle args;
	private final String feedbackText;
	private final List<FeedBackFragment.Attachment> attachments;

	public FeedbackAsyncLoader(Context context, Bundle args, String feedbackText, ArrayList<FeedBackFragment.Attachment> attachments)
	{
		super(context);
		this.args = args;
		this.feedbackText = feedbackText;
		this.attachments = new ArrayList<>(attachments);
	}

	@Override
	public Object loadInBackground()
	{
		FeedbackListener listener = FeedbackUtil.listener;
		HttpURLConnection connection = null;
		int statusCode = -1;
		try
		{
			String message = feedbackText;
			if (args != null && args.getBoolean("isUserPermitToSendDiagnosisDetails", false))
			{
				JSONObject diagnosticDetails = listener.getDiagnosticDetails();
				if (diagnosticDetails != null)
				{
					message = message + "\n\n" + diagnosticDetails.toString();
				}
			}
			StringBuilder url = new StringBuilder(listener.getBaseUrl(null));
			url.append("referer=").append(URLEncoder.encode(listener.getReferrer(), "UTF-8"));
			url.append("&message=").append(URLEncoder.encode(message, "UTF-8"));
			url.append("&time=").append(System.currentTimeMillis());
			url.append("&from=").append(URLEncoder.encode(listener.getFromAddress(), "UTF-8"));

			connection = listener.getAuthenticatedConnection(url.toString());
			if (connection != null)
			{
				String boundary = getBoundary(connection);
				OutputStream out = new BufferedOutputStream(connection.getOutputStream());
				for (FeedBackFragment.Attachment attachment : attachments)
				{
					writeFilePart(out, boundary, attachment);
				}
				write(out, "--" + boundary + "--" + CRLF);
				out.flush();
				out.close();
				statusCode = connection.getResponseCode();
			}
		}
		catch (Exception e)
		{
			JAnalyticsUtil.setNotFatalException(e);
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}

		if (statusCode == HttpURLConnection.HTTP_OK)
		{
			listener.onSuccessFeedbackStatus();
			return I18NManager.getString("feedback.send.success");
		}
		if (listener != null)
		{
			listener.onFailureFeedbackStatus();
		}
		return I18NManager.getString("common.error.while.sending.feedback");
	}

	/**
	 * The boundary the listener put in the connection's Content-Type. If it set none, one is
	 * chosen and the header set here.
	 */
	private static String getBoundary(HttpURLConnection connection)
	{
		String contentType = connection.getRequestProperty("Content-Type");
		int index = contentType != null ? contentType.indexOf("boundary=") : -1;
		if (index != -1)
		{
			return contentType.substring(index + "boundary=".length()).trim();
		}
		String boundary = "===" + System.currentTimeMillis() + "===";
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return boundary;
	}

	private void writeFilePart(OutputStream out, String boundary, FeedBackFragment.Attachment attachment) throws IOException
	{
		InputStream in = getContext().getContentResolver().openInputStream(attachment.uri);
		if (in == null)
		{
			return;
		}
		try
		{
			String mimeType = FeedbackUtil.getMimeType(attachment.name);
			write(out, "--" + boundary + CRLF);
			write(out, "Content-Disposition: form-data; name=\"content\"; filename=\"" + attachment.name + "\"" + CRLF);
			write(out, "Content-Type: " + (mimeType != null ? mimeType : "application/octet-stream") + CRLF + CRLF);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			write(out, CRLF);
		}
		finally
		{
			in.close();
		}
	}

	private static void write(OutputStream out, String text) throws IOException
	{
		out.write(text.getBytes("UTF-8"));
	}
}
