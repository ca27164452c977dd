/*
 * Fetches the host's token through AskZiaSDK, then runs the HTTP exchange on a shared thread pool.
 * The asynchronous path posts success or failure through one main-looper Handler. The synchronous
 * path blocks on a Future and turns every failure into null. request() owns the connection from
 * open to disconnect and treats 2xx as success. Any other status becomes a RequestException
 * carrying the status and the parsed message.
 */
package com.zoho.ask.zia.analytics.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.TokenFetchCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Sends one request to the question screen's server with the host's token. An empty body is sent as GET, any
 * other body as a JSON POST. Gzip answers are unpacked. The callback runs on the main thread.
 */
public class GZippedHttpRequestHandler {

    private static final String TAG = "GZippedHttpRequest";
    /**
     * A cached pool makes threads on demand and reuses idle ones, so concurrent requests never
     * wait for a free worker.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Applies separately to connecting and to each read, so one request can take longer than this
     * in total.
     */
    private static final int TIMEOUT_MS = 30000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void sendHTTPRequest(final String url, final String body, final NetworkRequestCallBack callBack) {
        // Work moves to the pool because the thread of the token callback is not known here, and
        // Android forbids network I/O on the main thread.
        AskZiaSDK.getOAuthToken(new TokenFetchCallback() {
            @Override
            public void onTokenFetched(final String token) {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        execute(url, body, token, callBack);
                    }
                });
            }

            @Override
            public void onTokenFetchError() {
                // Status 0 marks a failure with no HTTP answer, here a missing token.
                deliverFailure(callBack, new NetworkRequestError(0, "Token fetch failed"));
            }
        });
    }

    /**
     * Waits for the answer body and returns it, or null on any failure.
     */
    public String sendHTTPRequestSynchronously(final String url, final String body) {
        // A one-element array lets the anonymous callback write a value the enclosing method can
        // read.
        final String[] tokenHolder = {null};
        AskZiaSDK.getOAuthToken(new TokenFetchCallback() {
            @Override
            public void onTokenFetched(String token) {
                tokenHolder[0] = token;
            }

            @Override
            public void onTokenFetchError() {
            }
        });
        // Read as soon as getOAuthToken returns, so only a token delivered synchronously is used.
        // If the callback comes later or reports an error, the request goes out without an
        // Authorization header.
        final String token = tokenHolder[0];
        // The request runs on a worker thread, so this may be called from the main thread.
        Future<String> future = EXECUTOR.submit(new Callable<String>() {
            @Override
            public String call() {
                try {
                    return request(url, body, token);
                } catch (RequestException | IOException e) {
                    return null;
                }
            }
        });
        try {
            // With the 30000 ms timeout, the wait is capped at 60000 ms. A timeout, interruption
            // or task failure all return null, and the worker task is left running.
            return future.get(2 * TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    private void execute(String url, String body, String token, NetworkRequestCallBack callBack) {
        try {
            final String response = request(url, body, token);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(response);
                }
            });
        } catch (RequestException e) {
            // A non-2xx answer keeps its real status and message, while an IOException such as a
            // timeout gets status 0.
            deliverFailure(callBack, e.error);
        } catch (IOException e) {
            deliverFailure(callBack, new NetworkRequestError(0, e.getMessage()));
        }
    }

    private void deliverFailure(final NetworkRequestCallBack callBack, final NetworkRequestError error) {
        if (AskZiaSDK.isDebug()) {
            Log.d(TAG, "Request failed: " + error.getStatusCode() + " " + error.getMessage());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error);
            }
        });
    }

    private static String request(String url, String body, String token) throws IOException, RequestException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // The token is used as the header value unchanged, so it must already carry any scheme
            // prefix.
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            // Headers, including Content-Type, must be set before getOutputStream opens the
            // connection.
            if (body != null && !body.isEmpty()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                outputStream.close();
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            boolean isSuccess = status >= 200 && status < 300;
            // getErrorStream can be null when the server sent no body. The response then stays
            // empty and the message falls back to the status.
            InputStream inputStream = isSuccess ? connection.getInputStream() : connection.getErrorStream();
            String response = "";
            if (inputStream != null) {
                // Wraps the stream only when the header says gzip, because GZIPInputStream fails
                // on a plain body.
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                response = readFully(inputStream);
            }
            if (!isSuccess) {
                // A 401 with body {"message":"Invalid token"} becomes (401, "Invalid token"), and
                // a 500 with an HTML body becomes (500, "HTTP 500").
                throw new RequestException(new NetworkRequestError(status, errorMessage(response, status)));
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String errorMessage(String response, int status) {
        try {
            // optString returns "" for a missing key. An absent or empty message, and text the
            // constructor rejects, both fall through to the status.
            String message = new JSONObject(response).optString("message");
            if (!message.isEmpty()) {
                return message;
            }
        } catch (Exception e) {
            // Not a JSON body: the status stands for the message.
        }
        return "HTTP " + status;
    }

    private static String readFully(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // The whole body is decoded at once, so a UTF-8 character split across two reads still
            // decodes correctly.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closing a wrapping GZIPInputStream also closes the connection stream inside it.
            inputStream.close();
        }
    }

    /**
     * Carries the NetworkRequestError out of the static request method to the caller that holds
     * the callback.
     */
    private static class RequestException extends Exception {
        final NetworkRequestError error;

        RequestException(NetworkRequestError error) {
            super(error.getMessage());
            this.error = error;
        }
    }
}
