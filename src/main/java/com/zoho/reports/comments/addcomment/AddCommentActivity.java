/*
 * Runs the screen for writing a comment or a reply on one view, with at most one attachment,
 * @-mentions and report sharing. onCreate reads the intent extras, and init wires the rich text
 * editor and restores any draft for the view id. Editor callbacks (onHtmlTextChange, onSendClick,
 * onAttachmentClick) then drive send enablement, mention lookup and attachment picking.
 * Attachments arrive through onActivityResult and onResume, and every path ends in
 * addAttachment(AttachmentVM), which replaces the list with one item. Sending hands the shared
 * commentToPost model to the presenter and finishes with RESULT_OK and extras describing the post.
 * Leaving with unsent content first asks whether to keep a draft.
 */
package com.zoho.reports.comments.addcomment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import callbacks.Communicator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.animationUtil.AnimationUtil;
import com.zoho.reports.comments.adapters.AtMentionAdapter;
import com.zoho.reports.comments.adapters.CommentAdapter;
import com.zoho.reports.comments.adapters.CommentAttachmentAdapter;
import com.zoho.reports.comments.adapters.ReportAdapter;
import com.zoho.reports.comments.asynctask.AddAttachmentsAsyncTask;
import com.zoho.reports.comments.screenshot.ScreenShotActivity;
import com.zoho.reports.comments.useCase.AddAttachmentUC;
import com.zoho.reports.comments.viewModel.AttachmentVM;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.fragments.ViewAnimatorSlideUpDown;
import com.zoho.reports.phone.util.AnnoUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import view.VTouchEditorParentView;

/**
 * Screen for writing a new comment or a reply on a view. It keeps at most one attachment in attachments,
 * saves unsent text and attachment as a draft keyed by view id, and returns what was posted to the
 * caller through the result intent.
 */
