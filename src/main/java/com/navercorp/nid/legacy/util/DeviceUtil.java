/*
 * Static helpers read device facts on demand from Build, the configuration, secure settings and
 * the package manager. Nothing is cached, so each call reads again.
 */
package com.navercorp.nid.legacy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;

import com.navercorp.nid.preference.NidLoginPreferenceManager;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with login requests and error logs.
 */
@Keep
public final class DeviceUtil {
    private static final String OAUTH_LOGIN_ACTION = "com.nhn.android.search.action.OAUTH2_LOGIN";
    private static final String OAUTH_2ND_LOGIN_ACTION = "com.naver.android.action.OAUTH2_LOGIN";

    private DeviceUtil() {
    }

    public static String getAndroidVersion() {
        // Built from Build.VERSION.RELEASE, for example "Android 14".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The device time, "yyyy-MM-dd HH:mm:ss". */
    public static String getTimeStamp() {
        // Locale.US keeps the digits ASCII; the time is in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Device seconds corrected by the stored gap to the server clock. */
    public static String getCorrectedTimeStamp() {
        // Whole seconds since the epoch plus the stored gap, so now 1000 and gap -3 give "997". If
        // reading the gap throws, the gap stays 0.
        long now = System.currentTimeMillis() / 1000;
        long gap = 0;
        try {
            gap = NidLoginPreferenceManager.INSTANCE.getTimeGap();
        } catch (Exception ignore) {
        }
        return String.valueOf(now + gap);
    }

    /** "ko_KR" style locale of the device. */
    public static String getLocale(Context context) {
        // Only the first of the configured locales counts. A locale with no country gives "ko_",
        // which isKorean still accepts.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isKorean(Context context) {
        return getLocale(context).startsWith("ko");
    }

    /**
     * A stable per-device id: the hex SHA-256 of ANDROID_ID (a random UUID when the system gives
     * none).
     */
    public static String getUniqueDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            // With no ANDROID_ID, the fallback is a name-based UUID of the package name's bytes,
            // so the same app gets the same id on every call rather than a random one.
            androidId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString();
        }
        return sha256Hex(androidId);
    }

    /** The same device id as getUniqueDeviceId, as sent to the web pages (upper case). */
    public static String getUniqueDeviceIdAceClient(Context context) {
        return getUniqueDeviceId(context).toUpperCase(Locale.ROOT);
    }

    public static boolean isOAuthIntentEnabled(Context context) {
        return isActionHandled(context, OAUTH_LOGIN_ACTION);
    }

    public static boolean isOAuth2ndIntentEnabled(Context context) {
        return isActionHandled(context, OAUTH_2ND_LOGIN_ACTION);
    }

    /**
     * True when at least one installed activity answers the action.
     */
    private static boolean isActionHandled(Context context, String action) {
        return !context.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA).isEmpty();
    }

    private static String sha256Hex(String value) {
        try {
            // Each of the 32 digest bytes prints as two lower-case hex digits, because Formatter
            // treats a negative byte as unsigned. The result is 64 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the input comes back unhashed.
            return value;
        }
    }
}
