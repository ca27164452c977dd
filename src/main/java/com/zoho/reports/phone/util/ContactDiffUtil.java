package com.zoho.reports.phone.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.ContactViewModel;

import java.util.List;

/**
 * Diff callback for the share screen's contact lists. A contact is identified by its email
 * address, as in ContactViewModel.equals. Contents compare the shown name, the email and the
 * photo (looked up by zuid).
 */
public class ContactDiffUtil extends DiffUtil.Callback {
    private final List<ContactViewModel> oldContactList;
    private final List<ContactViewModel> newContactList;

    public ContactDiffUtil(List<ContactViewModel> oldContactList, List<ContactViewModel> newContactList) {
        this.oldContactList = oldContactList;
        this.newContactList = newContactList;
    }

    @Override
    public int getOldListSize() {
        return oldContactList.size();
    }

    @Override
    public int getNewListSize() {
        return newContactList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldContactList.get(oldItemPosition).getContactEmailAddress(), newContactList.get(newItemPosition).getContactEmailAddress());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ContactViewModel oldContact = oldContactList.get(oldItemPosition);
        ContactViewModel newContact = newContactList.get(newItemPosition);
        return TextUtils.equals(oldContact.getContactFirstName(), newContact.getContactFirstName())
                && TextUtils.equals(oldContact.getContactLastName(), newContact.getContactLastName())
                && TextUtils.equals(oldContact.getContactEmailAddress(), newContact.getContactEmailAddress())
                && TextUtils.equals(oldContact.getContactZuid(), newContact.getContactZuid())
                && oldContact.isHasPhoto() == newContact.isHasPhoto();
    }

    /**
     * No payload: a changed row gets a full bind.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
