/*
 * Downloads an exported copy of one view over HTTP on a background thread, writes it to the app's
 * external files directory and reports the outcome through ExportCallback. doInBackground builds a
 * GET request from the stored auth token, the view id and the upper-cased format, then branches on
 * the response code. A non-200 reply is read and parsed into an error message. A 200 reply is
 * saved as a PNG or a PDF depending on type. The connection and input stream live in fields so the
 * final cleanup can close them whichever path ran.
 */
package com.zoho.reports.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.ParseUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Asynctask Class to export a view with the specified format
 */

public class ExportTask extends AsyncTask<Void, Void, Void> {

    /**
     * Used both as the objId query value and as the saved file's base name, e.g. view 42 becomes
     * 42.png or 42.pdf.
     */
    private String viewId;

    private String extension;

    /**
     * Selects the output handling: 1 decodes the body as an image and re-encodes it to PNG, 2
     * copies the raw bytes into a PDF file.
     */
    private int type;

    /**
     * Sent upper-cased as exportType, so "pdf" goes out as "PDF".
     */
    private String format;

    private ExportCallback callback;

    File export;

    private HttpURLConnection urlConnection;

    private InputStream inputStream = null;

    private FileOutputStream fos = null;

    private int responseCode;

    public ExportTask(String viewId, String extension, int type, String format, ExportCallback callback) {
        this.viewId = viewId;
        this.extension = extension;
        this.type = type;
        this.format = format;
        this.callback = callback;
    }

    /**
     * Both methods are called from doInBackground, so they run on the task's worker thread, not
     * the main thread.
     */
    public interface ExportCallback {
        void onSuccessfullExport(File export);
        void onError(String error);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            URL url = new URL("https://reports-proxy.example/ipreports/export?authtoken="
                    + AppUtil.instance.getAuthtoken() + "&objId=" + viewId + "&exportType=" + format.toUpperCase());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Bounds only the connect phase, at 60000 ms (60 seconds); when it expires, a
            // SocketTimeoutException reaches the first catch below.
            urlConnection.setConnectTimeout(60000);
            // getResponseCode sends the request, and any failure here skips to the outer catch
            // blocks.
            responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getErrorStream();
                if (inputStream == null) {
                    // With no error body, onError receives null.
                    callback.onError(null);
                    return null;
                }
                InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are appended without separators, so a body with lines "a" and "b" becomes
                // "ab" before parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String strErrResponse = sb.toString();
                reader.close();
                isr.close();
                inputStream.close();
                urlConnection.disconnect();
                String errorResponse = ParseUtil.instance.parseErrorResponse(strErrResponse);
                callback.onError(errorResponse);
            }
            else {
                inputStream = urlConnection.getInputStream();
                switch (type) {
                    case 1:
                        export = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), viewId + ".png");
                        try {
                            Bitmap bm = BitmapFactory.decodeStream(inputStream);
                            if (bm == null) {
                                // This IOException is not caught by the FileNotFoundException
                                // handler, so the outer catch reports it through toString as
                                // "java.io.IOException: Unable to decode image".
                                throw new IOException("Unable to decode image");
                            }
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            fos = new FileOutputStream(export);
                            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                            return null;
                        } finally {
                            // Closes the PNG output whether compress succeeded or threw.
                            if (fos != null) {
                                fos.close();
                            }
                        }
                        break;
                    case 2:
                        export = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), viewId + ".pdf");
                        OutputStream output = null;
                        try {
                            output = new FileOutputStream(export);
                            // Uses a 1024-byte buffer; read returns -1 at end of stream, and count
                            // limits each write to the bytes actually read.
                            byte[] data = new byte[1024];
                            int count;
                            while ((count = inputStream.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            inputStream.close();
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                            return null;
                        } finally {
                            if (output != null) {
                                output.close();
                            }
                        }
                        break;
                  }
                // Runs after either case has saved its file; the early returns on file errors skip
                // it.
                callback.onSuccessfullExport(export);
            }

            inputStream.close();

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.toString());
        } finally {
            // Cleanup runs on every path, including the early returns, so the stream is closed and
            // the connection released.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }
}
