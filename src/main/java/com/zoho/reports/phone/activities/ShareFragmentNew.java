/*
 * Builds the screen for sharing a view: the user picks recipients, chooses permissions and edits
 * an optional invitation mail, then taps the share menu item. Contacts load asynchronously through
 * GetContactUC into an autocomplete field. Chosen recipients live in toShareNewContactList and
 * show as wrapping chips in a flexbox RecyclerView. A chip or the delete key removes one in two
 * steps, the first marking it and the second removing it. Permissions are four Boolean lists, one
 * per group, edited through ApplyPermissionFragment and mapped by index to display labels and
 * request parameter names. Before the instance state is saved, everything is copied into a
 * ShareFragmentPersistence ViewModel and read back in onCreateView when a saved bundle exists.
 */
package com.zoho.reports.phone.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zoho.reports.R;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.ContactCustomArrayAdapter;
import com.zoho.reports.phone.ContactShareRecyclerAdapter;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.fragments.ApplyPermissionFragment;
import com.zoho.reports.phone.fragments.EditMailDialogFragment;
import com.zoho.reports.phone.fragments.ShareFragmentPersistence;
import com.zoho.reports.phone.fragments.ViewAnimatorSlideUpDown;
import com.zoho.reports.phone.reportsMainLanding.ContactBroadCastReceiver;
import com.zoho.reports.phone.usecases.GetContactUC;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.vtouch.views.VTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives edited mail text through EditMailDialogFragment's callback and contact broadcasts
 * through ContactBroadCastReceiver's callback, whose handler here is empty.
 */
public class ShareFragmentNew extends Fragment implements EditMailDialogFragment.EditMailDialogFragmentCallBack, ContactBroadCastReceiver.BroadcastCallBack {
    /**
     * Static, so it is shared by every instance of this class: each call to instance() overwrites
     * it, and all fragments then use the most recently supplied callback.
     */
    private static ShareFragmentCallBack shareFragmentCallBack;
    static String emailformat = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
    AppCompatAutoCompleteTextView contactSuggestionAct;
    RecyclerView shareToRv;
    VTextView emailHeader;
    FlexboxLayoutManager flexboxLayoutManager;
    /**
     * Filled from the contact use case's response in onSuccess; it stays null until that call
     * succeeds.
     */
    List<ContactViewModel> allContacts;
    private Context context;
    private String mDBId;
    private String mViewId;
    private MenuItem refreshMenuItem;

    /**
     * The four parameter-name arrays line up by index with the matching display arrays and Boolean
     * lists: addParamsToSend appends params[i] whenever list.get(i) is true, so the orders must
     * stay in step.
     */
    private String[] mReadPermissionParamGroup = new String[]{"ZOHO_READ", "ZOHO_EXPORT", "ZOHO_VUD", "ZOHO_DRILLDOWN"};

    private String[] mWritePermissionParamGroup = new String[]{"ZOHO_ADDROW", "ZOHO_UPDATEROW", "ZOHO_DELETEROW",
            "ZOHO_DELETEALLROWS"};

    private String[] mImportPermissionParamGroup = new String[]{"ZOHO_IMPORT_APPEND", "ZOHO_IMPORT_ADDORUPDATE",
            "ZOHO_IMPORT_DELETEALLADD", "ZOHO_IMPORT_DELETEUPDATEADD"};

    private String[] mSharePermissionParamGroup = new String[]{"ZOHO_SHARE"};

