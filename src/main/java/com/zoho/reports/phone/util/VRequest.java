package com.zoho.reports.phone.util;

import android.text.TextUtils;
import android.util.Log;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.VGlobals;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Provides API call
 *
 */

public class VRequest {
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    private static final VGlobals GLOBAL = VGlobals.getInstance();
    public static boolean isDebug = true;
    public String url = null;
    /**
     * HashMap holding GET parameters
     */
    private HashMap<String, Object> getParams = new HashMap<>();
    /**
     * HashMap holding POST parameters
     */
    private HashMap<String, Object> postParams = new HashMap<>();

    /**
     * Extra headers applied to every send path, one value per key.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Stores the request exception
     */
    Exception e = null;

    /**
     * Null unless the url/zuId constructor was used.
     */
    private String zuId;

    /**
     * Initializes a request object with the given url, url type flag and parameters
     * <p>
     * It will prepare the URL by adding the base url as prefix unless the url is absolute,
     * and will add the default global parameters to the API call
     *
     * @param url      The api url
     * @param isAbsUrl Flag denoting whether the url is relative to base url or absolute url.
     *                         If <code>true</code>, then url is absolute, else relative to the base url
     * @param params   Additional parameters as {@link HashMap}
     */
    public VRequest(String url, boolean isAbsUrl, HashMap<String, Object> params) {
        // VGlobals must have been set up first, or every constructor throws.
        if (!GLOBAL.isVRequestSet()) {
            throw new RuntimeException("VRequest.initialize is not yet done");
        }
        this.url = getUrl(url, isAbsUrl);

        // getUrlParameters builds the request from postParams only, so the defaults are copied
        // there too. getParams feeds only the logged query string.
        getParams.putAll(GLOBAL.getDefaultGetParams());
        postParams.putAll(GLOBAL.getDefaultGetParams());

        // Added after the defaults, so a caller entry replaces a default with the same key.
        if (params != null) {
            postParams.putAll(params);
        }
    }

    /**
     * Resolves to the bare base url with only the default params.
     */
    public VRequest() {
        this(null, false, null);
    }

    /**
     * Initializes a request object with the given url relative to the base url and parameters
     *
     * @param url
     * @param params
     */
    public VRequest(String url, HashMap<String, Object> params) {
        this(url, false, params);
    }

    public VRequest(HashMap<String, Object> params) {
        this(null, false, params);
    }

    /**
     * The url is treated as absolute and is not prefixed with the base url.
     */
    public VRequest(String url, String zuId, HashMap<String, Object> params){
        this(url,true,params);
        this.zuId = zuId;
    }

    /**
     * Returns the raw body stream, or null if the request threw. Non-200 replies give the error
     * stream, which may itself be null. The caller must close it, and the connection is never
     * disconnected here.
     */
    public InputStream sendForExport(){
        return setHttpConnectionAsGetForExport(getUrlParameters());
    }

