/*
 * Default font source for FontManager, which installs this factory when initialized with an
 * Application. For a Font value it picks the matching file under fonts/ in the assets and creates
 * the typeface. BOLD, MEDIUM, ITALIC, BOLD_ITALIC, LIGHT and THIN each have a file, and SBOLD and
 * REGULAR use the regular one.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Roboto font factory for font manager
 * 
 *
 */
public class RobotoFontFactory implements FontFactory {

	private Application app = null;
	public RobotoFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/Roboto-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/Roboto-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/Roboto-Medium.ttf";
			break;
			case ITALIC: path =  "fonts/Roboto-Italic.ttf";
			break;
			case BOLD_ITALIC: path =  "fonts/Roboto-BoldItalic.ttf";
			break;
			case LIGHT : path =  "fonts/Roboto-Light.ttf";
			break;
			case THIN: path =  "fonts/Roboto-Thin.ttf";
			break;
		default:
			break;
		}
		
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}
	
	@Override
	public String getName(){
		return "roboto";
	}
}
