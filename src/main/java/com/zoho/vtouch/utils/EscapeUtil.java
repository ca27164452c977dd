/*
 * Escapes text for HTML, XML, JavaScript, SQL string and LIKE literals, and regex patterns by
 * swapping characters from fixed tables, and checks whether a string holds only number-list
 * characters. Each escSplChars method passes one pair of parallel tables to
 * replaceCharExcludeNumbersFromCheck, which returns numbers and booleans as plain text and sends
 * everything else to replaceChar.
 */
package com.zoho.vtouch.utils;

public class EscapeUtil {
	
	/**
	 * Each char table is paired with the string table after it: the char at index j is replaced by
	 * the string at index j, so each pair must stay aligned and equal in length.
	 */
	private static final char[] SPECIALCHARS_HTML=new char[]{38,39,34,60,62};
	private static final String[] REPL_SPECIALCHARS_HTML=new String[]{"&amp;","&#39;","&quot;","&lt;","&gt;"};
	
	private static final char[] LIKE_SPECIALCHARS_SQL=new char[]{39,37,95,92,34};
	private static final String[] LIKE_REPL_SPECIALCHARS_SQL = new String[]{"\\'","\\%","\\_","\\\\\\\\","\\\""};
	
	private static final char[] IN_SPECIALCHARS_SQL=new char[]{39,92,34};
	private static final String[] IN_REPL_SPECIALCHARS_SQL= new String[]{"\\'","\\\\","\\\""};
	
	private static final char[] JS_SPECIALCHARS = new char[]{13,10,34,39,47,92};
	private static final String[] JS_REPL_SPECIALCHARS= new String[]{"\\r","\\n","\\\"","\\'","\\/","\\\\"};
	
	private static final char[] REGEX_SPECIALCHARS = new char[]{92,40,91,123,94,36,124,41,63,42,43,46};
	private static final String[] REGEX_REPL_SPECIALCHARS = new String[]{"\\\\","\\(","\\[","\\{","\\^","\\$","\\|","\\)","\\?","\\*","\\+","\\."};
	
	private static final char[] SPECIALCHARS_XML = new char[]{38,39,34,60,62};
	private static final String[] REPL_SPECIALCHARS_XML = new String[]{"&amp;","&apos;","&quot;","&lt;","&gt;"};
	
	
	/**
	 * null gives null; a Number or Boolean comes back through String.valueOf without being
	 * scanned.
	 */
	public static String replaceCharExcludeNumbersFromCheck(Object param, char[] specialCharArray, String[] replaceCharArray){
		if(param == null){
			return null;
		}
		if(param instanceof Number || param instanceof Boolean){
			return String.valueOf(param);
		}else{
			return replaceChar(param, specialCharArray, replaceCharArray);
		}
	}
	
	/**
	 * The builder is created only at the first match, so input with no special char, including "",
	 * is returned as the same String. Example: a 5-char string whose third char matches entry j
	 * gets capacity 15, the first two chars, then replaceCharArray[j], then the last two chars one
	 * by one.
	 */
	@SuppressWarnings("boxing")
	public static String replaceChar(Object param, char[] specialCharArray, String[] replaceCharArray){
		if(param == null){
			return null;
		}
		StringBuilder sb = null;
		String st = String.valueOf(param);
		int length = st.length();
		int specialLength = specialCharArray.length;
		A:for(int i=0;i<length;i++){
			char ch = st.charAt(i);
		    for(int j=0;j<specialLength;j++){
		    	if(specialCharArray[j] == ch){
				if(sb == null){
					sb = new StringBuilder(st.length()+10);
					sb.append(st.substring(0, i));
				}
				sb.append(replaceCharArray[j]);
				// Skips the plain append below so the matched char is not copied as well.
				continue A;
			}
			}
			// Chars before the first match are not buffered here; the substring call copies them
			// later.
			if(sb!=null){
			sb.append(ch);
			}
		}
		return sb != null ?  sb.toString() :  st ;
	}
	
	
	public static String escSplCharsAsHTML(Object param){
		return replaceCharExcludeNumbersFromCheck(param, SPECIALCHARS_HTML, REPL_SPECIALCHARS_HTML);
	}
	
	public static String escSplCharsAsSQLForLike(Object param){
		return replaceCharExcludeNumbersFromCheck(param, LIKE_SPECIALCHARS_SQL, LIKE_REPL_SPECIALCHARS_SQL);
	}
	
	public static String escSplCharsAsSQL(Object param){
		return replaceCharExcludeNumbersFromCheck(param, IN_SPECIALCHARS_SQL, IN_REPL_SPECIALCHARS_SQL);
	}
	
	public static String escSplCharsAsJS(Object param){
		return replaceCharExcludeNumbersFromCheck(param, JS_SPECIALCHARS, JS_REPL_SPECIALCHARS);
	}
	
	public static String escSplCharsAsXML(Object param){
		return replaceCharExcludeNumbersFromCheck(param, SPECIALCHARS_XML, REPL_SPECIALCHARS_XML);
	}
	
	public static String escRegExCharAsJavaString(Object param){
		return replaceCharExcludeNumbersFromCheck(param, REGEX_SPECIALCHARS, REGEX_REPL_SPECIALCHARS);
	}

	/**
	 * HTML escaping runs over the JS-escaped output, so chars the JS step inserts are HTML-escaped
	 * too; a Boolean still comes back unchanged through the inner call.
	 */
	public static String escSplCharsAsJSThenHtml(Object param){
		if(param == null){
			return null;
		}else if(param instanceof Number){
			return String.valueOf(param);
		}else{
			return escSplCharsAsHTML(escSplCharsAsJS(param));
		}
	}
	
	/**
	 * Tests each char on its own against the range 48–57, the codes 45 and 32, and the delimiter,
	 * so any order of them passes; "" gives true and null throws NullPointerException.
	 */
	public static boolean isListOfLongNumbers(String longListData,char delimiter){
		int length = longListData.length();
		for(int i=0;i<length;i++){
			char curr = longListData.charAt(i);
			if( (curr < 48 || curr > 57) && (curr != 45) && (curr != delimiter ) && (curr != 32)){
				return false;
			}
		}
		return true;
	}
	
}
