/*
 * Keeps one process-wide set of five typefaces keyed by TypefaceName. They are loaded eagerly from
 * the application's assets when the single instance is first created.
 */
package com.zoho.vtouch.resources;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public class Resource {
	private static Resource resourceIns = null;
	private HashMap<TypefaceName, Typeface> fonts = new HashMap<TypefaceName, Typeface>();
	private Application appInstnace = null;
	private Resource(){
		
	}
	/**
	 * Only the first call uses its argument: it builds the instance and loads every font. Later
	 * calls return that same instance and ignore the Application passed in.
	 */
	public static Resource getInstance(Application appInstance){
		if(resourceIns == null){
			 resourceIns = new Resource();
			 resourceIns.appInstnace = appInstance;
			 resourceIns.initialize();
		}
		return resourceIns;
	}
	
	private void initialize(){
		setTypefaces(appInstnace.getAssets());
	}
	
	private void setTypefaces(AssetManager asm){
		putTypeface(asm, TypefaceName.REGULAR, "fonts/Roboto-Regular.ttf");
		putTypeface(asm, TypefaceName.MEDIUM, "fonts/Roboto-Medium.ttf");
		putTypeface(asm, TypefaceName.BOLD_ITALIC, "fonts/Roboto-BoldItalic.ttf");
		putTypeface(asm, TypefaceName.BOLD, "fonts/Roboto-Bold.ttf");
		putTypeface(asm, TypefaceName.ITALIC, "fonts/Roboto-Italic.ttf");
	}
	/**
	 * A font that fails to load is left out of the map, so getTypeface returns null for that name
	 * instead of throwing.
	 */
	private void putTypeface(AssetManager asm, TypefaceName tn, String tnValue){
		try{
			fonts.put(tn, Typeface.createFromAsset(asm, tnValue));
		}catch(Exception e){
			
		}
	}
	
	public Typeface getTypeface(TypefaceName typefaceName){
		return fonts.get(typefaceName);
	}

}
