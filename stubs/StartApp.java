package stubs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.webkit.WebView;

import com.naver.shopping.biztalk.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, Maven profile "start"): starts every stand-in server of this folder,
 * then under Robolectric boots the Application named in the manifest as a device does (its content
 * providers and account authenticators first: DeviceRunner, InstalledAuthenticators), opens the launcher activity
 * and prints what the screen holds: the URL the WebView loaded and the menu title. Not a test
 * (surefire does not pick it up); main runs it with JUnit.
 */
@RunWith(DeviceRunner.class)
@Config(sdk = 35, shadows = InstalledAuthenticators.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File dir = new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile();
        String[] names = dir.list((d, n) -> n.endsWith("StandIn.class"));
        for (String name : names == null ? new String[0] : names) {
            Class.forName("stubs." + name.substring(0, name.length() - ".class".length())).getMethod("install").invoke(null);
        }
        StandInServer.start();
        try {
            // The device's part: a WebView package is installed (the Application checks it). Then
            // Robolectric creates the manifest's Application.
            PackageInfo webViewPackage = new PackageInfo();
            webViewPackage.packageName = "com.android.webview";
            ShadowWebView.setCurrentWebViewPackage(webViewPackage);
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

            WebView webView = activity.findViewById(R.id.fullscreen_content);
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            activity.onPrepareOptionsMenu(menu);
            System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("Menu title: " + menu.getItem(0).getTitle());
        } finally {
            StandInServer.stop();
        }
    }
}
