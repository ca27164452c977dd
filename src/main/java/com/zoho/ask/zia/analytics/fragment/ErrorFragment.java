/*
 * Inflates the error layout and sets up its retry button. The button is tinted with the SDK
 * primary colour, and a click asks the hosting chat activity to reload its fragment.
 */
package com.zoho.ask.zia.analytics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.R;
import com.zoho.ask.zia.analytics.activity.AskZiaChatActivity;

/**
 * Shown instead of the chat while the device is offline. Retry loads the chat again, or this page
 * again while still offline.
 */
public class ErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.askzia_fragment_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button retryButton = view.findViewById(R.id.askzia_retry_button);
        retryButton.setTextColor(AskZiaSDK.getColorPrimary());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check is also false when getActivity() is null, as after the fragment is
                // detached, so a late click does nothing instead of throwing. In any other host
                // activity, retry does nothing.
                if (getActivity() instanceof AskZiaChatActivity) {
                    ((AskZiaChatActivity) getActivity()).loadAskZiaFragment();
                }
            }
        });
    }
}
