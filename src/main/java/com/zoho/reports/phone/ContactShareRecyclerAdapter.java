/*
 * Shows the contacts picked for sharing as cards in a RecyclerView, each with the contact's email
 * and either a photo or initials. onBindViewHolder styles a card either as marked for removal
 * (close icon, blank badge, light theme tint) or as normal (grey tint and a photo task). It
 * reports card taps to the SearchItemClickListener with the row's current position. update diffs
 * the new list against the shown one before replacing it, and removeAt drops one row. Both edit
 * the same list object the constructor received, so the caller's list changes too.
 */
package com.zoho.reports.phone;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.ContactDiffUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class ContactShareRecyclerAdapter extends RecyclerView.Adapter<ContactShareRecyclerAdapter.ViewHolder> {
    private int filterType;
    private SearchItemClickListener callback;
    /**
     * Holds the task most recently started by any bind; each row keeps its own task in its photo
     * view's tag, and cancellation uses that tag.
     */
    private ContactPhotoBindTask contactPhotoBindTask;

    /*
     * Setting up contact list for recycler view
     * */
    private List<ContactViewModel> contactList = new ArrayList<>();

    /*
     * Setting values initially for recycler view
     * @param contactList  :- contact list
     * @param callback     :- callback interface
     * */
    public ContactShareRecyclerAdapter(List<ContactViewModel> contactList,
                                       SearchItemClickListener callback) {
        this.contactList = contactList;
        this.callback = callback;
    }

    @Override
    public ContactShareRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_list_item_contact_share, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactShareRecyclerAdapter.ViewHolder holder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        ContactViewModel contact = contactList.get(position);

        holder.contactName.setText(contact.getContactEmailAddress());
        // Initials are set for every row first; the removal branch then blanks them and the normal
        // branch sets them again.
        holder.contactTextView.setText(AppUtil.instance.defaultUserPhoto(contact.getContactFirstName()));
        // A recycled holder may still carry the photo task started for the contact it showed
        // before; that task is cancelled before this contact's state is applied.
        if (holder.contactPhotoView.getTag() instanceof ContactPhotoBindTask)
            ((ContactPhotoBindTask) holder.contactPhotoView.getTag()).cancel(false);

        if (contact.isToRemove()) {
            holder.closeIv.setVisibility(View.VISIBLE);
            holder.contactPhotoView.setVisibility(View.GONE);
            holder.contactTextView.setVisibility(View.VISIBLE);
            holder.contactTextView.setText("");
            holder.contactCardLl.getBackground().setColorFilter(
                    AppUtil.instance.getThemeColor(R.attr.themePrimaryLight), PorterDuff.Mode.SRC_ATOP);
        } else {
            // INVISIBLE, unlike GONE, still takes up the icon's space in the layout.
            holder.closeIv.setVisibility(View.INVISIBLE);
            holder.contactCardLl.getBackground().setColorFilter(
                    AppGlobal.appGlobalInstance.getResources().getColor(R.color.grey_1), PorterDuff.Mode.SRC_ATOP);
            // A new photo task starts on every bind of a normal row. The photo view's tag keeps it,
            // so the next bind of this holder cancels it.
            contactPhotoBindTask = new ContactPhotoBindTask(holder.contactPhotoView, holder.contactTextView, contact);
            contactPhotoBindTask.execute();
            holder.contactPhotoView.setTag(contactPhotoBindTask);
            holder.contactTextView.setText(AppUtil.instance.defaultUserPhoto(contact.getContactFirstName()));
        }

        holder.contactCardLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time instead of using the bound position, since rows
                // can move after binding; it is RecyclerView.NO_POSITION (-1) while the row is
                // being removed.
                callback.onItemCardClick(contact, holder.getAdapterPosition());
            }
        });
    }

    /*
     * update list values as per new filter
     * */
    public void update(List<ContactViewModel> list) {

        // The diff must be computed before contactList is cleared, because ContactDiffUtil is
        // given that same list object as the old side.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContactDiffUtil(contactList, list));
        contactList.clear();
        contactList.addAll(list);
        diffResult.dispatchUpdatesTo(this);

    }

    /**
     * position must be within 0..size-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeAt(int position) {
        contactList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one rebind so their content matches their new positions; for
        // example, removing index 1 of 5 leaves 4 rows, and the rows now at 1 to 3 refresh.
        notifyItemRangeChanged(position, contactList.size());
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }


    /**
     * Looks up the card's child views once per inflated row so later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private VTextView contactName;
        private LinearLayout contactCardLl;
        private ImageView closeIv;
        private RoundedImageView contactPhotoView;
        private TextView contactTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            contactName = (VTextView) itemView.findViewById(R.id.Vt_contact_name);
            contactCardLl = (LinearLayout) itemView.findViewById(R.id.Ll_contact);
            closeIv = (ImageView) itemView.findViewById(R.id.Iv_close);
            contactPhotoView = (RoundedImageView) itemView.findViewById(R.id.RIV_contact_photo);
            contactTextView = (TextView) itemView.findViewById(R.id.userphoto_text_view);

        }
    }

    /**
     * Implemented by the screen hosting the list; receives the tapped contact and its adapter
     * position.
     */
    public interface SearchItemClickListener {
        public void onItemCardClick(ContactViewModel contactSharedUserList, int position);
    }
}
