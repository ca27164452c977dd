/*
 * Dialog where the user enters the server host and port before signing in. The fields are
 * prefilled with a demo host and port when ProductInfoFragment has set its new-user flag, and with
 * the current values from Constants otherwise. On submit the host is normalised and checked
 * through Constants.getIAMUrl. A non-null account URL is saved in preferences and applied to
 * Constants, then the dialog closes and the listener opens the login step. The listener is set
 * only through setmListener, so it must be assigned before a button that calls it is tapped.
 */
package com.calvodex.analyticsplus.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.utils.Constants;

public class ServerNameDialogFragment extends DialogFragment {

    /**
     * Static, so it refers to the most recently created dialog view.
     */
    public static View rootView;
    public Context context;
    protected SigninDialogFragment signinDialogFrag ;
    AfterServerIPListener mListener = null;
    public interface AfterServerIPListener{
        public void openLoginFragment();
        public void onFragmentInteraction();
    }
    public void setmListener(AfterServerIPListener mListener) {
        this.mListener = mListener;
    }

    public ServerNameDialogFragment(){ }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title must be requested before the dialog's content is set, and inside
        // onCreateView that has not happened yet.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView =  inflater.inflate(R.layout.server_name_dialog_fragment, container, false);
        TextView emptyHostHint = (TextView) rootView.findViewById(R.id.textView1);
        // The empty-host hint starts hidden and is shown only when submit finds an empty host.
        emptyHostHint.setVisibility(View.GONE);
        String existingServerIP, existingPort;
        if (ProductInfoFragment.isNewUser){
            existingServerIP = "demo.vendor.example";
            existingPort = "443";
        }
        else {
            existingServerIP = Constants.URL;
            existingPort = Constants.PORT;
        }
        // Cleared after one read, so only the dialog opened from the demo link gets the demo
        // values.
        ProductInfoFragment.isNewUser = false;
        EditText serverAddressEditText = (EditText) rootView.findViewById(R.id.serverIPAddress);
        serverAddressEditText.setText(existingServerIP, TextView.BufferType.EDITABLE);
        EditText portEditText = (EditText) rootView.findViewById(R.id.reportsPortNumber);
        portEditText.setText(existingPort, TextView.BufferType.EDITABLE);
        context= getActivity();
        configureRootViewContent(rootView);
        return rootView;
    }

    private void configureRootViewContent(final View rootView) {
        // The repeated findViewById searches inside the first result and finds that same view
        // again by its own id.
        final View cancelBtn = rootView.findViewById(R.id.imageView1).findViewById(R.id.imageView1);
        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();
                    }
                }
        );
        final View btnLoginServer = rootView.findViewById(R.id.button1);
        btnLoginServer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText serverAddressEditText = (EditText) rootView.findViewById(R.id.serverIPAddress);
                        String newURL = serverAddressEditText.getText().toString();
                        // Character 160 is the Unicode no-break space, which trim does not remove;
                        // replacing it with a plain space lets trim strip it at either end.
                        newURL = newURL.replace(String.valueOf((char) 160), " ").trim();
                        EditText portEditText = (EditText) rootView.findViewById(R.id.reportsPortNumber);
                        String ReportsPort = portEditText.getText().toString();
                        ReportsPort = ReportsPort.replace(String.valueOf((char) 160), " ").trim();
                        TextView emptyHostHint = (TextView) rootView.findViewById(R.id.textView1);
                        if (!newURL.equals("")) {
                            // A null result is treated as an invalid host: the dialog stays open
                            // and a toast is shown.
                            String accUrl = Constants.getIAMUrl(newURL, ReportsPort);
                            if (accUrl != null) {
                                SharedPreferences serverSettings = getActivity().getSharedPreferences("SERVERETAILS", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = serverSettings.edit();
                                editor.putString("ServerUrl", newURL);
                                editor.putString("ServerPort", ReportsPort);
                                editor.putString("AccountUrl", accUrl);
                                editor.putString("ClearCache", "true");
                                // commit writes synchronously, so the values are stored before
                                // Constants changes and the login step opens.
                                editor.commit();
                                Constants.changeURL(newURL, ReportsPort, accUrl);

                                finishThisFragment();
                                // Dismisses first, then asks the listener to open the login step.
                                mListener.openLoginFragment();
                            } else {
                                int duration = Toast.LENGTH_SHORT;
                                CharSequence textToPrint = "Enter an valid URL to proceed";
                                Toast toast = Toast.makeText(context, textToPrint, duration);
                                toast.show();
                            }
                        }else
                        {
                            emptyHostHint.setVisibility(View.VISIBLE);
                        }
                    }


                }
        );

        final View showProductInfo = rootView.findViewById(R.id.ProductDescription).findViewById(R.id.ProductDescription);
        showProductInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finishThisFragment();
                        // Closes this dialog before the listener shows the product information.
                        mListener.onFragmentInteraction();

                    }
                }
        );
    }

    protected void finishThisFragment() {
        getDialog().dismiss();
    }
}
