/*
 * Imports one picked file as an attachment on a background thread. onPreExecute shows a progress
 * dialog. doInBackground resolves the Intent's URI to a name and metadata, copies the bytes into a
 * file in the cache directory, compresses large images and builds an AttachmentVM for that copy.
 * onPostExecute dismisses the dialog and hands the result to the CallBack. Each failure is
 * reported to JAnalyticsUtil and yields an empty list, in which case the callback is not called.
 */
package com.zoho.reports.comments.asynctask;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.feedback.FeedbackConstants;
import com.zoho.reports.feedback.I18NManager;
import com.zoho.reports.phone.util.ImageCompressor;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class AddAttachmentsAsyncTask extends AsyncTask<String,Void,ArrayList<AttachmentVM>> {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, which AsyncTask runs in that order
     * on the main thread, so it is set before it is dismissed.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private Intent data;
    private CallBack callBack;
    private boolean isLargeFile = false;
    public AddAttachmentsAsyncTask(Intent data, Context context, CallBack callBack){
        this.data = data;
        this.context = context;
        this.callBack = callBack;
    }
    @Override
    protected ArrayList<AttachmentVM> doInBackground(String... strings) {
        ArrayList<AttachmentVM> attachmentList = new ArrayList<>();
        InputStream inputStream;
        File file;
        try {
            // A null Intent or data URI, or a scheme other than content or file (getFileData then
            // returns null), ends in a NullPointerException that the catch below turns into an
            // empty result.
            Uri uri = data.getData();
            AttachmentVM attachmentVM = getFileData(uri, uri.getScheme(),null);
            context.getCacheDir().mkdir();
            // The cached copy is named after the resolved display name, so a later attachment with
            // the same name overwrites the earlier copy.
            file = new File(context.getCacheDir(), attachmentVM.name);
            inputStream = context.getContentResolver().openInputStream(data.getData());
        }
        catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
            return attachmentList;
        }
        // copy the picked content into the cache directory
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // Copies in 4 KB chunks until read() returns -1; try-with-resources closes the output
            // stream, while the input stream is closed by hand on both paths below.
            byte buf[] = new byte[1024 * 4];
            int len;

            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
        }
        catch (Exception e) {
            // If closing the input also fails, only that close error is reported and the copy
            // error is dropped; either way the result is empty.
            try {
                inputStream.close();
            } catch (Exception closeError) {
                JAnalyticsUtil.setNotFatalException(closeError);
                return attachmentList;
            }
            JAnalyticsUtil.setNotFatalException(e);
            return attachmentList;
        }
        try {
            inputStream.close();
            // The type comes from substring matches on the lowercase name, and a later match
            // overrides an earlier one: png is labelled jpg, so it is decoded into a bitmap below,
            // and a name such as scan_png.pdf ends up as pdf; any other name keeps an empty type.
            String type= "";
            if(file.getName().toLowerCase().contains("jpg") || file.getName().toLowerCase().contains("jpeg") ){
                type = "jpg";
            }
            if(file.getName().toLowerCase().contains("png")){
                type = "jpg";
            }
            if(file.getName().toLowerCase().contains("pdf")){
                type = "pdf";
            }
            // Integer division sets the threshold: 5,000,999 bytes gives 5000 and is left alone,
            // while 5,001,000 bytes gives 5001 and is compressed. The check looks only for jpg or
            // png, so photo.jpeg is typed jpg but is never compressed.
            if((file.getName().toLowerCase().contains("jpg") || file.getName().toLowerCase().contains("png")) && file.length() / 1000 > 5000){
                isLargeFile = true;
                ImageCompressor.INSTANCE.compressCurrentBitmapFile(file);
           }
            // The file length is read after the compression call, so the size reflects whatever
            // that call left on disk.
            AttachmentVM attachmentFile = new AttachmentVM(file.getName(), Uri.fromFile(file),file.length(),type);
            if(attachmentFile.type.equals("jpg")) {
                // decodeFile returns null when the bytes cannot be decoded, so bitmap may be null
                // even for a jpg-typed attachment.
                attachmentFile.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            attachmentList.add(attachmentFile);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);

        }
        return attachmentList;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(ArrayList<AttachmentVM> result) {
        progressDialog.dismiss();
        // The list holds at most one item, which is added only on full success; an empty list
        // means failure, and the callback is skipped.
        if(result.size()>0){
            callBack.onAttachClick(result.get(0));
        }

    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(I18NManager.getString("feedback.attaching.files"));
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Picks the metadata source from the URI scheme; any scheme other than content or file returns
     * null, and a null scheme throws here.
     */
    private AttachmentVM getFileData(Uri uri, String scheme, String fileName) {
        AttachmentVM fileEntity = null;
        if (scheme.equals("content")){
            fileEntity = getFileDataFrmProvider(uri);
        }
        else if (scheme.equals("file")){
            fileEntity = getFileDataFromFile(uri,fileName);
        }
        return fileEntity;
    }

    private AttachmentVM getFileDataFromFile(Uri uri,String fileName) {
        long size=0;
        String filePath = uri.normalizeScheme().toString();
        // File(URI) throws IllegalArgumentException for a URI that is not an absolute,
        // hierarchical file URI; only URISyntaxException is caught here, so that exception reaches
        // the caller.
        try {
            URI filePathUri = new URI(filePath);
            File file = new File(filePathUri.normalize());
            String name=file.getName();
            if(fileName!=null){
                name=fileName;
            }
            size = file.length();
            // The type keeps the leading dot, so report.pdf gives .pdf, and a name without a dot
            // gives an empty type because the start index becomes the length.
            int nameStrt=name.lastIndexOf(".");
            if(nameStrt==-1){
                nameStrt=name.length();
            }
            String type=name.substring(nameStrt,name.length());
            return new AttachmentVM(name,uri,size,type);
        }
        catch (URISyntaxException e) {
            JAnalyticsUtil.setNotFatalException(e);
            return null;
        }
    }

    private AttachmentVM getFileDataFrmProvider(Uri uri)
    {
        ContentResolver cr = this.context.getContentResolver();
        String contentType = cr.getType(uri);
        AttachmentVM attachment = new AttachmentVM();
        attachment.name = null;
        // This type comes from the MIME type and has no leading dot, so application/pdf gives pdf;
        // an unknown or missing MIME type leaves an empty string. A size of -1 marks the size as
        // not yet known.
        String tempExtension = contentType == null ? "" :MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        attachment.type = tempExtension == null? "":tempExtension;
        attachment.size = -1;
        attachment.uri = uri;

        Cursor metaCursor=null;
        try {
             // Asks only for the display name and size; if the query throws, the whole lookup
             // returns null.
             metaCursor= cr.query(uri, new String[]{
                    OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
            }, null, null, null);}
        catch (Exception e)
        {
            return null;
        }
        if (metaCursor != null) {
            if (metaCursor.moveToFirst()) {
                try {
                    if (attachment.type == null) {
                        String displayName = metaCursor.getString(0) == null ? "" : metaCursor.getString(0);
                        String extension = "";
                        if (displayName != null && displayName.lastIndexOf(".") < displayName.length() && displayName.lastIndexOf(".") != -1) {
                            extension = displayName.substring(displayName.lastIndexOf("."), displayName.length());
                            attachment.type = extension;
                        }
                        else
                            attachment.type = "";
                    }
                    if (attachment.name == null)
                    {
                        // Keeps only the final path part of the display name; a null display name
                        // leaves the name null for the fallback at the end.
                        attachment.name = lastPathComponent(metaCursor.getString(0));
                        int nameStrt = metaCursor.getString(0) == null ? -1 : metaCursor.getString(0).lastIndexOf(".");
                    }
                    if(attachment.size != -1){
                        //done with reading size
                    }
                    else {
                        // Only a positive SIZE column value is taken as the size.
                        if (metaCursor.getInt(1) > 0) {
                            attachment.size = metaCursor.getInt(1);
                        } else {
                            // size unknown: copy the content to a local file to measure it
                            InputStream input = null;
                            FileOutputStream output = null;
                            File file = null;
                            try {
                                input = context.getContentResolver().openInputStream(uri);
                                file = new File(FeedbackConstants.ATTACHMENT_ROOT_DIRECTORY + attachment.name);
                                output = new FileOutputStream(file);

                                byte[] buffer = new byte[1024];
                                int len = 0;
                                while ((len = (input != null ? input.read(buffer) : -1)) != -1)
                                    output.write(buffer, 0, len);
                                // After the copy, the attachment points at the local file instead
                                // of the provider URI, and its size is the copied length.
                                attachment.uri = Uri.fromFile(file);
                                attachment.size = file.length();
                            } catch (Exception e) {
                                JAnalyticsUtil.setNotFatalException(e);
                            } finally {
                                {
                                    if (input != null)
                                    {
                                        try
                                        {
                                            input.close();
                                        }
                                        catch(Exception e)
                                        {
                                            JAnalyticsUtil.setNotFatalException(e);
                                        }
                                    }
                                    if (output != null)
                                    {
                                        try
                                        {
                                            output.close();
                                        }
                                        catch(Exception e)
                                        {
                                            JAnalyticsUtil.setNotFatalException(e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    metaCursor.close();
                }
            } else {
                metaCursor.close();
            }
        }
        // Falls back to the URI's last path segment when the cursor was null or empty, or gave no
        // display name.
        if (attachment.name == null)
            attachment.name = lastPathComponent(uri.getLastPathSegment());
        return attachment;
    }

    private static String lastPathComponent(String name) {
        // Strips directories with File.getName, so a/b/c.pdf gives c.pdf; null stays null.
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }
    public interface CallBack{
        void onAttachClick(AttachmentVM attachmentVM);
    }
}