    private InputStream setHttpConnectionAsGetForExport(String param) {
        HttpURLConnection con = null;
        InputStream inputStream = null;
        try {
            // "?" is appended even when there are no parameters.
            URL obj = new URL(url + "?" + param);
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            // Only the connect timeout is set. Reads use the platform default.
            con.setConnectTimeout(60000);
            for(Iterator<String> it = headers.keySet().iterator() ; it.hasNext();) {
                String key = it.next();
                con.setRequestProperty(key, headers.get(key));
            }
            // MDM headers are set after the request headers, so they win on a duplicate key.
            Map<String, String> mdmHeaders = AppGlobal.appGlobalInstance.getMDMHeaders();
            for (Iterator<String> it = mdmHeaders.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                con.setRequestProperty(key, mdmHeaders.get(key));
            }

            // For Status Code 200
            int status = con.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                inputStream = con.getInputStream();
            } else { // other status
                inputStream = con.getErrorStream();
            }

        } catch (SocketTimeoutException e) {
            this.e = e;
            e.printStackTrace();
        } catch (Exception e) {
            this.e = e;
            e.printStackTrace();
        }
        return inputStream;

    }
    /**
     * <b>Private</b></br> To prepare the http url by adding our base url
     * unless the given url is absolute
     *
     * @param customUrl
     * @param isAbsUrl  If <code>true</code>, the url is returned as it is
     * @return
     */
    private static String getUrl(String customUrl, boolean isAbsUrl) {
        // An absolute url is returned unchanged, even when it is null.
        if (isAbsUrl) {
            return customUrl;
        } else if (customUrl == null) {
            return GLOBAL.getBaseUrl();
        } else {
            // Plain concatenation: any '/' between the base and the path must come from one of
            // them.
            return GLOBAL.getBaseUrl() + customUrl;
        }
    }

    /**
     * Add value to API call as POST parameter
     *
     * @param param Name of the parameter
     * @param value Value of the parameter
     */
    public void add(String param, Object value) {
        add(param, value, false);
    }

    /**
     * Add value to API call
     *
     * @param param Name of the parameter
     * @param value Value of the parameter
     * @param isGet Whether the value should be added to GET param of POST param. If
     *              <code>true</code>, then its added as GET param, else as POST param
     */
    public void add(String param, Object value, boolean isGet) {
        // Null values, blank strings and blank names are logged and dropped. Only the name is
        // trimmed, never the value.
        if (value == null || (value instanceof String && "".equals(((String) value).trim()))
                || param == null || "".equals(param.trim())) {
            Log.e("Invalid APIParam", "ParamName: " + param + " ParamValue: " + value + " request :" + url);
            return;
        }
        String trimmedParam = param.trim();
        if (isGet) {
            getParams.put(trimmedParam, value);
            postParams.put(trimmedParam, value);
        } else {
            postParams.put(trimmedParam, value);
        }

    }

    /**
     * To get the value of a parameter
     *
     * @param key
     * @return
     */
    public Object get(String key) {
        // A POST entry shadows a GET entry with the same key.
        Object val = postParams.get(key);
        if (val != null) {
            return val;
        }
        val = getParams.get(key);
        return val;
    }

    /**
     * To remove a value from GET/POST params
     *
     * @param key
     */
    public void remove(String key) {
        // GET params are touched only when no POST entry was removed. A key present in both keeps
        // its GET entry.
        if(postParams.remove(key) == null) {
            getParams.remove(key);
        }
    }

    /**
     * Gets the query string from get params
     *
     * @return
     */
    private String getQueryString() {
        // Values are not URL-encoded. Entry order follows HashMap iteration.
        final StringBuilder result = new StringBuilder();

        for (final Entry<String, Object> entry : getParams.entrySet()) {

            result.append(entry.getKey());
            result.append('=');
            result.append(entry.getValue());
            result.append('&');
        }
        int len = result.length();
        // When the StringBuilder ends with no parameter
        if (len == 0) {
            return "";
        }
        // To remove the last '&'
        return result.deleteCharAt(len - 1).toString();
    }

    /**
     * Sends the request using given {@code method}
     *
     * @param method Method type, 1 for POST and 2 for GET
     * @return API call response, or <code>null</code> for any other method type
     */
    public VResponse send(int method) {
        // 1 is POST and 2 is GET. Any other code returns null without a network call.
        VResponse response = null;
            if (method == AppConstants.POST) {
                String responseStr = setHttpConnectionAsPost(getUrlParameters());
                response = new VResponse(responseStr, e);
            } else if (method == AppConstants.GET) {
                String responseStr = setHttpConnectionAsGet(getUrlParameters());
                response = new VResponse(responseStr, e);
            }

        return response;
    }

    /**
     * Creates connection for HTTP POST request then executes it, reads the
     * response, closes the connection and returns the response as string
     *
     * @param param Parameter to be sent as string
     * @return Response as a String
     */
    private String setHttpConnectionAsPost(String param) {
        // The cast requires an https URL. Any other scheme fails the cast, is caught, and is
        // stored in e.
        HttpsURLConnection con = null;
        StringBuilder responseBuilder = null;
        InputStream inputStream = null;
        DataOutputStream wr = null;
        try {
            URL obj = new URL(url);
            con = (HttpsURLConnection) obj.openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Byte length of the body in UTF-8. Encoded values are ASCII, so this usually equals
            // the character count.
            con.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes("UTF-8").length));
            con.setRequestProperty("Content-Language", "en-US");
            con.setRequestProperty("User-Agent", VGlobals.getUserAgent());
            con.setRequestProperty("X-App-BuildID", VGlobals.getAppBuildId() + "");
            for(Iterator<String> it = headers.keySet().iterator() ; it.hasNext();) {
                String key = it.next();
                con.setRequestProperty(key, headers.get(key));
            }
            Map<String, String> mdmHeaders = AppGlobal.appGlobalInstance.getMDMHeaders();
            for (Iterator<String> it = mdmHeaders.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                con.setRequestProperty(key, mdmHeaders.get(key));
            }
            // Send post request
            con.setDoOutput(true);
            con.setDoInput(true);

            wr = new DataOutputStream(con.getOutputStream());

            wr.writeBytes(param);
            wr.flush();

            // getInputStream throws on an error status, so a non-2xx reply ends in the catch block
            // with e set and a null result.
            inputStream = con.getInputStream();
            String encoding = con.getContentEncoding();
            // The body is unzipped only when the server declares gzip.
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }
            responseBuilder = new StringBuilder();
            String inputLine;
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream), 8192);
            // Reading response as string
            while ((inputLine = br.readLine()) != null) {
                responseBuilder.append(inputLine + "\n");
            }
            // To remove the last '\n'
            int lastNewLine = responseBuilder.lastIndexOf("\n");
            if (lastNewLine >= 0) {
                responseBuilder.setLength(lastNewLine);
            }
            br.close();

        } catch (SocketTimeoutException e) {
            this.e = e;
            e.printStackTrace();
        } catch (Exception e) {
            this.e = e;
            e.printStackTrace();
        } finally {
            // The streams are closed here. The connection itself is not disconnected.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (wr != null) {
                    wr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null when an exception came before reading began, otherwise the possibly empty body.
        return (responseBuilder == null) ? null : responseBuilder.toString();
    }

    /**
     * Creates connection for HTTP GET request then executes it, reads the
     * response, closes the connection and returns the response as string
     *
     * @param param Parameter to be sent as string
     * @return Response as a String
     */
    private String setHttpConnectionAsGet(String param) {
        HttpURLConnection con = null;
        String responseStr = null;
        InputStream inputStream = null;
        try {
            // A query is appended only when there are parameters.
            URL obj = TextUtils.isEmpty(param) ? new URL(url) : new URL(url + "?" + param);
            // The cast requires an https URL, as for POST.
            con = (HttpsURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(60000);
            con.setRequestProperty("User-Agent", VGlobals.getUserAgent());
            for(Iterator<String> it = headers.keySet().iterator() ; it.hasNext();) {
                String key = it.next();
                con.setRequestProperty(key, headers.get(key));
            }
            Map<String, String> mdmHeaders = AppGlobal.appGlobalInstance.getMDMHeaders();
            for (Iterator<String> it = mdmHeaders.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                con.setRequestProperty(key, mdmHeaders.get(key));
            }

            // For Status Code 200
            int status = con.getResponseCode();
            inputStream = null;
            // A null error stream makes the reader below throw. That exception is caught and kept
            // in e.
            if (status == HttpURLConnection.HTTP_OK) {
                inputStream = con.getInputStream();
            } else { // other status
                inputStream = con.getErrorStream();
            }

            // Reading response as string
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader in = new BufferedReader(isr);
            StringBuilder responseBuilder = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                // Lines are joined with no separator, so the GET response loses its line breaks,
                // unlike POST.
                responseBuilder.append(inputLine);
            }
            responseStr = responseBuilder.toString();
            in.close();
            isr.close();
            inputStream.close();
            con.disconnect();

        } catch (SocketTimeoutException e) {
            this.e = e;
            e.printStackTrace();
        } catch (Exception e) {
            this.e = e;
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (con != null) {
                con.disconnect();
            }
        }

        return responseStr;
    }

    /**
     * To get all the POST params as string
     *
     * @return
     */
    private String getUrlParameters() {
        // Names are sent as-is and values are URL-encoded in UTF-8. For example, {q="a b", n=5}
        // gives "q=a+b&n=5" in HashMap order.
        final StringBuilder result = new StringBuilder();
        for (final Entry entry : postParams.entrySet()) {
            try {
                result.append((String) entry.getKey())
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"))
                        .append('&');
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.append((String) entry.getKey())
                        .append('=')
                        .append(entry.getValue())
                        .append('&');
            }

        }
        int len = result.length();
        // When the StringBuilder ends with no parameter
        if (len == 0) {
            return "";
        }
        // To remove the last '&'
        return result.deleteCharAt(len - 1).toString();
    }
    /**
     * To get the GET and POST params as string for logging
     *
     * @return
     */
    private String getPostParmsToLog() {
        final StringBuilder result = new StringBuilder();
        result.append("?");
        result.append(getQueryString().toString());
        if (!getParams.isEmpty()) {
            result.append('&');
        }
        for (final Entry<String, Object> entry : postParams.entrySet()) {
            result.append(entry.getKey())
                    .append('=')
                    .append(entry.getValue())
                    .append('&');
        }
        int len = result.length();
        // When the StringBuilder ends with no parameter
        if (len == 0) {
            return "";
        }
        // To remove the last '&'
        return result.deleteCharAt(len - 1).toString();
    }

    /**
     * Copies postParams so that excluded keys, such as sensitive values, can be removed without
     * changing the request. GET params are not filtered, and the result starts with "?".
     */
    public String getPostParmsToLog(String... paramsToExcludeFromLog) {
        HashMap<String, Object> loggableParams = new HashMap<>();
        Iterator<String> iterator = postParams.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            loggableParams.put(key, postParams.get(key));
        }
        for (String param : paramsToExcludeFromLog) {
            loggableParams.remove(param);
        }
        final StringBuilder result = new StringBuilder();
        result.append("?");
        result.append(getQueryString().toString());
        if (!getParams.isEmpty()) {
            result.append('&');
        }
        for (final Entry entry : loggableParams.entrySet()) {
            result.append((String) entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        int len = result.length();
        // When the StringBuilder ends with no parameter
        if (len == 0) {
            return "";
        }
        // To remove the last '&'
        return result.deleteCharAt(len - 1).toString();
    }

    /**
     * Null unless the url/zuId constructor was used.
     */
    public String getRequestZuId(){
        return zuId;
    }

    /**
     * A later call with the same key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

}
