/*
 * Runs once at process start: it stores the application context for global use and configures the
 * app logger with device attributes. It then sets up the login SDK: context, service code, version
 * and cookie manager. If the cookie manager is WebKit-based and no WebView package is found, the
 * SDK is flagged as not initialized; otherwise the full login setup runs. Startup then aborts on
 * that flag, or goes on to register the login-state receiver, create the Volley queue that
 * PushTokenManager needs, and create a high-importance notification channel whose ID is TAG.
 */
package com.naver.shopping.biztalk.application

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.util.Log
import androidx.webkit.WebViewCompat
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.naver.nelo.sdk.android.AppLogger
import com.naver.shopping.biztalk.service.LoginManager
import com.naver.shopping.biztalk.service.PushTokenManager
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.NidCoreFeatureModule
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NLoginGlobalStatus
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.broadcast.NidBroadcastReceiver
import com.navercorp.nid.login.cookie.CustomCookieManager
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.exception.NidLoginException
import com.navercorp.nid.login.ext.NaverLoginSdkLoginInfoService
import com.navercorp.nid.preference.NidLoginPreferenceManager

class BiztalkApplication : Application() {
    companion object {
        private const val TAG = "BiztalkApp"
        /**
         * Assigned first thing in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        // The same ANDROID_ID that PushTokenManager sends as the device UID, attached here as the
        // "duid" log attribute.
        val androidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        AppLogger.Builder("1.4.2".split("-")[0]).apply {
            // 10L * 1024 * 1024 = 10,485,760 bytes, computed in Long.
            setMaxCacheSize(10L * 1024 * 1024)
            enableLogcat()
            setTag(TAG)
            addAttribute("versionCode", 20240426.toString(), true)
            addAttribute("env", "real", true)
            addAttribute("duid", androidID, true)
        }.build() // end of AppLogger

        /**
         * 네이버 아이디 로그인 설정
         */
        // 1. 네이버 로그인 초기화
        // NidAppContext.getCtx throws until this runs, so it comes before the other login setup.
        NidAppContext.init(applicationContext)

        NaverLoginSdk.serviceCode = "biztalk"
        NaverLoginSdk.version = "7.23.6"

        NidCoreFeatureModule.init(NaverLoginSdkLoginInfoService())

        //네이버 로그인 정보를 채운다.
        LoginDefine.SVC = NaverLoginSdk.serviceCode
        LoginDefine.LINK_URL_CKEY = "262144"
        // These copy NaverLoginSdk's serviceCode and version, so they must follow the assignments above.
        LoginDefine.VERSION = NaverLoginSdk.version
        NidCookieManager.getInstance().init()
        // This branch needs both a WebKit cookie manager and a null WebView package; the flag it
        // sets makes the check below throw.
        if (NidCookieManager.getInstance().isWebkit() && WebViewCompat.getCurrentWebViewPackage(
                applicationContext
            ) == null
        ) {
            NaverLoginSdk.isNotInitialized = true
        } else {
            NLoginGlobalStatus.initialize(applicationContext)
            NidAccountManager.init()
            LoginDefine.MANAGING_NNB = true

            // The NNB cookie is written only when none exists, so an existing one is kept.
            if (!NidCookieManager.getInstance().isExistNNBCookie()) {
                NidCookieManager.getInstance().setNNBCookie(applicationContext, NaverLoginSdk.serviceCode)
            }

            CustomCookieManager.setDefaultCookieManager()

            // The migration check runs on its own thread and is not joined, so onCreate carries on
            // while it may still be running.
            Thread { NidLoginPreferenceManager.checkNeedMigration(null) }.start()
            NidLog.init()
            NidLog.setPrefix("NID_LOG")
        }

        // 2. 네이버 로그인 세션 관리
        val stateCallback = LoginManager.getStateCallback()
        // When the WebView branch was taken, startup stops here, before the receiver, request
        // queue and notification channel are created.
        if (NaverLoginSdk.isNotInitialized) {
            throw NidLoginException()
        }

        NidBroadcastReceiver().register(appContext, stateCallback)

        // HurlStack makes Volley use HttpURLConnection; any access to
        // PushTokenManager.requestQueue before this line throws.
        PushTokenManager.requestQueue = Volley.newRequestQueue(appContext, HurlStack())

        Log.d(TAG, "Create Notification Channel")
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Re-creating a channel with an existing ID changes only its name and description, so
        // later edits to the light, vibration or visibility settings don't reach installed apps.
        val channel = NotificationChannel(
            TAG,
            "네이버톡톡 파트너",
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = "네이버톡톡 파트너"
        channel.enableLights(true)
        channel.lightColor = Color.GREEN
        channel.setShowBadge(true)
        channel.enableVibration(true) // 진동 활성화
        // Off and on durations in milliseconds: wait 100, vibrate 200, wait 100, vibrate 200.
        channel.vibrationPattern = longArrayOf(100, 200, 100, 200) // 진동 패턴 설정
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE // 잠금 화면 표시 여부
        notificationManager.createNotificationChannel(channel)
    }
}
