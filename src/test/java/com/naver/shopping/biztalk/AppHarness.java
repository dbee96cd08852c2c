/*
 * Helpers that start the app under Robolectric the way a device would, then act on its main
 * screen. A test calls startStandIns first, so every stub server is installed and listening. It
 * then calls startApp, which registers a WebView package before the Application is fetched.
 * launch, follow, loaded and menuTitle work on the activity's WebView through Robolectric shadows,
 * and await runs the main looper while background requests are answered.
 */
package com.naver.shopping.biztalk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Menu;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.naver.shopping.biztalk.activity.BiztalkMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the program as the device would (stand-ins up, a WebView installed) and drives its screen. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Installs every stand-in of stubs/ and starts the server, waiting while another build holds the port. */
    static void startStandIns() throws Exception {
        // Finds the directory the stub classes were loaded from, which works only while they sit
        // on disk as class files rather than inside a jar.
        File dir = new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile();
        for (String name : dir.list((d, n) -> n.endsWith("StandIn.class"))) {
            // Each class whose file name ends in StandIn must have a public static no-argument
            // install method, or reflection throws here.
            Class.forName("stubs." + name.replace(".class", "")).getMethod("install").invoke(null);
        }
        // Retries the bind once a second for up to 121 attempts (i = 0 to 120), so a port held by
        // another run gets about two minutes before the BindException is rethrown.
        for (int i = 0; ; i++) {
            try {
                StandInServer.start();
                return;
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** The device's part: a WebView package is installed. Then the manifest's Application starts. */
    public static Application startApp() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        // Must come before getApplication, because with a lazily created application that call is
        // what runs the Application's startup.
        ShadowWebView.setCurrentWebViewPackage(webView);
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<BiztalkMainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(BiztalkMainActivity.class, intent).setup();
    }

    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static WebView webView(BiztalkMainActivity activity) {
        return activity.findViewById(R.id.fullscreen_content);
    }

    static String loaded(BiztalkMainActivity activity) {
        // The last URL passed to loadUrl, so it also catches the javascript: calls the app makes
        // into the page.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The page follows a link: the WebView asks the app's WebViewClient first. */
    static boolean follow(BiztalkMainActivity activity, String url) {
        WebView view = webView(activity);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(url));
    }

    static String menuTitle(BiztalkMainActivity activity) {
        Menu menu = new RoboMenu(activity);
        // Calls both menu callbacks in the framework's order, so a title set in
        // onPrepareOptionsMenu is the one read.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return String.valueOf(menu.getItem(0).getTitle());
    }

    /** Runs the main looper, letting time pass, until the condition holds (background requests answer meanwhile). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives at most 200 rounds of 100 ms of simulated time, each with a 50 ms real sleep
        // (about 10 s of wall time), then fails with the given message.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static WebResourceRequest request(String url) {
        Uri uri = Uri.parse(url);
        // Describes a main-frame GET with a gesture and no redirect, the shape of a link the user
        // tapped.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
