/*
 * Loads the typeface for a FontManager.Font value from the application's assets, choosing one file
 * per weight or style. BOLD, MEDIUM, ITALIC and BOLD_ITALIC have their own files, while SBOLD,
 * THIN, LIGHT and REGULAR all resolve to the regular file.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class ExoFontFactory implements FontFactory {

	private Application app = null;
	public ExoFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/Exo2-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/Exo2-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/Exo2-Medium.ttf";
			break;
			case ITALIC: path =  "fonts/Exo2-Italic.ttf";
			break;
			case BOLD_ITALIC: path =  "fonts/Exo2-BoldItalic.ttf";
			break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}

	@Override
	public String getName() {
		return "exo";
	}
	

}
