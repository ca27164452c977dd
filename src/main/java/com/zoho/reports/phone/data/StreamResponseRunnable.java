/*
 * Success callback receiving a response body as raw bytes, used by InputStreamRequest.
 */
package com.zoho.reports.phone.data;

public abstract class StreamResponseRunnable {
    public abstract void run(byte[] response);
}
