/*
 * Success callback receiving the whole Volley NetworkResponse, as multipart comment posts use.
 */
package com.zoho.reports.phone.data;

import com.android.volley.NetworkResponse;

public abstract class NetworkResponseRunnable {
    public abstract void run(NetworkResponse response);
}
