/*
 * Dialog for copying a workspace: a signed-in user sees name and description fields, filled from
 * the arguments set by getInstance, while a signed-out user sees a sign-in prompt. On OK the
 * sign-in state is checked again. Signed-out users are sent to SignInActivity and the host
 * activity is finished; signed-in users have the edited text passed to the host's
 * CopyWorkspaceCallback before the dialog closes. Language picks from the list callback are
 * forwarded to the host's PrivacydialogCallback. Both callbacks are taken from the host activity
 * in onAttach, which runs before onCreateView.
 */
package com.zoho.reports.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.zoho.reports.R;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.adapters.SampleViewRecyclerAdapterList;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class CopyWorkspaceDialogFragment extends DialogFragment implements SampleViewRecyclerAdapterList.RecyclerViewListCallBack {

    private RelativeLayout forSignedOutUser;
    private PrivacydialogCallback callback;
    private CopyWorkspaceCallback copyWorkspaceCallback;
    private LinearLayout forSignedInUser;
    private VTextView heading, ok, cancel;
    private EditText nameEt, descriptionEt;
    private List<String> language = new ArrayList<>();

    /**
     * Forwards the picked language to the host and closes the dialog; callback is null here when
     * the host is not a PrivacydialogCallback, since the cast in onAttach then fails.
     */
    @Override
    public void onViewCardClick(String lang){
        callback.onLanguageSelect(lang);
        this.getDialog().dismiss();
    }


    public interface PrivacydialogCallback{
        void onLanguageSelect(String lang);
    }

    /**
     * Implemented by the host activity, which copies the workspace under the name and description
     * typed in the dialog.
     */
    public interface CopyWorkspaceCallback{
        void onSubmit(String name, String description);
    }

    /**
     * The name and description fill the dialog's fields, for the user to edit.
     */
    public static CopyWorkspaceDialogFragment getInstance(String name, String description){
        // Values travel in the arguments Bundle rather than in fields, so they are still there
        // when the system recreates the fragment.
        CopyWorkspaceDialogFragment fragment = new CopyWorkspaceDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("name", name);
        arguments.putString("description", description);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The copy callback is set only when the host implements it; otherwise it stays null, and
        // copyWorkspace relies on it being set.
        if (activity instanceof CopyWorkspaceCallback)
            copyWorkspaceCallback = (CopyWorkspaceCallback) activity;
        try{
            // A host that is not a PrivacydialogCallback makes this cast throw ClassCastException,
            // which is reported as a non-fatal exception instead of failing the attach.
            callback = (PrivacydialogCallback) activity;
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch (vId){
                case R.id.cancel : dismiss(); break;
                case R.id.ok :
                // Sign-in is read at tap time, not taken from the state onCreateView used to pick
                // the layout.
                if (!AuthUtil.isUserSignedIn()) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    // NEW_TASK with CLEAR_TOP starts sign-in in a fresh stack, and finish then
                    // closes the host activity behind it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
                else {
                    copyWorkspace();
                }
                break;

            }

        }
    };

    private void copyWorkspace() {
        // Sends the text as currently typed, so edits to the prefilled values are included; empty
        // fields are sent as empty strings.
        copyWorkspaceCallback.onSubmit(nameEt.getText().toString(), descriptionEt.getText().toString());
        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_corner_two);
        View view = inflater.inflate(R.layout.dialog_fragment_copyworkpace, container, false);
        heading = (VTextView) view.findViewById(R.id.heading);
        ok = (VTextView)view.findViewById(R.id.ok);
        cancel = (VTextView)view.findViewById(R.id.cancel);
        forSignedInUser = (LinearLayout) view.findViewById(R.id.forSignedInUser);
        forSignedOutUser = (RelativeLayout) view.findViewById(R.id.forSignedOutUser);
        // Signed-out users get the sign-in panel and an OK button showing the sign-in label in
        // upper case, with the fields panel hidden.
        if (!AuthUtil.isUserSignedIn()) {
            ok.setText(getResources().getString(R.string.vsignin).toUpperCase());
            forSignedOutUser.setVisibility(View.VISIBLE);
            forSignedInUser.setVisibility(View.GONE);
        }
        else {
            forSignedOutUser.setVisibility(View.GONE);
            forSignedInUser.setVisibility(View.VISIBLE);
        }

        heading.setTypeface(Constants.robotoBold);
        cancel.setTypeface(Constants.robotoMedium);
        ok.setTypeface(Constants.robotoMedium);

        nameEt = (EditText) view.findViewById(R.id.Et_name);
        descriptionEt = (EditText) view.findViewById(R.id.Et_description);
        // Without arguments, as when the fragment is built without getInstance, both fields start
        // empty.
        if (getArguments() != null) {
            nameEt.setText(getArguments().getString("name"));
            descriptionEt.setText(getArguments().getString("description"));
        }

        cancel.setOnClickListener(onClickListener);
        ok.setOnClickListener(onClickListener);
        nameEt.setOnFocusChangeListener(onFocusChangeListener);
        descriptionEt.setOnFocusChangeListener(onFocusChangeListener);
        return  view;
    }


    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int vId = v.getId();
            switch (vId){

            }

        }
    };



    @Override
    public void onResume() {
        super.onResume();
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dimen300);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.dimen500);
        // Run in onResume because the dialog window exists by then; the window is sized to wrap
        // its content in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
