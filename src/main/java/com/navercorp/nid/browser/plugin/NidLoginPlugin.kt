/*
 * Classifies URLs loaded in the in-app browser and reacts to Naver login pages. isNaverUrl checks
 * a URL against fixed Naver home, mobile, login and join-finish prefixes. getLoginType maps a URL
 * to a code from 0 to 3 according to which nid.naver.com path it contains. handleLoginUrl acts on
 * that code: it finishes or launches the login screen, launches it with a toast for number-login
 * pages, or starts a non-blocking logout. Type 1 casts the context to Activity.
 */
package com.navercorp.nid.browser.plugin

import android.app.Activity
import android.content.Context
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.callback.LogoutEventCallback

internal class NidLoginPlugin(val context: Context) {

    private val mobileHttpUrl = "http://m.naver.com"
    private val mobileHttpsUrl = "https://m.naver.com"
    private val encodedMobileHttpUrl = "http%3a%2f%2fm.naver.com"
    private val encodedMobileHttpsUrl = "https%3a%2f%2fm.naver.com"
    /**
     * This is a login prefix with an open url parameter; isNaverUrl also joins it with the plain
     * and encoded mobile URLs.
     */
    private val loginUrl = "https://nid.naver.com/nidlogin.login?svctype=262144&url="
    private val loginEnUrl = "https://nid.naver.com/nidlogin.login?svctype=262144&locale=en_us"

    private val naverHttpUrl = "http://www.naver.com"
    private val naverHttpsUrl = "https://www.naver.com"

    private val loginPath = "://nid.naver.com/nidlogin.login"
    private val remotePath = "://nid.naver.com/nidlogin.remote"
    private val logoutPath = "://nid.naver.com/nidlogin.logout"

    val loginUrlPattern = "https?://([^/]*\\.)?nid.naver.com/nidlogin.login(\\?.*)?"
    val oauthUrlPattern = "https?://([^/]*\\.)?nid.naver.com/naver.oauth(\\?.*)?"

    // 회원가입 관련 URL
    val joinViewCompleteUrl = "https://nid.naver.com/user2/IDPJoin?m=viewComplete"
    private val joinFinishUrl = "https://nid.naver.com/com.nhn.login_global/inweb/finish"
    val joinSuccessHttpUrl = "http://nid.naver.com/com.nhn.login_global/inweb/join.success"
    val joinSuccessHttpsUrl =
        "https://nid.naver.com/com.nhn.login_global/inweb/join.success"
    val joinRequestUpdateHttpUrl =
        "http://nid.naver.com/com.nhn.login_global/inweb/join.requestupdate"
    val joinRequestUpdateHttpsUrl =
        "https://nid.naver.com/com.nhn.login_global/inweb/join.requestupdate"

    val userUpdateSuccessHttpUrl =
        "http://nid.naver.com/com.nhn.login_global/inweb/user_update.success"
    val userUpdateSuccessHttpsUrl =
        "https://nid.naver.com/com.nhn.login_global/inweb/user_update.success"
    val userUpdateFailHttpUrl =
        "http://nid.naver.com/com.nhn.login_global/inweb/user_update.fail"
    val userUpdateFailHttpsUrl =
        "https://nid.naver.com/com.nhn.login_global/inweb/user_update.fail"

    /**
     * @param url 호출한 URL
     * @return url이 네이버 또는 로그인 관련 url이면 true, 아니면 false
     */
    fun isNaverUrl(url: String?): Boolean {
        // A null URL is never treated as a Naver URL.
        if (url == null) {
            return false
        }
        // The join-finish page is accepted over http or https, and this check is case-sensitive.
        if (url.startsWith("http://nid.naver.com/com.nhn.login_global/inweb/finish") || url.startsWith(joinFinishUrl)) {
            return true
        }

        if (url.lowercase().startsWith(mobileHttpUrl, true)
            || url.lowercase().startsWith(mobileHttpsUrl, true)
            || url.lowercase().startsWith(naverHttpUrl, true)
            || url.lowercase().startsWith(naverHttpsUrl, true)
            || url.lowercase().startsWith(loginUrl, true)
            || url.lowercase().startsWith(loginUrl + mobileHttpUrl, true)
            || url.lowercase().startsWith(loginUrl + encodedMobileHttpUrl, true)
            || url.lowercase().startsWith(loginEnUrl + "&url=" + encodedMobileHttpsUrl, true)
            || url.lowercase().startsWith(loginEnUrl, true)
        ) {
            return true
        }

        return false
    }

