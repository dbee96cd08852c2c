/*
 * Volley JSON request that sends the given JSON object and adds the WebView cookies for the
 * request host plus a fixed Authorization header. Both the success and error results go to
 * MultiServiceCallback listeners.
 */
package com.naver.shopping.biztalk.util.http;

import android.util.ArrayMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.naver.shopping.biztalk.util.CookieUtil;

import org.json.JSONObject;

import app.callbacks.MultiServiceCallback;

public class JsonObjectRequestWithTalkSession extends JsonObjectRequest {

    public JsonObjectRequestWithTalkSession(String url, JSONObject jsonObject, MultiServiceCallback listener, MultiServiceCallback errorListener) {

        super(url, jsonObject, listener, errorListener);
        // The retry policy matches the file upload: 120 s timeout, one retry and no timeout
        // growth.
        setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0F));

    }
    @Override
    public final ArrayMap getHeaders() {
        ArrayMap headers = new ArrayMap();
        // Cookies are chosen by the scheme and host of this request's URL, not its path.
        headers.put("Cookie", CookieUtil.getCookieForUrl(getUrl()));
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        return headers;
    }
}
