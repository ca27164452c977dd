/*
 * Gives FontManager a typeface for each Font value, read from the application's assets on first
 * request. BOLD, MEDIUM, ITALIC and BOLD_ITALIC choose distinct files, while SBOLD, THIN, LIGHT
 * and REGULAR load the regular one.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class RalewayFontFactory implements FontFactory {

	private Application app = null;
	public RalewayFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/Raleway-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/Raleway-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/Raleway-Medium.ttf";
			break;
			case ITALIC: path =  "fonts/Raleway-Light.ttf";
			break;
			case BOLD_ITALIC: path =  "fonts/Raleway-SemiBold.ttf";
			break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}

	@Override
	public String getName() {
		return "raleway";
	}
	

}
