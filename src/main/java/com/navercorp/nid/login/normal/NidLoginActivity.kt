/*
 * Hosts the ID/password login screen: it reads launch extras into flags, builds the input fields
 * and views, and sends login requests through NaverLoginConnection with one shared callback,
 * loginCallback, which updates the UI, sets the activity result and finishes on success. A normal
 * login runs doLogin, then tryDoLogin, then tryNormalLogin, which picks a token, plain or group-ID
 * request. An SNS login runs from the IDPLoginContext callback through
 * processSnsLoginOnActivityResult to trySnsLogin. When launched with is_token_update, updateView
 * lists stored accounts, and the list's callback either deletes one through deleteSimpleId and
 * deleteAccountFollowUp or logs in with its stored token. Each login request first passes
 * NetworkState.checkConnectivity, whose retry listener reruns the same call, and onResume prefills
 * a passed id only once per instance, tracked across recreation in saved state.
 */
package com.navercorp.nid.login.normal

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.autofill.AutofillManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.activity.NidActivityRequestCode
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.idp.IDPCallback
import com.navercorp.nid.idp.IDPLoginContext
import com.navercorp.nid.idp.IDPPreferenceManager
import com.navercorp.nid.idp.IDPType
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NLoginConfigurator
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.NaverNidConnection
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.databinding.NidActivityLoginBinding
import com.navercorp.nid.login.popup.NidDeletePopup
import com.navercorp.nid.login.popup.NidSimpleAlertPopup
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.login.simple.NidEditText
import com.navercorp.nid.login.simple.SimpleLoginAdapter
import com.navercorp.nid.login.simple.SimpleLoginItemDecoration
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.nelo.NidNelo
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.NetworkState
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen's state lives in the fields below: flags from the launch intent, the two wrapped
 * input fields, and passedId, which is the id shown in the ID field and left out of the
 * stored-account list.
 */
@Keep
class NidLoginActivity : NidActivityBase() {
  /**
   * Holds the intent builders for callers and the click and editor handlers, which take the
   * activity explicitly; the listeners set in initView and initInputView route through these.
   */
  @Keep
  companion object {
    const val TAG = "NidLoginActivity"
    /**
     * Saved-state key for isLoginActivityStarted, so a recreated activity neither refills the id
     * field nor rechecks the cookie.
     */
    const val INSTANCE_STATE_RUN_ONLY_ONCE = "IsLoginActivityStarted"
    /**
     * Extra key for landingUrl: it is read from the launch intent in initData and copied into the
     * result intent on a successful login.
     */
    const val INTENT_LANDING_URL = "landing_url"
    /**
     * Hides the keyboard panel and shows the toggle that reopens it; onKeyboardOpenClick undoes
     * this.
     */
    internal fun onKeyboardCloseClick(activity: NidLoginActivity, view: View?) {
      NidNClicks.send(NClickCode.LOG_KEYBOARD_CLOSE)
      activity.binding.viewKeyboard.visibility = View.GONE
      activity.binding.viewKeyboardOpen.visibility = View.VISIBLE
    }

    internal fun onKeyboardOpenClick(activity: NidLoginActivity, view: View?) {
      NidNClicks.send(NClickCode.LOG_KEYBOARD_OPEN)
      activity.binding.viewKeyboardOpen.visibility = View.GONE
      activity.binding.viewKeyboard.visibility = View.VISIBLE
    }

    /*
     * 뒤로가기 버튼 : finish()
     */
    internal fun onBackClick(activity: NidLoginActivity, view: View?) {
      NidNClicks.send(NClickCode.LOG_BACK_PRESS)
      activity.finish()
    }

    /*
     * 로그인 버튼 : 실제 로그인 요청
     */
    internal fun onLoginClick(activity: NidLoginActivity, view: View?) {
      // The click code sent depends on whether the device locale is Korean; both paths then call
      // doLogin, which validates the fields.
      NidNClicks.send(
          if (DeviceUtil.isKorean(activity)) NClickCode.LOG_LOGIN_BUTTON
          else NClickCode.LEN_LOGIN_BUTTON
      )
      activity.doLogin()
    }


    /*
     * 키보드 Action Button클릭에 대한 callback 메소드
     */
    internal fun onPasswordEditorAction(activity: NidLoginActivity, view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
      // Only the IME Done action submits; returning false for other actions lets the framework
      // apply its default handling.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        activity.doLogin()
        return true
      }
      return false
    }

    /*
     * 간편로그인 사용 버튼 : 앱 정보 설정 화면으로 이동
     */
    internal fun onSettingsDialogClick(activity: NidLoginActivity, dialog: DialogInterface?, which: Int): Unit {
      // Opens the system app-details screen for this package, using the settings action and a
      // package: URI. When chosen from the doLogin popup, it replaces the login instead of running
      // it.
      val intent = Intent()
      intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
      intent.data = Uri.parse("package:" + activity.packageName)
      activity.startActivity(intent)
    }
    /**
     * Retry hook for the connectivity check in tryNormalLogin: when the listener reports true, the
     * same login reruns with the same arguments and checks connectivity again; false drops the
     * attempt.
     */
    internal fun retryNormalLogin(activity: NidLoginActivity, id: String, pw:String, doNotRequestFullId: Boolean, isSimpleLogin: Boolean, isAuthOnly: Boolean, callback: NaverLoginConnectionDefaultCallBack, permission: Boolean): Unit {
      if(permission) {
        activity.tryNormalLogin(id, pw, doNotRequestFullId, isSimpleLogin, isAuthOnly, callback)
      }
    }
    /**
     * Same retry pattern for tryAddSharedAccount, keeping reqId and the callback.
     */
    internal fun retryAddSharedAccount(activity: NidLoginActivity, reqId: String?, callback: NaverLoginConnectionDefaultCallBack, permission: Boolean): Unit {
      if (permission) {
        activity.tryAddSharedAccount(reqId, callback)
      }
    }

