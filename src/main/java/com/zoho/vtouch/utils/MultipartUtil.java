package com.zoho.vtouch.utils;

import com.zoho.vtouch.VGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Multipart/form-data POST over HttpURLConnection. File parts are streamed as they are added;
 * finish() closes the body, sends the request and keeps the response status.
 */
public class MultipartUtil {

	private static final String CRLF = "\r\n";
	private final String boundary;
	private final String charset;
	private final HttpURLConnection connection;
	private final OutputStream outputStream;
	private int statusCode = -1;

	/**
	 * @param url            request URL (query parameters included)
	 * @param charset        charset of the part headers
	 * @param isCompleteUrl  true when url is complete; false prefixes VGlobals' base URL, as VRequest does
	 */
	public MultipartUtil(String url, String charset, boolean isCompleteUrl) throws IOException {
		this.charset = charset;
		this.boundary = "===" + System.currentTimeMillis() + "===";
		VGlobals globals = VGlobals.getInstance();
		String requestUrl = isCompleteUrl ? url : globals.getBaseUrl() + url;
		connection = (HttpURLConnection) new URL(requestUrl).openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setChunkedStreamingMode(4096);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		if (globals.getUserAgent() != null) {
			connection.setRequestProperty("User-Agent", globals.getUserAgent());
		}
		connection.setRequestProperty("X-App-BuildID", "" + globals.getAppBuildId());
		outputStream = connection.getOutputStream();
	}

	/**
	 * Writes one file part; the stream is read to its end and closed.
	 */
	public void addFilePart(String fieldName, String fileName, InputStream inputStream) throws IOException {
		try {
			write("--" + boundary + CRLF);
			write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + CRLF);
			String contentType = HttpURLConnection.guessContentTypeFromName(fileName);
			write("Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + CRLF);
			write("Content-Transfer-Encoding: binary" + CRLF + CRLF);
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			write(CRLF);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Ends the body, sends the request and stores the HTTP status (see getStatusCode).
	 */
	public void finish() throws IOException {
		try {
			write("--" + boundary + "--" + CRLF);
			outputStream.flush();
			outputStream.close();
			statusCode = connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * HTTP status of the request, or -1 before finish() got a response.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	private void write(String text) throws IOException {
		outputStream.write(text.getBytes(charset));
	}
}
