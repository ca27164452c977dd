/*
 * Shows the customer support screen and, each time its view is built, immediately opens the
 * device's mail composer addressed to support with a preset subject. It then applies the shared
 * medium typeface to the phone and email labels. The back button hides the soft keyboard before
 * popping this fragment off the back stack.
 */
package com.calvodex.analyticsplus.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.utils.Constants;

public class CustomerSupportFragment extends Fragment {

    private static final String LOGTAG = "FeedbackFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.customer_support_fragment,container,false);

        //Open mail using intent
        try {
            // Runs inside onCreateView, so the composer opens again whenever the view is
            // recreated, for example on returning from the back stack. Any failure to launch, such
            // as no app handling mailto, is swallowed and the screen still shows.
            Uri uri = Uri.parse("mailto:support@company.example");
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer comments/questions");
            startActivity(mailIntent);
        } catch(Exception e) { }


        TextView supportMobile = ((TextView)view.findViewById(R.id.support_mobile));
        supportMobile.setTypeface(Constants.robotoMedium);
        TextView supportEmail = ((TextView)view.findViewById(R.id.support_email));
        supportEmail.setTypeface(Constants.robotoMedium);

        View backBtn = view.findViewById(R.id.settings_about_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyboard is hidden first, while the activity window still has the focused view.
                dismissKeyboard(getActivity().getWindow());
                getFragmentManager().popBackStack();
            }
        });

        return view;
    }

    protected void dismissKeyboard(Window window) {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus; HIDE_NOT_ALWAYS leaves a keyboard that the user
        // opened explicitly on screen.
        if(window.getCurrentFocus()!=null)
            inputManager.hideSoftInputFromWindow(window.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
