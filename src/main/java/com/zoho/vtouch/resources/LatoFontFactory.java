/*
 * Resolves a FontManager.Font value to an asset path and creates the typeface from it, for
 * FontManager to cache. BOLD, MEDIUM, ITALIC, BOLD_ITALIC and SBOLD each have their own file here,
 * while THIN, LIGHT and REGULAR share the regular file.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class LatoFontFactory implements FontFactory{

	
	private Application app = null;
	public LatoFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/Lato-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/Lato-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/Lato-Medium.ttf";
			break;
			case ITALIC: path =  "fonts/Lato-Italic.ttf";
			break;
			case BOLD_ITALIC: path =  "fonts/Lato-BoldItalic.ttf";
			break;
			case SBOLD: path =  "fonts/Lato-Semibold.ttf";
			    break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}

	@Override
	public String getName() {
		return "lato";
	}
	

}
