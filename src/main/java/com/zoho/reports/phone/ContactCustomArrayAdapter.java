/*
 * Backs a contact auto-complete list. Each row shows the contact's name and email, plus either a
 * cached photo read from the app's "contactPhoto" external files folder or an initials placeholder
 * while a ContactPhotoBindTask loads the photo. Tapping a row hands the contact to the callback.
 * Filtering searches a snapshot of the full list taken in the constructor, and publishResults
 * rewrites the list passed to super, which is the same list held in items, so getItem and getCount
 * follow the current results.
 */
package com.zoho.reports.phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactCustomArrayAdapter extends ArrayAdapter<ContactViewModel> {

    private Context context;
    private int resourceId;
    /**
     * items is the very list ArrayAdapter clears and refills; tempItems is a fixed copy of the
     * starting contacts.
     */
    private List<ContactViewModel> items, tempItems, suggestions;
    private List<ContactViewModel> newItems;
    private List<String> asyncTask = new ArrayList<>();
    private ContactPhotoBindTask contactPhotoBindTask;
    /**
     * Looked up by contact ID in doesAlreadyExist; starts empty.
     */
    private List<ContactViewModel> selectedContact;
    /**
     * Call back for managing contact selection
     */
    private ContactSuggestionRvCallBack callBack;
    public interface ContactSuggestionRvCallBack {
        void onSuggestionContactClickListener( ContactViewModel contactObj);

    }
    public ContactCustomArrayAdapter(Context context, int resourceId, List<ContactViewModel> items, ContactSuggestionRvCallBack callBack) {
        super(context, resourceId, items);
        asyncTask.clear();
        this.items = items;
        this.context = context;
        this.resourceId = resourceId;
        // Copied so that filtering still sees every contact after clear() has emptied items.
        tempItems = new ArrayList<ContactViewModel>(items);
        suggestions = new ArrayList<ContactViewModel>();
        selectedContact = new ArrayList<>();
        this.callBack = callBack;
    }
    @Override
    public android.view.View getView(final int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            if (view == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(resourceId, parent, false);
            }
            LinearLayout contact = view.findViewById(R.id.Ll_contact);
            final ContactViewModel contactItem = getItem(pos);
            // The listener is set again on each bind, so a recycled row reports its current
            // contact, not an earlier one.
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onSuggestionContactClickListener(contactItem);
                }
            });
            TextView contactName = view.findViewById(R.id.Vt_contact_name);
            TextView contactEmail = view.findViewById(R.id.Vt_contact_email);
            contactEmail.setText(contactItem.getContactEmailAddress());
            TextView userPhotoText = view.findViewById(R.id.userphoto_text_view);
            userPhotoText.setTypeface(Constants.robotoMedium);
            userPhotoText.setText(AppUtil.instance.defaultUserPhoto(contactItem.getContactFirstName()));
            RoundedImageView userPhoto = view.findViewById(R.id.RIV_contact_photo);
            // A recycled row can still hold the photo task started for an earlier contact; that
            // task is cancelled before this contact is bound.
            if (userPhoto.getTag() instanceof ContactPhotoBindTask)
                ((ContactPhotoBindTask) userPhoto.getTag()).cancel(false);
            // The path is the external "contactPhoto" folder plus the contact's zuid and ".png",
            // e.g. zuid 42 gives ".../contactPhoto/42.png". decodeFile returns null when the file
            // is missing or cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto") + "/" + contactItem.getContactZuid() + ".png");
            if(bitmap != null) {
                userPhoto.setImageBitmap(bitmap);
                userPhoto.setVisibility(View.VISIBLE);
                userPhotoText.setVisibility(View.GONE);
            }
            else{
                // With no cached photo, the initials stay visible and a load task starts; the task
                // is stored as the view's tag so a later reuse of the row can cancel it.
                userPhoto.setImageBitmap(null);
                userPhoto.setVisibility(View.GONE);
                userPhotoText.setVisibility(View.VISIBLE);
                contactPhotoBindTask = new ContactPhotoBindTask(userPhoto,userPhotoText,contactItem);
                contactPhotoBindTask.execute();
                userPhoto.setTag(contactPhotoBindTask);
            }
            String firstName = contactItem.getContactFirstName();
            String lastName = contactItem.getContactLastName();
            contactName.setText(firstName + " " + lastName);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return view;
    }

    @Override
    public ContactViewModel getItem(int position) {
        // Reads items, which after filtering holds only the published suggestions.
        return items.get(position);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return suggestionFilter;
    }

    private Filter suggestionFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text put in the field when a suggestion is picked is the contact's first name
            // only.
            return ((ContactViewModel) resultValue).getContactFirstName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<ContactViewModel> suggestions = new ArrayList<ContactViewModel>();
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactFirstName().toLowerCase().startsWith(constraint.toString().toLowerCase()) && suggestions.size() < 15) {
                        if(!suggestions.contains(contact))
                            suggestions.add(contact);
                    }
                }
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactEmailAddress().toLowerCase().startsWith(constraint.toString().toLowerCase()) && suggestions.size() < 15) {
                        if(!suggestions.contains(contact))
                            suggestions.add(contact);
                    }
                }
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactLastName().toLowerCase().startsWith(constraint.toString().toLowerCase()) && suggestions.size() < 15) {
                        if(!suggestions.contains(contact))
                            suggestions.add(contact);
                    }
                }
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactFirstName().toLowerCase().contains(constraint.toString().toLowerCase()) && suggestions.size() < 15) {
                        if(!suggestions.contains(contact))
                            suggestions.add(contact);
                    }
                }
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactEmailAddress().toLowerCase().contains(constraint.toString().toLowerCase()) && suggestions.size() < 15) {
                        if(!suggestions.contains(contact))
                            suggestions.add(contact);
                    }
                }
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactLastName().toLowerCase().contains(constraint.toString().toLowerCase()) && suggestions.size() < 15) {
                        if(!suggestions.contains(contact))
                            suggestions.add(contact);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields empty results (count 0), which makes publishResults
                // clear the list.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When count is above zero, the shared list is cleared and refilled with a copy of the
            // matches; otherwise it is left empty. Either way the view is told the data changed.
            List<ContactViewModel> filterList = (ArrayList<ContactViewModel>) results.values;
            List<ContactViewModel> listUserTemp = new ArrayList<ContactViewModel>();
            if (results != null && results.count > 0) {
                clear();
                for (ContactViewModel contactObj : filterList) {
                    listUserTemp.add(contactObj);
                }
                addAll(listUserTemp);
                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetChanged();
            }
        }
    };
    /**
     * Does a linear scan comparing contact IDs with equals; returns false when no contact has been
     * selected.
     */
    private boolean doesAlreadyExist(ContactViewModel contactModel){
        for(int i=0;i<selectedContact.size();i++){
            if(contactModel.getContactId().equals(selectedContact.get(i).getContactId()))
                return true;
        }
        return false;
    }
    public void update(List<ContactViewModel> filterList){
        // Keeps its own copy, so later changes to the caller's list do not reach newItems.
        this.newItems = new ArrayList<ContactViewModel>(filterList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
