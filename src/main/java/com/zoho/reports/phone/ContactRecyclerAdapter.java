/*
 * Shows contacts in a RecyclerView. Each row shows a first name, an email address and a photo slot
 * that ContactPhotoBindTask fills in the background. A tap on a row's card passes the contact
 * captured at bind time to the SearchItemClickListener. update computes a DiffUtil diff between
 * the held list and the new data, refills the held list in place, then dispatches the changes so
 * only the affected rows rebind.
 */
package com.zoho.reports.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.ContactDiffUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds contact rows and starts a ContactPhotoBindTask for every bind. Rebinding a recycled
 * holder cancels the task kept in its photo view's tag before starting another.
 */
public class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactRecyclerAdapter.ViewHolder>  {
    /**
     * The constructor replaces this initial list with the caller's own list, so the empty
     * ArrayList only matters until construction finishes.
     */
    private List<ContactViewModel> contactList = new ArrayList<>();
    /**
     * Holds only the most recently started task. Each row's task is tracked through its photo
     * view's tag instead.
     */
    private ContactPhotoBindTask contactPhotoBindTask;
    private SearchItemClickListener callback;

    public ContactRecyclerAdapter(List<ContactViewModel> contactList,SearchItemClickListener callback) {
        // The caller's list object is kept, not copied, so update's clear and addAll also change
        // the list the caller holds.
        this.contactList = contactList;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_item_contact,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ContactViewModel contact = contactList.get(position);

        holder.contactName.setText(contact.getContactFirstName());
        holder.contactEmailAddress.setText(contact.getContactEmailAddress());

        holder.contactCardLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact is captured per bind, so a rebound holder reports its new contact.
                callback.onItemCardClick(contact);
            }
        });
        // The placeholder text is blanked on every bind. Nothing later in the bind fills it, so
        // when the task shows the text view, the text is empty.
        holder.contactTextView.setText("");
        holder.contactTextView.setTypeface(Constants.robotoMedium);
        // The previous task for this holder is cancelled so it cannot set its photo on this row.
        if (holder.contactPhotoView.getTag() instanceof ContactPhotoBindTask)
            ((ContactPhotoBindTask) holder.contactPhotoView.getTag()).cancel(false);
        contactPhotoBindTask = new ContactPhotoBindTask(holder.contactPhotoView, holder.contactTextView, contact);
        contactPhotoBindTask.execute();
        // The task goes on the tag after execute, so the next bind of this holder can find it and
        // cancel it.
        holder.contactPhotoView.setTag(contactPhotoBindTask);

    }

    public void update(List<ContactViewModel> data) {
        // The diff is taken before clear because ContactDiffUtil compares the old contactList with
        // data. data must be a different list object, or clear would empty it before addAll.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContactDiffUtil(contactList, data));
        contactList.clear();
        contactList.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so each rebind reuses them without
     * further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private VTextView contactName, contactEmailAddress;
        private LinearLayout contactCardLl;
        private RoundedImageView contactPhotoView;
        private TextView contactTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.Vt_contact_name);
            contactEmailAddress = itemView.findViewById(R.id.Vt_contact_email);
            contactCardLl = itemView.findViewById(R.id.Ll_contact);
            contactPhotoView = itemView.findViewById(R.id.RIV_contact_photo);
            contactTextView= itemView.findViewById(R.id.userphoto_text_view);

        }
    }

    public interface SearchItemClickListener {
        void onItemCardClick(ContactViewModel contactViewModel);
    }
}
