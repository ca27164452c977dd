/*
 * Button whose typeface comes from FontManager, chosen by the fontType attribute read from the
 * VTextView styleable.
 */
package com.zoho.vtouch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.zoho.vtouch.R;
import com.zoho.vtouch.resources.FontManager;

public class VButton extends Button
{

	public VButton(Context context,AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	public VButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize(context, attrs, -1);
	}

	public VButton(Context context) 
	{
		super(context);
		initialize(context, null, -1);
	}
	/**
	 * Reads fontType, recycles the TypedArray before using the string, then maps it through
	 * Font.getFontType; the string is null when fontType is not set.
	 */
	private void initialize(Context context,AttributeSet attrs, int defStyle)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VTextView);
		String type = a.getString(R.styleable.VTextView_fontType);
		a.recycle();

		if(type == null)
			FontManager.getTypeface(FontManager.Font.REGULAR);
		setTypeface(FontManager.getTypeface(FontManager.Font.getFontType(type)));
	}
}
