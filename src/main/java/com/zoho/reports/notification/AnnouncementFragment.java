/*
 * Fragment with no view or state of its own; onCreate only defers to the base Fragment.
 */
package com.zoho.reports.notification;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class AnnouncementFragment extends Fragment {



    public AnnouncementFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }






}
