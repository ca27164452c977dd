/*
 * Lets the user pick recipients and share one view with them. Recipients are typed addresses or
 * contacts fetched through GetContactUC, and each recipient gets the chosen permission groups and
 * an optional invite mail. On the share menu action it builds a ShareParamVM from the chip list,
 * the four permission check lists and the mail fields, then runs ShareV2UC and shows a dialog that
 * finishes the activity. The check lists stay index-aligned with the parameter and display arrays.
 * They start from default arrays, are replaced by the ApplyPermissionFragment callback and are
 * restored from ShareFragmentPersistence after recreation. instance() must set the static
 * navigation callback, and the arguments must carry viewSubType, viewName, dbId and viewId before
 * the view is created.
 */
package com.zoho.reports.phone.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zoho.reports.R;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.ContactCustomArrayAdapter;
import com.zoho.reports.phone.ContactSelectedArrayAdapter;
import com.zoho.reports.phone.ContactSelectedRvAdapter;
import com.zoho.reports.phone.ContactSuggestionRvAdapter;
import com.zoho.reports.phone.CustomScrollView;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.PermissionVM;
import com.zoho.reports.phone.domain.models.ShareParamVM;
import com.zoho.reports.phone.fragments.ApplyPermissionFragment;
import com.zoho.reports.phone.fragments.EditMailDialogFragment;
import com.zoho.reports.phone.fragments.ShareFragmentPersistence;
import com.zoho.reports.phone.fragments.ViewAnimatorSlideUpDown;
import com.zoho.reports.phone.usecases.FetchContactPhoto;
import com.zoho.reports.phone.usecases.GetContactUC;
import com.zoho.reports.phone.usecases.ShareV2UC;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.vtouch.views.VTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements the adapter callbacks so taps on selected chips and on suggestions come back here.
 * Implements the edit-mail callback so edited subject and body replace the defaults.
 */
public class ShareFragment2 extends Fragment implements EditMailDialogFragment.EditMailDialogFragmentCallBack, ContactSuggestionRvAdapter.ContactSuggestionRvCallBack, ContactSelectedRvAdapter.ContactSuggestionRvCallBack, ContactSelectedArrayAdapter.ContactSuggestionRvCallBack, ContactCustomArrayAdapter.ContactSuggestionRvCallBack {

    /**
     * Set by addRefreshIcon when share is tapped and cleared by removeProgressIndicator. Every
     * exit from onShare and showResult relies on it being non-null.
     */
    private MenuItem refreshMenuItem;
    private RecyclerView contactChooserRv;
    private RecyclerView contactSelectedRv;
    private AutoCompleteTextView contactSuggestionAct;
    private FrameLayout suggestionLayout;
    private LinearLayout contactSuggestion;

