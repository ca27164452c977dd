/*
 * A screen for writing a feedback message, attaching files and sending both, with device details,
 * as a multipart request. Attachments come from the system picker through onActivityResult,
 * getFileData and addAttachment, or from paths handed to attachFiles before the view is created.
 * addAttachment keeps four parallel lists in step, and addLayout adds one visible row per
 * attachment. The send menu item starts SendFeedbackTask, which builds the request URL and reads
 * attachments back by list index using the shared iterator field. When the task ends it closes the
 * progress dialog, shows a toast and finishes the activity; the lists are saved and restored
 * across recreation.
 */
package com.zoho.vtouch.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zoho.vtouch.R;
import com.zoho.vtouch.VGlobals;
import com.zoho.vtouch.utils.MultipartUtil;
import com.zoho.vtouch.views.VEditText;
import com.zoho.vtouch.views.VImageView;
import com.zoho.vtouch.views.VTextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * setUserDetail, setBaseAddress and setCrashFlag take effect when the message is sent; attachFiles
 * must be called before onCreateView for its files to appear.
 */
public class FeedbackFragment extends Fragment {


    private VEditText feedBackEditText;
    private String authToken = null;
    private String userName = null;
    private String baseAddress = "https://feedback.example/";
    ProgressDialog dialog;
    View feedbackView;
    boolean isCrashFeedback = false;

    private LinearLayout attachmentLayout;
    private VTextView attachLabel;
    private View horizontalView;
    /**
     * Four parallel lists, always changed together at the same index: display names, URI strings,
     * URI strings again, and sizes in bytes.
     */
    private ArrayList<String> listUriName;
    private ArrayList<String> listUripath;
    private ArrayList<String> uriList;
    private ArrayList<Integer> sizeList;
    VGlobals vLibGlobal;
	View inflateAttachView;
    VImageView deleteButton;
    public static final String FILE_NAME = "fileName";
    /**
     * Set to the number of attachment rows after each addLayout or DeleteAttachment;
     * SendFeedbackTask counts it down to read the lists from last to first.
     */
    int iterator;

    public FeedbackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    /**
     * Saves the four lists so onCreateView can rebuild one row per saved attachment after
     * recreation.
     */
    public void onSaveInstanceState(Bundle outState){
        outState.putStringArrayList("listuripath",listUripath);
        outState.putStringArrayList("urilist",uriList);
        outState.putStringArrayList("listuriname",listUriName);
        outState.putIntegerArrayList("sizelist", sizeList);
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vLibGlobal = VGlobals.getInstance();
        feedbackView = inflater.inflate(R.layout.feedback_edittext, container, false);
        attachmentLayout = (LinearLayout) feedbackView.findViewById(R.id.Attachment_layout);
        String feedback_values = getResources().getString(R.string.feedback_value);
        MessageFormat messageFormat = new MessageFormat(feedback_values);
        String valueOfLabel = messageFormat.format(new String[]{"0"});
        attachLabel = (VTextView) feedbackView.findViewById(R.id.attachmentLabel);
        attachLabel.setText(valueOfLabel);
        horizontalView	= (View) feedbackView.findViewById(R.id.horizontalLine);
        feedBackEditText = (VEditText) feedbackView.findViewById(R.id.feedback_text);
        feedBackEditText.requestFocus();
        listUripath = new ArrayList<String>();
        listUriName = new ArrayList<String>();
        uriList = new ArrayList<String>();
        sizeList=new ArrayList<Integer>();
        // Restored lists replace the empty ones just created. Rows are re-added from the last
        // entry to the first; with three saved names, addLayout runs for indices 2, 1 and 0, and
        // the label ends up showing 3.
        if (savedInstanceState != null) {
            listUripath = savedInstanceState.getStringArrayList("listuripath");
            uriList = savedInstanceState.getStringArrayList("urilist");
            listUriName = savedInstanceState.getStringArrayList("listuriname");
            sizeList = savedInstanceState.getIntegerArrayList("sizelist");
            for (int i = (listUriName.size() - 1); i != -1; i--) {
                addLayout(listUriName.get(i), sizeList.get(i));
            }
        }
        // Paths given through attachFiles are turned into attachments here, after any restored
        // ones.
        if(attachedFilePathList!=null && attachedFilePathList.size() > 0)
        {
            addAttachedFilesInUI();
        }
            return feedbackView;
    }

