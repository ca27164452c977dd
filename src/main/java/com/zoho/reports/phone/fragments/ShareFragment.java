/*
 * Builds a screen for sharing a view with email recipients. It collects addresses typed into an
 * autocomplete field or picked from contact suggestions, lets the user pick permissions in four
 * groups through a dialog fragment, and can edit an invitation mail's subject and body. Each
 * permission group is three parallel arrays (parameter names, display labels, checked flags) read
 * at the same index. The flags are shared state read by the summary text views, the saved-instance
 * bundle and the share action. onCreateView must read arguments and restore state before
 * initViewsAndClickListen builds views from that state.
 */
package com.zoho.reports.phone.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.reports.R;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.adapters.ContactsFilterCursorAdapter;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.PermissionUpdateCallBack;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.vtouch.resources.FontManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ShareFragment extends Fragment implements PermissionUpdateCallBack {
	static String emailFormat = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(emailFormat);
	/**
	 * Request parameter names; entry i pairs with the display label and checked flag at the same
	 * index, and addParamsToSend emits "NAME=true&" for each checked one.
	 */
	private String[] mReadPermissionParamGroup = { "ZOHO_READ", "ZOHO_EXPORT",
			"ZOHO_VUD", "ZOHO_DRILLDOWN" };
	private String[] mWritePermissionParamGroup = { "ZOHO_ADDROW",
			"ZOHO_UPDATEROW", "ZOHO_DELETEROW", "ZOHO_DELETEALLROWS" };
	private String[] mImportPermissionParamGroup = { "ZOHO_IMPORT_APPEND",
			"ZOHO_IMPORT_ADDORUPDATE", "ZOHO_IMPORT_DELETEALLADD",
			"ZOHO_IMPORT_DELETEUPDATEADD" };
	private String[] mSharePermissionParamGroup = { "ZOHO_SHARE" };

	/**
	 * Labels are resolved from the application instance when the fragment object is constructed;
	 * onCreateView may swap this for a two-entry array.
	 */
	private String[] mReadPermissionParamToDisplay = {
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_readAccess),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_exportData),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_viewUnderlyingData),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_drillDown) };// Should
																		// correspond
																		// to
																		// Grp1
	private String[] mWritePermissionParamToDisplay = {
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_addRow),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_modifyRow),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_deleteRow),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_deleteAll) };// Should
																		// correspond
																		// to
																		// Grp2

	private String[] mImportPermissionParamToDisplay = {
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_onlyAppendRows),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_addOrUpdateRows),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_deleteAllRowsAndAddNewRows),
			AppGlobal.appGlobalInstance
					.getString(R.string.share_permission_addNewReplaceExistingAndDeleteMissingRows) };// Should
																										// correspond
																										// to
																										// Grp3

	private String[] mSharePermissionParamToDisplay = { AppGlobal.appGlobalInstance
			.getString(R.string.share_permission_shareViewOrChildReports) };// should
																			// correspond
																			// to
																			// Grp4

	private boolean[] mReadPermissionParamCheck = { true, false, false, false };// Grp1

	/**
	 * Every write, import and share flag starts off; in the read group only read access starts on,
	 * so a fresh share grants read access alone.
	 */
	private boolean[] mWritePermissionParamCheck = { false, false, false, false };// Grp2

	private boolean[] mImportPermissionParamCheck = { false, false, false,
			false };// Grp3

	private boolean[] mSharePermissionParamCheck = { false };// Grp4

	/**
	 * Kept so the email-chip methods can find the chip container after inflation.
	 */
	private View mRootView;
	private AutoCompleteTextView autoCompleteEditor;
	private ContactsFilterCursorAdapter mAutoCompleteAdapter;

	private TextView mReadPermissionView;
	private TextView mWritePermissionView;
	private TextView mImportPermissionView;
	private TextView mSharePermissionView;
	private String mReadPermissionTitle = AppGlobal.appGlobalInstance
			.getString(R.string.share_permissions_readOptions);
	private String mWritePermissionTitle = AppGlobal.appGlobalInstance
			.getString(R.string.share_permissions_writeOptions);
	private String mImportPermissionTitle = AppGlobal.appGlobalInstance
			.getString(R.string.share_permissions_importOptions);
	private String mSharePermissionTitle = AppGlobal.appGlobalInstance
			.getString(R.string.share_permissions_shareOptions);

	private View mInvitationOptionsLayout;
	/**
	 * Recipient addresses in the order added; list positions match chip order in the container,
	 * which backspace removal relies on.
	 */
	private ArrayList<String> enteredEmailsList = new ArrayList<String>();
	private boolean inviteMail = true;
	private boolean inviteMailCCMe = false;
	private String inviteMailSubject;
	private String inviteMailBody;
	/**
	 * Prefix for chip tags; the list index is appended, e.g. "addedEmailTextViewTag2".
	 */
	String addedEmailTextViewTag = "addedEmailTextViewTag";
	/**
	 * Set while the compose dialog's views exist and cleared on Cancel; onSaveInstanceState copies
	 * from them only when both are non-null.
	 */
	TextView mailSubjectTextView;
	TextView mailBodyTextView;
	/**
	 * Set by addRefreshIcon; removeProgressIndicator dereferences it, so it must run after a
	 * spinner was added.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * May arrive null in the arguments; onShare then looks it up with getDBID.
	 */
	private String mDBId;
	private String mViewId;
	/**
	 * Chooses which read options are offered and whether the write and import rows are shown.
	 */
	private int mTableSubType;
	PermissionUpdateCallBack permoissionCallBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_share, container, false);

		// getArguments() must be non-null here; getInt yields 0 when "viewSubType" is missing,
		// which falls into the reduced read group below.
		mTableSubType = getArguments().getInt("viewSubType");
		String viewname = getArguments().getString("viewName");
		mDBId = getArguments().getString("dbId");
		mViewId = getArguments().getString("viewId");
		String userName = UserUtil.instance.getUserName();
		// Default invitation text built from the view name and id; a viewId of "123" yields a link
		// ending "OBJID=123&STANDALONE=true". Saved state below overrides both strings.
		inviteMailSubject = "Invitation to access \"" + viewname + "\" View";
		inviteMailBody = "Hi,\n\n" + "Check out my \"" + viewname
				+ "\" view in the link below:\n"
				+ UrlConstant.analyticsUrl
				+ "/ZDBDataSheetView.cc?OBJID="
				+ mViewId
				+ "&STANDALONE=true\n\n"
				+ "Thank you and Have a Nice Day,\n\n" + " Regards \n " + userName;

		// These subtypes offer only read and export. The flags array shrinks with the labels so
		// both stay the same length, because getPermissionDisplayValue indexes labels by flag
		// position. The name array keeps four entries, but addParamsToSend loops over the flags,
		// so only the first two names are used.
		if (mTableSubType < 2
				|| mTableSubType == AppConstants.QUERY_TABLE) {
			mReadPermissionParamToDisplay = new String[] {
					AppGlobal.appGlobalInstance
							.getString(R.string.share_permission_readAccess),
					AppGlobal.appGlobalInstance
							.getString(R.string.share_permission_exportData) };
			mReadPermissionParamCheck = new boolean[] { true, false };
		}

		// Runs after the shrink above, so restored selections replace the defaults instead of
		// being overwritten. Restored arrays have whatever length was in effect when they were
		// saved.
		if (savedInstanceState != null) {
			inviteMailSubject = savedInstanceState.getString("inviteMailSubject");
			inviteMailBody = savedInstanceState.getString("inviteMailBody");
			inviteMail = savedInstanceState.getBoolean("inviteMail");
			inviteMailCCMe = savedInstanceState.getBoolean("inviteMailCC_Me");
			enteredEmailsList = savedInstanceState.getStringArrayList("enteredEmailsList");
			mReadPermissionParamCheck = savedInstanceState.getBooleanArray("READ_PERMISSION_VALUE_LIST");
			mWritePermissionParamCheck = savedInstanceState.getBooleanArray("WRITE_PERMISSION_VALUE_LIST");
			mImportPermissionParamCheck = savedInstanceState.getBooleanArray("IMPORT_PERMISSION_VALUE_LIST");
			mSharePermissionParamCheck = savedInstanceState.getBooleanArray("SHARE_PERMISSION_VALUE_LIST");
		}

		// Built after state is restored, so chips, checkboxes and summaries show the restored
		// values.
		initViewsAndClickListen(mRootView);
		setHasOptionsMenu(true);
		permoissionCallBack = this;
		// After recreation, a permission dialog shown earlier under the tag "permissionDialog" may
		// still exist. Its callback is pointed at this new instance so its updates refresh the
		// live summaries.
		Fragment permissionDialogFragment = getFragmentManager().findFragmentByTag(
						"permissionDialog");
		if (permissionDialogFragment != null) {
			((PermissionFragmentDialog) permissionDialogFragment)
					.setCallBack(this);
		}
		return mRootView;
	}

	private void initViewsAndClickListen(View rootView) {
		// Must be assigned before reloadInviteMailSectionUI, which toggles its visibility.
		mInvitationOptionsLayout = rootView.findViewById(R.id.share_invite_options);

		CheckedTextView inviteMailOptions = (CheckedTextView) rootView.findViewById(R.id.share_invite_chooser);
		inviteMailOptions.setChecked(inviteMail);
		inviteMailOptions.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
		reloadInviteMailSectionUI();

		CheckedTextView inviteMailCCmeOptions = (CheckedTextView) rootView.findViewById(R.id.share_invite_cc_label);
		inviteMailCCmeOptions.setChecked(inviteMailCCMe);
		inviteMailCCmeOptions.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
		inviteMailCCmeOptions.setOnClickListener(mShareViewsClickListener);

		inviteMailOptions.setOnClickListener(mShareViewsClickListener);

		// Renders a chip for each restored address into the freshly inflated, empty container.
		loadEmailAddressUI();

		mReadPermissionView = (TextView) rootView.findViewById(R.id.share_permission_read_selected);
		mWritePermissionView = (TextView) rootView.findViewById(R.id.share_permission_write_selected);
		mImportPermissionView = (TextView) rootView.findViewById(R.id.share_permission_import_selected);
		mSharePermissionView = (TextView) rootView.findViewById(R.id.share_permission_share_selected);

		// Needs the four summary views found just above, or setResulText would get null views.
		reloadUI();

		rootView.findViewById(R.id.share_invite_editmail_label).setOnClickListener(mShareViewsClickListener);
		View readPermissionLayout = rootView.findViewById(R.id.read_permission_layout);
		View writePermissionLayout = rootView.findViewById(R.id.write_permission_layout);
		View importPermissionLayout = rootView.findViewById(R.id.import_permission_layout);
		View sharePermissionLayout = rootView.findViewById(R.id.share_permission_layout);
		readPermissionLayout.setOnClickListener(mShareViewsClickListener);
		writePermissionLayout.setOnClickListener(mShareViewsClickListener);
		importPermissionLayout.setOnClickListener(mShareViewsClickListener);
		sharePermissionLayout.setOnClickListener(mShareViewsClickListener);

		autoCompleteEditor = (AutoCompleteTextView) rootView.findViewById(R.id.share_emailaddress_editor);
		autoCompleteEditor.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
		autoCompleteEditor.setOnEditorActionListener(mEmailActionListener);
		autoCompleteEditor.addTextChangedListener(mAutoCompleteTextWatcher);
		autoCompleteEditor.setOnItemClickListener(mContactsItemClickClistener);
		autoCompleteEditor.setOnKeyListener(emailFieldkeyListener);

		if (!AppUtil.instance.allowTextCopy()) {
			ZohoReportsUtils.setTextSelectionFalse(autoCompleteEditor);
		}

		// Starts with no cursor; rows map the firstName and emailPrimary columns to two text
		// views, and cursors come from mContactsQueryProvider.
		mAutoCompleteAdapter = new ContactsFilterCursorAdapter(AppGlobal.appGlobalInstance,
				R.layout.layout_auto_complete_list_item, null, new String[] {
						"firstName", "emailPrimary" }, new int[] {
						R.id.share_emailsuggest_firstname,
						R.id.share_emailsuggest_primaryemail }, 0);

		mAutoCompleteAdapter.setFilterQueryProvider(mContactsQueryProvider);

		autoCompleteEditor.setAdapter(mAutoCompleteAdapter);

		// && binds tighter than ||, so this reads (subtype 2 through 6) or DASHBOARD.
		if (mTableSubType >= 2
				&& mTableSubType <= 6
				|| mTableSubType == AppConstants.DASHBOARD) {// these subtypes have no write or import options
			writePermissionLayout.setVisibility(View.GONE);
			importPermissionLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * The view's checked state is the source of truth; inviteMail copies it and the options block
	 * is shown or hidden to match.
	 */
	private void toggleInviteOptions(CheckedTextView view) {
		view.toggle();
		inviteMail = view.isChecked();
		reloadInviteMailSectionUI();
	};

	/**
	 * Only records the flag; it persists through onSaveInstanceState.
	 */
	private void toggleInviteCCOptions(CheckedTextView view) {
		view.toggle();
		inviteMailCCMe = view.isChecked();
	};

	private void reloadInviteMailSectionUI() {
		mInvitationOptionsLayout.setVisibility(inviteMail ? View.VISIBLE : View.GONE);
	};

	private void onEditMailClick() {
		final Dialog dialog = new Dialog(getActivity());
		// Not cancelable, so only the Cancel and Done buttons close it, not back or an outside
		// tap.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getMailComposeView(dialog));
		dialog.getWindow().setWindowAnimations(R.style.anim_dialog_bottomslide);
		dialog.show();
	};

	private View getMailComposeView(final Dialog dialog) {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.share_mailcompose_view, null);
		mailSubjectTextView = (TextView) view.findViewById(R.id.share_mailcompose_subject);
		mailBodyTextView = (TextView) view.findViewById(R.id.share_mailcompose_editor);

		view.findViewById(R.id.share_mailcompose_cancelbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing these tells onSaveInstanceState the dialog is gone, so
						// cancelled edits are not copied into the stored subject and body.
						mailSubjectTextView = null;
						mailBodyTextView = null;
						dialog.dismiss();
					}
				});
		((Button) view.findViewById(R.id.share_mailcompose_donebtn)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Done commits the edited subject and body into the fields that onShare
						// encodes; the view fields are left set.
						inviteMailSubject = ((TextView)view.findViewById(R.id.share_mailcompose_subject)).getText().toString();
						inviteMailBody = ((TextView)view.findViewById(R.id.share_mailcompose_editor)).getText().toString();
						dialog.dismiss();
					}
				});

		mailSubjectTextView.setText(inviteMailSubject);
		((EditText) view.findViewById(R.id.share_mailcompose_editor)).append(inviteMailBody);
		// Turns off selection for the dialog's two fields and again for the recipient field.
		if (!AppUtil.instance.allowTextCopy()) {
			ZohoReportsUtils.setTextSelectionFalse(mailSubjectTextView);
			ZohoReportsUtils.setTextSelectionFalse(mailBodyTextView);
			ZohoReportsUtils.setTextSelectionFalse(autoCompleteEditor);
		}
		return view;
	}

	private void showReadPermissionDialog() {
		showCustomPermissionDialog(mReadPermissionParamToDisplay,
				mReadPermissionParamCheck, true, mReadPermissionTitle);

	}

	/**
	 * Passes the group's current flags, labels and title in the dialog's argument bundle.
	 * isReadPermission is true only for the read group. The tag matches the lookup in
	 * onCreateView, and the callback lets the dialog trigger reloadUI.
	 */
	private void showCustomPermissionDialog(String[] permissionParamToDisplay,
			boolean[] permissionParamCheck, boolean isReadPermission,
			String title) {
		FragmentManager fm = getFragmentManager();
		PermissionFragmentDialog permissionFragmentDialog = new PermissionFragmentDialog();
		Bundle arg = new Bundle();
		arg.putString("title", title);
		arg.putBooleanArray("permissionValueList", permissionParamCheck);
		arg.putStringArray("permissionDisplayNameList",
				permissionParamToDisplay);
		arg.putBoolean("isReadPermission", isReadPermission);
		permissionFragmentDialog.setCallBack(this);
		permissionFragmentDialog.setArguments(arg);
		permissionFragmentDialog.setCancelable(false);
		permissionFragmentDialog.show(fm, "permissionDialog");


	}
	private void showWritePermissionDialog() {
		showCustomPermissionDialog(mWritePermissionParamToDisplay,
				mWritePermissionParamCheck, false, mWritePermissionTitle);

	}
	private void showImportPermissionDialog() {
		showCustomPermissionDialog(mImportPermissionParamToDisplay,
				mImportPermissionParamCheck, false, mImportPermissionTitle);

	}

	private void showSharePermissionDialog() {
		showCustomPermissionDialog(mSharePermissionParamToDisplay,
				mSharePermissionParamCheck, false, mSharePermissionTitle);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_share_fragment, menu);
	}

	/**
	 * One listener serves every clickable row and dispatches on the clicked view's id; ids not
	 * listed are ignored.
	 */
	private View.OnClickListener mShareViewsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.share_invite_chooser:
					toggleInviteOptions((CheckedTextView) v);
					break;
				case R.id.share_invite_editmail_label:
					onEditMailClick();
					break;
				case R.id.share_invite_cc_label:
					toggleInviteCCOptions((CheckedTextView) v);
					break;
				case R.id.read_permission_layout:
					showReadPermissionDialog();
					break;
				case R.id.write_permission_layout:
					showWritePermissionDialog();
					break;
				case R.id.import_permission_layout:
					showImportPermissionDialog();
					break;
				case R.id.share_permission_layout:
					showSharePermissionDialog();
					break;

			}

		}
	};

	/**
	 * Two-step backspace: the first DEL on an empty field arms this flag and the second removes
	 * the last chip. Any text edit or a removal disarms it.
	 */
	private boolean isDeletePressed = false;

	/**
	 * Drops the container's last child, which matches the list's last entry because chips are
	 * appended in list order. An empty container is left as is.
	 */
	private void removeEmailFromUI() {
		isDeletePressed = false;
		LinearLayout emailLayoutView = (LinearLayout) mRootView.findViewById(R.id.share_entered_emails_viewgroup);
		if (emailLayoutView.getChildCount() > 0) {
			emailLayoutView.removeViewAt(emailLayoutView.getChildCount() - 1);
		}
	}
	/**
	 * Only key-down events act; returning false always lets the key still reach the field.
	 * Example: with two addresses and an empty field, the first DEL arms, the second removes the
	 * second address, and a third DEL arms again.
	 */
	private View.OnKeyListener emailFieldkeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			String text = autoCompleteEditor.getText().toString();
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return false;
			} else {
				if(enteredEmailsList.size()!= 0 && TextUtils.isEmpty(text) && (text==null || text.length() <= 0)){
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (isDeletePressed) {
							removeEmailFromUI();
							enteredEmailsList.remove(enteredEmailsList.size() - 1);
						} else {
							isDeletePressed = true;
						}
					}
				}
			}
			return false;
		}
	};

	/**
	 * Handles only the IME Done action. Trimmed text that matches the pattern becomes a chip and
	 * the field is cleared. Invalid text stays in place and an alert names it. Non-empty text is
	 * consumed (true); empty text or other actions return false for default handling.
	 */
	private TextView.OnEditorActionListener mEmailActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String enteredText = autoCompleteEditor.getText().toString().trim();
				if (enteredText.length() != 0) {
					if (EMAIL_ADDRESS_PATTERN.matcher(enteredText).matches()) {
						autoCompleteEditor.setText("");
						addToEnteredEmailsView(enteredText);
					} else {
						showAlert(getString(R.string.share_email_address_invalid, enteredText));
					}
					return true;
				}
			}
			return false;
		}
	};

	private FilterQueryProvider mContactsQueryProvider = new FilterQueryProvider() {

		@Override
		public Cursor runQuery(CharSequence constraint) {
			// No suggestions for an empty constraint: a null cursor leaves the dropdown empty.
			if (TextUtils.isEmpty(constraint)) {
				return null;
			}
			return CursorUtil.instance.filterContacts(constraint.toString());
		}
	};

	private TextWatcher mAutoCompleteTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Any edit cancels a pending two-step delete before filtering suggestions.
			isDeletePressed = false;
			if (!TextUtils.isEmpty(s)) {
				mAutoCompleteAdapter.getFilter().filter(s);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private AdapterView.OnItemClickListener mContactsItemClickClistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the address from the row's view holder tag rather than from the cursor. A
			// suggested address is added without the pattern check used for typed text.
			ContactsFilterCursorAdapter.AutoCompleteViewHolder childViewHolder = (ContactsFilterCursorAdapter.AutoCompleteViewHolder) view.getTag();
			autoCompleteEditor.setText("");
			addToEnteredEmailsView(childViewHolder.mShareEmailSuggestEmailView.getText().toString());
		}
	};

	/**
	 * Appends, then renders at the new last index, so the chip's tag suffix equals its list
	 * position when created.
	 */
	private void addToEnteredEmailsView(String text) {
		enteredEmailsList.add(text);
		addToEnteredEmailsView(enteredEmailsList.size() - 1);
	}

	private void loadEmailAddressUI() {
		for (int i = 0; i < enteredEmailsList.size(); i++) {
			addToEnteredEmailsView(i);
		}
	}

	/**
	 * Inflates a chip without attaching it, then adds it at the end of the container. Touch on the
	 * text removes the first list entry equal to its text. Example threshold: width 300, right
	 * compound padding 60, drawable padding 10 gives 300 − 60 + 5 = 245, so a release at x=250
	 * removes it and at x=200 does not. Returning true consumes every touch on the chip.
	 */
	private void addToEnteredEmailsView(int index) {
		String text = enteredEmailsList.get(index);
		LinearLayout emailLayoutView = (LinearLayout) mRootView.findViewById(R.id.share_entered_emails_viewgroup);
		View addedEmailView = getActivity()
				.getLayoutInflater()
				.inflate(R.layout.share_entered_email_view, emailLayoutView, false);
		TextView emailTextView = (TextView) addedEmailView.findViewById(R.id.share_entered_email_textview);
		emailTextView.setText(text);
		addedEmailView.setTag(addedEmailTextViewTag  + index);
		emailTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView removableView = (TextView) v;
				// a release over the trailing drawable removes the address
				if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= (removableView.getWidth() - removableView
								.getCompoundPaddingRight() + removableView.getCompoundDrawablePadding() / 2)) {
						enteredEmailsList.remove(removableView.getText().toString());
						LinearLayout emailLayoutView = (LinearLayout) mRootView.findViewById(
										R.id.share_entered_emails_viewgroup);
						emailLayoutView.removeView(removableView);

				}
				return true;
			}
		});
		emailLayoutView.addView(addedEmailView);
	}

	protected void showAlert(String message) {
		// The OK listener is empty; the dialog's button still dismisses it.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialogBuilder.create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// Shows the spinner before onShare, whose failure paths take it away again.
			case R.id.action_share:
				addRefreshIcon(item);
				onShare();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Replaces the item's icon with a white-tinted indeterminate progress bar and remembers the
	 * item for removeProgressIndicator.
	 */
	public void addRefreshIcon(MenuItem refreshItem) {
		ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.progressbar_menuitem, null, false);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,
				PorterDuff.Mode.SRC_IN);
		refreshItem.setActionView(progressBar);
		refreshMenuItem = refreshItem;
	}

	private void removeProgressIndicator() {
	// Clearing the action view brings back the item's normal icon.
	refreshMenuItem.setActionView(null);
}

	private void onShare() {

			// Orientation stays locked while sharing is in progress; each early return below
			// unlocks it and removes the spinner.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		String enteredText = autoCompleteEditor.getText() + "";
		// Valid text still in the field counts as a recipient and becomes a chip before the checks
		// below. Invalid text aborts the whole share.
		if (!TextUtils.isEmpty(enteredText)) {
			if (EMAIL_ADDRESS_PATTERN.matcher(enteredText).matches()) {
				autoCompleteEditor.setText("");
				addToEnteredEmailsView(enteredText);
				ZohoReportsUtils.unlockScreenOrientation(getActivity());
				}
			else {
				showAlert(getString(R.string.share_email_address_invalid, enteredText));
				removeProgressIndicator();
				ZohoReportsUtils.unlockScreenOrientation(getActivity());
				return;
			}
		}
		// With no recipients at all, an alert is shown instead of continuing.
		if (0 == enteredEmailsList.size()) {
			showAlert(AppGlobal.appGlobalInstance.getString(R.string.share_enter_an_emailaddress));
			removeProgressIndicator();
			ZohoReportsUtils.unlockScreenOrientation(getActivity());
			return;
		}
		else if (!AppUtil.isConnectedToNetwork()) {
			Toast.makeText(getActivity(), R.string.no_network_connection,Toast.LENGTH_LONG).show();
			removeProgressIndicator();
			ZohoReportsUtils.unlockScreenOrientation(getActivity());
			return;
		}
		else {
			// Looked up at most once; the result is cached in the field.
			if (mDBId == null) {
				mDBId = getDBID();
			}
			boolean isGoogle = AuthUtil.isGoogleUser();
			// The list is non-empty here, which getEncodedEmailIdsToSend requires.
			final String emailsToSend = getEncodedEmailIdsToSend();
			final String permsToSend = getPermsToSend();
			// Subject and body are URL-encoded only when an invitation mail is chosen. If encoding
			// fails, the plain text is kept.
			if (inviteMail) {
				String inviteMailSubjectToSend = inviteMailSubject;
				String inviteMailBodyToSend = inviteMailBody;
				try {
					inviteMailSubjectToSend = URLEncoder.encode(inviteMailSubjectToSend,"UTF-8");
					inviteMailBodyToSend = URLEncoder.encode(inviteMailBodyToSend,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Groups are emitted in order: read, write, import, share. Example: read flags {true, true}
	 * and share {true} give "ZOHO_READ=true&ZOHO_EXPORT=true&ZOHO_SHARE=true" after the final & is
	 * cut. No checked flag gives "".
	 */
	private String getPermsToSend() {
		StringBuilder strbuilder = new StringBuilder();
		addParamsToSend(strbuilder, mReadPermissionParamCheck,
				mReadPermissionParamGroup);
		addParamsToSend(strbuilder, mWritePermissionParamCheck,
				mWritePermissionParamGroup);
		addParamsToSend(strbuilder, mImportPermissionParamCheck,
				mImportPermissionParamGroup);
		addParamsToSend(strbuilder, mSharePermissionParamCheck,
				mSharePermissionParamGroup);
		if (strbuilder.length() == 0) {
			return "";
		}
		return strbuilder.substring(0, strbuilder.length() - 1);
	}

	private String getEncodedEmailIdsToSend() {
		StringBuilder emailsToAppend = new StringBuilder();
		ArrayList<String> emailIds = enteredEmailsList;
		for (int i = 0; i < emailIds.size(); i++) {
			emailsToAppend.append(emailIds.get(i)).append(",");
		}
		try {
			return URLEncoder.encode(emailsToAppend.substring(0,
					emailsToAppend.length() - 1), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Reads dbID from the first views row whose tableID equals mViewId and returns null when no
	 * row matches. The cursor is closed before returning in both cases.
	 */
	private String getDBID() {
		String dBID = null;
		String selection = "tableID=?";
		String[] projection = new String[] { "dbID" };
		String[] selectionArgs = new String[] { mViewId };
		ContentResolver resolver = AppGlobal.appGlobalInstance.getContentResolver();
		Cursor cursor = resolver.query(
				ZReportsContentProvider.VIEWS_URI, projection,
				selection, selectionArgs, null);
		if (cursor.moveToFirst()) {
			dBID = cursor.getString(cursor.getColumnIndex("dbID"));
		}
		
		AppUtil.closeCuror(cursor);
		return dBID;
	}

	/**
	 * Also the callback method the permission dialog gets through setCallBack. It refreshes all
	 * four summaries from the current flag arrays.
	 */
	@Override
	public void reloadUI() {
		setResulText(mReadPermissionView,
				getPermissionDisplayValue(mReadPermissionParamCheck,
						mReadPermissionParamToDisplay));
		setResulText(mWritePermissionView,
				getPermissionDisplayValue(mWritePermissionParamCheck,
						mWritePermissionParamToDisplay));
		setResulText(mImportPermissionView,
				getPermissionDisplayValue(mImportPermissionParamCheck,
						mImportPermissionParamToDisplay));
		setResulText(mSharePermissionView,
				getPermissionDisplayValue(mSharePermissionParamCheck,
						mSharePermissionParamToDisplay));
	}

	/**
	 * Iterates over the flags' length, not the names', so a shortened flags array uses only the
	 * leading names.
	 */
	private void addParamsToSend(StringBuilder strBuilder,
			boolean[] paramArray, String[] paramGroup) {
		for (int i = 0; i < paramArray.length; i++) {
			if (paramArray[i] == true) {
				strBuilder.append(paramGroup[i]).append("=true&");
			}
		}
	}

	/**
	 * A null text means nothing is checked, shown as the localized "none" label.
	 */
	private void setResulText(TextView textView, String text) {
		if (text != null) {
			textView.setText(text);
		} else {
			textView.setText(AppGlobal.appGlobalInstance.getString(R.string.share_selectedPermissions_none));
		}
	}

	/**
	 * Joins checked labels with ", " and returns null when none are checked. Example: flags {true,
	 * false, true, false} with labels A–D build "A, C, ", and cutting at the last comma gives "A,
	 * C".
	 */
	public String getPermissionDisplayValue(boolean[] paramArray,
			String[] paramToDisplay) {
		String permDisplayStr = "";
		for (int i = 0; i < paramArray.length; i++) {
			if (paramArray[i] == true)
				permDisplayStr = permDisplayStr + paramToDisplay[i] + ", ";
		}
		if (TextUtils.isEmpty(permDisplayStr))
			return null;
		return permDisplayStr.substring(0, permDisplayStr.lastIndexOf(','));
	}

	/**
	 * While the compose dialog is open, its unsaved text is captured first so it survives
	 * recreation. Keys must match those read in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (mailSubjectTextView != null && mailBodyTextView != null) {
			inviteMailSubject = mailSubjectTextView.getText().toString();
			inviteMailBody = mailBodyTextView.getText().toString();
		}

		outState.putString("inviteMailSubject", inviteMailSubject);
		outState.putString("inviteMailBody", inviteMailBody);
		outState.putBoolean("inviteMail", inviteMail);
		outState.putBoolean("inviteMailCC_Me", inviteMailCCMe);
		outState.putStringArrayList("enteredEmailsList", enteredEmailsList);
		outState.putBooleanArray("READ_PERMISSION_VALUE_LIST", mReadPermissionParamCheck);
		outState.putBooleanArray("WRITE_PERMISSION_VALUE_LIST", mWritePermissionParamCheck);
		outState.putBooleanArray("IMPORT_PERMISSION_VALUE_LIST", mImportPermissionParamCheck);
		outState.putBooleanArray("SHARE_PERMISSION_VALUE_LIST", mSharePermissionParamCheck);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The message is passed through correctedDbViewDescription. The spinner and orientation lock
	 * are cleared as soon as the dialog appears. OK finishes the hosting activity only while the
	 * fragment is still attached.
	 */
	public void showresult(String result) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setMessage(AppUtil.instance.correctedDbViewDescription(result));
		dialogBuilder.setPositiveButton(R.string.alert_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(getActivity() != null)
						getActivity().finish();
					}
				});
		dialogBuilder.create().show();
		removeProgressIndicator();
		ZohoReportsUtils.unlockScreenOrientation(getActivity());
	}

}
