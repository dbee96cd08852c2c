/*
 * Screen where a user types an ID and password to add an account to simple login. addSimpleId
 * checks the input and whether another simple account may be added, then calls doLogin directly or
 * after a confirmation popup. doLogin checks connectivity, stops group IDs with a popup, and sends
 * either a token login or a regular login request. Every request reports to the one callback held
 * in loginCallbackLazy, which drives the progress dialog, error text, web view launch and closing
 * on success. Web view outcomes return through onActivityResult, and loginActivityStarted is kept
 * across instance state under "isLoginActivityStarted".
 */
package com.navercorp.nid.login.simple

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.autofill.AutofillManager
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.activity.NidActivityRequestCode
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.databinding.NidActivitySimpleIdAddBinding
import com.navercorp.nid.login.popup.NidSimpleAlertPopup
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.utils.NetworkState
import callbacks.EditorActionListener
import callbacks.SimpleIdAddCancelListener
import app.clicks.SimpleIdAddClickListener
import callbacks.RetryConnectivityTask
import callbacks.RetryLoginRunnable

class NidSimpleIdAddActivity : NidActivityBase() {
    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Set in onCreate; the login callback and setErrorMessage touch it, so they must not run
     * before onCreate.
     */
    lateinit var binding: NidActivitySimpleIdAddBinding
    private var idEditText: NidEditText? = null
    private var pwEditText: NidEditText? = null
    /**
     * Becomes true the first time onCreate requests focus on the ID field, and is saved and
     * restored with the instance state.
     */
    var loginActivityStarted = false
    /**
     * Built on first use and then reused, so every login request sent from this screen reports to
     * the same callback object bound to this activity.
     */
    internal val loginCallbackLazy = lazy {
        object : NaverLoginConnectionDefaultCallBack(this@NidSimpleIdAddActivity) {
            override fun onRequestStart(loginType: LoginType, id: String) {
                super.onRequestStart(loginType, id)
                NidLog.d("NidSimpleIdAddActivity", "called onRequestStart()")
                showProgress(R.string.nloginglobal_adding_token)
            }

            override fun onResult(loginType: LoginType, fullId: String, result: LoginResult) {
                NidLog.d("NidSimpleIdAddActivity", "called onResult()")
                // With no full Naver ID in the result, the login is treated as XID. For example,
                // GET_TOKEN_NOCOOKIE with a null mNaverFullId becomes XID, so the base class sees
                // XID and the "token added" toast below is skipped.
                val realLoginType =
                    if (result.mAccountInfo.mNaverFullId == null) LoginType.XID else loginType
                super.onResult(realLoginType, fullId, result)
                hideProgress()
                val context = this@NidSimpleIdAddActivity
                if (LoginType.GET_TOKEN_NOCOOKIE == realLoginType && result.isLoginSuccess) {
                    NidAppContext.toast(R.string.nloginglobal_token_added)
                }
                // A web view request wins over error display: if a URL is present and must be
                // shown, the failure text branch is not reached.
                if (result.mLoginResultInfo.mInAppViewUrl != null && result.mLoginResultInfo.isNeedShowWebView) {
                    NLoginGlobalUIManager.startWebviewActivity(
                        context,
                        result.mLoginResultInfo.mInAppViewUrl,
                        true,
                        true,
                        fullId,
                        loginType
                    )
                } else if (result.isLoginFail) {
                    val resultTitle = result.mLoginResultInfo.mResultTitle
                    val resultText = result.mLoginResultInfo.mResultText
                    showErrorMessage(resultTitle, resultText)
                    // The inline error area is cleared first, so a failure whose title and text
                    // are both empty leaves it hidden rather than showing an older message.
                    binding.textErrorMessage.visibility = View.GONE
                    binding.textErrorMessage.text = ""
                    // errorText is what the error area shows. For example, title "A" and text "B"
                    // give "A\nB", and title "A" with an empty text gives "A".
                    var errorText = ""
                    // Title and text go on separate lines only when both are present
                    if (!resultTitle.isNullOrEmpty() && !resultText.isNullOrEmpty()) {
                        errorText = errorText + resultTitle + "\n"
                    } else {
                        errorText = errorText + resultTitle.orEmpty()
                    }
                    errorText = errorText + resultText.orEmpty()
                    if (errorText.isNotEmpty()) {
                        binding.textErrorMessage.visibility = View.VISIBLE
                        binding.textErrorMessage.text = errorText
                    }
                } else if (!result.isLoginSuccess && !result.isLoginFail) {
                    val errorMessageCode = result.mLoginResultInfo.mErrorMsgCode
                    setErrorMessage(errorMessageCode)
                }

                // Whatever the outcome, the password is wiped and the keyboard hidden; only
                // success closes the screen, so after a failure the user can retry.
                pwEditText?.setInputText("")
                NLoginGlobalUIManager.hideKeyboard(context, binding.textPw)
                if (result.isLoginSuccess) {
                    finish()
                }
            }

            override fun onExceptionOccured(occuredException: Exception) {
                super.onExceptionOccured(occuredException)
                NidLog.d("NidSimpleIdAddActivity", "called onExceptionOccured()")
                // Closes the progress dialog opened in onRequestStart, since no onResult follows
                // an exception.
                hideProgress()
            }
        }
    }

