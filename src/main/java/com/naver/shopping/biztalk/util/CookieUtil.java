/*
 * Looks up the WebView cookies for a URL's scheme and host.
 */
package com.naver.shopping.biztalk.util;

import android.net.Uri;
import android.webkit.CookieManager;

public abstract class CookieUtil {

    public static String getCookieForUrl(String url) {
        Uri parsedUri = Uri.parse(url);
        String urlString = parsedUri.getScheme() + "://" + parsedUri.getHost();
        return CookieManager.getInstance().getCookie(urlString);
    }
}
