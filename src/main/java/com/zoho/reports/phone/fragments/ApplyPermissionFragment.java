/*
 * Shows sharing permissions as check boxes grouped into read, share, write and import sections,
 * and keeps four static lists of flags in step with them. A caller sets the callback and the lists
 * through instance before the view is built. onCreateView then picks the labels and sections from
 * the viewSubType argument and builds every section in code inside the inflated container. Taps on
 * a section, a row or a row's own check box update the matching list entries, refresh that
 * section's header check box from its list, and hand the list to the callback with a ShareActivity
 * type constant. Header check boxes are kept in a static list that is looked up by tag letter.
 */
package com.zoho.reports.phone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.ShareActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * All permission state lives in static fields, so every instance shares one callback, one set of
 * flag lists and one header list, and the latest instance call decides their contents.
 */
public class ApplyPermissionFragment extends Fragment {

    /**
     * Set only by instance and used by every instance; it holds the last callback passed in.
     */
    private static ApplyPermissionCallback applyPermissionCallback;
    private LinearLayout permissionContainerLl;
    private int mTableSubType;
    /**
     * Labels for the read rows in list order. Index 0 names read access, which gets no row, and
     * onCreateView may replace this array with a shorter one depending on the subtype.
     */
    private String[] mReadPermissionParamToDisplay = {AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData), AppGlobal.appGlobalInstance.getString(R.string.share_permission_viewUnderlyingData),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_drillDown)};

    private String[] mWritePermissionParamToDisplay = {AppGlobal.appGlobalInstance.getString(R.string.share_permission_addRow),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_modifyRow), AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteRow),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteAll)};

    private String[] mImportPermissionParamToDisplay = {AppGlobal.appGlobalInstance.getString(R.string.share_permission_onlyAppendRows),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_addOrUpdateRows), AppGlobal.appGlobalInstance.getString(R.string.share_permission_deleteAllRowsAndAddNewRows),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_addNewReplaceExistingAndDeleteMissingRows)};
    /**
     * Share labels; their order matches the share list indices 0 and 1 and the tags s0 and s1.
     */
    private String[] mSharePermissionParamToDisplay = {AppGlobal.appGlobalInstance.getString(R.string.share_permission_shareViewOrChildReports),
            AppGlobal.appGlobalInstance.getString(R.string.share_permission_Comment)};
    private boolean[] mReadPermissionParamCheck = {true, false, false, false};
    private boolean[] mWritePermissionParamCheck = {false, false, false, false};
    private boolean[] mImportPermissionParamCheck = {false, false, false, false};
    private boolean[] mSharePermissionParamCheck = {false, true};
    /**
     * Flags per row, indexed like the label arrays. They are filled by instance and changed in
     * place by taps, and these same list objects go to the callback, so the callback also sees
     * later changes.
     */
    private static List<Boolean> readPermissionCheck = new ArrayList<Boolean>();
    private static List<Boolean> writePermissionCheck = new ArrayList<>();
    private static List<Boolean> importPermissionCheck = new ArrayList<>();
    private static List<Boolean> sharePermissionCheck = new ArrayList<>();
    /**
     * Ids for sections, headers and rows. Each value equals its index, so a row's id is also its
     * list index, which the row click listeners rely on.
     */
    private int[] permissionId = {0, 1, 2, 3};
    /**
     * Section titles in build order. Two entries give read and share only; four entries add write
     * and import.
     */
    List<String> permissionList = new ArrayList<>();
    /**
     * Header check boxes in build order: read 0, share 1, write 2, import 3.
     */
    private static List<View> headerCheckBox = new ArrayList<View>();

    /**
     * Copies the given flags into the static lists with clear and addAll, so later edits to the
     * passed lists do not reach this screen, and edits made here do not reach those lists. It sets
     * no arguments: the caller must supply an int viewSubType before onCreateView runs. Each list
     * needs at least as many entries as its labels, for example two for share and four for write
     * and import when shown, or get throws while rows are built.
     */
    public static ApplyPermissionFragment instance(ApplyPermissionCallback applyPermissionCallback, List<Boolean> readPermissionCheckPassed, List<Boolean> writePermissionCheckPassed, List<Boolean> importPermissionCheckPassed, List<Boolean> sharePermissionCheckPassed) {
        ApplyPermissionFragment.applyPermissionCallback = applyPermissionCallback;
        ApplyPermissionFragment.readPermissionCheck.clear();
        ApplyPermissionFragment.readPermissionCheck.addAll(readPermissionCheckPassed);
        ApplyPermissionFragment.writePermissionCheck.clear();
        ApplyPermissionFragment.writePermissionCheck.addAll(writePermissionCheckPassed);
        ApplyPermissionFragment.importPermissionCheck.clear();
        ApplyPermissionFragment.importPermissionCheck.addAll(importPermissionCheckPassed);
        ApplyPermissionFragment.sharePermissionCheck.clear();
        ApplyPermissionFragment.sharePermissionCheck.addAll(sharePermissionCheckPassed);
        return new ApplyPermissionFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item added earlier, so nothing but this screen's own handling is left in
        // the menu.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, whatever its id, leaves the screen through the activity's back handling. Each
        // flag change already went to the callback on its tap, so nothing is saved here.
        getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the menu would not be cleared.
        setHasOptionsMenu(true);
        applyPermissionCallback.setNotInitialize(false);
        // Header check boxes are indexed 0..3 by getHeaderIndex, so only the current view's ones may be kept
        headerCheckBox.clear();
        View view = inflater.inflate(R.layout.fragment_apply_permission, container, false);
        permissionContainerLl = (LinearLayout) view.findViewById(R.id.Ll_permission_container);
        // A missing key yields 0 from getInt, which falls into the first branch below and leaves
        // export as the only read row.
        mTableSubType = getArguments().getInt("viewSubType");
        // Narrows the read labels to read access at 0 and export at 1, so the loop that starts at
        // 1 builds a single read row.
        if (mTableSubType < 2 || mTableSubType == AppConstants.QUERY_TABLE) {
            mReadPermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess),
                    AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData)};
            mReadPermissionParamCheck = new boolean[]{true, false};
        }
        // Runs after the first test, so a subtype matching both tests ends with three labels: read
        // access, export and underlying data, which gives two rows.
        if (mTableSubType == AppConstants.PIVOT_VIEW || mTableSubType == AppConstants.SUMMARY_VIEW) {
            mReadPermissionParamToDisplay = new String[]{AppGlobal.appGlobalInstance.getString(R.string.share_permission_readAccess),
                    AppGlobal.appGlobalInstance.getString(R.string.share_permission_exportData), AppGlobal.appGlobalInstance.getString(R.string.share_permission_viewUnderlyingData)};
            mReadPermissionParamCheck = new boolean[]{true, false, false};
        }

        // The field outlives a single view. Without this clear, rebuilding the view would append
        // the titles again and build extra sections.
        permissionList.clear();
        permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_readOptions));
        permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_shareOptions));
        // Subtypes 2 to 6 and the dashboard get read and share only. For example, subtype 4 builds
        // two sections and never reads the write or import lists.
        if (!(mTableSubType >= 2 && mTableSubType <= 6) && mTableSubType != AppConstants.DASHBOARD) {
            permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_writeOptions));
            permissionList.add(AppGlobal.appGlobalInstance.getString(R.string.share_permissions_importOptions));
        } else {
            Log.d("", "");
        }
        // Each index maps to one fixed section, so the titles must stay in the order read, share,
        // write, import. Section ids are read 0, share 3, write 1 and import 2 to match the switch
        // in permissionHeaderClickListener, while header rows take ids 0 to 3 in build order.
        for (int index = 0; index < permissionList.size(); index++) {
            if (index == 0) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(0, 0, 0, 0);
                // The section listener flips every box and flag in the section. The header check
                // box is not clickable, so it never takes such a tap itself.
                linearLayout.setOnClickListener(permissionHeaderClickListener);
                linearLayout.setId(0);
                LinearLayout headerPermission = getHeaderPermission(permissionList.get(index), index);

                headerPermission.setId(permissionId[index]);
                linearLayout.addView(headerPermission);
                // Read access itself is mandatory, so its row starts at the second entry
                for (int i = 1; i < mReadPermissionParamToDisplay.length; i++) {
                    LinearLayout subPermission = getSubPermission(mReadPermissionParamToDisplay[i], readPermissionCheck.get(i), index, i);
                    subPermission.setId(permissionId[i]);
                    // The tag is the list letter plus the index, for example r2 for the underlying
                    // data row. getHeaderIndex and the tag switch in updatePermission decode it.
                    subPermission.setTag("r" + i);
                    subPermission.setOnClickListener(readPermissionOnclickListener);
                    linearLayout.addView(subPermission);
                    // There is no separator after the last row, so a section with n rows gets n-1
                    // separators; the default read section, with rows 1 to 3, gets two.
                    if (i != mReadPermissionParamToDisplay.length - 1)
                        linearLayout.addView(getSeperator());
                }
                permissionContainerLl.addView(linearLayout);
            } else if (index == 1) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setOnClickListener(permissionHeaderClickListener);
                linearLayout.setId(permissionId[3]);
                LinearLayout headerPermission = getHeaderPermission(permissionList.get(index), index);
                headerPermission.setId(permissionId[index]);
                linearLayout.addView(headerPermission);
                for (int i = 0; i < mSharePermissionParamToDisplay.length; i++) {
                    LinearLayout subPermission = getSubPermission(mSharePermissionParamToDisplay[i], sharePermissionCheck.get(i), index, i);
                    subPermission.setId(permissionId[i]);
                    subPermission.setTag("s" + i);
                    subPermission.setOnClickListener(sharePermissionOnclickListener);
                    linearLayout.addView(subPermission);
                    if (i != mSharePermissionParamToDisplay.length - 1)
                        linearLayout.addView(getSeperator());
                }
                permissionContainerLl.addView(linearLayout);
            } else if (index == 2) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setOnClickListener(permissionHeaderClickListener);
                linearLayout.setId(permissionId[1]);
                LinearLayout headerPermission = getHeaderPermission(permissionList.get(index), index);
                headerPermission.setId(permissionId[index]);
                linearLayout.addView(headerPermission);
                // Write and import rows start at 0, so their ids and tags run from 0 to 3 and
                // match the list indices directly.
                for (int i = 0; i < mWritePermissionParamToDisplay.length; i++) {
                    LinearLayout subPermission = getSubPermission(mWritePermissionParamToDisplay[i], writePermissionCheck.get(i), index, i);
                    subPermission.setId(permissionId[i]);
                    subPermission.setTag("w" + i);
                    subPermission.setOnClickListener(writePermissionOnclickListener);
                    linearLayout.addView(subPermission);
                    if (i != mWritePermissionParamToDisplay.length - 1)
                        linearLayout.addView(getSeperator());
                }
                permissionContainerLl.addView(linearLayout);
            } else if (index == 3) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setOnClickListener(permissionHeaderClickListener);
                linearLayout.setId(permissionId[2]);
                LinearLayout headerPermission = getHeaderPermission(permissionList.get(index), index);
                headerPermission.setId(permissionId[index]);
                linearLayout.addView(headerPermission);
                for (int i = 0; i < mImportPermissionParamToDisplay.length; i++) {
                    LinearLayout subPermission = getSubPermission(mImportPermissionParamToDisplay[i], importPermissionCheck.get(i), index, i);
                    subPermission.setId(permissionId[i]);
                    subPermission.setTag("i" + i);
                    subPermission.setOnClickListener(importPermissionOnclickListener);
                    linearLayout.addView(subPermission);
                    if (i != mImportPermissionParamToDisplay.length - 1)
                        linearLayout.addView(getSeperator());
                }
                permissionContainerLl.addView(linearLayout);
            }
        }

        return view;
    }

    /**
     * Builds one row: a text view taking 7 of the 10 weight units and, in the remaining 3, a
     * RelativeLayout whose only child is a check box aligned to the right. updatePermission and
     * checkBoxClickListener depend on this nesting: child 1 of the row is the RelativeLayout, and
     * its child 0 is the box. The box starts checked only when isEnabled is true.
     */
    private LinearLayout getSubPermission(String permissionDescription, boolean isEnabled, int level, final int levelId) {

        LinearLayout linearLayout = new LinearLayout(getActivity());
        // Paddings here and in the header are raw pixel values and are not scaled for screen
        // density.
        linearLayout.setPadding(45, 0, 38, 0);
        linearLayout.setWeightSum(10f);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        VTextView textView = new VTextView(getActivity());
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.dimen55));
        tvParam.weight = 7;
        textView.setLayoutParams(tvParam);
        textView.setText(permissionDescription);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        textView.setTextColor(getActivity().getResources().getColor(R.color.black));
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.dimen55));
        linearParam.weight = 3;
        linearParam.gravity = Gravity.CENTER_VERTICAL;
        relativeLayout.setLayoutParams(linearParam);
        CheckBox checkBox = new CheckBox(getActivity());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBox.setLayoutParams(rlp);

        // A tap on the box itself goes to checkBoxClickListener, not to the row's listener, and
        // arrives after the box has already toggled.
        checkBox.setOnClickListener(checkBoxClickListener);
        if (isEnabled)
            checkBox.setChecked(true);
        relativeLayout.addView(checkBox);

        linearLayout.addView(textView);
        linearLayout.addView(relativeLayout);
        return linearLayout;
    }

    /**
     * Builds a grey header row holding the title and a check box, registers the box in
     * headerCheckBox and sets it from the level's list. Level 0 wraps the title and the
     * read-access note in a vertical layout, so for every level child 1 of the header is the check
     * box, which both click listeners read.
     */
    private LinearLayout getHeaderPermission(String headerStr, int level) {
        TextView tv;
        LinearLayout generalDetailsLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams param;
        LinearLayout headerRow = new LinearLayout(getActivity());
        headerRow.setPadding(45, 50, 38, 0);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_2));
        VTextView textView = new VTextView(getActivity());
        // Level 0 uses a wrap-content height because its title shares a block with the note; the
        // other levels use a fixed dimen55 height.
        if (level == 0)
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        else
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen55));
        param.weight = 4;
        textView.setLayoutParams(param);
        textView.setText(headerStr);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_2));
        textView.setTextColor(getActivity().getResources().getColor(R.color.black));
        textView.setTypeface(Constants.robotoBold);
        if (level == 0) {
            generalDetailsLayout.setPadding(0, 50, 0, 40);
            generalDetailsLayout.setOrientation(LinearLayout.VERTICAL);
            generalDetailsLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_2));
            LinearLayout.LayoutParams descriptionParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.weight = 4;
            generalDetailsLayout.setLayoutParams(param);

            LinearLayout.LayoutParams noteParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tv = new TextView(getActivity());
            tv.setText(getResources().getString(R.string.sharing_permissions_note_readAccessIsMandatoryByDefault));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            tv.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_2));
            tv.setTextColor(getResources().getColor(R.color.grey_6));
            generalDetailsLayout.addView(textView);
            generalDetailsLayout.addView(tv);
        }
        CheckBox checkBox = new CheckBox(getActivity());
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        rlp.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setLayoutParams(rlp);
        checkBox.setTag("CheckBox");
        // updatePermissionHeader, reached through this call, sets the box: it is checked only when
        // every flag in the level's list is true.
        if (getPermissionStatusForHeader(level, checkBox)) {
            checkBox.setChecked(true);
        }
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        // The user cannot toggle this box directly; it only mirrors its list and is changed by the
        // listeners.
        checkBox.setClickable(false);

        // Hides the box when the read list has fewer than three entries, or another list has fewer
        // than two. A hidden box is still added to headerCheckBox below, so the indices stay
        // aligned.
        switch (level) {
            case 0:
                if (readPermissionCheck.size() < 3)
                    checkBox.setVisibility(View.GONE);
                break;
            case 1:
                if (sharePermissionCheck.size() < 2)
                    checkBox.setVisibility(View.GONE);
                break;
            case 2:
                if (writePermissionCheck.size() < 2)
                    checkBox.setVisibility(View.GONE);
                break;
            case 3:
                if (importPermissionCheck.size() < 2)
                    checkBox.setVisibility(View.GONE);
                break;
        }

        if (level == 0)
            headerRow.addView(generalDetailsLayout);
        else
            headerRow.addView(textView);
        // headerCheckBox is filled in the order headers are built: read, share, write, import.
        // getHeaderIndex must return that same position for each tag letter, so reordering
        // permissionList makes row clicks refresh the wrong header.
        headerCheckBox.add(checkBox);
        headerRow.addView(checkBox);
        return headerRow;
    }

    private View getSeperator() {
        View seperator = new View(getActivity());
        seperator.setBackgroundColor(getActivity().getResources().getColor(R.color.item_seperator));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        param.setMargins(45, 0, 45, 0);
        seperator.setLayoutParams(param);
        return seperator;
    }

    /**
     * Sets the header box from the list for the given level. A level outside 0 to 3 leaves the box
     * unchanged, and the method returns false for every level.
     */
    private boolean getPermissionStatusForHeader(int level, CheckBox checkBox) {
        switch (level) {
            case 0:
                updatePermissionHeader(readPermissionCheck, checkBox);
                break;
            case 1:
                updatePermissionHeader(sharePermissionCheck, checkBox);
                break;
            case 2:
                updatePermissionHeader(writePermissionCheck, checkBox);
                break;
            case 3:
                updatePermissionHeader(importPermissionCheck, checkBox);
                break;
        }
        return false;
    }

    /**
     * Handles a tap on a section outside its rows. It reads the header box state (child 1 of the
     * section's child 0), sets every box and flag in that section to the opposite state through
     * updateSubSetPermissionList, and then sends the list to the callback. The switch keys on the
     * section ids, not the header order. For example, tapping an unchecked write header checks all
     * four write rows and sets all four write flags to true.
     */
    private View.OnClickListener permissionHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays false if the layout is not as expected, so such a tap turns everything on.
            boolean currState = false;
            if (view instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) view;
                View child = ll.getChildAt(0);
                if (child instanceof LinearLayout) {
                    LinearLayout childLayout = (LinearLayout) child;
                    child = childLayout.getChildAt(1);
                    if (child instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) child;
                        currState = checkBox.isChecked();
                    }
                }
            }

            switch (view.getId()) {
                case 0:
                    updateSubSetPermissionList(view, ((LinearLayout) view).getChildCount(), readPermissionCheck, !currState);
                    applyPermissionCallback.updatePermission(ShareActivity.READ, readPermissionCheck);
                    break;
                case 1:
                    updateSubSetPermissionList(view, ((LinearLayout) view).getChildCount(), writePermissionCheck, !currState);
                    applyPermissionCallback.updatePermission(ShareActivity.WRITE, writePermissionCheck);
                    break;
                case 2:
                    updateSubSetPermissionList(view, ((LinearLayout) view).getChildCount(), importPermissionCheck, !currState);
                    applyPermissionCallback.updatePermission(ShareActivity.IMPORT, importPermissionCheck);
                    break;
                case 3:
                    updateSubSetPermissionList(view, ((LinearLayout) view).getChildCount(), sharePermissionCheck, !currState);
                    applyPermissionCallback.updatePermission(ShareActivity.SHARE, sharePermissionCheck);
                    break;

            }
        }
    };

    private View.OnClickListener readPermissionOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tags are one letter and one digit, so substring(1, 2) reads only the digit. Row ids
            // equal these digits, running 1 to 3 for read rows.
            String permId = view.getTag().toString();
            String range = permId.substring(0, 1);
            String rangeId = permId.substring(1, 2);
            // Toggles the entry and the row's check box. The next line sets the same entry again
            // through the tag letter, refreshes the header picked by getHeaderIndex and reports
            // the list to the callback.
            updatePermission(readPermissionCheck, !readPermissionCheck.get(view.getId()), view.getId(), view);
            updatePermission(range, Integer.parseInt(rangeId), readPermissionCheck.get(view.getId()), (CheckBox) headerCheckBox.get(getHeaderIndex(range)));
        }
    };

    /**
     * Same flow as the read listener, applied to the write list, whose ids run from 0 to 3.
     */
    private View.OnClickListener writePermissionOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String permId = view.getTag().toString();
            String range = permId.substring(0, 1);
            String rangeId = permId.substring(1, 2);
            updatePermission(writePermissionCheck, !writePermissionCheck.get(view.getId()), view.getId(), view);
            updatePermission(range, Integer.parseInt(rangeId), writePermissionCheck.get(view.getId()), (CheckBox) headerCheckBox.get(getHeaderIndex(range)));
        }
    };

    private View.OnClickListener importPermissionOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String permId = view.getTag().toString();
            String range = permId.substring(0, 1);
            String rangeId = permId.substring(1, 2);
            updatePermission(importPermissionCheck, !importPermissionCheck.get(view.getId()), view.getId(), view);
            updatePermission(range, Integer.parseInt(rangeId), importPermissionCheck.get(view.getId()), (CheckBox) headerCheckBox.get(getHeaderIndex(range)));
        }
    };
    /**
     * Same flow for the share list, with ids 0 and 1.
     */
    private View.OnClickListener sharePermissionOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String permId = view.getTag().toString();
            String range = permId.substring(0, 1);
            String rangeId = permId.substring(1, 2);
            updatePermission(sharePermissionCheck, !sharePermissionCheck.get(view.getId()), view.getId(), view);
            updatePermission(range, Integer.parseInt(rangeId), sharePermissionCheck.get(view.getId()), (CheckBox) headerCheckBox.get(getHeaderIndex(range)));
        }
    };

    /**
     * Sets every check box one level down: the header box directly and each row box inside its
     * RelativeLayout. It then sets every entry of the list, except read access at index 0 and read
     * entries beyond what the subtype displays.
     */
    private void updateSubSetPermissionList(View v, int length, List<Boolean> permissionList, boolean permState) {
        LinearLayout ll;
        if (v instanceof LinearLayout) {
            ll = (LinearLayout) v;
            // Walks the section's children. The header row and the rows are LinearLayouts, while
            // separators are plain Views and are skipped. In the read header the first child is
            // the title block, which is neither a box nor a RelativeLayout, so only its check box
            // changes.
            for (int i = 0; i < length; i++) {
                View linearLayout = ll.getChildAt(i);
                if (linearLayout instanceof LinearLayout) {
                    LinearLayout linearLayoutReadSubList = (LinearLayout) linearLayout;
                    for (int j = 0; j < linearLayoutReadSubList.getChildCount(); j++) {
                        View childAt = linearLayoutReadSubList.getChildAt(j);
                        if (childAt instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) childAt;
                            checkBox.setChecked(permState);
                        } else if (childAt instanceof RelativeLayout) {
                            RelativeLayout rel = (RelativeLayout) childAt;
                            View childLayout = rel.getChildAt(0);
                            if (childLayout instanceof CheckBox) {
                                CheckBox currCheckBox = (CheckBox) childLayout;
                                currCheckBox.setChecked(permState);
                            }
                        }
                    }
                }
            }
        }

        for (int index = 0; index < permissionList.size(); index++) {
            // Compares by identity with the static read list. For example, with read labels of
            // length 2 and a four-entry list, only index 1 changes: index 0 is read access, and
            // indices 2 and 3 have no rows.
            if (permissionList == readPermissionCheck && (index == 0 || index >= mReadPermissionParamToDisplay.length))
                continue;
            permissionList.set(index, permState);
        }

    }

    /**
     * Sets one flag and mirrors it on the row's box, found as child 1 of the row (the
     * RelativeLayout) and then its child 0. The row listeners pass the row itself as view, and
     * Index must be a valid list index or set throws.
     */
    private void updatePermission(List<Boolean> permissionList, boolean newState, int Index, View view) {
        permissionList.set(Index, newState);
        View viewChild = ((LinearLayout) view).getChildAt(1);
        if (viewChild instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) viewChild;
            View checkBoxView = relativeLayout.getChildAt(0);
            if (checkBoxView instanceof CheckBox) {
                ((CheckBox) checkBoxView).setChecked(newState);
            }
        }
    }

    /**
     * Appends every array value to the end of the list; existing entries are kept.
     */
    private void initializePermission(boolean[] permList, List<Boolean> permArray) {
        for (int index = 0; index < permList.length; index++) {
            permArray.add(permList[index]);
        }
    }

    /**
     * Applies a flag change for one tag letter: it sets the entry, refreshes the given header box
     * from the whole list, and reports the list to the callback with the matching ShareActivity
     * type. A letter other than r, w, i or s changes nothing.
     */
    private void updatePermission(String permTag, int permid, boolean currStatus, CheckBox headerCheckBox) {
        switch (permTag) {
            case "r":
                readPermissionCheck.set(permid, currStatus);
                updatePermissionHeader(readPermissionCheck, headerCheckBox);
                applyPermissionCallback.updatePermission(ShareActivity.READ, readPermissionCheck);
                break;
            case "w":
                writePermissionCheck.set(permid, currStatus);
                updatePermissionHeader(writePermissionCheck, headerCheckBox);
                applyPermissionCallback.updatePermission(ShareActivity.WRITE, writePermissionCheck);
                break;
            case "i":
                importPermissionCheck.set(permid, currStatus);
                updatePermissionHeader(importPermissionCheck, headerCheckBox);
                applyPermissionCallback.updatePermission(ShareActivity.IMPORT, importPermissionCheck);
                break;
            case "s":
                sharePermissionCheck.set(permid, currStatus);
                updatePermissionHeader(sharePermissionCheck, headerCheckBox);
                applyPermissionCallback.updatePermission(ShareActivity.SHARE, sharePermissionCheck);
                break;
        }

    }

    /**
     * Maps a tag letter to its position in headerCheckBox. An unknown letter gives 0, the read
     * header.
     */
    private int getHeaderIndex(String permTag) {
        int index = 0;
        switch (permTag) {
            case "r":
                index = 0;
                break;
            case "w":
                index = 2;
                break;
            case "i":
                index = 3;
                break;
            case "s":
                index = 1;
                break;
        }
        return index;
    }

    /**
     * Unchecks the box on any false entry and checks it only when all entries are true. For
     * example, [true, false, true] unchecks it and [true, true] checks it, while an empty list
     * counts as all true and checks it. Every entry counts, including read entries that have no
     * row shown.
     */
    private void updatePermissionHeader(List<Boolean> permArray, CheckBox headerCheckBox) {
        int permCount = 0;
        for (int index = 0; index < permArray.size(); index++) {
            if (permArray.get(index) == false) {
                headerCheckBox.setChecked(false);
            } else {
                permCount++;
            }
        }
        if (permArray.size() == permCount) {
            headerCheckBox.setChecked(true);
        }
    }

    /**
     * Handles a tap on a row's own check box, which has already toggled when this runs. It climbs
     * from the box to the RelativeLayout, then to the row (for its tag) and the section, takes the
     * header box as child 1 of the section's child 0, and passes the box's new state to the
     * tag-based updatePermission. Unlike the row listeners, it parses every digit after the
     * letter.
     */
    View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox currCheckBox = (CheckBox) view;
            ViewParent parent = currCheckBox.getParent();
            if (parent instanceof RelativeLayout) {
                ViewParent row = ((RelativeLayout) parent).getParent();
                if (row instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) row;
                    String id = linearLayout.getTag().toString();
                    String tagId = id.substring(0, 1);
                    int permId = Integer.parseInt(id.substring(1));
                    ViewParent section = linearLayout.getParent();
                    if (section instanceof LinearLayout) {
                        LinearLayout ll = (LinearLayout) section;
                        View headerChild = ll.getChildAt(0);
                        if (headerChild instanceof LinearLayout) {
                            LinearLayout header = (LinearLayout) headerChild;
                            headerChild = header.getChildAt(1);
                            if (headerChild instanceof CheckBox) {
                                CheckBox headerCheckBox = (CheckBox) headerChild;
                                updatePermission(tagId, permId, currCheckBox.isChecked(), headerCheckBox);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Hides the keyboard only while an input method is accepting text, using the window token of
     * the view that currently has focus.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void updateCheckBox(View view, List<Boolean> currPermList) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static references to this layout's header boxes once its views are gone.
        headerCheckBox.clear();
    }

    /**
     * Receives the flag lists as they change. updatePermission gets a ShareActivity type constant
     * and the fragment's live static list, not a copy; setNotInitialize is called with false each
     * time the view is built.
     */
    public interface ApplyPermissionCallback {
        void updatePermission(int Id, List<Boolean> currPermList);

        void setNotInitialize(boolean status);
    }
}
