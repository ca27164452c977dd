/*
 * Holds share-screen state in a ViewModel so that it survives configuration changes. The state is
 * the read, write, import and share permission flags, each kept both as a boolean array and as a
 * Boolean list, plus mail subject and body and the selected contacts. Each accessor hands over or
 * stores the reference as is, with no copying. So callers share the stored objects, and any change
 * a caller makes to them lands here. The lists start empty, while the arrays and strings stay null
 * until they are set.
 */
package com.zoho.reports.phone.fragments;

import androidx.lifecycle.ViewModel;

import com.zoho.reports.phone.domain.models.ContactViewModel;

import java.util.ArrayList;
import java.util.List;

public class ShareFragmentPersistence extends ViewModel {
    /**
     * The four arrays are null until their setters are called.
     */
    private boolean[] mReadPermissionParamCheck;
    private boolean[] mWritePermissionParamCheck;
    private boolean[] mImportPermissionParamCheck;
    private boolean[] mSharePermissionParamCheck;
    /**
     * The lists start as empty ArrayLists, so a get before any set returns an empty list instead
     * of null.
     */
    private List<Boolean> readPermissionCheck = new ArrayList<>();
    private List<Boolean> writePermissionCheck = new ArrayList<>();
    private List<Boolean> importPermissionCheck = new ArrayList<>();
    private List<Boolean> sharePermissionCheck = new ArrayList<>();
    private String mailBody;
    private String mailSubject;
    private List<ContactViewModel> selectedContacts = new ArrayList<>();

    public String getMailBody() {
        return mailBody;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    /**
     * Returns the stored list itself, so adding to it changes the ViewModel's state.
     */
    public List<Boolean> getReadPermissionCheck() {
        return readPermissionCheck;
    }

    public List<Boolean> getWritePermissionCheck() {
        return writePermissionCheck;
    }

    public List<Boolean> getImportPermissionCheck() {
        return importPermissionCheck;
    }

    /**
     * Replaces the stored reference; null is accepted and would then be returned by the getter.
     */
    public void setReadPermissionCheck(List<Boolean> readPermissionCheck) {
        this.readPermissionCheck = readPermissionCheck;
    }

    public void setWritePermissionCheck(List<Boolean> writePermissionCheck) {
        this.writePermissionCheck = writePermissionCheck;
    }

    public void setImportPermissionCheck(List<Boolean> importPermissionCheck) {
        this.importPermissionCheck = importPermissionCheck;
    }

    public void setSharePermissionCheck(List<Boolean> sharePermissionCheck) {
        this.sharePermissionCheck = sharePermissionCheck;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through the getter.
     */
    public void setmReadPermissionParamCheck(boolean[] mReadPermissionParamCheck) {
        this.mReadPermissionParamCheck = mReadPermissionParamCheck;
    }

    public void setmWritePermissionParamCheck(boolean[] mWritePermissionParamCheck) {
        this.mWritePermissionParamCheck = mWritePermissionParamCheck;
    }

    public void setmImportPermissionParamCheck(boolean[] mImportPermissionParamCheck) {
        this.mImportPermissionParamCheck = mImportPermissionParamCheck;
    }

    public void setmSharePermissionParamCheck(boolean[] mSharePermissionParamCheck) {
        this.mSharePermissionParamCheck = mSharePermissionParamCheck;
    }

    public void setMailBody(String body) {
        this.mailBody = body;
    }

    public void setMailSubject(String subject) {
        this.mailSubject = subject;
    }

    public List<Boolean> getSharePermissionCheck() {
        return sharePermissionCheck;
    }

    public boolean[] getmReadPermissionParamCheck() {
        return mReadPermissionParamCheck;
    }

    public boolean[] getmWritePermissionParamCheck() {
        return mWritePermissionParamCheck;
    }

    public boolean[] getmImportPermissionParamCheck() {
        return mImportPermissionParamCheck;
    }

    public boolean[] getmSharePermissionParamCheck() {
        return mSharePermissionParamCheck;
    }

    /**
     * The same live list each time, empty until something is added or a new list is set.
     */
    public List<ContactViewModel> getSelectedContacts() {
        return selectedContacts;
    }

    public void setSelectedContacts(List<ContactViewModel> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }
}
