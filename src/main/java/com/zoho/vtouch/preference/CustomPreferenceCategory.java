/*
 * Shows a preference category header whose title uses FontManager's REGULAR typeface. The
 * constructors only forward to the platform class, and the change happens at bind time.
 * FontManager has to be initialized before a row is bound, because getTypeface calls its factory
 * without checking for null.
 */
package com.zoho.vtouch.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zoho.vtouch.resources.FontManager;

/**
 * Custom android's <link>android.preference.PreferenceCategory</link>
 *
 * @see PreferenceCategory
 */
public class CustomPreferenceCategory extends PreferenceCategory {

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // Runs first so the platform fills in the title text before its typeface is replaced on
        // that same view.
        super.onBindView(view);

        //Customizing the title text view of the preference category
        ((TextView)view.findViewById(android.R.id.title)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

    }
}
