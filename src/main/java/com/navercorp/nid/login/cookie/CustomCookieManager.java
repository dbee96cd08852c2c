/*
 * Bridges java.net cookie handling to the WebView cookie store. get turns the store's cookies for
 * a URI into one Cookie request header, and put writes each Set-Cookie response value back under
 * that URI. The class keeps no state of its own, so both directions share the system store.
 */
package com.navercorp.nid.login.cookie;

import androidx.annotation.Keep;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieHandler over the WebView cookie store, so that requests made with
 * HttpURLConnection send and keep the same cookies as the WebView.
 */
@Keep
public class CustomCookieManager extends CookieHandler {

    /** Installs this handler as the process default, once. */
    public static synchronized void setDefaultCookieManager() {
        // Repeated calls keep the installed instance, and any other handler set earlier is
        // replaced.
        if (!(CookieHandler.getDefault() instanceof CustomCookieManager)) {
            CookieHandler.setDefault(new CustomCookieManager());
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        Map<String, List<String>> result = new HashMap<>();
        String cookie = android.webkit.CookieManager.getInstance().getCookie(uri.toString());
        // With no stored cookie the map stays empty and no Cookie header is sent.
        if (cookie != null && !cookie.isEmpty()) {
            result.put("Cookie", Collections.singletonList(cookie));
        }
        return result;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (responseHeaders == null) {
            return;
        }
        android.webkit.CookieManager store = android.webkit.CookieManager.getInstance();
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            // The null key, which HttpURLConnection uses for the status line, is skipped.
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Set-Cookie") && entry.getValue() != null) {
                for (String value : entry.getValue()) {
                    store.setCookie(uri.toString(), value);
                }
            }
        }
    }
}
