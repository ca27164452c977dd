/*
 * Shows the selected contacts in a RecyclerView. Each row shows the first name, a cached photo or
 * placeholder text, and, for contacts marked for removal, a close icon and a theme-tinted card.
 * onBindViewHolder first cancels any photo task left on the holder's photo view tag and decodes a
 * cached PNG synchronously. For contacts not marked for removal, it then starts a new
 * ContactPhotoBindTask and stores it on that tag. update diffs the old list against the new data,
 * swaps in a copy and dispatches the changes.
 */
package com.zoho.reports.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class ContactSelectedRvAdapter extends RecyclerView.Adapter<ContactSelectedRvAdapter.ViewHolder>{


    private List<ContactViewModel> contactList;
    private ContactSuggestionRvCallBack callBack;
    private ContactPhotoBindTask contactPhotoBindTask;
    private Context context;

    public ContactSelectedRvAdapter(List<ContactViewModel> list, ContactSuggestionRvCallBack callBack, Context context) {
        // A copy is kept, so later changes to the caller's list show up only through update.
        this.contactList = new ArrayList<>(list);
        this.context=context;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_item_contact_share,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ContactViewModel contactViewModel = contactList.get(position);
        holder.contactNameVt.setText(contactViewModel.getContactFirstName());
        holder.contactPhotoText.setText( AppUtil.instance.defaultUserPhoto(contactViewModel.getContactFirstName()));
        // Cancels the task from this holder's previous bind before anything else. A cancelled
        // AsyncTask runs onCancelled instead of onPostExecute, so it cannot toggle this row's
        // views.
        if (holder.contactPhoto.getTag() instanceof ContactPhotoBindTask)
            ((ContactPhotoBindTask) holder.contactPhoto.getTag()).cancel(false);
        String path = AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto") + "/" + contactViewModel.getContactZuid() + ".png";
        // A null result, from a missing or undecodable file, shows the placeholder text and keeps
        // the photo's space with INVISIBLE.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            holder.contactPhoto.setImageBitmap(bmp);
            holder.contactPhoto.setVisibility(View.VISIBLE);
            holder.contactPhotoText.setVisibility(View.INVISIBLE);
        }  else {
            holder.contactPhotoText.setVisibility(View.VISIBLE);
            holder.contactPhoto.setVisibility(View.INVISIBLE);
        }
        if(contactViewModel.isToRemove())
        {
            holder.closeIcon.setVisibility(View.VISIBLE);
            holder.contactPhoto.setVisibility(View.GONE);
            holder.contactPhotoText.setVisibility(View.VISIBLE);
            holder.contactPhotoText.setText("");
            // The removal tint comes from the current theme's themePrimaryLight attribute,
            // resolved with the adapter's context. The normal tint is the fixed grey_1 color.
            holder.contactCard.getBackground().setColorFilter( AppUtil.instance.getThemeColor(context,R.attr.themePrimaryLight),PorterDuff.Mode.SRC_ATOP);
        }else {
            holder.closeIcon.setVisibility(View.INVISIBLE);
            holder.contactCard.getBackground().setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.grey_1), PorterDuff.Mode.SRC_ATOP);
            contactPhotoBindTask = new ContactPhotoBindTask(holder.contactPhoto, holder.contactPhotoText, contactViewModel);
            contactPhotoBindTask.execute();
            holder.contactPhoto.setTag(contactPhotoBindTask);
            // Restores the placeholder text that a remove-state bind of this recycled holder may
            // have blanked.
            holder.contactPhotoText.setText(AppUtil.instance.defaultUserPhoto(contactViewModel.getContactFirstName()));
        }
        holder.contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so it reflects moves that update
                // dispatched without a rebind. It returns NO_POSITION (-1) if the holder has been
                // removed.
                callBack.onSelectedContactClickListener(contactViewModel,holder.getAdapterPosition(),contactViewModel.isToRemove());
            }
        });
    }

    public void update(List<ContactViewModel> data) {
        // The diff compares the still-unchanged contactList with data before the list is replaced,
        // which keeps the dispatched changes consistent with the old contents.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContactDiffUtil(contactList, data));
        contactList = new ArrayList<>(data);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {

        private VTextView contactNameVt;
        private TextView contactPhotoText;
        private RoundedImageView contactPhoto;
        private LinearLayout contactCard;
        private ImageView closeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            contactNameVt = itemView.findViewById(R.id.Vt_contact_name);
            contactPhotoText = itemView.findViewById(R.id.userphoto_text_view);
            contactPhoto = itemView.findViewById(R.id.RIV_contact_photo);
            contactCard= itemView.findViewById(R.id.Ll_contact);
            closeIcon= itemView.findViewById(R.id.Iv_close);
        }
    }

    public interface ContactSuggestionRvCallBack {
        void onSelectedContactClickListener( ContactViewModel sharedContact,int position,boolean removeSelected);
    }

}
