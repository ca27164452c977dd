/*
 * Shows the settings screen as a fixed-size window with no title and a custom window animation,
 * and hosts SettingsFragment in it.
 */
package com.calvodex.analyticsplus.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.Window;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.fragments.SettingsFragment;

public class SettingsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.settings_dialog_width), getResources().getDimensionPixelSize(R.dimen.settings_dialog_height));
		getWindow().setWindowAnimations(R.style.anim_dialog_bottomslide);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_settings);
        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores the existing one, so adding it again would duplicate it.
        if (savedInstanceState == null) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SettingsFragment settingsFrag = new SettingsFragment();
        ft.add (R.id.settings, settingsFrag, null);
        ft.commit();
        }
	}
}
