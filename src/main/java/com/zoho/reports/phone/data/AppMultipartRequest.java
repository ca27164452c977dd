/*
 * Sends a POST whose body is multipart/form-data built from the parts given to addPart before the
 * request is queued. getBody writes each form field or file between boundary lines and ends with
 * the closing boundary, and the content type announces the same boundary. The response is not
 * decoded: the raw NetworkResponse is handed to the success listener on the executor inherited
 * from AppRequest. Headers, and therefore authentication, come from AppRequest unchanged.
 */
package com.zoho.reports.phone.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AppMultipartRequest extends AppRequest<NetworkResponse>{

    /**
     * Hex of the creation time in milliseconds; 1000 ms would give "3e8". It is fixed per
     * instance, so the header and the body always use the same value.
     */
    private final String boundary = Long.toHexString(System.currentTimeMillis());

    private final String twoDashes = "--";

    private final String newLine = "\r\n";

    private List<MultiPart> parts = new ArrayList<>();

    private AttachmentVM attachment;

    private String requestParam;

    private ErrorResponseRunnable errorListener;

    private NetworkResponseRunnable listener;

    /**
     * A named part whose body bytes come from the subclass.
     */
    protected abstract static class MultiPart{

        private String name;

        private String mimeType;

        public MultiPart(String name,String mimeType){
            this.name = name;
            this.mimeType = mimeType;
        }

        public String getName(){
            return name;
        }

        public String getMimeType(){
            return mimeType;
        }

        abstract public byte[] getData();
    }

    public static class FormPart extends MultiPart{

        private String value;

        public FormPart(String name, String value) {
            // Form parts get an empty mime type, and getBody writes no Content-type line for them.
            super(name, "");
            this.value = value;
        }

        @Override
        public byte[] getData() {
            // Encoded with the platform default charset.
            return value.getBytes();
        }
    }

    public static class FilePart extends MultiPart{

        private byte[] data;

        private String filename;

        public FilePart(String name, String mimeType,String filename,byte[] data) {
            super(name, mimeType);
            this.data = data;
            this.filename = filename;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        public String getFilename(){
            return filename;
        }
    }

    public AppMultipartRequest(String url, String requestParam,AttachmentVM attachment,NetworkResponseRunnable networkResponseRunnable, ErrorResponseRunnable onErrorRunnable) {
        super(Method.POST,url,onErrorRunnable);
        this.attachment = attachment;
        this.requestParam = requestParam;
        this.listener = networkResponseRunnable;
        this.errorListener = onErrorRunnable;
    }

    /**
     * Null parts are skipped. Parts are written in the order they were added.
     */
    public void addPart(MultiPart part){
        if (part != null)
            parts.add(part);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * Each part is written as "--boundary", its headers, a blank line, its data and a CRLF. A
     * MultiPart that is neither FormPart nor FilePart gets only its boundary line. Any exception
     * is logged as non-fatal, and whatever was written up to that point is returned.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try{
            for(MultiPart part:parts){
                // writeBytes keeps only the low byte of each char, so these lines are effectively
                // ASCII.
                dos.writeBytes(twoDashes + boundary + newLine);
                if(part instanceof FormPart){
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + part.getName() + "\""+newLine);
                    dos.writeBytes(newLine);
                    dos.write(part.getData());
                    dos.writeBytes(newLine);
                }else if (part instanceof FilePart){
                    // Written with write and explicit UTF-8 bytes rather than writeBytes, so a
                    // non-ASCII file name keeps all of its bytes.
                    dos.write(("Content-Disposition: form-data; name=\"" + part.getName() + "\"; filename=\"" + ((FilePart) part).getFilename() +"\"" + newLine).getBytes("UTF-8"));
                    dos.writeBytes("Content-type: " + part.getMimeType() + newLine);
                    dos.writeBytes(newLine);
                    dos.write(part.getData());
                    dos.writeBytes(newLine);
                }
            }

            // The final delimiter carries trailing dashes, which mark the end of the multipart
            // body.
            dos.writeBytes(twoDashes + boundary + twoDashes + newLine);
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }finally{
            try {
                dos.close();
            } catch (IOException e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
        }
        // A ByteArrayOutputStream stays readable after its wrapper is closed.
        return bos.toByteArray();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError{
        return super.getHeaders();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {

    try {
        // Any failure while reading the cache headers becomes a ParseError instead of propagating.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    } catch (Exception e) {
        return Response.error(new ParseError(e));
    }
}

    @Override
    protected void deliverResponse(final NetworkResponse response) {
        // The listener runs on a pool thread, not on Volley's delivery thread.
        executor.execute(() -> listener.run(response));
    }

}
