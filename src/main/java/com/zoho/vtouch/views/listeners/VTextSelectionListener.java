package com.zoho.vtouch.views.listeners;

/**
 * Where the text selection switch of VTextView and VEditText is stored: the preferences file
 * vTouch, key vTEXT_SELECTION (true or absent keeps the full selection menu, false trims it).
 */
public interface VTextSelectionListener {

	String vTouch = "vTouch";

	String vTEXT_SELECTION = "vTextSelection";
}
