/*
 * Hosts the about page by titling the shared container screen and adding AboutFragment to its
 * fragment container on a fresh start.
 */
package com.zoho.reports.phone.activities;

import android.os.Bundle;

import com.zoho.reports.R;
import com.zoho.reports.phone.fragments.AboutFragment;

/**
 * The about page of the settings tab, shown by AboutFragment.
 */
public class AboutActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerContent(R.string.settings_about);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.screens_fragment_container, new AboutFragment())
                    .commit();
        }
    }
}
