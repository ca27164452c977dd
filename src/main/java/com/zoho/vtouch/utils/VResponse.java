/*
 * Holds the outcome of one VRequest send: the response text or the exception that stopped it, with
 * the constructors never setting both. The HttpClient constructor reads the entity, unzipping it
 * when Content-Encoding says gzip, and getResponseAfterProc replaces a fixed set of character
 * entities using one regex built at class load from conversionKeys.
 */
package com.zoho.vtouch.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class VResponse{
	private static Map<String, String> conversionKeys = new HashMap<String, String>();
	private String text;
	private Exception reqException = null;
	private VRequest request = null;
	private static Pattern pattern = null;
	
	static{
		// Values go through appendReplacement, where a backslash escapes the next char, so this
		// one inserts a backslash followed by a double quote.
		conversionKeys.put("&quot;","\\\\\"");
		conversionKeys.put("&#39;","'");
		conversionKeys.put("&amp;","&");
		conversionKeys.put("&lt;","<");
		conversionKeys.put("&gt;",">");
		
		pattern = Pattern.compile(getPatternString(conversionKeys).toString());
	}
	
	/**
	 * Joins the keys into "(k1|k2|...)" by overwriting the trailing '|' with ')'; keys are used as
	 * regex text without quoting.
	 */
	private static StringBuffer getPatternString(Map<String, String> map){
		StringBuffer p_str = new StringBuffer("(");
		Set<String> keys = map.keySet();
		for(String key : keys){
			p_str.append(key+"|");
		}
		p_str.setCharAt(p_str.length()-1, ')');
		return p_str;
	}
	
	public String get(){
		return text;
	}
	
	public Exception getException() {
		return reqException;
	}
	
	public String getResponseAfterProc(){
		return removeXMLChars(text);
	}
	
	public VResponse(String response,Exception e){
		if(e!=null){
			reqException = e;
		}else{
			text = response;
		}
	}
	
	public VResponse(VRequest request,HttpResponse httpResponse,Exception e) {
		if(e!=null){
			reqException=e;
		}else{
			try{
				HttpEntity entity = httpResponse.getEntity();
				InputStream instream = entity.getContent();
				Header gzipHeader = httpResponse.getFirstHeader("Content-Encoding");
				if(gzipHeader != null){
					if(gzipHeader.getValue().equalsIgnoreCase("gzip")){
					instream = new GZIPInputStream(instream);
					}
				}
				StringBuilder content = new StringBuilder();
				// Lines are rejoined with "\n" and the last newline is cut, so "a\r\nb\n" becomes
				// "a\nb".
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream),8192);
				String line;
		        while ((line = reader.readLine()) != null) {
		        	content.append(line+"\n");
		        }
		        if(content.length() > 0){
		        	content.setLength(content.lastIndexOf("\n"));
		        }
		        reader.close();
				text = content.toString();
			}catch(Exception exp){
				reqException = exp;
			} 
		}
	}
	
	/**
	 * One left-to-right pass; replaced text is not scanned again, so "&amp;lt;" becomes "&lt;",
	 * not "<".
	 */
	public String removeXMLChars(String s){
		if(s == null ){
			return null;
		}
		Matcher m = VResponse.pattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(m.find()){
			m.appendReplacement(sb, VResponse.conversionKeys.get(m.group(1)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
	 
}
