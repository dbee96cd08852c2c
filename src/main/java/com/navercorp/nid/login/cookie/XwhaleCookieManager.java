/*
 * Adapts a cookie manager object, held only as Object, to INidCookieManager by calling its methods
 * through reflection. Each supported operation passes a method name and arguments to invoke, which
 * looks the method up on the class named there at every call, so that class is never needed at
 * compile time. When the wrapped object is null or the lookup or call fails, invoke returns null.
 * The callers then do nothing, or return false or an empty string. The remaining interface methods
 * throw UnsupportedOperationException.
 */
package com.navercorp.nid.login.cookie;

import util.GeneralUtils;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.navercorp.nid.log.SafetyStackTracer;
import com.navercorp.nid.login.cookie.interfaces.INidCookieManager;

import java.lang.reflect.InvocationTargetException;

@Deprecated
@Keep
public class XwhaleCookieManager implements INidCookieManager {
    private final String TAG = "XwhaleCookieManager";
    /**
     * Every reflective call targets this instance; when it is null, invoke returns null before any
     * lookup.
     */
    private Object xWhaleCookieManager;

    public XwhaleCookieManager(Object obj) {
        this.xWhaleCookieManager = obj;
    }

    @Deprecated
    public boolean acceptCookie() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public boolean allowFileSchemeCookies() {
        // A null result from invoke counts as false.
        return Boolean.TRUE.equals(invoke("allowFileSchemeCookies"));
    }

    public void flush() {
        invoke("flushCookieStore");
    }

    public String getCookie(String url) {
        // The cast expects the reflected getCookie to return a String; a null result, from an
        // absent manager or a failed call, becomes an empty string.
        String cookie = (String) invoke("getCookie", url);
        return cookie == null ? "" : cookie;
    }

    @Deprecated
    public boolean hasCookies() {
        throw new UnsupportedOperationException();
    }

    /**
     * Picks the overload from the runtime class of each argument, so no argument may be null. Only
     * Boolean is mapped to its primitive: setAcceptCookie(true) finds a method taking boolean,
     * while any other wrapper is matched by its own class. getDeclaredMethod sees only methods
     * declared on that class itself. Lookup and call failures are logged and give null.
     */
    public Object invoke(String methodName, Object... args) {
        Class<?>[] parameterTypes;
        Object obj = this.xWhaleCookieManager;
        if (obj == null) {
            return null;
        }
        try {
            if (args != null) {
                Class<?>[] types = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> argClass = args[i].getClass();
                    String name = argClass.getName();
                    // Boolean arguments are passed to methods taking a primitive boolean
                    if (argClass.equals(Boolean.class)) {
                        types[i] = Boolean.TYPE;
                    } else {
                        types[i] = Class.forName(name);
                    }
                }
                parameterTypes = types;
            } else {
                parameterTypes = null;
            }
            return Class.forName("com.naver.xwhale.CookieManager").getDeclaredMethod(methodName, parameterTypes).invoke(this.xWhaleCookieManager, args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            SafetyStackTracer.print("XwhaleCookieManager", e);
            return null;
        }
    }

    @Deprecated
    public void removeAllCookie() {
        invoke("removeAllCookie");
    }

    @Deprecated
    public void removeExpiredCookie() {
        invoke("removeExpiredCookie");
    }

    public void removeSessionCookie() {
        invoke("removeSessionCookies");
    }

    public void setAcceptCookie(boolean accept) {
        invoke("setAcceptCookie", new Object[]{Boolean.valueOf(accept)});
    }

    @Deprecated
    public void setAcceptFileSchemeCookies(boolean accept) {
        invoke("setAcceptFileSchemeCookie", new Object[]{Boolean.valueOf(accept)});
    }

    public void setCookie(String url, String value) {
        // A root path and a parent domain are appended to the value, which is set against a fixed
        // login URL; flush follows so the store is written at once.
        invoke("setCookie", "https://auth.portal.example", GeneralUtils.plusStrings(value, ";path=/;domain=.portal.example"));
        flush();
    }

    @Deprecated
    public boolean acceptThirdPartyCookies(WebView webView) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public void removeAllCookies(ValueCallback<Boolean> valueCallback) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public void removeSessionCookies(ValueCallback<Boolean> valueCallback) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public void setCookie(String url, String value, ValueCallback<Boolean> valueCallback) {
        throw new UnsupportedOperationException();
    }
}
