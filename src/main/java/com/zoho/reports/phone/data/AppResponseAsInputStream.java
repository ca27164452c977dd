/*
 * Extends Volley's NetworkResponse with a public InputStream alongside the byte data; each
 * constructor passes its arguments to the matching NetworkResponse constructor and stores the
 * stream.
 */
package com.zoho.reports.phone.data;

import com.android.volley.NetworkResponse;

import java.io.InputStream;
import java.util.Map;

public abstract class AppResponseAsInputStream extends NetworkResponse {
	public InputStream inputStream;

	public AppResponseAsInputStream(int statusCode, byte[] data, InputStream inputstream, Map<String, String> headers, boolean notModified) {
		super(statusCode, data, headers, notModified);
		this.inputStream = inputstream;
	}

	public AppResponseAsInputStream(byte[] data, InputStream inputstream) {
		super(data);
		this.inputStream = inputstream;
	}

	public AppResponseAsInputStream(byte[] data, InputStream inputstream, Map<String, String> headers) {
		super(data, headers);
		this.inputStream = inputstream;
	}
}
