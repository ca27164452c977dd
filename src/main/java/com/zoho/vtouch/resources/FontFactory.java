package com.zoho.vtouch.resources;

import android.graphics.Typeface;

/**
 * Builds the typefaces of one font family for FontManager, one per FontManager.Font style
 * (RobotoFontFactory and the other *FontFactory classes load them from the app's assets).
 */
public interface FontFactory {

	/**
	 * Creates the typeface for the given style.
	 */
	public Typeface prepareTypeFace(FontManager.Font font);

	/**
	 * Name of the font family, e.g. "roboto".
	 */
	public String getName();
}
