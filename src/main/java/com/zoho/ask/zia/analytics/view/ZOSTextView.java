/*
 * An AppCompatTextView with two setText overloads that show a fallback whenever the given text is
 * null or empty.
 */
package com.zoho.ask.zia.analytics.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Extension of AppCompatTextView
 */
public class ZOSTextView extends AppCompatTextView {
    public ZOSTextView(Context context) {
        super(context);
    }

    public ZOSTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZOSTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setText(String text, String defaultText) {
        // For example, setText("", "N/A") shows "N/A", while " " is not empty and is shown
        // unchanged.
        if(text != null && !text.isEmpty()) {
            setText(text);
        } else {
            setText(defaultText);
        }
    }

    /**
     * Here the fallback is an int, so it goes to TextView's setText(int), which treats it as a
     * string resource id.
     */
    public void setText(String text, int defaultText) {
        if(text != null && !text.isEmpty()) {
            setText(text);
        } else {
            setText(defaultText);
        }
    }
}
