/*
 * Makes a request whose response body is a String. Its constructors copy a parameter map into
 * AppRequest's form params and differ in which base constructor they call: authenticated, public
 * without Authorization, or with extra caller headers. The body is decoded using the charset from
 * the response headers, and the success runnable runs on the inherited executor.
 */
package com.zoho.reports.phone.data;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppStringRequest extends AppRequest<String> {

    private final StringResponseRunnable onSuccessRunnable;

    public AppStringRequest(int method, String url, StringResponseRunnable onSuccessRunnable, ErrorResponseRunnable onErrorRunnable) {
        super(method,url, onErrorRunnable);
        this.onSuccessRunnable = onSuccessRunnable;
    }

    /**
     * The isPublic value is never read; picking this overload is what leaves out the Authorization
     * header.
     */
    public AppStringRequest(int method, String url, HashMap<String,String> jsonParams, StringResponseRunnable onSuccessRunnable, ErrorResponseRunnable onErrorRunnable,boolean isPublic) {
        super(method, url, onErrorRunnable,isPublic);
        this.onSuccessRunnable = onSuccessRunnable;
        // A null map throws NullPointerException here. Parameters are added in HashMap iteration
        // order, which is unspecified.
        List<String> keyList = new ArrayList<>(jsonParams.keySet());
        for (int i=0;i<keyList.size();i++){
            String key = keyList.get(i);
            addParam(key, jsonParams.get(key));
        }
    }

    public AppStringRequest(int method, String url, HashMap<String,String> jsonParams, StringResponseRunnable onSuccessRunnable, ErrorResponseRunnable onErrorRunnable) {
        super(method, url, onErrorRunnable);
        this.onSuccessRunnable = onSuccessRunnable;
        List<String> keyList = new ArrayList<>(jsonParams.keySet());
        for (int i=0;i<keyList.size();i++){
            String key = keyList.get(i);
            addParam(key, jsonParams.get(key));
        }
    }

    public AppStringRequest(int method, String url, HashMap<String,String> jsonParams, HashMap<String, String> headersMap, StringResponseRunnable onSuccessRunnable, ErrorResponseRunnable onErrorRunnable) {
        super(method, url, headersMap, onErrorRunnable);
        this.onSuccessRunnable = onSuccessRunnable;
        List<String> keyList = new ArrayList<>(jsonParams.keySet());
        for (int i=0;i<keyList.size();i++){
            String key = keyList.get(i);
            addParam(key, jsonParams.get(key));
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // If the charset is unsupported, the body is decoded with the platform default charset.
        String parsed = null;
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when the Content-Type header names no
            // charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            parsed = new String(response.data);
        }
        // The cache entry is derived from the response headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType() {
        // AppRequest does not override this, so Volley's form-encoded content type is sent.
        return super.getBodyContentType();
    }

    @Override
    protected void deliverResponse(final String response) {
        // The callback runs on a pool thread, so any UI work in it has to post back to the main
        // thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onSuccessRunnable.run(response);
            }
        });
    }
}
