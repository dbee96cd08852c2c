/*
 * Hosts a web page inside an Android activity, used both for ordinary links and for web-based
 * sign-in. createIntent builds the launch Intent and can append query parameters to the URL.
 * onCreate reads those extras back, sets up the web view (client callbacks, user agent, downloads,
 * navigation bar, dark mode) and loads the URL. The web view client reports sign-in and sign-out
 * outcomes through webAuthCallback and logoutEventCallback, which set the activity result and then
 * load a follow-up URL, render returned HTML or finish. Lifecycle overrides pass pause and resume
 * on to the web view and tear it down on destroy.
 */
package com.navercorp.nid.browser

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.Window
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.activity.viewModels
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import core.callbacks.MultiCallback

import com.naver.shopping.biztalk.R
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.browser.client.NidWebChromeClient
import com.navercorp.nid.browser.client.NidWebViewClient
import com.navercorp.nid.browser.plugin.NidLoginPlugin
import com.navercorp.nid.browser.ui.viewmodel.NidWebBrowserViewModel
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.databinding.NidWebBrowserActivityBinding
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.widget.NidWebBrowserNavigationView
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.webkit.NidWebView
import com.navercorp.nid.webkit.UrlFilter
import com.navercorp.nid.webkit.WebLoadingState
import com.navercorp.nid.webkit.listeners.OnFilteredUrlListener
import com.navercorp.nid.webkit.listeners.UrlPredicate
import com.navercorp.nid.webkit.view.AndroidWebView

import layout.NavigationVisibilityListener

import core.runnables.TaskRunnable

class NidWebBrowserActivity : NidActivityBase() {
    /**
     * Scoped to this activity through viewModels(); onCreate observes its loginState for as long
     * as the activity's lifecycle lasts.
     */
    internal val viewModel: NidWebBrowserViewModel by viewModels()
    /**
     * Lazy, so the sender is built on first access rather than during construction.
     */
    private val broadcastSender: NidBroadcastSender by lazy { NidBroadcastSender(this) }

    /**
     * Runs while the activity object is constructed, before onCreate, so binding and the Intent
     * extras are not yet available here.
     */
    init {
        NidLoginPlugin(this)
    }

    /**
     * Assigned at the start of onCreate; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: NidWebBrowserActivityBinding

    /**
     * Filled from the USER_AGENT extra only on the AndroidWebView branch of onCreate, and applied
     * only when it is non-empty; on any other branch it stays null.
     */
    private var customUserAgent: String? = null

    /**
     * Filled from Intent extras in onCreate; loginType and id are read only when isForLogin is
     * true and otherwise keep these defaults.
     */
    var url: String? = null
    var isForLogin: Boolean = false
    var loginType: LoginType = LoginType.NONE
    var id: String? = null
    /**
     * createIntent never puts IS_CALLED_MODAL_VIEW, so this stays false unless the caller adds
     * that extra itself.
     */
    var isCalledModalView: Boolean = false

    /**
     * Handed to NidWebViewClient in onCreate. The client drives the spinner through onLogoutStart
     * and clears it through onLogoutResult.
     */
    private val logoutEventCallback = object : LogoutEventCallback {
        override fun onLogoutStart() {
            showProgress(R.string.nloginglobal_signin_logging_out, null)
        }

        override fun onLogoutResult(success: Boolean) {
            hideProgress()

            // The current page is reloaded for both outcomes, since success is not checked.
            binding.webView.webView.reload()
        }
    }

