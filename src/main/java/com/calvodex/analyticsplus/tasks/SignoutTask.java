/*
 * Revokes a session on a background thread by posting the auth token to the token-revoke endpoint
 * and then the ticket to the logout endpoint, one after the other. Both URLs are read from
 * Constants when the task runs, so Constants.changeURL must already have set the accounts host.
 * Response codes are read and dropped, so the caller learns nothing about success.
 */
package com.calvodex.analyticsplus.tasks;

import android.os.AsyncTask;

import com.calvodex.analyticsplus.utils.Constants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SignoutTask extends AsyncTask<Object, Void, Void> {

	private static final String LOGTAG = "SignoutTask";

	private String ticket;
	private String authtoken;

	public SignoutTask(String authtoken, String ticket) {
		this.authtoken = authtoken;
		this.ticket = ticket;
	}

	@Override
	protected Void doInBackground(Object... params) {
		signout();
		return null;
	}

	private void signout() {
		URL url = null;
		try {
			url = new URL(Constants.URL_AUTHTOKEN_REVOKE);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// An unparsable token-revoke URL ends the task before the ticket is revoked, while an
			// IOException in the first request still lets the second one run.
			return;
		}
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(15000);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);

			OutputStream outStream = urlConn.getOutputStream();
			// The token goes into the form body as is, without URL encoding, and the writer's
			// buffer is sized to the body's length.
			String queryParamStr = "AUTHTOKEN=" + authtoken;
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"), queryParamStr.length());
			writer.write(queryParamStr);
			writer.flush();
			writer.close();
			outStream.close();
			urlConn.connect();
			// Reading the status waits for the server to answer, but the value is discarded.
			urlConn.getResponseCode();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		try {
			url = new URL(Constants.URL_TICKET_REVOKE);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		urlConn = null;
		try {
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(15000);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			OutputStream outStream = urlConn.getOutputStream();
			String queryParamStr = "ticket=" + ticket;
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"), queryParamStr.length());
			writer.write(queryParamStr);
			writer.flush();
			writer.close();
			outStream.close();
			urlConn.connect();
			urlConn.getResponseCode();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}
}
