package com.navercorp.nid.login

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityRequestCode
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.info.NidLoginInfoActivity
import com.navercorp.nid.login.normal.NidLoginActivity
import com.navercorp.nid.login.otn.ui.NidOneTimeNumberActivity
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity
import com.navercorp.nid.login.simple.NidSimpleLoginActivity

/**
 * Opens the login SDK's screens and dialogs for the screens and for NidLoginManager.
 */
object NLoginGlobalUIManager {

    private val loginActivityNames = listOf(
        NidLoginActivity::class.java.name,
        NidSimpleLoginActivity::class.java.name,
        NidSimpleIdAddActivity::class.java.name,
        NidLoginInfoActivity::class.java.name
    )

    /**
     * Opens the web browser screen on [url]; an Activity gets its result under request code
     * NID_WEB_VIEW, any other context starts it in a new task.
     */
    @JvmStatic
    fun startWebviewActivity(context: Context, url: String, appendParams: Boolean) {
        startWebBrowser(context, NidWebBrowserActivity.createIntent(context, url, appendParams))
    }

    /**
     * Opens the web page a login answered with (captcha, confirmation …): the login id and type go
     * with it so a login finished there returns to the caller.
     */
    @JvmStatic
    fun startWebviewActivity(
        activity: Activity,
        url: String,
        clearCache: Boolean,
        clearCookie: Boolean,
        id: String?,
        loginType: LoginType?
    ) {
        if (clearCache) {
            WebStorage.getInstance().deleteAllData()
        }
        if (clearCookie) {
            CookieManager.getInstance().removeSessionCookies(null)
        }
        startWebBrowser(activity, NidWebBrowserActivity.createIntent(activity, url, true, true, id, loginType))
    }

    private fun startWebBrowser(context: Context, intent: Intent) {
        if (context is Activity) {
            context.startActivityForResult(intent, NidActivityRequestCode.NID_WEB_VIEW)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Opens the sign-up page; a finished sign-up (RESULT_OK) comes back under request code 3.
     */
    @JvmStatic
    fun startJoinWebviewActivity(activity: Activity) {
        val url = String.format(
            NidAppContext.getString(R.string.nid_url_sign_up),
            DeviceUtil.getLocale(activity),
            DeviceUtil.getUniqueDeviceIdAceClient(activity)
        )
        activity.startActivityForResult(NidWebBrowserActivity.createIntent(activity, url, false), 3)
    }

    /**
     * Opens the id/password screen with the given id and message; its result comes back under
     * request code SIGN_IN.
     */
    @JvmStatic
    @JvmOverloads
    fun startNormalSignInActivity(
        activity: Activity,
        showMessage: Boolean,
        id: String?,
        title: String?,
        message: String?,
        isShowLocked: Boolean,
        isFullScreenMode: Boolean,
        referrer: String? = null
    ) {
        val intent = if (referrer == null) {
            NidLoginActivity.getIntent(activity, showMessage, id, title, message, isShowLocked, isFullScreenMode)
        } else {
            NidLoginActivity.getIntent(activity, showMessage, id, title, message, isShowLocked, isFullScreenMode, referrer)
        }
        activity.startActivityForResult(intent, NidActivityRequestCode.SIGN_IN)
    }

    @JvmStatic
    fun startOtnViewActivity(activity: Activity) {
        activity.startActivityForResult(Intent(activity, NidOneTimeNumberActivity::class.java), NidActivityRequestCode.OTN)
    }

    @JvmStatic
    fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * True when the screen was opened by one of the id-choosing screens, which want the chosen id
     * back.
     */
    @JvmStatic
    fun isCalledFromSelectingIdActivities(activity: Activity): Boolean {
        val className = activity.callingActivity?.className ?: return false
        return "OAuthLoginAddSimpleIdActivity".equals(className, ignoreCase = true) ||
                "OAuthLoginSelectSimpleIdActivity".equals(className, ignoreCase = true) ||
                className.endsWith(".SelectSimpleSignInAccountActivity")
    }

    /**
     * The saved-accounts screen is shown while at least one account is saved on the device.
     */
    @JvmStatic
    fun isShowSimpleLogin(context: Context): Boolean {
        return runCatching { NidAccountManager.getAccountCount() > 0 }.getOrDefault(false)
    }

    /**
     * True when one of the login screens is on top of one of this app's tasks.
     */
    @JvmStatic
    fun isAlreadyRunLoginActivity(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.appTasks.any { task ->
            task.taskInfo.topActivity?.className in loginActivityNames
        }
    }

    /**
     * Opens the logout dialog for [id]; false when it can't be shown, and the caller logs out
     * another way.
     */
    @JvmStatic
    fun startLogoutDialog(
        context: Context?,
        id: String?,
        effectiveId: String?,
        type: LoginType?,
        callback: LogoutEventCallback?
    ): Boolean {
        context ?: return false
        return NidLoginManager.startLogoutDialog(context, id ?: effectiveId, type, callback)
    }
}
