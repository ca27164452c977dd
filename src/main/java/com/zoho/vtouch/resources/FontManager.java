package com.zoho.vtouch.resources;

import android.app.Application;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Holds one Typeface per Font, built by the current factory.
 */
public class FontManager{
	private static FontFactory factory = null;
	private static HashMap<Font, Typeface> fonts = new HashMap<Font, Typeface>();
	
	private FontManager(){
	}
		
	
	/**
	 * To initialize the Font Manager
	 * 
	 * 
	 * @param app Application instance
	 * 
	 */
	public static void initialize(Application app){
		// Clearing first keeps typefaces from the previous factory from being returned.
		fonts.clear();
		factory = new RobotoFontFactory(app);
	}
	
	/**
	 * To initialize the Font Manager with custom font factory
	 * 
	 * 
	 * @param newfactory custom font factory
	 * 
	 */
	public static void initialize(FontFactory newfactory){
		fonts.clear();
		factory = newfactory;
	}
	
	/**
	 * To get the typeface for the given font enum type
	 * 
	 * 
	 * @param font font type enum
	 * @return typeface
	 */
	public static Typeface getTypeface(Font font){
		
		// initialize must run first; until then factory is null and any cache miss throws.
		Typeface tf = fonts.get(font);
		
		if(tf == null){
			tf =  factory.prepareTypeFace(font);
			// Only the first request for each Font builds a Typeface; later requests reuse this
			// entry.
			fonts.put(font, tf);
		}
	
		return tf;
	}
	
	/**
	 * To get the name of the current font factory
	 *
	 * @return font factory name
	 */
	public static String getCurrentFactoryName(){
		if(factory != null){
			return factory.getName();
		}
		return null;
	}
	
	public static enum Font {
		
		REGULAR("Regular"), BOLD("Bold"), MEDIUM("Medium"), ITALIC("Italic"), BOLD_ITALIC("BoldItalic"),SBOLD("SBold"),THIN("Thin"),LIGHT("Light");

        private String name;
        private Font(String name){
            this.name = name;
        }

        /**
         * Compares against the constant name, ignoring case: "bold_italic" gives BOLD_ITALIC. Null
         * or an unknown name gives REGULAR.
         */
        public static Font getFontType(String name){

            for(Font fontType : values()){
                if(fontType.name().equalsIgnoreCase(name)){
                    return fontType;
                }
            }

            return REGULAR; // If a wrong font universal name is given, return default font type
        }
	}

}
