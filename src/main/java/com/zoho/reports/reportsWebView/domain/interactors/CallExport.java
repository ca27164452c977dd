/*
 * Runs an export for a view. It builds a GET request from the auth token, the view id and the
 * upper-cased format, then either saves the response body to a file or parses the server's error
 * text. The type field picks how the body is saved: 1 re-encodes it as a PNG image, while 2 and 3
 * copy the raw bytes to a file whose extension is the format. Callback calls happen only inside
 * runnables posted through mMainThread, never directly from run(), and the finally block closes
 * the stream and disconnects on every path.
 */
package com.zoho.reports.reportsWebView.domain.interactors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.ParseUtil;
import com.zoho.reports.reportsWebView.data.ViewsRepository;
import com.zoho.reports.reportsWebView.domain.AbstractInteractor;
import com.zoho.reports.reportsWebView.domain.executor.Executor;
import com.zoho.reports.reportsWebView.domain.executor.MainThread;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class CallExport extends AbstractInteractor implements OnExportFinish {

    private String viewId;
    private String format;
    private ViewsRepository viewsRepository;
    private onExportfinishCallBack callback;
    private HttpURLConnection urlConnection;
    private int responseCode;
    /**
     * Kept in a field so the finally block can close whichever stream was opened, the normal body
     * or the error body.
     */
    private InputStream inputStream  = null;
    /**
     * 1 selects PNG re-encoding, 2 and 3 select a raw byte copy, and any other value writes
     * nothing.
     */
    int type;
    /**
     * Set by the chosen case and read later by the posted success runnable, so a null value
     * suppresses the success callback.
     */
    File export;
    FileOutputStream fos = null;

    /**
     * Only stores the arguments; no request is made until execute() hands this interactor to the
     * executor.
     */
    public CallExport(Executor executor, MainThread mainThread, String exportType, ViewsRepository exportRepositoryClass, String viewId, int type, onExportfinishCallBack callback) {
        super(executor, mainThread);
        this.format = exportType;
        this.viewsRepository = exportRepositoryClass;
        this.viewId = viewId;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void run() {

        try {
            // The format is upper-cased only in the query: format "pdf" is sent as PDF, but cases
            // 2 and 3 still save the file as viewId.pdf.
            URL siteToVisit = new URL("https://proxy.reports.example/ipreports/export?authtoken="+AppUtil.instance.getAuthtoken()+"&objId="+viewId+"&exportType="+(format.toUpperCase()));
                    urlConnection = (HttpURLConnection) siteToVisit.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(60000);
                    // Sends the request and blocks for the status; a connect longer than 60000 ms
                    // ends in SocketTimeoutException and an error callback with a null message.
                    responseCode = urlConnection.getResponseCode();
                    if(responseCode !=HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getErrorStream();
                        // With no error body there is nothing to parse, so a null message is
                        // posted; the return still passes through finally, which disconnects.
                        if(inputStream == null) {
                            postError();
                            return;
                        }
                        InputStreamReader isr = new InputStreamReader(inputStream,"UTF-8");
                        BufferedReader reader = new BufferedReader(isr);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so a multi-line error body reaches the
                        // parser as one joined string.
                        while((line = reader.readLine()) != null){
                            sb.append(line);
                        }
                        // Declared final so the posted runnable can capture it; onErrorExport
                        // receives the parsed text, not the raw body.
                        final String response = ParseUtil.instance.parseErrorResponse(sb.toString());
                        reader.close();
                        isr.close();
                        inputStream.close();
                        urlConnection.disconnect();
                        // Posted through mMainThread, like success.
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onErrorExport(response);
                            }
                        });
                    }else {
                        inputStream = urlConnection.getInputStream();

                        FileOutputStream os = null;
                        switch (type) {
                            // Case 1 decodes the body to a Bitmap and writes it with PNG
                            // compression; PNG is lossless, so the quality value 90 has no effect
                            // on the output.
                            case 1:
                                export = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null), viewId+".png");
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    fos = new FileOutputStream(export);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 90,fos );
                                }catch (FileNotFoundException e){
                                    e.printStackTrace();
                                    // Rethrown so the outer catch posts the error callback and the
                                    // success post is never reached.
                                    throw e;
                                }finally{
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                                break;
                            case 2:
                                // Cases 2 and 3 name the file viewId plus "." plus the format
                                // exactly as passed in, and overwrite any earlier file of the same
                                // name.
                                export = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null),viewId +"."+format);
                                try {
                                    os = new FileOutputStream(export);
                                    byte[] b = new byte[1024];
                                    int length;
                                    // Copies in 1024-byte chunks until read returns -1; a
                                    // 2500-byte body, for example, is written as 1024, 1024 and
                                    // then 452 bytes.
                                    while ((length = inputStream.read(b)) != -1) {
                                        os.write(b, 0, length);
                                    }
                                    inputStream.close();
                                    os.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    throw e;
                                } finally {
                                    if (os != null) {
                                        os.close();
                                    }
                                }
                                break;

                            case 3:
                                export = new File(AppGlobal.appGlobalInstance.getExternalFilesDir(null),viewId+"."+format);
                                try {
                                    os = new FileOutputStream(export);
                                    byte[] b = new byte[1024];
                                    int length;
                                    while ((length = inputStream.read(b)) != -1) {
                                        os.write(b, 0, length);
                                    }
                                    inputStream.close();
                                    os.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    throw e;
                                } finally {
                                    if (os != null) {
                                        os.close();
                                    }
                                }

                                break;
                        }
                        // Posted only after the chosen case has closed its file, so the callback
                        // gets a complete file; on a fresh instance an unknown type leaves export
                        // null and neither callback fires.
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {

                                if(export !=null){
                                    callback.onSuccessfullexport(export,format);
                                }
                            }
                        });
                    }
                    inputStream.close();

        } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // Timeouts and all other failures, including the IOExceptions rethrown by the
                // cases, are reported the same way, with a null message.
                postError();
        } catch (Exception e) {
                e.printStackTrace();
                postError();
        } finally {
            // Runs on every path, including the early return for a missing error body, so the
            // stream and the connection are always released.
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

    }

    /**
     * Reports a failure that has no server-provided text, passing null as the message.
     */
    private void postError() {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorExport(null);
            }
        });
    }
}
