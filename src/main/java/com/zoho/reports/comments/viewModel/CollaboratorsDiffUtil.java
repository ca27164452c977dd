/*
 * Tells RecyclerView's DiffUtil how two contact lists differ. Rows are matched by contact zuid,
 * and a matched row counts as changed only when its email address or first name differs.
 */
package com.zoho.reports.comments.viewModel;

import androidx.recyclerview.widget.DiffUtil;

import com.zoho.reports.phone.domain.models.ContactViewModel;

import java.util.List;

public class CollaboratorsDiffUtil extends DiffUtil.Callback {
    private final List<ContactViewModel> oldContactList;
    private final List<ContactViewModel> newContactList;

    public CollaboratorsDiffUtil(List<ContactViewModel> oldContactList, List<ContactViewModel> newContactList) {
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
        // This identity check expects a non-null zuid on the old item, since equals is called on
        // it.
        return oldContactList.get(oldItemPosition).getContactZuid().equals(newContactList.get(newItemPosition).getContactZuid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ContactViewModel oldContact = oldContactList.get(oldItemPosition);
        ContactViewModel newContact = newContactList.get(newItemPosition);
        // A change in any other ContactViewModel field is not a content change, so such rows are
        // reported as unchanged.
        return oldContact.getContactEmailAddress().equals(newContact.getContactEmailAddress()) && oldContact.getContactFirstName().equals(newContact.getContactFirstName());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil.Callback's default returns null, so a changed row carries no partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
