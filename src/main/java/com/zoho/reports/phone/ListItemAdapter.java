/*
 * ArrayAdapter of strings whose filter keeps items that start with the typed text, ignoring case.
 * tempItems is a snapshot of the full list taken in the constructor, and every filter run reads
 * from it. publishResults then clears and refills the adapter's list, which is the same items list
 * that getCount, getItem and getView read. Each row shows one string in a VTextView.
 */
package com.zoho.reports.phone;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends ArrayAdapter<String> {

    List<String> items, tempItems, suggestions;
    private Context context;
    private int resourceId;
    private ContactSuggestionRvCallBack callBack;

    public interface ContactSuggestionRvCallBack {
        void onSuggestionContactClickListener(ContactViewModel contact);
    }

    public ListItemAdapter(Context context, int resourceId, List<String> items, ContactSuggestionRvCallBack callBack) {
        super(context, resourceId, items);
        this.context = context;
        // ArrayAdapter keeps this same list object, so clear and addAll in publishResults change
        // items, and the caller's list with it.
        this.items = items;
        this.callBack = callBack;
        this.resourceId = resourceId;
        // Copied before any filtering, so items dropped from the shown list can come back on a
        // later, broader query.
        tempItems = new ArrayList<String>(items);
        suggestions = new ArrayList<String>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            if (view == null) {
                // The context must be an Activity, since its layout inflater is used; any
                // exception while building the row is reported as non-fatal.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(resourceId, parent, false);
            }

            VTextView commentDetailTv = (VTextView) view.findViewById(R.id.tv_reply_comment_detail);

            String commentDetailItem = items.get(position);

            commentDetailTv.setText(commentDetailItem);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return view;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return suggestionFilter;
    }

    private Filter suggestionFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return (String) (resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                suggestions = new ArrayList<String>();
                for (int i = 0; i < tempItems.size(); i++) {
                    // Prefix match on lower-cased text: "an" keeps "Anna" and "andy" but not
                    // "Dan", and an empty constraint keeps every item.
                    if (tempItems.get(i).toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(tempItems.get(i));
                    }
                }

                FilterResults filterResults = new FilterResults();
                // A new suggestions list is filled on every filter run.
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint gives empty results with count 0, so publishResults clears the
                // list.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String> filterList = (ArrayList<String>) results.values;
            List<String> filteredList = new ArrayList<String>();
            // When nothing matches, the shown list is emptied rather than left as it was.
            if (results != null && results.count > 0) {
                clear();
                for (String c : filterList) {
                    filteredList.add(c);
                }
                addAll(filteredList);
                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetChanged();
            }
        }
    };
}
