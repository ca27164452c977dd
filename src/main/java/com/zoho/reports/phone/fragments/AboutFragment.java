/*
 * Shows the app's about text in one inflated layout, using the white-label text when the
 * white-label flag is set and the bundled string resource otherwise.
 */
package com.zoho.reports.phone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.reports.R;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

public class AboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_about, container, false);
        VTextView aboutView= (VTextView)view.findViewById(R.id.about_view);
        // The flag is read on each view creation, so the text follows whatever the flag holds at
        // that moment.
        if (WhiteLabelConstants.isWhiteLabel){
            aboutView.setText(WhiteLabelConstants.about);
        }else {
            aboutView.setText(getString(R.string.settings_about_content));
        }

        return view;
    }

}
