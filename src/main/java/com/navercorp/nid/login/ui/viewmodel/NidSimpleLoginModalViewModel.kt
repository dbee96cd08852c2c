/*
 * Drives a modal that lists saved accounts and lets the user log in with a stored token, log out,
 * or delete a token, reporting outcomes through LiveData. fetchSimpleLoginIdList builds the list
 * from NidAccountManager and NidLoginManager, and the action methods rebuild it when their work
 * completes. loginByToken checks the network, runs the private use cases in declaration order, and
 * passes the result to afterLogin. afterLogin chooses between an error message, an expired-token
 * flag with id and message kept in public fields, or a web view URL, and marks completion on
 * success. logout and deleteToken use a handler that rebuilds the list on failure, while
 * loginByToken uses one that only reports an unknown host.
 */
package com.navercorp.nid.login.ui.viewmodel

import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.util.NLoginGlobalString
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginFeatureModule
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.domain.usecase.DeleteToken
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenBySimpleToken
import com.navercorp.nid.login.domain.usecase.GetLogoutResult
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithID
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithRSAKey
import com.navercorp.nid.login.domain.usecase.LogoutPostProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LogoutPostProcessAssociatedWithID
import com.navercorp.nid.login.domain.usecase.LogoutPreProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.ProcessAfterLoginByLoginType
import com.navercorp.nid.login.domain.usecase.ProcessBeforeLoginByLoginType
import com.navercorp.nid.login.domain.usecase.RemoveAccount
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.utils.NidNetworkUtil
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@Keep
internal class NidSimpleLoginModalViewModel : ViewModel() {

