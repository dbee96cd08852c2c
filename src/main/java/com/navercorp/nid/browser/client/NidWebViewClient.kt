/*
 * Handles page loading for an in-app login browser: for each URL it decides whether to load it in
 * the WebView, hand it to another app, return a result to the calling activity, or finish the
 * screen. onPageStarted and shouldOverrideUrlLoading both ask loginPlugin about finishing and
 * login URLs. Both also read and rewrite the host activity's isForLogin flag, so a URL that
 * switches the mode in one callback changes how the other treats later URLs.
 * shouldOverrideUrlLoading tests its cases in a fixed order: intent URLs, then URLs classed as
 * external, then exact result URLs, then login handling, with loadUrl as the fallback. The page
 * callbacks show the activity's progress indicator when a page starts and hide it when a page
 * finishes or fails.
 */
package com.navercorp.nid.browser.client

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.browser.plugin.NidLoginPlugin
import com.navercorp.nid.browser.plugin.NidMarketPlugin
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.NidActivityManager
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.webkit.NidWebView
import com.navercorp.nid.webkit.view.AndroidWebView
import dialog.DialogKeyListener
import java.util.Locale
import java.util.StringTokenizer
import java.util.regex.Pattern

/**
 * Keeps no mutable state of its own. Everything it changes (result, url, pendingFlag, isForLogin,
 * progress) lives on the activity passed in. The logout callback is forwarded to loginPlugin only
 * for login type 3, and webAuthCallback receives the outcome of the second-step auth request.
 */