    /**
     * Entry point for the sign-in action; runs only local checks before deciding whether and how
     * doLogin is called.
     */
    fun addSimpleId() {
        NidLog.d("NidSimpleIdAddActivity", "called addSimpleId()")

        // A missing edit text counts as empty input.
        val loginId = NaverAccount.getRidOfNaverEmail(idEditText?.inputText ?: "")
        val pw = pwEditText?.inputText ?: ""
        val errorMessageCode: LoginErrorCode
        // The ID is checked before the password, so only the first missing field gets focus and an
        // error message.
        if (loginId.isEmpty()) {
            idEditText?.focusAndShowKeyboard()
            errorMessageCode = LoginErrorCode.NORMAL_SIGNIN_INPUT_USERNAME
        } else if (pw.isEmpty()) {
            pwEditText?.focusAndShowKeyboard()
            errorMessageCode = LoginErrorCode.NORMAL_SIGNIN_INPUT_PASSWORD
        } else {
            // If no more simple login accounts can be added, NidSimpleAlertPopup is shown and no
            // request is made.
            if (NidAccountManager.isAbleAddingSimpleLoginAccount(this, loginId)) {
                binding.textErrorMessage.visibility = View.GONE
                binding.textErrorMessage.text = ""
                // The field is cleared here, but the password was already copied into pw, which is
                // what doLogin receives.
                pwEditText?.setInputText("")
                // Login proceeds at once for a group ID or when an authenticator is on internal
                // memory; otherwise the popup warns that the simple ID may disappear on reboot and
                // offers to log in anyway or cancel.
                val autoSignIn = NaverAccount.isGroupId(loginId) || NidAccountManager.isAnyAuthenticatorOnInternalMem(this)
                if (autoSignIn) {
                    // Arguments mean: do not save the ID, not a one-time login, and this is a
                    // simple account add.
                    this.doLogin(loginId, pw, false, false, true, this.loginCallbackLazy.value)
                } else {
                    this.showPopup(
                        NidAppContext.getString(R.string.nloginglobal_simple_id_disappeared_when_reboot),
                        R.string.nloginglobal_common_just_login,
                        RetryLoginRunnable(this, loginId, pw, 1),
                        R.string.nloginglobal_simple_use_simple_signin,
                        SimpleIdAddCancelListener(this, 1)
                    )
                }
                return
            }
            NidSimpleAlertPopup(this).show()
            return
        }
        // Reached only when the ID or password was empty.
        setErrorMessage(errorMessageCode)
    }

