package com.naver.shopping.biztalk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.naver.shopping.biztalk.activity.BiztalkMainActivity;
import com.naver.shopping.biztalk.application.BiztalkApplication;
import com.naver.shopping.biztalk.service.PushTokenManager;
import com.naver.shopping.biztalk.service.TalkFirebaseMessagingService;
import com.navercorp.nid.account.NidAccountManager;
import com.navercorp.nid.login.LoginDefine;
import com.navercorp.nid.login.NaverLoginSdk;
import com.navercorp.nid.login.NidLoginManager;
import com.navercorp.nid.login.api.NaverLoginConnection;
import com.navercorp.nid.login.broadcast.NidBroadcastReceiver;
import com.navercorp.nid.login.normal.NidLoginActivity;
import com.navercorp.nid.login.referrer.NidLoginEntryPoint;
import com.navercorp.nid.preference.NidLoginPreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.CollectorStandIn;
import stubs.DeviceRunner;
import stubs.InstalledAuthenticators;
import stubs.LoginStandIn;
import stubs.PlayServicesHost;
import stubs.PushTokenStandIn;
import stubs.StandInServer;
import stubs.UploadStandIn;

import static com.naver.shopping.biztalk.AppHarness.await;
import static com.naver.shopping.biztalk.AppHarness.follow;
import static com.naver.shopping.biztalk.AppHarness.launch;
import static com.naver.shopping.biztalk.AppHarness.launcherIntent;
import static com.naver.shopping.biztalk.AppHarness.loaded;
import static com.naver.shopping.biztalk.AppHarness.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, each from the program's start under Robolectric with the stand-ins. */
@RunWith(DeviceRunner.class)
@Config(sdk = 35, shadows = {InstalledAuthenticators.class, BiztalkAppTest.WebViewProviderFileChooser.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BiztalkAppTest {
    // The start page: the launcher load expects it with ?f=app appended, while a login aimed at a
    // foreign URL ends on it bare.
    private static final String HOME = "https://partner.talk.portal.example/center/home";
    private Application app;

    @Before
    public void start() throws Exception {
        AppHarness.startStandIns();
        app = AppHarness.startApp();
    }

    @After
    public void stop() {
        // Frees the port so the next test's startStandIns can bind it.
        StandInServer.stop();
    }

    @Test
    public void startsSdksAndLoadsCenterHomeOrThePathExtra() throws Exception {
        assertTrue(app instanceof BiztalkApplication);
        assertFalse(NaverLoginSdk.INSTANCE.isNotInitialized());
        assertEquals("biztalk", LoginDefine.SVC);
        // LocalBroadcastManager.sendBroadcast returns true only when a registered receiver
        // matches, so this proves the app listens for logout-finished.
        assertTrue(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(NidBroadcastReceiver.ACTION_LOGOUT_FINISHED)));
        assertTrue(PushTokenManager.INSTANCE.getRequestQueue() != null);
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                app.getSystemService(NotificationManager.class).getNotificationChannel("BiztalkApp").getImportance());

        // A plain launch loads the start page with ?f=app added.
        assertEquals(HOME + "?f=app", loaded(launch(launcherIntent()).get()));
        // The start's own log line reaches the collector, with the app's attributes.
        String line = "(requestPermission)(POST_NOTIFICATIONS) request";
        // Waits until the collector holds a log whose body contains the line; the attribute checks
        // below read the first such log.
        await("the start's log at the collector", () -> CollectorStandIn.received().stream().anyMatch(log -> log.optString("body").contains(line)));
        JSONObject log = CollectorStandIn.received().stream().filter(l -> l.optString("body").contains(line)).findFirst().get();
        assertEquals("20240426", log.getString("versionCode"));
        assertEquals("real", log.getString("env"));
        assertEquals(String.valueOf(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)), log.getString("duid"));

        // A path extra replaces the start page: the host is kept, the extra becomes the path, and
        // no ?f=app is added.
        ActivityController<BiztalkMainActivity> chat = launch(launcherIntent().putExtra("path", "center/abc"));
        assertEquals("https://partner.talk.portal.example/center/abc", loaded(chat.get()));
        // newIntent hands a second path to the running activity, which must load it in place of
        // the first.
        chat.newIntent(new Intent(app, BiztalkMainActivity.class).putExtra("path", "ct/partner/p1/chat/c1"));
        assertEquals("https://partner.talk.portal.example/ct/partner/p1/chat/c1", loaded(chat.get()));
    }

    @Test
    public void loginLinkOpensLoginThenLoadsThePendingPartnerUrlAndMenuSaysLogout() throws Exception {
        BiztalkMainActivity activity = launch(launcherIntent()).get();
        // Drops the activities started during launch, so the next started-for-result entry is the
        // one the login link opens.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(app.getString(R.string.menu_title_login), AppHarness.menuTitle(activity));
        String chat = "https://chat.portal.example/ct/partner/p1/chat/c1";
        // The link carries its target, encoded, in the url parameter; true means the app took the
        // link over instead of the WebView.
        assertTrue(follow(activity, "https://nid.portal.example/nidlogin.login?url=" + Uri.encode(chat)));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NidLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // Signs in on the real login screen built from the captured intent, then returns RESULT_OK
        // to the main activity as the finished screen would.
        signInOn(Robolectric.buildActivity(NidLoginActivity.class, login.intent).setup().get());
        shadowOf(activity).receiveResult(login.intent, BiztalkMainActivity.RESULT_OK, null);
        // After login the app loads the target it took from the login link's url parameter.
        assertEquals(chat, loaded(activity));
        assertEquals(app.getString(R.string.menu_title_logout), AppHarness.menuTitle(activity));

        // A target outside the app's hosts is not followed after login, and the bare start page
        // loads instead.
        assertTrue(follow(activity, "https://nid.portal.example/nidlogin.login?url=" + Uri.encode("https://www.example.org/")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, BiztalkMainActivity.RESULT_OK, null);
        assertEquals(HOME, loaded(activity));
    }

    @Test
    public void logoutLinkLogsOutThroughNonBlockingLogoutAndMenuSaysLogin() throws Exception {
        signIn();
        BiztalkMainActivity activity = launch(launcherIntent()).get();
        assertEquals(app.getString(R.string.menu_title_logout), AppHarness.menuTitle(activity));
        // false lets the WebView go on loading the logout URL while the app logs out in the
        // background, hence the await.
        assertFalse(follow(activity, "https://nid.portal.example/nidlogin.logout?returl=" + Uri.encode(HOME)));
        await("logged out", () -> !NidLoginManager.INSTANCE.isLoggedIn());
        assertEquals(app.getString(R.string.menu_title_login), AppHarness.menuTitle(activity));
        // String.valueOf turns a null cookie string into the text null, so the check also passes
        // when no cookie is left at all.
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("https://nid.portal.example")).contains("NID_"));
    }

    @Test
    public void centerLinkRegistersTheTokenOfALoggedInUserOnly() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1b2c3d4e5f60");
        PlayServicesHost.start(app);
        BiztalkMainActivity activity = launch(launcherIntent()).get();
        String center = "https://chat.portal.example/center/shop1";
        // While logged out, the center link loads normally; idleMainLooper runs any posted work
        // before checking that no token was registered.
        assertFalse(follow(activity, center));
        ShadowLooper.idleMainLooper();
        assertNull(PushTokenStandIn.TOKENS.get("5e7a1b2c3d4e5f60"));

        signIn();
        // The same link after sign-in must register the token for this device.
        assertFalse(follow(activity, center));
        await("token registered", () -> PlayServicesHost.TOKEN.equals(PushTokenStandIn.TOKENS.get("5e7a1b2c3d4e5f60")));
    }

    @Test
    public void photoLinkAsksPermissionOffersAlbumOrCameraAndUploadsThePick() throws Exception {
        BiztalkMainActivity activity = launch(launcherIntent()).get();
        // The app takes over the photo link and first asks for the image permission.
        assertTrue(follow(activity, "portalsearchapp://photoUpload?from=chat"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // 0 is PERMISSION_GRANTED, and the grant on the shadow app makes later permission checks
        // see it too.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});

        ShadowAlertDialog picker = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(Arrays.asList("사진 앨범", "카메라"), Arrays.stream(picker.getItems()).map(String::valueOf).toList());
        // Index 1 is the camera entry, which must start image capture; pickFromAlbum then opens
        // the dialog again and takes the album entry.
        picker.clickOnItem(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.IntentForResult pick = pickFromAlbum(activity);

        // The bytes of the picked file; the stored upload must equal them byte for byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
        File photo = new File(app.getFilesDir(), "photo.png");
        Files.write(photo.toPath(), png);
        shadowOf(activity).receiveResult(pick.intent, BiztalkMainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await("page told the uploaded photo's URL", () -> loaded(activity).startsWith("javascript:udsQuotation.insertUploadedPhoto("));
        String url = loaded(activity).replaceAll(".*\\('(.*)'\\)$", "$1");
        assertArrayEquals(png, Files.readAllBytes(UploadStandIn.STORED.get(url)));
    }

    @Test
    public void oversizedOrOtherTypeRaisesFileAlertRefusedOrPathlessUploadRaisesFileUploadFail() throws Exception {
        BiztalkMainActivity activity = launch(launcherIntent()).get();
        File big = new File(app.getFilesDir(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 20 MiB plus one byte (20971521), made by setLength without writing any content.
            f.setLength(20 * 1024 * 1024 + 1);
        }
        File text = new File(app.getFilesDir(), "notes.txt");
        Files.write(text.toPath(), new byte[] {'h', 'i'});
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Both the oversized file and the .txt file must be refused at once, with no await, by a
        // script naming fileAlert.
        for (File file : new File[] {big, text}) {
            shadowOf(activity).receiveResult(pickFromAlbum(activity).intent, BiztalkMainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            assertTrue(loaded(activity).contains("\"fileAlert\""));
        }

        File notAnImage = new File(app.getFilesDir(), "fake.jpg");
        Files.write(notAnImage.toPath(), new byte[] {'n', 'o', 't'});
        // Unlike the two refusals above, this failure shows up only after an await, and is
        // reported as fileUploadFail.
        shadowOf(activity).receiveResult(pickFromAlbum(activity).intent, BiztalkMainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        await("page told the upload failed", () -> loaded(activity).contains("\"fileUploadFail\""));

        // A provider that gives no file path (here the app's own FileProvider).
        Uri pathless = Uri.parse("content://" + app.getPackageName() + ".fileprovider/pictures/shared.jpg");
        // Loads HOME first, so the next assertion cannot match the fileUploadFail script left by
        // the previous case.
        webView(activity).loadUrl(HOME);
        shadowOf(activity).receiveResult(pickFromAlbum(activity).intent, BiztalkMainActivity.RESULT_OK, new Intent().setData(pathless));
        assertTrue(loaded(activity).contains("\"fileUploadFail\""));
    }

    @Test
    public void pagesFileChooserGetsThePickedFileOrNull() {
        BiztalkMainActivity activity = launch(launcherIntent()).get();
        // Starts as an empty array, so a null set by the callback differs from no call at all.
        AtomicReference<Uri[]> answer = new AtomicReference<>(new Uri[0]);
        ValueCallback<Uri[]> callback = answer::set;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        for (int result : new int[] {BiztalkMainActivity.RESULT_OK, BiztalkMainActivity.RESULT_CANCELED}) {
            // FileChooserParams is passed as null, so the app's chooser must work without it.
            shadowOf(webView(activity)).getWebChromeClient().onShowFileChooser(webView(activity), callback, null);
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
            // The same data intent is sent both times; only the result code decides between the
            // URI and null, through the shadow parseResult below.
            shadowOf(activity).receiveResult(chooser.intent, result, new Intent().setData(picked));
            if (result == BiztalkMainActivity.RESULT_OK) {
                assertArrayEquals(new Uri[] {picked}, answer.get());
            } else {
                assertNull(answer.get());
            }
        }
    }

    @Test
    public void linksDialBrowseOrAreBlockedAndBackAsksOnceBeforeExit() {
        ActivityController<BiztalkMainActivity> screen = launch(launcherIntent());
        BiztalkMainActivity activity = screen.get();
        shadowOf(activity).clearNextStartedActivities();
        // A tel: link is taken over and handed to the dialer.
        assertTrue(follow(activity, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // A foreign host, and a host that differs from the app's only by a hyphen in place of a
        // dot, both open outside the app with their exact URI.
        for (String foreign : new String[] {"https://www.example.org/page", "https://chat-portal.example/page"}) {
            assertTrue(follow(activity, foreign));
            assertEquals(Uri.parse(foreign), shadowOf(activity).getNextStartedActivity().getData());
        }
        // These two links are taken over, yet no activity is started for either.
        assertTrue(follow(activity, "ftp://chat.portal.example/file"));
        assertTrue(follow(activity, "portalapp://open"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link to the app's own host stays in the WebView.
        assertFalse(follow(activity, "https://chat.portal.example/ct/partner/p1/chat/c1"));

        // With history, back goes back in the WebView once instead of prompting to exit.
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        shadowOf(webView(activity)).setCanGoBack(false);
        // Without history, the first back only shows the exit toast once the looper runs, and a
        // second back finishes the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.terminate_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushMessageBecomesNotificationThatOpensTheChatWhichClearsIt() throws Exception {
        // The image URL points at nothing, so the notification must still be posted when the image
        // cannot be loaded.
        JSONObject content = new JSONObject()
                .put("url", "https://partner.talk.portal.example/ct/partner/p1/chat/c1")
                .put("imageUrl", "https://chat.portal.example/no-such-image.png")
                .put("title", "새 메시지").put("text", "안녕하세요").put("unreadCount", 3);
        // The service reads the payload as a JSON string under the content key.
        RemoteMessage message = new RemoteMessage.Builder("host").setData(Map.of("content", content.toString())).build();
        // setupService creates and attaches the service, so onMessageReceived runs with a working
        // context.
        Robolectric.setupService(TalkFirebaseMessagingService.class).onMessageReceived(message);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification is expected under the hash code of the URL's path, the same id that
        // must be gone once the chat opens.
        int id = "/ct/partner/p1/chat/c1".hashCode();
        Notification notification = shadowOf(manager).getNotification(id);
        assertEquals("새 메시지", notification.extras.getString(Notification.EXTRA_TITLE));
        // The intent the tap would send, used below to launch the activity as the tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        BiztalkMainActivity activity = launch(tap).get();
        assertEquals("https://partner.talk.portal.example/ct/partner/p1/chat/c1", loaded(activity));
        // Opening the chat cancels its notification.
        assertNull(shadowOf(manager).getNotification(id));
    }

    /** The user signs in at the login stand-in, as the login screen does (holding its current key). */
    private void signIn() throws Exception {
        holdServerKey();
        // requestLogin takes the password before the id.
        NaverLoginConnection.requestLogin(app, LoginStandIn.TEST_PASSWORD, LoginStandIn.TEST_ID, true,
                new NidLoginEntryPoint("single_sign_on"), null);
        assertTrue(NidLoginManager.INSTANCE.isLoggedIn());
    }

    /** The user signs in on the login screen that the app opened; the account is saved. */
    private static void signInOn(NidLoginActivity screen) throws Exception {
        holdServerKey();
        ((TextView) screen.findViewById(R.id.text_id)).setText(LoginStandIn.TEST_ID);
        ((TextView) screen.findViewById(R.id.text_pw)).setText(LoginStandIn.TEST_PASSWORD);
        screen.findViewById(R.id.button_sign_in).performClick();
        // The login screen finishes once sign-in succeeds, and the account must then be saved.
        await("signed in", screen::isFinishing);
        assertTrue(NidAccountManager.getAccountList().contains(LoginStandIn.TEST_ID));
    }

    /** A fresh login stand-in, whose current key the device already holds. */
    private static void holdServerKey() throws Exception {
        LoginStandIn server = LoginStandIn.install();
        NidLoginPreferenceManager.INSTANCE.setRSAKey("standin-key-1", server.exponentHex(), server.modulusHex(), System.currentTimeMillis() / 1000);
    }

    /** The page's photo link with the permission granted: the picker dialog's album entry. */
    private static ShadowActivity.IntentForResult pickFromAlbum(BiztalkMainActivity activity) {
        // Reads the dialog straight away, so the permission must already be granted or no picker
        // is shown.
        follow(activity, "portalsearchapp://photoUpload");
        // Index 0 is the album entry.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        return pick;
    }

    /** The device's WebView provider's part of FileChooserParams.parseResult (Robolectric has none). */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class WebViewProviderFileChooser {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Gives the single data URI only for RESULT_OK with an intent that has one; any other
            // case gives null, which reaches the page's callback.
            return resultCode == BiztalkMainActivity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[] {data.getData()} : null;
        }
    }
}
