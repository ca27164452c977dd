/*
 * Creates typefaces from the application's fonts/ assets for FontManager, one file per supported
 * style. BOLD, MEDIUM, ITALIC, BOLD_ITALIC and LIGHT are covered, while SBOLD, THIN and REGULAR
 * default to the regular file. The app field is read on every load, so it has to be non-null.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class UbuntuFontFactory implements FontFactory{

	private Application app = null;
	public UbuntuFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/Ubuntu-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/Ubuntu-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/Ubuntu-Medium.ttf";
			break;
			case ITALIC: path =  "fonts/Ubuntu-Italic.ttf";
			break;
			case BOLD_ITALIC: path =  "fonts/Ubuntu-BoldItalic.ttf";
			break;
			case LIGHT: path =  "fonts/Ubuntu-Light.ttf";
			break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}

	@Override
	public String getName() {
		return "ubuntu";
	}

}
