/*
 * Empty fragment with no view or state; onCreate only calls the base Fragment.
 */
package com.zoho.reports.notification;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class NotificationFragment extends Fragment {

    public NotificationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