    /**
     * With isModalView, the intent enables the ID field and turns off token update and auth-only.
     * Otherwise it carries no extras, so initData falls back to its defaults: ID field enabled,
     * everything else off.
     */
    fun getIntent(context: Context, isModalView: Boolean): Intent {
      val intent: Intent
      if (isModalView) {
        intent = Intent(context, NidLoginActivity::class.java)
        intent.putExtra("is_id_field_enable", true)
        intent.putExtra("is_token_update", false)
        intent.putExtra("is_auth_only", false)
      } else {
        intent = getDefaultIntent(context)
      }
      return intent
    }

    /**
     * Every extra here is read back in initData. The id becomes passedId, and a non-null error
     * text is shown even when the title is null.
     */
    fun getIntent(
        context: Context,
        isIdFieldEnable: Boolean,
        id: String?,
        msgTitle: String?,
        msgText: String?,
        isTokenUpdate: Boolean,
        isAuthOnly: Boolean): Intent {
      val intent = Intent(context, NidLoginActivity::class.java)
      intent.putExtra("id", id)
      intent.putExtra("error_msg_title", msgTitle)
      intent.putExtra("error_msg_text", msgText)
      intent.putExtra("is_id_field_enable", isIdFieldEnable)
      intent.putExtra("is_token_update", isTokenUpdate)
      intent.putExtra("is_auth_only", isAuthOnly)
      return intent
    }

    /**
     * Same as the previous builder plus login_referrer, which initData stores as loginReferrer and
     * each request passes as its NidLoginEntryPoint. A null referrer keeps the default.
     */
    fun getIntent(
        context: Context,
        isIdFieldEnable: Boolean,
        id: String?,
        msgTitle: String?,
        msgText: String?,
        isTokenUpdate: Boolean,
        isAuthOnly: Boolean,
        referrer: String?): Intent {
      val intent = Intent(context, NidLoginActivity::class.java)
      intent.putExtra("id", id)
      intent.putExtra("error_msg_title", msgTitle)
      intent.putExtra("error_msg_text", msgText)
      intent.putExtra("login_referrer", referrer)
      intent.putExtra("is_id_field_enable", isIdFieldEnable)
      intent.putExtra("is_token_update", isTokenUpdate)
      intent.putExtra("is_auth_only", isAuthOnly)
      return intent
    }

