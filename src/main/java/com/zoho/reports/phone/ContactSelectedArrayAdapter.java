/*
 * Adapts a list of contacts for a filterable ArrayAdapter. Each row shows the contact's email
 * address, a cached photo or placeholder text, and a remove state with a close icon and a tinted
 * card. getView decodes any cached PNG synchronously. For contacts not marked for removal, it also
 * starts a ContactPhotoBindTask that may switch the visible view later. The Filter returned by
 * getFilter ranks up to 15 matches from tempItems, and publishResults makes those the displayed
 * contactList. Taps report the contact, its position and its remove flag to
 * ContactSuggestionRvCallBack.
 */
package com.zoho.reports.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * getCount and getItem read contactList, a copy taken in the constructor and replaced by each
 * filter result. The filter also writes
 * results into ArrayAdapter's own storage through clear and addAll.
 */
public class ContactSelectedArrayAdapter extends ArrayAdapter {

    /**
     * The rows now displayed. This field is only ever replaced with a new list, never changed in
     * place.
     */
    private List<ContactViewModel> contactList;
    /**
     * A copy of the constructor's list that is never changed. Every filter pass searches this
     * list, so each query narrows from the full set and not from the previous result.
     */
    private List<ContactViewModel> tempItems;
    /**
     * Reassigned at the start of each filter pass with a non-null constraint. publishResults
     * copies it before displaying it.
     */
    private List<ContactViewModel> suggestions;
    private List<ContactViewModel> items;
    private List<ContactViewModel> newItems;
    /**
     * Starts empty. doesAlreadyExist compares candidates against it by contact id.
     */
    private List<ContactViewModel> selectedContact;
    private ContactSuggestionRvCallBack callBack;
    private int itemLayout;
    private ContactPhotoBindTask contactPhotoBindTask;
    private List<ContactViewModel> dataListAllItems;

