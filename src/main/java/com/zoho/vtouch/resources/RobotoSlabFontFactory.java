/*
 * Loads typefaces for FontManager from asset files. Only BOLD, LIGHT and THIN get their own file,
 * so MEDIUM, ITALIC, BOLD_ITALIC and SBOLD render with the same face as REGULAR. getName returns
 * the key reported by FontManager.getCurrentFactoryName.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class RobotoSlabFontFactory  implements FontFactory{

	private Application app = null;
	
	public RobotoSlabFontFactory(Application app){
		this.app = app;
	}
	
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/RobotoSlab-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/RobotoSlab-Bold.ttf";
					   break;
			case LIGHT : path =  "fonts/RobotoSlab-Light.ttf";
			break;
			case THIN: path =  "fonts/RobotoSlab-Thin.ttf";
			break;
		default:
			break;
		}
		
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}
	
	@Override
	public String getName(){
		return "robotoslab";
	}

}
