/*
 * Collects a feedback message plus optional image and file attachments, then sends them all
 * through a loader and closes the host activity when done. Picking starts from the options menu.
 * Below Android Q it first asks for storage permission, then opens an ACTION_GET_CONTENT picker.
 * AddAttachmentsAsyncTask turns each returned Uri into an Attachment off the main thread and adds
 * both a list entry and a tile for it. attachmentList is the shared state: it is saved with the
 * instance state, rebuilt into tiles in onCreateView, trimmed by DeleteAttachment and handed to
 * the loader on send. isLoaderRunning is also saved, so a recreated fragment reattaches to a send
 * that is still in progress.
 */
package com.zoho.reports.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zoho.reports.R;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeedBackFragment extends Fragment implements LoaderManager.LoaderCallbacks<Object>
{

	/**
	 * Stored in attachmentType while a permission request is pending, so
	 * onRequestPermissionsResult knows which picker to open once access is granted.
	 */
	public static final int IMAGETYPE 	= 1;
	public static final int FILETYPE 	= 2;

	/**
	 * Set only just before requestPermissions is called; it is read back only in
	 * onRequestPermissionsResult.
	 */
	public int attachmentType;
	private GridLayout attachmentLayout;
	private TextView attachLabel;
	private EditText feedBackEditText;
	private TextView attachSize;
	View feedbackView;
	View inflateAttachView;
	View deleteButton;
	int iterator;
	protected Uri uri;
	protected String name;
	/**
	 * Request code for the storage permission; it is a compile-time constant, which lets it serve
	 * as the case label in onRequestPermissionsResult.
	 */
	private final int storagePermissionDialogKey=2;
	protected long size;
	private RelativeLayout viewDiagnosticLayout;
	private RelativeLayout viewSystemLogLayout;
	private RelativeLayout attchmentLabelLayout;
	SwitchCompat systemLogSwitch;
	SwitchCompat diagnosticDetailsSwitch;
	TextView viewDiagnosticInformation;
	TextView includeDiagnosticLabel;
	TextView includeLogFileLabel;
	TextView viewConsoleLog;

	ProgressDialog dialog;

	FeedbackActivityCommunicator feedbackActivityCommunicator;

	String mFeedBackText;
	/**
	 * True from onCreateLoader until onLoadFinished; it is saved in onSaveInstanceState and read
	 * in onActivityCreated to reconnect to a send that is still running.
	 */
	private boolean isLoaderRunning = false;

	/**
	 * Decides both how addLayout sizes each tile and how many parent levels DeleteAttachment
	 * climbs from the delete button to reach the tile.
	 */
	boolean showAsThumbnail = true;
	int actualHeight;
 	int fileIconSize;
	int singleItemWidth;


	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so the image picker and the file picker both take this
		// path; a cancelled picker is ignored.
		switch (resultCode)
			{
			case Activity.RESULT_OK:
				if (Build.VERSION.SDK_INT >= 18)
				{
					// The task resolves the picked Uris in the background and adds list entries
					// and tiles in onPostExecute.
					executeAsyncTask(new AddAttachmentsAsyncTask(resultCode, data, getActivity()));
				} else
					{
						executeAsyncTask(new AddAttachmentsAsyncTask(resultCode, data, getActivity()));
					}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
			case storagePermissionDialogKey: {
				// An empty result array means the permission request was interrupted, so nothing
				// is done.
				if (grantResults.length == 0) {
					break;
				}
				// Permission granted: reopen the picker for the type remembered when the request
				// was made.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(attachmentType == IMAGETYPE) {
						sendFileChosingIntent(IMAGETYPE);
					} else {
						sendFileChosingIntent(FILETYPE);
					}
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					startAppSettingsIntent();
				} else {
					FeedbackUtil.showStatusToastMessage(getContext(), I18NManager.getString("attachment.permission.denied.for.storage")); //No I18N
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void startAppSettingsIntent() {
		Intent startAppDetailsSettingsIntent = new Intent();
		startAppDetailsSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A "package" Uri carrying this app's package name makes the settings screen open on this
		// app's details.
		startAppDetailsSettingsIntent.setData(Uri.fromParts("package",getContext().getPackageName(), null)); //No I18N
		getContext().startActivity(startAppDetailsSettingsIntent);
	}

	/**
	 * The request code passed on has no effect on handling, since onActivityResult ignores it.
	 */
	private void sendFileChosingIntent(int attachmentType) {
		if (attachmentType == IMAGETYPE) {
			OnAttachFileOrImage("image/*", " Select File", 2); //No I18N
		} else if(attachmentType == FILETYPE){
			OnAttachFileOrImage("*/*", I18NManager.getString("feedbac.attachment.choose.image"), 1); //No I18N
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
		// fragment.
		setHasOptionsMenu(true);

	}

	/**
	 * Attachments to be sent. Each entry added through addAttachment has a matching tile in
	 * attachmentLayout, and DeleteAttachment pairs them by name.
	 */
	ArrayList<Attachment> attachmentList = new ArrayList<>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{

		// The host activity must implement FeedbackActivityCommunicator, or this cast throws
		// ClassCastException.
		feedbackActivityCommunicator = (FeedbackActivityCommunicator) getActivity();

		feedbackView = inflater.inflate(R.layout.feedback_fragment_view, container, false);
		attachmentLayout = (GridLayout) feedbackView.findViewById(R.id.attach_container);
		attchmentLabelLayout = (RelativeLayout)feedbackView.findViewById(R.id.attchmentLabelLayout);
		attachLabel = (TextView) feedbackView.findViewById(R.id.attachmentLabel);
		if(attachLabel!=null)
		{
			FeedbackUtil.setTypefaceForFeedbackTexts(attachLabel);
		}
		feedBackEditText = (EditText) feedbackView.findViewById(R.id.feedback_text);
		viewDiagnosticInformation=(TextView)feedbackView.findViewById(R.id.viewDiagnosticInformation);
		viewConsoleLog=(TextView)feedbackView.findViewById(R.id.viewLogFile);
		viewSystemLogLayout =(RelativeLayout) feedbackView.findViewById(R.id.include_logs_view_container);
		systemLogSwitch=(SwitchCompat)feedbackView.findViewById(R.id.includeSystemLogsSwitch);
		diagnosticDetailsSwitch=(SwitchCompat)feedbackView.findViewById(R.id.includeDiagnosticDetailsSwitch);
		viewDiagnosticLayout=(RelativeLayout) feedbackView.findViewById(R.id.include_diagnostic_info_view_container);
		includeDiagnosticLabel= (TextView)feedbackView.findViewById(R.id.includeDiagnosticInformationLabel);
		includeDiagnosticLabel.setText(I18NManager.getString("feedback.include.diagnostic.information"));
		viewConsoleLog.setText(I18NManager.getString("feedback.details.view"));
		viewDiagnosticInformation.setText(I18NManager.getString("feedback.details.view"));
		includeLogFileLabel =(TextView) feedbackView.findViewById(R.id.includeSystemLogLabel);
		includeLogFileLabel.setText(I18NManager.getString("feedback.include.system.logs"));
		if(feedBackEditText!=null) {
			feedBackEditText.setHint(I18NManager.getString("settings.feedback.hint"));
		}
		// The log and diagnostic sections are hidden when the listener has no log file or no
		// diagnostic details to offer.
		if (FeedbackUtil.listener.getLogFile()==null){
			viewSystemLogLayout.setVisibility(View.GONE);
		}

		if (FeedbackUtil.listener.getDiagnosticDetails()==null){
			viewDiagnosticLayout.setVisibility(View.GONE);}

		viewDiagnosticInformation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				feedbackActivityCommunicator.viewDiagnosticDetails();

			}
		});

		viewConsoleLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedbackActivityCommunicator.viewLog();

			}
		});

		// A single column stacks the attachment tiles vertically.
		attachmentLayout.setColumnCount(1);

		// Tiles are rebuilt either from the saved bundle, when the fragment was recreated, or from
		// the list this instance already holds, when only its view was recreated; a non-empty list
		// is never replaced by the bundle copy.
		if (savedInstanceState != null || attachmentList.size() != 0)
		{
			if (attachmentList.size() == 0)
			{
				attachmentList = savedInstanceState.getParcelableArrayList("attachmentList"); //No I18N
			}

			// Runs from the last entry to the first, and addLayout appends, so tiles are added in
			// reverse list order. A null or empty list starts at -1 and adds nothing.
			for (int i = (attachmentList != null ? attachmentList.size() : 0) - 1; i != -1; i--)
			{
				addLayout(attachmentList != null ? attachmentList.get(i).name : null,
						attachmentList.get(i).size,
						attachmentList.get(i).type, attachmentList.get(i).uri
						);
			}
		}

		return feedbackView;
	}

	/**
	 * Shows or hides the attachment area from the list size; for example, three entries give the
	 * label text followed by "( 3 )".
	 */
	private void setAttachmentsCount()
	{
		if (!attachmentList.isEmpty())
		{
			attachmentLayout.setVisibility(View.VISIBLE);
			attchmentLabelLayout.setVisibility(View.VISIBLE);
			attachLabel.setText(String.format("%s ( %d )", I18NManager.getString("common.attachments") , attachmentList.size() ) );
		}
		else
		{
			attachmentLayout.setVisibility(View.GONE);
			attchmentLabelLayout.setVisibility(View.GONE);
			attachLabel.setText("");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null)
		{
			// initLoader with the same id 4 reconnects to a loader the LoaderManager already holds
			// instead of starting a new send.
			isLoaderRunning = savedInstanceState.getBoolean("isLoaderRunning");
			if(isLoaderRunning){
				getLoaderManager().initLoader(4, null, this);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Possible because Attachment is Parcelable; onCreateView reads the list back under the
		// same key.
		outState.putParcelableArrayList("attachmentList", attachmentList); //No I18N
		outState.putBoolean("isLoaderRunning",isLoaderRunning);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.feedback_menu_file, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == R.id.feedback_attach_send)
		{
			onSendFeedback();
		}
		else if (itemId == R.id.feedback_attach_image) {
			// From Android Q on, no storage permission is requested. Below it, the picker opens
			// only when permission is already granted; otherwise the type is remembered and
			// permission is requested.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				OnAttachFileOrImage("image/*", I18NManager.getString("feedbac.attachment.choose.image"), 1); //No I18N

			} else {
				attachmentType = IMAGETYPE;
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},storagePermissionDialogKey);
			}
		}
		else if (itemId == R.id.feedback_attach_file || (!FeedbackUtil.listener.showAttachImageAndFileOption() && itemId == R.id.feedback_action_attachment))
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				OnAttachFileOrImage("*/*", " Select File", 2); //No I18N
			} else {
				attachmentType = FILETYPE;
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},storagePermissionDialogKey);
			}
		}
		// Returns true for every item, so every selection counts as handled here.
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// When separate image and file entries are turned off, only the generic attachment item
		// stays visible.
		if(!(FeedbackUtil.listener.showAttachImageAndFileOption()))
		{
			menu.findItem(R.id.feedback_attach_image).setVisible(false);
			menu.findItem(R.id.feedback_attach_file).setVisible(false);
		}
		menu.findItem(R.id.feedback_attach_image).setTitle(I18NManager.getString("attach.image"));
		menu.findItem(R.id.feedback_attach_file).setTitle(I18NManager.getString("attach.file"));

	}

	public void onSendFeedback()
	{
		feedBackEditText = (EditText) feedbackView.findViewById(R.id.feedback_text);
		mFeedBackText = feedBackEditText.getText().toString();

		// Text that is empty or only whitespace is rejected, and the hint text is shown in a
		// snackbar instead.
		if (!mFeedBackText.trim().equals(""))
		{
			if (FeedbackUtil.isNetworkConnectionAvailable(getActivity()))
			{
				validateAndSendFeedBack();
			} else
			{

				FeedbackUtil.showStatusSnackBar(getView(), I18NManager.getString("common.no.network.connection"), -1);//No I18N
			}
		} else
		{
			FeedbackUtil.showStatusSnackBar(getView(), I18NManager.getString("settings.feedback.hint"), -1);//No I18N
		}
	}

	public void validateAndSendFeedBack() {
		if(isFromAddressAvailable()) {
			// The log file is added only to attachmentList, not as a tile. getFileData reads it
			// through the "file" scheme and gives it the fixed name passed here.
			if(systemLogSwitch.isChecked() && FeedbackUtil.listener.getLogFile()!=null) {
				Uri fileUri = Uri.fromFile(FeedbackUtil.listener.getLogFile());
				Attachment log = getFileData(fileUri,fileUri.getScheme(),"debug_logs.txt");
				// getFileData returns null for an unsupported scheme or a URI that cannot be
				// parsed, so that case is skipped.
				if(log != null &&!log.name.equals("")) { //No I18N
					attachmentList.add(new Attachment(log.name,log.uri,log.size,log.type));
				}


			}
			// The dialog is kept in the dialog field so onLoadFinished can dismiss it.
			progress().show();
			Bundle extras = new Bundle();
			// The switch state reaches the loader through its args bundle.
			extras.putBoolean("isUserPermitToSendDiagnosisDetails",diagnosticDetailsSwitch.isChecked());
			// restartLoader drops any earlier loader with id 4, so each send uses the current text
			// and list; forceLoad starts the load at once.
			getLoaderManager().restartLoader(4, extras, this).forceLoad();
		}
		else {
			// Without a sender address nothing is sent; only an error toast appears.
			String toastMessage =  I18NManager.getString("common.error.while.sending.feedback"); //No I18N
			FeedbackUtil.showStatusToastMessage(getContext(), toastMessage);
		}
	}

	private boolean isFromAddressAvailable() {
		return FeedbackUtil.listener.getFromAddress()!=null;
	}


	/**
	 * Builds a new dialog on each call and replaces the field. It cannot be cancelled, so it stays
	 * up until onLoadFinished.
	 */
	public Dialog progress()
	{
		dialog = new  ProgressDialog(getActivity());
		dialog.setMessage(I18NManager.getString("feedback.sending")); //No I18N
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args)
	{
		// The loader takes the text and the list as they are at creation time.
		isLoaderRunning = true;
		return new FeedbackAsyncLoader(getContext(),args,mFeedBackText,attachmentList);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data)
	{
		isLoaderRunning = false;
		// dialog is set only by progress(), so after recreation it can be null here; the exception
		// is reported rather than thrown.
		try {
			dialog.dismiss();
			dialog = null;
		}catch (Exception e){
			JAnalyticsUtil.setNotFatalException(e);
		}
		// The loader result is shown as a toast through toString, and the activity finishes
		// whatever the outcome.
		if(data != null){
			FeedbackUtil.showStatusToastMessage(getContext(),data.toString());
		}
		getActivity().finish();

	}

	@Override
	public void onLoaderReset(Loader<Object> loader)
	{

	}

	/**
	 * Inflates one tile, sets its icon or image preview, wires its delete button, and fills in the
	 * name and formatted size. It does not touch attachmentList, so callers must add the entry
	 * themselves.
	 */
	public void addLayout(String name, Long size, String type, Uri uri)
	{


		attachmentLayout.setVisibility(View.VISIBLE);
				attachLabel.setVisibility(View.VISIBLE);
		inflateAttachView = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_attach_list_row_tiles, attachmentLayout, false);
		// The MIME type comes from the file name; an image type gets a preview decoded from the
		// Uri at 40 by 40 dp.
		String mimeType = FeedbackUtil.getMimeType(name);
		   ImageView fileIconImage = (ImageView) inflateAttachView.findViewById(R.id.feedback_thumb_nail);
		fileIconImage.setImageResource(FeedbackUtil.getImageResource(name));


		if(showAsThumbnail){

			// The cast holds because the view was inflated with attachmentLayout as its root,
			// which yields GridLayout params.
			GridLayout.LayoutParams params =(GridLayout.LayoutParams) inflateAttachView.getLayoutParams();
			params.width = GridLayout.LayoutParams.WRAP_CONTENT;
			params.height = GridLayout.LayoutParams.WRAP_CONTENT;
			inflateAttachView.setLayoutParams(params);

			if(mimeType != null && mimeType.contains("image")) {


				fileIconImage.setScaleType(ImageView.ScaleType.FIT_XY);
				setUpAttachemntImage(uri,fileIconImage,40,40);
			} else {
				fileIconImage.setScaleType(ImageView.ScaleType.FIT_XY);
				fileIconImage.setImageResource(FeedbackUtil.getImageResource(name));
			}
		} else {


			if(mimeType != null && mimeType.contains("image")) {
				setUpAttachemntImage(uri,fileIconImage,40,40);
			}





		}
		// The tile is added before the child count is read below, so that count includes it.
		attachmentLayout.addView(inflateAttachView);

		deleteButton = (View) inflateAttachView.findViewById(R.id.cancel_parent);
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeleteAttachment(v);
			}
		});
		String Attachments = Integer.toString(attachmentLayout.getChildCount());
		String AttachmentsText = I18NManager.getString("common.attachments") + " (" + Attachments + ")";
		attachLabel.setText(AttachmentsText);
		if(attachLabel!=null)
		{
			FeedbackUtil.setTypefaceForFeedbackTexts(attachLabel);
		}
		TextView vattachText = (TextView) inflateAttachView.findViewById(R.id.feedback_attachment_item);
		if(vattachText!=null)
		{
			FeedbackUtil.setTypefaceForFeedbackTexts(vattachText);
		}
		attachSize = (TextView) inflateAttachView.findViewById(R.id.feedback_attachment_size);
		if(attachSize!=null)
		{
			FeedbackUtil.setTypefaceForFeedbackTexts(attachSize);
		}
		// Converts the byte count to text; for example, 2048 bytes gives "2.05 KB".
		String sizeWithUnit = getFileSizeString(size);
		attachSize.setText(sizeWithUnit);


		vattachText.setText(name);
		iterator = attachmentLayout.getChildCount();
 		setAttachmentsCount();
	}

	/**
	 * The bounds are converted from dp to pixels before decoding. Any failure is reported and
	 * leaves the icon set earlier in place. decodeFile closes the stream.
	 */
	private void setUpAttachemntImage(Uri uri,ImageView thumbNail,int width,int height){
		InputStream in  = null;
		try {
			in = getActivity().getContentResolver().openInputStream(uri);

			Bitmap thumb = decodeFile(in, FeedbackUtil.convertDpToPixel(getContext(),width), FeedbackUtil.convertDpToPixel(getContext(),height));
			int actualDecodeWidth = thumb != null ? thumb.getWidth() : 0;
			int actualDecodeHeight = thumb != null ? thumb.getHeight() : 0;
			if(actualDecodeWidth > width || actualDecodeHeight > height)
			{
				thumbNail.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			thumbNail.setImageBitmap(thumb);
		}catch (Exception e){
			JAnalyticsUtil.setNotFatalException(e);
		}
	}


	/**
	 * Reads the whole stream into memory, decodes once for bounds only, then decodes again with a
	 * sample size. It returns null on any failure and closes the stream in every case.
	 */
	public static Bitmap decodeFile(InputStream imageInputStream, int maxWidth, int maxHeight)
	{
		Bitmap decodedBitmap = null;
		try
		{

			// The buffer starts empty and is regrown to twice the needed size. For example, a
			// first 1024-byte read allocates 2048; a second fits; a third allocates (2048 + 1024)
			// * 2 = 6144.
			byte[] buf = new byte[0];
			byte[] tmpbuf = new byte[1024];

			int readBytesCount = 0;
			int totalBytesWrote = 0;

			try
			{
				// read returns -1 at the end of the stream; zero-byte reads are skipped.
				while ( ( readBytesCount = imageInputStream.read(tmpbuf) ) > -1){
					if ( readBytesCount != 0)
					{
						if(totalBytesWrote + readBytesCount > buf.length)
						{
							byte[] transferBuffer = new byte[ ( totalBytesWrote + readBytesCount)*2];
							System.arraycopy(buf, 0, transferBuffer, 0, totalBytesWrote);
							buf = transferBuffer;
						}
						System.arraycopy(tmpbuf, 0, buf, totalBytesWrote, readBytesCount);
						totalBytesWrote = totalBytesWrote + readBytesCount;
					}
				}

				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
				bmpFactoryOptions.inJustDecodeBounds = true;

				BitmapFactory.decodeByteArray(buf, 0, totalBytesWrote, bmpFactoryOptions);
				// A zero bound skips sampling, so the image is decoded at full size.
				if ( maxWidth != 0 && maxHeight != 0)
				{
					bmpFactoryOptions.inSampleSize = calculateInSampleSize(bmpFactoryOptions, maxWidth, maxHeight);
				}

				bmpFactoryOptions.inPurgeable = true;
				bmpFactoryOptions.inInputShareable = true;
				bmpFactoryOptions.inJustDecodeBounds = false;
				bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				decodedBitmap = BitmapFactory.decodeByteArray(buf, 0, totalBytesWrote, bmpFactoryOptions);

			}
			catch (Exception e)
			{
				JAnalyticsUtil.setNotFatalException(e);
			}
		}
		catch (Exception ex)
		{
			JAnalyticsUtil.setNotFatalException(ex);
		}
		finally
		{
			try
			{
				if ( imageInputStream != null)
				{
					imageInputStream.close();
				}
			}
			catch (Exception e)
			{
				JAnalyticsUtil.setNotFatalException(e);
			}

		}

		return decodedBitmap;
	}

	/**
	 * When either side exceeds its limit, the factor is the shorter side divided by its limit,
	 * rounded. For example, 4000x3000 with limits of 120 gives round(3000 / 120) = 25; 1000x2000
	 * with limits of 100 gives 10. BitmapFactory rounds the value down to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight)
	{
		int realHeight = options.outHeight;
		int scaledHeight = realHeight;
		int realWidth = options.outWidth;
		int scaledWidth = realWidth;
		int sampleFactor = 1;
		if ( scaledHeight > maxHeight || scaledWidth > maxWidth)
		{
			if ( realWidth > realHeight)
			{
				sampleFactor = Math.round( (float) scaledHeight / (float) maxHeight);
			}
			else
			{
				sampleFactor = Math.round( (float) scaledWidth / (float) maxWidth);
			}
		}
		return sampleFactor;
	}


	/**
	 * The clicked view sits inside the tile, one level down, or two when thumbnails are on. The
	 * list entry removed is the first one whose name equals the tile's text, so among same-named
	 * attachments the first goes.
	 */
	public void DeleteAttachment(View view)
	{
		View parent = (View) view.getParent();
		if(showAsThumbnail)
		{
			parent = (View) parent.getParent();
		}
		attachmentLayout.removeView(parent);
		String name = ((TextView) parent.findViewById(R.id.feedback_attachment_item)).getText().toString();
		int i = 0;
		while (!name.equals(attachmentList.get(i).name))
		{
			i++;
		}

		attachmentList.remove(i);
		// Only the label is hidden when the last tile goes; the count text below still updates to
		// zero.
		if(attachmentLayout.getChildCount() ==0){
			attachLabel.setVisibility(View.GONE);
		}
		String Attachments = Integer.toString(attachmentLayout.getChildCount());
		String AttachmentsText = I18NManager.getString("common.attachments") + " (" + Attachments + ")";
		((TextView) feedbackView.findViewById(R.id.attachmentLabel)).setText(AttachmentsText);
		iterator = attachmentLayout.getChildCount();

	}

	/**
	 * On API 19 and later the picker starts directly with multiple selection; below that it is
	 * wrapped in a chooser, the only place chooseString is used.
	 */
	private void OnAttachFileOrImage(String mimetype, String chooseString, int requestCode)
	{
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		if (Build.VERSION.SDK_INT >= 19)
		{
			fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
			fileIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		}
		// CATEGORY_OPENABLE limits results to Uris that can be opened as streams, which
		// getFileData and the preview decoding rely on.
		fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		fileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		if (Build.VERSION.SDK_INT >= 18)
		{
			fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

		}
		fileIntent.setType(mimetype);
		if (Build.VERSION.SDK_INT >= 19)
		{
			startActivityForResult(fileIntent, requestCode);
		} else
		{
			startActivityForResult(Intent.createChooser(fileIntent, chooseString),
					requestCode);
		}
	}

	/**
	 * Above API 11 tasks run on the thread pool, in parallel, instead of on the default serial
	 * executor.
	 */
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params)
	{
		if (Build.VERSION.SDK_INT > 11)
		{
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else
		{
			asyncTask.execute(params);
		}
	}

	private class AddAttachmentsAsyncTask extends AsyncTask<String, Void, ArrayList<Attachment>>
	{

		int resultCode;
		Intent data;
		Context context;
		ProgressDialog prog;

		AddAttachmentsAsyncTask(int resultCode, Intent data, Context context) {

			this.resultCode = resultCode;
			this.data = data;
			this.context = context;

		}
		@Override
		protected ArrayList<Attachment> doInBackground(String... params) {
			ArrayList<Attachment> list = new ArrayList<>();
				// Multiple picks come back as ClipData, a single pick as getData. Null results
				// from unsupported schemes stay in the list, and addAttachment skips them.
				if (Build.VERSION.SDK_INT >= 18 && data.getClipData() != null) {
					ClipData clipData = data.getClipData();
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						final Uri fileUri = item.getUri(); //No I18N
						list.add(getFileData(fileUri,fileUri.getScheme(),null));
					}
				} else if(data.getData() != null){
					final Uri fileUri = data.getData();
					list.add(getFileData(fileUri,fileUri.getScheme(),null));
				}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Attachment> attachments) {

			// Dismisses the dialog created in onPreExecute, then adds each attachment on the main
			// thread, since addAttachment touches views.
			prog.dismiss();
			for(Attachment attachment : attachments) {
				addAttachment(attachment);
			}


		}

		@Override
		protected void onPreExecute() {
			prog = new ProgressDialog(context);
			prog.setTitle(I18NManager.getString("feedback.attaching.files"));
			prog.setProgress(0);
			prog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}


	}

	/**
	 * Only "content" and "file" schemes are supported; any other scheme yields null. scheme must
	 * not be null.
	 */
	private Attachment getFileData(Uri uri,String scheme,String fileName){
		if (scheme.equals("content")) {
			return getFileDataFrmProvider(uri);
		} else if (scheme.equals("file")) {
			// A non-null fileName replaces the file's own name; the log attachment relies on this.
			return getFileDataFromFile(uri,fileName);
		} else {

			return null;
		}
	}

	private Attachment getFileDataFromFile(Uri fileUri,String fileName)
	{
		try {
			// The Uri text is parsed as a java.net.URI to build the File; a syntax error is
			// reported and null is returned.
			File file = new File(new URI(fileUri.toString()));
			String name = file.getName();

			if(fileName!= null)
			{
				name = fileName;
			}
			// The type keeps the dot: "debug_logs.txt" gives ".txt", and a name without a dot
			// gives "". Provider attachments instead carry a MimeTypeMap extension without a dot.
			int Indx = name.lastIndexOf(".");
			String type = name.substring(Indx != -1 ? Indx : name.length(), name.length());
			return new Attachment(name,fileUri,file.length(),type);
		} catch (URISyntaxException e) {
			JAnalyticsUtil.setNotFatalException(e);
		}
		return null;
	}


	/**
	 * Maps the resolver's MIME type to an extension, then queries the display name and size. A
	 * failed query returns null; a missing row still returns an attachment named after the last
	 * path segment.
	 */
	private Attachment getFileDataFrmProvider(Uri attachmentUri)
	{
		ContentResolver cr = getActivity().getContentResolver();
		String mimeType = cr.getType(attachmentUri);
		Attachment attachment = new Attachment();
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		attachment.type = extension == null ? "" : extension;
		// -1 marks the size as unknown until the cursor is read.
		attachment.size = -1;
		attachment.uri = attachmentUri;
		Cursor cursor = null;
		try
		{
			cursor = cr.query(attachmentUri, new String[]
					{ MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE }, null, null, null);
		}
		catch (Exception e)
		{
			return null;
		}
		if (cursor != null && cursor.moveToFirst())
		{
			try
			{
				if (attachment.type == null)
				{
					if( cursor.getString(0) != null && cursor.getString(0).lastIndexOf(".") < cursor.getString(0).length() && cursor.getString(0).lastIndexOf(".") != -1) //No I18N
					{
						attachment.type = cursor.getString(0).substring( cursor.getString(0).lastIndexOf("."),cursor.getString(0).length() );  //No I18N
					}
					else
					{
						attachment.type = "";
					}
				}


				if (attachment.name == null)
				{
					attachment.name = cursor.getString(0);
					int period = attachment.name != null ? attachment.name.lastIndexOf(".") : -1;
					String baseName = period < 0 ? attachment.type : attachment.name.substring(0, period);
				}
				if (attachment.size == -1)
				{
					// A size of zero or less is treated as unknown and triggers the local copy
					// below.
					int size = cursor.getInt(1);
					if(size > 0)
					{
						attachment.size = size;
					}
					else
					{
						// Size unknown: copy the content to a local file to measure it
						FileOutputStream outs = null;
						InputStream ins = null;
						try
						{
							ins = getActivity().getContentResolver().openInputStream(attachmentUri);
							// Only the final segment of the display name is kept for the copy's
							// file name. On success the attachment points at the copy; on failure
							// it keeps the original Uri and size -1.
							File file = new File(FeedbackConstants.ATTACHMENT_ROOT_DIRECTORY + new File(attachment.name).getName());
							outs = new FileOutputStream(file);
							int read = 0;
							byte[] buffer = new byte[1024];
							// The loop ends at end of stream, or at once if no stream was opened.
							while ( ( ins != null ? read = ins.read(buffer) : -1) != -1)
							{
								outs.write(buffer, 0, read);
							}
							attachment.uri = Uri.fromFile(file);
							attachment.size = file.length();
						}
						catch (Exception e)
						{
							JAnalyticsUtil.setNotFatalException(e);
						}
						finally
						{
							try
							{
								if( ins != null)
								{
									ins.close();
								}
							}
							catch (Exception e)
							{}
							try
							{
								if( outs != null)
								{
									outs.close();
								}
							}
							catch (Exception e)
							{}
						}
					}
				}
			}
			finally
			{
				cursor.close();
			}
		}
		else if (cursor != null)
		{
			cursor.close();
		}
		// Falls back to the Uri's last path segment when the query gave no row or no name.
		if (attachment.name == null)
		{
			attachment.name = attachmentUri.getLastPathSegment();
		}
		return attachment;
	}

	/**
	 * writeToParcel and the Parcel constructor must keep the same field order (name, uri, size,
	 * type), or restored attachments get mismatched fields.
	 */
	public static class Attachment implements Parcelable
	{

		public Uri uri;
		public String name;
		public long size;
		public String type;

		public Attachment() {

		}

		public Attachment(String name,Uri uri,long size,String type ){
			this.name = name;
			this.uri = uri;
			this.size = size;
			this.type = type;
		}

		protected Attachment(Parcel in) {
			name = in.readString();
			uri = in.readParcelable(Uri.class.getClassLoader());
			size = in.readLong();
			type = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeParcelable(uri, flags);
			dest.writeLong(size);
			dest.writeString(type);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * getParcelableArrayList needs this CREATOR to rebuild the saved attachment list.
		 */
		public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
			@Override
			public Attachment createFromParcel(Parcel in) {
				return new Attachment(in);
			}

			@Override
			public Attachment[] newArray(int size) {
				return new Attachment[size];
			}
		};
	}

	/**
	 * Skips null results and empty names, then adds a copy to the list and a tile, keeping the
	 * list and the tiles in step.
	 */
	public void addAttachment(Attachment attachment) {
		if(attachment!=null && !attachment.name.equals("")) { //No I18N
			attachmentList.add(new Attachment(attachment.name, attachment.uri, attachment.size, attachment.type));
			addLayout(attachment.name, attachment.size, attachment.type, attachment.uri);
		}

	}


	/**
	 * Uses decimal units of 1000. Sizes under 1000 KB show in KB; sizes from 1 to 20 MB show in
	 * MB, so 5,500,000 bytes gives "5.5 MB".
	 */
	public String getFileSizeString(long size)
	{
		String sizeData = "";
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMaximumIntegerDigits(5);
		double Kilobytes = (size / 1000.0);
		if (Kilobytes < 1000.0)
		{
			sizeData = decimalFormat.format(Kilobytes) + " KB";
		}
		else
		{
			Kilobytes = (size / 1000000.0);
			// Outside that range the raw byte count is shown with no unit; for example, 25,000,000
			// gives "25000000".
			if ( (Kilobytes <= 20) && (Kilobytes >= 1))
			{

				sizeData = decimalFormat.format(Kilobytes) + " MB";
			}
			else
			{
				sizeData = "" + size;
			}

		}

		return sizeData;
	}

	/**
	 * Blocks screenshots of the window when the listener turns them off, and blocks the copy menu
	 * on the text views when copying is off; any error is reported, not thrown.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try{
			if(!FeedbackUtil.listener.isScreenshotEnabled()) {

				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			}else{
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}

			if(!FeedbackUtil.listener.isCopyTextEnabled()) {
				feedBackEditText.setCustomSelectionActionModeCallback(new FeedbackTextViewSelectionActionModeCallback());
				viewDiagnosticInformation.setCustomSelectionActionModeCallback(new FeedbackTextViewSelectionActionModeCallback());
				viewConsoleLog.setCustomSelectionActionModeCallback(new FeedbackTextViewSelectionActionModeCallback());
				includeDiagnosticLabel.setCustomSelectionActionModeCallback(new FeedbackTextViewSelectionActionModeCallback());
				includeLogFileLabel.setCustomSelectionActionModeCallback(new FeedbackTextViewSelectionActionModeCallback());
			}

			FeedbackUtil.setTypefaceForFeedbackTexts(feedBackEditText);
			FeedbackUtil.setTypefaceForFeedbackTexts(viewDiagnosticInformation);
			FeedbackUtil.setTypefaceForFeedbackTexts(viewConsoleLog);
			FeedbackUtil.setTypefaceForFeedbackTexts(includeDiagnosticLabel);
			FeedbackUtil.setTypefaceForFeedbackTexts(includeLogFileLabel);
		}catch (Exception e){
			JAnalyticsUtil.setNotFatalException(e);
		}
	}

	/**
	 * Implemented by the host activity; the two "view" links call it to show diagnostic details or
	 * the log.
	 */
	public interface FeedbackActivityCommunicator{
			public void viewDiagnosticDetails();
		public void viewLog();
	}
}