    public ContactSelectedArrayAdapter(Context context, int resource, List<ContactViewModel> list, ContactSuggestionRvCallBack callBack) {
        // ArrayAdapter's own storage starts empty here. Rows come from contactList because
        // getCount and getItem are overridden.
        super(context, resource);
        this.contactList = new ArrayList<>(list);
        this.callBack = callBack;
        this.itemLayout = resource;
        this.tempItems = new ArrayList(list);
        this.suggestions = new ArrayList();
        this.selectedContact=new ArrayList();
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int i) {
        return contactList.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView keeps the visibility, text and tint of its last row, so every
        // branch below sets them again.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }

        TextView contact_name_et = view.findViewById(R.id.Vt_contact_name);
        TextView contact_email_et = view.findViewById(R.id.Vt_contact_email);
        VTextView contactNameVt = view.findViewById(R.id.Vt_contact_name);
        TextView contactPhotoText = view.findViewById(R.id.userphoto_text_view);
        RoundedImageView contactPhotoImage = view.findViewById(R.id.RIV_contact_photo);
        LinearLayout contactCard = view.findViewById(R.id.Ll_contact);
        ImageView closeIcon = view.findViewById(R.id.Iv_close);

        final ContactViewModel contactViewModel = contactList.get(position);
        // The name view is given the email address, not the first name.
        contactNameVt.setText(contactViewModel.getContactEmailAddress());
        contactPhotoText.setText(AppUtil.instance.defaultUserPhoto(contactViewModel.getContactFirstName()));
        String path = AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto") + "/" + contactViewModel.getContactZuid() + ".png";
        // decodeFile returns null when the file is missing or cannot be decoded, and a null bmp
        // selects the text placeholder. INVISIBLE keeps the hidden view's space in the layout.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            contactPhotoImage.setImageBitmap(bmp);
            contactPhotoImage.setVisibility(View.VISIBLE);
            contactPhotoText.setVisibility(View.INVISIBLE);
        } else {
            contactPhotoText.setVisibility(View.VISIBLE);
            contactPhotoImage.setVisibility(View.INVISIBLE);
        }
        // A contact marked for removal shows the close icon and a blank placeholder in place of
        // the photo, and its card is tinted with the selected color. No photo task is started for
        // it.
        if (contactViewModel.isToRemove()) {
            closeIcon.setVisibility(View.VISIBLE);
            contactPhotoImage.setVisibility(View.GONE);
            contactPhotoText.setVisibility(View.VISIBLE);
            contactPhotoText.setText("");
            contactCard.getBackground().setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.selected_primary_light), PorterDuff.Mode.SRC_ATOP);
        } else {
            closeIcon.setVisibility(View.INVISIBLE);
            contactCard.getBackground().setColorFilter(AppGlobal.appGlobalInstance.getResources().getColor(R.color.grey_1), PorterDuff.Mode.SRC_ATOP);
            // The task's onPostExecute later toggles the same two views, so it can override the
            // choice made from bmp above.
            contactPhotoBindTask = new ContactPhotoBindTask(contactPhotoImage, contactPhotoText, contactViewModel);
            contactPhotoBindTask.execute();
            // Restores the placeholder text, since an earlier remove-state bind of this recycled
            // view may have blanked it.
            contactPhotoText.setText(AppUtil.instance.defaultUserPhoto(contactViewModel.getContactFirstName()));
        }
        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one given to getView for this row.
                callBack.onSelectedContactClickListener(contactViewModel, position, contactViewModel.isToRemove());
            }
        });
        return view;
    }


    public interface ContactSuggestionRvCallBack {
        void onSelectedContactClickListener(ContactViewModel sharedContact, int position, boolean removeSelected);
    }

    private Filter suggestionFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Filter calls this to turn a chosen result into text. For a contact, that text is its
            // first name.
            return ((ContactViewModel) (resultValue)).getContactFirstName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns an empty FilterResults with count 0, and publishResults
            // then clears the displayed list.
            if (constraint != null) {
                // A new suggestions list is built on every call and returned as
                // results.values.
                suggestions = new ArrayList<>();
                // Six passes run in a fixed order: first-name prefix, email prefix, last-name
                // prefix, then first-name, email and last-name substring. Each match is lowercased
                // in the default locale. A contact is added only once, and nothing is added after
                // 15. For example, with "an", "Anna" joins in the first pass, "Dan" in the fourth,
                // and Anna is not added again. First name, email and last name must be non-null.
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactFirstName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        // Once the cap is reached, the loops keep scanning but add nothing more.
                        if (suggestions.size() < 15) {
                            if (!suggestions.contains(contact)) {
                                suggestions.add(contact);
                            }
                        }
                    }
                }

                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactEmailAddress().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        if (suggestions.size() < 15) {
                            if (!suggestions.contains(contact)) {
                                suggestions.add(contact);
                            }
                        }
                    }
                }

                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactLastName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        if (suggestions.size() < 15) {
                            if (!suggestions.contains(contact)) {
                                suggestions.add(contact);
                            }
                        }
                    }
                }
                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactFirstName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        if (suggestions.size() < 15) {
                            if (!suggestions.contains(contact)) {
                                suggestions.add(contact);
                            }
                        }
                    }
                }

                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactEmailAddress().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        if (suggestions.size() < 15) {
                            if (!suggestions.contains(contact)) {
                                suggestions.add(contact);
                            }
                        }
                    }
                }

                for (ContactViewModel contact : tempItems) {
                    if (contact.getContactLastName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        if (suggestions.size() < 15) {
                            if (!suggestions.contains(contact)) {
                                suggestions.add(contact);
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // For a null constraint, values is null, but count is 0, so only the else branch runs
            // and filterList is never read.
            List<ContactViewModel> filterList = (ArrayList<ContactViewModel>) results.values;
            List<ContactViewModel> filterListAll = new ArrayList<>();
            if (results != null && results.count > 0) {
                clear();
                for (ContactViewModel item : filterList) {
                    filterListAll.add(item);
                }
                addAll(filterListAll);
                // filterListAll is a fresh copy, so the next filter pass, which replaces
                // suggestions, does not touch what is displayed.
                contactList = filterListAll;
                // Makes the attached list ask getCount and getView again against the new
                // contactList.
                notifyDataSetChanged();

            } else {
                clear();
                contactList = new ArrayList<>();
                notifyDataSetChanged();
            }

        }
    };

    /**
     * A linear scan that returns true on the first contact whose id equals the candidate's id. An
     * empty selectedContact returns false, and the candidate's getContactId must be non-null.
     */
    private boolean doesAlreadyExist(ContactViewModel contactViewModel) {
        for (int i = 0; i < selectedContact.size(); i++) {
            if (contactViewModel.getContactId().equals(selectedContact.get(i).getContactId())) {

                return true;
            }
        }
        return false;
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on every call.
        return suggestionFilter;
    }


    /**
     * Stores only a copy in newItems. contactList and tempItems stay as they are, so neither the
     * displayed rows nor the filter's source list change.
     */
    public void update(List<ContactViewModel> data) {
        newItems = new ArrayList<>(data);
    }

}
