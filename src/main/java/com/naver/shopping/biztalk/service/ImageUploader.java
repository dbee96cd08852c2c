/*
 * Holds one shared Volley request queue for the process, created lazily with a HurlStack on first
 * request and returned unchanged afterwards.
 */
package com.naver.shopping.biztalk.service;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public abstract class ImageUploader {

    public static RequestQueue requestQueue;

    /**
     * Synchronized so two first callers cannot each create a queue, and later calls ignore their
     * context.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new HurlStack());
            Log.d("BiztalkApp", "(getRequestQueue)(instantiation and stop)");
        }
        Log.d("BiztalkApp", "(getRequestQueue)(queue:" + requestQueue + ")");
        return requestQueue;
    }
}