    /**
     * Both values are optional; the send task adds the from and authtoken parameters only when
     * they are non-null.
     */
    public void setUserDetail(String token, String user)
    {
        authToken = token;
        userName = user;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthtoken() {
        return authToken;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feedback_menu, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       int id = item.getItemId();
        if (id == R.id.feedback_attach_send) {
            feedBackEditText = (VEditText) feedbackView.findViewById(R.id.feedback_text);
            String msgBody = feedBackEditText.getText().toString();
            // An empty or whitespace-only message is rejected unless setCrashFlag was called, so a
            // crash report can be sent with no typed text.
            if ((msgBody == null || msgBody.trim().equals("")) && !isCrashFeedback) {
                showStatusToastMessage(getActivity(), getString(R.string.feedback_edittext_string));
            } else if (isNetworkConnectionAvailable(getActivity())) {
                // The dialog is shown before the task starts and is dismissed in onPostExecute or
                // onDestroyView.
                progress().show();
                SendFeedbackTask sendData = new SendFeedbackTask(listUripath);
                sendData.execute(msgBody);
            }
            else {
                showStatusToastMessage(getActivity(), getString(R.string.nonetworkinfo));
            }
            return true;
        }
         if (id == R.id.attach_image) {
            // Request codes 1 and 2 only tell the two picker calls apart; onActivityResult handles
            // both the same way.
            OnAttachFileOrImage("image/*", " Select Image", 1);
            return true;
        }
         if (id == R.id.attach_file) {
            OnAttachFileOrImage("*/*", " Select File", 2);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new non-cancelable dialog on each call and keeps it in dialog, so onPostExecute and
     * onDestroyView can dismiss it.
     */
    public Dialog progress() {
        dialog = new ProgressDialog(getActivity());
        dialog
                .setMessage(getString(R.string.sendingFeedback));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    private static void showStatusToastMessage(Context context, String Message) {
        Toast toast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A connection that is still being set up counts as available; with no active network the info
     * is null and this returns false.
     */
    private static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Shows the attachment area and appends one row whose delete button calls DeleteAttachment.
     * The label count is taken after the append, so the first attachment shows 1.
     */
    public void addLayout(String uriName,int size) {
        attachmentLayout.setVisibility(View.VISIBLE);
        attachLabel.setVisibility(View.VISIBLE);
        horizontalView.setVisibility(View.VISIBLE);
        inflateAttachView = LayoutInflater.from(getActivity()).inflate(R.layout.attachment_layout,
                attachmentLayout, false);
        attachmentLayout.addView(inflateAttachView);
        deleteButton = (VImageView) inflateAttachView.findViewById(R.id.attachment_cancel);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteAttachment(view);
            }
        });
        String attachcount = Integer.toString(attachmentLayout.getChildCount());
        String feedback_values = getResources().getString(R.string.feedback_value);
        MessageFormat messageFormat = new MessageFormat(feedback_values);
        String valueOfLabel = messageFormat.format(new String[]{attachcount});
        attachLabel.setText(valueOfLabel);
        VTextView nameText = (VTextView) inflateAttachView.findViewById(R.id.attach_name);
        VTextView sizeText = (VTextView) inflateAttachView.findViewById(R.id.attach_size);
        nameText.setText(uriName);
        // size is in bytes. Below 1,024,000 bytes it shows whole kilobytes (5000 gives 4 Kb). From
        // 1 MiB to just under 21 MiB it shows whole megabytes (3,500,000 gives 3 Mb). Values
        // between these ranges, under 1 MiB, and values of 21 MiB or more show the raw byte count.
        int temp = size / 1024;
        if (temp <1000) {
            sizeText.setText(temp + " Kb");
        }
        else {   temp = size / (1024 * 1024);
            if(temp<1 || temp>20) {
                sizeText.setText(Integer.toString(size));
            }
            else {
                sizeText.setText(temp + " Mb");
            }
        }

        iterator  = attachmentLayout.getChildCount();
    }


    /**
     * v is the delete button. Its parent is the row, and the first child of the row's first child
     * holds the name. The row is removed, then the first list entry with that name gives the index
     * removed from all four lists.
     */
    public void DeleteAttachment(View v)
    {
        int removeIndex = 0;
        RelativeLayout relat = (RelativeLayout)v.getParent();

        LinearLayout attachView = (LinearLayout)relat.getChildAt(0);

        TextView text = (TextView)attachView.getChildAt(0);
        String name = text.getText().toString();


        LinearLayout layout = (LinearLayout) relat.getParent();


        layout.removeView(relat);


        for (int i = 0; !name.equals(listUriName.get(i)); i++)
        {
            removeIndex++;
        }

        listUripath.remove(removeIndex);
        listUriName.remove(removeIndex);
        uriList.remove(removeIndex);
        sizeList.remove(removeIndex);

        int p = layout.getChildCount();
        // With no rows left, the label and divider are hidden; the attachment area itself stays
        // visible.
        if (p == 0) {
            attachLabel.setVisibility(View.GONE);
            horizontalView.setVisibility(View.GONE);
        }
        String attachccount = Integer.toString(layout.getChildCount());
        String feedback_valu = getResources().getString(R.string.feedback_value);
        MessageFormat messageFormat = new MessageFormat(feedback_valu);
        String valueOfLabel = messageFormat.format(new String[]{attachccount});
        VTextView labelName = (VTextView)feedbackView.findViewById(R.id.attachmentLabel);
        labelName.setText(valueOfLabel);

        iterator  = attachmentLayout.getChildCount();
    }


    /**
     * CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which the send
     * task needs for openInputStream.
     */
    private void OnAttachFileOrImage(String pickerType, String title, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setType(pickerType);
        Intent shareIntent = Intent.createChooser(intent, title);
        startActivityForResult(shareIntent, requestCode);
    }

       @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK)
            return;
        Uri returnUri = data.getData();
        String scheme = returnUri.getScheme();
        String filename = data.getStringExtra(FILE_NAME);
        Attachment file =  getFileData(returnUri,scheme,filename);
        addAttachment(file);
    }
    /**
     * Chooses a reader by URI scheme; any scheme other than content or file gives null, which
     * addAttachment drops.
     */
    private Attachment getFileData(Uri returnUri, String scheme,String filename) {
        if (scheme.equals("content")) {
            return getFileDataFrmProvider(returnUri);
        }
        else if (scheme.equals("file")) {
            return getFileDataFrmFile(returnUri,filename);
        }
        else {
            return null;
        }
    }

