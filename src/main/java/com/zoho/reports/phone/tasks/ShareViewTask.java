/*
 * Sends a share request to the feedback URL off the UI thread and reports the outcome on a
 * ShareActivityView. The request body is the query string given at construction. The whole
 * response body is read as one string, and parseShareResponse picks a message out of its XML.
 * onPostExecute turns that text into one of three outcomes: success, a server message, or failure.
 * An I/O error skips parsing and returns the connection-timed-out text, which onPostExecute shows
 * unchanged.
 */
package com.zoho.reports.phone.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.VGlobals;
import com.zoho.reports.phone.activities.ShareActivityView;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareViewTask extends AsyncTask<String, Void, String> {

    public ShareActivityView shareActivity;
    /**
     * Written unchanged as the request body, so it must be non-null and non-empty. Its length
     * sizes the BufferedWriter, which rejects a buffer size of zero.
     */
    private String queryParamStr = null;

    public ShareViewTask(String queryParamStr, ShareActivityView shareActivity) {
        this.queryParamStr = queryParamStr;
        this.shareActivity = shareActivity;
    }


    @Override
    protected String doInBackground(String... params) {

        URL url = null;
        String responseStr = null;
        HttpURLConnection httpURLConnection = null;
        try {
            url = new URL(UrlConstant.feedbackUrl);

            httpURLConnection = (HttpURLConnection) url.openConnection();

            // The 15000 ms limit covers only connection setup. A timeout arrives as an IOException
            // and ends in the connection-timed-out message.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Authorization", AuthUtil.getOAuthWithPrefix());

            VGlobals.getInstance();
            httpURLConnection.setRequestProperty("User-Agent", VGlobals.getUserAgent());

            VGlobals.getInstance();
            httpURLConnection.setRequestProperty("X-App-BuildID", "" + VGlobals.getAppBuildId());

            if (AuthUtil.isGoogleUser()) {
                httpURLConnection.setRequestProperty("Authorization", AuthUtil.getOAuthWithPrefix());
            }

            // Adding MDM headers
            Map<String, String> mdmHeaders = AppGlobal.appGlobalInstance.getMDMHeaders();
            // MDM headers are applied after the auth and identity headers, so a key with the same
            // name replaces the earlier value.
            for (String key: mdmHeaders.keySet()){
                httpURLConnection.setRequestProperty(key, mdmHeaders.get(key));
            }


            // Per HttpURLConnection, opening the output stream already connects, so the body is
            // sent before the explicit connect() below, which then has no further effect.
            OutputStream os = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"), queryParamStr.length());
            writer.write(queryParamStr);
            writer.flush();
            writer.close();
            os.close();
            httpURLConnection.connect();

            int status = httpURLConnection.getResponseCode();
            InputStream is = null;
            // Any status from 400 to 599 reads the error stream so a server error body can still
            // be parsed for its message. For example, 403 goes to getErrorStream and 200 to
            // getInputStream.
            if (status >= 400 && status < 600) {
                is = httpURLConnection.getErrorStream();
            } else {
                is = httpURLConnection.getInputStream();
            }

            if (is == null) {
                // No response body, so onPostExecute shows the share failure message.
                return null;
            }
            // Line breaks are dropped while reading, so a body of "<a>" then "<b>" on two lines
            // becomes "<a><b>".
            InputStreamReader in = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(in);
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            responseStr = response.toString();

            br.close();
            in.close();
            is.close();

            httpURLConnection.disconnect();

        } catch (MalformedURLException e1) {
            // Must stay ahead of the IOException catch, since MalformedURLException is its
            // subclass. The null result makes onPostExecute show the share failure message.
            return  null;
        } catch (IOException e) {
            return AppGlobal.appGlobalInstance.getString(R.string.connection_timed_out);
        } finally {
            // Runs on every exit, including the early returns, so the connection is released even
            // when reading fails.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        // Reached only after a body was read in full; every failure path above returns before
        // parsing.
        return parseShareResponse(responseStr);
    }

    /**
     * Walks every start tag, and the text of any "message" or "result" tag overwrites resultStr,
     * so the last such tag in the document wins. For example,
     * <message>A</message><result>B</result> yields "B", and <result>success</result> alone yields
     * "success". The result is null when neither tag appears. A parse error yields the timed-out
     * text, and an I/O error does too, after being logged as non-fatal.
     */
    private String parseShareResponse(String responseStr) {

        XmlPullParser parser;
        String resultStr = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(responseStr));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        resultStr = "message".equals(tag) ? parser.nextText() : resultStr;
                        resultStr = "result".equals(tag) ? parser.nextText() : resultStr;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            resultStr = AppGlobal.appGlobalInstance.getString(R.string.connection_timed_out);
        } catch (IOException e) {
            resultStr = AppGlobal.appGlobalInstance.getString(R.string.connection_timed_out);
            JAnalyticsUtil.setNotFatalException(e);
        }

        return resultStr;
    }

    @Override
    protected void onPostExecute(String resultStr) {
        // "success" becomes the localized success text, and any other non-empty string is shown as
        // it is. That covers a server message and the timed-out text. Null or empty falls through
        // to the failure message.
        if("success".equals(resultStr)) {
            shareActivity.showResult(AppGlobal.appGlobalInstance.getString(R.string.share_success_msg));
        } else if(!TextUtils.isEmpty(resultStr)) {
            shareActivity.showResult(resultStr);
        } else {
            shareActivity.showResult(AppGlobal.appGlobalInstance.getString(R.string.share_failure_msg));
        }


    }

}