    fun doLogin(
        loginId: String,
        loginPw: String,
        saveLoginId: Boolean,
        isOneTimeLogin: Boolean,
        isSimpleAdd: Boolean,
        statusListener: NaverLoginConnectionDefaultCallBack?
    ) {
        NidLog.d("NidSimpleIdAddActivity", "called doLogin()")
        // When there is no connectivity, the check gets a RetryConnectivityTask carrying the same
        // arguments and this call stops.
        if (
            !NetworkState.checkConnectivity(
                this, true, RetryConnectivityTask(
                    this, loginId, loginPw, saveLoginId, isOneTimeLogin, isSimpleAdd, statusListener, 1
                )
            )
        ) {
            return
        }
        // Group IDs are never sent from this screen; the popup text depends on
        // LoginDefine.USE_GROUP_ID.
        if (NaverAccount.isGroupId(loginId)) {
            showPopup(
                if (!LoginDefine.USE_GROUP_ID) {
                    R.string.nloginglobal_signin_group_id_not_available_msg
                } else {
                    R.string.nid_group_id_not_available_simple_id
                }
            )
        } else {
            // Evaluated again at request time; true selects token login with isSimpleAdd, false
            // falls back to requestLogin. Both use the "add_account" entry point.
            val isAbleAddingSimpleLoginAccount = NidAccountManager.isAbleAddingSimpleLoginAccount(this, loginId)
            val nidLoginEntryPoint = NidLoginEntryPoint("add_account")
            if (isAbleAddingSimpleLoginAccount) {
                NaverLoginConnection.requestGetTokenLogin(
                    this, loginId, loginPw, "", "", isSimpleAdd, saveLoginId, false,
                    nidLoginEntryPoint, statusListener, null
                )
                return
            }

            NaverLoginConnection.requestLogin(
                this, null, loginId, loginPw, "", "", saveLoginId, false, nidLoginEntryPoint, statusListener
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the web view are handled: an IDP update success closes the screen, and
        // an auth failure shows the title and text passed back in the extras.
        if (requestCode == NidActivityRequestCode.NID_WEB_VIEW) {
            if (resultCode == NidActivityResultCode.IDP_UPDATE_SUCCESS) {
                finish()
            } else if (resultCode == NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL) {
                val code = data?.getStringExtra(" RESULT_CODE")
                val resultTitle = data?.getStringExtra(" RESULT_TITLE")
                val resultText = data?.getStringExtra(" RESULT_TEXT")
                NidLog.d("NidSimpleIdAddActivity", "code: $code, resultText: $resultText")
                showErrorMessage(resultTitle, resultText)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NidLog.d("NidSimpleIdAddActivity", "called onCreate()")
        // The soft keyboard stays hidden when the window opens; focus on the ID field is requested
        // separately at the end of onCreate.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        this.binding = NidActivitySimpleIdAddBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The keyboard-open control is shown only when DeviceUtil.isKorean reports true.
        binding.viewKeyboardOpen.visibility =
            if (DeviceUtil.isKorean(this)) View.VISIBLE else View.GONE
        // Each control gets its own SimpleIdAddClickListener; the integer tells the listener which
        // control was pressed.
        binding.viewKeyboardOpen.setOnClickListener(
            SimpleIdAddClickListener(this,0)
        )
        binding.viewKeyboardClose.setOnClickListener(
            SimpleIdAddClickListener(this, 1)
        )

        binding.buttonBack.setOnClickListener(
            SimpleIdAddClickListener(this, 2)
        )

        // With no transformation method, the button shows its label exactly as written, without
        // the default Button text transformation.
        binding.buttonSignIn.transformationMethod = null
        binding.buttonSignIn.setOnClickListener(
            SimpleIdAddClickListener(this, 3)
        )
        idEditText =
            NidEditText(this, NidEditText.Type.ID, binding.viewId, binding.imageIdIcon, binding.textId, binding.buttonDeleteId)
        pwEditText =
            NidEditText(this, NidEditText.Type.PW, binding.viewPw, binding.imagePwIcon, binding.textPw, binding.buttonDeletePw)
        // Only the password field gets an editor action listener, so the keyboard action key is
        // handled from that field.
        pwEditText?.editText?.setOnEditorActionListener(EditorActionListener(this, 1))
        val autofillManager = getSystemService(AutofillManager::class.java)
        // Autofill is turned on only when both the system AutofillManager and the SDK flag allow
        // it; in every other case both fields are explicitly set to block it.
        if (autofillManager.isEnabled && NaverLoginSdk.isEnableAutofill) {
            NidLog.d("NidSimpleIdAddActivity", "initView() | isEnableAutofill()")
            idEditText?.enableAutofill()
            pwEditText?.enableAutofill()
        } else {
            idEditText?.disableAutofill()
            pwEditText?.disableAutofill()
        }
        if (!loginActivityStarted) {
            loginActivityStarted = true
            idEditText?.focusAndShowKeyboard()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NidLog.d("NidSimpleIdAddActivity", "called onDestroy()")
        // The progress dialog is closed on pause and on destroy, so it does not stay up after the
        // screen leaves the foreground.
        hideProgress()
    }

    override fun onPause() {
        super.onPause()
        NidLog.d("NidSimpleIdAddActivity", "called onPause()")
        hideProgress()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        loginActivityStarted = savedInstanceState.getBoolean("isLoginActivityStarted")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isLoginActivityStarted", loginActivityStarted)
    }

    /**
     * A code that resolves to null or empty text leaves the error area as it was rather than
     * hiding it.
     */
    fun setErrorMessage(loginErrorCode: LoginErrorCode) {
        val value = loginErrorCode.getValue(this)
        if (!value.isNullOrEmpty()) {
            binding.textErrorMessage.visibility = View.VISIBLE
            binding.textErrorMessage.text = value
        }
    }
}
