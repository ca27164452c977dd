/*
 * A Toolbar that sets its title text colour and background colour from the SDK's colour resources
 * in every constructor. Because this runs after the superclass constructor, it replaces any title
 * colour or background given in XML attributes.
 */
package com.zoho.ask.zia.analytics.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.zoho.ask.zia.analytics.R;

public class ZOSToolbar extends Toolbar {

    public ZOSToolbar(Context context) {
        super(context);
        initialize();
    }

    public ZOSToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public ZOSToolbar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize();
    }

    private void initialize() {
        // These colours are applied only at construction, so later setter calls can still change
        // them.
        setTitleTextColor(getResources().getColor(R.color.askziasdk_textColor_in_primary_color));
        setBackgroundColor(getResources().getColor(R.color.askziasdk_toolbar_background_color));
    }
}
