package com.navercorp.nid.login.cookie;

import android.content.Context;
import android.webkit.CookieManager;

import androidx.annotation.Keep;

import com.navercorp.nid.log.NidLog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The login cookies (NID_AUT, NID_SES, ...) and the browser id cookie NNB, kept in the WebView's
 * cookie store (android.webkit.CookieManager) for the portal domain, so that pages in the app's
 * WebView and the app's own cookie reads see the login.
 */
@Keep
public class NidCookieManager {
    private static final String TAG = "NidCookieManager";

    /** The URL the login cookies are stored and read under. */
    public static final String COOKIE_URL = "https://nid.portal.example";
    /** The domain attribute the login cookies are written with. */
    public static final String COOKIE_DOMAIN = ".portal.example";

    private static final String NID_PREFIX = "NID_";
    private static final String NNB = "NNB";

    private static volatile NidCookieManager instance;

    private boolean webkit = true;

    public static NidCookieManager getInstance() {
        if (instance == null) {
            synchronized (NidCookieManager.class) {
                if (instance == null) {
                    instance = new NidCookieManager();
                }
            }
        }
        return instance;
    }

    /** Makes the WebView cookie store accept cookies; the store itself is the system one. */
    public void init() {
        webkit = true;
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            NidLog.w(TAG, e);
        }
    }

    /** True when the cookies live in the system WebView's store. */
    public boolean isWebkit() {
        return webkit;
    }

    private CookieManager store() {
        return CookieManager.getInstance();
    }

    private String getCookieString() {
        String cookie = store().getCookie(COOKIE_URL);
        return cookie == null ? "" : cookie;
    }

    /** name=value pairs of the stored cookies for the login domain (empty values left out). */
    private List<String[]> getCookiePairs() {
        List<String[]> pairs = new ArrayList<>();
        for (String part : getCookieString().split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            // An emptied cookie (value "") counts as absent.
            if (eq > 0 && eq < p.length() - 1) {
                pairs.add(new String[]{p.substring(0, eq), p.substring(eq + 1)});
            }
        }
        return pairs;
    }

    private String getValue(String name) {
        for (String[] pair : getCookiePairs()) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    public boolean isExistNNBCookie() {
        String nnb = getValue(NNB);
        return nnb != null && !nnb.isEmpty();
    }

    /** Issues a new browser id (NNB) for this device, kept for ten years. */
    public void setNNBCookie(Context context, String svc) {
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        SecureRandom random = new SecureRandom();
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            value.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        NidLog.d(TAG, "setNNBCookie() svc:" + svc);
        writeCookie(NNB + "=" + value + "; Max-Age=" + (10L * 365 * 24 * 3600));
        flush();
    }

    /** Drops the cookies that have no expiry (the browser-session ones). */
    public void removeSessionCookie() {
        try {
            store().removeSessionCookies(null);
            flush();
        } catch (Exception e) {
            NidLog.w(TAG, e);
        }
    }

    /**
     * The NID_* cookies as a Cookie header value ("NID_AUT=..; NID_SES=.."), with NNB added when
     * includeNNB is set. Empty when there are none.
     */
    public String getNidCookie(boolean includeNNB) {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : getCookiePairs()) {
            if (pair[0].startsWith(NID_PREFIX) || (includeNNB && NNB.equals(pair[0]))) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(pair[0]).append('=').append(pair[1]);
            }
        }
        return sb.toString();
    }

    /** Every cookie stored for the login domain, as a Cookie header value. */
    public String getAllNidCookie() {
        return getCookieString();
    }

    /** True when the session cookies of a login (NID_AUT and NID_SES) are both stored. */
    public boolean isExistNidCookie() {
        String aut = getValue("NID_AUT");
        String ses = getValue("NID_SES");
        return aut != null && !aut.isEmpty() && ses != null && !ses.isEmpty();
    }

    /** True when any NID_* cookie is stored. */
    public boolean hasNidCookie() {
        return !getNidCookie(false).isEmpty();
    }

    /** The Set-Cookie values of a reply's headers (header names compared without case). */
    public List<String> getCookieFromHeader(Map<String, List<String>> headers) {
        if (headers == null) {
            return Collections.emptyList();
        }
        List<String> cookies = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().toLowerCase(Locale.ROOT).equals("set-cookie")
                    && entry.getValue() != null) {
                cookies.addAll(entry.getValue());
            }
        }
        return cookies;
    }

    /**
     * Stores the Set-Cookie values that url answered with. Whatever domain the reply names, the
     * cookies are kept for the portal domain, where the login cookies are read back.
     */
    public void setCookie(String url, List<String> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        NidLog.d(TAG, "setCookie() from " + url + " : " + cookies.size());
        for (String cookie : cookies) {
            writeCookie(cookie);
        }
        flush();
    }

    /** Drops every NID_* cookie (a logout) by expiring it. NNB stays. */
    public void removeNidCookie() {
        for (String[] pair : getCookiePairs()) {
            if (pair[0].startsWith(NID_PREFIX)) {
                writeCookie(pair[0] + "=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            }
        }
        flush();
    }

    private void writeCookie(String setCookie) {
        StringBuilder sb = new StringBuilder();
        for (String attr : setCookie.split(";")) {
            String a = attr.trim();
            String lower = a.toLowerCase(Locale.ROOT);
            if (a.isEmpty() || lower.startsWith("domain=") || lower.startsWith("path=")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(a);
        }
        sb.append("; path=/; domain=").append(COOKIE_DOMAIN);
        store().setCookie(COOKIE_URL, sb.toString());
    }

    private void flush() {
        try {
            store().flush();
        } catch (Exception e) {
            NidLog.w(TAG, e);
        }
    }
}
