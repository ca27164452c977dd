/*
 * CheckBox whose typeface comes from FontManager by the fontType attribute of the VTextView
 * styleable, with set and get as plain text accessors.
 */
package com.zoho.vtouch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zoho.vtouch.R;
import com.zoho.vtouch.resources.FontManager;

public class VCheckBox extends CheckBox
{

	public VCheckBox(Context context,AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	public VCheckBox(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize(context, attrs, -1);
	}

	public VCheckBox(Context context) 
	{
		super(context);
		initialize(context, null, -1);
	}
	/**
	 * The fontType string is null when the attribute is not given, and it is still passed to
	 * Font.getFontType to pick the typeface.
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

	public void set(String text) 
	{
		setText(text);
	}

	public String get()
	{
		// Returns the label as a String; any styling spans on the text are dropped by toString.
		return getText().toString();
	}
}
