/*
 * Shows the signed-in accounts as a list, with the current effective id first and the other stored
 * ids after it, and lets the user delete an id or log out from that list. updateView rebuilds the
 * list and runs again on resume and after most asynchronous results. Deleting an id goes through a
 * confirm popup, then account removal on the IO dispatcher, then either a server logout or a plain
 * refresh. tryAddSharedAccount starts a token login that reports through a
 * NaverLoginConnectionDefaultCallBack such as loginCallback, which chooses between a web view, the
 * sign-in screen and an error message. The runLoginActivity flag, read once in onCreate, decides
 * whether a logged-out updateView opens the login screen or closes this one.
 */
package com.navercorp.nid.login.info

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.activity.NidActivityRequestCode
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.NaverNidConnection
import com.navercorp.nid.login.api.callback.CheckConfidentIdCallback
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.databinding.NidActivityLoginInfoBinding
import com.navercorp.nid.login.popup.NidDeletePopup
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.login.simple.SimpleLoginAdapter
import com.navercorp.nid.login.simple.SimpleLoginItemDecoration
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.ChangeIdClickListener
import com.navercorp.nid.utils.NetworkState
import com.naver.shopping.biztalk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ActivityClickListener
import app.login.retry.LoginRetryCallback

/**
 * The progress dialog is shown by several callbacks and is hidden again in onPause and onDestroy,
 * so it is not left on screen when the window goes away.
 */
class NidLoginInfoActivity : NidActivityBase() {
    private lateinit var binding: NidActivityLoginInfoBinding
    /**
     * One-shot flag: it is true only if the intent asked for it while logged out, and updateView
     * clears it after starting the login screen, so a later logged-out refresh finishes the
     * activity instead of opening the login screen again.
     */
    private var runLoginActivity = false

    /**
     * Given to each SimpleLoginAdapter; onIdResult handles a delete request for one id, and
     * isEffectiveId tells whether that id is the one currently logged in.
     */
    private val simpleIdCallback = object : NidSimpleIdCallback {
        override fun onIdResult(id: String, isEffectiveId: Boolean) {
            val deletePopup = NidDeletePopup(this@NidLoginInfoActivity)
            deletePopup.setPositiveClickListener {
                // Runs on Main so the popup dismissal and the progress dialog touch the UI thread,
                // while the account removal itself is moved to IO below.
                CoroutineScope(Dispatchers.Main).launch {
                    deletePopup.dialog.dismiss()
                    showProgress(R.string.nloginglobal_deleting_token)

                    // This local value, not the LogoutEventCallback field of the same name, is
                    // what both requestLogout calls below receive; it refreshes the list whether
                    // the logout returns a result or throws.
                    val logoutCallback: NaverLoginConnectionCallBack = object : NaverLoginConnectionCallBack() {
                        override fun onExceptionOccured(exception: Exception?) {
                            super.onExceptionOccured(exception)
                            updateView()
                        }

                        override fun onResult(
                            loginType: LoginType?, id: String?, loginResult: LoginResult?
                        ) {
                            super.onResult(loginType, id, loginResult)
                            updateView()
                        }
                    }

                    // 계정 제거 후 처리
                    val removeCallback = AccountManagerCallback<Boolean> { future ->
                        val isSuccess: Boolean = future.result
                        // The removal answers after the enclosing coroutine has ended, so this runs
                        // in a new Main scope; the progress and toast calls happen on the UI thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            hideProgress()
                            if (isSuccess.not()) {
                                NidAppContext.toast(R.string.nloginglobal_logout_toast_id_delete_fail)
                            }

                            // The failure toast does not stop the flow: a removed effective id is
                            // also logged out on the server with all stored nid cookies, and any
                            // other id only refreshes the list.
                            if (isEffectiveId) {
                                NaverLoginConnection.requestLogout(
                                    this@NidLoginInfoActivity,
                                    NidCookieManager.getInstance().allNidCookie,
                                    id,
                                    false,
                                    true,
                                    logoutCallback,
                                    null
                                )
                            } else {
                                updateView()
                            }
                        }
                    }

                    // Mirrors removeCallback for the Bundle form of the answer, reading success
                    // from AccountManager.KEY_BOOLEAN_RESULT; both callbacks are passed to
                    // removeAccount below.
                    val removeBundleCallback = AccountManagerCallback<Bundle> { future ->
                        val isSuccess = future.result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
                        CoroutineScope(Dispatchers.Main).launch {
                            hideProgress()
                            if (isSuccess.not()) {
                                NidAppContext.toast(R.string.nloginglobal_logout_toast_id_delete_fail)
                            }

                            if (isEffectiveId) {
                                NaverLoginConnection.requestLogout(
                                    this@NidLoginInfoActivity,
                                    NidCookieManager.getInstance().allNidCookie,
                                    id,
                                    false,
                                    true,
                                    logoutCallback,
                                    null
                                )
                            } else {
                                updateView()
                            }
                        }
                    }

                    // The removal call is made on the IO dispatcher; the coroutine suspends until
                    // it returns, and its answers come back through the two callbacks above.
                    withContext(Dispatchers.IO) {
                        NidAccountManager.removeAccount(
                            this@NidLoginInfoActivity,
                            id,
                            true,
                            removeCallback,
                            removeBundleCallback,
                            null
                        )
                    }
                }
            }
            deletePopup.dialog.show()
        }