    /**
     * @return 0 : not login type
     * 1 : `nidlogin.login`
     * 2 : need OTPNumber `nidlogin.login` or `nidlogin.remote`
     * 3 : `nidlogin.logout`
     */
    fun getLoginType(url: String?): Int {
        // A null URL counts as not a login URL.
        if (url == null) {
            return 0
        }

        // The login path is tested first and contains() matches anywhere in the URL, so a URL
        // holding both the login and logout paths yields 1. The en_US prefix check is
        // case-sensitive: "...&locale=en_US&url=x" gives 2, but "...&locale=en_us" gives 1.
        return if (url.contains(loginPath)) {
            if (url.startsWith(
                    "https://nid.naver.com/nidlogin.login?mode=number&svctype=262144&locale=en_US",
                    false
                )
            ) {
                2
            } else {
                1
            }
        } else if (url.contains(remotePath)) {
            2
        } else if (url.contains(logoutPath)) {
            3
        } else {
            0
        }
    }

    /**
     * @return true : 로그인, 로그아웃 URL을 처리함, false : 그 외의 URL이거나 페이지를 await해야 함
     */
    fun handleLoginUrl(
        isLoading: Boolean,
        url: String?,
        logoutEventCallback: LogoutEventCallback?
    ): Boolean {
        // While the page is still loading nothing is handled, and false tells the caller to wait.
        if (isLoading) {
            return false
        }

        when (getLoginType(url)) {
            1 -> {
                var callingActivityClassName = ""
                // callingActivity is non-null only when this Activity was started for a result. If
                // the cast fails or there is no caller, the name stays empty and the else branch
                // below launches the login screen.
                try {
                    val callingActivity = (context as Activity).callingActivity
                    if (callingActivity != null) {
                        callingActivityClassName =
                            if (callingActivity.className != null) callingActivity.className else ""
                    }
                } catch (e: Exception) {
                    callingActivityClassName = ""
                }

                //앱내 로그인 웹뷰 액티비티 스택이 쌓이지 않도록 함
                if (callingActivityClassName.endsWith("OAuthLoginAddSimpleIdActivity")
                    || callingActivityClassName.endsWith("NidLoginActivity")
                    || callingActivityClassName.endsWith("NidSimpleLoginActivity")
                    || callingActivityClassName.endsWith("NidSimpleIdAddActivity")
                    || callingActivityClassName.endsWith("NLoginGlobalSimpleIdManagingActivity")
                ) {
                    (context as Activity).finish()
                } else {
                    // Otherwise the full login screen is started, with the current url as the last
                    // argument.
                    NidLoginManager.startLoginActivityFullSpec(
                        context,
                        0,
                        -1,
                        true,
                        true,
                        true,
                        false,
                        url
                    )
                }
                return true
            }

            // Number login is not supported, so a toast says so and the login screen opens. This
            // launch differs from type 1 only in its fourth argument, false.
            2 -> {
                NidAppContext.toast(R.string.nloginglobal_signin_not_support_otn)
                NidLoginManager.startLoginActivityFullSpec(
                    context, 0, -1,
                    false, true, true, false, url
                )
                return true
            }

            3 -> {
                // The callback is passed through unchanged and may be null.
                NidLoginManager.nonBlockingLogout(context, true, logoutEventCallback)
                return true
            }
        }
        // Reached for type 0, which includes a null url.
        return false
    }
}
