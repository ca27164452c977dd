/*
 * Turns a file path into an AttachmentVM holding the name, a file URI, the size and a type, where
 * the type is chosen by trying to decode the file as an image. Every path reaches onSuccess. A
 * missing file or an exception produces a null attachment instead of an error.
 */
package com.zoho.reports.comments.useCase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.io.File;

public class AddAttachmentUC extends UseCase<AddAttachmentUC.RequestValues, AddAttachmentUC.ResponseValue> {

    private final DataSource dataSource;

    public AddAttachmentUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(AddAttachmentUC.RequestValues requestValues) {
        AttachmentVM attachmentVM = new AttachmentVM();
        // result stays null unless the try block completes. An exception after some fields are
        // filled therefore returns null, not a partly built model.
        AttachmentVM result = null;
        try {
            File file = new File(requestValues.filePath);
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                attachmentVM.name = file.getName();
                attachmentVM.uri = Uri.fromFile(file);
                attachmentVM.size = file.length();
                // The type starts as jpg and changes to pdf when BitmapFactory returns null. Any
                // decodable image is labelled jpg, and any other existing file is labelled pdf.
                attachmentVM.type = "jpg";
                if(myBitmap != null){
                    attachmentVM.bitmap = myBitmap;
                }
                else{
                    attachmentVM.type = "pdf";
                }
            }
            else{
                attachmentVM = null;
            }
            result = attachmentVM;
        }
        catch(Exception e){
            // The exception is sent to analytics as non-fatal, and execution falls through to the
            // success callback with a null result.
            JAnalyticsUtil.setNotFatalException(e);
        }

        getUseCaseCallback().onSuccess(new AddAttachmentUC.ResponseValue(result));

    }

    public static class ResponseValue implements UseCase.ResponseValue {

        AttachmentVM attachmentVM;

        public ResponseValue(AttachmentVM attachmentVM) {
            this.attachmentVM = attachmentVM;
        }

        public AttachmentVM postAttachment(){
            return attachmentVM;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        private String filePath;

        public RequestValues(String filePath) {
            this.filePath = filePath;
        }
    }
}
