package stubs;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieManager;

import java.lang.reflect.Field;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's WebView cookie store (not a real part of Android): on a device, a
 * Set-Cookie that is already expired (Expires in the past, or Max-Age 0 or less) deletes the stored
 * cookie of that name; Robolectric's store ignores it and keeps the old cookie. As a shadow of
 * CookieManager (src/test/resources/robolectric.properties, so the start and every test use it) it
 * hands out Robolectric's store with that one difference.
 */
@Implements(CookieManager.class)
public class DeviceCookieStore extends ShadowCookieManager {
    private static CookieManager robolectric;
    private static CookieManager device;

    @Implementation
    protected static CookieManager getInstance() {
        // Robolectric makes its store anew for each test; this one follows it.
        CookieManager current = ShadowCookieManager.getInstance();
        if (current != robolectric) {
            robolectric = current;
            device = new Store();
        }
        return device;
    }

    private static final class Store extends RoboCookieManager {
        @Override
        public void setCookie(String url, String value) {
            if (!expired(value)) {
                super.setCookie(url, value);
                return;
            }
            try {
                Field field = RoboCookieManager.class.getDeclaredField("store");
                field.setAccessible(true);
                List<?> cookies = (List<?>) field.get(this);
                Object last = cookies.isEmpty() ? null : cookies.get(cookies.size() - 1);
                // The stored cookie of that name gives way to a plain one, added last; that one goes too.
                super.setCookie(url, value.split(";", 2)[0]);
                if (!cookies.isEmpty() && cookies.get(cookies.size() - 1) != last) {
                    cookies.remove(cookies.size() - 1);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Max-Age 0 or less, or else an Expires in the past (Max-Age wins when both are given). */
    private static boolean expired(String setCookie) {
        ZonedDateTime expires = null;
        String[] attributes = setCookie.split(";");
        for (int i = 1; i < attributes.length; i++) {
            String[] pair = attributes[i].split("=", 2);
            String name = pair[0].trim().toLowerCase(Locale.ROOT);
            String value = pair.length > 1 ? pair[1].trim() : "";
            try {
                if (name.equals("max-age")) {
                    return Long.parseLong(value) <= 0;
                } else if (name.equals("expires")) {
                    expires = ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME);
                }
            } catch (NumberFormatException | DateTimeParseException ignored) {
                // An attribute the device can't read is left out.
            }
        }
        return expires != null && expires.isBefore(ZonedDateTime.now());
    }
}