    /**
     * Handed to NidWebViewClient in onCreate; each override calls super first so the base
     * callback's handling runs before this activity's.
     */
    private val webAuthCallback = object : NaverLoginConnectionDefaultCallBack(this) {
        override fun onRequestStart(
            loginType: LoginType?,
            tryId: String?
        ) {
            super.onRequestStart(loginType, tryId)

            this@NidWebBrowserActivity.showProgress(R.string.nloginglobal_signin_signing_in, null)
        }

        // Decision order: on success it sets RESULT_OK, then loads mInAppViewUrl if there is one,
        // otherwise finishes. On failure it renders HTML content for an XML parse failure, else
        // loads the URL, else returns a failure result when a message exists, else stays open.
        override fun onResult(loginType: LoginType?, tryId: String?, loginResult: LoginResult) {
            super.onResult(loginType, tryId, loginResult)

            NidLog.i(TAG, "called onResult(loginType, tryId, loginResult)")
            NidLog.i(TAG, "onResult(loginType, tryId, loginResult) | loginType : $loginType")
            NidLog.i(TAG, "onResult(loginType, tryId, loginResult) | tryId : $tryId")
            NidLog.i(TAG, "onResult(loginType, tryId, loginResult) | loginResult : $loginResult")

            this@NidWebBrowserActivity.hideProgress()

            val webView: NidWebView = binding.webView
            val url = loginResult.mLoginResultInfo.mInAppViewUrl
            val isLoginSuccess = loginResult.isLoginSuccess

            if (isLoginSuccess) {
                // If building the extras throws, onFailure still sets RESULT_OK with no data, so
                // the caller sees success either way.
                runCatching {
                    // selected_id is added only when the activity was launched from the
                    // ID-selection screens.
                    if (NLoginGlobalUIManager.isCalledFromSelectingIdActivities(this@NidWebBrowserActivity)) {
                        NidLog.i(TAG, "onResult() | isCalledFromSelectingIdActivities")
                        val intent = Intent()
                        intent.putExtra(
                            "selected_id",
                            loginResult.mAccountInfo.mEffectiveId
                        )
                        intent.putExtra("IS_LOGIN_SUCCESS", true)
                        this@NidWebBrowserActivity.setResult(RESULT_OK, intent)
                        NidLog.i(TAG, "onResult() | setResult(RESULT_OK, intent)")
                    } else {
                        NidLog.i(TAG, "onResult() | setResult(RESULT_OK)")

                        val intent = Intent()
                        intent.putExtra("IS_LOGIN_SUCCESS", true)
                        this@NidWebBrowserActivity.setResult(RESULT_OK, intent)
                    }
                }.onFailure {
                    NidLog.i(TAG, "onResult() | setResult(RESULT_OK) in onFailure")
                    this@NidWebBrowserActivity.setResult(RESULT_OK)
                }

                // Returning keeps the activity open; the result set above is delivered whenever it
                // later finishes.
                if (url != null && url.isNotEmpty()) { // 로그인 성공 후 InAppView에서 추가 리다이렉트 작업 수행 필요
                    NidLog.i(TAG, "onResult() | url is not empty")
                    loadUrl(url)
                    return
                } else {
                    // Falls through to finish() at the end of onResult.
                    NidLog.i(TAG, "onResult() | finish")
                }
            } else {
                runCatching {
                    // When the response could not be parsed and its body contains the substring
                    // "html", the body is shown as a page, with the current URL as base so
                    // relative links resolve against it.
                    if (LoginResult.LoginResultType.XML_PARSING_FAIL == loginResult.mLoginResultInfo.mResultCode) {
                        val content: String = loginResult.mContent
                        if (content.contains("html")) {
                            NidLog.i(TAG, "onResult() | content contains html")
                            val url: String? = webView.url
                            // Only AndroidWebView gets the content; on any other implementation
                            // nothing is rendered, but the return below still applies.
                            if (webView.webView is AndroidWebView) {
                                webView.webView.loadDataWithBaseURL(url, content, "text/html", null, null)
                            }

                            // runCatching is inline, so this return leaves onResult itself,
                            // skipping the message handling and finish().
                            return
                        }
                    }

                }.onFailure {
                    // An exception here, such as one from reading mContent, is only logged, and
                    // the flow continues with the URL and message checks.
                    NidLog.i(TAG, "xml parsing fail : ${it.message}")
                }

                val msg = loginResult.mLoginResultInfo.mResultText
                NidLog.i(TAG, "onResult() | msg : $msg")
                // The URL is checked before the message, so a failure that carries both loads the
                // URL and sets no failure result.
                if (url != null && url.isNotEmpty()) {
                    NidLog.i(TAG, "onResult() | url is not empty")
                    loadUrl(url)
                    return
                } else if (msg != null && msg.isNotEmpty()) { // 로그인 인증없이 계정문제 메시지 노출
                    NidLog.i(TAG, "onResult() | msg is not empty")

                    val intent = Intent()
                    intent.putExtra(" RESULT_CODE", loginResult.mLoginResultInfo.mResultCode)
                    intent.putExtra(" RESULT_TITLE", loginResult.mLoginResultInfo.mResultTitle)
                    intent.putExtra(" RESULT_TEXT", loginResult.mLoginResultInfo.mResultText)
                    this@NidWebBrowserActivity.setResult(NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL, intent)
                } else {
                    // With neither a URL nor a message, the activity stays on the current page and
                    // no result is set.
                    return
                }
            }

            // Reached only for a success without a follow-up URL, or for a failure that carries a
            // message.
            this@NidWebBrowserActivity.finish()
        }
    }