    /**
     * The URI is converted through java.net.URI into a File, and a malformed URI yields null. type
     * is the suffix from the last dot, including the dot, or empty when there is no dot:
     * report.pdf gives .pdf.
     */
    private Attachment getFileDataFrmFile(Uri returnUri,String filename) {
        try {
            File file = new File(new URI(returnUri.toString()));
            String name;
            if(filename == null)
            {
                name = file.getName();
            }
            else
            {
                name = filename;
            }
            String type = null;
            int indexOfPoint = name.lastIndexOf(".");
            type = name.substring(indexOfPoint!=-1?indexOfPoint:name.length(), name.length());
            return new Attachment(name, returnUri, file.length(),type);
        }catch (URISyntaxException e) {
            return null;
        }
    }

    private Attachment getFileDataFrmProvider(Uri returnUri) {
        ContentResolver mr = getActivity().getContentResolver();
        String mimeType = mr.getType(returnUri);
        Attachment attachment = new Attachment();
        Cursor cursor = null;
        attachment.name = null;
        // The extension mapped from the MIME type has no leading dot (image/png gives png); an
        // unknown type gives an empty string, so type is never null after this.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        attachment.type =( extension == null ? "" : extension);
        attachment.size = -1;
        attachment.uri = returnUri;
        if (attachment.size != -1 && attachment.name != null) {
            return attachment;
        }
        try {
            // The name and size are read from the DISPLAY_NAME and SIZE columns. A query that
            // throws makes the whole result null, so the pick is dropped.
            cursor = mr.query(returnUri,
                    new String[] { android.provider.MediaStore.MediaColumns.DISPLAY_NAME,
                            android.provider.MediaStore.MediaColumns.SIZE }, null,
                    null, null);
        } catch (Exception e) {
            return null;
        }
        // Only the first row is read, and the cursor is closed on every path where it was
        // obtained.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                if (attachment.name == null) {
                    attachment.name = cursor.getString(0);
                }
                if (attachment.size == -1) {
                    attachment.size = cursor.getInt(1);
                }
                if (attachment.type == null) {
                    if(cursor.getString(0) != null && cursor.getString(0).lastIndexOf(".") < cursor.getString(0).length() && cursor.getString(0).lastIndexOf(".") != -1)
                    {
                        attachment.type = cursor.getString(0).substring(cursor.getString(0).lastIndexOf("."), cursor.getString(0).length());
                    }
                    else
                    {
                        attachment.type = "";
                    }

                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        // When the provider gives no display name, the last path segment of the URI is used as the
        // name.
        if (attachment.name == null) {
            attachment.name = returnUri.getLastPathSegment();
        }
        return attachment;
    }
    /**
     * Null attachments and empty names are skipped. Otherwise the same URI string goes into both
     * uriList and listUripath, and the long size is cast to int for the list and the row.
     */
    private void addAttachment(Attachment attachment) {
        if(attachment != null && !attachment.name.equals(""))
        {
            uriList.add(attachment.uri.toString());
            sizeList.add((int) attachment.size);
            listUriName.add(attachment.name);
            listUripath.add(attachment.uri.toString());
            addLayout(attachment.name, (int) attachment.size);
        }
    }
    /**
     * Holds a picked file's display name, URI, size in bytes and type suffix; only the name, URI
     * and size are used when it is added.
     */
    private class Attachment {
        public String name;
        public Uri uri;
        public long size;
        public String type;
        public Attachment() {
        }

