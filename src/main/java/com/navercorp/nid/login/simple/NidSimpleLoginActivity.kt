/*
 * Shows the accounts stored on the device as a list and logs in with the chosen account's saved
 * token and secret. onCreate builds the view and reads the launch extras. onResume refreshes the
 * list through updateView and, once per activity (the flag survives recreation), may refresh the
 * cookie. updateView falls back to the normal sign-in screen when no usable account is stored;
 * otherwise it gives the ids to SimpleLoginAdapter with simpleIdCallback, which deletes accounts
 * or, on onFailure, calls doLogin. Successful logins and forwarded child results end in setResult
 * with the "landing_url" extra, then finish.
 */
package com.navercorp.nid.login.simple

import android.accounts.AccountManagerCallback
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.activity.NidActivityRequestCode
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.NaverNidConnection
import com.navercorp.nid.login.api.callback.CheckConfidentIdCallback
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.databinding.NidActivitySimpleLoginBinding
import com.navercorp.nid.login.popup.NLoginTabletDialog
import com.navercorp.nid.login.popup.NidDeletePopup
import com.navercorp.nid.login.popup.NidSimpleAlertPopup
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.legacy.progress.NidProgressDialog
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.NetworkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Keep
open class NidSimpleLoginActivity : NidActivityBase() {
    @Keep
    companion object {
        const val TAG = "NidSimpleLoginActivity"
        /**
         * Bundle key for isLoginActivityStarted, so the once-only work in onResume does not run
         * again after the activity is recreated, for example by onConfigurationChanged.
         */
        const val INSTANCE_STATE_RUN_ONLY_ONCE = "isLoginActivityStarted"

        /**
         * get intent
         * @param context context
         * @return Intent
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, NidSimpleLoginActivity::class.java)
        }

        /**
         * initData reads the "id" extra into displayId. A null id makes updateView show every
         * stored account.
         */
        fun getIntent(context: Context, id: String?): Intent {
            val intent = Intent(context, NidSimpleLoginActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }
    }

    /**
     * Set from the "check_userstatus" extra. Only when it is true does the first onResume call
     * checkCookieOnActivityStarted.
     */
    private var isCheckUserStatus = false
    private var isLoginActivityStarted = false
    lateinit var progress: NidProgressDialog
    /**
     * Account the caller asked for. updateView narrows the list to this id when it is stored. When
     * it is not stored, updateView opens normal sign-in for it and then clears it.
     */
    private var displayId: String? = null
        private set
    private var landingUrl: String? = null
    /**
     * Time of the last accepted add-account tap. Taps within 1500 ms of it are ignored.
     */
    private var lastAddViewPressTime = 0L
    private lateinit var binding: NidActivitySimpleLoginBinding
    /**
     * Defaults to "simple_login". Any "login_referrer" extra replaces it, and it is passed on to
     * normal sign-in and, as NidLoginEntryPoint, to token login.
     */
    var loginReferrer: String = "simple_login"
        private set

    /**
     * Passed to every SimpleLoginAdapter that updateView builds. onIdResult asks before deleting
     * an account; onFailure falls back to token login for the given display id.
     */
    private val simpleIdCallback = object : NidSimpleIdCallback {
        override fun onIdResult(id: String, include: Boolean) {
            val activity = this@NidSimpleLoginActivity
            val popup = NidDeletePopup(activity)
            // 계정을 삭제하고, include 이면 로그아웃까지 진행한다.
            popup.setPositiveClickListener {
                // The coroutine runs on Main so the popup is dismissed and the progress is shown
                // before the removal is requested on IO.
                CoroutineScope(Dispatchers.Main).launch {
                    popup.dialog.dismiss()
                    activity.showProgress(R.string.nloginglobal_deleting_token)

                    // Both callbacks treat any exception from future.result as a failed removal.
                    // The removal answers after this coroutine has ended, so they launch in a new
                    // Main scope, and finishDelete updates the view on the main thread.
                    val successCallback = AccountManagerCallback<Boolean> { future ->
                        var isSuccess = false
                        try {
                            isSuccess = future.result
                        } catch (e: Exception) {
                            // 삭제 실패로 처리한다.
                        }
                        CoroutineScope(Dispatchers.Main).launch {
                            finishDelete(activity, isSuccess, include, id)
                        }
                    }
                    val failureCallback = AccountManagerCallback<Boolean> { future ->
                        var isSuccess = false
                        try {
                            isSuccess = future.result
                        } catch (e: Exception) {
                            // 삭제 실패로 처리한다.
                        }
                        CoroutineScope(Dispatchers.Main).launch {
                            finishDelete(activity, isSuccess, include, id)
                        }
                    }

                    // Both callbacks end in finishDelete, which hides the progress shown above and
                    // refreshes the list.
                    withContext(Dispatchers.IO) {
                        NidAccountManager.removeAccount(
                            activity, id, true,
                            successCallback, failureCallback, null,
                        )
                    }
                }
            }
            popup.dialog.show()
        }

        override fun onFailure(displayId: String?) {
            // With no display id there is nothing to log in with, so the method returns before
            // doLogin and updateView.
            doLogin(displayId ?: return)
            updateView()
        }
    }

    /**
     * Does nothing unless an NID cookie already exists. If one does, refreshes it with reason
     * "start_activity" under a progress dialog and opens any in-app view URL from the response in
     * a webview activity.
     */
    private fun checkCookieOnActivityStarted() {
        val nidCookieManager = NidCookieManager.getInstance()
        // 쿠키 체크
        val hasNidCookie = nidCookieManager.isExistNidCookie
        if (hasNidCookie) {
            NaverNidConnection.refreshCookie(
                this@NidSimpleLoginActivity, null, false, "start_activity", object : CommonConnectionCallBack() {
                    override fun onRequestStart() {
                        super.onRequestStart()
                        // dialog 띄운다.
                        NLoginTabletDialog.showProgressDlg(this@NidSimpleLoginActivity, null, null, false)
                    }

                    override fun onResult(responseData: ResponseData?) {
                        super.onResult(responseData)
                        // dialog 없앤다.
                        NLoginTabletDialog.hideProgressDlg()
                        // Wraps the raw response so its parsed mLoginResultInfo can be read. A
                        // null info or an empty URL opens nothing.
                        val result = LoginResult()
                        result.setResponseData(responseData)

                        val loginResultInfo = result.mLoginResultInfo
                        loginResultInfo?.let {
                            val webviewUrl = loginResultInfo.mInAppViewUrl
                            if (!webviewUrl.isNullOrEmpty()) {
                                NLoginGlobalUIManager.startWebviewActivity(
                                    this@NidSimpleLoginActivity, webviewUrl, false,
                                )
                            }
                        }
                    }
                }, LoginDefine.TIMEOUT,
            )
        }
    }

    /**
     * Reads the launch extras, then sends the stored account list to requestCheckConfidentId. The
     * answer arrives later and calls updateView again, so the confident-id banner can change after
     * the first draw.
     */
    private fun initData() {
        isCheckUserStatus = intent.getBooleanExtra("check_userstatus", false)

        displayId = intent.getStringExtra("id")
        // This local shadows the property. A null extra keeps the default, but the log below
        // prints the local value, so it can print null.
        val loginReferrer: String? = intent.getStringExtra("login_referrer")
        if (loginReferrer != null) {
            this.loginReferrer = loginReferrer
        }

        NidLog.e(TAG, "Login Referrer is [$loginReferrer]")

        landingUrl = intent.getStringExtra("landing_url")
        NidLog.e(TAG, "landingUrl is [$landingUrl]")

        NaverNidConnection().requestCheckConfidentId(
            this@NidSimpleLoginActivity,
            NidAccountManager.getAccountList(),
            false,
            object : CheckConfidentIdCallback() {
                override fun onResult(result: ResponseData) {
                    super.onResult(result)
                    updateView()
                }
            },
        )
    }

    private fun initView() {
        // Back finishes without setting a result.
        binding.buttonBack.setOnClickListener {
            NidNClicks.send(NClickCode.SSO_GO_BACK)
            finish()
        }
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        val itemDecoration = SimpleLoginItemDecoration()
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.viewAdd.setOnClickListener {
            NidNClicks.send(NClickCode.SSO_NEW_ACCOUNT)
            // When the account manager refuses more simple-login accounts, an alert is shown
            // instead of opening sign-in.
            if (NidAccountManager.isAbleAddingSimpleLoginAccount(this)) {
                // Example: a tap at 10000 ms is accepted and stored. A tap at 11200 is ignored
                // because 11200 is not greater than 11500. A tap at 11600 is accepted.
                if (System.currentTimeMillis() > lastAddViewPressTime + 1500) {
                    onClickForOtherIdLogin()
                    lastAddViewPressTime = System.currentTimeMillis()
                }
            } else {
                NidSimpleAlertPopup(this).show()
            }
        }
        binding.viewJoin.setOnClickListener {
            NidNClicks.send(NClickCode.SSO_JOIN)
            NLoginGlobalUIManager.startJoinWebviewActivity(
                this,
            )
        }
        // The footer is hidden whenever AppUtil.isNaverApp reports true for this context.
        if (AppUtil.isNaverApp(this)) {
            binding.viewFooter.visibility = View.GONE
        }
    }

    /**
     * Runs on every onResume, after the confident-id answer, after a deletion, and after a failed
     * id callback. If reading the account list throws, it is treated the same as having no
     * accounts.
     */
    fun updateView() {
        NidLog.d(TAG, "called updateView()")
        var displayIdList: List<String>? = null
        try {
            displayIdList = NidAccountManager.getAccountList()
        } catch (e: Exception) {
            // do nothing
        }
        NidLog.d(TAG, "updateView() | isList is null or empty? : ${displayIdList.isNullOrEmpty()}")
        NidLog.d(TAG, "updateView() | displayId : $displayId")

        // Example: stored ["a","b"] with displayId "c" opens normal sign-in for "c" and clears
        // displayId, so the next call shows both accounts. An empty store always opens normal
        // sign-in.
        if (displayIdList.isNullOrEmpty() ||
            (!this.displayId.isNullOrEmpty() && !displayIdList.contains(this.displayId))
        ) {
            NidLog.d(TAG, "updateView() | loginReferrer : $loginReferrer")
            // The two branches differ only in whether loginReferrer is passed; the default
            // referrer uses the overload without it.
            if (loginReferrer == "simple_login") {
                NLoginGlobalUIManager.startNormalSignInActivity(
                    this, true, displayId, null, null, false, false,
                )
            } else {
                NLoginGlobalUIManager.startNormalSignInActivity(
                    this, true, displayId, null, null,
                    false, false, loginReferrer,
                )
            }
            displayId = null
        } else {
            // Example: stored ["a","b"] with displayId "a" gives ["a"]. A null displayId fails the
            // contains check, so the full list is kept.
            displayIdList = if (displayIdList.contains(displayId)) listOfNotNull(displayId) else displayIdList
            if (NidAccountManager.hasConfidentId()) {
                binding.viewConfidentIdInfo.visibility = View.VISIBLE
            } else {
                binding.viewConfidentIdInfo.visibility = View.GONE
            }

            // A new adapter is built on each call, so the list always reflects the account store
            // at that moment.
            val adapter = SimpleLoginAdapter(this, displayIdList, simpleIdCallback, null)
            binding.recyclerView.adapter = adapter
        }
    }

    /**
     * When there is no connectivity, checkConnectivity receives a callback that calls doLogin
     * again once the user confirms. When connected, sends a token login using the account's stored
     * token and secret.
     */
    open fun doLogin(id: String) {
        if (NetworkState.checkConnectivity(
                this@NidSimpleLoginActivity,
                true,
                { isConfirmed ->
                    if (isConfirmed) {
                        doLogin(id)
                    }
                },
            )
        ) {
            // Reading the token or secret can throw SecurityException. That case shows a toast
            // naming the authenticator app; any other failure is dropped without a message.
            runCatching {
                NaverLoginConnection.requestLoginByToken(
                    this,
                    id,
                    NidAccountManager.getToken(id),
                    NidAccountManager.getTokenSecret(id),
                    false,
                    NidLoginEntryPoint(loginReferrer),
                    object : NaverLoginConnectionDefaultCallBack(this) {
                        override fun onExceptionOccured(e: Exception?) {
                            super.onExceptionOccured(e)
                            hideProgress()
                        }

                        override fun onRequestStart(loginType: LoginType?, displayId: String?) {
                            super.onRequestStart(loginType, displayId)

                            val msg = NidAppContext.getString(R.string.nloginglobal_signin_signing_in)
                            showProgress(msg)
                        }

                        override fun onResult(loginType: LoginType?, displayId: String?, loginResult: LoginResult?) {
                            // 계정 정보가 없으면 XID 로그인 결과로 처리한다.
                            val onResultLoginType = if (loginResult?.mAccountInfo?.mNaverFullId == null) {
                                LoginType.XID
                            } else {
                                loginType
                            }
                            super.onResult(onResultLoginType, displayId, loginResult)
                            hideProgress()
                            // A null result only hides the progress.
                            if (loginResult == null) {
                                return
                            }
                            if (loginResult.isLoginSuccess) {
                                val resultIntent = Intent()
                                resultIntent.putExtra("landing_url", landingUrl)
                                setResult(NidActivityResultCode.COMMON_LOGIN, resultIntent)
                            }
                            val resultInfo = loginResult.mLoginResultInfo
                            // Branches are checked in this order: an in-app URL that must be
                            // shown, then a failed TOKEN login, then isLoginFail, then a result
                            // that is neither success nor fail. A success with no webview reaches
                            // only the final block.
                            if (resultInfo.mInAppViewUrl != null && resultInfo.isNeedShowWebView) {
                                NLoginGlobalUIManager.startWebviewActivity(
                                    this@NidSimpleLoginActivity,
                                    loginResult.mLoginResultInfo.mInAppViewUrl, true,
                                    true, displayId, loginType,
                                )
                            } else if (!loginResult.isLoginSuccess && LoginType.TOKEN == onResultLoginType) {
                                var message: String? = loginResult.mLoginResultInfo.mResultText
                                if (message.isNullOrEmpty()) {
                                    message = loginResult.mLoginResultInfo.mErrorMsgCode.getValue(
                                        this@NidSimpleLoginActivity,
                                    )
                                }
                                val title = loginResult.mLoginResultInfo.mResultTitle
                                // A user cancel shows the message here. Any other token failure
                                // opens normal sign-in for the same id with the title and message,
                                // passing the negation of isSaveResult as the last flag.
                                if (LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR == loginResult.mLoginResultInfo.mErrorMsgCode) {
                                    showErrorMessage(title, message)
                                } else {
                                    val finish = !onResultLoginType!!.isSaveResult()
                                    NLoginGlobalUIManager.startNormalSignInActivity(
                                        this@NidSimpleLoginActivity, true, id,
                                        title, message, true, finish,
                                    )
                                }
                            } else if (loginResult.isLoginFail) {
                                val title = loginResult.mLoginResultInfo.mResultTitle
                                val message = loginResult.mLoginResultInfo.mResultText
                                showErrorMessage(title, message)
                            } else if (!loginResult.isLoginSuccess && !loginResult.isLoginFail) {
                                val errorCode = loginResult.mLoginResultInfo.mErrorMsgCode
                                showErrorMessage(errorCode)
                            }

                            // On success the result is set again and the activity finishes, even
                            // when a webview activity was started above.
                            if (loginResult.isLoginSuccess) {
                                val resultIntent = Intent()
                                resultIntent.putExtra("landing_url", landingUrl)
                                setResult(NidActivityResultCode.COMMON_LOGIN, resultIntent)
                                finish()
                            }
                        }
                    },
                    null,
                )
            }.onFailure { exception ->
                if (exception is SecurityException) {
                    var message = NidAppContext.getString(R.string.nid_simple_id_security_exception)
                    val authNameStr = NidAccountManager.getAuthenticatorAppName(this@NidSimpleLoginActivity)
                    // Fills the format argument of the security-exception string with the
                    // authenticator app's name.
                    message = java.lang.String.format(message, authNameStr)
                    NidAppContext.toast(message)
                }
            }
        }
    }

    /**
     * 계정삭제 / 계정삭제 및 로그아웃 마무리 처리
     * @param activity NidSimpleLoginActivity
     * @param isSuccess 계정 삭제 성공 여부
     * @param isDeleteAndLogout 로그아웃 진행 여부
     * @param displayId 삭제한 아이디
     */
    internal fun finishDelete(
        activity: NidSimpleLoginActivity,
        isSuccess: Boolean,
        isDeleteAndLogout: Boolean,
        displayId: String,
    ) {
        // The list is refreshed first, so the deleted account disappears, or normal sign-in opens
        // if it was the last one. Logout is requested whenever isDeleteAndLogout is set, even if
        // the removal failed.
        activity.updateView()
        activity.hideProgress()
        if (!isSuccess) {
            NidAppContext.toast(R.string.nloginglobal_logout_toast_id_delete_fail)
        }
        if (isDeleteAndLogout) {
            NaverLoginConnection.requestLogout(
                activity,
                NidCookieManager.getInstance().allNidCookie,
                displayId, false, true, null, null,
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A COMMON_LOGIN result from any child is passed up with this activity's landing URL and
        // ends it, whatever the request code.
        if (resultCode == NidActivityResultCode.COMMON_LOGIN) {
            NidLog.d(TAG, "onActivityResult() | resultCode is NidActivityResultCode.COMMON_LOGIN")
            val resultIntent = Intent()
            resultIntent.putExtra("landing_url", landingUrl)

            NidLog.d(TAG, "onActivityResult() | set intent to result : ${resultIntent.dataString}")
            setResult(resultCode, resultIntent)
            finish()
        } else if (requestCode == NidActivityRequestCode.NID_WEB_VIEW) {
            when (resultCode) {
                NidActivityResultCode.IDP_UPDATE_SUCCESS -> finish()

                // The title and text that the webview returned are shown as an error; the code is
                // only logged.
                NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL -> {
                    val errorCode = data?.getStringExtra(" RESULT_CODE")
                    val title = data?.getStringExtra(" RESULT_TITLE")
                    val resultText = data?.getStringExtra(" RESULT_TEXT")
                    NidLog.d(TAG, "code: $errorCode, resultText: $resultText")
                    showErrorMessage(title, resultText)
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
        // Runs after every result. The activity finishes when no accounts remain or when counting
        // them throws SecurityException; other exceptions are ignored.
        runCatching {
            if (NidAccountManager.getAccountCount() == 0) {
                finish()
            }
        }.onFailure { exception ->
            if (exception is SecurityException) {
                finish()
            }
        }
    }

    /**
     * Open so subclasses can replace it. By default it opens normal sign-in with no preset id.
     */
    open fun onClickForOtherIdLogin() {
        NLoginGlobalUIManager.startNormalSignInActivity(this, true, null, null, null, false, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recreating rebuilds the layout for the new configuration. The saved start flag stops the
        // cookie check from running again.
        recreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NidLog.d(TAG, "onCreate()")
        // Must come before setContentView, which the platform enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = NidActivitySimpleLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView sets the layout manager before initData starts the request whose answer calls
        // updateView and assigns an adapter.
        initView()
        initData()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isLoginActivityStarted = savedInstanceState.getBoolean(INSTANCE_STATE_RUN_ONLY_ONCE)
    }

    override fun onResume() {
        super.onResume()
        NidLog.d(TAG, "onResume()")
        updateView()
        // The list refresh runs on every resume, but the cookie check runs only on the first
        // resume unless a saved flag says it already ran.
        if (!isLoginActivityStarted) {
            isLoginActivityStarted = true
            if (isCheckUserStatus) {
                checkCookieOnActivityStarted()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored so onRestoreInstanceState can bring back the flag after recreation.
        outState.putBoolean(INSTANCE_STATE_RUN_ONLY_ONCE, isLoginActivityStarted)
    }
}
