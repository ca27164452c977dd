/*
 * Lists suggested contacts with name, email and a photo badge, and reports a tapped card to
 * ContactSuggestionRvCallBack. A full bind reads the contact's photo from <external
 * files>/contactPhoto/<zuid>.png and falls back to initials. It records on the model whether a
 * photo was found. When a bind arrives with a payload, the photo fades in only for contacts not
 * yet marked as having one, so a file that appears after the first bind shows without redrawing
 * the whole row. update replaces the list with a copy after diffing it against the current one.
 */
package com.zoho.reports.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class ContactSuggestionRvAdapter extends RecyclerView.Adapter<ContactSuggestionRvAdapter.ViewHolder> {

    private List<ContactViewModel> contactList;
    private ContactSuggestionRvCallBack callBack;
    /**
     * Used only to load the fade-in animation.
     */
    private Context context;

    /*
     * Setting values initially for recycler view
     * @param contactList  :- contact list
     * @param callback     :- callback interface
     * */
    public ContactSuggestionRvAdapter(Context context,
                                      List<ContactViewModel> contactList,
                                      ContactSuggestionRvCallBack callBack) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // update is called.
        this.contactList = new ArrayList<>(contactList);
        this.callBack = callBack;
        this.context = context;
    }

    /*
     *  inflate the item Layout
     *  @return viewHolder
     * */
    @Override
    public ContactSuggestionRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_list_item_contact, parent, false);
        return new ContactSuggestionRvAdapter.ViewHolder(view);
    }

    /*
     * bind the view item with their values and implement onclicklisteners
     * */
    @Override
    public void onBindViewHolder(ContactSuggestionRvAdapter.ViewHolder holder, int position) {

        ContactViewModel contact = contactList.get(position);
        // First and last name are joined by one space, e.g. "Ann" and "Lee" give "Ann Lee".
        holder.contactNameVt.setText(contact.getContactFirstName() + " " + contact.getContactLastName());
        holder.contactEmailIdVt.setText(contact.getContactEmailAddress());
        holder.contactPhotoText.setText(AppUtil.instance.defaultUserPhoto(contact.getContactFirstName()));

        // The file is decoded on every full bind; decodeFile returns null when the file is absent
        // or cannot be decoded, which selects the initials branch.
        Bitmap userPhoto = BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto") + "/" + contact.getContactZuid() + ".png");
        if (userPhoto != null) {
            // The flag written here is what the payload bind reads to decide whether a fade-in is
            // still needed.
            contact.setPhotoDownloaded(true);
            holder.contactPhoto.setImageBitmap(userPhoto);
            holder.contactPhotoText.setVisibility(View.INVISIBLE);

        } else {
            contact.setPhotoDownloaded(false);
            holder.contactPhotoText.setVisibility(View.VISIBLE);
        }

        holder.contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onSuggestionContactClickListener(contact);
            }
        });
    }

    @Override
    public void onBindViewHolder(ContactSuggestionRvAdapter.ViewHolder holder, final int position, List<Object> payloads) {

        // Non-empty payloads mean a partial update of this row; only the photo is refreshed, and
        // the name, email and click listener from the last full bind stay.
        if (!payloads.isEmpty()) {
            final ContactViewModel contact = contactList.get(position);
            final Bitmap userPhoto = BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto") + "/" + contact.getContactZuid() + ".png");

            // A contact already marked as having its photo is skipped, so repeated payloads do not
            // replay the animation.
            if (!contact.isPhotoDownloaded()) {

                Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                // The photo view stays hidden until the fade ends; at its start the bitmap is set,
                // or the initials stay visible when no file was found.
                holder.contactPhoto.setVisibility(View.INVISIBLE);

                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (userPhoto != null) {
                            holder.contactPhotoText.setVisibility(View.INVISIBLE);
                            holder.contactPhoto.setImageBitmap(userPhoto);

                        } else {
                            holder.contactPhotoText.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (userPhoto != null) {
                            holder.contactPhoto.setVisibility(View.VISIBLE);
                            holder.contactPhotoText.setVisibility(View.INVISIBLE);
                            // The contact is marked only once the fade finishes; when no file was
                            // found the flag stays false, so a later payload bind tries again.
                            contact.setPhotoDownloaded(true);

                        } else {
                            holder.contactPhotoText.setVisibility(View.VISIBLE);
                            contact.setPhotoDownloaded(false);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                holder.contactPhoto.startAnimation(mAnimation);
            }
        } else {
            // Empty payloads go to the base class, which calls the two-argument onBindViewHolder
            // for a full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    /*
     * update list values as per new filter
     * @param secondaryContactList
     * */
    public void update(List<ContactViewModel> secondaryContactList) {

        // ContactDiffUtil compares the old list with the new one before contactList is replaced
        // with a copy of the new list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContactDiffUtil(contactList, secondaryContactList));
        this.contactList = new ArrayList<>(secondaryContactList);
        diffResult.dispatchUpdatesTo(this);
    }

    /*
     * get the list count
     * */
    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private VTextView contactNameVt;
        private VTextView contactEmailIdVt;
        private TextView contactPhotoText;
        private RoundedImageView contactPhoto;
        private LinearLayout contactCard;

        public ViewHolder(View itemView) {
            super(itemView);
            contactNameVt = (VTextView) itemView.findViewById(R.id.Vt_contact_name);
            contactEmailIdVt = (VTextView) itemView.findViewById(R.id.Vt_contact_email);
            contactPhotoText = (TextView) itemView.findViewById(R.id.userphoto_text_view);
            contactPhoto = (RoundedImageView) itemView.findViewById(R.id.RIV_contact_photo);
            contactCard = (LinearLayout) itemView.findViewById(R.id.Ll_contact);
        }
    }

    public interface ContactSuggestionRvCallBack {
        void onSuggestionContactClickListener(ContactViewModel contact);
    }

}
