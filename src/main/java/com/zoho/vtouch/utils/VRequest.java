/*
 * Builds an HTTP POST from two parameter maps and sends it through either Apache HttpClient or
 * HttpURLConnection, wrapping the outcome in a VResponse. The constructor requires VGlobals to be
 * initialized, resolves the URL against its base URL and seeds both maps with its default
 * parameters; add, get and remove then edit the maps before send. With HttpClient, getParams
 * become the query string and postParams a form body; with HttpURLConnection only postParams are
 * sent. Failures are not thrown but kept in the exception field, which the VResponse carries.
 */
package com.zoho.vtouch.utils;

import android.util.Log;

import com.zoho.vtouch.VGlobals;
import com.zoho.vtouch.ssl.EasySSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("deprecation")
public class VRequest {

	public static final String TAG = "MAILAPI";
	public static final int HTTP_CLIENT = 1;
	public static final int HTTP_CLIENT_DEBUG = 2;
	public static final int HTTP_URL_CONNECTION = 3;
	private static final Charset CHARSET_UTF = Charset.forName(HTTP.UTF_8);
	
	private static final VGlobals GLOBAL = VGlobals.getInstance(); 
	
	/**
	 * Sent as the URL query string, and only by the HttpClient send types.
	 */
	private HashMap<String,Object> getParams = new HashMap<String, Object>();
	/**
	 * Sent as the form body by every send type.
	 */
	private HashMap<String,Object> postParams = new HashMap<String, Object>();
	private String url = null;
	/**
	 * Static, so enabling it turns on parameter logging for every instance.
	 */
	public static boolean isDebug = false;
	/**
	 * Set by whichever send step fails and passed on to the VResponse.
	 */
	Exception exception = null;
	
	
	public VRequest(){
		this(null,false,null);
	}
	
	public VRequest(String endPoint,HashMap<String,Object> params){
		this(endPoint,false,params);
	}
	
	public VRequest(HashMap<String,Object> params){
		this(null,false,params);
	}
	
	/**
	 * Throws RuntimeException before touching any state if VGlobals is not set up. Defaults are
	 * copied into both maps, then the caller's params go into postParams and overwrite any default
	 * with the same key.
	 */
	public VRequest(String url, boolean isCompleteUrl, HashMap<String,Object> params){
		if(!GLOBAL.isVRequestSet()){
			throw new RuntimeException("VRequest.initialize is not yet done");
		}
		this.url = getUrl(url,isCompleteUrl);
		getParams.putAll(GLOBAL.getDefaultGetParams());
		postParams.putAll(GLOBAL.getDefaultGetParams());
		if (params != null) {
			postParams.putAll(params);
		}
	}

	/**
	 * With isCompleteUrl the url is returned as given, even null; otherwise it is appended to the
	 * base URL, and null yields the base URL alone.
	 */
	private static String getUrl(String url,boolean isCompleteUrl){
		String urlstr = null;
		if(isCompleteUrl){
			return url;
		}
		else if( url == null ){
			urlstr = GLOBAL.getBaseUrl();
		}else{
			urlstr = GLOBAL.getBaseUrl()+url;
		}
		return urlstr;
	}
	
	public void add(String paramName, Object paramValue){
		this.add(paramName, paramValue, false);
	}
	
	/**
	 * A null value or a null or blank name is dropped, logged only in debug mode; names are
	 * trimmed, so " id " and "id" share one slot, and a repeated name overwrites the earlier
	 * value.
	 */
	public void add(String paramName, Object paramValue, boolean isFromGetParams){
		if(paramValue == null || paramName == null || "".equals(paramName.trim())){
			if(isDebug) {
				Log.e("Invalid APIParam", "ParamName: "+paramName+" ParamValue: "+paramValue);
			}
			return;
		}
		paramName = paramName.trim();
		if(isFromGetParams){
			getParams.put(paramName, paramValue);
		}else{
			postParams.put(paramName, paramValue);
		}
	}
	
	/**
	 * postParams wins when both maps hold the name, while getParamaeter checks getParams first.
	 */
	public Object get(String name){
		Object val = postParams.get(name);
		if(val != null){
			return val;
		}
		return getParams.get(name);
	}
	
	/**
	 * getParams is touched only when postParams had no value for the name, so a name in both maps
	 * needs two calls.
	 */
	public void remove(String name){
		if(postParams.remove(name) == null){
			getParams.remove(name);
		}
	}
	
