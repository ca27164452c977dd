/*
 * A view model that holds only the Application it is built with, and no fields or logic of its
 * own.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class IsGridLiveData extends AndroidViewModel {

    public IsGridLiveData(@NonNull Application application) {
        super(application);
    }
}
