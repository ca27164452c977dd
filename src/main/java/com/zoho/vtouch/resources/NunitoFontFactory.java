/*
 * Creates typefaces from the application's fonts/ assets for FontManager, which caches one per
 * Font value. Only BOLD and LIGHT change the file, so every other value, including MEDIUM and
 * ITALIC, loads the regular face.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class NunitoFontFactory  implements FontFactory{

	private Application app = null;
	public NunitoFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/Nunito-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/Nunito-Bold.ttf";
					   break;
			case LIGHT: path =  "fonts/Nunito-Light.ttf";
			break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}

	@Override
	public String getName() {
		return "nunito";
	}
	
}