	/**
	 * A String[] value becomes one pair per element, each trimmed; any other value uses toString,
	 * trimmed. Pair order follows HashMap iteration and is unspecified.
	 */
	public ArrayList<NameValuePair> getAsArrayList(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : postParams.entrySet()) {
			Object valObj = entry.getValue();
			String key = entry.getKey();
			if(valObj instanceof String[]){
				String[] multiValues = (String[]) valObj;
				for(int i=0;i<multiValues.length;i++){
					params.add(new BasicNameValuePair(key, multiValues[i].trim()));
				}
			}else{
				params.add(new BasicNameValuePair(key, valObj.toString().trim()));
			}
		}
		return params;
	}
	
	/**
	 * Same expansion as getAsArrayList, but each value becomes a UTF-8 text part of the entity.
	 */
	public void addToEntity(MultipartEntity m){
		for (Map.Entry<String, Object> entry : postParams.entrySet()) {
			Object valObj = entry.getValue();
			String key = entry.getKey();
			if(valObj instanceof String[]){
				String[] multiValues = (String[]) valObj;
				for(int i=0;i<multiValues.length;i++){
					addStringBody(m, key, multiValues[i].trim());
				}
			}else{
				addStringBody(m, key, valObj.toString().trim());
			}
		}
		
	}


	public static MultipartEntity getMultipartEntity() {
		
		return new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,CHARSET_UTF);
	}
	
	/**
	 * A null value is skipped; if the charset is reported unsupported the part is left out without
	 * notice.
	 */
	public static void addStringBody(MultipartEntity m,String key,String charBuffer){
		if(charBuffer == null){
			return;
		}
		try {
			m.addPart(key, new StringBody(charBuffer.trim(), CHARSET_UTF));
		} catch (UnsupportedEncodingException e) {
		}
	}
	
	private HttpPost getHttpPost(String urlString){
		HttpPost httpPost = new HttpPost(urlString);//No I18N
		httpPost.addHeader("User-Agent",GLOBAL.getUserAgent());//No I18N
		httpPost.addHeader("Accept-Encoding", "gzip");
		httpPost.addHeader("X-App-BuildID", ""+GLOBAL.getAppBuildId());
		return httpPost;
	}
	
	/**
	 * An unknown type falls through the switch and returns null. Both HttpClient types send
	 * getParams in the query string and postParams as a form body; they differ only in the client
	 * built.
	 */
	public VResponse send(int type){
		VResponse response = null;
		switch(type){
			case HTTP_CLIENT:
				response = getVResponse(getHttpClient(false));
			break;
			case HTTP_CLIENT_DEBUG:
				response = getVResponse(getHttpClient(true));
			break;
			case HTTP_URL_CONNECTION:
				response = new VResponse(setHttpConnection(url, getUrlParameters()), exception);
		}
		return response;
	}
	
	/**
	 * The false branch sets HTTP/1.1, UTF-8 content and 120000 ms (two minutes) connect and read
	 * timeouts; the true branch leaves client setup to EasySSLSocketFactory with default params.
	 */
	private DefaultHttpClient getHttpClient(boolean ssl){
		DefaultHttpClient httpClient =  null;
		if(ssl){
			httpClient = (DefaultHttpClient) EasySSLSocketFactory.getNewHttpClient(new BasicHttpParams());
		}else{
			HttpParams httpParameters = new BasicHttpParams();
		    HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		    HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
		    
		    int timeoutConnection 	= 120000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    int timeoutSocket 		= 120000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpClient = new DefaultHttpClient(httpParameters);
		}
		return httpClient;
	}
	
	/**
	 * Opens this.url, which send also passes in as url. Returns the UTF-8 decoded body, or null
	 * with exception set if any step fails.
	 */
	private String setHttpConnection(String url, String urlParameters){
		String response = null;
		DataOutputStream wr = null;
		InputStream is = null;
		HttpURLConnection connection = null;
		try{
			URL u = new URL(this.url);
			logAPI();
			connection = (HttpURLConnection)u.openConnection();
			connection.setRequestMethod("POST");
			// Only the connect timeout is set; the read timeout keeps the connection default.
			connection.setConnectTimeout(60000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length is the UTF-8 byte count; since getUrlParameters percent-encodes
			// everything it equals the char count, e.g. "a=1&b=2" gives 7.
			byte[] postData = urlParameters.getBytes(CHARSET_UTF);
			connection.setRequestProperty("Content-Length", "" + Integer.toString(postData.length));
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("User-Agent", GLOBAL.getUserAgent());
			connection.setRequestProperty("X-App-BuildID", ""+GLOBAL.getAppBuildId());
			connection.setDoOutput(true);
			connection.setDoInput(true);
			
			wr = new DataOutputStream(connection.getOutputStream ());
			wr.write(postData);
			wr.flush();
			is = connection.getInputStream();
			ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
			int c = 0;
			// Buffers the whole body in memory, one byte per read, until end of stream.
			while((c = is.read()) != -1){
				responseBuffer.write(c);
			}
			response = responseBuffer.toString(HTTP.UTF_8);
		}catch(SocketTimeoutException se){
			exception = se;
		}catch(Exception e){
			exception = e;
		}finally{
			// Closing is best effort; an IOException here is ignored and leaves the result as it
			// was.
			try{
				if(is != null){
					is.close();
				}
				if(wr != null){
					wr.close();
				}
			}catch(IOException e){
			}
		}
		return response;
	}
	
	/**
	 * The field, not the catch variable, goes to VResponse, so an encoding failure recorded by
	 * getDocsPost is reported even when execute succeeds, and VResponse then ignores the response.
	 */
	private VResponse getVResponse(DefaultHttpClient httpClient) {
		HttpResponse httpResponse = null;
		try{
			httpResponse = httpClient.execute(getDocsPost());
		}catch(Exception exception){
			this.exception = exception;
		}
		return new VResponse(this,httpResponse,exception);
	}
	
	private HttpPost getDocsPost(){
		String urlString = null;
		logAPI();
		// The "?" is added even when getParams is empty, leaving a URL that ends in "?".
		urlString = url + "?" + getQueryString();
		
		
		HttpPost httpPost = getHttpPost(urlString);
		if (postParams != null) {
	      try{
	    	  httpPost.setEntity(new UrlEncodedFormEntity(getAsArrayList(), HTTP.UTF_8));
	      }catch(UnsupportedEncodingException uee){
	    	exception = uee;
	      }
		}
		return httpPost;
	}
	

	/**
	 * Form-encodes postParams for the HttpURLConnection body: keys and values are URL-encoded as
	 * UTF-8, a String[] repeats its key per element, and the trailing '&' is removed. Example:
	 * a="x y" and b={"1","2"} give "a=x+y&b=1&b=2", with the a and b groups in HashMap order.
	 * Unlike getAsArrayList, values are not trimmed.
	 */
	private String getUrlParameters()  {
		StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : postParams.entrySet()) { 
        	Object valObj = entry.getValue();
        	String[] values = valObj instanceof String[] ? (String[]) valObj : new String[]{String.valueOf(valObj)};
        	for (String value : values) {
        		result.append(encode(entry.getKey()));
	  			result.append('=');
	  			result.append(encode(value));
	  			result.append('&');
        	}
        	
        }
        int resultLength = result.length();
        return resultLength ==0 ? "" : result.deleteCharAt(resultLength-1).toString(); 
 
}

	/**
	 * Encodes getParams the same way but renders every value with String.valueOf, with no array
	 * expansion.
	 */
	private String getQueryString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : getParams.entrySet()) {
        	result.append(encode(entry.getKey()));
	  		result.append('=');
	  		result.append(encode(String.valueOf(entry.getValue())));
	  		result.append('&');
        }
        int resultLength = result.length();
        return resultLength ==0 ? "" : result.deleteCharAt(resultLength-1).toString(); 
    }

	/**
	 * Falls back to the raw text if UTF-8 is reported unsupported.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private void logAPI(){
		if(isDebug){
			Log.d(TAG, url + getPostParmsToLog());
		}
	}
	
	/**
	 * Builds "?", the query string, a joining '&' only when getParams is non-empty, then each post
	 * entry unencoded plus '&', and drops the last char. With q=1 and k=v this gives "?q=1&k=v";
	 * with both maps empty the lone "?" is removed, leaving "".
	 */
	private String getPostParmsToLog(){
		StringBuilder result = new StringBuilder();
		
		result.append("?");
		result.append(getQueryString().toString());
		if (!getParams.isEmpty()) {
			result.append('&');
		}
		
        for (Map.Entry<String, Object> entry : postParams.entrySet()) {
        	result.append(entry.getKey());
	  		result.append('=');
	  		result.append(entry.getValue());
	  		result.append('&');
        }
        int resultLength = result.length();
        return resultLength ==0 ? "" : result.deleteCharAt(resultLength-1).toString(); 

	}
	
	/**
	 * Opposite precedence to get: getParams wins when both maps hold the name.
	 */
	public Object getParamaeter(String key){
		Object getValue = getParams.get(key);
		Object postValue = postParams.get(key);
		return getValue == null ? postValue : getValue; 
	}
	
	
}
