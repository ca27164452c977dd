/*
 * Adapts a cursor of email suggestions for a view that filters as the user types. Each new row
 * gets a holder with its first-name and email views stored as its tag. Non-empty filter text is
 * handed to the FilterQueryProvider as a String; any other text goes to SimpleCursorAdapter's own
 * handling.
 */
package com.zoho.reports.phone.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zoho.reports.R;

public class ContactsFilterCursorAdapter extends SimpleCursorAdapter {
    public ContactsFilterCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

    // The base class inflates the layout and binds the columns; the holder is kept as the view's
    // tag so later code can reach the two text views without searching the view again.
    View v=    super.newView(context, cursor, parent);
        AutoCompleteViewHolder holder = new AutoCompleteViewHolder();
        TextView firstNameView = (TextView)v.findViewById(R.id.share_emailsuggest_firstname);
        TextView emailView = (TextView)v.findViewById(R.id.share_emailsuggest_primaryemail);
        holder.mShareEmailSuggestFirstNameView = firstNameView;
        holder.mShareEmailSuggestEmailView = emailView;
        v.setTag(holder);

        return v;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Only non-null, non-empty text reaches the provider directly; null or empty text falls
        // through to the base class.
        FilterQueryProvider fqp = getFilterQueryProvider();
        if (fqp != null && (!TextUtils.isEmpty(constraint))) {

            return fqp.runQuery(constraint.toString());
        }


        return super.runQueryOnBackgroundThread(constraint);
    }



    public class AutoCompleteViewHolder {

        public View mShareEmailSuggestFirstNameView;
        public TextView mShareEmailSuggestEmailView;
    }
}
