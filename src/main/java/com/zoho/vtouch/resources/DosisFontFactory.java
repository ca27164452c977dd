/*
 * Picks the asset file for a FontManager.Font value and loads it as a typeface. FontManager calls
 * this once per value and caches the result until it is initialized again. BOLD, MEDIUM, LIGHT and
 * THIN get their own files, and every other value uses the regular file.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class DosisFontFactory implements FontFactory{

	private Application app = null;
	
	public DosisFontFactory(Application app){
		this.app = app;
	}
	/* (non-Javadoc)
	 * @see com.zoho.vtouch.resources.FontFactory#prepareTypeFace(com.zoho.vtouch.resources.FontManager.Font)
	 */
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/Dosis-Regular.ttf";
		switch(font){
		
			case BOLD: path =  "fonts/Dosis-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/Dosis-Medium.ttf";
			break;
			
			case LIGHT : path =  "fonts/Dosis-Light.ttf";
			break;
			
			case THIN: path =  "fonts/Dosis-ExtraLight.ttf";
			break;
		default:
			break;
		}
		
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}
	
	@Override
	public String getName(){
		return "dosis";
	}

}