    fun getDefaultIntent(context: Context): Intent {
      return Intent(context, NidLoginActivity::class.java)
    }
  }

  /**
   * Inflated in onCreate before initView runs; as a lateinit property it must not be read earlier.
   */
  private lateinit var binding: NidActivityLoginBinding

  /**
   * Wrappers around the ID and password views, created in initInputView; the safe calls below skip
   * the work while they are still null.
   */
  private var editTextId: NidEditText? = null
  private var editTextPw: NidEditText? = null

  /**
   * Becomes true on the first onResume and is restored from saved state, so the one-time work in
   * onResume happens once even though onConfigurationChanged recreates the activity.
   */
  private var isLoginActivityStarted: Boolean = false

  /**
   * The id last passed in or used: it is prefilled into the ID field and excluded from the
   * stored-account list in updateView. After each login result it is replaced by the request id
   * or, if that is empty, by the account's effective id.
   */
  private var passedId: String? = null
  /**
   * Set from launch extras in initData. isShowSimpleIdList comes from is_token_update and decides
   * whether updateView lists stored accounts.
   */
  private var isIDFieldChangeable: Boolean = false
  private var isAuthOnly: Boolean = false
  private var isShowSimpleIdList: Boolean = false

  /**
   * From the check_userstatus extra; when true, the first onResume refreshes an existing NID
   * cookie.
   */
  private var isCheckUserStatus: Boolean = false

  private var landingUrl:String?=null

  /**
   * Default entry-point value, replaced in initData only when login_referrer is present. The value
   * "tutorial" also adds log lines at start and on a successful login.
   */
  private var loginReferrer: String = "normal"
  /**
   * Handed to SimpleLoginAdapter in updateView. onIdResult asks to delete a stored account, and
   * onFailure logs in with that account's stored token through tryAddSharedAccount.
   */
  private val simpleIdCallback: NidSimpleIdCallback = object : NidSimpleIdCallback {
    // Deletion starts only after the user confirms in the popup, in a coroutine that runs on Main.
    override fun onIdResult(id: String, logoutRequested: Boolean) {
      val deletePopup = NidDeletePopup(this@NidLoginActivity)
      deletePopup.setPositiveClickListener(DeletePopupClickListener(deletePopup, this@NidLoginActivity, logoutRequested, id))
      deletePopup.dialog.show()
    }

    override fun onFailure(id: String?) {
      tryAddSharedAccount(id, loginCallback)
    }
  }

  /**
   * Shared by every login request from this screen. The base class handles each event first, then
   * this subclass drives the progress dialog, messages and activity result.
   */
  private val loginCallback: NaverLoginConnectionDefaultCallBack =
      object : NaverLoginConnectionDefaultCallBack(this) {
        public override fun onExceptionOccured(e: Exception) {
          super.onExceptionOccured(e)
          hideProgress()
        }

        // A GET_TOKEN_NOCOOKIE request shows the adding-token text; every other type shows the
        // signing-in text.
        override fun onRequestStart(loginType: LoginType, id: String?) {
          super.onRequestStart(loginType, id)
          showProgress(
              if (LoginType.GET_TOKEN_NOCOOKIE == loginType) R.string.nloginglobal_adding_token
              else R.string.nloginglobal_signin_signing_in
          )
        }

        override fun onResult(
            loginType: LoginType?,
            id: String?,
            loginResult: LoginResult?,
        ) {
          // When the result has no full Naver id, the base class and the checks below see the type
          // as XID instead of the requested one. For example, a TOKEN request answered without
          // mNaverFullId skips the TOKEN branch below; a null result also becomes XID.
          var loginType = loginType
          if (loginResult?.mAccountInfo?.mNaverFullId == null) {
            loginType = LoginType.XID
          }
          super.onResult(loginType, id, loginResult)

          // The progress dialog closes before the null check, so a missing result does not leave
          // it open.
          hideProgress()

          if (loginResult == null) {
            return
          }

          if (LoginType.GET_TOKEN_NOCOOKIE == loginType && loginResult.isLoginSuccess) {
            NidAppContext.toast(R.string.nloginglobal_token_added)
          }

          // The result is set here so it holds even if a web view starts next; on success it is
          // set again further down with the id extras.
          if (loginResult.isLoginSuccess) {
            val data = Intent()
            data.putExtra(INTENT_LANDING_URL, landingUrl)
            setResult(NidActivityResultCode.COMMON_LOGIN, data)
          }

          when {
            // Cases are checked in order. A server-requested web view wins over any message. A
            // failed TOKEN login shows its message only for the user-cancel code, using the code's
            // text when the result text is empty. Other failures show the server title and text. A
            // result that is neither success nor failure shows the error code's text, and success
            // shows nothing here.
            loginResult.mLoginResultInfo.mInAppViewUrl != null && loginResult.mLoginResultInfo.isNeedShowWebView() -> {
              NLoginGlobalUIManager.startWebviewActivity(
                  this@NidLoginActivity,
                  loginResult.mLoginResultInfo.mInAppViewUrl,
                  true,
                  true,
                  id,
                  loginType)
            }
            !loginResult.isLoginSuccess && LoginType.TOKEN === loginType -> {
              val resultTitle = loginResult.mLoginResultInfo.mResultTitle
              var resultText = loginResult.mLoginResultInfo.mResultText
              if (resultText == null || resultText.isEmpty()) {
                resultText = loginResult.mLoginResultInfo.mErrorMsgCode.getValue(this@NidLoginActivity)
              }
              if (LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR == loginResult.mLoginResultInfo.mErrorMsgCode) {
                setErrorMessage(resultTitle, resultText)
              }
            }

            loginResult.isLoginFail -> {
              setErrorMessage(
                  loginResult.mLoginResultInfo.mResultTitle,
                  loginResult.mLoginResultInfo.mResultText)
            }
            loginResult.isLoginSuccess || loginResult.isLoginFail -> {}
            else -> {
              setErrorMessage(loginResult.mLoginResultInfo.mErrorMsgCode)
            }
          }

          // After every non-null result the password is cleared and the keyboard hidden.
          editTextPw?.setInputText("")
          NLoginGlobalUIManager.hideKeyboard(this@NidLoginActivity, binding.textPw)

          var fullId: String? = null
          // The effective id is read inside try, so an exception leaves fullId null instead of
          // ending the callback.
          try {
            fullId = loginResult.mAccountInfo.mEffectiveId
          } catch (ignore: Exception) {}

          // The request id wins over the effective id: request id "abc" with effective id "abc2"
          // keeps passedId "abc". If both are empty, passedId keeps its earlier value.
          if (!id.isNullOrEmpty()) {
            passedId = id
          } else if (!fullId.isNullOrEmpty()) {
            passedId = fullId
          }

          // On success the result is replaced with isLoginSuccess and fullId, where fullId falls
          // back to passedId when the effective id is empty. The screen then finishes through
          // onLoginEventDone.
          if (loginResult.isLoginSuccess) {
            val data = Intent()
            data.putExtra("isLoginSuccess", true)
            if (fullId.isNullOrEmpty()) {
              if (!passedId.isNullOrEmpty()) {
                fullId = passedId
                data.putExtra("fullId", fullId)
              }
            } else {
              data.putExtra("fullId", fullId)
            }
            data.putExtra(INTENT_LANDING_URL, landingUrl)
            setResult(NidActivityResultCode.COMMON_LOGIN, data)
            onLoginEventDone(true, id)
          } else {
            // 로그인 실패 시
            if (LoginType.TOKEN === loginType || LoginType.SNS_LOGIN === loginType) {
              // After a failed TOKEN or SNS login the last id goes back into the ID field, and
              // updateView rebuilds the account list without it.
              if (passedId != null && (passedId?.length ?: 0) > 0) {
                editTextId?.setInputText(passedId ?: "")
              }
            }
            updateView()
          }
        }
      }

  /**
   * Registered in a field initializer, so it exists before the activity starts, as the Activity
   * Result API requires. IDP sign-in screens started through IDPLoginContext return here, and the
   * raw result intent goes to the callback stored on the current IDPLoginContext, if there is one.
   */
  private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
  ) { result: ActivityResult ->
    NidLog.d(TAG, "called launcher")
    val callback = IDPLoginContext.instance?.callback
    NidLog.d(TAG, "launcher | callback : " + callback.toString())
    IDPLoginContext.instance?.callback?.invoke(result.data)
  }

  /**
   * Writes a message only when the code yields non-empty text; otherwise the current inline
   * message stays as it is.
   */
  fun setErrorMessage(loginErrorCode: LoginErrorCode) {
    val errMsg = loginErrorCode.getValue(this@NidLoginActivity)
    if (!errMsg.isNullOrEmpty()) {
      binding.textErrorMessage.visibility = View.VISIBLE
      binding.textErrorMessage.text = errMsg
    }
  }

  /**
   * After calling showErrorMessage, this clears the inline message and writes the combined text,
   * leaving it hidden when both parts are empty. For example, title "T" and text "X" give T, a
   * line break, then X; a null title gives just "X".
   */
  fun setErrorMessage(title: String?, text: String?) {
    showErrorMessage(title, text)
    removeErrorMessage()
    // The view shows the title and the text, on separate lines when both are present.
    if (!(title == null || title.isEmpty()) && !(text == null || text.isEmpty())) {
      StringBuilder().append(title).append("\n")
    } else {
      StringBuilder().append(title.orEmpty())
    }.append(text.orEmpty()).toString().apply {
      if (isNotEmpty()) {
        binding.textErrorMessage.visibility = View.VISIBLE
        binding.textErrorMessage.text = this
      }
    }
  }

  /**
   * Runs only when an NID cookie exists. It refreshes the cookie under the start_activity tag with
   * a progress dialog and, if the response carries an in-app view URL, opens it in the web view.
   */
  private fun checkCookieOnActivityStarted() {
    if (NidCookieManager.getInstance().isExistNidCookie) {
      NaverNidConnection.refreshCookie(
          this,
          null,
          false,
          "start_activity",
          object : CommonConnectionCallBack() {
            override fun onRequestStart() {
              super.onRequestStart()
              showProgress("")
            }

            override fun onResult(data: ResponseData?) {
              super.onResult(data)
              hideProgress()
              // The raw response is wrapped in a LoginResult only to read its in-app view URL.
              val loginResult = LoginResult()
              loginResult.setResponseData(data)
              val inAppViewUrl = loginResult.mLoginResultInfo?.mInAppViewUrl
              if (!inAppViewUrl.isNullOrEmpty()) {
                NLoginGlobalUIManager.startWebviewActivity(
                    this@NidLoginActivity,
                    inAppViewUrl,
                    false,
                )
              }
            }
          },
          LoginDefine.TIMEOUT)
    }
  }

  /**
   * Validates the ID, then the password, and moves focus to the first empty field with its
   * message. If NidAccountManager allows adding the id, it commits autofill, clears the password
   * field and either logs in directly or warns first through a popup. If adding is not allowed,
   * only an alert popup appears.
   */
  private fun doLogin() {
    NidLog.d(TAG, "called doLogin()")
    val loginId = editTextId?.inputText ?: ""
    // The checks below use the value returned by getRidOfNaverEmail, so input it reduces to empty
    // counts as a missing ID.
    val encId = NaverAccount.getRidOfNaverEmail(loginId)
    val loginPw = editTextPw?.inputText ?: ""
    if (encId.isEmpty()) {
      editTextId?.focusAndShowKeyboard()
      setErrorMessage(LoginErrorCode.NORMAL_SIGNIN_INPUT_USERNAME)
    } else if (loginPw.isEmpty()) {
      editTextPw?.focusAndShowKeyboard()
      setErrorMessage(LoginErrorCode.NORMAL_SIGNIN_INPUT_PASSWORD)
    } else if (NidAccountManager.isAbleAddingSimpleLoginAccount(this, encId)) {
      removeErrorMessage()
      val autofillManager = getSystemService(AutofillManager::class.java)
      // The commit runs before the password field is cleared below, so the entered values are the
      // ones committed. Both the system service and the SDK flag must allow it.
      if (autofillManager.isEnabled && NaverLoginSdk.isEnableAutofill) {
        NidLog.d(TAG, "doLogin() | autofillManager.commit()")
        autofillManager.commit()
      }
      editTextPw?.setInputText("")
      // Direct login is used for group ids, when another app does the signing, or when an
      // authenticator is on internal memory. Otherwise the popup offers to log in anyway or to
      // open app settings.
      if (NaverAccount.isGroupId(encId) || NLoginConfigurator.isOtherSigningApp() || NidAccountManager.isAnyAuthenticatorOnInternalMem(this)
      ) {
        tryDoLogin(encId, loginPw)
      } else {
        showPopup(
            NidAppContext.getString(R.string.nloginglobal_simple_id_disappeared_when_reboot),
            R.string.nloginglobal_common_just_login,
            { _, _: Int -> tryDoLogin(encId, loginPw) },
            R.string.nloginglobal_simple_use_simple_signin,
            { dialog, which -> onSettingsDialogClick(this, dialog, which) })
      }
    } else {
      NidSimpleAlertPopup(this).show()
    }
  }

  private fun initData() {
    isIDFieldChangeable = intent.getBooleanExtra("is_id_field_enable", true)
    isShowSimpleIdList = intent.getBooleanExtra("is_token_update", false)
    isAuthOnly = intent.getBooleanExtra("is_auth_only", false)
    isCheckUserStatus = intent.getBooleanExtra("check_userstatus", false)
    // The also blocks log the referrer and, for "tutorial", add a log line; the elvis keeps the
    // default when the extra is absent.
    loginReferrer = intent
        .getStringExtra("login_referrer")
        .also { NidLog.e(TAG, "Login Referrer is [$it]") }
        ?.also {
          if ("tutorial" == it) {
            NidNelo.log("NaverLogin::called NidLoginActivity in Tutorial")
          }
        } ?: loginReferrer

    landingUrl = intent.getStringExtra(INTENT_LANDING_URL)

    passedId = intent.getStringExtra("id")

    val errorTitle = intent.getStringExtra("error_msg_title")
    val errorText = intent.getStringExtra("error_msg_text")

    // The message is shown only when text is present; a title without text is ignored.
    if (errorText != null) {
      setErrorMessage(errorTitle, errorText)
    }
    // Only in account-list mode does the RecyclerView get a layout manager and decoration;
    // updateView sets the adapter later.
    if (isShowSimpleIdList) {
      binding.recyclerView.layoutManager = LinearLayoutManager(this)
      binding.recyclerView.addItemDecoration(SimpleLoginItemDecoration())
    } else {
      binding.viewSimpleLogin.visibility = View.GONE
    }
  }

  private fun initInputView() {
    // Each field wraps its container, icon, text view and clear button, and sets the click code it
    // sends on focus.
    editTextId = NidEditText(
        this,
        NidEditText.Type.ID,
        binding.viewId,
        binding.imageIdIcon,
        binding.textId,
        binding.buttonDeleteId,
    ).apply {
      focusClickCode = NClickCode.LOG_INPUT_ID
    }

    editTextPw = NidEditText(
        this,
        NidEditText.Type.PW,
        binding.viewPw,
        binding.imagePwIcon,
        binding.textPw,
        binding.buttonDeletePw,
    ).apply {
      focusClickCode = NClickCode.LOG_INPUT_PW
    }

    // Sign in button listener by Keyboard
    editTextPw?.editText?.setOnEditorActionListener { view, actionId, event ->
      onPasswordEditorAction(this, view, actionId, event)
    }
    // autofill
    val autofillManager = getSystemService(AutofillManager::class.java)
    // Autofill is enabled for both fields only when the system service and the SDK flag both allow
    // it; doLogin applies the same test before committing.
    if (autofillManager.isEnabled && NaverLoginSdk.isEnableAutofill) {
      NidLog.d("NidSimpleIdAddActivity", "initView() | isEnableAutofill()")
      editTextId?.enableAutofill()
      editTextPw?.enableAutofill()
    } else {
      editTextId?.disableAutofill()
      editTextPw?.disableAutofill()
    }
  }

  private fun initView() {
    // back button click
    binding.buttonBack.setOnClickListener { onBackClick(this, it) }

    // sign in button
    binding.buttonSignIn.transformationMethod = null
    binding.buttonSignIn.setOnClickListener { onLoginClick(this, it) }

    // IDP(SNS) login
    if (!DeviceUtil.isKorean(this) && NaverLoginSdk.isEnableSocialLogin) {
      // Social login appears only outside a Korean locale with the SDK flag on, and the footer
      // version of the find/join links replaces the inline one. IDPLoginContext.instance is set
      // globally here, and launcher delivers its results.
      binding.socialLoginContainer.visibility = View.VISIBLE
      binding.viewFooterFoundAndJoin.visibility = View.VISIBLE
      binding.viewFoundAndJoin.visibility = View.GONE

      IDPLoginContext.instance = IDPLoginContext(this, launcher, object : IDPCallback() {
        // Packs the provider result under the SNS_* keys that processSnsLoginOnActivityResult
        // reads, and asks it to store the attempt before logging in.
        override fun onSuccess(idpType: IDPType, token: String?, id: String?, idToken: String?) {
          val intent = Intent()
          intent.putExtra("SNS_NAME", idpType.toString())
          intent.putExtra("SNS_TOKEN", token)
          intent.putExtra("SNS_ID", id)
          intent.putExtra("SNS_ID_TOKEN", idToken)
          processSnsLoginOnActivityResult(true, false, intent)
        }

        override fun onFailure(errorNumber: Int, errorMsg: String?) {
          // Each error number maps to a toast: 0 shows the cancel text, 700 the provider's message
          // or a fallback, 701 nothing, -1 the no-data text and any other number the no-result
          // text.
          when (errorNumber) {
            0 -> {
              NidAppContext.toast(R.string.nid_idp_cancel)
            }
            700 -> {
              NidAppContext.toast(errorMsg ?: "SNS error")
            }
            701 -> {}
            -1 -> {
              NidAppContext.toast(R.string.nid_idp_no_data)
            }
            else -> {
              NidAppContext.toast(R.string.nid_idp_no_result)
            }
          }
        }
      })
    } else {
      binding.socialLoginContainer.visibility = View.GONE
    }

    // 키보드
    binding.viewKeyboardOpen.visibility = if (DeviceUtil.isKorean(this)) View.VISIBLE else View.GONE
    // The open toggle starts visible only in a Korean locale; both toggles route through the
    // companion handlers.
    binding.viewKeyboardOpen.setOnClickListener { onKeyboardOpenClick(this, it) }
    binding.viewKeyboardClose.setOnClickListener { onKeyboardCloseClick(this, it) }

    // When AppUtil.isNaverApp reports true, the footer is hidden.
    if (AppUtil.isNaverApp(this)) {
      binding.viewFooter.visibility = View.GONE
    }
  }

  /**
   * Hides and empties the inline message; setErrorMessage calls this before writing new text.
   */
  private fun removeErrorMessage() {
    binding.textErrorMessage.visibility = View.GONE
    binding.textErrorMessage.text = ""
  }

  /**
   * After the connectivity check, logs in with the token and secret stored for reqId and reuses
   * the given callback. A SecurityException from these calls is logged and reported in a toast
   * naming the authenticator app; any other throwable is caught with no further action.
   */
  private fun tryAddSharedAccount(reqId: String?, callback: NaverLoginConnectionDefaultCallBack) {
    if (NetworkState.checkConnectivity(
            this, true, NetworkState.RetryListener { retryAddSharedAccount(this, reqId, callback, it) })) {
      try {
        NaverLoginConnection.requestLoginByToken(
            this,
            reqId,
            NidAccountManager.getToken(reqId),
            NidAccountManager.getTokenSecret(reqId),
            false,
            NidLoginEntryPoint(loginReferrer),
            callback,
            null)
      } catch (e: Throwable) {
        if (e is SecurityException) {
          NidLog.w(TAG, e)
          CoroutineScope(Dispatchers.Main).launch {
            NidAppContext.toast(String.format(NidAppContext.getString(R.string.nid_simple_id_security_exception), NidAccountManager.getAuthenticatorAppName(this@NidLoginActivity)))
          }
        }
      }
    }
  }

  /*
   * 실제 로그인을 진행합니다.
   */
  private fun tryDoLogin(loginId: String, loginPw: String) {
    NidLog.d(TAG, "called tryDoLogin()")
    if (NidLoginManager.isBusy()) {
      /*
       * 로그인을 시도하고 데이터를 로딩받기 위해 서버로 접속이 이루어 진 상태입니다.<br />결과를 얻을 때까지 버튼 조작을 하지 마십시오.
       */
      NidAppContext.devToast("이미 로그인 진행 중 (개발버젼만나오는메시지)")
    } else {
      editTextPw?.setInputText("")
      // Always requests a simple login with doNotRequestFullId set, using the screen's auth-only
      // flag.
      tryNormalLogin(loginId, loginPw, true, true, isAuthOnly, loginCallback)
    }
  }

  /**
   * After the connectivity check, picks the request. A non-group id that may be added as a stored
   * account gets requestGetTokenLogin, and other non-group ids get requestLogin. A group id gets
   * requestLogin only when group ids are enabled and the request is not auth-only; otherwise a
   * popup says it is unavailable.
   */
  private fun tryNormalLogin(
      loginId: String,
      loginPw: String,
      doNotRequestFullId: Boolean,
      isSimpleLogin: Boolean,
      isAuthOnly: Boolean,
      callback: NaverLoginConnectionDefaultCallBack) {
    NidLog.d(TAG, "called tryNormalLogin()")
    if (NetworkState.checkConnectivity(
            this,
            true,
            NetworkState.RetryListener { retryNormalLogin(this, loginId, loginPw, doNotRequestFullId, isSimpleLogin, isAuthOnly, callback, it) })) {
      if (!NaverAccount.isGroupId(loginId)) {
        if (NidAccountManager.isAbleAddingSimpleLoginAccount(this, loginId)) {
          NaverLoginConnection.requestGetTokenLogin(
              this,
              loginId,
              loginPw,
              "",
              "",
              isAuthOnly,
              doNotRequestFullId,
              false,
              NidLoginEntryPoint(loginReferrer),
              callback,
              null)
          return
        }
        NaverLoginConnection.requestLogin(
            this,
            null,
            loginId,
            loginPw,
            "",
            "",
            doNotRequestFullId,
            false,
            NidLoginEntryPoint(loginReferrer),
            callback)
        return
      } else if (!isAuthOnly && LoginDefine.USE_GROUP_ID) {
        NaverLoginConnection.requestLogin(
            this,
            null,
            loginId,
            loginPw,
            "",
            "",
            doNotRequestFullId,
            false,
            NidLoginEntryPoint(loginReferrer),
            callback)
        return
      }

      // With USE_GROUP_ID on, this point is reached only for auth-only group-id requests, which
      // get the simple-id message.
      showPopup(
          if (LoginDefine.USE_GROUP_ID) R.string.nid_group_id_not_available_simple_id
          else R.string.nloginglobal_signin_group_id_not_available_msg,
          negativeText = null
      )
    }
  }

  /**
   * After the connectivity check, sends the provider token to the server; the retry listener calls
   * this method again with the same arguments. A null or empty token never reaches the server and
   * shows a toast instead.
   */
  private fun trySnsLogin(
      idpType: IDPType,
      snsId: String?,
      snsToken: String?,
      snsIdToken: String?,
      requestingUpdateUserInfo: Boolean,
      callback: NaverLoginConnectionDefaultCallBack
  ) {
    if (NetworkState.checkConnectivity(
            this, true, NetworkState.RetryListener { retry ->
      if (retry) {
        trySnsLogin(
                idpType,
                snsId,
                snsToken,
                snsIdToken,
                requestingUpdateUserInfo,
                callback)
      }
    })) {
      if (!snsToken.isNullOrEmpty()) {
        NaverLoginConnection.requestLoginBySnsToken(
            this,
            idpType,
            snsId,
            snsToken,
            snsIdToken,
            requestingUpdateUserInfo,
            false,
            callback)
      } else {
        NidAppContext.toast(R.string.nid_idp_token_empty)
      }
    }
  }

  /**
   * In account-list mode, lists the stored accounts except passedId, and an empty list hides the
   * section. The find/join links switch between inline and footer versions, but the inline one
   * appears only in a Korean locale or with social login off, matching how initView set them.
   */
  private fun updateView() {
    when (isShowSimpleIdList) {
      true -> {
        val accountList = when {
          passedId.isNullOrEmpty() -> NidAccountManager.getAccountList()
          else -> NidAccountManager.getAccountListWithoutTarget(passedId)
        }

        when (accountList.isNullOrEmpty()) {
          true -> {
            binding.viewSimpleLogin.visibility = View.GONE
            if (DeviceUtil.isKorean(this) || !NaverLoginSdk.isEnableSocialLogin) {
              binding.viewFoundAndJoin.visibility = View.VISIBLE
              binding.viewFooterFoundAndJoin.visibility = View.GONE
            }
          }
          else -> {
            // A new adapter is built on every call, so the list reflects accounts removed by
            // deleteSimpleId and the latest passedId.
            val adapter = SimpleLoginAdapter(this, accountList, simpleIdCallback, null)
            binding.viewSimpleLogin.visibility = View.VISIBLE
            binding.recyclerView.adapter = adapter
            binding.viewFoundAndJoin.visibility = View.GONE
            binding.viewFooterFoundAndJoin.visibility = View.VISIBLE
          }
        }
      }
      else -> {
        binding.viewSimpleLogin.visibility = View.GONE
        if (DeviceUtil.isKorean(this) || !NaverLoginSdk.isEnableSocialLogin) {
          binding.viewFoundAndJoin.visibility = View.VISIBLE
          binding.viewFooterFoundAndJoin.visibility = View.GONE
        }
      }
    }
  }

  /**
   * Ends the screen after a login; loginCallback sets the result before calling this. Only a
   * successful login with the tutorial referrer adds an extra log line.
   */
  private fun onLoginEventDone(isLoginSuccess: Boolean, fullId: String?) {
    NidLog.d(TAG, "called onLoginEventDone(isLoginSuccess, fullId)")
    NidLog.d(TAG, "onLoginEventDone(isLoginSuccess, fullId) | isLoginSuccess : $isLoginSuccess")
    NidLog.d(TAG, "onLoginEventDone(isLoginSuccess, fullId) | fullId : $fullId")
    if ("tutorial" == loginReferrer && isLoginSuccess) {
      NidNelo.log("NaverLogin::Successful Login in Tutorial")
    }
    finish()
  }

  /**
   * With saveToPreference, reads the provider name, id, id token and token from data, URL-encodes
   * the token and stores provider, token and id in IDPPreferenceManager. Without it, replays the
   * stored attempt with an empty id token. Either way trySnsLogin runs with loginCallback.
   */
  private fun processSnsLoginOnActivityResult(saveToPreference: Boolean, requestingUpdateUserInfo: Boolean, data: Intent?) {
    NidLog.d("IDP_ENABLE", "called processSnsLoginOnActivityResult()")
    val idpType: IDPType
    var snsToken: String? = ""
    val snsId: String?
    val snsIdToken: String?
    if (saveToPreference) {
      idpType = IDPType.fromString(data?.getStringExtra("SNS_NAME"))
      snsId = data?.getStringExtra("SNS_ID")
      snsIdToken = data?.getStringExtra("SNS_ID_TOKEN")
      NidLog.d("IDP_ENABLE", "idpType : $idpType")
      NidLog.d("IDP_ENABLE", "snsId : $snsId")
      NidLog.d("IDP_ENABLE", "snsIdToken exists : ${!snsIdToken.isNullOrEmpty()}")
      try {
        // If encoding throws, including for a missing token, snsToken stays empty and is still
        // stored, and trySnsLogin then shows the empty-token toast.
        snsToken = URLEncoder.encode(data?.getStringExtra("SNS_TOKEN"), "UTF-8")
      } catch (throwable: Throwable) {
        NidLog.e(TAG, "encoding failed, msg:${throwable.message}")
        NidAppContext.toast("SNS encoding error, msg:${throwable.message}")
      }

      IDPPreferenceManager.let {
        it.lastTryIdProvider = idpType.toString()
        it.lastTryAccessToken = snsToken
        it.lastTryUserId = snsId
      }
    } else {
      snsToken = IDPPreferenceManager.lastTryAccessToken
      idpType = IDPType.fromString(IDPPreferenceManager.lastTryIdProvider)
      snsId = IDPPreferenceManager.lastTryUserId
      snsIdToken = ""
    }

    trySnsLogin(idpType, snsId, snsToken, snsIdToken, requestingUpdateUserInfo, loginCallback)
  }


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    NidLog.d(TAG, "called onActivityResult(requestCode, resultCode, data)")
    NidLog.d(TAG, "onActivityResult(requestCode, resultCode, data) | requestCode : $requestCode")
    NidLog.d(TAG, "onActivityResult(requestCode, resultCode, data) | resultCode : $resultCode")
    NidLog.d(TAG, "onActivityResult(requestCode, resultCode, data) | data : $data")
    // Only request code NID_WEB_VIEW is handled. Every other code returns before the COMMON_LOGIN
    // handling below.
    when (requestCode) {
      NidActivityRequestCode.NID_WEB_VIEW -> {
        NidLog.d(TAG, "onActivityResult(requestCode, resultCode, data) | requestCode is NID_WEB_VIEW")

        when (resultCode) {
          // IDP_JOIN_SUCCESS and IDP_JOIN_AND_NEED_UPDATE both replay the stored SNS attempt, and
          // only the latter asks for the user info update. Both return without finishing.
          NidActivityResultCode.IDP_JOIN_SUCCESS -> {
            processSnsLoginOnActivityResult(false, false, null)
            return
          }
          NidActivityResultCode.IDP_JOIN_AND_NEED_UPDATE -> {
            processSnsLoginOnActivityResult(false, true, null)
            return
          }
          // IDP_UPDATE_SUCCESS finishes here and, like NID_WEB_VIEW_AUTH_FAIL and any other result
          // code, still reaches the COMMON_LOGIN check below.
          NidActivityResultCode.IDP_UPDATE_SUCCESS -> finish()
          NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL -> {
            val code = data?.getStringExtra(" RESULT_CODE")
            val resultTitle = data?.getStringExtra(" RESULT_TITLE")
            val resultText = data?.getStringExtra(" RESULT_TEXT")
            NidLog.d(TAG, "code: $code, resultText: $resultText")
            // The title and text returned by the web view are shown inline.
            setErrorMessage(resultTitle, resultText)
          }
        }
      }
      else -> return
    }

    // A COMMON_LOGIN result is forwarded and ends this screen. When the caller is one of the
    // listed account screens, it gets RESULT_OK with selected_id copied into selected_id and
    // fullId, or RESULT_CANCELED when there is none. Any throwable here also cancels.
    if (resultCode == NidActivityResultCode.COMMON_LOGIN) {
      NidLog.d(TAG, "onActivityResult(requestCode, resultCode, data) | resultCode is COMMON_LOGIN")
      try {
        val className = callingActivity?.className
        NidLog.d(TAG, "onActivityResult() | callingActivity : $className")
        if ("OAuthLoginAddSimpleIdActivity".equals(className, ignoreCase = true) ||
            "OAuthLoginSelectSimpleIdActivity".equals(className, ignoreCase = true) ||
            className != null && className.endsWith(".SelectSimpleSignInAccountActivity")) {
          val selectedId = data?.getStringExtra("selected_id")
          NidLog.d(TAG, "onActivityResult() | selectedId : $selectedId")
          if (!selectedId.isNullOrEmpty()) {
            val result = Intent()
            result.putExtra("selected_id", selectedId)
            result.putExtra("isLoginSuccess", true)
            result.putExtra("fullId", selectedId)
            setResult(Activity.RESULT_OK, result)
          } else {
            setResult(Activity.RESULT_CANCELED)
          }
        } else {
          setResult(resultCode)
        }
      } catch (e: Throwable) {
        setResult(Activity.RESULT_CANCELED)
      }
      finish()
    }
  }

  override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
    super.onConfigurationChanged(newConfig)
    // Every configuration change rebuilds the activity; isLoginActivityStarted survives through
    // saved state, so onResume skips its one-time work afterward.
    recreate()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The title feature must be requested before setContentView; the init steps below then run on
    // the inflated binding.
    requestWindowFeature(Window.FEATURE_NO_TITLE)

    binding = NidActivityLoginBinding.inflate(layoutInflater)
    setContentView(binding.root)

    initView()
    initInputView()
    initData()
  }

  override fun onDestroy() {
    super.onDestroy()
    hideProgress()
  }

  override fun onPause() {
    super.onPause()
    // The progress dialog closes when the screen pauses or is destroyed, so it does not outlive
    // the visible activity.
    hideProgress()
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)

    // Restored before onResume runs, so the one-time block there is skipped after recreation.
    this.isLoginActivityStarted = savedInstanceState.getBoolean(INSTANCE_STATE_RUN_ONLY_ONCE)
  }

  override fun onResume() {
    super.onResume()

    // Runs on every resume so the account list stays current, while the cookie check and the id
    // prefill run only on the first resume of this instance.
    updateView()

    if (!isLoginActivityStarted) {
      isLoginActivityStarted = true
      if (isCheckUserStatus) {
        checkCookieOnActivityStarted()
      }

      if (!passedId.isNullOrEmpty() && (passedId?.length ?: 0) > 0) {
        editTextId?.setInputText(
            passedId ?: "",
        )

        // A prefilled id stays editable, with its clear button, only if is_id_field_enable allows.
        editTextId?.let {
          it.container.isClickable = isIDFieldChangeable
          it.editText.apply {
            isClickable = isIDFieldChangeable
            isEnabled = isIDFieldChangeable
            isFocusable = isIDFieldChangeable
            isFocusableInTouchMode = isIDFieldChangeable
          }
          it.clearButton.visibility = if (isIDFieldChangeable) View.VISIBLE else View.GONE
        }
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean(INSTANCE_STATE_RUN_ONLY_ONCE, isLoginActivityStarted)
  }

  /**
   * Reached from the delete popup's confirm listener. It closes the popup, shows progress and asks
   * NidAccountManager to remove the account, supplying both callback shapes.
   */
  internal suspend fun deleteSimpleId(scope: CoroutineScope, deletePopup: NidDeletePopup, logoutRequested: Boolean, deleteId: String) {
    deletePopup.dialog.dismiss()
    showProgress(R.string.nloginglobal_deleting_token)
    // The removal answers after this coroutine has ended, so each follow-up runs in a new Main scope.
    // removal result delivered as Boolean; a failed future counts as not deleted
    val booleanCallback = AccountManagerCallback<Boolean> { future ->
      var isDeleteSuccess = false
      try {
        isDeleteSuccess = future.result
      } catch (e: Exception) {
      }
      CoroutineScope(Dispatchers.Main).launch {
        deleteAccountFollowUp(isDeleteSuccess, logoutRequested, deleteId)
      }
    }
    // removal result delivered as Bundle; a failed future counts as not deleted
    val bundleCallback = AccountManagerCallback<Bundle> { future ->
      var isDeleteSuccess = false
      try {
        isDeleteSuccess = future.result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
      } catch (e: Exception) {
      }
      CoroutineScope(Dispatchers.Main).launch {
        deleteAccountFollowUp(isDeleteSuccess, logoutRequested, deleteId)
      }
    }
    // The removal call runs on the IO dispatcher; its answer arrives later through one of the
    // callbacks above.
    withContext(Dispatchers.IO) {
      NidAccountManager.removeAccount(
          this@NidLoginActivity,
          deleteId,
          true,
          booleanCallback,
          bundleCallback,
          null)
    }
  }


  /**
   * deleteAccountFollowUp() invoked from account manager callbacks
   */
  internal fun deleteAccountFollowUp(isDeleteSuccess: Boolean, requestLogout: Boolean, deletedId: String) {
    // The list is refreshed and progress hidden whether or not removal succeeded; a failure also
    // shows a toast.
    updateView()
    hideProgress()
    if (!isDeleteSuccess) {
      // 토스트 + 나중에 시도해보심이
      NidAppContext.toast(R.string.nloginglobal_logout_toast_id_delete_fail)
    }
    // Logout is requested with all NID cookies for the deleted id whenever the popup asked for it,
    // even if removal failed.
    if (requestLogout) {
      NaverLoginConnection.requestLogout(
          this,
          NidCookieManager.getInstance().allNidCookie,
          deletedId,
          false,
          true,
          null,
          null)
    }
  }

}
