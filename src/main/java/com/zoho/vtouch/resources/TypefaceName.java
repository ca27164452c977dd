package com.zoho.vtouch.resources;

/**
 * Keys of the typefaces that Resource loads from the assets' fonts folder.
 */
public enum TypefaceName {
	REGULAR, MEDIUM, BOLD, ITALIC, BOLD_ITALIC
}
