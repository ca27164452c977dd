/*
 * Turns a FontManager.Font value into a typeface loaded from the app's fonts/ assets, which
 * FontManager then caches per value. BOLD, MEDIUM, ITALIC and BOLD_ITALIC each pick a separate
 * file, and any other value, such as LIGHT or THIN, gets the regular file.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class EkMuktaFontFactory implements FontFactory{

	private Application app = null;
	
	public EkMuktaFontFactory(Application app){
		this.app = app;
	}
	
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/EkMukta-Regular.ttf";
		switch(font){
		
			case BOLD: path =  "fonts/EkMukta-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/EkMukta-Medium.ttf";
			break;
			case ITALIC : path =  "fonts/EkMukta-Light.ttf";
			break;
			case BOLD_ITALIC : path =  "fonts/EkMukta-SemiBold.ttf";
			break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}
	
	@Override
	public String getName(){
		return "ekmukta";
	}

}
