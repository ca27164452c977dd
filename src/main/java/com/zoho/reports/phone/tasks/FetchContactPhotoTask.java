/*
 * Runs the repository's contact photo fetch for one contact off the UI thread. It uses the
 * contact's zuid from the object given at construction. No execute() arguments are read, and the
 * task always returns null whatever the repository reports.
 */
package com.zoho.reports.phone.tasks;

import android.os.AsyncTask;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.ContactViewModel;

public class FetchContactPhotoTask extends AsyncTask<String, Void, String> {
    /**
     * Set once by the constructor and read only in doInBackground to get the zuid passed to the
     * repository.
     */
    private ContactViewModel contact;

    public FetchContactPhotoTask(ContactViewModel contactViewModel) {
        this.contact = contactViewModel;
    }


    @Override
    protected String doInBackground(String... params) {
        ReportsRepository reportsRepository = ReportsRepository.getInstance(AppGlobal.appGlobalInstance);
        reportsRepository.fetchContactPhoto(contact.getContactZuid(), new DataSource.DefaultCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error() {
            }
        });
        return null;
    }

}
