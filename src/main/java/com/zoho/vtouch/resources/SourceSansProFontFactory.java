/*
 * Chooses among seven asset files for a FontManager.Font value and creates the typeface from it,
 * for FontManager to cache. MEDIUM reads the file named Semibold and THIN the one named
 * ExtraLight. SBOLD matches no case and so receives the regular file. getName supplies the key
 * reported by FontManager.getCurrentFactoryName.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class SourceSansProFontFactory  implements FontFactory{
	private Application app = null;
	
	public SourceSansProFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/SourceSansPro-Regular.ttf";
		switch(font){
			case BOLD: path =  "fonts/SourceSansPro-Bold.ttf";
					   break;
			case MEDIUM: path =  "fonts/SourceSansPro-Semibold.ttf";
			break;
			case ITALIC: path =  "fonts/SourceSansPro-Italic.ttf";
			break;
			case BOLD_ITALIC: path =  "fonts/SourceSansPro-BoldItalic.ttf";
			break;
			case LIGHT: path =  "fonts/SourceSansPro-Light.ttf";
			break;
			case THIN: path =  "fonts/SourceSansPro-ExtraLight.ttf";
			break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}
	
	@Override
	public String getName(){
		return "sourcesanspro";
	}

}