internal class NidWebViewClient(
    private val activity: NidWebBrowserActivity,
    private val webView: NidWebView,
    private val logoutEventCallback: LogoutEventCallback,
    private val webAuthCallback: NaverLoginConnectionDefaultCallBack
) : WebViewClient() {

    /**
     * Both plugins are built from the same activity; marketPlugin is used here only to supply the
     * context for launching external apps.
     */
    private val marketPlugin: NidMarketPlugin
    private val loginPlugin: NidLoginPlugin

    init {
        marketPlugin = NidMarketPlugin(activity)
        loginPlugin = NidLoginPlugin(activity)
    }

    /**
     * Legacy error callback; it only logs and hides the progress indicator, so the indicator does
     * not stay visible after a failed load.
     */
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        NidLog.d(LOG_TAG, "called onReceivedError(view, errorCode, description, failingUrl)")
        NidLog.d(LOG_TAG, "onReceivedError() | errorCode : $errorCode")
        NidLog.d(LOG_TAG, "onReceivedError() | description : $description")
        NidLog.d(LOG_TAG, "onReceivedError() | failingUrl : $failingUrl")
        activity.setProgressVisibility(View.GONE)
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    /**
     * Request-based error callback with the same effect as the legacy one, except that the URL is
     * read from the request.
     */
    @TargetApi(23)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        NidLog.d(LOG_TAG, "called onReceivedError(view, request, error)")
        NidLog.d(LOG_TAG, "onReceivedError() | errorCode : ${error?.errorCode}")
        NidLog.d(LOG_TAG, "onReceivedError() | errorDescription : $error")
        NidLog.d(LOG_TAG, "onReceivedError() | url : ${request?.url}")
        activity.setProgressVisibility(View.GONE)
        super.onReceivedError(view, request, error)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        NidLog.d(LOG_TAG, "called onPageFinished()")
        NidLog.d(LOG_TAG, "onPageFinished() | url : $url")

        // 가입 완료 페이지에 도달하면 pending 상태로 표시한다.
        if (url != null && url.startsWith(loginPlugin.joinViewCompleteUrl)) {
            activity.pendingFlag = true
        }


        // The indicator is hidden on every finish, after the pendingFlag check, including pages
        // that are not the completion page.
        activity.setProgressVisibility(View.GONE)
    }

    /**
     * Runs its checks before any loading UI is shown, so the early returns below leave the
     * progress indicator and activity.url untouched.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        NidLog.d(LOG_TAG, "called onPageStarted()")
        NidLog.d(LOG_TAG, "onPageStarted() | url : $url")

        // 종료 처리 체크
        if (loginPlugin.isNaverUrl(url)) {
            NidLog.d(LOG_TAG, "onPageStarted() | url is final")
            // Stopping before finishing keeps the final page from rendering while the activity
            // closes.
            webView.stopLoading()
            activity.finish()
            return
        }

        // Login URLs are intercepted here only while the activity is in login mode; outside that
        // mode, shouldOverrideUrlLoading runs the same check instead.
        if (activity.isForLogin) {
            // 로그인 체크
            val type = loginPlugin.getLoginType(url)
            if (type > 0) {
                // 로그인 처리여부 체크 (1, 2: 로그인 유지, 3: 로그아웃)
                activity.isForLogin = type == 1 || type == 2
                // The logout callback is passed only for type 3; for types 1 and 2, handleLoginUrl
                // gets null.
                var callback: LogoutEventCallback? = null
                if (type == 3) {
                    callback = logoutEventCallback
                }
                // 로그인 처리
                if (loginPlugin.handleLoginUrl(activity.isForLogin, url, callback)) {
                    // When the plugin takes the URL, loading stops, and the call to super, the
                    // progress indicator and the URL record are all skipped.
                    webView.stopLoading()
                    return
                }
            }
        }

        super.onPageStarted(view, url, favicon)

        activity.setProgressVisibility(View.VISIBLE)
        NidLog.d("NidWebBrowserActivity", "called setUrl(url) : $url")
        // Records the URL of every page that gets past the checks above.
        activity.url = url


        val webViewImpl = webView.webView
        // Timers are resumed only when the wrapped view is an AndroidWebView; other NidWebView
        // backends are left as they are.
        if (webViewImpl is AndroidWebView) {
            webViewImpl.resumeTimers()
        }
    }

    /**
     * Returning true means this client consumed the URL, and false lets the WebView load it
     * itself. That happens only for a null URL or for an external URL that neither an app nor the
     * fallback could open.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        NidLog.d(LOG_TAG, "called shouldOverrideUrlLoading()")
        NidLog.d(LOG_TAG, "shouldOverrideUrlLoading() | url : $url")
        if (url == null) {
            return false
        }
        // An intent URL is not launched here; its string extras become the activity's result
        // instead.
        if (url.startsWith("intent://")) {
            // intent url
            NidLog.d(LOG_TAG, "open intent url")
            // stop web view
            webView.stopLoading()

            val start = url.indexOf("#Intent", 0, false)
            val route: String = url.substring(start + 7, url.length)
            val intent = Intent()
            val tagTokenizer = StringTokenizer(route, ";")
            while (tagTokenizer.hasMoreElements()) {
                val element = tagTokenizer.nextToken()
                val index = element.indexOf('=', 0, false)
                // Only tokens that start with "S." and contain '=' become extras. The split is at
                // the first '=', so "S.k=a=b" yields key "k" and value "a=b". Other tokens, such
                // as "end", are dropped.
                if (element.startsWith("S.") && index != -1) {
                    val key: String = element.substring(2, index)
                    val value: String = element.substring(index + 1)
                    NidLog.d(LOG_TAG, "key: $key, value : $value")
                    intent.putExtra(key, value)
                }
            }
            // The result is RESULT_OK even when no extras were found.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            return true
        }

        // 웹 페이지가 아닌 url 과 마켓 웹 페이지는 외부 앱으로 연다.
        val lowerCaseUrl = url.lowercase(Locale.ROOT)
        // Pattern.matches needs the whole lowercased URL to match. A web-looking URL is external
        // only if it is an http market details or search page. Anything that fails
        // WEB_URL_PATTERN, or uses an inline, data, about, content or javascript scheme, is
        // external; "tel:123", for example, has no dot, fails the pattern and is external.
        val isExternalUrl = if (Pattern.matches(WEB_URL_PATTERN, lowerCaseUrl)
            && !Pattern.matches("(inline|data|about|content|javascript):.*", lowerCaseUrl)) {
            lowerCaseUrl.startsWith("http://market.android.com/details?")
                    || lowerCaseUrl.startsWith("http://market.android.com/search?")
        } else {
            true
        }
        if (isExternalUrl) {
            val context: Context = marketPlugin.context
            // Any exception from parsing the URI or starting the activity is caught, sets
            // isLaunched to false and sends the URL to the plain-view fallback below.
            val isLaunched = runCatching {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and selector and adding the browsable category makes the
                // target resolve from action, data and categories alone. The mask strips all four
                // URI-permission grant flags the parsed URI may carry.
                intent.component = null
                intent.selector = null
                intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                // resolveActivity with no flags checks whether any installed activity accepts the
                // intent before it is started.
                if (context.packageManager.resolveActivity(intent, 0) != null) {
                    context.startActivity(intent)
                } else {
                    // 설치되지 않은 앱은 마켓 페이지로 이동
                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage()))
                    // NO_HISTORY keeps the market screen out of the back stack once the user
                    // leaves it.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    context.startActivity(marketIntent)
                }
            }.isSuccess
            if (!isLaunched) {
                // Second attempt: view the raw URL, using SENDTO for sms and mms so they open a
                // composer.
                val viewResult = runCatching {
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (Pattern.matches("(sms|mms):.*", url.lowercase(Locale.ROOT))) {
                        intent.action = Intent.ACTION_SENDTO
                    }
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                }
                var isHandled = viewResult.isSuccess
                // The device is checked for phone capability only when the fallback threw. For
                // sms, mms and tel URLs, a device with neither the telephony feature nor a phone
                // type gets an info dialog, which counts as handled.
                if (viewResult.exceptionOrNull() != null) {
                    val lowerCaseFailedUrl = url.lowercase(Locale.ROOT)
                    val isMessageUrl = Pattern.matches("(sms|mms):.*", lowerCaseFailedUrl)
                    val isTelUrl = Pattern.matches("tel:.*", lowerCaseFailedUrl)
                    if (isMessageUrl || isTelUrl) {
                        val hasTelephony = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val hasPhone = telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_NONE
                        if (!hasTelephony && !hasPhone) {
                            // 통화, 메시지 기능이 없는 기기 안내
                            AlertDialog.Builder(context).setTitle("3G \ubbf8 \uc9c0\uc6d0 \uc54c\ub9bc")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage("3G\uac00 \uc9c0\uc6d0\ub418\uc9c0 \uc54a\ub294 \uae30\uae30 \uc785\ub2c8\ub2e4.\ud1b5\ud654\ub098 \uba54\uc2dc\uc9c0\uc640 \uac19\uc740 \uae30\ub2a5\uc740 \uc774\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.")
                                .setPositiveButton("\ud655\uc778", null).setOnKeyListener(DialogKeyListener()).show()
                            isHandled = true
                        }
                    }
                }
                // Any other failure returns false, so the WebView tries the URL itself.
                if (!isHandled) {
                    return false
                }
            }
            return true
        }

        // These exact-match pairs cover the http and https forms of each result URL from
        // loginPlugin. Each stops loading and ends the activity, through its own
        // NidActivityManager path or, for the update failure, a plain finish.
        if (url == loginPlugin.userUpdateSuccessHttpUrl || url == loginPlugin.userUpdateSuccessHttpsUrl) {
            webView.stopLoading()
            NidActivityManager.finishActivityIDPUpdateSuccess(activity)
            return true
        }
        if (url == loginPlugin.userUpdateFailHttpUrl || url == loginPlugin.userUpdateFailHttpsUrl) {
            webView.stopLoading()
            activity.finish()
            return true
        }
        if (url == loginPlugin.joinSuccessHttpUrl || url == loginPlugin.joinSuccessHttpsUrl) {
            webView.stopLoading()
            NidActivityManager.finishActivityIDPJoinSuccess(activity)
            return true
        }
        if (url == loginPlugin.joinRequestUpdateHttpUrl || url == loginPlugin.joinRequestUpdateHttpsUrl) {
            webView.stopLoading()
            NidActivityManager.finishActivityIDPJoinAndNeedUpdate(activity)
            return true
        }
        if ((url.startsWith("http://soundcaptcha.naver.com/") || url.startsWith("https://soundcaptcha.naver.com/")) && url.endsWith("wav")) {
            // 음성 캡차 파일은 외부 플레이어로 연다.
            val audioDownloadIntent = Intent(Intent.ACTION_VIEW)
            audioDownloadIntent.setDataAndType(Uri.parse(url), "audio/*")
            activity.startActivity(audioDownloadIntent)
            return true
        }
        // The confirm page returns RESULT_OK with no data, unlike the intent branch, which
        // attaches extras.
        if (url.startsWith("http://nid.naver.com/com.nhn.login_global/inweb/confirm") || url.startsWith("https://nid.naver.com/com.nhn.login_global/inweb/confirm")) {
            webView.stopLoading()
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            return true
        }

        if (activity.isForLogin) {
            // In login mode, a URL accepted by isNaverUrl closes the screen here as well as in
            // onPageStarted, whichever callback sees it first.
            if (loginPlugin.isNaverUrl(url)) {
                NidLog.d(LOG_TAG, "shouldOverrideUrlLoading() FINISH url: $url")
                webView.stopLoading()
                activity.finish()
                return true
            }
            // Type 2 is refused in this mode with a toast and consumed, so the page does not
            // navigate.
            if (loginPlugin.getLoginType(url) == 2) {
                NidAppContext.toast(R.string.nloginglobal_signin_not_support_otn)
                return true
            }
            // Login and OAuth URLs are not loaded. Instead they start a second-step auth request
            // with the activity's id and loginType, whose outcome goes to webAuthCallback.
            if (url.matches(loginPlugin.loginUrlPattern.toRegex()) || url.matches(loginPlugin.oauthUrlPattern.toRegex())) {
                // 인증 로그인
                NidLog.d(LOG_TAG, "id = ${activity.id}")
                NidLog.d(LOG_TAG, "loginType = ${activity.loginType}")

                NaverLoginConnection.request2ndAuth(activity, url, activity.id, activity.loginType, false, NidLoginEntryPoint(url, 0),
                    webAuthCallback)
                return true
            }
        } else {
            // Outside login mode, a login URL can switch the activity into login mode (types 1 and
            // 2) or trigger logout (type 3). If the plugin declines it, the URL falls through to
            // the checks below.
            val type = loginPlugin.getLoginType(url)
            if (type > 0) {
                // 로그인 처리여부 체크 (1, 2: 로그인 유지, 3: 로그아웃)
                activity.isForLogin = type == 1 || type == 2
                var callback: LogoutEventCallback? = null
                if (type == 3) {
                    callback = logoutEventCallback
                }
                // 로그인 처리
                if (loginPlugin.handleLoginUrl(activity.isForLogin, url, callback)) {
                    return true
                }
            }
        }

        // mailto and tel URLs are started through loginPlugin's context as send-to and dial
        // intents.
        if (url.startsWith("mailto:")) {
            val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            loginPlugin.context.startActivity(mailIntent)
            return true
        }
        if (url.startsWith("tel:")) {
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            loginPlugin.context.startActivity(dialIntent)
            return true
        }

        // Every remaining URL is loaded in the same view and reported as handled.
        view?.loadUrl(url)
        return true
    }

    companion object {
        private const val LOG_TAG = "NidWebViewClient"

        private const val WEB_URL_PATTERN = "((https?):\\/\\/([0-9a-zA-Z-]+(:[0-9a-zA-Z-]*)?@)?[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)*:?[0-9]*((/|\\?)[^ \n\r]*)*)|(((www|WWW)\\.)[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)*:?[0-9]*((/|\\?)[^ \n\r]*)*)|(([0-9a-zA-Z-]+\\.)+(biz|com|info|name|net|org|pro|aero|asia|cat|coop|edu|gov|int|jobs|mil|mobi|museum|tel|travel|ero|gov|post|geo|cym|arpa|ac|ad|ae|af|ag|ai|al|am|an|ao|aq|ar|as|at|au|aw|ax|az|ba|bb|bd|be|bf|bg|bh|bi|bj|bm|bn|bo|br|bs|bt|bw|by|bz|ca|cc|cd|cf|cg|ch|ci|ck|cl|cm|cn|co|cr|cu|cv|cx|cy|cz|de|dj|dk|dm|do|dz|ec|ee|eg|er|es|et|eu|fi|fj|fk|fm|fo|fr|ga|gd|ge|gf|gg|gh|gi|gl|gm|gn|gp|gq|gr|gs|gt|gu|gwgy|hk|hm|hn|hr|ht|hu|id|ie|il|im|in|io|iq|ir|is|it|je|jm|jo|jp|ke|kg|kh|ki|km|kn|kr|kw|ky|kz|la|lb|lc|li|lk|lr|ls|lt|lu|lv|ly|ma|mc|me|md|mg|mh|mk|ml|mm|mn|mo|mp|mq|mr|ms|mt|mu|mv|mw|mx|mt|mz|na|nc|ne|nf|ng|ni|nl|no|np|nr|nu|nz|om|mpa|pe|pf|pg|p|pk|pl|pn|pr|ps|pt|pw|py|qa|re|ro|rs|ru|rw|sa|sb|sc|sd|se|sg|sh|sk|sl|sm|sn|sr|st|sv|sy|sz|tc|td|tf|tg|th|tj|tk|tl|tm|tn|to|tr|tt|tv|tw|tz|ua|ug|uk|us|uy|uz|va|vc|ve|vg|vi|vn|wf|ws|ye|za|zm|zw)((/|\\?)[^ \n\r]*)*)"
    }

}
