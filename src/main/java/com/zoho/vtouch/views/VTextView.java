/*
 * TextView with the same font and selection handling as VEditText, but reading fontType from the
 * VTextView styleable; it also adds set and get text accessors and a method to switch the typeface
 * later by name. The selection preference is checked only in the constructors, so a later change
 * to it reaches only newly built views.
 */
package com.zoho.vtouch.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zoho.vtouch.R;
import com.zoho.vtouch.resources.FontManager;
import com.zoho.vtouch.views.listeners.VTextSelectionListener;

public class VTextView extends TextView
{

	public VTextView(Context context,AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	public VTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize(context, attrs, -1);
	}

	public VTextView(Context context) 
	{
		super(context);
		initialize(context, null, -1);
	}
	private void initialize(Context context,AttributeSet attrs, int defStyle)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VTextView);
		String type = a.getString(R.styleable.VTextView_fontType);
		a.recycle();

		if(type == null)
			FontManager.getTypeface(FontManager.Font.REGULAR);
		Typeface font = FontManager.getTypeface(FontManager.Font.getFontType(type));

		// Errors from the preference lookup are ignored, leaving the standard selection menu.
		try {
			SharedPreferences prefs = context.getSharedPreferences(VTextSelectionListener.vTouch, Context.MODE_PRIVATE);
			setTextSelection(prefs.getBoolean(VTextSelectionListener.vTEXT_SELECTION, true));
		} catch (Exception e) {
		}

		setTypeface(font);
	}
	public void setTextSelection(final boolean textSelection) {
		
		// Only false has an effect; true keeps whatever callback is already set.
		if(!textSelection)
		{
			setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() 
            {

				// Called before each display of the menu, so copy, select all, cut and, from API
				// 23, share are removed every time.
				public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) 
				{
					menu.removeItem(android.R.id.copy);
					menu.removeItem(android.R.id.selectAll);
					menu.removeItem(android.R.id.cut);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						menu.removeItem(android.R.id.shareText);
					return true;
				}

				public void onDestroyActionMode(ActionMode mode) {
				}

				public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
					return true;
				}

				// Returning false hands any remaining item to the default handling.
				public boolean onActionItemClicked(ActionMode mode,MenuItem item) {
					return false;
				}
			});

		}
	}

	public void set(String text) 
	{
		setText(text);
	}

	public String get()
	{
		return getText().toString();
	}
	/**
	 * A null name falls back to the REGULAR font; any other name is mapped through
	 * Font.getFontType.
	 */
	public void setVTextViewTypeFace(String FontType)
	{
		Typeface font;
		if(FontType != null)
			font = FontManager.getTypeface(FontManager.Font.getFontType(FontType));
		else
			font = FontManager.getTypeface(FontManager.Font.REGULAR);
		setTypeface(font);
		
	}

}
