package com.calvodex.analyticsplus.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the reports server which accounts (sign-in) server it uses: a GET on
 * Constants.SET_ACCOUNTS_URL, whose body is the accounts URL. The result is null when the server
 * can't be reached, answers with an error status or sends an empty body.
 */
public class GetAccountsURL extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection) new URL(Constants.SET_ACCOUNTS_URL).openConnection();
			urlConn.setConnectTimeout(15000);
			urlConn.setReadTimeout(15000);
			if (Constants.userAgent != null) {
				urlConn.setRequestProperty("User-Agent", Constants.userAgent);
			}
			int responseCode = urlConn.getResponseCode();
			if (responseCode < 200 || responseCode >= 300) {
				return null;
			}
			StringBuilder body = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line);
				}
			} finally {
				reader.close();
			}
			String accountsUrl = body.toString().trim();
			return accountsUrl.isEmpty() ? null : accountsUrl;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}
}
