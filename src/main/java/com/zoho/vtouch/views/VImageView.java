package com.zoho.vtouch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base image view of the vtouch views (used in layouts and extended by RoundedShadowImageView).
 */
public class VImageView extends ImageView {

	public VImageView(Context context) {
		super(context);
	}

	public VImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