    /**
     * Each use case gets the repository from its own NidLoginFeatureModule.createLoginRepository()
     * call. loginByToken calls the six private ones in the order they are declared here.
     */
    private val processBeforeLoginByLoginType: ProcessBeforeLoginByLoginType = ProcessBeforeLoginByLoginType(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    private val getLoginResultAndTokenBySimpleToken: GetLoginResultAndTokenBySimpleToken = GetLoginResultAndTokenBySimpleToken(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    private val loginProcessAssociatedWithID: LoginProcessAssociatedWithID = LoginProcessAssociatedWithID(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    private val loginProcessAssociatedWithRSAKey: LoginProcessAssociatedWithRSAKey = LoginProcessAssociatedWithRSAKey(
        impl = NidLoginFeatureModule.createLoginRepository()
    )

    private val loginProcessAssociatedWithCredentials: LoginProcessAssociatedWithCredentials = LoginProcessAssociatedWithCredentials(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    private val processAfterLoginByLoginType: ProcessAfterLoginByLoginType = ProcessAfterLoginByLoginType(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    /**
     * The logout and token-deletion use cases are internal rather than private. logout reads its
     * repository off logoutPreProcessAssociatedWithCredentials instead of holding its own.
     */
    internal val getLogoutResult: GetLogoutResult = GetLogoutResult(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    internal val logoutPreProcessAssociatedWithCredentials: LogoutPreProcessAssociatedWithCredentials = LogoutPreProcessAssociatedWithCredentials(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    internal val logoutPostProcessAssociatedWithCredentials: LogoutPostProcessAssociatedWithCredentials = LogoutPostProcessAssociatedWithCredentials(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    internal val logoutPostProcessAssociatedWithID: LogoutPostProcessAssociatedWithID = LogoutPostProcessAssociatedWithID(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    internal val removeAccount: RemoveAccount = RemoveAccount(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    /**
     * Inside the deleteToken method, deleteToken.delete resolves to this property, not to the
     * method of the same name.
     */
    internal val deleteToken: DeleteToken = DeleteToken(
        repository = NidLoginFeatureModule.createLoginRepository()
    )

    /**
     * A failed call ends the coroutine without crashing the app. The list is rebuilt from the local
     * state the call may already have changed, and an unknown host is shown as for a token login.
     */
    private val coroutineExceptionHandler = object : AbstractCoroutineContextElement(key = CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Used by logout and deleteToken. The network message is delegated so both handlers show
        // the same text.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            fetchSimpleLoginIdList()
            coroutineExceptionHandlerWithErrorMessage.handleException(context, exception)
        }
    }

    private val coroutineExceptionHandlerWithErrorMessage = object : AbstractCoroutineContextElement(key = CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Only UnknownHostException produces feedback; any other exception ends the coroutine
        // silently. When loginByToken uses this handler alone, the list is not rebuilt either.
        override fun handleException(context: CoroutineContext, e: Throwable) {
            if (e is UnknownHostException) {
                _errorMessage.value = NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getLocalizedString(NidAppContext.getCtx())
            }
        }
    }

    private val _simpleLoginIdList: MutableLiveData<List<NidSimpleLoginId>> = MutableLiveData(listOf())
    /**
     * _isLoginCompleted and _isExpiredToken are only ever set to true in this class; nothing here
     * sets them back to false.
     */
    private val _isLoginCompleted: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Set only when afterLogin takes the web view branch.
     */
    private val _webViewUrl: MutableLiveData<String?> = MutableLiveData(null)
    private val _errorMessage: MutableLiveData<String> = MutableLiveData("")
    private val _isExpiredToken: MutableLiveData<Boolean> = MutableLiveData(false)

    val errorMessage: LiveData<String> get() = _errorMessage
    val simpleLoginIdList: LiveData<List<NidSimpleLoginId>> get() = _simpleLoginIdList

    val webViewUrl: LiveData<String?> get() = _webViewUrl

    val isExpiredToken: LiveData<Boolean> get() = _isExpiredToken

    /**
     * Filled by afterLogin for the screen that follows: id for both the web view and expired-token
     * cases, loginType only for the web view, and message and isAuthOnly only for an expired
     * token. Nothing in this class clears them.
     */
    var id: String? = null
    var loginType: LoginType? = null
    var message: String? = null
    var isAuthOnly: Boolean = false

    val isLoginCompleted: LiveData<Boolean> get() = _isLoginCompleted

    /**
     * 세션 로그인 후 로그인에 성공한 경우 webview를 실행하는 경우가 있다.
     * afterLogin은 이 webview를 실행하기 위하여 webview 실행 조건에 대한 여부를 판단한 후,
     * webview를 실행해야 하는 경우 webview 실행에 필요한 데이터를 보관하고,
     * webview를 실행하기 위한 url을 업데이트 한다.
     */
    private fun afterLogin(id: String, loginType: LoginType, loginInfo: NidLoginInfo) {
        // A web view is used only when inAppView is non-empty and the code asks for it. Otherwise
        // success, non-token failures, user cancel and other token failures each get their own
        // branch.
        when {
            loginInfo.inAppView.isNullOrEmpty() || loginInfo.code.isNeedShowWebView().not() -> {
                when {
                    // loginByToken is the only caller and always passes TOKEN, so here a failed
                    // login falls through to the cancel check or to the expired-token branch
                    // below.
                    loginInfo.isSuccess || loginType != LoginType.TOKEN -> {
                        when {
                            // On success, only a result flagged isLoginFailure shows its text; any
                            // other success sets no message.
                            loginInfo.isSuccess -> {
                                when {
                                    loginInfo.isLoginFailure -> _errorMessage.value = loginInfo.text
                                    loginInfo.isSuccess || loginInfo.isLoginFailure -> {
                                        // do nothing
                                    }
                                    else -> {
                                        _errorMessage.value = loginInfo.code.errorCode.getValue(NidAppContext.getCtx())
                                    }
                                }
                            }
                            // isAuthOnly is the negation of isSaveResult, so a type that does not
                            // save its result is handed on as authentication only.
                            loginType.isSimpleLogin() -> {
                                // simpleLogin 시도하여 실패한 경우:
                                // simple login 불가한 상태이므로 로그인 페이지로 넘어간다.
                                this.id = id
                                message = loginInfo.text
                                this.isAuthOnly = loginType.isSaveResult().not()
                                _isExpiredToken.value = true
                            }
                            else -> {
                                _errorMessage.value = NidAppContext.getString(R.string.nloginglobal_signin_upgrade_to_simple_id_failed)
                            }
                        }
                    }
                    // For example, a failed token login with COMMON_SIGNIN_USER_CANCEL_ERROR and
                    // empty text shows the code's localized value and leaves isExpiredToken
                    // unchanged.
                    loginInfo.code.errorCode == LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR -> {
                        // 간편로그인 화면 중지 > 네아로 화면으로 넘어가지 않고 에러메시지만 보여준다.
                        val loginInfoErrorCodeText = if (loginInfo.text.isNullOrEmpty()) loginInfo.code.errorCode.getValue(NidAppContext.getCtx()) else loginInfo.text
                        _errorMessage.value = loginInfoErrorCodeText
                    }
                    else -> {
                        // Any other failed token login is handled as an expired token. The server
                        // text, or the code's localized value when the text is null or empty,
                        // becomes the message for the next screen.
                        val loginInfoErrorCodeText = if (loginInfo.text.isNullOrEmpty()) loginInfo.code.errorCode.getValue(NidAppContext.getCtx()) else loginInfo.text
                        this.id = id
                        message = loginInfoErrorCodeText
                        this.isAuthOnly = loginType.isSaveResult().not()
                        _isExpiredToken.value = true
                    }
                }
            }
            else -> {
                // This branch publishes the URL and keeps id and loginType, but sets no error
                // message even when the login failed.
                this.id = id
                this.loginType = loginType
                _webViewUrl.value = loginInfo.inAppView
            }
        }

        // Completion depends only on isSuccess, so a successful login that also opens a web view
        // sets both webViewUrl and isLoginCompleted.
        if (loginInfo.isSuccess) {
            _isLoginCompleted.value = true
        }
    }

    /**
     * When there is no data connection, this also publishes the network error message, so callers
     * can simply return on false.
     */
    private fun isNetworkConnected(): Boolean {
        return when (NidNetworkUtil.isDataConnected()) {
            true -> {
                true
            }

            false -> {
                _errorMessage.value = NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE
                    .getLocalizedString(NidAppContext.getCtx())
                false
            }
        }
    }

    fun deleteToken(id: String, deviceId: String) {
        viewModelScope.launch(coroutineExceptionHandler) {
            // A missing token or secret ends the coroutine before anything is removed, and then
            // neither backup nor the list refresh runs. Both are read before removeAccount.remove,
            // so the server delete receives the values held before removal.
            val accessToken = NidAccountManager.getToken(id) ?: return@launch
            val accessTokenSecret = NidAccountManager.getTokenSecret(id) ?: return@launch

            // The local account is removed before the server call, so it stays removed even when
            // the delete request throws.
            removeAccount.remove(id)

            val deleteTokenResult = deleteToken.delete(deviceId = deviceId, token = accessToken, tokenSecret = accessTokenSecret)

            NidLog.d("NidSimpleLoginModalViewModel", "deleteToken : $deleteTokenResult")

            // Backup and the list refresh run after both removal and server deletion (a failed call
            // only refreshes the list). The result of the delete is only logged.
            NidLoginManager.backup()
            fetchSimpleLoginIdList()
        }
    }

    /**
     * Rebuilds the list from local state only, with no network call. It is called at the end of
     * each action and from coroutineExceptionHandler.
     */
    fun fetchSimpleLoginIdList() {
        val simpleLoginIdList = mutableListOf<NidSimpleLoginId>()
        val accountList = NidAccountManager.getAccountList() ?: emptyList()
        val effectiveId = NidLoginManager.effectiveId
        // Because effectiveId is not in accountList here, this is the only entry marked logged in,
        // so the sorts below place it first.
        if (NidLoginManager.isLoggedIn && !effectiveId.isNullOrEmpty() && accountList.contains(effectiveId).not()) { // 간편로그인 목록에 없으면서 세션으로 로그인 한 계정을 더해준다.
            simpleLoginIdList.add(NidSimpleLoginId(fullId = effectiveId, isLoggedIn = true, hasSimpleLoginToken = false, tokenCreatedTimeStamp = 0))
        }
        accountList.onEach { id ->
            simpleLoginIdList.add(NidSimpleLoginId(
                fullId = id,
                isLoggedIn = id == effectiveId,
                hasSimpleLoginToken = true,
                tokenCreatedTimeStamp = NidAccountManager.getTokenCreatedTimeStamp(id)
            ))
        }
        // sortByDescending is stable, so logged-in entries come first and each group keeps
        // oldest-token-first order. Example: A (300) and B (100) with A logged in sort by time to
        // B, A and then to A, B. With neither logged in, the order stays B, A.
        simpleLoginIdList.sortBy { simpleLoginId -> simpleLoginId.tokenCreatedTimeStamp }
        simpleLoginIdList.sortByDescending { simpleLoginId -> simpleLoginId.isLoggedIn }
        _simpleLoginIdList.value = simpleLoginIdList
    }

    /**
     * Returns only whether fullId is missing from the given list. For example, ["a"] with id "b"
     * returns true and sets errorMessage, while an empty list returns true and shows the toast
     * instead.
     */
    fun isInvalidateSimpleLoginToken(simpleLoginId: NidSimpleLoginId, accountList: List<String>): Boolean {
        val invalidate = accountList.contains(simpleLoginId.fullId).not()
        if (invalidate) {
            // 간편로그인 목록에 계정이 하나도 없다면 Toast로, 그 외에는 에러 메시지로 토큰이 유효하지 않음을 알린다.
            if (accountList.isEmpty()) {
                NidAppContext.toast(R.string.nid_simple_login_modal_view_invalid_token)
            } else {
                _errorMessage.value = NidAppContext.getString(R.string.nid_simple_login_modal_view_invalid_token)
            }
        }

        return invalidate
    }

    fun loginByToken(
        simpleLoginId: NidSimpleLoginId,
        deviceId: String,
        locale: String,
        statistics: LoginRequestReasonForStatistics? = null,
        broadcastSender: NidBroadcastSender
    ) {
        val id = simpleLoginId.fullId
        val loginType = LoginType.TOKEN

        // With this handler, an exception here neither rebuilds the list nor sets
        // isLoginCompleted.
        viewModelScope.launch(coroutineExceptionHandlerWithErrorMessage) {
            if (isNetworkConnected().not()) {
                return@launch
            }

            // Nothing later in this method undoes processBeforeLogin when the coroutine returns
            // early on a missing result.
            processBeforeLoginByLoginType.processBeforeLogin(id = id, loginType = loginType, broadcastSender = broadcastSender)

            val loginResult = getLoginResultAndTokenBySimpleToken(
                id = simpleLoginId.fullId,
                locale = locale,
                simpleLoginId = simpleLoginId,
                deviceId = deviceId,
                statistics = statistics
            )
            NidLog.d("NidLoginModalViewModel", "result.loginInfo : ${loginResult.loginInfo}")

            val userInfo = loginResult.userInfo
            NidLog.d("NidLoginModalViewModel", "result.userInfo : $userInfo")

            val rsaKey = loginResult.rsaKey
            NidLog.d("NidLoginModalViewModel", "result.rsaKey : $rsaKey")

            // 토큰 값은 로그에 남기지 않는다.
            NidLog.d("NidLoginModalViewModel", "result.oauth : ${if (loginResult.oauth == null) "null" else "received"}")

            // Without userInfo or loginInfo the coroutine ends silently: no account data is saved,
            // no message is set and afterLogin does not run.
            if (userInfo == null) {
                return@launch
            }

            val loginInfo = loginResult.loginInfo ?: return@launch

            // The result is stored in this order: user info, RSA key, then credentials, with
            // credentialsCheckResult fixed to true for a token login.
            loginProcessAssociatedWithID.process(userInfo = userInfo)
            loginProcessAssociatedWithRSAKey.save(rsaKey)
            loginProcessAssociatedWithCredentials.process(credentialsCheckResult = true, loginType = loginType, userInfo = userInfo, loginInfo = loginInfo)

            processAfterLoginByLoginType.processAfterLogin(
                id = id,
                loginType = loginType,
                loginInfo = loginInfo,
                userInfo = userInfo,
                broadcaster = broadcastSender,
            )

            // The list is rebuilt before afterLogin, so it is already updated when
            // isLoginCompleted or isExpiredToken changes.
            fetchSimpleLoginIdList()

            afterLogin(id = id, loginType = loginType, loginInfo = loginInfo)
        }
    }

    fun logout(
        reasonForStatistics: LoginRequestReasonForStatistics? = null,
        broadcastSender: NidBroadcastSender,
    ) {
        NidLog.d("NidSimpleLoginModalViewModel", "called logout()")

        viewModelScope.launch(coroutineExceptionHandler) {
            val id = NidLoginManager.effectiveId
            // The id and cookie are captured before removeNidCookie below, so the server logout
            // still receives the cookie present at the start.
            val cookie = NidCookieManager.getInstance().getNidCookie(true)

            // runCatching discards any failure in building or sending the broadcast, so logout
            // continues. setPackage limits the intent to this app's package.
            runCatching {
                Intent("com.nhn.android.nid.logout.started").apply {
                    putExtra("id", NaverAccount.getEffectiveIdFromFullId(id))
                    putExtra("fid", NaverAccount.getRidOfNaverEmail(id))
                    putExtra("cookie", NidCookieManager.getInstance().getNidCookie(LoginDefine.MANAGING_NNB))
                    setPackage(broadcastSender.context.packageName)
                }.let { intent -> broadcastSender.localBroadcastManager.value.sendBroadcast(intent) }
            }

            // Removing the local cookie and resetting lastLoginType happen before the server
            // request, so they take effect even if that request fails.
            val loginRepository = logoutPreProcessAssociatedWithCredentials.repository
            loginRepository.removeNidCookie()
            loginRepository.lastLoginType = LoginType.NONE

            val logoutResult = getLogoutResult.logout(
                nncsi = cookie,
                statistics = reasonForStatistics
            )
            NidLog.d("NidSimpleLoginModalViewModel", "logoutResult : $logoutResult")

            // If the server result lacks user or login info, the post-processing, the finished
            // broadcast, backup and the list refresh are all skipped. Only the earlier cookie
            // removal and lastLoginType reset remain.
            val logoutResultUserInfo = logoutResult.userInfo ?: return@launch
            val logoutResultLoginInfo = logoutResult.loginInfo ?: return@launch

            // These calls run in sequence with no checks between them. An exception from any of
            // them goes to coroutineExceptionHandler, which still rebuilds the list.
            logoutPostProcessAssociatedWithCredentials.removeLastLoginFailed()
            logoutPostProcessAssociatedWithCredentials.saveNidLoginResult(
                userInfo = logoutResultUserInfo,
                loginInfo = logoutResultLoginInfo
            )
            logoutPostProcessAssociatedWithCredentials.removeLastLoginSuccessId()
            logoutPostProcessAssociatedWithCredentials.saveLastLoginSuccessTimestamp()
            logoutPostProcessAssociatedWithCredentials.removeNidCookie()

            logoutPostProcessAssociatedWithID.removeAllInfo()

            // The finished broadcast carries no extras, and as with the started one, any failure
            // in sending it is ignored.
            runCatching {
                Intent("com.nhn.android.nid.logout.finished").apply {
                    setPackage(broadcastSender.context.packageName)
                }.let { intent -> broadcastSender.localBroadcastManager.value.sendBroadcast(intent) }
            }

            // backup and the list refresh run last, after every local change for the logout is
            // done.
            NidLoginManager.backup()

            fetchSimpleLoginIdList()
        }
    }

    companion object {
        const val TAG = "NidSimpleLoginModalViewModel"
    }
}
