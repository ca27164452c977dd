/*
 * Shows a dialog that introduces a feature, with try-now, know-more and close controls. The host
 * activity is expected to implement ThemeOnBoardCallback, and it is cast in onAttach. Try-now and
 * know-more tell the host and then dismiss the dialog, while close only dismisses it. onStart
 * gives the window a fixed width from a dimension resource.
 */
package com.zoho.reports.phone.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zoho.reports.R;
import com.zoho.reports.utils.JAnalyticsUtil;

public class NewFeatureOnBoard extends DialogFragment
{

    /**
     * Stays null when the host activity does not implement the interface.
     */
    private ThemeOnBoardCallback callback;

    @Override
    public void onStart ( )
    {
        super.onStart();
        // The dialog window exists by onStart, so the size is set here: a fixed width from
        // resources and a height that wraps the content.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.dimen500), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttach ( Activity activity )
    {
        super.onAttach(activity);
        try
        {
            callback = ( ThemeOnBoardCallback ) activity;
        }
        catch ( Exception e )
        {
            // A failed cast is reported as a non-fatal exception instead of crashing the attach.
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView ( LayoutInflater inflater , final ViewGroup container , Bundle savedInstanceState )
    {
        final View view = inflater.inflate(R.layout.dialog_feature_onboard, container, false);
        TextView textView = view.findViewById(R.id.header1);
        // The second string resource is passed in as the format argument of the header text.
        textView.setText(getResources().getString(R.string.Introducing, getResources().getString(R.string.Zia)));
        // getDialog() is null when the fragment is used as an embedded view rather than as a
        // dialog, so the window is only styled in dialog mode.
        if ( getDialog() != null && getDialog().getWindow() != null )
        {
            // The transparent background lets the layout's own background show. requestFeature
            // must come before content is set, and DialogFragment sets its content after
            // onCreateView returns.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Taps outside the dialog don't close it, so the user has to use one of the controls.
            getDialog().setCanceledOnTouchOutside(false);
        }
        ImageView close = view.findViewById(R.id.close);
        TextView tryNow = view.findViewById(R.id.try_now);
        TextView knowMore = view.findViewById(R.id.know_more);
        // The host is told about the choice before the dialog is dismissed.
        tryNow.setOnClickListener(v -> {
            callback.onTryNowClick();
            getDialog().dismiss();
        });
        knowMore.setOnClickListener(v -> {
            callback.onKnowMoreClick();
            getDialog().dismiss();
        });
        // Close only dismisses; the host is not called.
        close.setOnClickListener(v -> getDialog().dismiss());
        return view;
    }

    public interface ThemeOnBoardCallback
    {
        void onTryNowClick ( );

        void onKnowMoreClick ( );

        void onCloseClick ( );
    }
}