    /**
     * Labels are read from application resources when the field is initialised; onCreateView may
     * replace the read group with a two-entry array for some table subtypes.
     */
    private String[] mReadPermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData), AppGlobal.appGlobalInstance.getString(R.string.share_permission_viewUnderlyingData),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_drillDown)};

    private String[] mWritePermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_addRow),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_modifyRow), AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteRow),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteAll)};

    private String[] mImportPermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_onlyAppendRows),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_addOrUpdateRows), AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteAllRowsAndAddNewRows),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_addNewReplaceExistingAndDeleteMissingRows)};

    private String[] mSharePermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_shareViewOrChildReports)};

    /**
     * Defaults used by initializePermission: only the first read option starts checked, every
     * write, import and share option starts unchecked.
     */
    private boolean[] mReadPermissionParamCheck = new boolean[]{true, false, false, false};

    private boolean[] mWritePermissionParamCheck = new boolean[]{false, false, false, false};

    private boolean[] mImportPermissionParamCheck = new boolean[]{false, false, false, false};

    private boolean[] mSharePermissionParamCheck = new boolean[]{false};

    /**
     * Live permission state, rebuilt from the default arrays by initializePermission, overwritten
     * in place by updatePermissionList, and handed to ApplyPermissionFragment and the persistence
     * ViewModel.
     */
    private List<Boolean> readPermissionCheck = new ArrayList<>();
    private List<Boolean> writePermissionCheck = new ArrayList<>();
    private List<Boolean> importPermissionCheck = new ArrayList<>();
    private List<Boolean> sharePermissionCheck = new ArrayList<>();

    /**
     * toShareContactList is the list given to the chip adapter's constructor, while
     * toShareNewContactList holds the recipients this fragment adds, removes and passes to the
     * adapter's update method.
     */
    private List<ContactViewModel> toShareContactList = new ArrayList<>();
    private List<ContactViewModel> toShareNewContactList = new ArrayList<>();

    private ContactShareRecyclerAdapter contactShareRecyclerAdapter;
    private VTextView permissionListVt;
    private Switch sendInviteMailSwitch;
    private ScrollView scrollView;
    private CheckBox sendMeCb;
    boolean contactSearchStarted = false;
    private ContactBroadCastReceiver contactBroadCastReceiver;
    private ContactCustomArrayAdapter contactCustomArrayAdapter;
    private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
    /**
     * Per instance, so the tap count starts fresh with each new fragment.
     */
    private int deleteTapCount;
    /**
     * Contact id and adapter position of the chip marked by the last first tap; -1 means no chip
     * has been marked yet.
     */
    String previousContactId = null;
    int previousPosition = -1;
    /**
     * Obtained with ViewModelProviders.of(this), so the same object comes back when the fragment
     * is recreated after a configuration change.
     */
    private ShareFragmentPersistence persistence;
    List<String> permissionList = new ArrayList<>();
    /**
     * Read from the "viewSubType" argument; it decides how many read options are offered and
     * whether the write and import groups are listed.
     */
    private int mTableSubType;
    /**
     * Cleared through the ApplyPermissionFragment callback; while false, onCreateView keeps the
     * current permission lists instead of resetting them to the defaults.
     */
    private boolean toInitializePermission = true;
    /**
     * Set through setNotInitializeMailContent; while false, onCreateView keeps the current subject
     * and body instead of rebuilding the default invitation.
     */
    private boolean toInitializeMail = true;
    private String inviteMailSubject;
    private String inviteMailBody;
    /**
     * Kept in step with the invite switch by its listener; onShare only encodes the mail text when
     * this is true.
     */
    private boolean sendInviteMail = true;
    private boolean sendMeACopy = false;
    private LinearLayout searchLl;

    List<ContactViewModel> fetchedContactList = new ArrayList<>();
    /**
     * Full line count of the permission text, recorded before it is cut to two lines so the "more"
     * view can expand it again.
     */
    private int lineCount = 0;

    /**
     * Stores the callback in the static field and returns a fragment with no arguments. The caller
     * must supply a bundle with viewSubType, dbId, viewId and viewName, because onCreateView reads
     * getArguments() without a null check.
     */
    public static ShareFragmentNew instance(ShareFragmentCallBack shareFragmentCallBack) {
        ShareFragmentNew shareFragmentNew = new ShareFragmentNew();
        ShareFragmentNew.shareFragmentCallBack = shareFragmentCallBack;
        return shareFragmentNew;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Inflates the layout and wires every listener, and starts the contact load. It then sets up
     * the chip list, reads the arguments, and builds the permission groups and the default mail.
     * When a saved bundle exists, it replaces those defaults with the values held in the
     * persistence ViewModel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_share_new, container, false);
        contactSuggestionAct = view.findViewById(R.id.Act_contact_suggestion);

        contactBroadCastReceiver = new ContactBroadCastReceiver(ShareFragmentNew.this);

        shareToRv = view.findViewById(R.id.Rv_share_to);
        permissionListVt = view.findViewById(R.id.Vt_permission_list);
        sendInviteMailSwitch = view.findViewById(R.id.switch_send_invite_mail);
        scrollView = view.findViewById(R.id.scrollView);
        sendMeCb = view.findViewById(R.id.Cb_send_me);

        persistence = ViewModelProviders.of(this).get(ShareFragmentPersistence.class);
        VTextView editMailView = view.findViewById(R.id.Vt_edit_mail);
        LinearLayout mail = view.findViewById(R.id.mail);
        VTextView moreTv = view.findViewById(R.id.VT_more);

        // Turning the switch off slides the mail section up out of view, and turning it on slides
        // it back down.
        sendInviteMailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                sendInviteMail = isChecked;
                if (!isChecked) {
                    ViewAnimatorSlideUpDown.slideUp(mail);
                } else {
                    ViewAnimatorSlideUpDown.slideDown(mail);
                }
            }
        });

        sendMeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendMeACopy = isChecked;
            }
        });

        editMailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this fragment as the callback along with the current subject and body;
                // edited text comes back through updateMailContent.
                shareFragmentCallBack.navigateToEditMailFrag(EditMailDialogFragment.instance(ShareFragmentNew.this, inviteMailSubject, inviteMailBody));
            }
        });

        // The contact load is asynchronous. The text watcher and adapter are attached only in
        // onSuccess, so Enter typed before the load finishes is not handled. AutoCompleteTextView
        // applies a threshold of 1 for any value of 0 or less.
        GetContactUC.RequestValues requestValues = new GetContactUC.RequestValues();
        GetContactUC getContactUC = new GetContactUC(ReportsRepository.getInstance(AppGlobal.appGlobalInstance), getActivity());
        UseCaseHandler.getInstance().execute(getContactUC, requestValues, new UseCase.UseCaseCallback<GetContactUC.ResponseValue>() {
            @Override
            public void onSuccess(GetContactUC.ResponseValue response) {
                allContacts = response.postContacts();
                contactSuggestionAct.addTextChangedListener(textWatcher);
                contactSuggestionAct.bringToFront();
                contactSuggestionAct.setThreshold(0);
                contactSuggestionAct.setAdapter(contactCustomArrayAdapter);
                contactSuggestionAct.requestFocus();
            }

            // On failure nothing is attached, so allContacts stays null and the text watcher never
            // runs.
            @Override
            public void onError(AppError errorCode) {

            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        // Chips flow left to right and wrap onto new lines. The number of flex lines decides
        // whether the chip area gets a fixed, scrollable height.
        flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);

        shareToRv.setLayoutManager(flexboxLayoutManager);

        contactShareRecyclerAdapter = new ContactShareRecyclerAdapter(toShareContactList, shareClickListener);
        shareToRv.setAdapter(contactShareRecyclerAdapter);

        CardView applyPermissionCard = view.findViewById(R.id.Cv_apply_permission);
        emailHeader = view.findViewById(R.id.Vt_email_header);
        emailHeader.setTypeface(Constants.robotoMedium);
        VTextView permissionHeader = view.findViewById(R.id.permission_tv);
        permissionHeader.setTypeface(Constants.robotoMedium);
        VTextView tv_invite = view.findViewById(R.id.Vt_invite_title);
        tv_invite.setTypeface(Constants.robotoMedium);

        // These argument keys are required; dbId may be null, in which case onShare looks it up
        // from the views table.
        mTableSubType = getArguments().getInt("viewSubType");
        mDBId = getArguments().getString("dbId");
        mViewId = getArguments().getString("viewId");
        String viewName = getArguments().getString("viewName");

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        View appBarLayout = toolbar.findViewById(R.id.toolbar);
        VTextView toolbarTitle = appBarLayout.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(getResources().getString(R.string.shareViews_shareView));

        // A null bundle means first creation, so the subtype-based setup runs only once per fresh
        // fragment.
        if (savedInstanceState == null) {
            // For subtypes below 2 or QUERY_TABLE, both the labels and the defaults shrink to two
            // entries, read and export. The read list therefore has two items, and addParamsToSend
            // only ever sends the first two read parameter names.
            if (mTableSubType < 2 || mTableSubType == AppConstants.QUERY_TABLE) {
                mReadPermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess),
                        AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData)};
                mReadPermissionParamCheck = new boolean[]{true, false};
            }

            permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_readOptions));
            permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_shareOptions));
            // The && binds tighter than ||, so the test is subType < 2 OR (subType > 6 AND not
            // DASHBOARD). For example, subtype 1 or 7 adds the write and import groups, while
            // subtype 4 does not.
            if (mTableSubType < 2 || mTableSubType > 6 && mTableSubType != AppConstants.DASHBOARD) {
                permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_writeOptions));
                permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_importOptions));
            } else {
                Log.d("", "");
            }
        }

        // Resets all four lists from the default arrays, so each list's length matches its array,
        // for example [true, false] for the reduced read group.
        if (toInitializePermission) {
            initializePermission(mReadPermissionParamCheck, readPermissionCheck);
            initializePermission(mWritePermissionParamCheck, writePermissionCheck);
            initializePermission(mImportPermissionParamCheck, importPermissionCheck);
            initializePermission(mSharePermissionParamCheck, sharePermissionCheck);
        }

        // Builds a default subject and body that name the view, link to it through the analytics
        // URL and the view id, and sign off with the current user's name.
        if (toInitializeMail) {
            inviteMailSubject = "Invitation to access \"" + viewName + "\" View";
            inviteMailBody = "Hi,\n" + "\n" +
                    "Check out my \"" + viewName + "\" view in the link below:\n" +
                    UrlConstant.analyticsUrl + "" + "/ZDBDataSheetView.cc" + "?OBJID=" + mViewId + "&STANDALONE=true" +
                    "\n\n" + "Thank you and Have a Nice Day,\n" + "\n Regards \n "
                    + UserUtil.instance.getUserName();

        }

        // Runs after the defaults above, so persisted permissions, mail text and selected contacts
        // win over them. The field is switched to the persisted list object, and the adapter is
        // refreshed with it.
        if (savedInstanceState != null) {
            readPermissionCheck = persistence.getReadPermissionCheck();
            writePermissionCheck = persistence.getWritePermissionCheck();
            importPermissionCheck = persistence.getImportPermissionCheck();
            sharePermissionCheck = persistence.getSharePermissionCheck();
            inviteMailSubject = persistence.getMailSubject();
            inviteMailBody = persistence.getMailBody();

            toShareNewContactList.clear();
            toShareNewContactList = persistence.getSelectedContacts();
            contactShareRecyclerAdapter.update(toShareNewContactList);
        }
        // The chip area first wraps its content, and above two flex lines it is fixed at dimen100
        // so extra chips scroll. The line count comes from the flexbox manager's last layout pass.
        if (toShareNewContactList != null) {
            ViewGroup.LayoutParams lp = shareToRv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            shareToRv.setLayoutParams(lp);
            int noOfLines = flexboxLayoutManager.getFlexLines().size();
            if (noOfLines > 2) {
                int layoutHeight = (int) getResources().getDimension(R.dimen.dimen100);
                lp.height = layoutHeight;
                shareToRv.setLayoutParams(lp);
            }
        }

        // getPermissionDisplayValue returns null when nothing is checked, which leaves the text
        // view empty.
        permissionListVt.setText(getPermissionDisplayValue());
        // Posted so the line count is read after the text has been laid out. Above two lines, the
        // full count is saved, the view is cut to two lines and "more" is shown.
        permissionListVt.post(new Runnable() {
            @Override
            public void run() {
                int l = permissionListVt.getLineCount();
                if (l > 2) {
                    lineCount = permissionListVt.getLineCount();
                    permissionListVt.setMaxLines(2);
                    moreTv.setVisibility(View.VISIBLE);
                } else {
                    moreTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Restores the full recorded line count and hides itself, so the expansion happens once
        // per layout.
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionListVt.setMaxLines(lineCount);
                moreTv.setVisibility(View.INVISIBLE);
            }
        });

        // Hands the live lists to ApplyPermissionFragment, and results come back through
        // applyPermissionCallback.
        applyPermissionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFragmentCallBack.navigateToApplyPermissionFrag(ApplyPermissionFragment.instance(applyPermissionCallback,
                        readPermissionCheck, writePermissionCheck, importPermissionCheck, sharePermissionCheck));
            }
        });

        contactSuggestionAct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts on the key press while the field is empty. Each delete goes through the two-step
                // protocol: the first highlights the last chip, the second removes it.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && contactSuggestionAct.getText().length() == 0) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        removeContact(null, -1);
                        if (toShareNewContactList.size() > 0)
                            shareToRv.smoothScrollToPosition(toShareNewContactList.size() - 1);
                        // Marks the chip list as already scrolled, so a following chip tap does
                        // not scroll to the end again before it marks or removes a chip.
                        movedToTop = true;
                    }
                }

                // Returning false lets the field go on handling the key normally.
                return false;
            }
        });
        contactSuggestionAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toShareNewContactList.size() > 0)
                    shareToRv.scrollToPosition(toShareNewContactList.size() - 1);
            }
        });

        // Adds the chosen suggestion unless it is already in the list, clears the field and
        // scrolls to the newest chip. It then resizes the chip area, fixing its height from two
        // flex lines on and scrolling the page to the email header.
        contactSuggestionAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactViewModel selectedContactViewModel = (ContactViewModel) parent.getItemAtPosition(position);
                if (!checkIfContactAlreadyAdded(selectedContactViewModel)) {
                    selectedContactViewModel.setToRemove(false);
                    toShareNewContactList.add(selectedContactViewModel);
                    contactShareRecyclerAdapter.update(toShareNewContactList);
                    contactSuggestionAct.setText("");
                    if (toShareNewContactList.size() > 0)
                        shareToRv.scrollToPosition(toShareNewContactList.size() - 1);

                    if (toShareNewContactList != null) {
                        ViewGroup.LayoutParams lp = shareToRv.getLayoutParams();
                        // On tablets the page is scrolled to just below the email header before
                        // the chip area is resized.
                        if (AppUtil.instance.isTablet()) {
                            scrollView.smoothScrollTo(0, (int) (emailHeader.getTop() + getResources().getDimension(R.dimen.dimen23)));
                        }
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        shareToRv.setLayoutParams(lp);
                        int noOfLines = flexboxLayoutManager.getFlexLines().size();
                        if (noOfLines >= 2) {
                            int layoutHeight = (int) getResources().getDimension(R.dimen.dimen100);
                            lp.height = layoutHeight;
                            shareToRv.setLayoutParams(lp);
                            scrollView.smoothScrollTo(0, (int) (emailHeader.getTop() + getResources().getDimension(R.dimen.dimen24)));
                        }
                    }
                    // Cleared so the next chip tap first scrolls the chip list to its last item.
                    movedToTop = false;
                } else {
                    showAlert(getResources().getString(R.string.share_emailAddress_theEmailAddressAlreadyExists));
                }
                // The suggestion adapter is reattached after every selection, whether the contact
                // was added or rejected.
                contactSuggestionAct.setThreshold(0);
                contactSuggestionAct.setAdapter(contactCustomArrayAdapter);
            }
        });

        // Any focus change, gained or lost, runs the click listener, which scrolls the chips to
        // the newest one.
        contactSuggestionAct.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                view.callOnClick();
            }
        });

        contactSuggestionAct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == KeyEvent.KEYCODE_ENTER;
            }
        });

        return view;
    }

    /**
     * Relies on List.contains, so whether two contacts count as the same depends on
     * ContactViewModel.equals.
     */
    private boolean checkIfContactAlreadyAdded(ContactViewModel contactViewModel) {
        return toShareNewContactList.contains(contactViewModel);
    }

    private void updateCustomAdapterData() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_share_fragment, menu);
    }

    /**
     * Clears the target first so repeated calls never append. Copying {true, false, false, false}
     * gives a four-item list with only index 0 set.
     */
    private void initializePermission(boolean[] permissionParamCheck, List<Boolean> permissionCheck) {
        permissionCheck.clear();

        for (int i = 0; i < permissionParamCheck.length; i++) {
            permissionCheck.add(permissionParamCheck[i]);
        }
    }

    /**
     * Works on a copy, so the input list is left unchanged. It drops every contact whose id equals
     * the id of any selected contact; for example, ids [a, b, c] with selected [b] return [a, c].
     */
    private List<ContactViewModel> removeAlreadySelectedContacts(List<ContactViewModel> contactViewModelList, List<ContactViewModel> selectedContacts) {
        List<ContactViewModel> list = new ArrayList<>(contactViewModelList);
        for (int i = 0; i < contactViewModelList.size(); i++) {
            for (int j = 0; j < selectedContacts.size(); j++) {
                if (contactViewModelList.size() > 0 && contactViewModelList.get(i).getContactId().equals(selectedContacts.get(j).getContactId())) {
                    list.remove(contactViewModelList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Lets the user type an address and press Enter to add it as a chip when no suggestion is
     * picked.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only when the last character is a newline. That newline is stripped and the
            // text trimmed, then the address is checked; the no-alert check stays silent for empty
            // input but warns about any other invalid text.
            if (s.length() > 0) {
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '\n') {
                    String enterEmailId = s.toString();
                    if(enterEmailId.length() > 0)
                        if (enterEmailId.charAt(enterEmailId.length() - 1) == '\n')
                            enterEmailId = enterEmailId.substring(0, enterEmailId.length() - 1);
                    if (enterEmailId != null)
                        enterEmailId = enterEmailId.trim();
                    if (isValidEmailAddressNoAlert(enterEmailId)) {
                        ContactViewModel contactViewModel = new ContactViewModel();
                        contactViewModel.setContactFirstName(enterEmailId);
                        // Typed addresses get a random numeric string as their id, so they are
                        // never tied to a loaded contact.
                        contactViewModel.setContactId(String.valueOf(Math.random()));
                        contactViewModel.setContactEmailAddress(enterEmailId);

                        if (!checkIfContactAlreadyAdded(contactViewModel)) {
                            contactViewModel.setToRemove(false);
                            toShareNewContactList.add(contactViewModel);
                            contactShareRecyclerAdapter.update(toShareNewContactList);
                            // setText("") triggers this watcher again with empty text, which the
                            // length check ignores.
                            contactSuggestionAct.setText("");
                        } else {
                            contactSuggestionAct.setText("");
                            showAlert(getResources().getString(R.string.share_emailAddress_theEmailAddressAlreadyExists));
                        }
                    } else {
                        contactSuggestionAct.setText("");
                    }
                }
            }
        }
    };

    ApplyPermissionFragment.ApplyPermissionCallback applyPermissionCallback = new ApplyPermissionFragment.ApplyPermissionCallback() {
        @Override
        public void updatePermission(int permissionGroup, List<Boolean> list) {
            // Groups 1 to 4 map to read, write, import and share; any other group is
            // ignored. For read, index 0 is forced to true so read access cannot be switched off.
            switch (permissionGroup) {
                case ShareActivity.READ:
                    list.set(0, true);
                    updatePermissionList(readPermissionCheck, list);
                    break;
                case ShareActivity.WRITE:
                    updatePermissionList(writePermissionCheck, list);
                    break;
                case ShareActivity.IMPORT:
                    updatePermissionList(importPermissionCheck, list);
                    break;
                case ShareActivity.SHARE:
                    updatePermissionList(sharePermissionCheck, list);
                    break;
            }
        }

        @Override
        public void setNotInitialize(boolean toInitializeCheckBox) {
            // The argument is ignored: any call turns off the permission reset in onCreateView.
            toInitializePermission = false;
        }
    };

    /**
     * Replaces the contents in place instead of reassigning the field, so the list object itself
     * is kept.
     */
    private void updatePermissionList(List<Boolean> destList, List<Boolean> sourceList) {
        destList.clear();
        destList.addAll(sourceList);
    }

    /**
     * A chip tap scrolls to the last chip first unless that has already happened, then passes the
     * chip to the two-step remove.
     */
    ContactShareRecyclerAdapter.SearchItemClickListener shareClickListener = new ContactShareRecyclerAdapter.SearchItemClickListener() {
        @Override
        public void onItemCardClick(ContactViewModel contactViewModel, int pos) {
            if (!movedToTop)
                if (toShareNewContactList.size() > 0)
                    shareToRv.scrollToPosition(toShareNewContactList.size() - 1);

            movedToTop = true;
            removeContact(contactViewModel, pos);
        }
    };

    // A first tap highlights a contact, a second tap on the same contact removes it
    private void removeContact(ContactViewModel contactViewModel, int pos) {
        // A non-null contact comes from a chip tap; null comes from the delete key in an empty
        // field.
        if (contactViewModel != null) {
            deleteTapCount++;
            // Tapping a chip other than the marked one restarts the count at 1 and clears the old
            // mark. The bounds test is the same as size > previousPosition; for example, previous
            // 2 and size 3 clear index 2.
            if (!TextUtils.isEmpty(previousContactId)) {
                if (!previousContactId.equals(contactViewModel.getContactId())) {
                    deleteTapCount = 1;
                    if (toShareNewContactList.size() != previousPosition && toShareNewContactList.size() >= previousPosition)
                        toShareNewContactList.get(previousPosition).setToRemove(false);
                }
            }
            // A second tap on the same chip removes the entries with its id, refreshes the adapter
            // and resets the count.
            if (deleteTapCount > 1) {
                for (int i = 0; i < toShareNewContactList.size(); i++) {
                    if (toShareContactList.get(i).getContactId().equals(contactViewModel.getContactId())) {
                        toShareNewContactList.remove(i);
                    }
                }
                removeHighlightedContact(pos);
                deleteTapCount = 0;
            } else {
                highLightContactToRemove(pos, previousPosition);
                previousContactId = contactViewModel.getContactId();
                previousPosition = pos;
            }
        } else {
            // The delete key shares deleteTapCount with chip taps: the first press marks the last
            // chip, and the next press removes it.
            deleteTapCount++;
            if (deleteTapCount > 1) {
                removeHighlightedContact(-1);
                deleteTapCount = 0;
            } else {
                highLightContactToRemove(-1, -1);
            }
        }
        if (toShareNewContactList != null) {
            ViewGroup.LayoutParams lp = shareToRv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            shareToRv.setLayoutParams(lp);
            int noOfLines = flexboxLayoutManager.getFlexLines().size();
            // Here the fixed dimen100 height applies only above three flex lines.
            if (noOfLines > 3) {
                int layoutHeight = (int) getResources().getDimension(R.dimen.dimen100);
                lp.height = layoutHeight;
                shareToRv.setLayoutParams(lp);
            }
        }
        contactSuggestionAct.setThreshold(0);
        contactSuggestionAct.setAdapter(contactCustomArrayAdapter);
    }

    /**
     * With pos -1 it marks the last chip; otherwise it marks the chip at pos and also redraws
     * prevPos, so a mark cleared there shows up.
     */
    private void highLightContactToRemove(int pos, int prevPos) {
        if (pos == -1) {
            if (toShareNewContactList.size() > 0) {
                toShareContactList.get(toShareNewContactList.size() - 1).setToRemove(true);
                contactShareRecyclerAdapter.update(toShareNewContactList);
                contactShareRecyclerAdapter.notifyItemChanged(toShareNewContactList.size() - 1);
            }
        } else {
            toShareContactList.get(pos).setToRemove(true);
            contactShareRecyclerAdapter.update(toShareNewContactList);
            contactShareRecyclerAdapter.notifyItemChanged(pos);
            if (prevPos != -1) {
                contactShareRecyclerAdapter.notifyItemChanged(prevPos);
            }
        }
    }

    /**
     * With pos -1 it removes the last recipient. Otherwise the caller has already removed the
     * entry, so only the adapter is refreshed.
     */
    private void removeHighlightedContact(int pos) {
        if (pos == -1) {
            if (toShareNewContactList.size() > 0) {
                toShareNewContactList.remove(toShareNewContactList.size() - 1);
                contactShareRecyclerAdapter.update(toShareNewContactList);
            }
        } else {
            contactShareRecyclerAdapter.update(toShareNewContactList);
        }
        updateCustomAdapterData();
    }

    /**
     * Joins the labels of the checked entries in the order read, write, import, share, adding ", "
     * after each. It then cuts from the last comma, so [true, true] read and [true] share give
     * "Label1, Label2, Label3". It returns null when nothing is checked, and each list must not be
     * longer than its display array.
     */
    public String getPermissionDisplayValue() {
        String permissionText = "";
        for (int i = 0; i < readPermissionCheck.size(); i++) {
            if (readPermissionCheck.get(i)) {
                permissionText += mReadPermissionParamToDisplay[i] + ", ";
            }
        }
        for (int i = 0; i < writePermissionCheck.size(); i++) {
            if (writePermissionCheck.get(i)) {
                permissionText += mWritePermissionParamToDisplay[i] + ", ";
            }
        }
        for (int i = 0; i < importPermissionCheck.size(); i++) {
            if (importPermissionCheck.get(i)) {
                permissionText += mImportPermissionParamToDisplay[i] + ", ";
            }
        }
        for (int i = 0; i < sharePermissionCheck.size(); i++) {
            if (sharePermissionCheck.get(i)) {
                permissionText += mSharePermissionParamToDisplay[i] + ", ";
            }
        }

        if (TextUtils.isEmpty(permissionText)) {
            return null;
        }

        permissionText = permissionText.substring(0, permissionText.lastIndexOf(','));

        return permissionText;
    }

    /**
     * Alerts in both failure cases: one message for empty input, and another that names the
     * rejected address.
     */
    private boolean isValidEmailAddress(String mailAddress) {
        boolean isValid = false;
        Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(mailAddress);
        if (!matcher.matches()) {
            if (TextUtils.isEmpty(mailAddress)) {
                showAlert(getString(R.string.share_enter_an_emailaddress));
            } else {
                showAlert(getString(R.string.share_email_address_invalid, mailAddress));
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Same check, but stays silent on empty input and alerts only for non-empty invalid text.
     */
    private boolean isValidEmailAddressNoAlert(String mailAddress) {
        boolean isValid = false;
        Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(mailAddress);
        if (!matcher.matches()) {
            if (!TextUtils.isEmpty(mailAddress)) {
                showAlert(getString(R.string.share_email_address_invalid, mailAddress));
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * The OK button only closes the dialog.
     */
    protected void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called back by EditMailDialogFragment with the edited subject and body.
     */
    @Override
    public void updateMailContent(String mailTitle, String mailContent) {
        inviteMailSubject = mailTitle;
        inviteMailBody = mailContent;
    }

    @Override
    public void setNotInitializeMailContent(boolean toInitializeMail) {
        this.toInitializeMail = toInitializeMail;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Swaps the menu item for a spinner and runs the share, then sets the contact-update flag
        // in AppUtil.
        if (id == R.id.action_share) {
            addRefreshIcon(item);
            onShare();
            AppUtil.setUpdateContact(true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the item so removeProgressIndicator can clear its action view; that method needs this
     * one to run first, because refreshMenuItem is null until then.
     */
    public void addRefreshIcon(MenuItem menuItem) {
        ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.progressbar_menuitem, null, false);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        menuItem.setActionView(progressBar);
        refreshMenuItem = menuItem;
    }

    private void removeProgressIndicator() {
        refreshMenuItem.setActionView(null);
    }

    /**
     * Locks the orientation, then adds any valid address still in the field as one more recipient.
     * With no recipients, or with no network, it alerts or shows a toast, removes the spinner and
     * unlocks. Otherwise the spinner and lock stay in place; showResult and showresult are the
     * methods that release them.
     */
    private void onShare() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        String toShareEmailAddress = null;
        if (contactSuggestionAct.getText() != null) {
            toShareEmailAddress = contactSuggestionAct.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(toShareEmailAddress) && isValidEmailAddress(toShareEmailAddress)) {
            ContactViewModel contactViewModel = new ContactViewModel();
            contactViewModel.setContactFirstName(toShareEmailAddress);
            contactViewModel.setContactId(String.valueOf(Math.random()));
            contactViewModel.setContactEmailAddress(toShareEmailAddress);

            if (!checkIfContactAlreadyAdded(contactViewModel)) {
                contactViewModel.setToRemove(false);
                toShareNewContactList.add(contactViewModel);
                contactShareRecyclerAdapter.update(toShareNewContactList);
                contactSuggestionAct.setText("");
            } else {
                contactSuggestionAct.setText("");
                showAlert(getResources().getString(R.string.share_emailAddress_theEmailAddressAlreadyExists));
            }
        }
        // An empty field gets the "enter an address" alert here. Invalid text has already been
        // alerted by isValidEmailAddress, so it gets no second alert.
        if (toShareNewContactList.size() == 0) {
            if (TextUtils.isEmpty(toShareEmailAddress)) {
                showAlert(AppGlobal.appGlobalInstance.getString(R.string.share_enter_an_emailaddress));
            }
            removeProgressIndicator();
            ZohoReportsUtils.unlockScreenOrientation(getActivity());
        } else if (!AppUtil.isConnectedToNetwork()) {
            Toast.makeText(getActivity(), R.string.no_network_connection, Toast.LENGTH_LONG).show();
            removeProgressIndicator();
            ZohoReportsUtils.unlockScreenOrientation(getActivity());
        } else {
            // Used only when the dbId argument was missing.
            if (mDBId == null) {
                mDBId = getDBID();
            }
            getEncodedEmailIdsToSend();
            getPermsToSend();

            if (sendInviteMail) {
                try {
                    URLEncoder.encode(inviteMailSubject, "UTF-8");
                    URLEncoder.encode(inviteMailBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        }
    }

    /**
     * Looks up the dbID column in the views provider for the row whose tableID equals mViewId. It
     * reads only the first row, returns null when none matches, and closes the cursor through
     * AppUtil.
     */
    private String getDBID() {
        Cursor cursor = AppGlobal.appGlobalInstance.getContentResolver()
                .query(ZReportsContentProvider.VIEWS_URI, new String[]{"dbID"}, "tableID=?",
                        new String[]{mViewId}, null);
        String dbId = null;
        if (cursor.moveToFirst()) {
            dbId = cursor.getString(cursor.getColumnIndex("dbID"));
        }
        AppUtil.closeCuror(cursor);
        return dbId;
    }

    private String getEncodedEmailIdsToSend() {
        StringBuilder emailIds = new StringBuilder();

        for (int i = 0; i < toShareNewContactList.size(); i++) {
            emailIds.append(toShareNewContactList.get(i).getContactEmailAddress());
            emailIds.append(",");
        }
        try {
            return URLEncoder.encode(emailIds.substring(0, emailIds.length() - 1), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Builds "name=true&" for every checked option across the four groups, then drops the trailing
     * "&". At least one option must be checked; read index 0 starts true and the permission
     * callback forces it back to true.
     */
    private String getPermsToSend() {
        StringBuilder paramsBuilder = new StringBuilder();
        addParamsToSend(paramsBuilder, readPermissionCheck, mReadPermissionParamGroup);
        addParamsToSend(paramsBuilder, writePermissionCheck, mWritePermissionParamGroup);
        addParamsToSend(paramsBuilder, importPermissionCheck, mImportPermissionParamGroup);
        addParamsToSend(paramsBuilder, sharePermissionCheck, mSharePermissionParamGroup);
        return paramsBuilder.substring(0, paramsBuilder.length() - 1);
    }

    private void addParamsToSend(StringBuilder paramsBuilder, List<Boolean> list, String[] params) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)) {
                paramsBuilder.append(params[i]);
                paramsBuilder.append("=true&");
            }
        }
    }

    @Override
    public void broadcastReceiver() {

    }

    /**
     * Shows the message after AppUtil corrects it. Pressing OK finishes the host activity, and the
     * spinner and orientation lock are released as soon as the dialog appears.
     */
    public void showresult(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(AppUtil.instance.correctedDbViewDescription(message));
        builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        removeProgressIndicator();
        ZohoReportsUtils.unlockScreenOrientation(getActivity());
    }

    /**
     * Copies all user choices into the ViewModel, which outlives recreation; onCreateView reads
     * them back only when it receives a saved bundle. The lists are stored as the same objects.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        persistence.setMailBody(inviteMailBody);
        persistence.setMailSubject(inviteMailSubject);
        persistence.setReadPermissionCheck(readPermissionCheck);
        persistence.setWritePermissionCheck(writePermissionCheck);
        persistence.setSharePermissionCheck(sharePermissionCheck);
        persistence.setImportPermissionCheck(importPermissionCheck);
        persistence.setSelectedContacts(toShareNewContactList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Implemented by the host so it can display the mail-editing and permission fragments this
     * screen opens.
     */
    public interface ShareFragmentCallBack {
        void navigateToEditMailFrag(Fragment fragment);

        void navigateToApplyPermissionFrag(Fragment fragment);
    }

    /**
     * Behaves the same as showresult: it shows the corrected message, finishes the activity on OK,
     * and releases the spinner and orientation lock.
     */
    public void showResult(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(AppUtil.instance.correctedDbViewDescription(message));
        builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        removeProgressIndicator();
        ZohoReportsUtils.unlockScreenOrientation(getActivity());
    }

    boolean isContactedSet = false;
    /**
     * Starts true, so a chip tap before anything has been added does not scroll first.
     */
    boolean movedToTop = true;
}