public class AddCommentActivity extends AppCompatActivity implements AddCommentContract.View, AddAttachmentsAsyncTask.CallBack, CommentAttachmentAdapter.CallBack, ReportAdapter.CallBack, Communicator, AtMentionAdapter.OnParticipantClickCallBack {
	/**
	 * onActivityResult handles this request code by reading the annotated file's name from the
	 * "extrasKey" bundle and looking the file up in the attachment directory.
	 */
	private static final int ANNOTATOR_REQ_CODE = 30;
	/**
	 * Holds -1 until an attachment source is chosen. onClickListener then sets it to SCRIBBLE,
	 * IMAGE or FILE. The value is used as the picker's request code and is echoed back to the
	 * caller as the "attachmentOptions" extra.
	 */
	public int attachmentOptions = -1;
	public static final int GALLERY = 1;
	public static final int FILE = 2;
	public static final int SCRIBBLE = 3;
	/**
	 * FILE and IMAGE double as request codes for the chooser, so they must stay distinct from
	 * ANNOTATOR_REQ_CODE and SEND_FOR_CAPTURE, or onActivityResult would route a result to the
	 * wrong case.
	 */
	public static final int IMAGE = 15;
	/**
	 * Request code for ScreenShotActivity. Its result tells whether the capture should be attached
	 * directly or edited first.
	 */
	public static final int SEND_FOR_CAPTURE = 101;
	/**
	 * Request code passed with the storage permission request in OnAttachFileOrImage.
	 * onRequestPermissionsResult matches on it before reopening the picker.
	 */
	public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
	private VTouchEditorParentView commentRichTextEditor;
	/**
	 * This is COMMENT_TYPE_LIST when the intent's "type" extra is true and COMMENT_TYPE_THREAD
	 * otherwise, and it is passed unchanged to every presenter.postComment call.
	 */
	private int commentListMode = CommentAdapter.COMMENT_TYPE_LIST;
	private CommentAttachmentAdapter fileRecyclerAdapter;
	private RecyclerView fileRv;
	private CoordinatorLayout root;
	/**
	 * commentsContent mirrors the editor's latest HTML. attachmentType is the MIME filter the
	 * picker uses. filePath holds a screenshot path sent for editing until onResume attaches it
	 * and clears it.
	 */
	private String commentsContent = "", attachmentType = "", filePath = "";
	/**
	 * One model is reused for drafts and for posting. Its view and workspace ids are set once in
	 * init, and the later setters only overwrite content, ids and flags.
	 */
	private final CommentsVM commentToPost = new CommentsVM();
	private BottomSheetDialog attachmentBottomSheet;
	/**
	 * In reply mode this is the parent comment id. Closing the reply bar sets it to
	 * COMMENT_WITH_NO_REPLY, and it is always returned to the caller as "parentCommentId".
	 */
	private String replyToCommentId = "";
	/**
	 * While isPreviewShown is true, menu actions are ignored and back closes the preview.
	 * isFileExist is set by the annotator result and stops onResume from attaching the same file
	 * again.
	 */
	private boolean isReply = false, isAtMentionShown = false, isPreviewShown = false, isFileExist = false;
	private FrameLayout preview;
	private ImageView imagePreview;
	private EditText editEt;
	private RelativeLayout replyContainer;
	private AddCommentContract.Presenter presenter;
	private AtMentionAdapter mentionAdapter;
	private RecyclerView atMentionRv;
	/**
	 * Each mention pick appends an entry of the form "startIndex;firstName;newContent". onDelete
	 * reads only the last entry.
	 */
	private final List<String> atMentionIndex = new ArrayList<>();
	BottomSheetDialog filter;
	private TextView applyTv;
	private final List<ReportViewModel> filterList = new ArrayList<>();
	private final List<Integer> reportType = new ArrayList<>();
	List<ReportViewModel> searchSet = new ArrayList<>();
	private RecyclerView shareReportRv;
	/**
	 * A leading -1 marks the select-all state. onSelectAll adds it, a single toggle removes it,
	 * and the apply listener hides the count badge while it is present.
	 */
	private final List<Integer> selectedFilterList = new ArrayList<>();
	private int filterSelectedCount = 0;
	List<ReportViewModel> reportsAvailableToShare;
	private BottomSheetBehavior bottomSheetBehavior;
	private TextView filterTv;
	/**
	 * Holds zero or one attachment, because addAttachment clears the list before adding. Every
	 * reader takes index 0.
	 */
	List<AttachmentVM> attachments = new ArrayList<>();
	/**
	 * Contacts picked so far. The list is handed to the presenter on each text change so it can
	 * evaluate mentions against them.
	 */
	List<ContactViewModel> mentionedList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before setContentView so that the layout inflates with it.
		super.onCreate(savedInstanceState);
		setTheme(AppUtil.instance.getTheme());
		// Clears a flag shared across screens, so a stale true cannot stop onResume from attaching
		// a returned screenshot.
		AppConstants.goingForEdit = false;
		setContentView(R.layout.activity_add_comments);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (getIntent() != null) {
			// A true "type" extra selects list mode and false selects thread mode, as chosen a few
			// lines below.
			boolean isMainComment = getIntent().getBooleanExtra("type", false);

			isReply = getIntent().getBooleanExtra("isReply", false);

			if (isReply) {
				replyContainer = findViewById(R.id.rl_reply_container);
				TextView replyComment = findViewById(R.id.tv_reply_comment_detail);
				// Bolds the display name inside the reply bar text. For text "Reply to Ann" and
				// name "Ann", characters 9 to 12 become bold.
				replyComment.setText(makeSectionOfTextBold(getResources().getString(R.string.editComment_reply_to_bar_info, getIntent().getStringExtra("displayName")), getIntent().getStringExtra("displayName")));
				replyContainer.setVisibility(View.VISIBLE);
				replyToCommentId = getIntent().getStringExtra("parentCommentId");
			}
			setTitle(getString(R.string.comments_action_addComment));
			if (isMainComment) {
				commentListMode = CommentAdapter.COMMENT_TYPE_LIST;
			} else {
				commentListMode = CommentAdapter.COMMENT_TYPE_THREAD;
			}
		}
		// init runs after isReply is read, because it enables or disables attachments based on
		// that flag.
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_commen_add_without_attachment, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds the presenter, the editor, the mention and attachment lists, and restores the view's
	 * draft. The view id must be set on commentToPost before the draft lookup, because drafts are
	 * keyed by it.
	 */
	private void init() {
		reportType.add(-1);
		// The presenter receives this activity as its view. setPresenter may later replace the
		// instance created here.
		presenter = new AddCommentsPresenter(UseCaseHandler.getInstance(), ReportsRepository.getInstance(this), this);
		commentRichTextEditor = findViewById(R.id.comment_rich_text_editor);
		// Replies cannot carry attachments. Attachments are turned back on when the reply bar is
		// closed.
		if (isReply) commentRichTextEditor.disableAttachment();
		else commentRichTextEditor.enableAttachment();
		// Send starts disabled. Restored draft text, an added attachment or typed text enables it.
		commentRichTextEditor.disableSend();
		editEt = findViewById(R.id.et_edit);
		preview = findViewById(R.id.fl_preview);
		// An empty click listener makes the preview overlay clickable, so its taps are consumed
		// instead of reaching the views beneath it.
		preview.setOnClickListener(view -> {

		});
		imagePreview = findViewById(R.id.iv_preview_image);
		ImageView cancelReply = findViewById(R.id.iv_close);
		// Closing the reply bar turns the comment into a top-level one and rebuilds the options
		// menu through invalidateOptionsMenu.
		cancelReply.setOnClickListener(view -> {
			replyToCommentId = CommentAdapter.COMMENT_WITH_NO_REPLY;
			isReply = false;
			invalidateOptionsMenu();
			AnimationUtil.getInstance().fadeOutAnimation(replyContainer, false, 200);
			commentRichTextEditor.enableAttachment();
		});
		ImageView deletePreview = findViewById(R.id.iv_delete_comment);
		deletePreview.setOnClickListener(v -> {
			isPreviewShown = false;
			animate(false);
		});

		commentRichTextEditor.setCursorColor(0);
		commentRichTextEditor.setCommunicatorObj(this);

		root = findViewById(R.id.main);
		fileRv = findViewById(R.id.rv_share_report);
		atMentionRv = findViewById(R.id.rv_mention);
		// Hides the mention list at start. The change runs through the same slide transition as
		// later toggles.
		toggle(false);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editEt, InputMethodManager.SHOW_IMPLICIT);
		if (getIntent() != null) {
			commentToPost.setViewId(getIntent().getStringExtra("viewId"));
			commentToPost.setWorkspaceId(getIntent().getStringExtra("workspaceId"));
		}
		// Both the text and the attachment name come from the draft stored for this view id. A
		// non-empty file name starts an asynchronous lookup that re-attaches the file.
		String content = CursorUtil.instance.getDraftContent(commentToPost.getViewId()).getContent();
		String attachmentFileName = CursorUtil.instance.getDraftContent(commentToPost.getViewId()).getAttachmentFileName();
		if (!TextUtils.isEmpty(attachmentFileName)) {
			addAttachment(attachmentFileName);
		}
		// The restored text goes into the editor, the cached content and the model together, so a
		// back press right away sees the same draft.
		commentRichTextEditor.setContent(content);
		commentsContent = content;
		commentToPost.setContent(content);
		fileRecyclerAdapter = new CommentAttachmentAdapter(new ArrayList<>(), this);
		fileRv.setLayoutManager(new LinearLayoutManager(this));
		fileRv.setAdapter(fileRecyclerAdapter);
		showKeyBoard();
		mentionAdapter = new AtMentionAdapter(new ArrayList<>(), this, this);
		atMentionRv.setLayoutManager(new LinearLayoutManager(this));
		atMentionRv.setAdapter(mentionAdapter);
		// Send is enabled only when restored text exists. A restored attachment enables it
		// separately, inside addAttachment.
		if (!TextUtils.isEmpty(content))
			commentRichTextEditor.enableSend();
	}

	/**
	 * Resolves a drafted attachment file name through AddAttachmentUC. When a non-null attachment
	 * is found, it is attached and shown. When none is found, the view's stored draft is
	 * overwritten with empty content and no file name. Errors are ignored, so the editor keeps
	 * only the drafted text.
	 */
	private void addAttachment(String attachmentFileName) {
		AddAttachmentUC addAttachmentUC = new AddAttachmentUC(ReportsRepository.getInstance(this));
		AddAttachmentUC.RequestValues reqValue = new AddAttachmentUC.RequestValues(attachmentFileName);
		UseCaseHandler.getInstance().execute(addAttachmentUC, reqValue, new UseCase.UseCaseCallback<AddAttachmentUC.ResponseValue>() {
			@Override
			public void onSuccess(AddAttachmentUC.ResponseValue responseValue) {
				if (responseValue.postAttachment() != null) {
					addAttachment(responseValue.postAttachment());
					fileRecyclerAdapter.update(attachments);
				} else {
					// The drafted attachment is gone, so the stored draft is reset
					CommentsVM commentToPost = new CommentsVM();
					commentToPost.setViewId(AddCommentActivity.this.commentToPost.getViewId());
					commentToPost.setContent("");
					commentToPost.setAttachmentFileName("");
					CursorUtil.instance.insertDraftContent(commentToPost);
				}
			}

			@Override
			public void onError(AppError error) {

			}
		});
	}

	/**
	 * Focuses the hidden EditText and, 120 ms later, asks the input method to show the keyboard.
	 * It then makes that EditText invisible and moves focus to the rich editor. Callers set editEt
	 * back to VISIBLE first, because an invisible view cannot take focus.
	 */
	private void showKeyBoard() {
		editEt.requestFocus();
		editEt.postDelayed(() -> {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editEt, 0);
			editEt.setVisibility(View.INVISIBLE);
			commentRichTextEditor.requestFocus();
		}, 120);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While an image preview is open, menu items do nothing beyond the superclass handling.
		if (!isPreviewShown) {
			switch (item.getItemId()) {
				case android.R.id.home:
					dismissKeyboard(commentRichTextEditor);
					// With no text and no attachment, the screen closes without a prompt.
					// Otherwise the text and the attachment path are copied into commentToPost so
					// the dialog can save them.
					if (TextUtils.isEmpty(commentRichTextEditor.getCurrentContent()) && attachments.size() <= 0) {
						super.onBackPressed();
					} else {
						commentToPost.setContent(commentRichTextEditor.getCurrentContent());
						if (attachments.size() > 0 && attachments.get(0).uri != null) {
							commentToPost.setAttachmentFileName(attachments.get(0).uri.getPath());
						}
						showDiscardMessage();
					}
					break;
				case R.id.ic_attachment:
					showAttachmentOptions();
					break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * OK records an analytics event and saves the draft. Cancel saves an empty draft, which clears
	 * the stored one. Both then leave. onBackPressed builds the same dialog, so the two must
	 * change together.
	 */
	private void showDiscardMessage() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.alert_message_ask_saveDraft));
		builder.setPositiveButton(getResources().getString(R.string.alert_ok),
				(dialog, which) -> {
					AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.DraftComment);
					presenter.postDraft(commentToPost);
					// super.onBackPressed is called directly so that this class's onBackPressed
					// override does not show the dialog again.
					super.onBackPressed();
				});
		builder.setNegativeButton(getResources().getString(R.string.signin_cancel),
				(dialog, which) -> {
					commentToPost.setContent("");
					commentToPost.setAttachmentFileName("");
					presenter.postDraft(commentToPost);
					super.onBackPressed();
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Shows the screenshot, photo and file choices in a bottom sheet. All three rows share
	 * onClickListener, which dismisses the sheet before acting.
	 */
	private void showAttachmentOptions() {
		View attachmentOptions = getLayoutInflater().inflate(R.layout.bottom_sheet_attachment, null);
		View screenshotContainer = attachmentOptions.findViewById(R.id.screen_shot_container);
		screenshotContainer.setOnClickListener(onClickListener);
		View photoContainer = attachmentOptions.findViewById(R.id.add_photo_container);
		photoContainer.setOnClickListener(onClickListener);
		View fileContainer = attachmentOptions.findViewById(R.id.add_file_container);
		fileContainer.setOnClickListener(onClickListener);
		attachmentBottomSheet = new BottomSheetDialog(this);
		attachmentBottomSheet.setContentView(attachmentOptions);
		attachmentBottomSheet.setCancelable(true);
		attachmentBottomSheet.setCanceledOnTouchOutside(true);
		BottomSheetBehavior behavior = attachmentBottomSheet.getBehavior();
		// The sheet starts expanded, so all three options are visible without dragging.
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		attachmentBottomSheet.show();
		// Recolors the navigation bar only on API 23 and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			AppUtil.instance.setWhiteNavigationBar(attachmentBottomSheet, AddCommentActivity.this);
		}
	}

	/**
	 * Screenshot opens ScreenShotActivity with the view id under SEND_FOR_CAPTURE. Photo and file
	 * set both the request code and the MIME filter before opening the picker, because
	 * onActivityResult and a permission grant both rely on those fields.
	 */
	View.OnClickListener onClickListener = view -> {
		attachmentBottomSheet.dismiss();
		switch (view.getId()) {
			case R.id.screen_shot_container:
				attachmentOptions = SCRIBBLE;
				Intent attachmentIntent = new Intent(this, ScreenShotActivity.class);
				attachmentIntent.putExtra("viewId", commentToPost.getViewId());
				startActivityForResult(attachmentIntent, SEND_FOR_CAPTURE);
				break;
			case R.id.add_photo_container:
				attachmentOptions = IMAGE;
				// This field, not the method argument, is what showAttachmentIntent uses as the
				// picker type, and it survives the permission round trip.
				attachmentType = "image/*";
				OnAttachFileOrImage(attachmentType);
				break;
			case R.id.add_file_container:
				attachmentOptions = FILE;
				attachmentType = "application/pdf";
				OnAttachFileOrImage(attachmentType);
				break;
		}
	};

	/**
	 * Below Android 10 without the storage permission, a rationale dialog appears. Yes requests
	 * the permission, and a grant reopens the picker through onRequestPermissionsResult. No does
	 * nothing. From Android 10 on, the picker opens straight away.
	 */
	private void OnAttachFileOrImage(String mimeType) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			final AlertDialog.Builder alertDialogueBuilder = new AlertDialog.Builder(this);
			alertDialogueBuilder.setCancelable(true);
			alertDialogueBuilder.setMessage(getResources().getString(R.string.storage_permission_rationale));
			alertDialogueBuilder.setPositiveButton(getResources().getString(R.string.signout_confirm_yes),
					(dialog, which) -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE));
			alertDialogueBuilder.setNegativeButton(getResources().getString(R.string.signout_confirm_no),
					(dialog, which) -> {
					});
			final AlertDialog alerter = alertDialogueBuilder.create();
			alerter.show();
		} else {
			showAttachmentIntent(mimeType);
		}
	}

	/**
	 * Opens a system chooser for one openable item. The type comes from attachmentType, so callers
	 * must set that field first.
	 */
	private void showAttachmentIntent(String mimeType) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(attachmentType);
		Intent intent = Intent.createChooser(i, getResources().getString(R.string.file_validation_message));

		// Using attachmentOptions as the request code routes the result to the FILE or IMAGE case.
		// For example, a photo pick returns under 15.
		startActivityForResult(intent, attachmentOptions);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
			// Only the first result is checked. A denial or an empty array leaves the picker
			// closed with no message.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showAttachmentIntent(attachmentType);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Empty text is allowed only when there is an attachment. Text longer than 9000 characters is
	 * refused. For example, "" with one attachment proceeds, and 9001 characters stops with a
	 * snackbar. When valid, it clears the draft, fills commentToPost, hands it to the presenter,
	 * and returns the post's details as the activity result.
	 */
	private void postComment(String commentContent, int commentListMode) {
		if (TextUtils.isEmpty(commentContent)) {
			if (attachments.size() < 1) {
				showSnackBar(root, "Comment cannot be empty", 800);
				return;
			}
		} else if (commentContent.length() > 9000) {
			showSnackBar(root, "Content should be less than 9000 characters", 1000);
			return;
		}
		// The draft is cleared before posting, so a sent comment is not offered again as a draft.
		// Clearing empties the model it is given, on another thread, so it gets its own.
		CommentsVM draft = new CommentsVM();
		draft.setViewId(commentToPost.getViewId());
		presenter.clearDraft(draft);
		// The current time in milliseconds becomes the comment id. The same string goes back to
		// the caller as "timeId", so both sides hold the same id.
		String timeId = String.valueOf(System.currentTimeMillis());
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		commentToPost.setContent(commentContent);
		commentToPost.setCommentsId(timeId);

		// Replies carry the parent id. All other comments carry the no-reply marker.
		if (isReply) commentToPost.setReplyToCommentId(replyToCommentId);
		else commentToPost.setReplyToCommentId(CommentAdapter.COMMENT_WITH_NO_REPLY);

		// Only the first attachment is sent. With none, the presenter gets null and haveAttachment
		// is false.
		if (attachments != null && attachments.size() > 0) {
			commentToPost.setHaveAttachment(true);
			presenter.postComment(commentToPost, commentListMode, attachments.get(0), this);
		} else {
			commentToPost.setHaveAttachment(false);
			presenter.postComment(commentToPost, commentListMode, null, this);
		}
		// The result extras are content, timeId, hasAttachment, parentCommentId, and, with an
		// attachment, its uri, its name and the source code from attachmentOptions.
		Intent data = new Intent();
		data.putExtra("content", commentContent);
		data.putExtra("timeId", timeId);
		if (attachments.size() > 0) {
			data.putExtra("hasAttachment", true);
			data.putExtra("uri", attachments.get(0).uri.toString());
			data.putExtra("fileName", attachments.get(0).name);
			data.putExtra("attachmentOptions", attachmentOptions);
		} else {
			data.putExtra("hasAttachment", false);
		}
		data.putExtra("parentCommentId", replyToCommentId);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void setPresenter(AddCommentContract.Presenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Runs the task on the shared thread pool instead of AsyncTask's default serial executor, so
	 * it does not wait behind other queued tasks.
	 */
	@SafeVarargs
	private static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by request code. Picker results go to AddAttachmentsAsyncTask, annotator
		// results attach the edited file, and screenshot results either go to the annotator or are
		// attached directly.
		switch (requestCode) {
			case FILE:
			case IMAGE:
				if (resultCode == RESULT_OK) {
					executeAsyncTask(new AddAttachmentsAsyncTask(data, this, this));
				}
				// The EditText is made visible again even when the pick was cancelled, so
				// showKeyBoard can focus it and bring the keyboard back.
				editEt.setVisibility(View.VISIBLE);
				showKeyBoard();
				break;
			// The result bundle names the edited file. If the file exists in the attachment
			// directory, it is attached as a jpg and isFileExist is set so onResume skips it. A
			// null intent or bundle throws, and the exception is only logged.
			case ANNOTATOR_REQ_CODE:
				try {
					isFileExist = false;
					Bundle b = data.getBundleExtra("extrasKey");
					String fp = AppUtil.getAttachmentPath(null);
					File fe = new File(fp, b.getString("originalFileName"));
					AttachmentVM attachmentVM = null;
					if (fe.exists()) {
						isFileExist = true;
						attachmentVM = new AttachmentVM(b.getString("originalFileName"), Uri.fromFile(fe), fe.length(), "jpg");
						attachmentVM.name = b.getString("originalFileName");
						attachmentVM.bitmap = BitmapFactory.decodeFile(fe.getAbsolutePath());
					}
					if (attachmentVM != null) addAttachment(attachmentVM);
					fileRecyclerAdapter.update(attachments);
				} catch (Exception ex) {
					JAnalyticsUtil.setNotFatalException(ex);
				}
				break;
			case SEND_FOR_CAPTURE:
				// A null intent means nothing was captured, and the case ends with no change.
				if(data!=null)
				if (data.getStringExtra("type").equals("edit")) {
					// The "edit" type sets goingForEdit so the resume that follows this result
					// does not attach the unedited file. The path is kept in filePath for a later
					// onResume.
					AppConstants.goingForEdit = true;
					AnnoUtil.Companion.setFilePath(data.getStringExtra("filePath"));
					AnnoUtil.Companion.startAnnotatorActivity(this);
					filePath = data.getStringExtra("filePath");
				} else {
					// In the direct path, the screenshot is attached as a jpg. Its bitmap is
					// decoded through the content resolver, and try-with-resources closes the
					// stream. On IOException the attachment is still added, but without a bitmap.
					AppConstants.goingForEdit = false;
					AttachmentVM attachmentVM = null;
					Uri path = Uri.parse(data.getStringExtra("filePath"));
					File file = new File(path.getPath());
					attachmentVM = new AttachmentVM(file.getName(), Uri.fromFile(file), file.length(), "jpg");
					attachmentVM.name = file.getName();
					try (InputStream in = getContentResolver().openInputStream(path)) {
						attachmentVM.bitmap = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						JAnalyticsUtil.setNotFatalException(e);
					}
					addAttachment(attachmentVM);
					fileRecyclerAdapter.update(this.attachments);
					editEt.setVisibility(View.VISIBLE);
					showKeyBoard();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Attaches the screenshot at filePath once editing has ended. This happens only when filePath
	 * is set, goingForEdit is false (onPause clears it) and the annotator result has not already
	 * attached the file. Clearing filePath afterwards stops later resumes from adding it again.
	 * Any exception is logged and resume continues.
	 */
	@Override
	protected void onResume() {
		try {
			if (!TextUtils.isEmpty(filePath) && !AppConstants.goingForEdit && !isFileExist) {
				AppConstants.goingForEdit = false;
				File file = AppUtil.instance.getFile(filePath);
				if (this.attachments != null) {
					AttachmentVM attachmentVM = null;
					attachmentVM = new AttachmentVM(file.getName(), Uri.fromFile(file), file.length(), "jpg");
					attachmentVM.name = file.getName();
					attachmentVM.bitmap = AppUtil.instance.getImage(filePath);
					addAttachment(attachmentVM);
				}
				filePath = "";
				fileRecyclerAdapter.update(this.attachments);
				editEt.setVisibility(View.VISIBLE);
				showKeyBoard();
			}
		} catch (Exception e) {
			JAnalyticsUtil.setNotFatalException(e);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clearing the flag here lets the next resume, after the annotator closes, pick up
		// filePath.
		AppConstants.goingForEdit = false;
		super.onPause();
	}

	@Override
	public void noNetworkAvailable() {
	}

	/**
	 * Accepts names containing .png, .jpeg, .jpg or .pdf, matched case-insensitively anywhere in
	 * the name, so "Scan.PDF" passes. Size is checked in thousands of bytes: 5,000,001 bytes gives
	 * 5000.001 and is refused, while 5,000,000 is accepted.
	 */
	@Override
	public void onAttachClick(AttachmentVM attachmentVM) {
		if (attachmentVM == null || TextUtils.isEmpty(attachmentVM.name)) return;
		if (attachmentVM.name.toLowerCase().contains(".png") || attachmentVM.name.toLowerCase().contains(".jpeg") || attachmentVM.name.toLowerCase().contains(".jpg") || attachmentVM.name.toLowerCase().contains(".pdf")) {
			if (attachmentVM.size / 1000.0 > 5000) {
				AppUtil.instance.showToast("The selected file is not been attached, as it exceeds the allowed 5MB limit");
				return;
			} else {
				addAttachment(attachmentVM);

				fileRecyclerAdapter.update(attachments);
			}
		} else {
			AppUtil.instance.showToast("The supported file formats are JPG/PNG & PDF");
		}
	}

	/**
	 * After the clear the list is empty, so the else branch runs. The current text is saved as the
	 * view's draft, and send stays disabled until onHtmlTextChange or addAttachment enables it.
	 */
	@Override
	public void onAttachmentDeleteClicked() {
		fileRecyclerAdapter.update(new ArrayList<>());
		attachments.clear();
		fileRv.setVisibility(View.GONE);
		if (attachments.size() > 0) {
			commentRichTextEditor.enableSend();
		} else {
			commentToPost.setContent(commentRichTextEditor.getCurrentContent());
			if (attachments.size() > 0 && attachments.get(0).uri != null) {
				commentToPost.setAttachmentFileName(attachments.get(0).uri.getPath());
			}
			presenter.postDraft(commentToPost);
			commentRichTextEditor.disableSend();
		}
	}

	/**
	 * Hides the keyboard, puts the bitmap in the full-screen preview and fades it in. The flag
	 * makes back and the menu close or ignore the preview.
	 */
	@Override
	public void onPreviewClicked(Bitmap bitmap) {
		dismissKeyboard(commentRichTextEditor);
		isPreviewShown = true;
		imagePreview.setImageBitmap(bitmap);
		animate(true);
	}

	@Override
	public void onEditClicked() {
		// Reads index 0, so it needs a non-empty attachments list. The annotator is started
		// through AnnoUtil with the attachment's uri.
		AnnoUtil.Companion.setFilePath(attachments.get(0).uri.toString());
		AnnoUtil.Companion.startAnnotatorActivity(this);
	}

	public static void showSnackBar(View root, String message, int time) {
		// A custom int duration given to Snackbar is taken as milliseconds, so 800 shows the
		// message for 0.8 seconds.
		Snackbar.make(root, message, time).show();
	}

	@Override
	public void onReportSelected(ReportViewModel report, int type) {
		// Only TYPE_REPORT is handled. It posts the chosen report as a shared, top-level comment with
		// empty content.
		switch (type) {
			case ReportAdapter.TYPE_REPORT:
				// Hides the share sheet if it allows hiding. It stays null unless assigned
				// elsewhere, so the check comes first.
				if (bottomSheetBehavior != null) {
					if (bottomSheetBehavior.isHideable())
						bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
				}
				dismissKeyboard(commentRichTextEditor);
				String timeId = String.valueOf(System.currentTimeMillis());
				commentToPost.setCommentsId(timeId);
				// A shared report goes out as a top-level comment with empty content. Any reply
				// target is replaced by the no-reply marker, although "parentCommentId" still
				// returns the field's value.
				commentToPost.setContent("");
				commentToPost.setReportShared(true);
				commentToPost.setSharedReportId(report.getId());
				commentToPost.setReplyToCommentId(CommentAdapter.COMMENT_WITH_NO_REPLY);
				commentToPost.setSharedReportId(report.getId());
				presenter.postComment(commentToPost, commentListMode, null, this);
				Intent data = new Intent();
				data.putExtra("content", "");
				data.putExtra("timeId", timeId);
				data.putExtra("reportShared", true);
				data.putExtra("sharedReportId", report.getId());
				// Attachment extras are still added when one is present, matching the result shape
				// of postComment.
				if (attachments.size() > 0) {
					data.putExtra("hasAttachment", true);
					data.putExtra("uri", attachments.get(0).uri.toString());
					data.putExtra("fileName", attachments.get(0).name);
					data.putExtra("attachmentOptions", attachmentOptions);
				} else {
					data.putExtra("hasAttachment", false);
				}
				data.putExtra("parentCommentId", replyToCommentId);
				setResult(RESULT_OK, data);
				finish();
				break;
		}
	}

	/**
	 * Toggling one type first removes the -1 select-all marker, then adds or removes that subtype.
	 * The adapter's count decides the Apply button: at 0 it turns grey and loses its listener,
	 * otherwise it takes the theme color and applies on tap.
	 */
	@Override
	public void onFilterTypeClicked(ReportViewModel report, boolean isSelected, int filterSelectedCount) {
		// Integer.valueOf makes remove match by value. A plain int would call remove(int index)
		// and drop the wrong element.
		if (selectedFilterList.contains(-1)) selectedFilterList.remove(Integer.valueOf(-1));
		if (isSelected) {
			selectedFilterList.add(report.getSubType());
		} else {
			if (selectedFilterList.size() > 0) {
				selectedFilterList.remove(Integer.valueOf(report.getSubType()));
			}
		}
		this.filterSelectedCount = filterSelectedCount;
		if (filterSelectedCount == 0) {
			applyTv.setTextColor(getResources().getColor(R.color.empty_state_grey));
			applyTv.setOnClickListener(null);
		} else {
			applyTv.setTextColor(AppUtil.instance.getThemeColor(this, R.attr.themePrimary));
			applyTv.setOnClickListener(applyOnclickListener);
		}
	}

	/**
	 * Dismisses the filter sheet and asks the presenter to filter the shareable reports. The badge
	 * is hidden while -1 is present and otherwise shows the count: [-1, 2, 3] hides it, and [2, 3]
	 * shows "2".
	 */
	View.OnClickListener applyOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			filter.dismiss();
			presenter.filterViews(reportsAvailableToShare, selectedFilterList);
			if (selectedFilterList.contains(-1)) {
				filterTv.setVisibility(View.GONE);
			} else filterTv.setVisibility(View.VISIBLE);
			if (selectedFilterList.size() > 0) {
				filterTv.setText(String.valueOf(selectedFilterList.size()));
			} else {
				filterTv.setText("");
			}
		}
	};

	/**
	 * Rebuilds the selection from every filter entry's subtype and puts -1 first. Subtypes 4 and 7
	 * give [-1, 4, 7] with a count of 2.
	 */
	@Override
	public void onSelectAll() {
		selectedFilterList.clear();
		for (int i = 0; i < filterList.size(); i++) selectedFilterList.add(filterList.get(i).getSubType());
		selectedFilterList.add(0, -1);
		filterSelectedCount = filterList.size();
		applyTv.setTextColor(AppUtil.instance.getThemeColor(this, R.attr.themePrimary));
		applyTv.setOnClickListener(applyOnclickListener);
	}

	/**
	 * Any failure to hide the keyboard is logged as non-fatal instead of crashing.
	 */
	private void dismissKeyboard(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			JAnalyticsUtil.setNotFatalException(e);
		}
	}

	/**
	 * Bolds the first case-insensitive match of textToBold. A blank name or no match returns the
	 * text unstyled. For "Reply to Ann" and "ann", lowering gives a match at index 9 that ends at
	 * 12.
	 */
	private SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		if (textToBold.length() > 0 && !textToBold.trim().equals("")) {
			String lowerText = text.toLowerCase();
			String lowerTextToBold = textToBold.toLowerCase();

			int startingIndex = lowerText.indexOf(lowerTextToBold);
			int endingIndex = startingIndex + lowerTextToBold.length();

			if (startingIndex >= 0 && endingIndex >= 0) {
				if (startingIndex >= 0 && endingIndex >= 0) {
					builder.append(text);
					builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startingIndex, endingIndex, 0);
				}
			} else {
				return builder.append(text);
			}
		} else {
			return builder.append(text);
		}

		return builder;
	}

	/**
	 * Replaces any existing attachment, so the list then holds exactly one. With one item, send is
	 * enabled, the editor margin makes room for the attachment row and the row is shown. Callers
	 * must call fileRecyclerAdapter.update afterwards, because this method does not refresh the
	 * adapter.
	 */
	private void addAttachment(AttachmentVM attachmentVM) {
		attachments.clear();
		attachments.add(attachmentVM);
		if (attachments.size() < 1) {
			commentRichTextEditor.disableSend();
			commentRichTextEditor.setMarginToDefault();
			fileRv.setVisibility(View.GONE);
		} else {
			commentRichTextEditor.enableSend();
			commentRichTextEditor.setMarginToFitAttachment();
			fileRv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHtmlTextChange() {
		// Every edit refreshes the cached content and asks the presenter to check for a mention,
		// passing the model and the mentions picked so far.
		commentsContent = commentRichTextEditor.getCurrentContent();
		presenter.checkForAtMention(commentRichTextEditor, commentToPost, mentionedList);
		// Empty text resets the mention flag and disables send.
		if(TextUtils.isEmpty(commentsContent)) isAtMentionShown = false;
		if (TextUtils.isEmpty(commentsContent)) {
			commentRichTextEditor.disableSend();
		} else {
			commentRichTextEditor.enableSend();
		}
	}

	/**
	 * Sizes the mention list to the participant count, capped at three rows of dimen58. One gives
	 * one row, two give two rows, and zero or five give three rows, with the list scrolling past
	 * three.
	 */
	@Override
	public void showParticipantsList(List<ContactViewModel> participants) {
		int height = 0;
		mentionAdapter.update(participants);
		switch (participants.size()) {
			case 1:
				height = (int) getResources().getDimension(R.dimen.dimen58);
				break;
			case 2:
				height = ((int) getResources().getDimension(R.dimen.dimen58)) * 2;
				break;
			default:
				height = ((int) getResources().getDimension(R.dimen.dimen58)) * 3;
				break;
		}
		// Slides from the list's current measured height to the new one, so a refresh grows or
		// shrinks it instead of jumping.
		ViewAnimatorSlideUpDown.slideView(atMentionRv, atMentionRv.getMeasuredHeight(), height);
	}

	/**
	 * Keeps a copy in searchSet and sets a new report adapter only when the share list exists.
	 */
	@Override
	public void showFilterView(List<ReportViewModel> shareReportVMS) {
		searchSet.clear();
		searchSet.addAll(shareReportVMS);
		if (shareReportRv != null) {
			ReportAdapter filterViews = new ReportAdapter(shareReportVMS, ReportAdapter.TYPE_REPORT, this, this);
			shareReportRv.setAdapter(filterViews);
		}
	}

	@Override
	public void showParticipant(boolean isAtMentionAvailable) {
		// Restores full opacity before sliding the mention list in, so the list is shown opaque.
		atMentionRv.setAlpha(1);
		isAtMentionShown = true;
		toggle(true);
	}

	@Override
	public void dismissAtMention(boolean animateView) {
		isAtMentionShown = false;
		toggle(false);
	}

	/**
	 * Shows or hides the mention list with a 600 ms slide from the bottom. beginDelayedTransition
	 * must run before the visibility change, or the change would not be animated.
	 */
	private void toggle(boolean show) {
		int visibility = View.GONE;
		View toggleView = findViewById(R.id.rv_mention);
		ViewGroup viewGroup = findViewById(R.id.main);
		Transition transition = new Slide(Gravity.BOTTOM);
		transition.setDuration(600);
		transition.addTarget(R.id.rv_mention);
		TransitionManager.beginDelayedTransition(viewGroup, transition);
		visibility = show ? View.VISIBLE : View.GONE;
		toggleView.setVisibility(visibility);
	}

	@Override
	public void onParticipantSelected(ContactViewModel participants) {
		try {
			String currentText = commentRichTextEditor.getCurrentContent();
			// Without any '@' nothing happens, and the mention list stays as it is.
			if (currentText.contains("@")) {
				int participantNumber = countChar(currentText, '@');
				String atMentionText = commentRichTextEditor.getCurrentContent().replace("</span>", "");
				// The '@' count is compared with the number of pieces from split. Trailing empty
				// pieces are dropped, so "Hi @" gives 1 and 1, while "Hi @jo" gives 1 and 2.
				String[] participantFirstNameArray = atMentionText.split("@");
				String newText = null;
				// The text from the last '@' onwards is replaced by the mention markup
				if (!currentText.contains("mentions-highlight")) {
					StringBuilder stringBuilder = new StringBuilder(currentText);
					newText = String.valueOf(stringBuilder.replace(position(currentText, '@'), stringBuilder.length(), getAtMentionComment(participants)));
					int startingIndex = newText.indexOf(participants.getContactFirstName());
					int endingIndex = newText.lastIndexOf(participants.getContactFirstName());
					// Replacing again on the already replaced builder produces the same text as
					// newText. The entry therefore stores the first index of the first name
					// anywhere in newText, the name itself, and the full new content.
					String atMentionIndexData = startingIndex + ";" + participants.getContactFirstName() + ";" + stringBuilder.replace(position(currentText, '@'), stringBuilder.length(), getAtMentionComment(participants));
					atMentionIndex.add(atMentionIndexData);
				} else if (participantNumber == participantFirstNameArray.length) {
					StringBuilder stringBuilder = new StringBuilder(currentText);
					String name = participants.getContactFirstName();
					newText = String.valueOf(stringBuilder.replace(position(currentText, '@'), stringBuilder.length(), getAtMentionComment(participants)));
					int startingIndex = newText.indexOf(participants.getContactFirstName());
					int endingIndex = newText.lastIndexOf(participants.getContactFirstName());
					String atMentionIndexData = startingIndex + ";" + participants.getContactFirstName() + ";" + stringBuilder.replace(position(currentText, '@'), stringBuilder.length(), getAtMentionComment(participants));
					atMentionIndex.add(atMentionIndexData);
				} else {
					// This branch performs the same last-'@' replacement and entry recording as
					// the branches above it.
					StringBuilder stringBuilder = new StringBuilder(currentText);
					newText = String.valueOf(stringBuilder.replace(position(currentText, '@'), stringBuilder.length(), getAtMentionComment(participants)));
					int startingIndex = newText.indexOf(participants.getContactFirstName());
					int endingIndex = newText.lastIndexOf(participants.getContactFirstName());
					String atMentionIndexData = startingIndex + ";" + participants.getContactFirstName() + ";" + stringBuilder.replace(position(currentText, '@'), stringBuilder.length(), getAtMentionComment(participants));
					atMentionIndex.add(atMentionIndexData);
				}
				commentRichTextEditor.setContent(newText);
				mentionedList.add(participants);
				commentsContent = commentRichTextEditor.getCurrentContent();
				toggle(false);
				isAtMentionShown = false;
			}
		} catch (Exception e) {
			JAnalyticsUtil.setNotFatalException(e);
		}

	}

	/**
	 * Wraps "@" plus the first name in a span whose class marks it as a mention and whose user-id
	 * carries the contact's id. onParticipantSelected checks for that class, and the non-breaking
	 * space follows the span.
	 */
	private String getAtMentionComment(ContactViewModel participant) {
		return " <span class=\"mentions-highlight\" user-id=\"" + participant.getContactZuid() + "\">@" + participant.getContactFirstName() + "</span>&nbsp;";
	}

	/**
	 * Compares the last mention entry with the current content. Splitting on ';' also splits the
	 * "&nbsp;" ending, so index 2 ends with "&nbsp", which is then stripped. When the lengths
	 * match, that text is removed and the result is posted to the editor on its message queue.
	 * Content with any other ';' would leave only part of the text in index 2.
	 */
	private void onDelete(String currentText) {

		if (atMentionIndex.size() > 0) {
			String atMentionComment = atMentionIndex.get(atMentionIndex.size() - 1);
			String[] editIndexArray = atMentionComment.split(";");
			String textWithMention = editIndexArray[2].replace("&nbsp", "");
			if (textWithMention.length() == currentText.length()) {
				currentText = currentText.replace(textWithMention, "");
				String finalCurrentText = currentText;
				commentRichTextEditor.post(new Runnable() {
					@Override
					public void run() {
						commentRichTextEditor.setContent(finalCurrentText);
					}
				});
			}
			Log.d("","");
		}
	}

	/**
	 * Counts the occurrences of one character. For example, "a@b@c" gives 2.
	 */
	public int countChar(String str, char c) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c)
				count++;
		}
		return count;
	}

	// Index of the last occurrence of c, or 0 when there is none
	public int position(String str, char c) {
		int position = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c)
				position = i;
		}
		return position;
	}

	@Override
	public void onFocusChanged(boolean isFocussed) {
	}

	/**
	 * Showing fades the preview in over 200 ms, and it becomes VISIBLE when that animation ends.
	 * The status and navigation bars shift to black over 100 ms. Hiding reverses this: the bars
	 * take 250 and 200 ms, and at the end the preview turns INVISIBLE and the keyboard returns.
	 * Each call sets a new listener on the preview's animator, replacing any set by the previous
	 * call.
	 */
	private void animate(boolean isShow) {
		Window window = getWindow();
		int colorCurrent = AppUtil.instance.getThemeColor(this, R.attr.themePrimary);
		int reportDetailsBackground = getResources().getColor(R.color.black);
		int defaultColor = getResources().getColor(R.color.navigation_color);

		if (isShow) {
			preview.animate().translationY(0).alpha(1.0f)
					.setDuration(200)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							preview.setVisibility(View.VISIBLE);
						}
					});
			ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorCurrent, reportDetailsBackground);
			colorAnimator.setDuration(100);
			colorAnimator.addUpdateListener(animator -> {
				int color = (int) animator.getAnimatedValue();
				window.setStatusBarColor(color);
			});
			colorAnimator.start();
			ValueAnimator colorAnimatorNav = ValueAnimator.ofObject(new ArgbEvaluator(), defaultColor, reportDetailsBackground);
			colorAnimatorNav.setDuration(100);
			colorAnimatorNav.addUpdateListener(animator -> {
				int color = (int) animator.getAnimatedValue();
				window.setNavigationBarColor(color);
			});
			colorAnimatorNav.start();
		} else {
			preview.animate().translationY(0).alpha(0.0f)
					.setDuration(200)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							preview.setVisibility(View.INVISIBLE);
							// The EditText must be visible before showKeyBoard, or it cannot take
							// focus.
							editEt.setVisibility(View.VISIBLE);
							showKeyBoard();
						}
					});
			ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), reportDetailsBackground, colorCurrent);
			colorAnimator.setDuration(250);
			colorAnimator.addUpdateListener(animator -> {
				int color = (int) animator.getAnimatedValue();
				window.setStatusBarColor(color);
			});
			colorAnimator.start();
			ValueAnimator colorAnimatorNav = ValueAnimator.ofObject(new ArgbEvaluator(), reportDetailsBackground, defaultColor);
			colorAnimatorNav.setDuration(200);
			colorAnimatorNav.addUpdateListener(animator -> {
				int color = (int) animator.getAnimatedValue();
				window.setNavigationBarColor(color);
			});
			colorAnimatorNav.start();
		}
	}

	/**
	 * Handles back in a fixed order. An expanded share sheet collapses first, then an open preview
	 * closes. After that, an empty composer leaves directly, and anything else gets the same
	 * save-draft dialog as the toolbar's up button.
	 */
	@Override
	public void onBackPressed() {
		if (bottomSheetBehavior != null) {
			if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				return;
			}
		}
		if (isPreviewShown) {
			isPreviewShown = false;
			animate(false);
		} else if (TextUtils.isEmpty(commentRichTextEditor.getCurrentContent()) && attachments.size() <= 0) {
			super.onBackPressed();
		} else {
			// Content and the attachment path are copied into the model before the dialog opens,
			// so OK saves exactly what is on screen.
			dismissKeyboard(commentRichTextEditor);
			commentToPost.setContent(commentRichTextEditor.getCurrentContent());
			if (attachments.size() > 0 && attachments.get(0).uri != null) {
				commentToPost.setAttachmentFileName(attachments.get(0).uri.getPath());
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.alert_message_ask_saveDraft));
			builder.setPositiveButton(getResources().getString(R.string.alert_ok),
					(dialog, which) -> {
						AppticsEvents.INSTANCE.addEvent(ZAEvents.Comments.DraftComment);
						presenter.postDraft(commentToPost);
						super.onBackPressed();
					});
			builder.setNegativeButton(getResources().getString(R.string.signin_cancel),
					(dialog, which) -> {
						commentToPost.setContent("");
						commentToPost.setAttachmentFileName("");
						presenter.postDraft(commentToPost);
						super.onBackPressed();
					});
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();

		}
	}

	/**
	 * Only one attachment is kept. With one already present, the user must confirm replacing it
	 * before the options sheet opens.
	 */
	@Override
	public void onAttachmentClick(View view) {
		if (attachments.size() < 1) {
			showAttachmentOptions();
		} else {
			showAttachmentExistAlert();
		}
	}

	private void showAttachmentExistAlert() {
		final AlertDialog.Builder alertDialogueBuilder = new AlertDialog.Builder(this);
		alertDialogueBuilder.setCancelable(true);
		alertDialogueBuilder.setMessage(getResources().getString(R.string.comments_attachment_replace_alert_message));
		alertDialogueBuilder.setPositiveButton(R.string.signout_confirm_yes,
				(dialog, which) -> {
					// Confirming removes the current attachment and hides its row before reopening
					// the options sheet.
					fileRecyclerAdapter.update(new ArrayList<>());
					attachments.clear();
					fileRv.setVisibility(View.GONE);
					showAttachmentOptions();
				});
		alertDialogueBuilder.setNegativeButton(R.string.signout_confirm_no,
				(dialog, which) -> { });
		final AlertDialog alerter = alertDialogueBuilder.create();
		alerter.show();
	}

	/**
	 * Reads the editor content fresh instead of trusting the cached value, then validates and
	 * posts.
	 */
	@Override
	public void onSendClick() {
		commentsContent = commentRichTextEditor.getCurrentContent();
		postComment(commentsContent, commentListMode);
	}

	/**
	 * Returning null supplies no replacement response for inline images. The callbacks below take
	 * no action here.
	 */
	@Override
	public WebResourceResponse onInLineImageLoad(WebView webView, String s) {
		return null;
	}

	@Override
	public void onInLineImageClick(View view, String s) {
	}

	@Override
	public void onColorSelected(int i, boolean b) {
	}

	@Override
	public void onLinkClicked(String s) {
	}

	@Override
	public void onErrorOccured(String s) {
	}

	@Override
	public void onReturnContent(String s) {
	}

	@Override
	public void onScrollTopFailed() {
	}


}