        public Attachment(String filename, Uri returnUri, long size, String type) {
            this.name = filename;
            this.uri = returnUri;
            this.size = size;
            this.type = type;
        }

    }

    /**
     * attachmentPaths is only checked for emptiness; the files themselves are read from uriList
     * and listUriName through the shared iterator field.
     */
    private class SendFeedbackTask extends AsyncTask<String, Void, String> {
        ArrayList<String> attachmentPaths;
        public SendFeedbackTask(ArrayList<String> names)
        {
            attachmentPaths = names;
        }
        @Override
        protected String doInBackground(String... params) {
            // Starts as the error text and becomes the success text only on HTTP 200; any
            // exception leaves the error text in place.
            String message = getString(R.string.feedbackSendError);
            // Epoch milliseconds, sent as the time parameter, while the formatted local time goes
            // into the message body.
            Long tsLong = System.currentTimeMillis();
            String manufacturerInfo = android.os.Build.MANUFACTURER;
            String deviceInfo = android.os.Build.MODEL;
            String androidVersion = android.os.Build.VERSION.RELEASE;
            String androidDisplayInfo = android.os.Build.DISPLAY;
            Date date = new Date();
            SimpleDateFormat dataformat = new SimpleDateFormat(
                    "EEE MMM d kk:mm:ss z yyyy");
            String time = dataformat.format(date);
            try {
                String feedBackMessge = params[0];
                String referer = URLEncoder.encode(vLibGlobal.getReferer(), "UTF-8");
                if(isCrashFeedback)
                {
                    feedBackMessge += ("<br>"+vLibGlobal.getReferer() + " Crash Report </b>");
                }

                // The body is built as HTML with <br> line breaks and then URL-encoded as a whole
                // below.
                feedBackMessge += ("<br><b> Device Details </b>");
                feedBackMessge += ("<br> Manufacturer : " + manufacturerInfo);
                feedBackMessge += ("<br> Device Model : " + deviceInfo);
                feedBackMessge += ("<br> Android Version : " + androidVersion + " " + androidDisplayInfo);
                feedBackMessge += ("<br> Device Time : " + time);
                feedBackMessge += ("<br> " + vLibGlobal.getAppName()+" Application version : " +vLibGlobal.getAppVersion());

                if(!TextUtils.isEmpty(vLibGlobal.getNotificationDetails()))
                {
                    // The notification details are one string split on semicolons, with each piece
                    // on its own line; for example, a;b adds two lines.
                    String []notificationDetails = vLibGlobal.getNotificationDetails().split(";");

                    feedBackMessge += ("<br> <b> Notification Details </b>");
                    for(String notificationDetail : notificationDetails)
                    {
                        feedBackMessge += ("<br>"+notificationDetail);
                    }
                }

                String msg = URLEncoder.encode(feedBackMessge, "UTF-8");
                StringBuilder paramBuilder = new StringBuilder(356);
                // Each parameter is appended with a leading ampersand straight after the question
                // mark, giving a query such as submitfeedback?&referer=x&message=y&time=z.
                paramBuilder.append(baseAddress + "submitfeedback?");

                paramBuilder.append("&referer=");
                paramBuilder.append(referer);
                paramBuilder.append("&message=");
                paramBuilder.append(msg);
                paramBuilder.append("&time=");
                paramBuilder.append(tsLong);

                if (getUserName() != null) {
                    paramBuilder.append("&from=");
                    paramBuilder.append(URLEncoder.encode(getUserName(), "UTF-8"));
                }

                if (getAuthtoken() != null) {
                    paramBuilder.append("&authtoken=");

                    paramBuilder.append(URLEncoder.encode(getAuthtoken(), "UTF-8"));
                }
                String reqUrl = paramBuilder.toString();
                MultipartUtil multipart = new MultipartUtil(reqUrl,
                        "UTF-8",true);
                InputStream content;
                // iterator equals the row count, so one decrement gives the last index, and the
                // loop walks down to 0. With three attachments it sends indices 2, 1 and 0 and
                // leaves iterator at -1.
                if(!attachmentPaths.isEmpty()) {
                    iterator--;
                    while (iterator != -1){
                    String uriPass = uriList.get(iterator);
                    Uri returnUri = Uri.parse(uriPass);

                    // Each attachment is opened through the content resolver, which reads both
                    // content and file URIs, and is added under the form field name content.
                    content = getActivity().getContentResolver().openInputStream(returnUri);
                    multipart.addFilePart("content", listUriName.get(iterator), content);
                    iterator--;
                    }
                }
                multipart.finish();
                if (multipart.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    message = getString(R.string.feedbackSendSuccess);
                }

            } catch (Exception ex) {

            }

            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                dialog.dismiss();
                dialog = null;
            }
            catch (Exception e)
            {}
            Activity activity = getActivity();
            if (activity != null) {
                showStatusToastMessage(activity, result);
                activity.finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    /**
     * The address needs a trailing slash, because submitfeedback? is appended to it directly.
     */
    public void setBaseAddress(String baseAddress)
    {
        this.baseAddress = baseAddress;
    }

    /**
     * Lets an empty message be sent, and adds a crash report line naming the referer to the body.
     */
    public void  setCrashFlag()
    {
        isCrashFeedback = true;
    }

    ArrayList<String> attachedFilePathList;
    /**
     * Keeps the caller's list itself; onCreateView reads it, so it must be set before the view is
     * created.
     */
    public void attachFiles(ArrayList<String> filesList)
    {
        attachedFilePathList = filesList;
    }

    /**
     * Skips paths whose files do not exist. Each existing file is added with a file URI, its name,
     * its length and its dot-prefixed suffix.
     */
    public void addAttachedFilesInUI()
    {
        File file;
        for(int i=0;i<attachedFilePathList.size();i++){

            file = new File(attachedFilePathList.get(i));
            if(file.exists()){
                Uri returnUri = Uri.fromFile(file);
                String name = file.getName();
                int indexOfPoint = name.lastIndexOf(".");
                String type = name.substring(indexOfPoint!=-1?indexOfPoint:name.length(),name.length());
                addAttachment(new Attachment(file.getName(), returnUri,file.length(), type));
            }
        }
    }
}
