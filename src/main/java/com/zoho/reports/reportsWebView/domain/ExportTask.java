/*
 * Fetches the given URL with a GET in the background. When the server answers 200 and type is 1,
 * it decodes the body as a bitmap and saves it as a PNG named after the view id in the app's
 * external files directory. The stream and the connection are kept in fields so that
 * onPostExecute, which runs after doInBackground, can close and disconnect them. Failures are only
 * printed, and the task hands no result back.
 */
package com.zoho.reports.reportsWebView.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zoho.reports.phone.AppGlobal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ExportTask extends AsyncTask<Void,Void,Void> {

    private String url;
    private HttpURLConnection urlConnection;
    private int responseCode;
    /**
     * Holds either the success stream or the error stream, whichever was opened, so onPostExecute
     * can close it.
     */
    private InputStream inputStream = null;
    private int type;
    private String format,viewId;
    private File export;
    private FileOutputStream fos;
    private String exportUrl;

    public ExportTask(String url, int type, String exportformat, String viewId) {
        this.url = url;
        this.type = type;
        this.format = exportformat;
        this.viewId = viewId;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            URL siteToVisit = new URL(url);
            urlConnection = (HttpURLConnection) siteToVisit.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(60000);
            // Blocks until the status arrives; a connect longer than 60000 ms throws
            // SocketTimeoutException, which is caught and printed below.
            responseCode = urlConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();

                // Only type 1 writes a file; any other type leaves the response body unread.
                switch (type) {
                    case 1:
                        export = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), viewId + ".png");
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        fos = new FileOutputStream(export);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.close();
                        break;

                }

            }else {
                // The error body is never read; it is stored only so onPostExecute closes it.
                inputStream = urlConnection.getErrorStream();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           try {
               if (fos != null) {
                   fos.close();
               }
           }catch (IOException e){
               e.printStackTrace();
           }

        }

        return null;
    }

    /**
     * Runs after doInBackground, releasing the stream and connection that the background step left
     * open.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        super.onPostExecute(aVoid);
    }

}
