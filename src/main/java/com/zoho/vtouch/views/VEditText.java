/*
 * EditText that applies a FontManager typeface from its own VEditText styleable and can block
 * copy, cut, select all and share on selected text. Whether it blocks is read once during
 * construction from a private SharedPreferences file named by VTextSelectionListener.vTouch, under
 * the key vTEXT_SELECTION, with selection allowed by default.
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
import android.widget.EditText;

import com.zoho.vtouch.R;
import com.zoho.vtouch.resources.FontManager;
import com.zoho.vtouch.views.listeners.VTextSelectionListener;

public class VEditText extends EditText {

	public VEditText(Context context,AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	public VEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize(context, attrs, -1);
	}

	public VEditText(Context context) 
	{
		super(context);
		initialize(context, null, -1);
	}
	protected void initialize(Context context,AttributeSet attrs, int defStyle)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VEditText);
		String type = a.getString(R.styleable.VEditText_fontType);
		a.recycle();

		if(type == null)
			FontManager.getTypeface(FontManager.Font.REGULAR);
		Typeface font = FontManager.getTypeface(FontManager.Font.getFontType(type));

		// Any failure while reading the preference is swallowed, so the view is still built and
		// selection keeps its standard menu.
		try {
			SharedPreferences prefs = context.getSharedPreferences(VTextSelectionListener.vTouch, Context.MODE_PRIVATE);
			setTextSelection(prefs.getBoolean(VTextSelectionListener.vTEXT_SELECTION, true));
		} catch (Exception e) {
		}

		setTypeface(font);
	}
	/**
	 * Passing true installs nothing and leaves any callback set by an earlier false call in place.
	 */
	public void setTextSelection(final boolean textSelection) {
		if(!textSelection)
		{
			setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() 
			{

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

				// Returning true lets the selection mode start, so handles still appear, just with
				// a reduced menu.
				public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
					return true;
				}

				// Returning false leaves any remaining items to the default handling.
				public boolean onActionItemClicked(ActionMode mode,MenuItem item) {
					return false;
				}
			});
		}
	}

	public void setText(String text)
	{
		super.setText(text);
	}

}
