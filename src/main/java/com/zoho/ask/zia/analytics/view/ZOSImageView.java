/*
 * An AppCompatImageView that adds setColor, which tints the displayed image with a single colour.
 */
package com.zoho.ask.zia.analytics.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Extension of AppCompatImageView
 */
public class ZOSImageView extends AppCompatImageView {

    public ZOSImageView(Context context) {
        super(context);
        // All three constructors call init after the superclass constructor, so any setup placed
        // there runs however the view is created.
        init(context);
    }

    public ZOSImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ZOSImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    public void setColor(int color) {
        // SRC_IN keeps the image's alpha shape and fills it with the given colour, so transparent
        // areas stay transparent.
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
