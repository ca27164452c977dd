/*
 * Success callback receiving a response body as a String, passed to AppStringRequest.
 */
package com.zoho.reports.phone.data;

public abstract class StringResponseRunnable {
    public abstract void run(String response);
}
