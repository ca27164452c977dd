package com.zoho.reports.phone.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores response of {@link VRequest} and processes if any exception are
 * thrown from the API
 *
 */
public class VResponse {

    private String text;

    private static Map<String, String> conversionKeys = new HashMap<String, String>();

    static {
        // Replacements use appendReplacement syntax, so this string produces a backslash followed
        // by a quote.
        conversionKeys.put("&quot;", "\\\\\"");
        conversionKeys.put("&#39;", "'");
        conversionKeys.put("&amp;", "&");
        conversionKeys.put("&lt;", "<");
        conversionKeys.put("&gt;", ">");
    }

    private static Pattern pattern = null;

    static {
        // This must run after the map is filled. Keys need no escaping because they hold no regex
        // metacharacters.
        pattern = Pattern.compile(getPatternString(conversionKeys).toString());
    }

    private Exception reqException = null;
    /**
     * Creates object with response text
     *
     * @param responseText Response text from API
     */
    public VResponse(String responseText, Exception e) {
        // An exception wins, and the text stays null even if part of a body was read.
        if(e != null){
            reqException = e;
        }else {
            this.text = responseText;
        }
    }

    private static StringBuffer getPatternString(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer("(");
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            stringBuffer.append(key + "|");
        }
        // Overwrites the trailing '|'. Given {"&lt;","&gt;"} the result is "(&lt;|&gt;)".
        stringBuffer.setCharAt(stringBuffer.length() - 1, ')');
        return stringBuffer;
    }

    /**
     * Gets the response as String
     *
     * @return Response as String
     */
    public String get() {
        return text;
    }
    public Exception getException(){
        return reqException;
    }

    public String getResponseAfterProc() {
        return removeXMLChars(text);
    }

    /**
     * Given "a &lt; b &amp; c" the result is "a < b & c". Null input gives null.
     */
    public String removeXMLChars(final String inputString) {
        if (inputString == null) {
            return null;
        }

        Matcher matcher = pattern.matcher(inputString);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, conversionKeys.get(matcher.group(1)));
        }
        matcher.appendTail(result);

        return result.toString();
    }

}
