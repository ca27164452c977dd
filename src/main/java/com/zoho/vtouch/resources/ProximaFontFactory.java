/*
 * Maps FontManager.Font values to OpenType asset files and loads the chosen one through the
 * application's asset manager. BOLD, ITALIC, BOLD_ITALIC and SBOLD have their own files, MEDIUM
 * reads the file named Light, and LIGHT, THIN and REGULAR fall through to the regular file.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

public class ProximaFontFactory implements FontFactory {

	private Application app = null;
	public ProximaFontFactory(Application app){
		this.app = app;
	}
	@Override
	public Typeface prepareTypeFace(FontManager.Font font) {
		String path = "fonts/ProximaNova-Reg.otf";
		switch(font){
			case BOLD: path =  "fonts/ProximaNova-Bold.otf";
					   break;
			case MEDIUM: path =  "fonts/ProximaNova-Light.otf";
			break;
			case ITALIC: path =  "fonts/ProximaNova-RegIt.otf";
			break;
			case BOLD_ITALIC: path =  "fonts/ProximaNova-BoldIt.otf";
			break;
			case SBOLD: path =  "fonts/ProximaNova-Sbold.otf";
				break;
		default:
			break;
		}
		return Typeface.createFromAsset(this.app.getAssets(), path);
	}

	@Override
	public String getName() {
		return "proxima";
	}
}
