package com.zoho.reports.phone.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide holder of the Volley request queue that NetworkHelper's requests go through.
 */
public class VolleyRepository {

    private static VolleyRepository volleyRepository;
    private final RequestQueue requestQueue;

    private VolleyRepository(Context context) {
        // The application context keeps the queue from holding an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used.
     */
    public static synchronized VolleyRepository getInstance(Context context) {
        if (volleyRepository == null) {
            volleyRepository = new VolleyRepository(context);
        }
        return volleyRepository;
    }

    public <T> void addToQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
