package com.zoho.vtouch.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zoho.vtouch.resources.FontManager;

/**
 * Custom android's <link>android.preference.CheckBoxPreference</link>
 *
 * @see CheckBoxPreference
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {

    public CustomCheckBoxPreference(Context context) {
        super(context);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every bind, so the regular typeface is applied again to reused row views as well.
     */
    @Override
    protected void onBindView(View view) {
        // Must run first, since it fills the title and summary views restyled below. The layout
        // must contain both ids, or setTypeface is called on null.
        super.onBindView(view);

        //Customizing the title text view of the checkbox setting
        ((TextView)view.findViewById(android.R.id.title)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        //Customizing the summary text view of the checkbox setting
        ((TextView)view.findViewById(android.R.id.summary)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

    }

}
