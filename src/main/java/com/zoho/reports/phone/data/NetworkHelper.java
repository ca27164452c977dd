/*
 * Builds Volley requests for each HTTP verb and hands them to a shared VolleyRepository queue, so
 * callers get results only through the success and error runnables they pass in. String calls use
 * AppStringRequest, byte calls use InputStreamRequest, and comment posts use AppMultipartRequest
 * with a NetworkResponseRunnable. A single NetworkHelper is created lazily, and its
 * VolleyRepository is fetched from the context of that first call. The request methods return
 * right after enqueuing, or, for a multipart post whose setup fails, after reporting to the error
 * runnable.
 */
package com.zoho.reports.phone.data;

import android.content.Context;

import com.android.volley.Request;
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.feedback.FeedbackUtil;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class NetworkHelper {

    /**
     * Created on the first getNetworkUtilInstance call and reused afterwards.
     */
    private static NetworkHelper networkHelperInstance = null;
    /**
     * Static and set only in the constructor, so it comes from the first caller's context.
     */
    private static VolleyRepository volleyIstance;
    private Context appContext;

    private NetworkHelper(Context context){
        volleyIstance = VolleyRepository.getInstance(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static NetworkHelper getNetworkUtilInstance(Context context){
    	if(networkHelperInstance == null){
    		networkHelperInstance = new NetworkHelper(context);
    	}
    	return networkHelperInstance;
    }

    /**
     * The only variant that passes explicit headers to AppStringRequest.
     */
    public void fetchStringAsGetWithHeaders(String url, HashMap<String,String> headers,
                                            HashMap<String,String> params, StringResponseRunnable onSuccessRunnable,
                                            ErrorResponseRunnable errorResponseRunnable){
        AppStringRequest request = new AppStringRequest(Request.Method.GET,url,headers,params,onSuccessRunnable,errorResponseRunnable);
        volleyIstance.addToQueue(request);
    }

    public void fetchStringAsGet(String url,HashMap<String,String> params,StringResponseRunnable onSuccessRunnable,
                                 ErrorResponseRunnable errorResponseRunnable){
        AppStringRequest request = new AppStringRequest(
                Request.Method.GET,url,params,onSuccessRunnable,errorResponseRunnable);
        volleyIstance.addToQueue(request);
    }

    /**
     * Differs from fetchStringAsGet only by the extra true argument to the AppStringRequest
     * constructor.
     */
    public void fetchStringAsGetPublic(String url,HashMap<String,String> params,StringResponseRunnable onSuccessRunnable,
                                 ErrorResponseRunnable errorResponseRunnable){
        AppStringRequest request = new AppStringRequest(
                Request.Method.GET,url,params,onSuccessRunnable,errorResponseRunnable,true);
        volleyIstance.addToQueue(request);
    }

    public void fetchStringAsPost(String url,HashMap<String,String> params,StringResponseRunnable onSuccessRunnable,
                                  ErrorResponseRunnable errorResponseRunnable){
        AppStringRequest request = new AppStringRequest(
                Request.Method.POST,url,params,onSuccessRunnable,errorResponseRunnable);
        volleyIstance.addToQueue(request);
    }

    /**
     * The success runnable receives the raw body bytes from InputStreamRequest.
     */
    public void fetchBufferAsGet(String url,HashMap<String,String> params,StreamResponseRunnable onSuccessRunnable,
                                 ErrorResponseRunnable errorResponseRunnable){
        InputStreamRequest request = new InputStreamRequest(Request.Method.GET,url,params,onSuccessRunnable,errorResponseRunnable);
        volleyIstance.addToQueue(request);
    }

    /**
     * Also sends jsonObjectString, which InputStreamRequest passes to AppRequest alongside the
     * params.
     */
    public void fetchBufferAsPost(String url,HashMap<String,String> params,String jsonObjectString,StreamResponseRunnable onSuccessRunnable,
                                  ErrorResponseRunnable errorResponseRunnable){
        InputStreamRequest request = new InputStreamRequest(Request.Method.POST,url,params,jsonObjectString,onSuccessRunnable,errorResponseRunnable);
        volleyIstance.addToQueue(request);
    }

    /**
     * DELETE and PUT follow the same pattern as fetchStringAsPost, and only the method constant
     * changes.
     */
    public void fetchStringAsDelete(String url,HashMap<String,String> params,StringResponseRunnable onSuccessRunnable,
                                 ErrorResponseRunnable errorResponseRunnable){
        AppStringRequest request = new AppStringRequest(
                Request.Method.DELETE,url,params,onSuccessRunnable,errorResponseRunnable);
        volleyIstance.addToQueue(request);
    }

    public void fetchStringAsPut(String url,HashMap<String,String> params,StringResponseRunnable onSuccessRunnable,
                                 ErrorResponseRunnable errorResponseRunnable){
        AppStringRequest request = new AppStringRequest(
                Request.Method.PUT,url,params,onSuccessRunnable,errorResponseRunnable);
        volleyIstance.addToQueue(request);
    }

    /**
     * Always sends a "config" part holding config. A "FILENAME" file part is added only when
     * attachment is non-null.
     */
    public void postCommentAsMultipart(String url, String config, AttachmentVM attachment, NetworkResponseRunnable
                                            onSuccessRunnable, ErrorResponseRunnable errorResponseRunnable) {

        // Any exception while building the request or reading the attachment lands in the catch,
        // so nothing is queued on failure.
        try {
            AppMultipartRequest multipartRequest = new AppMultipartRequest(url, config, attachment,
                    onSuccessRunnable, errorResponseRunnable);
            multipartRequest.addPart(new AppMultipartRequest.FormPart("config", config));
            if (attachment != null) {
                byte[] file;
                // try-with-resources closes the stream even if reading fails. The whole attachment
                // is loaded into memory before sending.
                try (InputStream inputStream = AppGlobal.appGlobalInstance.getContentResolver().openInputStream(attachment.uri)) {
                    file = getBytes(inputStream);
                }
                // The MIME type is derived from the attachment name by FeedbackUtil.
                multipartRequest.addPart(new AppMultipartRequest.FilePart("FILENAME", FeedbackUtil.getMimeType(attachment.name),
                        attachment.name, file));
            }
            volleyIstance.addToQueue(multipartRequest);
        }catch (Exception e){
            // The failure is logged as non-fatal and passed to the error runnable with an empty
            // message.
            JAnalyticsUtil.setNotFatalException(e);
            errorResponseRunnable.run(e, "");
        }
    }

    /**
     * Reads until read returns -1 and does not close the stream, so the caller owns it, as
     * postCommentAsMultipart does.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        // For example, a 2500-byte stream may arrive as reads of 1024, 1024 and 452 bytes. Each
        // read is appended with its real length, so stale buffer bytes are never copied.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

}
