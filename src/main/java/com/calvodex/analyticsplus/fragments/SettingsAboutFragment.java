/*
 * Settings sub-screen that shows about text in the app's fonts. SettingsFragment adds it on the
 * back stack, and its back button pops that entry.
 */
package com.calvodex.analyticsplus.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.utils.Constants;

public class SettingsAboutFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.settings_about, container, false);
		
		View backBtn = view.findViewById(R.id.settings_about_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Popping immediately removes this fragment and restores SettingsFragment, which
				// the same transaction had removed.
				getFragmentManager().popBackStackImmediate();
			}
		});
		
		TextView titleView = (TextView) view.findViewById(R.id.settings_about_titleview);
		titleView.setTypeface(Constants.robotoMedium);
		
		TextView aboutTextView = (TextView) view.findViewById(R.id.settings_about_textview);
		aboutTextView.setTypeface(Constants.robotoRegular);
		
		return view;
	}
}