    /**
     * AndroidWebView loads the URL directly; any other implementation gets a TaskRunnable posted
     * through runOnUiThread instead. binding must already be set, so call this only after onCreate
     * has inflated it.
     */
    fun loadUrl(url: String) {
        NidLog.d(TAG, "called loadUrl(url) : $url")

        with(binding.webView) {
            when (this.webView) {
                is AndroidWebView -> {
                    NidLog.d(TAG, "loadUrl(url) in AndroidWebView")
                    this.webView.loadUrl(url)
                }
                else -> {
                    runOnUiThread(TaskRunnable(this, url, 4))
                }
            }
        }
    }

    /**
     * Downloads are forwarded only when isForLogin is false; during sign-in they are ignored. The
     * URL and MIME type go to an ACTION_VIEW Intent for another app to handle.
     */
    private val downloadListener = object : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), mimetype)

            NidLog.d(TAG, "CAPTCHA maybe!!! url : $url, mimetype : $mimetype")
            if (!this@NidWebBrowserActivity.isForLogin) {
                runCatching {
                    startActivity(intent)
                }.onFailure { throwable ->
                    throwable.printStackTrace()

                    runCatching {
                        // Setting data through the Intent.data setter clears the MIME type set
                        // earlier, so this retry matches handlers by URI alone; a second failure
                        // is only printed.
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE; onCreate starts the bar
     * hidden.
     */
    fun setProgressVisibility(progressVisibility: Int) {
        binding.loadingBar.visibility = progressVisibility
    }

    /**
     * Set outside this class and consumed once for request code 1101; it is nulled after delivery
     * so the same callback never gets a second value.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Request code 1100 is ignored, 1101 returns a file-chooser result to the page, and every
     * other code goes to super and then reloads the current page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1100 -> {
                // results for this request code are ignored
                return
            }
            1101 -> {
                // Without a pending callback the result is dropped without being parsed.
                fileChooserCallback ?: return
                fileChooserCallback?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                )
                fileChooserCallback = null
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)

                NidLog.d(TAG, "no reload? false, isLoggedIn? : ${NidLoginManager.isLoggedIn}")

                binding.webView.webView.reload()
            }
        }
    }

    /**
     * Back first steps through the web view's history; only when there is none does the default
     * handling run.
     */
    override fun onBackPressed() {
        with(binding.webView) {
            if (this.webView.canGoBack()) {
                this.webView.goBack()
                return
            }
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature must be called before setContentView, otherwise the platform throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = NidWebBrowserActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setProgressVisibility(View.GONE)

        NidLog.d(TAG, "called setWebView()")
        with(binding.webView) {
            when (this.webView) {
                is AndroidWebView -> {
                    NidLog.d(TAG, "called setAndroidWebView()")
                    // Draws the web view container with a software layer instead of hardware
                    // acceleration.
                    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

                    // The user agent is read only here, so the non-AndroidWebView branch ignores
                    // the USER_AGENT extra.
                    customUserAgent = getIntent().getStringExtra(USER_AGENT)
                    if (!TextUtils.isEmpty(customUserAgent)) {
                        this.settings?.setUserAgentString(customUserAgent)
                    }

                    // Both callbacks go into the client, which is the only path shown by which
                    // sign-in and sign-out results reach this activity.
                    this.setWebViewClient(
                        NidWebViewClient(
                            this@NidWebBrowserActivity,
                            this,
                            logoutEventCallback,
                            webAuthCallback
                        )
                    )
                    this.setWebChromeClient(NidWebChromeClient(this@NidWebBrowserActivity))
                    this.setDownloadListener(downloadListener)
                }
                else -> {
                    NidLog.d(TAG, "called setXwhaleWebView()")

                    NidLog.d(TAG, "called setUrlFilter()")
                    // The other web view implementation is set up through URL filters and
                    // loading-state listeners rather than WebViewClient and WebChromeClient
                    // objects.
                    val filter = UrlFilter()
                    val filteredUrlListener = object : OnFilteredUrlListener {}
                    this.webView.filterSet.filters.add(Pair(filter, filteredUrlListener))

                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})
                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})
                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})
                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})
                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})
                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})
                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})
                    this.shouldOverrideUrl(object : UrlPredicate {}, object : OnFilteredUrlListener {})

                    this.setWebLoadingListener(
                        WebLoadingState.PageFinished,
                        object : UrlPredicate {},
                        object : OnFilteredUrlListener {}
                    )
                    this.setWebLoadingListener(
                        WebLoadingState.PageFinished,
                        object : UrlPredicate {},
                        object : OnFilteredUrlListener {}
                    )

                    this.setWebLoadingListener(
                        WebLoadingState.PageStarted,
                        object : UrlPredicate {},
                        object : OnFilteredUrlListener {}
                    )
                    this.setWebLoadingListener(
                        WebLoadingState.PageStarted,
                        object : UrlPredicate {},
                        object : OnFilteredUrlListener {}
                    )

                    NidLog.d(TAG, "called setWebStateListener()")
                }
            }
        }

        NidLog.d(TAG, "called setNavigator()")

        val webView = binding.webView
        val navigation = binding.navigation
        // The bar's back button finishes the activity when there is no history, while its forward
        // button does nothing when there is no forward history.
        navigation.setCallback(object : NidWebBrowserNavigationView.Callback {
            override fun onCloseClick() {
                finish()
            }

            override fun onBackClick() {
                with(webView) {
                    if (this.webView.canGoBack()) {
                        this.webView.goBack()
                    } else {
                        finish()
                    }
                }
            }

            override fun onForwardClick() {
                with(webView) {
                    if (this.webView.canGoForward()) {
                        this.webView.goForward()
                    }
                }
            }

            override fun onReloadClick() {
                with(webView) {
                    this.webView.reload()
                }
            }
        })

        NidLog.d(TAG, "called setResizeListener()")

        val root = binding.container
        val navigationView = binding.navigation
        // The listener receives both the container and the navigation view, and runs on every
        // layout pass of the container.
        root.viewTreeObserver.addOnGlobalLayoutListener(
            NavigationVisibilityListener(
                root,
                navigationView
            )
        )

        if (AppUtil.isNaverApp()) {
            when (binding.webView.webView) {
                is AndroidWebView -> {
                }

                else -> {
                }
            }
        }

        // Observation is tied to this activity's lifecycle, so the observer stops receiving
        // updates once the activity is destroyed.
        viewModel.loginState.observe(this, MultiCallback(this, 8))

        with(binding.webView) {
            settings?.let {
                // Tests only the night bit: a uiMode of UI_MODE_NIGHT_YES combined with any UI
                // type still gives UI_MODE_NIGHT_YES after the and, so dark mode is applied.
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES) {
                    // Each feature check guards a WebSettingsCompat call that throws when the
                    // installed WebView lacks the feature; the chosen strategy prefers the page's
                    // own dark theme over automatic darkening.
                    if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                        WebSettingsCompat.setForceDark(it, WebSettingsCompat.FORCE_DARK_ON)
                    }
                    if (WebViewFeature.isFeatureSupported("FORCE_DARK_STRATEGY")) {
                        WebSettingsCompat.setForceDarkStrategy(
                            it,
                            WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING
                        )
                    }
                }
            }
        }

        NidLog.d(TAG, "called initDefaultData()")

        // The extras are read only after the web view is configured, so the first loadUrl goes to
        // a fully set-up view.
        url = getIntent().getStringExtra(LINK_URL_STRING)
        isForLogin = getIntent().getBooleanExtra(IS_FOR_LOGIN, false)
        isCalledModalView = getIntent().getBooleanExtra(IS_CALLED_MODAL_VIEW, false)


        NidLog.d(TAG, "initDefaultData() | url : $url")
        NidLog.d(TAG, "initDefaultData() | mCustomUserAgent : $customUserAgent")
        NidLog.d(TAG, "initDefaultData() | isLoginWebView : $isForLogin")

        // Any exception from parsing the type, such as one caused by a missing or unknown value,
        // falls back to LoginType.NONE.
        if (isForLogin) {
            loginType = try {
                LoginType.fromString(getIntent().getStringExtra(LOGIN_TYPE))
            } catch (e: Exception) {
                LoginType.NONE
            }

            id = getIntent().getStringExtra(LOGIN_ID)
            NidLog.d(TAG, "id : $id")
            NidLog.d(TAG, "loginType : $loginType")
        }

        // When LINK_URL_STRING is absent, nothing is loaded and the web view stays blank.
        url?.let { url: String ->
            NidLog.d(TAG, "loadUrl : $url")
            loadUrl(url)
            return
        }
    }

    /**
     * Teardown order: release, detach from the container, drop child views, clear the cache
     * (AndroidWebView only), then destroy, all before super.onDestroy().
     */
    override fun onDestroy() {
        val webView: NidWebView = binding.webView

        val container = binding.container
        webView.release()
        container.removeView(webView)
        webView.removeAllViews()

        if (webView.webView is AndroidWebView) {
            webView.webView.clearCache(true)
        }
        webView.webView.destroy()

        super.onDestroy()
    }

    /**
     * The same cleanup also runs when the window detaches, separately from onDestroy.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val webView: NidWebView = binding.webView

        webView.removeAllViews()
        if (webView.webView is AndroidWebView) {
            webView.webView.clearCache(true)
        }
        webView.webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Only the view is paused here; timers are not paused, while onResume resumes them.
        binding.webView.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        val webView: NidWebView = binding.webView
        if (webView.webView is AndroidWebView) {
            // resumeTimers acts on every WebView in the process, not just this one.
            webView.webView.resumeTimers()
        }
        webView.webView.onResume()
    }

    companion object {
        private const val TAG = "NidWebBrowserActivity"

        /**
         * These keys are shared by createIntent and onCreate, so renaming one on only one side
         * silently drops that extra.
         */
        private const val LINK_URL_STRING = "LINK_URL_STRING"
        private const val USER_AGENT = "USER_AGENT"
        private const val IS_FOR_LOGIN = "IS_FOR_LOGIN"
        private const val LOGIN_ID = "LOGIN_ID"
        private const val LOGIN_TYPE = "LOGIN_TYPE"
        private const val IS_CALLED_MODAL_VIEW = "isCalledModalView"

        const val DEFAULT_INT = 0

        fun createIntent(
            context: Context,
            linkUrl: String,
            appendParams: Boolean,
            isForLogin: Boolean = false,
            loginId: String? = null,
            loginType: LoginType? = null,
            userAgent: String? = null
        ): Intent {
            val url = if (appendParams) {
                var paramSeperator = "?"
                val urlBuilder = StringBuilder(linkUrl)
                if (urlBuilder.contains("?")) {
                    paramSeperator = "&"
                }

                // A parameter counts as present only when it follows "?" or "&", so "xckey="
                // elsewhere in the URL does not stop ckey from being appended.
                if (!urlBuilder.contains("&ckey=") && !urlBuilder.contains("?ckey=")) {
                    urlBuilder.append("${paramSeperator}ckey=${LoginDefine.LINK_URL_CKEY}")
                    paramSeperator = "&"
                }
                if (!urlBuilder.contains("&rurl=") && !urlBuilder.contains("?rurl=")) {
                    urlBuilder.append(
                        paramSeperator + "rurl=" +
                                "http%3A%2F%2Fnid.naver.com%2Fcom.nhn.login_global%2Finweb%2Ffinish"
                    )
                    paramSeperator = "&"
                }
                if (!urlBuilder.contains("&url=") && !urlBuilder.contains("?url=")) {
                    urlBuilder.append(
                        paramSeperator + "url=" +
                                "http%3A%2F%2Fnid.naver.com%2Fcom.nhn.login_global%2Finweb%2Ffinish"
                    )
                    paramSeperator = "&"
                }
                val locale = DeviceUtil.getLocale(context)
                urlBuilder.append("${paramSeperator}locale=$locale").toString()
            } else {
                linkUrl
            }

            val intent = Intent(context, NidWebBrowserActivity::class.java)
            intent.putExtra(LINK_URL_STRING, url)

            // A null or empty user agent is left out, matching the non-empty check in onCreate.
            if (!userAgent.isNullOrEmpty()) {
                intent.putExtra(USER_AGENT, userAgent)
            }

            // The login extras are written only for sign-in launches; a null loginType stores a
            // null string, and onCreate turns that case into LoginType.NONE if parsing throws.
            if (isForLogin) {
                intent.putExtra(IS_FOR_LOGIN, isForLogin)
                intent.putExtra(LOGIN_ID, loginId)
                intent.putExtra(LOGIN_TYPE, loginType?.value)
            }

            return intent
        }
    }

    var pendingFlag: Boolean = false

}