    private ContactCustomArrayAdapter contactCustomArrayAdapter;
    private String inviteMailSubject;
    private String inviteMailBody;
    private ContactSuggestionRvAdapter contactSuggestionRvAdapter;
    private VTextView permissionListVt;
    private CardView applyPermissionCv;
    /**
     * Static, so it is shared by every instance and the last instance() call wins. Permission and
     * mail editing are reached only through it.
     */
    private static ShareFragmentCallBack shareFragmentCallBack;
    /**
     * Comes from the arguments; when it is null, onShare looks it up from the views table by
     * mViewId.
     */
    private String mDBId;
    private String mViewId;
    private ContactSelectedRvAdapter contactSelectedRvAdapter;
    /**
     * Request parameter names. Index i of each group matches index i of its display array and its
     * check list.
     */
    private String[] mReadPermissionParamGroup =  { "ZOHO_READ", "ZOHO_EXPORT", "ZOHO_VUD", "ZOHO_DRILLDOWN" };
    private String[] mWritePermissionParamGroup =  { "ZOHO_ADDROW", "ZOHO_UPDATEROW", "ZOHO_DELETEROW", "ZOHO_DELETEALLROWS" };
    private String[] mImportPermissionParamGroup =  { "ZOHO_IMPORT_APPEND", "ZOHO_IMPORT_ADDORUPDATE", "ZOHO_IMPORT_DELETEALLADD", "ZOHO_IMPORT_DELETEUPDATEADD" };
    private String[] mSharePermissionParamGroup = { "ZOHO_SHARE", "ZOHO_DISCUSSION" };
    /**
     * Labels are resolved once from the application context. onCreateView may swap the read labels
     * for a shorter array on some sub types.
     */
    private String[] mReadPermissionParamToDisplay = { AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess), AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData), AppGlobal.appGlobalInstance.getString(R.string.share_permission_viewUnderlyingData), AppGlobal.appGlobalInstance.getString(R.string.share_permission_drillDown) };
    private String[] mWritePermissionParamToDisplay = { AppGlobal.appGlobalInstance.getString(R.string.share_permission_addRow), AppGlobal.appGlobalInstance.getString(R.string.share_permission_modifyRow), AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteRow), AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteAll) };
    private String[] mImportPermissionParamToDisplay = { AppGlobal.appGlobalInstance.getString(R.string.share_permission_onlyAppendRows), AppGlobal.appGlobalInstance.getString(R.string.share_permission_addOrUpdateRows), AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteAllRowsAndAddNewRows), AppGlobal.appGlobalInstance.getString(R.string.share_permission_addNewReplaceExistingAndDeleteMissingRows) };
    private String[] mSharePermissionParamToDisplay = { AppGlobal.appGlobalInstance.getString(R.string.share_permission_shareViewOrChildReports), AppGlobal.appGlobalInstance.getString(R.string.share_permission_Comment) };
    /**
     * Defaults: read access and comment start on, as ApplyPermissionFragment shows them. Each check
     * array must line up with its parameter and display arrays by index.
     */
    private boolean[] mReadPermissionParamCheck =  { true, false, false, false};
    private boolean[] mWritePermissionParamCheck =  { false, false, false, false};
    private boolean[] mImportPermissionParamCheck =  { false, false, false, false};
    private boolean[] mSharePermissionParamCheck = { false, true };
    /**
     * Live check state. Each list's size, not its array's length, decides how many parameter names
     * and labels are read. A two-entry read list only ever considers ZOHO_READ and ZOHO_EXPORT.
     */
    private List<Boolean> readPermissionCheck = new ArrayList<>();
    private List<Boolean> writePermissionCheck = new ArrayList<>();
    private List<Boolean> importPermissionCheck = new ArrayList<>();
    private List<Boolean> sharePermissionCheck = new ArrayList<>();
    /**
     * Cleared only when resizeContactSuggestion hides an empty suggestion list.
     */
    private boolean isContactShown = false;
    private List<ContactViewModel> personalContact;
    /**
     * Full contact list from the last GetContactUC success. The dropdown adapter is rebuilt from
     * it, minus the selected contacts, each time the selection changes.
     */
    private List<ContactViewModel> allContacts = new ArrayList<>();
    private Switch sendInviteMailSwitch;
    private CheckBox sendMeCb;
    private CharSequence searchText;
    private int mTableSubType;
    private boolean isPersonalContactsFetched = false;
    /**
     * Cleared by the apply-permission callback. Defaults are copied in only while this is true and
     * the fragment is new.
     */
    private boolean toInitializePermission = true;
    /**
     * Mirrors the invite switch, which starts on; sent to the server as the invite flag.
     */
    private boolean sendInviteMail = true;
    /**
     * Set from the edit-mail dialog. When it is false, initialize keeps the edited subject and
     * body instead of rebuilding the default text.
     */
    private boolean toInitializeMail = true;
    private boolean sendMeACopy = false;
    /**
     * Replaced wholesale by filterContactByQueryText. Its size sets the suggestion panel height,
     * and removeDuplicateContacts filters against it.
     */
    private List<ContactViewModel> suggestedContactList = new ArrayList<>();
    /**
     * Recipients in entry order. The last entry is the one the delete key marks and removes, and
     * the email ids are sent in this order.
     */
    private List<ContactViewModel> selectedContactList = new ArrayList<>();
    /**
     * Handed to the suggestion adapter to clear it when the input becomes empty.
     */
    private List<ContactViewModel> emptyContactList = new ArrayList<>();
    /**
     * Full line count of the permission text, measured after layout; the "more" tap expands the
     * text to it.
     */
    private int lineCount = 0;
    private CustomScrollView scrollView;
    private VTextView emailAddressLabelVT;
    /**
     * Screen width in dp. Above 550 the watcher scrolls the form, and the suggestion panel is one
     * row tall.
     */
    float dpWidth;
    /**
     * Lays the recipient chips out in wrapping rows. Its flex line count drives the chip list
     * height and the scroll offsets.
     */
    FlexboxLayoutManager flexboxLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to run and supply the share action.
        setHasOptionsMenu(true);
        // getArguments() must be non-null here; a missing viewSubType reads as 0.
        mTableSubType = getArguments().getInt("viewSubType");

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int dpHeight = (int) (metrics.heightPixels / metrics.density);
        // Pixels divided by density gives dp. For example, 1080 px at density 2.625 is about 411
        // dp, which is below the 550 threshold.
        dpWidth = metrics.widthPixels / metrics.density;

        View view = inflater.inflate(R.layout.fragment_share2, container, false);
        // Scoped to this fragment, so it outlives a configuration change. initialize reads it back
        // when savedInstanceState is non-null.
        persistence = ViewModelProviders.of(this).get(ShareFragmentPersistence.class);
        // Only on first creation are the read labels, the read defaults and the group list
        // tailored to the sub type. After recreation, the restored check lists supply the state.
        if(savedInstanceState == null){

            //FOR READ PARAM GROUP PARAM
            if(mTableSubType < 2 || mTableSubType == AppConstants.QUERY_TABLE) {
                this.mReadPermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess), AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData)};
                this.mReadPermissionParamCheck = new boolean[]{true, false};
            }

            // Pivot and summary views add view-underlying-data, giving three read entries.
            if(mTableSubType == AppConstants.PIVOT_VIEW || mTableSubType == AppConstants.SUMMARY_VIEW) {
                this.mReadPermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess), AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData), AppGlobal.appGlobalInstance.getString(R.string.share_permission_viewUnderlyingData) };
                this.mReadPermissionParamCheck =  new boolean[]{ true, false, false};
            }


            // Read and share group labels are always listed; write and import depend on the sub
            // type.
            permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_readOptions));
            permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_shareOptions));

            //FOR WRITE PARAM GROUP PARAM
            if(mTableSubType >= 2 && mTableSubType <=6 || mTableSubType == AppConstants.DASHBOARD){
                Log.d("", "");
            }else{
                permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_writeOptions));
                permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_importOptions));
            }
        }
        // Must follow the tailoring above, because initializePermission copies whichever read
        // default array was just chosen.
        initialize(view, savedInstanceState);

        return view;
    }

    List<String> permissionList = new ArrayList<>();

    /**
     * Stores the callback in the static field before building the fragment. The caller still has
     * to attach the arguments bundle.
     */
    public static ShareFragment2 instance(ShareFragmentCallBack shareFragmentCallBack) {
        ShareFragment2.shareFragmentCallBack = shareFragmentCallBack;
        ShareFragment2 fragment = new ShareFragment2();
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                addRefreshIcon(item);
                onShare();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means only this fragment's share action is shown, not items added earlier
        // by the host.
        menu.clear();
        inflater.inflate(R.menu.menu_share_fragment, menu);
    }

    /**
     * Replaces the share icon with a white-tinted indeterminate progress bar and keeps the item so
     * the bar can be removed later.
     */
    public void addRefreshIcon(MenuItem item) {

        ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.progressbar_menuitem, null, false);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        item.setActionView(progressBar);
        this.refreshMenuItem = item;
    }

    /**
     * Orientation is locked while the request runs so the activity is not recreated mid-share.
     * Each early return unlocks it, and showResult unlocks it too.
     */
    private void onShare() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        String mail = contactSuggestionAct.getText() != null ? this.contactSuggestionAct.getText().toString().trim() : null;
        if (!TextUtils.isEmpty(mail) && isValidEmailAddress(mail)) {
            ContactViewModel contactViewModel = new ContactViewModel();
            contactViewModel.setContactFirstName(mail);
            // A random id keeps typed addresses from matching any fetched contact id in
            // removeAlreadySelectedContacts.
            contactViewModel.setContactId(String.valueOf(Math.random()));
            contactViewModel.setContactEmailAddress(mail);
            // The duplicate test is List.contains, so it depends on ContactViewModel equality.
            if (!checkIfContactAlreadyAdded(contactViewModel)) {
                contactViewModel.setToRemove(false);
                this.selectedContactList.add(contactViewModel);
                contactSelectedRvAdapter.update(selectedContactList);
                contactSuggestionAct.setText("");
            } else {
                contactSuggestionAct.setText("");
                showAlert(getResources().getString(R.string.share_emailAddress_theEmailAddressAlreadyExists));
            }
        }

        if (selectedContactList.size() == 0) {
            if (TextUtils.isEmpty(mail)) { //A NON-EMPTY ADDRESS WAS ALREADY REPORTED BY isValidEmailAddress
                showAlert(AppGlobal.appGlobalInstance.getString(R.string.share_enter_an_emailaddress));
            }
            removeProgressIndicator();
            ZohoReportsUtils.unlockScreenOrientation(getActivity());
            return;
        }

        // Checked only after recipients are known, so an empty list reports the missing address
        // rather than the network.
        if (!AppUtil.isConnectedToNetwork()) {
            Toast.makeText(getActivity(), R.string.no_network_connection, Toast.LENGTH_LONG).show();
            removeProgressIndicator();
            ZohoReportsUtils.unlockScreenOrientation(getActivity());
            return;
        }
        // Falls back to the local views table when the arguments carried no workspace id.
        if(mDBId == null) {
            mDBId = getDBID();
        }
        String mailIds = this.getEncodedEmailIdsToSend();
        // With default checks this yields "ZOHO_READ=true&ZOHO_DISCUSSION=true", and the flags
        // below are read out of that string.
        String permToShare = this.getPermsToSend();

        if(this.sendInviteMail){
            try {
                String sub = java.net.URLEncoder.encode(this.inviteMailSubject, "UTF-8");
                String desc = java.net.URLEncoder.encode(this.inviteMailBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
        }
        ShareParamVM shareParamVM = new ShareParamVM();
        shareParamVM.setWorkspaceId(mDBId);
        shareParamVM.setViewIds(new String[]{mViewId});
        // Email ids follow selectedContactList order, chips first and any just-added typed address
        // last.
        String[] emailIds = new String[selectedContactList.size()];
        for (int i = 0; i < emailIds.length; i++) {
            emailIds[i] = selectedContactList.get(i).getContactEmailAddress();
        }
        shareParamVM.setEmailIds(emailIds);
        // The permissions chosen, by the names getPermsToSend gives them.
        PermissionVM permission = new PermissionVM();
        // Read is sent as true whatever the read list holds.
        permission.setRead(true);
        // Substring matching is exact here because no name's "NAME=true" text occurs inside
        // another's: each token begins with the only "ZOHO_" it contains.
        permission.setExport(permToShare.contains("ZOHO_EXPORT=true"));
        permission.setVud(permToShare.contains("ZOHO_VUD=true"));
        permission.setDrillDown(permToShare.contains("ZOHO_DRILLDOWN=true"));
        permission.setAddRow(permToShare.contains("ZOHO_ADDROW=true"));
        permission.setUpdateRow(permToShare.contains("ZOHO_UPDATEROW=true"));
        permission.setDeleteRow(permToShare.contains("ZOHO_DELETEROW=true"));
        permission.setDeleteAllRow(permToShare.contains("ZOHO_DELETEALLROWS=true"));
        permission.setImportAppend(permToShare.contains("ZOHO_IMPORT_APPEND=true"));
        permission.setImportAddOrUpdate(permToShare.contains("ZOHO_IMPORT_ADDORUPDATE=true"));
        permission.setImportDeleteAllAdd(permToShare.contains("ZOHO_IMPORT_DELETEALLADD=true"));
        permission.setImportDeleteUpdateAdd(permToShare.contains("ZOHO_IMPORT_DELETEUPDATEADD=true"));
        permission.setShare(permToShare.contains("ZOHO_SHARE=true"));
        permission.setDiscussion(permToShare.contains("ZOHO_DISCUSSION=true"));
        shareParamVM.setPermission(permission);
        // Subject and body are sent even when the invite switch is off; the invite flag tells them
        // apart.
        shareParamVM.setInviteMail(sendInviteMail);
        shareParamVM.setMailSubject(inviteMailSubject);
        shareParamVM.setMailMessage(inviteMailBody);
        shareParamVM.setInviteMailCCMe(sendMeACopy);
        // Success and failure both end in showResult, which removes the spinner, unlocks
        // orientation, and finishes the activity on OK.
        UseCaseHandler.getInstance().execute(new ShareV2UC(ReportsRepository.getInstance(AppGlobal.appGlobalInstance)), new ShareV2UC.RequestValues(shareParamVM),
                new UseCase.UseCaseCallback<UseCase.ResponseValue>() {
                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        showResult(AppGlobal.appGlobalInstance.getString(R.string.share_success_msg));
                    }

                    @Override
                    public void onError(AppError error) {
                        // A null error or an empty server message falls back to the generic
                        // failure text.
                        showResult(error == null || TextUtils.isEmpty(error.getErrorMessage()) ? AppGlobal.appGlobalInstance.getString(R.string.share_failure_msg) : error.getErrorMessage());
                    }
                });
    }


    /**
     * Joins the checked parameters of all four groups as NAME=true& pairs and drops the last
     * character to cut the trailing &. At least one check must be on, or substring(0, -1) throws.
     * Read index 0 starts on and the apply-permission callback forces it on.
     */
    private String getPermsToSend() {
        StringBuilder paramsBuilder = new StringBuilder();
        addParamsToSend(paramsBuilder, this.readPermissionCheck, mReadPermissionParamGroup);
        addParamsToSend(paramsBuilder, this.writePermissionCheck, mWritePermissionParamGroup);
        addParamsToSend(paramsBuilder, this.importPermissionCheck, mImportPermissionParamGroup);
        addParamsToSend(paramsBuilder, this.sharePermissionCheck, mSharePermissionParamGroup);
        return paramsBuilder.substring(0, paramsBuilder.length() -1);
    }
    /**
     * Walks the check list and uses the same index into the name array. A check list longer than
     * its array would throw. For example, [true, false] with the read names appends
     * "ZOHO_READ=true&".
     */
    private void addParamsToSend(StringBuilder paramsBuilder, List<Boolean> permsCheckerList, String []permsParamGroup) {
        for(int i=0; i < permsCheckerList.size(); i++) {
            if(permsCheckerList.get(i)) { //ONLY IF THE USER OPTS FOR THE PERMISSION THEN APPEND THAT PARAM. OTHERWISE NOT
                paramsBuilder.append(permsParamGroup[i]).append("=true&");
            }
        }
    }

    private String getEncodedEmailIdsToSend() {
        StringBuilder emailIdBuilder = new StringBuilder();
        String encodeAsUtf8 = "";
        for(int i=0; i < this.selectedContactList.size(); i++) {
            emailIdBuilder.append(this.selectedContactList.get(i).getContactEmailAddress()).append(",");
        }
        try {
            encodeAsUtf8 = java.net.URLEncoder.encode(emailIdBuilder.substring(0, emailIdBuilder.length() - 1), "UTF-8");
        }catch (UnsupportedEncodingException e) {
        }
        return encodeAsUtf8;
    }

    /**
     * Queries the views provider for the row whose tableID is mViewId and reads dbID from the
     * first match. It returns null when no row matches, and closes the cursor either way.
     */
    private String getDBID() {
        Cursor c = AppGlobal.appGlobalInstance.getContentResolver().query(ZReportsContentProvider.VIEWS_URI, new String[]{"dbID"}, "tableID=?", new String[]{mViewId}, null);
        String dbId = null;
        if (c.moveToFirst()) {
            dbId = c.getString(c.getColumnIndex("dbID"));
        }
        AppUtil.closeCuror(c);

        return dbId;
    }

    /**
     * Restores the share icon by dropping the progress bar action view; needs addRefreshIcon to
     * have run first.
     */
    private void removeProgressIndicator() {
        refreshMenuItem.setActionView(null);
    }

    /**
     * Equality-based, so whether an address typed twice counts as a duplicate depends on
     * ContactViewModel.equals, since each copy gets a different random id.
     */
    private boolean checkIfContactAlreadyAdded(ContactViewModel contactViewModel) {
        return this.selectedContactList.contains(contactViewModel);
    }

    private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

    /**
     * Shows one alert on failure: the enter-an-address text when the input is empty, otherwise the
     * invalid-address text naming the input.
     */
    private boolean isValidEmailAddress(String emailAddr) {
        boolean isValidEmail = false;
        if (!EMAIL_ADDRESS_PATTERN.matcher(emailAddr).matches()) {
            if (TextUtils.isEmpty(emailAddr)) {
                showAlert(getString(R.string.share_enter_an_emailaddress));
            } else {
                showAlert(getString(R.string.share_email_address_invalid, emailAddr));
            }
        } else {
            isValidEmail = true;
        }
        return isValidEmail;
    }

    /**
     * Needs an attached context; the OK button only dismisses the dialog.
     */
    protected void showAlert(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Binds the views and listeners, starts the contact fetch and builds the default mail text. It
     * then either restores saved state or copies the permission defaults, and finally renders the
     * permission summary. The order matters: restore or defaults must run before
     * getPermissionDisplayValue.
     */
    private void initialize(View view, Bundle savedInstanceState) {

        final VTextView moreTv = (VTextView) view.findViewById(R.id.VT_more);
        final LinearLayout mail = (LinearLayout) view.findViewById(R.id.mail);
        final VTextView editMailVt = (VTextView) view.findViewById(R.id.Vt_edit_mail);
        String viewName = getArguments().getString("viewName");
        // Re-read from the arguments. dbId and viewId are taken only here, so onShare and the
        // default mail link depend on this call.
        this.mTableSubType = getArguments().getInt("viewSubType");
        this.mDBId = getArguments().getString("dbId");
        this.mViewId = getArguments().getString("viewId");

        contactSuggestionAct = (AutoCompleteTextView) view.findViewById(R.id.Act_contact_suggestion);
        this.permissionListVt = (VTextView) view.findViewById(R.id.Vt_permission_list);
        this.sendInviteMailSwitch = (Switch) view.findViewById(R.id.switch_send_invite_mail);
        this.scrollView = (CustomScrollView) view.findViewById(R.id.scrollView);
        this.sendMeCb = (CheckBox) view.findViewById(R.id.Cb_send_me);
        // Tapping the input segment closes the suggestion overlay and gives scrolling back to the
        // outer scroll view.
        contactSuggestion = view.findViewById(R.id.segment_one);
        contactSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suggestionLayout.setVisibility(View.INVISIBLE);
                scrollView.setEnableScrolling(true);
            }
        });
        applyPermissionCv = view.findViewById(R.id.Cv_apply_permission);
        applyPermissionCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the live check lists. Edits come back through applyPermissionCallback,
                // which copies them in place.
                ShareFragment2.shareFragmentCallBack.navigateToApplyPermissionFrag(ApplyPermissionFragment.instance(applyPermissionCallback, readPermissionCheck, writePermissionCheck, importPermissionCheck, sharePermissionCheck));
            }
        });

        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the summary to the full count measured in the post below, then hides the
                // link.
                permissionListVt.setMaxLines(lineCount);
                moreTv.setVisibility(View.INVISIBLE);
            }
        });
        // Keeps the flag in step with the switch and slides the mail section out of view when
        // invites are turned off.
        sendInviteMailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                sendInviteMail = isChecked;
                if(!isChecked) {
                    ViewAnimatorSlideUpDown.slideUp(mail);
                } else {
                    ViewAnimatorSlideUpDown.slideDown(mail);
                }
            }
        });
        VTextView sendInviteMailVt = (VTextView) view.findViewById(R.id.Vt_share_invite_sendmail);
        VTextView sendMeCopyVt = (VTextView) view.findViewById(R.id.Vt_send_me_copy);
        // One listener serves three labels and branches on the view id.
        editMailVt.setOnClickListener(editMailOnclickListener);
        sendInviteMailVt.setOnClickListener(editMailOnclickListener);
        sendMeCopyVt.setOnClickListener(editMailOnclickListener);
        sendMeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                sendMeACopy = isChecked;
            }
        });
        contactChooserRv = view.findViewById(R.id.rv_contact_chooser);
        contactChooserRv.setNestedScrollingEnabled(true);
        contactChooserRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contactSelectedRv = view.findViewById(R.id.rv_contact_selected);
        // Same view as above. The watcher and the key listener are attached here, before any text
        // can be entered.
        contactSuggestionAct = view.findViewById(R.id.Act_contact_suggestion);
        contactSuggestionAct.addTextChangedListener(contactSuggestionTextWatcher);
        contactSuggestionAct.setOnKeyListener(contactAutosuggestionKeyListener);
        suggestionLayout = (FrameLayout) view.findViewById(R.id.suggestion_layout);
        RecyclerView.LayoutManager chooserLayoutManager = new LinearLayoutManager(getActivity());
        contactChooserRv.setLayoutManager(chooserLayoutManager);
        // Chips flow left to right and wrap into new rows, each starting at the left edge.
        flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);

        contactSelectedRv.setLayoutManager(flexboxLayoutManager);
        // Both adapters start empty; chips arrive later through update calls.
        contactSelectedRvAdapter = new ContactSelectedRvAdapter(new ArrayList<ContactViewModel>(), this, getActivity());
        contactSelectedRv.setAdapter(contactSelectedRvAdapter);
        contactSuggestionRvAdapter = new ContactSuggestionRvAdapter(getActivity(), new ArrayList<ContactViewModel>(), this);
        contactChooserRv.setAdapter(contactSuggestionRvAdapter);

        // Asynchronous; the dropdown adapter is only set when the fetch succeeds.
        loadInitialContacts();

        // The default text names the view and links it by viewId with the user's name. It is
        // skipped once the edit dialog has cleared toInitializeMail, and it is replaced by saved
        // values on restore.
        if(this.toInitializeMail) {
            this.inviteMailSubject = "Invitation to access " + "\"" + viewName + "\"" + " View";
            this.inviteMailBody = "Hi,\n\n" + "Check out my " + "\"" + viewName + "\"" + " view in the link below:\n" + UrlConstant.analyticsUrl + "/ZDBDataSheetView.cc?OBJID=" + this.mViewId + "&STANDALONE=true\n\nThank you and Have a Nice Day,\n\n Regards \n " + UserUtil.instance.getUserName();
        }
        // Restores from the ViewModel rather than the bundle; the lists become the persistence
        // objects themselves.
        if(savedInstanceState != null){
            this.readPermissionCheck = persistence.getReadPermissionCheck();
            this.writePermissionCheck = persistence.getWritePermissionCheck();
            this.importPermissionCheck = persistence.getImportPermissionCheck();
            this.sharePermissionCheck = persistence.getSharePermissionCheck();
            this.inviteMailSubject = persistence.getMailSubject();
            this.inviteMailBody = persistence.getMailBody();
            selectedContactList.clear();
            selectedContactList = persistence.getSelectedContacts();
            contactSelectedRvAdapter.update(selectedContactList);
            // Posted so the flexbox has laid out the restored chips before its row count is read.
            contactSelectedRv.post(new Runnable() {
                @Override
                public void run() {
                    // The chip list is capped at three rows of height, so beyond that it scrolls
                    // to show the newest chip.
                    if(flexboxLayoutManager.getFlexLines().size() > 3) {
                        contactSelectedRv.smoothScrollToPosition(selectedContactList.size() - 1);
                    }
                    resizeContactSelectedView(flexboxLayoutManager.getFlexLines().size());
                }
            });
        }

        // First creation only, and only until the permission screen has reported back; copies the
        // tailored default arrays into the live lists.
        if(toInitializePermission && savedInstanceState == null) {
            initializePermission(this.mReadPermissionParamCheck, this.readPermissionCheck);
            initializePermission(this.mWritePermissionParamCheck, this.writePermissionCheck);
            initializePermission(this.mImportPermissionParamCheck, this.importPermissionCheck);
            initializePermission(this.mSharePermissionParamCheck, this.sharePermissionCheck);
        }
        // The summary may be null when no permission is checked.
        this.permissionListVt.setText(getPermissionDisplayValue());

        // Posted because getLineCount is only valid after layout. For example, 4 lines stores
        // lineCount 4, clamps to 2 and shows "more"; 2 lines or fewer hides the link.
        permissionListVt.post(new Runnable() {
            @Override
            public void run() {
                if(permissionListVt.getLineCount() > 2){
                    lineCount = permissionListVt.getLineCount();
                    permissionListVt.setMaxLines(2);
                    moreTv.setVisibility(View.VISIBLE);
                }else{
                    moreTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        contactSuggestionAct.requestFocus();
        emailAddressLabelVT = view.findViewById(R.id.Vt_email_header);
    }

    /**
     * Fetches contacts asynchronously. On success it keeps them in allContacts and feeds the
     * dropdown everything not yet selected; on error the dropdown is simply never set.
     */
    private void loadInitialContacts() {
        GetContactUC.RequestValues requestValues = new GetContactUC.RequestValues();
        GetContactUC getContactUC = new GetContactUC(ReportsRepository.getInstance(AppGlobal.appGlobalInstance), getActivity());
        UseCaseHandler.getInstance().execute(getContactUC, requestValues,
                new UseCase.UseCaseCallback<GetContactUC.ResponseValue>() {
                    @Override
                    public void onSuccess(GetContactUC.ResponseValue response) {

                        allContacts = new ArrayList<>(response.postContacts());
                        contactCustomArrayAdapter = new ContactCustomArrayAdapter(getContext(), R.layout.recycler_view_list_item_contact, removeAlreadySelectedContacts(allContacts, selectedContactList), ShareFragment2.this);
                        // AutoCompleteTextView treats a threshold of 0 or less as 1, so
                        // suggestions appear from the first character.
                        contactSuggestionAct.setThreshold(0);
                        contactSuggestionAct.setAdapter(contactCustomArrayAdapter);
                        contactSuggestionAct.requestFocus();
                    }

                    @Override
                    public void onError(AppError errorCode) {

                    }
                });
    }

    /**
     * Works on a copy and removes entries whose contact id matches a selected one. For example,
     * ids [1, 2, 3] with [2] selected gives [1, 3]. Typed addresses carry random ids, so they
     * remove nothing.
     */
    private List<ContactViewModel> removeAlreadySelectedContacts(List<ContactViewModel> contactViewModels, List<ContactViewModel> selectedContacts) {
        List<ContactViewModel> returnContactList = new ArrayList<>(contactViewModels);
        for(int i=0; i< contactViewModels.size(); i++) {
            for(int j=0; j< selectedContacts.size(); j++) {
                if(contactViewModels.size() > 0) {
                    if (contactViewModels.get(i).getContactId().equals(selectedContacts.get(j).getContactId())) {
                        returnContactList.remove(contactViewModels.get(i));
                    }
                }
            }
        }
        return returnContactList;
    }

    private ShareFragmentPersistence persistence;

    /**
     * Copies in place, so anyone holding the list object (the ViewModel after a restore, for
     * instance) sees the new values.
     */
    private void updatePermissionList(List<Boolean> existingList, List<Boolean> permissions) {
        existingList.clear();
        existingList.addAll(permissions);
    }

    /**
     * Receives one group's checks at a time from ApplyPermissionFragment. The mode picks which
     * live list to overwrite.
     */
    ApplyPermissionFragment.ApplyPermissionCallback applyPermissionCallback = new ApplyPermissionFragment.ApplyPermissionCallback() {
        @Override
        public void updatePermission(int mode, List<Boolean> permissions) {
            switch (mode){
                case ShareActivity.READ: //READ OPTIONS, READ ACCESS ALWAYS STAYS ON
                    // Changes the caller's list before copying, so read access cannot be switched
                    // off.
                    permissions.set(0, true);
                    updatePermissionList(readPermissionCheck, permissions);
                    break;
                case ShareActivity.WRITE: //WRITE OPTIONS
                    updatePermissionList(writePermissionCheck, permissions);
                    break;
                case ShareActivity.IMPORT: //IMPORT OPTIONS
                    updatePermissionList(importPermissionCheck, permissions);
                    break;
                case ShareActivity.SHARE://SHARE OPTIONS
                    updatePermissionList(sharePermissionCheck, permissions);
            }
        }

        @Override
        public void setNotInitialize(boolean toInitializePermission) {
            ShareFragment2.this.toInitializePermission = false; //ALWAYS SETS TO FALSE, WHATEVER THE ARGUMENT
        }
    };

    //TEXTWATCHER FOR THE CONTACT NAME EDITTEXT. ON A NEW LINE THE TEXT IS CHECKED AS A MAIL ADDRESS AND ADDED; IF INCORRECT WE SHOW AN ALERT.
    TextWatcher contactSuggestionTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // On screens wider than 550 dp, scrolls the form so the input sits below the label,
            // offset by the chip rows: 0 rows uses the label bottom, and 1, 2 or 3 rows add the
            // dimen10, 2×dimen25 or 3×dimen23 offsets. More than three rows leaves the scroll
            // alone.
            if(dpWidth > 550) {
                if(flexboxLayoutManager.getFlexLines().size() == 0){
                    scrollView.smoothScrollTo(0, emailAddressLabelVT.getBottom());
                }


                if(flexboxLayoutManager.getFlexLines().size() == 1){
                    scrollView.smoothScrollTo(0, (int) (emailAddressLabelVT.getBottom() + getResources().getDimension(R.dimen.dimen10)));
                }


                if(flexboxLayoutManager.getFlexLines().size() == 2){
                    scrollView.smoothScrollTo(0, (int) (emailAddressLabelVT.getBottom() + (getResources().getDimension(R.dimen.dimen25) * 2)));
                }


                if(flexboxLayoutManager.getFlexLines().size() == 3){
                    scrollView.smoothScrollTo(0, (int) (emailAddressLabelVT.getBottom() + (getResources().getDimension(R.dimen.dimen23) * 3)));
                }
            }
            shouldContinue = false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            searchText = s;
            handler.removeCallbacks(null);
            // Empty input closes the suggestion overlay and re-enables outer scrolling.
            if (s.length() < 1) {
                suggestionLayout.setVisibility(View.INVISIBLE);
                scrollView.setEnableScrolling(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(null, delay);
            } else {
                // Empty input also empties the suggestion list.
                contactSuggestionRvAdapter.update(emptyContactList);
            }
            if(s.length() > 0 && s.charAt(s.length() - 1) == '\n'){
                String string = s.toString();
                if(string.length() > 0 && string.charAt(s.length() - 1) == '\n'){
                    string = string.substring(0,string.length() - 1);
                }
                string = string != null ? string.trim(): string;

                boolean isValidEmailAddressNoAlert = isValidEmailAddressNoAlert(string);
                if (!isValidEmailAddressNoAlert) {
                    // Clearing the text fires this watcher again with empty text, which closes and
                    // clears the suggestions.
                    contactSuggestionAct.setText("");
                    return;
                }
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(string);
                contactViewModel.setContactId(String.valueOf(Math.random()));
                contactViewModel.setContactEmailAddress(string);
                if (!checkIfContactAlreadyAdded(contactViewModel)) {
                    contactViewModel.setToRemove(false);
                    selectedContactList.add(contactViewModel);
                    contactSelectedRvAdapter.update(selectedContactList);
                    contactSuggestionAct.setText("");
                } else {
                    contactSuggestionAct.setText("");
                    showAlert(getResources().getString(R.string.share_emailAddress_theEmailAddressAlreadyExists));
                }
                // Posted so the new chip is laid out before the rows are counted for scrolling and
                // resizing.
                contactSelectedRv.post(new Runnable() {
                    @Override
                    public void run() {
                                if(flexboxLayoutManager.getFlexLines().size() > 3){
                                    contactSelectedRv.smoothScrollToPosition(selectedContactList.size() - 1);
                                }
                                resizeContactSelectedView(flexboxLayoutManager.getFlexLines().size());

                    }
                });
            }
        }
    };

    View.OnKeyListener contactAutosuggestionKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a delete key press on an empty input acts on chips. The first press marks the
            // last chip and the second removes it. Returning false lets the view handle the key as
            // well.
            if (event.getAction() == KeyEvent.ACTION_DOWN && contactSuggestionAct.getText().length() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        removeContactOnBackPress();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    long delay = 600; // 0.6 seconds after user stops typing
    long last_text_edit = 0;
    boolean shouldContinue = false;
    boolean movedToTop = false;

    Handler handler = new Handler();

    /**
     * Keeps contacts not already selected, using equality rather than id like
     * removeAlreadySelectedContacts.
     */
    private List<ContactViewModel> removeAlreadySelectedContact(List<ContactViewModel> allContacts) {
        List<ContactViewModel> responsePersonalContact = new ArrayList<>();

        for (ContactViewModel contact : allContacts) {
            if (!selectedContactList.contains(contact)) {
                responsePersonalContact.add(contact);
            }
        }
        return responsePersonalContact;
    }

    /**
     * Starts one photo fetch per contact by zuid. Each success notifies the suggestion adapter at
     * the position captured when it started, with a payload list holding true for a partial
     * rebind.
     */
    private void fetchContactPhoto(List<ContactViewModel> contactList) {
        for (int i = 0; i < contactList.size(); i++) {
            final int position = i;
            FetchContactPhoto.RequestValues requestValues = new FetchContactPhoto.RequestValues(contactList.get(i).getContactZuid());
            FetchContactPhoto fetchContactPhoto = new FetchContactPhoto(ReportsRepository.getInstance(AppGlobal.appGlobalInstance));
            UseCaseHandler.getInstance().execute(fetchContactPhoto, requestValues, new UseCase.UseCaseCallback<FetchContactPhoto.ResponseValue>() {
                @Override
                public void onSuccess(FetchContactPhoto.ResponseValue response) {
                    Object object = new ArrayList<>();
                    ((ArrayList) object).add(true);
                    contactSuggestionRvAdapter.notifyItemChanged(position, object);
                }

                @Override
                public void onError(AppError errorCode) {

                }
            });
        }

    }

    /**
     * Keeps only contacts not already in suggestedContactList; when that list is empty, the input
     * is copied whole.
     */
    private List<ContactViewModel> removeDuplicateContacts(List<ContactViewModel> responsePersonalContactData) {
        List<ContactViewModel> contacts = new ArrayList<>();
        if (suggestedContactList != null && suggestedContactList.size() > 0) {
            for (ContactViewModel contact : responsePersonalContactData) {
                if (!suggestedContactList.contains(contact)) {
                    contacts.add(contact);
                }
            }
        } else {
            contacts.addAll(responsePersonalContactData);
        }
        return contacts;
    }

    View.OnClickListener editMailOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any of the three labels first closes an open suggestion overlay. Only the edit-mail
            // label opens the editor, and only when no overlay was open, so with the overlay
            // showing the first tap just closes it.
            int id = v.getId();
            if (id == R.id.Vt_edit_mail) {
                if (suggestionLayout.getVisibility() == View.VISIBLE) {
                    suggestionLayout.setVisibility(View.INVISIBLE);
                } else {
                    shareFragmentCallBack.navigateToEditMailFrag(EditMailDialogFragment.instance(ShareFragment2.this, inviteMailSubject, inviteMailBody));

                }
            } else if (id == R.id.Vt_send_me_copy) {
                if (suggestionLayout.getVisibility() == View.VISIBLE) {
                    suggestionLayout.setVisibility(View.INVISIBLE);
                }
            } else if (id == R.id.Vt_share_invite_sendmail) {
                if (suggestionLayout.getVisibility() == View.VISIBLE) {
                    suggestionLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Joins the labels of every checked entry across the four groups in read, write, import, share
     * order, each followed by ", ". The last comma is then cut off, so read plus comment yields
     * the two labels separated by one ", ".
     */
    public String getPermissionDisplayValue() {
        String permissionsDisplayValue = "";
        for(int i=0; i < this.readPermissionCheck.size(); i++) {
            if(readPermissionCheck.get(i)) {
                permissionsDisplayValue = permissionsDisplayValue.concat(this.mReadPermissionParamToDisplay[i]).concat(", ");
            }
        }
        for(int i=0; i < this.writePermissionCheck.size(); i++) {
            if(writePermissionCheck.get(i)) {
                permissionsDisplayValue = permissionsDisplayValue.concat(this.mWritePermissionParamToDisplay[i]).concat(", ");
            }
        }
        for(int i=0; i < this.importPermissionCheck.size(); i++) {
            if(importPermissionCheck.get(i)) {
                permissionsDisplayValue = permissionsDisplayValue.concat(this.mImportPermissionParamToDisplay[i]).concat(", ");
            }
        }
        for(int i=0; i < this.sharePermissionCheck.size(); i++) {
            if(sharePermissionCheck.get(i)) {
                permissionsDisplayValue = permissionsDisplayValue.concat(this.mSharePermissionParamToDisplay[i]).concat(", ");
            }
        }

        //handling the case when no permission was specified. in that case permissionsDisplayValue will be empty
        if(TextUtils.isEmpty(permissionsDisplayValue)) {
            return null;
        } else {
            return permissionsDisplayValue.substring(0, permissionsDisplayValue.lastIndexOf(','));
        }

    }

    /**
     * Replaces the list contents with the array values in order, so the list length matches the
     * array chosen for the sub type.
     */
    private void initializePermission(boolean[] permissionParamCheck, List<Boolean> checkerList) {
        checkerList.clear();
        for(int i=0; i < permissionParamCheck.length; i++) {
            checkerList.add(permissionParamCheck[i]);
        }
    }

    /**
     * Two-step removal: the first call marks the last chip, and a second call on a marked chip
     * removes it. The dropdown is then rebuilt so a removed contact can be suggested again.
     */
    private void removeContactOnBackPress() {

        if(this.selectedContactList.size() > 0) {
            int lastContactIndex = this.selectedContactList.size() - 1;
            if(this.selectedContactList.get(lastContactIndex).isToRemove()) {
                ContactViewModel contactViewModel = this.selectedContactList.get(lastContactIndex);
                contactViewModel.setToRemove(false);
                this.selectedContactList.remove(contactViewModel);
                contactSelectedRvAdapter.update(selectedContactList);
            } else {
                this.selectedContactList.get(lastContactIndex).setToRemove(true);
                this.contactSelectedRvAdapter.notifyItemChanged(lastContactIndex);
            }
        }

        // Waits 100 ms so the flexbox has re-laid out the chips before the rows are counted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resizeContactSelectedView(flexboxLayoutManager.getFlexLines().size());
            }
        }, 100);

        this.contactCustomArrayAdapter = new ContactCustomArrayAdapter(getContext(), R.layout.recycler_view_list_item_contact, removeAlreadySelectedContacts(allContacts, selectedContactList), ShareFragment2.this);
        contactSuggestionAct.setThreshold(0);
        contactSuggestionAct.setAdapter(contactCustomArrayAdapter);
    }

    @Override
    public void onSelectedContactClickListener(ContactViewModel contactViewModel, int ContactPosition, boolean isToRemove) {
        if (!isToRemove) {
            contactViewModel.setToRemove(true);
            this.contactSelectedRvAdapter.notifyItemChanged(ContactPosition);
        } else {
            contactViewModel.setToRemove(false);
            selectedContactList.remove(contactViewModel);
            contactSelectedRvAdapter.update(selectedContactList);
        }
        // The 200 ms delay gives the adapter update time to lay out; both branches pass the row
        // count, which is 0 when no chips remain.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(flexboxLayoutManager.getFlexLines().size() > 0) {
                    resizeContactSelectedView(flexboxLayoutManager.getFlexLines().size());
                } else {
                    resizeContactSelectedView(0);
                }
            }
        }, 200);

        this.contactCustomArrayAdapter = new ContactCustomArrayAdapter(getContext(), R.layout.recycler_view_list_item_contact, removeAlreadySelectedContacts(allContacts, selectedContactList), ShareFragment2.this);
        contactSuggestionAct.setThreshold(0);
        contactSuggestionAct.setAdapter(contactCustomArrayAdapter);
    }

    @Override
    public void onSuggestionContactClickListener(ContactViewModel contactViewModel) {
        suggestionLayout.setVisibility(View.INVISIBLE);
        contactSuggestionAct.setText("");
        selectedContactList.add(contactViewModel);
        this.contactSelectedRvAdapter.update(selectedContactList);
        this.contactSuggestionRvAdapter.update(new ArrayList<ContactViewModel>());
        this.contactCustomArrayAdapter = new ContactCustomArrayAdapter(getContext(), R.layout.recycler_view_list_item_contact, removeAlreadySelectedContacts(allContacts, selectedContactList), ShareFragment2.this);
        contactSuggestionAct.setThreshold(0);
        contactSuggestionAct.setAdapter(contactCustomArrayAdapter);
        contactSuggestionAct.requestFocus();

        contactSelectedRv.post(new Runnable() {
            @Override
            public void run() {
                if(flexboxLayoutManager.getFlexLines().size() > 3){
                    contactSelectedRv.smoothScrollToPosition(selectedContactList.size() - 1);
                }
                resizeContactSelectedView(flexboxLayoutManager.getFlexLines().size());
            }
        });

        // Scrolls back near the top by the dimen18 offset, so the input stays in view.
        scrollView.smoothScrollTo(0, (int) getResources().getDimension(R.dimen.dimen18));
    }

    /**
     * Maps row count to height: 0 rows gives 0, 1 row dimen34, 2 rows 2×dimen33, and 3 or more
     * rows 3×dimen33 (default falls through to case 3). The view animates from its current
     * measured height, and 5 rows stays at the 3-row height while the list scrolls inside.
     */
    private void resizeContactSelectedView(int flexLinesCount) {
        int height = 0;
        switch (flexLinesCount) {
            case 1 :
                height = (int)getActivity().getResources().getDimension(R.dimen.dimen34); break;
            case 2 :
                height =  (int)getActivity().getResources().getDimension(R.dimen.dimen33) * 2; break;
            case 0 : height = 0; break;
            default:
            case 3 : height =  (int)getActivity().getResources().getDimension(R.dimen.dimen33) * 3; break;
        }
        int prevHeight = contactSelectedRv.getMeasuredHeight();
        ViewAnimatorSlideUpDown.slideView(contactSelectedRv, prevHeight, height);
    }

    /**
     * Below 550 dp, 0 suggestions hides the panel, 1 to 3 sizes it to dimen75 per entry of
     * suggestedContactList, and more caps it at 3×dimen75. Wider screens always show one dimen75
     * row.
     */
    private void resizeContactSuggestion(int suggetionListSize) {
        ViewGroup.LayoutParams params = suggestionLayout.getLayoutParams();

        if(dpWidth < 550) {
            switch (suggetionListSize) {
                case 0:
                    suggestionLayout.setVisibility(View.INVISIBLE);
                    isContactShown = false;
                    break;
                case 1:
                    suggestionLayout.setVisibility(View.VISIBLE);
                    params.height = (int) (getActivity().getResources().getDimension(R.dimen.dimen75)) * suggestedContactList.size();
                    suggestionLayout.setLayoutParams(params);
                    break;
                case 2:
                    suggestionLayout.setVisibility(View.VISIBLE);
                    params.height = (int) (getActivity().getResources().getDimension(R.dimen.dimen75)) * suggestedContactList.size();
                    suggestionLayout.setLayoutParams(params);
                    break;
                case 3:
                    suggestionLayout.setVisibility(View.VISIBLE);
                    params.height = (int) (getActivity().getResources().getDimension(R.dimen.dimen75)) * suggestedContactList.size();
                    suggestionLayout.setLayoutParams(params);
                    break;
                default:
                    suggestionLayout.setVisibility(View.VISIBLE);
                    params.height = (int) (getActivity().getResources().getDimension(R.dimen.dimen75)) * 3;
                    suggestionLayout.setLayoutParams(params);
                    break;
            }
        } else {
            suggestionLayout.setVisibility(View.VISIBLE);
            params.height = (int) (getActivity().getResources().getDimension(R.dimen.dimen75));
            suggestionLayout.setLayoutParams(params);
        }
    }

    @Override
    public void updateMailContent(String subject, String body) {
        this.inviteMailSubject = subject;
        this.inviteMailBody = body;
    }

    @Override
    public void setNotInitializeMailContent(boolean toInitializeMail) {
        this.toInitializeMail = toInitializeMail;
    }

    /**
     * The parameter shadows the field. Case-insensitive exact first-name matches come first, then
     * prefix matches, with duplicates skipped; the result replaces the field and is returned. For
     * query "an", "An" is listed before "Anna". A null source gives an empty list.
     */
    private List<ContactViewModel> filterContactByQueryText(List<ContactViewModel> suggestedContactList, String queryText) {
        this.suggestedContactList = new ArrayList<>();
        if (suggestedContactList != null) {
            for (ContactViewModel contactViewModel : suggestedContactList) {
                if (contactViewModel.getContactFirstName().toLowerCase().equals(queryText.toLowerCase())) {
                    if (!this.suggestedContactList.contains(contactViewModel)) {
                        this.suggestedContactList.add(contactViewModel);
                    }
                }
            }
            for (ContactViewModel contactViewModel : suggestedContactList) {
                if (contactViewModel.getContactFirstName().toLowerCase().startsWith(queryText.toLowerCase())) {
                    if (!this.suggestedContactList.contains(contactViewModel)) {
                        this.suggestedContactList.add(contactViewModel);
                    }
                }
            }

        }
        return this.suggestedContactList;
    }

    /**
     * The message goes through correctedDbViewDescription. The spinner and orientation lock are
     * released as soon as the dialog shows, and OK finishes the host activity if still attached.
     */
    public void showResult(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(AppUtil.instance.correctedDbViewDescription(message));
        dialogBuilder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        dialogBuilder.create().show();
        removeProgressIndicator();
        ZohoReportsUtils.unlockScreenOrientation(getActivity());
    }

    /**
     * Same pattern as isValidEmailAddress, but empty input returns false with no alert. A
     * non-empty invalid address still alerts. Used by the newline path, where the text is cleared
     * instead.
     */
    private boolean isValidEmailAddressNoAlert(String emailAddr) {
        boolean isValidEmail = false;
        if (!EMAIL_ADDRESS_PATTERN.matcher(emailAddr).matches()) {
            if (!TextUtils.isEmpty(emailAddr)) {
                showAlert(getString(R.string.share_email_address_invalid, emailAddr));
            }
        } else {
            isValidEmail = true;
        }
        return isValidEmail;
    }

    /**
     * The host supplies these to show the permission and mail editors; the fragment reaches it
     * through the static field set by instance().
     */
    public interface ShareFragmentCallBack {
        void navigateToApplyPermissionFrag(Fragment f);
        void navigateToEditMailFrag(Fragment f);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        persistence.setMailBody(this.inviteMailBody);
        persistence.setMailSubject(this.inviteMailSubject);
        persistence.setReadPermissionCheck(this.readPermissionCheck);
        persistence.setWritePermissionCheck(this.writePermissionCheck);
        persistence.setSharePermissionCheck(this.sharePermissionCheck);
        persistence.setImportPermissionCheck(this.importPermissionCheck);
        persistence.setSelectedContacts(selectedContactList);
        super.onSaveInstanceState(outState);
    }

}
