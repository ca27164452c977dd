/*
 * Lets the user edit a mail subject and body. The fields start from values given to the static
 * factory, and when the menu action is chosen the edited text goes back through a callback and the
 * fragment pops itself off the back stack. The factory writes the callback and texts into static
 * fields, which onCreateView reads. So instance() must run before the view is created.
 */
package com.zoho.reports.phone.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zoho.reports.R;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

public class EditMailDialogFragment extends Fragment {

    private EditText mailSubjectEt;
    private EditText mailBodyEt;
    /**
     * These are static, so the last instance() call wins for every instance. instance() should run
     * before onCreateView; if it has not, callBack is null there and the call on it is skipped.
     */
    private static EditMailDialogFragmentCallBack callBack;
    private static String mailSubject;
    private static String mailBody;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is never invoked and the confirm action does not
        // appear.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.edit_mail_fragment, container, false);
        VTextView mailTitle = view.findViewById(R.id.Vt_subhect_title);
        mailTitle.setTypeface(Constants.robotoMedium);
        if (callBack != null) {
            // Sends false on every view creation, including one after a configuration change.
            callBack.setNotInitializeMailContent(false);
        }
        mailSubjectEt = view.findViewById(R.id.Et_mail_subject);
        // Setting the raw input type to plain text together with IME Done makes the keyboard show
        // Done for the subject field.
        mailSubjectEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mailSubjectEt.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mailBodyEt = view.findViewById(R.id.Et_mail_body);
        mailSubjectEt.setText(mailSubject);
        mailBodyEt.setText(mailBody);
        return view;
    }

    public static EditMailDialogFragment instance(EditMailDialogFragmentCallBack updateCallBack, String subject, String body) {
        callBack = updateCallBack;
        mailSubject = subject;
        mailBody = body;
        return new EditMailDialogFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share_fragment, menu);
        // The first item of the inflated menu is relabeled OK; the click on it is handled in
        // onOptionsItemSelected through the action_share id.
        menu.getItem(0).setTitle(R.string.alert_ok);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // This requires a non-null callback from instance(); unlike onCreateView, there is no
            // null check here.
            callBack.updateMailContent(mailSubjectEt.getText().toString(), mailBodyEt.getText().toString());
            // popBackStackImmediate removes this fragment before returning; getActivity must not
            // be null, which holds while the fragment is attached.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        return super.onOptionsItemSelected(item);
    }

    public interface EditMailDialogFragmentCallBack {
        void updateMailContent(String subject, String body);

        void setNotInitializeMailContent(boolean notInitializeMailContent);
    }
}
