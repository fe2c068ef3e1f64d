package com.sigmob.sdk.common.strategy;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that strategy requests go through. WindAds builds it at start.
 */
public class RequestQueueManager {

    private static RequestQueue requestQueue;

    public static synchronized void initialize(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
