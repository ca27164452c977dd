/*
 * Shows a share pane that slides in over a dimmed backdrop. In it the user collects recipient
 * email addresses, picks grouped permissions, and can turn on an invitation mail before sending
 * one share request. Email entry uses an auto-complete editor fed by queries on a contacts content
 * provider. Entered addresses build up in enteredEmailsList and as chip views, and the chips can
 * collapse into a single image span. Permission state lives in one map of parameter name to
 * "true"/"false", and three parallel arrays line up labels, parameter names and which parameters
 * the table subtype allows. On share, the map, the addresses and the invite fields become a
 * URL-encoded parameter string for ShareViewsTask, whose callback reports the result and restores
 * the button.
 */
package com.calvodex.analyticsplus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.tasks.ShareViewsTask;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves as its own ShareViewsTask callback and as the loader callbacks for the contacts cursor,
 * so both results come back into this activity's fields.
 */
public class ShareActivity extends FragmentActivity implements ShareViewsTask.ShareViewsTaskCallback,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Set as the tag of each suggestion row in newView, so the item click listener can read the
	 * email text of the tapped row without another lookup.
	 */
	static class ViewHolder {
		public TextView shareEmailSuggestFirstNameView;
		public TextView shareEmailSuggestEmailView;
	}
	
	private static final String LOGTAG = "ShareActivity";
	
	/**
	 * Keys for the extras read in onCreate; a caller starting this activity puts the view id, view
	 * name, table subtype and database id under these names.
	 */
	public static final String INTENTPARAM_VIEWID = "viewId";
	public static final String INTENTPARAM_VIEWNAME = "viewName";
	public static final String INTENTPARAM_TABLESUBTYPE = "tableSubtype";
	public static final String INTENTPARAM_DBID = "dbId";

	static String emailFormat = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(ShareActivity.emailFormat);

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacksImpl;
	
	private Uri contactsUri;
	/**
	 * Replaced by the filter provider with a prefix LIKE clause on each filter run; onCreateLoader
	 * reads whatever value it holds at that moment.
	 */
	private String selection = "emailPrimary LIKE '?'";
	private String[] selectionArgs;
	
	/**
	 * _id is included because cursor adapters need that column; firstName and emailPrimary feed
	 * the two text views of each suggestion row.
	 */
	private String[] projection = new String[] {
			"_id",
			"firstName",
			"emailPrimary",
	};
	
	private String sortOrder = "emailPrimary ASC";
	
	private SimpleCursorAdapter contactsCursorAdapter;

	private String viewId;
	private String viewName;
	private int tableSubtype;
	private String dbId;
	private String inviteMailSubject;
	private String inviteMailBody;
	private boolean inviteMailCCMe;
	
	/**
	 * Holds the entered-emails group while it is taken out of the layout in collapsed mode.
	 * Non-null means the editor shows the collapsed summary span instead of typed text, which
	 * onShareButtonClicked and the editor click listener both check.
	 */
	ViewGroup enteredEmailAddressesViewGroup_detached;
	
	private View shareProgressBar;
	/**
	 * Maps parameter name to "true" or "false". Created lazily by getSharePermissionParamsMap with
	 * only ZOHO_READ on, and shared by the group list, the detail dialog and the request builder.
	 */
	private HashMap<String, String> sharePermissionParamsMap;
	/**
	 * Row i holds the group title at index 0 followed by one label per parameter, so label j+1
	 * describes permissionParamGroups[i][j].
	 */
	private String[][] permissionsToDisplay;
	/**
	 * Per group and parameter, whether the current table subtype allows that parameter; indexed
	 * like permissionParamGroups and filled by initEnabledSharePermissionsForTableSubtype.
	 */
	private boolean[][] enabledSharePermissions;
	/**
	 * One map per group holding only its title, the data behind the main permissions list; list
	 * position i matches group row i of the arrays above.
	 */
	private ArrayList<Map<String, String>> permissionListOfMaps;
	private static final String PERMISSION_GROUP = "PermissionGroup";

	
	private AutoCompleteTextView autoCompleteEditor;
	private ListView emailSuggestionListView;
	/**
	 * Addresses in the order entered, duplicates kept; the first entry heads the collapsed summary
	 * and all entries are joined for the request.
	 */
	private ArrayList<String> enteredEmailsList = new ArrayList<String>();
	
	/**
	 * Parameter names sent to the server, grouped as read, write, import and share; group order
	 * and index order must stay aligned with permissionsToDisplay and enabledSharePermissions.
	 */
	private String[][] permissionParamGroups = new String[][]{
			{"ZOHO_READ", "ZOHO_EXPORT", "ZOHO_VUD"},
			{"ZOHO_ADDROW", "ZOHO_UPDATEROW", "ZOHO_DELETEROW", "ZOHO_DELETEALLROWS"},
			{"ZOHO_IMPORT_APPEND", "ZOHO_IMPORT_ADDORUPDATE", "ZOHO_IMPORT_DELETEALLADD", "ZOHO_IMPORT_DELETEUPDATEADD"},
			{"ZOHO_SHARE"},
	};
	
	/**
	 * Flipped by the invite chooser; when true the request also carries the ZOHO_INVITE_MAIL
	 * parameters with subject, body and cc flag.
	 */
	private boolean inviteMail = true; // invite by default
	
	private static final boolean DEVELOPER_MODE = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A transparent window background keeps the calling screen visible behind the dim view and
		// the sliding pane.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share);
		this.loaderCallbacksImpl = this;
		
		// Content provider path for locally stored contacts, used by both the filter queries and
		// the loader.
		this.contactsUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("ZContacts")
				.build();
		
		Intent intent = getIntent();
		this.viewId = intent.getStringExtra(INTENTPARAM_VIEWID);
		this.viewName = intent.getStringExtra(INTENTPARAM_VIEWNAME);
		// A missing subtype defaults to 0, which falls in the below-2 branch of the permission
		// rules, so view underlying data starts disabled.
		this.tableSubtype = intent.getIntExtra(INTENTPARAM_TABLESUBTYPE, 0);
		this.dbId = intent.getStringExtra(INTENTPARAM_DBID);
		// The sender's name closes the default mail body; an absent preference leaves the sign-off
		// empty.
		String fullName = ZohoReportsUtils.getSharedPrefs(this).getString("fullName", "");
		// Default invite subject and body, with the body linking the view by its id; the mail
		// compose dialog can overwrite both before sharing.
		this.inviteMailSubject = "Invitation to access \"" + viewName + "\" View";
		this.inviteMailBody = "Hi,\n\n" + "Check out my \"" + viewName 
				+ "\" view in the link below:\n " + Constants.REPORTS_URL + "/" 
				+ "ZDBDataSheetView.cc?OBJID=" + viewId
				+ "&STANDALONE=true\n\n"
				+ "Thank you and Have a Nice Day,\n"
				+ fullName;
		
		// Must run before setPermissionsView, whose adapters read permissionsToDisplay and
		// permissionListOfMaps.
		initPermissionsToDisplay();
		
		setNavBar();
		setEmailAddressesView();
		setPermissionsView();
		setInviteView();
		
		// Tapping the dimmed area outside the pane closes it the same way Cancel does.
		View reportDimView = findViewById(R.id.report_dimview);
		reportDimView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishThisActivity();
			}
		});
		
		// Entry animation over 300 ms: the dim view fades in while the pane slides from one parent
		// width to the right into place; finishThisActivity runs the reverse.
		int animDuration = 300;
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(animDuration);
		
		View sharePane = findViewById(R.id.share_pane);
		TranslateAnimation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		translateAnim.setDuration(animDuration);
		
		reportDimView.startAnimation(alphaAnim);
		sharePane.startAnimation(translateAnim);
	}

	/**
	 * Labels come from resources at run time, so this needs a live context and is called from
	 * onCreate rather than at field initialisation.
	 */
	private void initPermissionsToDisplay() {
		permissionsToDisplay = new String[][]{
			{getString(R.string.share_permissions_readOptions), getString(R.string.share_permission_readAccess), getString(R.string.share_permission_exportData), getString(R.string.share_permission_viewUnderlyingData)},
			{getString(R.string.share_permissions_writeOptions), getString(R.string.share_permission_addRow), getString(R.string.share_permission_modifyRow), getString(R.string.share_permission_deleteRow), getString(R.string.share_permission_deleteAll)},
			{getString(R.string.share_permissions_importOptions), getString(R.string.share_permission_onlyAppendRows), getString(R.string.share_permission_addOrUpdateRows), getString(R.string.share_permission_deleteAllRowsAndAddNewRows), getString(R.string.share_permission_addNewReplaceExistingAndDeleteMissingRows)},
			{getString(R.string.share_permissions_shareOptions), getString(R.string.share_permission_shareViewOrChildReports)},
		};
		permissionListOfMaps = new ArrayList<Map<String,String>>();
		// Only the title at index 0 goes into each map; each row's selected-permission remark is
		// computed later in the adapter's getView.
		for (int i = 0; i < permissionsToDisplay.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(PERMISSION_GROUP, permissionsToDisplay[i][0]);
			permissionListOfMaps.add(map);
		}
	}

	/**
	 * Sets the title font and wires the two navigation buttons: Cancel runs the slide-out close,
	 * and Share builds and sends the request.
	 */
	private void setNavBar() {
		((TextView)findViewById(R.id.share_titleview)).setTypeface(Constants.robotoMedium);
		
		Button cancelBtn = (Button) findViewById(R.id.share_cancel_btn);
		cancelBtn.setTypeface(Constants.robotoRegular);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishThisActivity();
			}
		});
		
		Button shareBtn = (Button) findViewById(R.id.share_share_btn);
		shareBtn.setTypeface(Constants.robotoRegular);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onShareButtonClicked(v);
			}
		});
	}

	/**
	 * Builds and sends the share request in order. It commits any valid address still typed in the
	 * editor and requires at least one address. It then joins and encodes the addresses, collects
	 * the permissions that are on, appends the optional invite fields, and starts ShareViewsTask
	 * if the device has a network. Each validation failure shows an alert and returns before
	 * anything is sent.
	 */
	protected void onShareButtonClicked(View v) {		
		AutoCompleteTextView editor = (AutoCompleteTextView) findViewById(R.id.share_emailaddress_editor);
		// In collapsed mode the editor holds the summary span, not a new address, so its text is
		// ignored; otherwise surrounding spaces are dropped before the check.
		String enteredText = enteredEmailAddressesViewGroup_detached != null ? "" : editor.getText().toString().trim(); //No I18N
		// An invalid pending address stops the whole share; a valid one is added to the list first
		// so it is part of the request below.
		if (enteredText.length() > 0) {
			if (!EMAIL_ADDRESS_PATTERN.matcher(enteredText).matches()) {
				showAlert(getString(R.string.share_email_address_invalid, enteredText));
				return;
			}
			else {
				editor.setText(""); //No I18N
				addToEnteredEmailsView(enteredText);
			}
		}
		
		String permissionsStr;
		String commaSeparatedEmailsStr;
		// The list is empty here only when nothing was entered earlier and nothing valid was
		// pending.
		if (enteredEmailsList.size() == 0) {
			showAlert(getString(R.string.share_enter_an_emailaddress));
			return;
		}
		StringBuilder commaSeparatedEmails = new StringBuilder(""); //No I18N
		Object[] enteredEmailsArray = enteredEmailsList.toArray();
		commaSeparatedEmails.append(enteredEmailsArray[0].toString());
		for (int i = 1; i < enteredEmailsArray.length; i++) {
			commaSeparatedEmails.append("," + enteredEmailsArray[i]); //No I18N
		}
		commaSeparatedEmailsStr = commaSeparatedEmails.toString();
		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch is not
			// expected to run; if it did, the joined string would go out unencoded.
			commaSeparatedEmailsStr = URLEncoder.encode(commaSeparatedEmailsStr, "UTF-8"); //No I18N
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Going through the getter creates the map with its read-only default if no dialog has
		// touched it yet.
		sharePermissionParamsMap = getSharePermissionParamsMap();
		StringBuilder permissions = new StringBuilder();
		
		// Only parameters set to "true" are sent, each as name=true&; HashMap iteration has no
		// fixed order, so the parameter order in the query can vary.
		for (Map.Entry<String, String> entry : sharePermissionParamsMap.entrySet()) {
			if (Boolean.parseBoolean(entry.getValue())) {
				permissions.append(entry.getKey() + "=" + entry.getValue() + "&"); //No I18N
			}
		}
		
		// Drops the trailing &, e.g. "ZOHO_READ=true&ZOHO_EXPORT=true&" becomes
		// "ZOHO_READ=true&ZOHO_EXPORT=true".
		permissionsStr = permissions.toString().trim();
		if (permissionsStr.endsWith("&")){
			permissionsStr = permissionsStr.substring(0, permissionsStr.length()-1);
		}
		// An empty string means no permission is on; every single entry is at least 13 characters
		// (the shortest is "ZOHO_VUD=true"), so this length test works as an emptiness test.
		if (permissionsStr.length() < 10) {
			showAlert(getString(R.string.share_select_a_permission));
			return;
		}
		// The authtoken comes from shared preferences (empty if absent), DBID and the view id come
		// from the intent extras as they are, and the email list is already encoded.
		String params = "authtoken=" + ZohoReportsUtils.getSharedPrefs(ShareActivity.this).getString("authtoken", "") //No I18N
				+ "&DBID=" + dbId//No I18N
				+ "&ZOHO_VIEWIDS=" + viewId //No I18N
				+ "&ZOHO_EMAILS=" + commaSeparatedEmailsStr//No I18N
				+ "&" + permissionsStr; //No I18N
		//ZOHO_INVITE_MAIL=true&ZOHO_MAIL_SUBJECT=sub&ZOHO_MAIL_MESSAGE=bod&ZOHO_INVITE_MAIL_CCME=true
		if (inviteMail) {
			try {
				// Subject and body are URL-encoded because they contain spaces, quotes and line
				// breaks; the two flags are plain booleans written as true or false.
				String inviteMailParams = "ZOHO_INVITE_MAIL=" + inviteMail 
						+ "&ZOHO_MAIL_SUBJECT=" + URLEncoder.encode(inviteMailSubject, "UTF-8")
						+ "&ZOHO_MAIL_MESSAGE=" + URLEncoder.encode(inviteMailBody, "UTF-8")
						+ "&ZOHO_INVITE_MAIL_CCME=" + inviteMailCCMe; //No I18N
				params += "&" + inviteMailParams; //No I18N
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Without a network only a toast is shown and the Share button stays visible. With one,
		// the button is hidden and a spinner takes its place until onShareViewsTaskFinished swaps
		// them back.
		if (ZohoReportsUtils.isConnectedToNetwork()) {
			final ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.progressbar_menuitem, null, false);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    lParams.addRule(RelativeLayout.CENTER_VERTICAL);
		    progressBar.setLayoutParams(lParams);
	        // Converts 20 dp of right padding to pixels with rounding: at density 2.0, 20*2+0.5 =
	        // 40.5, which truncates to 40 px.
	        float density = getResources().getDisplayMetrics().density;
		    progressBar.setPadding(0, 0,(int)(20*density +0.5f) , 0);
		    // Tints the spinner white with SRC_IN so only its own pixels take the colour.
		    progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
		    // Kept in a field so the task callback can remove this exact view later.
		    shareProgressBar = progressBar;
			
			ViewGroup shareNavBar = (ViewGroup) findViewById(R.id.share_navbar);
			v.setVisibility(View.INVISIBLE);
			shareNavBar.addView(progressBar);
			// The task gets the full parameter string and this activity as callback; the result
			// arrives in onShareViewsTaskFinished.
			new ShareViewsTask(params, this).execute();
		}
		else {
			Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets up the address editor. A cursor adapter fed by contact queries supplies suggestions,
	 * click and IME handlers turn text into entered addresses, and handlers collapse and expand
	 * the entered-address list.
	 */
	private void setEmailAddressesView() {
		((TextView)findViewById(R.id.share_emailaddresses_titleview)).setTypeface(Constants.robotoMedium);
		autoCompleteEditor = (AutoCompleteTextView)findViewById(R.id.share_emailaddress_editor);
		autoCompleteEditor.setTypeface(Constants.robotoRegular);
		
		// Suggestion rows bind firstName and emailPrimary to two text views; the adapter starts
		// without a cursor and gets one from filtering or from the loader callbacks.
		contactsCursorAdapter = new SimpleCursorAdapter(this, R.layout.share_emailsuggest_listitem,
				null,
				new String[] {"firstName", "emailPrimary"},
				new int[] {R.id.share_emailsuggest_firstname, R.id.share_emailsuggest_primaryemail},
				0) {
			    @Override
			    public View newView(Context context, Cursor cursor, ViewGroup parent) {
			        // Each new row gets a light grey background, its fonts and a ViewHolder tag;
			        // bindView keeps the default binding, so reused rows only get new text.
			        View view = super.newView(context, cursor, parent);
			        view.setBackgroundColor(Color.LTGRAY);

			        ShareActivity.ViewHolder viewHolder = new ShareActivity.ViewHolder();
			        TextView shareEmailSuggestFirstNameView = (TextView)view.findViewById(R.id.share_emailsuggest_firstname);
			        shareEmailSuggestFirstNameView.setTypeface(Constants.robotoRegular);
			        
			        TextView shareEmailSuggestEmailView = (TextView)view.findViewById(R.id.share_emailsuggest_primaryemail);
			        shareEmailSuggestEmailView.setTypeface(Constants.robotoLight);
			        
			        viewHolder.shareEmailSuggestFirstNameView = shareEmailSuggestFirstNameView;
			        viewHolder.shareEmailSuggestEmailView = shareEmailSuggestEmailView;
			        
			        view.setTag(viewHolder);

			        return view;
			    }
			    
			    @Override
			    public void bindView(View view, Context context, Cursor cursor) {
			        super.bindView(view, context, cursor);
			    }
	
				// Called by the adapter's filter on a worker thread. A set provider with a
				// non-null constraint handles the query; otherwise every contact is returned,
				// sorted by email.
				@Override
				public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
					FilterQueryProvider filterQueryProvider = getFilterQueryProvider();
		            if (filterQueryProvider != null && constraint != null) {
		            	return filterQueryProvider.runQuery(constraint.toString());
		            }
		            //Return all contacts
		            return getContentResolver().query(contactsUri, projection, null, null, sortOrder);
				}
		};
		contactsCursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			
			// A null constraint gives a null cursor and an empty drop-down. Otherwise the typed
			// text becomes a prefix match, e.g. "o'ne" gives emailPrimary LIKE 'o''ne%'. The
			// clause is stored in the shared selection field.
			@Override
			public Cursor runQuery(CharSequence constraint) {
				Cursor cursor;
				if (constraint == null) {
					cursor = null;
				}
				else {
					// escape single quotes so the typed text stays inside the LIKE literal
		            selection = "emailPrimary LIKE '" + constraint.toString().replace("'", "''") + "%'"; //No I18N
		            cursor = getContentResolver().query(contactsUri, projection, selection, selectionArgs, sortOrder);
				}
				return cursor;
			}
		});
		
		// Attaching the adapter makes the editor run its filter as the user types and show
		// matching rows in a drop-down.
		autoCompleteEditor.setAdapter(contactsCursorAdapter);
		AdapterView.OnItemClickListener suggestionItemClickListener = new AdapterView.OnItemClickListener() {
			// Reads the address from the tapped row's ViewHolder rather than the cursor, then
			// clears the editor so the typed prefix does not stay behind.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShareActivity.ViewHolder viewHolder = (ShareActivity.ViewHolder) view.getTag();
				autoCompleteEditor.setText(""); //No I18N
				addToEnteredEmailsView(viewHolder.shareEmailSuggestEmailView.getText().toString());
			}
		};
		autoCompleteEditor.setOnItemClickListener(suggestionItemClickListener);
		
		autoCompleteEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    // Handles only the Done action. With text, the text is validated and added, and the
		    // action is consumed. With an empty editor and at least one address, the list
		    // collapses and false is returned, so default handling still runs.
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean isActionConsumed = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	String enteredText = autoCompleteEditor.getText().toString().trim();
		        	if (enteredText.length() == 0) {
		        		if (enteredEmailsList.size() > 0) {
		        			//hide the entered emails view other than the first email address
		        			ViewGroup emailAddressesView = (ViewGroup) findViewById(R.id.share_emailaddresses_view);
		        			// The group is detached, not discarded, so
		        			// replaceWithExpandedEmailAddressesView can re-add the same chip
		        			// views; the editor is re-anchored below the title because its old
		        			// anchor is gone.
		        			ViewGroup enteredEmailAddressesViewGroup = (ViewGroup) emailAddressesView.findViewById(R.id.share_entered_emails_viewgroup);
		        			emailAddressesView.removeView(enteredEmailAddressesViewGroup);
		        			enteredEmailAddressesViewGroup_detached = enteredEmailAddressesViewGroup;
		        			RelativeLayout.LayoutParams editorLayoutParams = (RelativeLayout.LayoutParams)emailAddressesView.findViewById(R.id.share_emailaddress_editor)
		        					.getLayoutParams();
		        			editorLayoutParams.addRule(RelativeLayout.BELOW, R.id.share_emailaddresses_titleview);

		        			// The summary view is inflated off-screen, rendered into a bitmap,
		        			// then sized by display density, e.g. a 150 x 30 px bitmap at density
		        			// 2.0 gets bounds 300 x 60.
		        			ViewGroup trimmedEmailsView = getTrimmedEmailsView();
		        			BitmapDrawable bd = convertViewToDrawable(trimmedEmailsView);
		        	        float density = getResources().getDisplayMetrics().density;
		        	        bd.setBounds(0, 0,(int)(bd.getIntrinsicWidth()*density +0.5f) , (int)(bd.getIntrinsicHeight()*density +0.5f));
		        			
		        			ImageSpan imageSpan = new ImageSpan(bd, ImageSpan.ALIGN_BOTTOM);
		        			String firstEmail = enteredEmailsList.get(0);
		        			String  spannableStr = firstEmail + (enteredEmailsList.size() > 1 ? " +" + (enteredEmailsList.size()-1) : "");//No I18N
		        			SpannableStringBuilder ssb = new SpannableStringBuilder(spannableStr);
		        			ssb.setSpan(imageSpan, ssb.length()-spannableStr.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		        			autoCompleteEditor.setText(ssb, TextView.BufferType.SPANNABLE);
		        			// With the cursor hidden, the collapsed editor reads as a static
		        			// summary until it is tapped.
		        			autoCompleteEditor.setCursorVisible(false);
		        			
		        			emailAddressesView.removeView(trimmedEmailsView);
		        		}
		        	}
		        	else {
		        		// An invalid address shows an alert and stays in the editor for
		        		// correction.
		        		if (!EMAIL_ADDRESS_PATTERN.matcher(enteredText).matches()) {
		        			showAlert(getString(R.string.share_email_address_invalid, enteredText));
		        		}
		        		else {
		        			autoCompleteEditor.setText(""); //No I18N
		        			addToEnteredEmailsView(enteredText);
		        		}
		        	isActionConsumed = true;
		        	}
		        }
		        return isActionConsumed;
		    }
		});
		
		autoCompleteEditor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the collapsed editor restores the chip list and clears the summary span
				// so new text can be typed; in expanded mode a tap does nothing extra.
				if (enteredEmailAddressesViewGroup_detached != null) {
        			//show all the entered email addresses again
					replaceWithExpandedEmailAddressesView();
        			
        			autoCompleteEditor.setText(""); //No I18N
        			autoCompleteEditor.setCursorVisible(true);
				}
			}
		});
		
		autoCompleteEditor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs only on non-empty text. When the text grows to its first
				// character, the scroll view moves down by the chip group's height plus 50 px so
				// the editor and its drop-down stay in view.
				int charsLen = s.length();
				if (charsLen > 0) {
					if (charsLen == 1 && count > before) { //first character typed
						final ScrollView shareContentScrollView = (ScrollView) findViewById(R.id.share_content_scrollview);
						shareContentScrollView.smoothScrollTo(0,
								findViewById(R.id.share_entered_emails_viewgroup).getHeight() + 50);
					}
					contactsCursorAdapter.getFilter().filter(s);
				}
				else { 
					//don't perform filter, else all the contacts will be listed
					Log.e("dummy", "dummy");//No I18N
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		autoCompleteEditor.setOnKeyListener(new View.OnKeyListener() {
			
		    // Returning false leaves every key event to the editor's normal handling.
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        return false;
		    }
		});
		
		((TextView)findViewById(R.id.share_emailaddress_hintview)).setTypeface(Constants.robotoLight);
	}
	
	/**
	 * Builds the collapsed summary: the first address and, if there are more, "+N". Four addresses
	 * show "+3", and a single address shows an empty count. The list must be non-empty, since
	 * get(0) throws otherwise.
	 */
	private ViewGroup getTrimmedEmailsView() {
		ViewGroup trimmedEmailsView = (ViewGroup) getLayoutInflater().inflate(R.layout.share_trimmed_emails_view, null, false);
		TextView trimmedFirstEmailView = (TextView) trimmedEmailsView.findViewById(R.id.share_trimmedemails_firstemail_textview);
		trimmedFirstEmailView.setTypeface(Constants.robotoRegular);
		trimmedFirstEmailView.setText(enteredEmailsList.get(0));
		
		TextView trimmedEmailCountView = (TextView) trimmedEmailsView.findViewById(R.id.share_trimmed_emailcount_view);
		trimmedEmailCountView.setTypeface(Constants.robotoRegular);
		trimmedEmailCountView.setText(enteredEmailsList.size() > 1 ? "+" + (enteredEmailsList.size()-1) : ""); //No I18N
		return trimmedEmailsView;
	}
	
	/**
	 * Reverses the collapse. It drops any summary view by id, re-adds the detached chip group
	 * below the title and anchors the editor below the chips. It then clears the field so later
	 * checks see expanded mode. Call it only while the field is non-null.
	 */
	private void replaceWithExpandedEmailAddressesView() {
		ViewGroup emailAddressesViewGroup = (ViewGroup) findViewById(R.id.share_emailaddresses_view);
		emailAddressesViewGroup.removeView(emailAddressesViewGroup.findViewById(R.id.share_trimmed_emails_view));
		
		RelativeLayout.LayoutParams enteredEmailAddrLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		enteredEmailAddrLayoutParams.addRule(RelativeLayout.BELOW, R.id.share_emailaddresses_titleview);
		// Fresh layout params are set because the group was detached from its parent and is
		// re-added under the title.
		enteredEmailAddressesViewGroup_detached.setLayoutParams(enteredEmailAddrLayoutParams);
		((RelativeLayout.LayoutParams)emailAddressesViewGroup.findViewById(R.id.share_emailaddress_editor)
				.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.share_entered_emails_viewgroup);
		emailAddressesViewGroup.addView(enteredEmailAddressesViewGroup_detached);
		enteredEmailAddressesViewGroup_detached = null;
	}

	/**
	 * Each added address goes into the list and gets its own chip view; the chip's text is the
	 * address itself, which the touch handler later uses to find the list entry to remove.
	 */
	private void addToEnteredEmailsView(String text) {
		enteredEmailsList.add(text);
		LinearLayout enteredEmailsViewGroup = (LinearLayout) findViewById(R.id.share_entered_emails_viewgroup);
		View newEmailView = (View) getLayoutInflater().inflate(R.layout.share_entered_email_view,
				enteredEmailsViewGroup, false);
		TextView emailTextView = (TextView) newEmailView.findViewById(R.id.share_entered_email_textview);
		emailTextView.setTypeface(Constants.robotoRegular);
		emailTextView.setText(text);
		
		emailTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView textView = (TextView) v;
				// On finger-up, a touch whose x lies in the right compound drawable area removes
				// the chip, i.e. x at or past width minus right compound padding plus half the
				// drawable padding. With width 300, right padding 40 and drawable padding 8, any x
				// >= 264 removes.
				if(event.getAction() == MotionEvent.ACTION_UP)
		        {
		            // Check for right drawable click event here
					if(event.getX() >= (textView.getWidth() - textView.getCompoundPaddingRight()
					        + textView.getCompoundDrawablePadding()/2))
					{
						// List.remove(Object) drops the first equal string, so with duplicate
						// addresses the earliest matching entry leaves the list.
						enteredEmailsList.remove(textView.getText().toString());
						LinearLayout enteredEmailsViewGroup = (LinearLayout) findViewById(R.id.share_entered_emails_viewgroup);
						enteredEmailsViewGroup.removeView(textView);
					}
		        }
				
		        // Every touch is consumed, so the chip's text view passes no touches on.
		        return true;
			}
		});
		enteredEmailsViewGroup.addView(newEmailView);
	}
	
	/**
	 * Fills the main list with one row per group plus a remark listing the selected labels, and
	 * opens a dialog per group for fine-grained choices. Allowed parameters are computed first
	 * because both list levels read enabledSharePermissions.
	 */
	private void setPermissionsView() {
		initEnabledSharePermissionsForTableSubtype();

		((TextView) findViewById(R.id.share_permissions_titleview)).setTypeface(Constants.robotoMedium);
		final ListView permissionsListView = (ListView) findViewById(R.id.share_permissions_listview);
		SimpleAdapter permissionsAdapter = new SimpleAdapter(this, permissionListOfMaps,
					R.layout.share_permission_listitem, 
					new String[]{PERMISSION_GROUP}, 
					new int[]{R.id.share_permission_groupname}){
				// Remarks are rebuilt from the shared map on every call, so rows that come back
				// into view show changes made in the dialog.
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View view = convertView;
					if (view == null) {
						view = super.getView(position, convertView, parent);
					}
					TextView permissionGroupNameTextView = (TextView) view.findViewById(R.id.share_permission_groupname);
					permissionGroupNameTextView.setTypeface(Constants.robotoRegular);
					TextView selectedPermissionsView = (TextView) view.findViewById(R.id.share_permission_selected);//The selected permissions for this group
					selectedPermissionsView.setTypeface(Constants.robotoLight);

					StringBuilder selectedPermissionsInGroup = new StringBuilder();
					
					//display remarks - i.e., selected permissions of permission group
					String[] displayPermissionsInGroup = permissionsToDisplay[position];
					
					String[] detailedPermissionParamNames = permissionParamGroups[position];
					sharePermissionParamsMap = getSharePermissionParamsMap();
					// Collects the labels of params set to "true"; e.g. with ZOHO_READ and
					// ZOHO_VUD on, labels 1 and 3 of the read row are joined.
					for (int i = 0; i < detailedPermissionParamNames.length; i++) {
						//check if this param is checked
						boolean isSelected = Boolean.parseBoolean(sharePermissionParamsMap.get(detailedPermissionParamNames[i]));
						selectedPermissionsInGroup.append(isSelected ? (displayPermissionsInGroup[i+1] + ", ")/*index 0 holds the permission group name*/
								: ""); //No I18N 
						
					}
					String selectedPermissionsRemarks = selectedPermissionsInGroup.toString().trim() ;
					// Labels A and B give "A, B, "; trimming makes "A, B," and removing the final
					// comma leaves "A, B". No selection shows the none string.
					if (selectedPermissionsRemarks.endsWith(",")) {
						selectedPermissionsRemarks = selectedPermissionsRemarks.substring(0, selectedPermissionsRemarks.length()-1);
					}
					if (selectedPermissionsRemarks.length() == 0) {
						selectedPermissionsRemarks = getString(R.string.share_selectedPermissions_none);
					}
					selectedPermissionsView.setText(selectedPermissionsRemarks);
					return view;
				}

		};
		
		permissionsListView.setAdapter(permissionsAdapter);
		permissionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A fresh dialog list is inflated on each click. The group's position goes into
				// its tag because the inner adapter's getView and click listener have their own
				// position parameters that hide this one.
				final ListView detailedPermissionsListView = (ListView) getLayoutInflater()
						.inflate(R.layout.share_detailedpermission_list, null, false);
				//included each permission detail's position in mainpermissonslistview so that this is used by the internal list
				detailedPermissionsListView.setTag(position); //No I18N
				// The inner list shows the whole label row: position 0 is the group header and
				// positions 1 and up are params, so the param index is position-1.
				ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(ShareActivity.this, 
						R.layout.share_detailedpermissions_listitem,
						R.id.share_detailedpermission_textview,
						permissionsToDisplay[position]
				) {
					
					// Styles the header row or a param row and sets its check state from the map,
					// then disables and unchecks rows the table subtype does not allow.
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						View view = convertView;
						if (view == null) {
							view = super.getView(position, convertView, parent);
						}
						final CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.share_detailedpermission_textview);
						final int posInMainPermissions = (Integer) detailedPermissionsListView.getTag(); //No I18N
						// The header is centred and larger, and its check state is derived rather
						// than stored in the map.
						if (position == 0) {
							//Group header - // Group code starts
							textView.setGravity(Gravity.CENTER);
							textView.setTypeface(Constants.robotoMedium);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);// 16sp
							
							// The Boolean tag holds the header's logical state, which the click
							// listener toggles; it is initialised so a later cast never meets
							// null.
							if (textView.getTag() == null) {
								textView.setTag(Boolean.FALSE);
							}
							
							// getCount() counts the header too, so fewer than 3 rows means a
							// single param, as in the share group; the header then gets no check
							// mark.
							if (this.getCount() < 3) { //only group name present (ignore hidden param(s))
								//No need to show a check mark for the group name
								textView.setCheckMarkDrawable(null);
							}
							//If all shared permissions (of this group) are selected, then 
							//mark group name as selected
							boolean shouldCheckGroupHeader = true;// checked by default
							
							// The header is checked only if every param allowed for this subtype
							// is "true". The loop stops at the first allowed param that is off,
							// and disallowed params do not count, e.g. read with ZOHO_READ and
							// ZOHO_EXPORT on and VUD disallowed gives a checked header.
							String[] permissionParamGroup = permissionParamGroups[posInMainPermissions];
							for (int i = 0; i < permissionParamGroup.length; i++) {
								if (enabledSharePermissions[posInMainPermissions][i]) { //if this param is not enabled in this tableSubType, ignore the param in calculating group status
									shouldCheckGroupHeader &= "true".equals(sharePermissionParamsMap.get(permissionParamGroup[i])); //No I18N
								}
								
								if (!shouldCheckGroupHeader) {
									//mark group name as not selected
									break;
								}
							}
							
							textView.setChecked(shouldCheckGroupHeader);
							textView.setTag(shouldCheckGroupHeader);
							// Group code ends
						}
						else {
							textView.setGravity(Gravity.CENTER_VERTICAL);
							textView.setTypeface(Constants.robotoRegular);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);// 15sp

							// Each param row reads its state through the getters, so the map
							// exists even if this is the first access.
							boolean isPermissionSelected = "true".equals(getSharePermissionParamsMap().get(/*detailed permission param name*/
									getSharePermissionParamGroups()[posInMainPermissions][position-1])); //No I18N
							textView.setChecked(isPermissionSelected);
							textView.setTag(isPermissionSelected);
						}
						
						//Don't allow permissions that are not available to this table subType
						if (tableSubtype >= 2 && tableSubtype != Constants.QUERY_TABLE) { //No I18N
							// For this subtype, every row of the write and import groups, header
							// included, is drawn disabled and unchecked, even when the derived
							// header state came out true because all its params are disallowed.
							if (posInMainPermissions == 1 || posInMainPermissions == 2) { //No I18N
								//disable write & import permissions
								textView.setEnabled(false);
								textView.setChecked(false);
								textView.setTag(false);
							}
						}
						else if (tableSubtype < 2 || tableSubtype == Constants.QUERY_TABLE) {
							//view underlying data is disabled, other read permissions are allowed
							if (posInMainPermissions == 0) {//No I18N
								// Position 3 is the view underlying data row (param index 2,
								// ZOHO_VUD); the other read rows are set enabled so a reused view
								// does not stay disabled.
								if (position == 3) {//view underlying data permission
									textView.setEnabled(false);
									textView.setChecked(false);
									textView.setTag(false);
								}
								else {
									textView.setEnabled(true);
								}
							}
							if (tableSubtype == Constants.QUERY_TABLE) {
								if (posInMainPermissions == 1 || posInMainPermissions == 2) {//No I18N
									//disable write & import permissions
									textView.setEnabled(false);
									textView.setChecked(false);
									textView.setTag(false);
								}
							}
							
						}
						
						return view;
					}
				};
				
				detailedPermissionsListView.setAdapter(listAdapter);
				// Header clicks set or clear all allowed params of the group together, and param
				// clicks flip one param and then recompute the header. Both write the map at once
				// and refresh the main-list remark if that row is visible.
				detailedPermissionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!view.isEnabled()) {
							//param is disabled, so ignore click event on this disabled param
							return;
						}
						CheckedTextView textView = (CheckedTextView) view;
						int posInMainPermissions = (Integer) detailedPermissionsListView.getTag(); //No I18N

						if (position == 0) {
							/*
							 * Group header:
							 * (a) toggle group header
							 * (b) check/uncheck all permissions 
							 * (c) update permissions map
							 * (d) Remarks
							 */
							
							String[] detailedPermissionParamNames = permissionParamGroups[posInMainPermissions];
							// Only the share group has fewer than three params. For it a header
							// click removes the check mark and leaves the map unchanged, so its
							// single param is changed from its own row.
							if (detailedPermissionParamNames.length < 3) { 
								//only group name present (ignore hidden param(s))
								//No need to show a check mark for the group name
								textView.setCheckMarkDrawable(null);
							}
							else {
								//(a)
								boolean shouldCheckGroupHeader = !(Boolean)textView.getTag(); //No I18N
								//(b),(c),(d)
								textView.setChecked(shouldCheckGroupHeader);
								// Both the look and the tag take the new state, which is the
								// inverse of the previous tag rather than of the checked look.
								textView.setTag(shouldCheckGroupHeader);

								StringBuilder selectedPermissionsInGroup = new StringBuilder();

								//display remarks - i.e., selected permissions of permission group
								String[] displayPermissionsInGroup = permissionsToDisplay[posInMainPermissions];
								
								for (int i = 0; i < detailedPermissionParamNames.length; i++) {
									boolean shouldCheckParam;
									// Turning the header on sets only allowed params to "true";
									// disallowed ones are written "false" either way, so they
									// never reach the request.
									if (shouldCheckGroupHeader && enabledSharePermissions[posInMainPermissions][i]) { //check permission only when a param is enabled in this tableSubtype
										shouldCheckParam = true;
									}
									else {
										shouldCheckParam = false;
									}
									sharePermissionParamsMap.put(detailedPermissionParamNames[i], String.valueOf(shouldCheckParam));
									
									selectedPermissionsInGroup.append(shouldCheckParam ? (displayPermissionsInGroup[i+1] + ", ") /*index 0 holds the permission group name*/
											: ""); //No I18N 
								}

								//Check/Uncheck ListViewItems
								int numOfVisiblePositions = detailedPermissionsListView.getLastVisiblePosition() - detailedPermissionsListView.getFirstVisiblePosition() + 1;
								// Only visible children are updated here; rows off-screen are
								// rebound from the map in getView when they appear. Disabled rows
								// are skipped so they stay unchecked.
								for (int i = 0; i < numOfVisiblePositions; i++) {
									View childView = detailedPermissionsListView.getChildAt(i);
									if (childView.isEnabled()) {
										//param is enabled
										//update check/uncheck state
										CheckedTextView childTextView = (CheckedTextView)childView.findViewById(R.id.share_detailedpermission_textview);
										childTextView.setChecked(shouldCheckGroupHeader);
									}
								}

								//Populate the main permissions list view -
								//Is corresponding permission visible in the mainPermissionsListView ?
								if (((posInMainPermissions >= permissionsListView.getFirstVisiblePosition()) && (posInMainPermissions <= permissionsListView.getLastVisiblePosition()))) {
									// getChildAt takes an index among visible children, so the
									// group position is offset by the first visible position, e.g.
									// group 2 with first visible 1 is child 1. Off-screen rows get
									// their remark from getView later.
									View child = permissionsListView.getChildAt(posInMainPermissions - permissionsListView.getFirstVisiblePosition());
									TextView selectedPermissionsView = (TextView) child.findViewById(R.id.share_permission_selected);

									String selectedPermissionsRemarks = selectedPermissionsInGroup.toString().trim() ;
									if (selectedPermissionsRemarks.endsWith(",")) {
										selectedPermissionsRemarks = selectedPermissionsRemarks.substring(0, selectedPermissionsRemarks.length()-1);
									}
									if (selectedPermissionsRemarks.length() == 0) {
										selectedPermissionsRemarks = getString(R.string.share_selectedPermissions_none);
									}
									selectedPermissionsView.setText(selectedPermissionsRemarks);
								}
							}

						} else {
							/*
							 * Fine-grained permissions:
							 * (a) toggle param
							 * (b) group permission should be checked
							 * if and only if all permitted permissions are checked
							 * (c) Remarks
							 */

							String[] detailedPermissionParamNames = permissionParamGroups[posInMainPermissions];
							String paramName = detailedPermissionParamNames[position-1];
							// The flip reads the map, not the row's checked look, so an absent or
							// "false" value turns the param on.
							boolean shouldCheckParam;
							//a)
							if (!Boolean.parseBoolean(sharePermissionParamsMap.get(paramName))) {
								shouldCheckParam = true;
							}
							else {
								shouldCheckParam = false;
							}
							sharePermissionParamsMap.put(paramName, String.valueOf(shouldCheckParam));														
							textView.setChecked(shouldCheckParam);
							
							boolean isAllPermissibleParamsChecked = true;
							StringBuilder selectedPermissionsInGroup = new StringBuilder();

							//display remarks - i.e., selected permissions of permission group
							String[] displayPermissionsInGroup = permissionsToDisplay[posInMainPermissions];
							
							//b)
							for (int i = 0; i < detailedPermissionParamNames.length; i++) {
								// Rebuilds both the all-allowed-on flag and the remark from every
								// param in the group, not only the one just flipped.
								boolean paramValue = Boolean.parseBoolean(sharePermissionParamsMap.get(detailedPermissionParamNames[i]));
								if (enabledSharePermissions[posInMainPermissions][i]) { //if this param is not enabled in this tableSubType, ignore the param in calculating group status
									isAllPermissibleParamsChecked &= (paramValue);
								}
								selectedPermissionsInGroup.append(paramValue ? (displayPermissionsInGroup[i+1] + ", ") /*index 0 holds the permission group name*/
										: ""); //No I18N 
							}
							
							// The first visible child of the dialog list is used as the header
							// row; its tag is updated whenever the derived state changes.
							CheckedTextView groupHeaderTextView = (CheckedTextView) parent.getChildAt(0).findViewById(R.id.share_detailedpermission_textview);
							boolean checkedStatusOfGroupHeader = (Boolean) groupHeaderTextView.getTag();
							if (checkedStatusOfGroupHeader == isAllPermissibleParamsChecked) {
								//checked status of group header need not be toggled since there's no change
							}
							else {
								//mark/unmark group permission and save its tag in memory for future use
								groupHeaderTextView.setTag(isAllPermissibleParamsChecked);
								// The header check mark is drawn only when the list has more than
								// the header and one param, matching the getCount() rule in
								// getView.
								if (detailedPermissionsListView.getCount() > 2) {
									groupHeaderTextView.setChecked(isAllPermissibleParamsChecked);
								}
							}
							//c) Remarks starts
							//Populate the main permissions list view -
							//Is corresponding permission visible in the mainPermissionsListView ?
							if (((posInMainPermissions >= permissionsListView.getFirstVisiblePosition()) && (posInMainPermissions <= permissionsListView.getLastVisiblePosition()))) {
								View child = permissionsListView.getChildAt(posInMainPermissions - permissionsListView.getFirstVisiblePosition());
								TextView selectedPermissionsView = (TextView) child.findViewById(R.id.share_permission_selected);

								String selectedPermissionsRemarks = selectedPermissionsInGroup.toString().trim() ;
								if (selectedPermissionsRemarks.endsWith(",")) {
									selectedPermissionsRemarks = selectedPermissionsRemarks.substring(0, selectedPermissionsRemarks.length()-1);
								}
								if (selectedPermissionsRemarks.length() == 0) {
									selectedPermissionsRemarks = getString(R.string.share_selectedPermissions_none);
								}
								selectedPermissionsView.setText(selectedPermissionsRemarks);
							}
							//c) Remarks ends
						}
					}
				});
				
				// A plain untitled dialog sized to the share dialog width dimension; map changes
				// happen live, so closing it needs no save step.
				Dialog dialog = new Dialog(ShareActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				ViewGroup.LayoutParams detailedPermissionsLayoutParams = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.share_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.setContentView(detailedPermissionsListView, detailedPermissionsLayoutParams);
				
				dialog.show();
			}
		});

	}
	
	/**
	 * Starts with every param allowed, then removes some by subtype. Subtype 2 and above, except
	 * QUERY_TABLE, loses write and import. Below 2 or QUERY_TABLE loses view underlying data, and
	 * QUERY_TABLE also loses write and import.
	 */
	private void initEnabledSharePermissionsForTableSubtype() {
		this.enabledSharePermissions = new boolean[][]{{true, true, true},
				{true, true, true, true},
				{true, true, true, true, true},
				{true},	}; 
		
		if (tableSubtype >= 2 && tableSubtype != Constants.QUERY_TABLE) {
			disableWriteAndImportPermissions();
		}
		else{
			//view underlying data is not permitted, other read permissions are allowed
			enabledSharePermissions[0/*Read*/][2/*VUD*/] = false;
			if (tableSubtype == Constants.QUERY_TABLE) {
				disableWriteAndImportPermissions();
			}
		}
	}

	/**
	 * Sets every flag in rows 1 and 2 to false in place, so later lookups treat the whole write
	 * and import groups as disallowed.
	 */
	private void disableWriteAndImportPermissions() {
		/*
		 * All write perms. and import perms. 
		 * are not permitted
		 */
		boolean[] writePermissions = enabledSharePermissions[1/*Write*/];
		for (int i = 0; i < writePermissions.length; i++) {
			writePermissions[i] = false;
		}

		boolean[] importPermissions = enabledSharePermissions[2/*Import*/];
		for (int i = 0; i < importPermissions.length; i++) {
			importPermissions[i] = false;
		}
	}
	
	/**
	 * Wires three controls: the invite toggle with its options animation, the edit-mail label that
	 * opens the compose dialog, and the cc-me toggle.
	 */
	private void setInviteView() {
		((TextView) findViewById(R.id.share_invite_titleview)).setTypeface(Constants.robotoMedium);
		
		TextView inviteChooser = (TextView) findViewById(R.id.share_invite_chooser);
		inviteChooser.setTypeface(Constants.robotoRegular);
		inviteChooser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag and the check mark flip together; onShareButtonClicked reads the flag
				// to decide whether to send the invite parameters.
				inviteMail = !inviteMail;
				((CheckedTextView) v).setChecked(inviteMail);
				
				View shareInviteOptions = findViewById(R.id.share_invite_options);
				
				final long animDuration = 150; //ms
				if (inviteMail) {
					// Expanding scales Y from 0 to 1 about the top edge over 150 ms. Because
					// fillAfter keeps the end scale, the options stay drawn at zero height after a
					// collapse, though only drawing is scaled and they keep their layout space.
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					scaleAnimation.setDuration(animDuration);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							findViewById(R.id.invite_chooser_separator).setLeft(40);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {}
					});
					shareInviteOptions.startAnimation(scaleAnimation);
				}
				else {
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					scaleAnimation.setDuration(animDuration);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							findViewById(R.id.invite_chooser_separator).setLeft(0);
						}
					});
					shareInviteOptions.startAnimation(scaleAnimation);
				}
			}
		});
		
		TextView editMailLabel = (TextView) findViewById(R.id.share_invite_editmail_label);
		editMailLabel.setTypeface(Constants.robotoRegular);
		editMailLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The compose dialog cannot be cancelled, so it closes only through its Cancel or
				// Done buttons.
				final Dialog mailComposeDialog = new Dialog(ShareActivity.this);
				mailComposeDialog.setCancelable(false);
				mailComposeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mailComposeDialog.getWindow().setLayout(
						getResources().getDimensionPixelSize(R.dimen.share_mailcompose_dialog_width),
						getResources().getDimensionPixelSize(R.dimen.share_mailcompose_dialog_height)
				);
				mailComposeDialog.setContentView(getMailComposeView(mailComposeDialog));
				mailComposeDialog.getWindow().setWindowAnimations(R.style.anim_dialog_bottomslide);
				mailComposeDialog.show();
			}
		});
		
		TextView ccMeLabel = (TextView) findViewById(R.id.share_invite_cc_label);
		ccMeLabel.setTypeface(Constants.robotoRegular);
		ccMeLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sent as ZOHO_INVITE_MAIL_CCME only when invite mail is on; starts false.
				inviteMailCCMe = !inviteMailCCMe;
				((CheckedTextView) v).setChecked(inviteMailCCMe);
			}
		});
	}

	/**
	 * Inflates the compose form pre-filled with the current subject and body. Done copies both
	 * fields back, so the next share sends the edited text, while Cancel closes without changing
	 * them. Both hide the keyboard before dismissing.
	 */
	protected View getMailComposeView(final Dialog dialog) {
		final View mailComposeView = getLayoutInflater().inflate(R.layout.share_mailcompose_view, null);
		
		View cancelBtn = mailComposeView.findViewById(R.id.share_mailcompose_cancelbtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissKeyboard(dialog.getWindow());
				dialog.dismiss();
			}
		});
		
		Button doneBtn = (Button) mailComposeView.findViewById(R.id.share_mailcompose_donebtn);
		doneBtn.setTypeface(Constants.robotoRegular);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteMailSubject = 
				((TextView) mailComposeView.findViewById(R.id.share_mailcompose_subject)).getText().toString();
				inviteMailBody = 
				((TextView) mailComposeView.findViewById(R.id.share_mailcompose_editor)).getText().toString();
				dismissKeyboard(dialog.getWindow());
				dialog.dismiss();
			}
		});
		
		TextView mailComposeTitle = (TextView) mailComposeView.findViewById(R.id.share_mailcompose_title);
		mailComposeTitle.setTypeface(Constants.robotoMedium);
		
		TextView subjectPrefixView = (TextView) mailComposeView.findViewById(R.id.share_mailcompose_subjectprefix);
		subjectPrefixView.setTypeface(Constants.robotoRegular);
		TextView subjectView = (TextView) mailComposeView.findViewById(R.id.share_mailcompose_subject);
		subjectView.setTypeface(Constants.robotoRegular);
		subjectView.setText(inviteMailSubject);
		
		EditText editor = (EditText) mailComposeView.findViewById(R.id.share_mailcompose_editor);
		editor.append(inviteMailBody);
		editor.setTypeface(Constants.robotoRegular);
		
		return mailComposeView;
	}

	/**
	 * Does nothing when no view in the window has focus, since there is then no window token to
	 * pass.
	 */
	protected void dismissKeyboard(Window window) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (window.getCurrentFocus() != null) {
        	 inputManager.hideSoftInputFromWindow(window.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	/**
	 * Shows a message with a single OK button whose listener is empty, so pressing it only closes
	 * the dialog.
	 */
	protected void showAlert(String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The loader uses the current query fields, so one created after filtering carries the last
	 * prefix clause.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, contactsUri, projection, selection, selectionArgs,
				sortOrder);
	}

	/**
	 * swapCursor hands back the old cursor without closing it, unlike the changeCursor used in
	 * finishThisActivity.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		contactsCursorAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		contactsCursorAdapter.swapCursor(null);
	}

	/**
	 * The field is set at declaration, so the null branch runs only if the field was cleared; it
	 * rebuilds the same four groups.
	 */
	private String[][] getSharePermissionParamGroups() {
		if (permissionParamGroups == null) {
			permissionParamGroups = new String[][]{
					{"ZOHO_READ", "ZOHO_EXPORT", "ZOHO_VUD"},
					{"ZOHO_ADDROW", "ZOHO_UPDATEROW", "ZOHO_DELETEROW", "ZOHO_DELETEALLROWS"},
					{"ZOHO_IMPORT_APPEND", "ZOHO_IMPORT_ADDORUPDATE", "ZOHO_IMPORT_DELETEALLADD", "ZOHO_IMPORT_DELETEUPDATEADD"},
					{"ZOHO_SHARE"},
			};
		}
		return permissionParamGroups;
	}
	
	/**
	 * Creates the map on first use with every known param set to "false" except ZOHO_READ, e.g.
	 * ZOHO_EXPORT maps to "false" and ZOHO_READ to "true". Later calls return the same instance,
	 * which every reader and writer shares.
	 */
	private HashMap<String, String> getSharePermissionParamsMap() {
		if (sharePermissionParamsMap == null) {
			sharePermissionParamsMap = new HashMap<String, String>();
			//Set by default permissions - READ permission
			permissionParamGroups = getSharePermissionParamGroups();
			for (int i = 0; i < permissionParamGroups.length; i++) {
				for (int j = 0; j < permissionParamGroups[i].length; j++) {
					String param = permissionParamGroups[i][j];
					sharePermissionParamsMap.put(param, String.valueOf("ZOHO_READ".equals(param)));
				}
			}
		}
		return sharePermissionParamsMap;
		
	}

	/**
	 * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at that
	 * size and draws it. The returned drawable wraps a mutable copy of the drawing cache, and the
	 * cache is destroyed afterwards. A view that measures to zero width or height makes
	 * Bitmap.createBitmap throw.
	 */
	public static BitmapDrawable convertViewToDrawable(View view) {
	    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    view.measure(spec, spec);
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	    Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view
	            .getMeasuredHeight(), Bitmap.Config.ARGB_8888);

	    Canvas c = new Canvas(b);
	    c.translate(-view.getScrollX(), -view.getScrollY());
	    view.draw(c);
	    view.setDrawingCacheEnabled(true);
	    Bitmap cacheBmp = view.getDrawingCache();
	    Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
	    view.destroyDrawingCache();
	    return new BitmapDrawable(viewBmp);
	}

	/**
	 * An error message takes precedence over the response code. HTTP 200 shows success and starts
	 * the close, a code below 1 means no response, and any other code shows a generic failure. The
	 * button and spinner are restored in every case.
	 */
	@Override
	public void onShareViewsTaskFinished(int responseCode, String errorMsg) {
		if (errorMsg != null) {
			showAlert(errorMsg);
		}
		else if (responseCode == HttpURLConnection.HTTP_OK){
			//Share successful
			Toast.makeText(this, R.string.share_success_msg, Toast.LENGTH_LONG).show();
			finishThisActivity();
		}
		else if (responseCode < 1) {
			//server didn't respond or none
			Toast.makeText(this, R.string.unable_to_connect, Toast.LENGTH_LONG).show();
		}
		else {
			showAlert(getString(R.string.share_failure_msg));
		}
		ViewGroup shareNavBar = (ViewGroup) findViewById(R.id.share_navbar);
		shareNavBar.findViewById(R.id.share_share_btn).setVisibility(View.VISIBLE);
		shareNavBar.removeView(shareProgressBar);
	}
	
	private void finishThisActivity() {
		// changeCursor closes the current suggestion cursor before the activity goes away.
		contactsCursorAdapter.changeCursor(null);
		long animDuration = 300;
		View reportDimView = findViewById(R.id.report_dimview);
		View sharePane = findViewById(R.id.share_pane);
		
		// Reverse of the entry animation: the dim view fades out while the pane slides one parent
		// width to the right over 300 ms, and the activity finishes only when the slide ends.
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(animDuration);
		
		
		TranslateAnimation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		translateAnim.setDuration(animDuration);
		translateAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				onDismissAnimationEnd();
			}
		});
		
		reportDimView.startAnimation(alphaAnim);
		sharePane.startAnimation(translateAnim);
	}

	protected void onDismissAnimationEnd() {
		finish();
		// Passing 0, 0 turns off the system transition, so only the custom slide-out is seen.
		overridePendingTransition(0, 0); //suppress animation at activity level
	}

	/**
	 * Starts the slide-out, then lets the default back handling run.
	 */
	@Override
	public void onBackPressed() {
		finishThisActivity();
		super.onBackPressed();
	}
}