        // When the id cannot be resolved, a popup explains the id change and its positive button
        // runs ChangeIdClickListener with the failure code.
        override fun onFailure(code: String?) {
            showPopup(
                resourceId = R.string.nloginglobal_simple_change_id_str_desc,
                positiveListener = ChangeIdClickListener(this@NidLoginInfoActivity, code, 2)
            )
        }
    }

    /**
     * Given to each SimpleLoginAdapter; it shows progress when a logout starts and, whatever
     * localLoginOnly is, hides it and closes this screen when the logout ends.
     */
    private val logoutCallback = object : LogoutEventCallback {
        override fun onLogoutResult(localLoginOnly: Boolean) {
            hideProgress()
            finish()
        }

        override fun onLogoutStart() {
            NidLog.d(TAG, "called onLogoutStart")
            showProgress(R.string.nloginglobal_signin_logging_out)
        }
    }

    internal val loginCallback: NaverLoginConnectionDefaultCallBack =
        object : NaverLoginConnectionDefaultCallBack(this) {
            override fun onExceptionOccured(exception: Exception?) {
                super.onExceptionOccured(exception)
                hideProgress()
            }

            override fun onRequestStart(loginType: LoginType?, id: String?) {
                super.onRequestStart(loginType, id)
                showProgress(R.string.nloginglobal_signin_signing_in)
            }

            override fun onResult(loginType: LoginType?, id: String?, loginResult: LoginResult?) {
                var type = loginType
                // Without a full id the result is handled as an XID login.
                if (loginResult?.mAccountInfo?.mNaverFullId == null) {
                    type = LoginType.XID
                }

                super.onResult(type, id, loginResult)
                hideProgress()
                // A null result only hides progress; the list is not refreshed and no toast is
                // shown.
                if (loginResult == null) return

                // A successful login marks this activity's result as COMMON_LOGIN for whoever
                // started it.
                if (loginResult.isLoginSuccess) {
                    setResult(NidActivityResultCode.COMMON_LOGIN)
                }

                // WebView.
                val loginResultInfo = loginResult.mLoginResultInfo
                // A web view page takes priority over every other branch; it opens only when the
                // server sent a URL and asked for it to be shown, with cache and cookies cleared.
                if (loginResultInfo.mInAppViewUrl != null && loginResultInfo.isNeedShowWebView) {
                    NLoginGlobalUIManager.startWebviewActivity(
                        activity = this@NidLoginInfoActivity,
                        url = loginResult.mLoginResultInfo.mInAppViewUrl,
                        clearCache = true,
                        clearCookie = true,
                        id = id,
                        loginType = type
                    )
                } else {
                    // Token login failure.
                    if (!loginResult.isLoginSuccess && LoginType.TOKEN === type) {
                        val resultTitle = loginResultInfo.mResultTitle
                        var resultMessage = loginResultInfo.mResultText
                        // When the server sent no text, the message is built from the error code
                        // instead, so the sign-in screen always gets a message.
                        if (resultMessage.isNullOrEmpty()) {
                            resultMessage = loginResult.mLoginResultInfo.mErrorMsgCode.getValue(this@NidLoginInfoActivity)
                        }

                        if (LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR === loginResult.mLoginResultInfo.mErrorMsgCode) {
                            // User canceled.
                            showErrorMessage(resultTitle, resultMessage)
                        } else {
                            // Go to sign in Activity.
                            val isFullScreenMode = !type.isSaveResult
                            NLoginGlobalUIManager.startNormalSignInActivity(
                                activity = this@NidLoginInfoActivity,
                                showMessage = true,
                                title = resultTitle,
                                message = resultMessage,
                                isShowLocked = true,
                                isFullScreenMode = isFullScreenMode,
                                id = id
                            )
                        }
                    } else if (loginResult.isLoginSuccess) {
                        // login success
                        if (loginResult.isLoginFail) {
                            // A result can carry both the success and the failure flag; in that
                            // case the server title and text are shown as an error.
                            showErrorMessage(
                                title = loginResultInfo.mResultTitle,
                                message = loginResultInfo.mResultText
                            )
                        } else if (!loginResult.isLoginSuccess && !loginResult.isLoginFail) {
                            showErrorMessage(loginResult.mLoginResultInfo.mErrorMsgCode)
                        }
                    } else if (type != null && type.isSimpleLogin) {
                        val isFullScreenMode = !type.isSaveResult
                        NLoginGlobalUIManager.startNormalSignInActivity(
                            activity = this@NidLoginInfoActivity,
                            showMessage = true,
                            title = loginResultInfo.mResultTitle,
                            message = loginResultInfo.mResultText,
                            isShowLocked = true,
                            isFullScreenMode = isFullScreenMode,
                            id = id
                        )
                    } else {
                        // Any other failed login is logged and shown as the generic
                        // upgrade-failure message.
                        NidLog.d(TAG, "result:$loginResult")
                        NidLog.d(TAG, "err:" + loginResult.mLoginResultInfo.mErrorMsgCode)
                        showErrorMessage(R.string.nloginglobal_signin_upgrade_to_simple_id_failed)
                    }
                }

                // update view
                updateView()

                // Login success toast.
                if (loginResult.isLoginSuccess) {
                    // The id in the toast is read from NidLoginManager at this point, after
                    // super.onResult and updateView have already run.
                    val message = String.format(
                        NidAppContext.getString(R.string.nid_simple_login_change_login_id),
                        NidLoginManager.effectiveId
                    )
                    NidAppContext.toast(message)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = NidActivityLoginInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // get data
        if (!NidLoginManager.isLoggedIn) {
            // The extra is read only while logged out, so a logged-in start never triggers the
            // login screen from updateView.
            runLoginActivity = intent.getBooleanExtra("run_login_activity", false)
        }

        // check confident Id
        NaverNidConnection().requestCheckConfidentId(
            this,
            NidAccountManager.getAccountList(),
            false,
            object : CheckConfidentIdCallback() {
                // Refreshes the list so the confident-id banner reflects the answer of the check.
                override fun onResult(result: ResponseData) {
                    super.onResult(result)
                    updateView()
                }
            }
        )

        // set up back button.
        binding.buttonBack.setOnClickListener(ActivityClickListener(this, 0))

        // set up list adapter.
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The decoration is added once here; updateView replaces only the adapter, so decorations
        // do not stack up on repeated refreshes.
        binding.recyclerView.addItemDecoration(SimpleLoginItemDecoration())

        // set up add button.
        binding.viewAdd.setOnClickListener(ActivityClickListener(this, 1))

        // set up join button.
        binding.viewJoin.setOnClickListener(ActivityClickListener(this, 2))

        // Inside the Naver app the footer is hidden.
        val isNaverApp = AppUtil.isNaverApp(this)
        if (isNaverApp) {
            binding.viewFooter.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the list on every resume, so changes made on other screens, such as a login or
        // a removed account, appear on return.
        updateView()
    }

    override fun onPause() {
        super.onPause()

        hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // SIGN_IN is the request code updateView uses to open the login screen; a COMMON_LOGIN
            // result shows the same id-change toast as a successful token login.
            NidActivityRequestCode.SIGN_IN -> {
                if (resultCode == NidActivityResultCode.COMMON_LOGIN) {
                    val message = String.format(
                        NidAppContext.getString(R.string.nid_simple_login_change_login_id),
                        NidLoginManager.effectiveId
                    )
                    NidAppContext.toast(message)
                }
            }

            // For request code 3 this screen closes only on RESULT_OK; any other result code
            // leaves it open.
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call from the effective id followed by the other stored ids.
     * For example, with effective id a and the other ids b and c, the list is [a, b, c]; with no
     * effective id it starts empty, and when no other ids come back it holds only the effective
     * id. While logged out, this screen either finishes at once or opens the login screen exactly
     * once.
     */
    fun updateView() {
        NidLog.d(TAG, "called updateView()")
        NidLog.d(TAG, "updateView() | isLoggedIn : " + NidLoginManager.isLoggedIn)
        NidLog.d(TAG, "updateView() | isLoginActivityRun : $runLoginActivity")

        if (!NidLoginManager.isLoggedIn) {
            if (!runLoginActivity) {
                finish()
                return
            }

            // After the login screen is started, execution falls through and still builds the
            // list, which then has no effective id at its head.
            NidLoginManager.startLoginActivityFullSpec(
                this,
                NidActivityRequestCode.SIGN_IN,
                -1,
                true,
                true,
                true,
                false,
                "login_info"
            )
            runLoginActivity = false
        }

        val effectiveId = NidLoginManager.effectiveId
        // The effective id always comes first; the accounts call below is asked for the list
        // without that target id.
        val items: ArrayList<String> = if (effectiveId == null) arrayListOf() else arrayListOf(effectiveId)
        val accountListWithoutTarget = NidAccountManager.getAccountListWithoutTarget(effectiveId)
        if (accountListWithoutTarget != null) {
            for (id in accountListWithoutTarget) {
                items.add(id)
            }
        }
        val adapter = SimpleLoginAdapter(this, items, simpleIdCallback, logoutCallback)
        binding.recyclerView.adapter = adapter

        // The confident-id banner is shown only while the account manager reports a confident id.
        binding.viewConfidentIdInfo.visibility =
            if (NidAccountManager.hasConfidentId().not()) View.GONE else View.VISIBLE
    }

    /**
     * Without connectivity it returns before any request, handing a LoginRetryCallback that holds
     * the id and callback to the connectivity check. Otherwise it sends a token login with the
     * token and secret stored for that id. Only a SecurityException is logged and shown as a toast
     * naming the authenticator app; other exceptions caught by runCatching produce no message
     * here.
     */
    fun tryAddSharedAccount(id: String, callback: NaverLoginConnectionDefaultCallBack) {
        if (NetworkState.checkConnectivity(
                this,
                true,
                LoginRetryCallback(this, id, callback, 1)
            ).not()
        ) return

        val result = runCatching {
            NaverLoginConnection.requestLoginByToken(
                this,
                id,
                NidAccountManager.getToken(id),
                NidAccountManager.getTokenSecret(id),
                false,
                NidLoginEntryPoint("login_info"),
                callback,
                null
            )
        }
        val exception = result.exceptionOrNull()
        if (exception != null && exception is SecurityException) {
            NidLog.w(TAG, exception)
            // The toast is posted through the Main dispatcher, so it runs on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                NidAppContext.toast(
                    String.format(
                        NidAppContext.getString(R.string.nid_simple_id_security_exception),
                        NidAccountManager.getAuthenticatorAppName(this@NidLoginInfoActivity)
                    )
                )
            }
        }
    }

    internal companion object {
        /**
         * Log tag used by this activity's NidLog calls.
         */
        const val TAG = "NidLoginInfoActivity"
    }
}
