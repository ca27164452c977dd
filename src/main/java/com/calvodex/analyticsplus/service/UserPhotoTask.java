/*
 * Fetches the user's thumbnail photo in the background. doInBackground POSTs the user ID, the type
 * and size parameters and the auth token as a form body. On HTTP 200 it streams the response into
 * a temporary file in the app's files directory, then renames that file to userphoto.png. I/O
 * failures are logged, and the task returns null in every case.
 */
package com.calvodex.analyticsplus.service;

import android.os.AsyncTask;

import com.calvodex.analyticsplus.utils.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class UserPhotoTask extends AsyncTask<Object, Void, Void> {
	private String authtoken;
	private String zuid;
	
	public UserPhotoTask(String authtoken, String zuid) {
		this.authtoken = authtoken;
		this.zuid = zuid;
	}

	@Override
	protected Void doInBackground(Object... params) {
		URL url;
		try {
			url = new URL("https://contacts.zoho.com/file/download");
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				// Only a connect timeout is set; reads use the connection's default timeout.
				urlConn.setConnectTimeout(15000);
				urlConn.setDoInput(true);
				// setDoOutput makes the request a POST that carries the parameter string in its
				// body.
				urlConn.setDoOutput(true);
				OutputStream outStream = urlConn.getOutputStream();
				String queryParamStr = "ID=" + zuid
						+ "&t=user"
						+ "&fs=thumb"
						+ "&authtoken=" + authtoken;
    			// The buffer size equals the string length, so the whole body fits in one buffer;
    			// closing the writer also closes the underlying stream.
    			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"), queryParamStr.length());
				writer.write(queryParamStr);
				writer.flush();
				writer.close();
				outStream.close();
				urlConn.connect();

				int responseCode = urlConn.getResponseCode();
				// For any other status the file write is skipped and the connection is only
				// disconnected.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConn.getInputStream();
					String userPhotoFilePath = Constants.appContext.getFilesDir() + File.separator + "userphoto.png";
					FileOutputStream fos = null;
					try {
						// The image is written to a temporary file first, so a read failing midway
						// leaves the old photo in place.
						fos = new FileOutputStream(userPhotoFilePath + ".tmp");
						byte[] buf = new byte[1024];
						int len;
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						while ((len = inputStream.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						fos.close();
						// Setting fos to null after closing it keeps the finally block from
						// closing it a second time.
						fos = null;
						new File(userPhotoFilePath + ".tmp").renameTo(new File(userPhotoFilePath));
					}catch (FileNotFoundException fnfe)
					{
						// photo file can't be created; skip saving it
					}
					finally {
						if (fos != null)
							fos.close();
						inputStream.close();
					}
				}
				urlConn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConn != null)
					urlConn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
