/*
 * Shows a privacy dialog that can't be cancelled. Its host activity is expected to implement
 * PrivacydialogCallback. The close icon dismisses the dialog and calls onCloseAction. The text3
 * view dismisses it and calls onReviewSettingsCallback. Outside taps and the back key are both
 * blocked, so these two controls are the only ways out.
 */
package com.zoho.reports.phone.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.reports.R;

public class PrivacyFragment extends DialogFragment
{
    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public PrivacyFragment ( )
    {
    }

    private PrivacydialogCallback callback;

    @Override
    public void onAttach ( Activity activity )
    {
        super.onAttach(activity);
        try
        {
            // A failed cast is printed and leaves callback null.
            callback = ( PrivacydialogCallback ) activity;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        final View view = inflater.inflate(R.layout.privacy_fragment_layout, container, false);

        ( ( ImageView ) view.findViewById(R.id.iv_delete_comment) ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View view )
            {
                // The dialog is dismissed first and then the host is notified.
                getDialog().dismiss();
                callback.onCloseAction();
            }
        });
        TextView textView = view.findViewById(R.id.text3);
        getDialog().setCanceledOnTouchOutside(false);
        // setCancelable(false) also blocks the back key, beyond the outside-touch rule above.
        setCancelable(false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View view )
            {
                // When the host lacks the interface, a tap does nothing and the dialog stays open.
                if ( callback != null )
                {
                    getDialog().dismiss();
                    callback.onReviewSettingsCallback();
                }
            }
        });
        return view;
    }

    public interface PrivacydialogCallback
    {
        void onCloseAction ( );

        void onReviewSettingsCallback ( );
    }
}
