/*
 * Builds and sends the SDK's login and logout requests, and turns each reply into a legacy
 * LoginResult. Each public request picks a LoginType and hands a suspend block to run. Without a
 * callback, run blocks the caller on Dispatchers.IO; with one, it launches on the main dispatcher
 * and reports through the callback. In both cases execute runs the block as an async job and turns
 * any thrown exception into a result code. Inside a block, one repository from repository() serves
 * the RSA key, the request and the storing steps in afterLogin, and toLoginResult copies the
 * NidLoginResult fields out. Logout and the second authentication step store through their own
 * steps instead of afterLogin.
 */
package com.navercorp.nid.login.api

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.crypto.Encrypt
import com.navercorp.nid.crypto.NidHmac
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginFeatureModule
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.crypto.loginHmacSignatureWithoutUrlEncoder
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.idp.IDPType
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenByIDPAccessToken
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenByIdPassword
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenBySimpleToken
import com.navercorp.nid.login.domain.usecase.GetLoginResultByIdPassword
import com.navercorp.nid.login.domain.usecase.GetLogoutResult
import com.navercorp.nid.login.domain.usecase.LoadNidRSAKey
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithID
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithRSAKey
import com.navercorp.nid.login.domain.vo.NidRSAKey
import com.navercorp.nid.login.domain.usecase.LogoutPostProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LogoutPostProcessAssociatedWithID
import com.navercorp.nid.login.domain.vo.NidLoginResult
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.network.repository.putParam
import com.navercorp.nid.login.network.repository.randomString
import com.navercorp.nid.login.network.repository.toSignatureBase
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.utils.ApplicationUtil
import com.navercorp.nid.utils.NidNetworkUtil
import com.navercorp.nid.utils.NidUserAgent
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.util.Locale
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The login and logout requests of the SDK's own flows (SSO, the login screens, the web view).
 *
 * The requests are the ones the login use cases build, sent through NidLoginRepositoryImpl
 * (NidLoginApi); the reply's result, RSA key and login state are stored as the login modal stores
 * them. Without a callback a request blocks and returns its LoginResult (call it off the main
 * thread); with one it runs in the background and the callback hears onRequestStart and onResult
 * on the main thread (the returned LoginResult is then empty). The saved-account and broadcast
 * steps around a login are NidLoginProcess's (NaverLoginConnectionDefaultCallBack runs them).
 */
@Keep
object NaverLoginConnection {
    private const val TAG = "NaverLoginConnection"

    /**
     * Each request asks for its repository once and passes that same instance to every use case
     * and to afterLogin.
     */
    private fun repository(): NidLoginRepositoryImpl = NidLoginFeatureModule.createLoginRepository()

    /** Id and password login (nidlogin.login); a null password re-logs in the current session. */
    @JvmStatic
    fun requestLogin(
        context: Context?,
        password: String?,
        id: String,
        keepSignedIn: Boolean,
        requiredEntryPoint: NidLoginEntryPoint,
        cookieRefreshRequester: NaverLoginConnectionCallBack?,
    ): LoginResult = requestLogin(
        context, null, id, password, null, null, false, keepSignedIn, requiredEntryPoint, cookieRefreshRequester
    )

    /** The login screens' form: deviceName/deviceType and doNotRequestFullId are not sent here. */
    @JvmStatic
    fun requestLogin(
        context: Context?,
        sessionCookie: String?,
        id: String,
        password: String?,
        deviceName: String?,
        deviceType: String?,
        doNotRequestFullId: Boolean,
        keepSignedIn: Boolean,
        requiredEntryPoint: NidLoginEntryPoint,
        callback: NaverLoginConnectionCallBack?,
    ): LoginResult {
        // keepSignedIn picks the type: AUTO when true, NORMAL otherwise. The callback hears this
        // same type in onRequestStart and onResult, and afterLogin stores under it.
        val type = if (keepSignedIn) LoginType.AUTO else LoginType.NORMAL
        return run(type, id, callback) {
            val repository = repository()
            // The RSA key is loaded before encryption. Its signature, modulus and exponent feed
            // encryptPassword, and its key name is sent as encnm.
            val rsaKey = LoadNidRSAKey(repository).load()
            val encpw = encryptPassword(rsaKey, id, password)
            // Null when the device id can't be read; the failure is swallowed so the request still
            // goes out.
            val deviceId = deviceId(context)
            // The nidlogin.login form. putParam is used where the value is nullable here; put is
            // used for the rest.
            val map = LinkedHashMap<String, String>().apply {
                put("encpw", encpw.encryptedText)
                put("encnm", rsaKey.key)
                put("enctp", "2")
                put("svctype", "131072")
                put("smart_LEVEL", "-1")
                put("requireinfo", "url")
                putParam("device_id", deviceId)
                putParam("svc", NaverLoginSdk.serviceCode)
                put("version", "2.7")
                // nvlong is added only for keepSignedIn; otherwise the key is absent, not sent
                // with another value.
                if (keepSignedIn) put("nvlong", "on")
                // Only a non-Korean locale is sent: locale() returns null for a locale beginning
                // with ko, so such a device adds no locale key.
                locale(context)?.let { put("locale", it) }
                // The app id combines the client id of GetLoginResultByIdPassword with the device
                // id, which may be null.
                put("app_id", ApplicationUtil.getUniqueApplicationId(GetLoginResultByIdPassword(repository).clientId, deviceId))
                put("network", NidNetworkUtil.state())
            }
            // Sent with the id but without an entry point, unlike the OAuth requests below, which
            // go through requestWithParam.
            val result = repository.requestWithMap(id, map)
            // saveResult is always true here, so a reply with both login_info and user info
            // replaces the stored login state.
            afterLogin(repository, type, result, saveResult = true)
        }
    }

    /**
     * Login that issues a token for the account (naver.oauth, mode req_ac_xauth; check_ac_xauth
     * when onlyDeviceReg: the token only, the session is not kept).
     */
    @JvmStatic
    fun requestGetTokenLogin(
        context: Context?,
        id: String,
        password: String?,
        deviceName: String?,
        deviceType: String?,
        onlyDeviceReg: Boolean,
        changeToSimpleId: Boolean,
        keepSignedIn: Boolean,
        requiredEntryPoint: NidLoginEntryPoint,
        cookieRefreshRequester: NaverLoginConnectionCallBack?,
        reasonForStatistics: LoginRequestReasonForStatistics?,
    ): LoginResult {
        // onlyDeviceReg selects GET_TOKEN_NOCOOKIE. The same flag switches mode to check_ac_xauth
        // below and turns saveResult off in afterLogin, so the stored login state is left as it
        // was.
        val type = if (onlyDeviceReg) LoginType.GET_TOKEN_NOCOOKIE else LoginType.GET_TOKEN
        return run(type, id, cookieRefreshRequester) {
            val repository = repository()
            // One use case instance supplies the client id (consumer key and app id) and the
            // client secret that signs the request.
            val useCase = GetLoginResultAndTokenByIdPassword(repository)
            val rsaKey = LoadNidRSAKey(repository).load()
            val encpw = encryptPassword(rsaKey, id, password)
            val deviceId = deviceId(context)
            // An empty deviceName or deviceType falls back to the build values with all whitespace
            // removed. For example, model "Pixel 7" gives "Pixel7" and release 14 gives
            // "Android14". A given name or type is sent unchanged.
            val device = deviceName.takeUnless { it.isNullOrEmpty() } ?: Build.MODEL.replace("\\s".toRegex(), "")
            val os = deviceType.takeUnless { it.isNullOrEmpty() } ?: "Android${Build.VERSION.RELEASE}".replace("\\s".toRegex(), "")
            // The keys are put in alphabetical order, the order OAuth 1.0 uses for the parameters
            // of its signature base string.
            val map = LinkedHashMap<String, String>().apply {
                put("app_id", ApplicationUtil.getUniqueApplicationId(useCase.clientId, deviceId))
                put("device", device)
                putParam("device_id", deviceId)
                put("encnm", rsaKey.key)
                put("encpw", encpw.encryptedText)
                locale(context)?.let { put("locale", it) }
                put("mode", if (onlyDeviceReg) "check_ac_xauth" else "req_ac_xauth")
                put("network", NidNetworkUtil.state())
                if (keepSignedIn) put("nvlong", "on")
                put("oauth_consumer_key", useCase.clientId)
                // A fresh nonce is made for every request and paired with the corrected timestamp
                // from DeviceUtil.
                put("oauth_nonce", randomString())
                put("oauth_signature_method", "HMAC_SHA1")
                put("oauth_timestamp", DeviceUtil.getCorrectedTimeStamp())
                put("oauth_version", "1.0")
                put("os", os)
                put("smart_LEVEL", "-1")
                // reasonForStatistics may be null. When it is set, the value sent is the
                // constant's name, e.g. tokenRelogin.
                putParam("statistics", reasonForStatistics?.value)
                put("svc", NaverLoginSdk.serviceCode)
                put("version", "2.7")
                // toSignatureBase() runs on the map as filled up to this point, so the signature
                // covers every parameter above it and oauth_signature has to stay the last put. A
                // null signature is sent as an empty string.
                put("oauth_signature", NidHmac.loginHmacSignatureWithoutUrlEncoder(toSignatureBase(), useCase.clientSecret, null).orEmpty())
            }
            // The entry point goes along as its bridge string, with the id.
            val result = repository.requestWithParam(id, requiredEntryPoint.toBridgeString(), map)
            // saveResult is true for GET_TOKEN and false for the token-only registration.
            afterLogin(repository, type, result, saveResult = !onlyDeviceReg)
        }
    }

    /** Login with a saved account's token (naver.oauth, mode req_token_xauth). */
    @JvmStatic
    fun requestLoginByToken(
        context: Context?,
        id: String?,
        token: String?,
        tokenSecret: String?,
        deleteId: Boolean,
        requiredEntryPoint: NidLoginEntryPoint,
        cookieRefreshRequester: NaverLoginConnectionCallBack?,
        reasonForStatistics: LoginRequestReasonForStatistics?,
    ): LoginResult {
        val type = LoginType.TOKEN
        return run(type, id, cookieRefreshRequester) {
            val repository = repository()
            // The simple-token use case builds the req_token_xauth request itself. A null id is
            // passed as an empty string, and so is an unreadable device id. The locale is passed
            // unfiltered, Korean included, and a failing lookup is not caught here but reaches
            // execute.
            val result = GetLoginResultAndTokenBySimpleToken(repository)(
                id = id.orEmpty(),
                locale = DeviceUtil.getLocale(context ?: com.navercorp.nid.NidAppContext.getCtx()),
                simpleLoginId = null,
                deviceId = deviceId(context).orEmpty(),
                statistics = reasonForStatistics,
                entryPoint = requiredEntryPoint,
                token = token,
                tokenSecret = tokenSecret,
            )
            afterLogin(repository, type, result, saveResult = true)
        }
    }

    /**
     * Login with a social provider's token (naver.oauth, mode req_sns_xauth), as the login modal
     * sends it.
     */
    @JvmStatic
    fun requestLoginBySnsToken(
        context: Context?,
        idpType: IDPType,
        snsId: String?,
        snsToken: String,
        snsIdToken: String?,
        requestingUpdateUserInfo: Boolean,
        keepSignedIn: Boolean,
        callback: NaverLoginConnectionCallBack?,
    ): LoginResult {
        // The SNS id doubles as the id the callback hears, and it may be null.
        val type = LoginType.SNS_LOGIN
        return run(type, snsId, callback) {
            val repository = repository()
            val useCase = GetLoginResultAndTokenByIDPAccessToken(repository)
            val deviceId = deviceId(context)
            // As in requestGetTokenLogin, the keys go in alphabetical order and the signature is
            // computed last, over all of them.
            val map = LinkedHashMap<String, String>().apply {
                put("access_token", snsToken)
                put("app_id", ApplicationUtil.getUniqueApplicationId(useCase.clientId, deviceId))
                // change_status is present only when an update of the user's info is requested.
                if (requestingUpdateUserInfo) put("change_status", "need_update")
                put("device", Build.MODEL.replace("\\s".toRegex(), ""))
                putParam("device_id", deviceId)
                putParam("id_token", snsIdToken)
                // Lowercased with Locale.ROOT so the provider code does not change with the device
                // language, as it would with the Turkish dotless i.
                put("idp_cd", idpType.name.lowercase(Locale.ROOT))
                putParam("idp_id", snsId)
                // Unlike the id and password forms, this request always sends the locale, Korean
                // included. A failing lookup reaches execute and becomes a result code.
                put("locale", DeviceUtil.getLocale(context ?: com.navercorp.nid.NidAppContext.getCtx()))
                put("mode", "req_sns_xauth")
                put("network", NidNetworkUtil.state())
                // nvlong is always on for SNS logins.
                put("nvlong", "on")
                put("oauth_consumer_key", useCase.clientId)
                put("oauth_nonce", randomString())
                put("oauth_signature_method", "HMAC_SHA1")
                put("oauth_timestamp", DeviceUtil.getCorrectedTimeStamp())
                put("oauth_version", "1.0")
                put("os", "Android${Build.VERSION.RELEASE}".replace("\\s".toRegex(), ""))
                put("smart_LEVEL", "-1")
                put("svc", NaverLoginSdk.serviceCode)
                put("version", "2.7")
                put("oauth_signature", NidHmac.loginHmacSignatureWithoutUrlEncoder(toSignatureBase(), useCase.clientSecret, null).orEmpty())
            }
            // No id is passed, and the entry point is built from the provider: an IDPType named
            // FOO gives model_idp_foo.
            val result = repository.requestWithParam("", NidLoginEntryPoint("model_idp_" + idpType.name.lowercase(Locale.ROOT)).toBridgeString(), map)
            afterLogin(repository, type, result, saveResult = true)
        }
    }

    /**
     * Ends the session named by cookie (nidlogin.logout). Whatever the server answers, the session
     * cookies on the device are dropped; on a reply, the stored result is replaced by it, and with
     * deleteId the last ids are cleared too.
     */
    @JvmStatic
    fun requestLogout(
        context: Context?,
        cookie: String?,
        id: String?,
        deleteId: Boolean,
        fromWebView: Boolean,
        cookieRefreshRequester: NaverLoginConnectionCallBack?,
        reasonForStatistics: LoginRequestReasonForStatistics?,
    ): LoginResult = run(null, id, cookieRefreshRequester) {
        // run is given a null type. NaverLoginConnectionDefaultCallBack acts only on a non-null
        // type, so it runs none of its login steps for a logout.
        val repository = repository()
        // The finally drops the device's session cookies even when the logout call throws. The
        // exception then goes on to execute, which turns it into a result code.
        val logoutResult = try {
            GetLogoutResult(repository).logout(cookie.orEmpty(), reasonForStatistics)
        } finally {
            repository.removeNidCookie()
        }
        val loginResult = LoginResult()
        val loginInfo = logoutResult.loginInfo
        val userInfo = logoutResult.userInfo
        // A reply missing login_info or user info is reported as BAD_REQUEST, and nothing stored
        // is changed.
        if (loginInfo == null || userInfo == null) {
            loginResult.setLoginResultCode(LoginResult.LoginResultType.BAD_REQUEST)
        } else {
            // Only a full reply reaches these steps. They run in this order on the same repository
            // the logout went through.
            LogoutPostProcessAssociatedWithCredentials(repository).apply {
                removeLastLoginFailed()
                saveNidLoginResult(userInfo, loginInfo)
                removeLastLoginSuccessId()
                saveLastLoginSuccessTimestamp()
                removeNidCookie()
            }
            // deleteId adds removeAllInfo of the id post-process, and only after a full reply.
            if (deleteId) LogoutPostProcessAssociatedWithID(repository).removeAllInfo()
            // Only the code is copied. The title, text and account fields of the returned
            // LoginResult stay empty for a logout.
            loginResult.setLoginResultCode(loginInfo.code)
        }
        loginResult
    }

    /**
     * The web view reached a login URL (a second authentication step finished): the URL is
     * requested with the session cookies and its reply is taken as the login result.
     */
    @JvmStatic
    fun request2ndAuth(
        activity: Activity,
        url: String,
        id: String?,
        loginType: LoginType?,
        isSaveResult: Boolean,
        requiredEntryPoint: NidLoginEntryPoint,
        callback: NaverLoginConnectionDefaultCallBack?,
    ): LoginResult = run(loginType, id, callback) {
        // The URL is fetched with the SDK user agent, the session cookies from getNidCookie(true),
        // and the entry point's bridge string (or an empty string when it has none).
        val response = NidApi.createDefaultApi().fetchNaverUrl(
            url,
            NidUserAgent.create(activity),
            NidCookieManager.getInstance().getNidCookie(true),
            requiredEntryPoint.toBridgeString().orEmpty(),
        )
        val data = ResponseData().apply {
            // All of the reply's headers, as a multimap, go to getCookieFromHeader.
            mCookieList = NidCookieManager.getInstance().getCookieFromHeader(response.headers().toMultimap())
            // Retrofit gives no body for a non-2xx reply, so the error body is read instead. The
            // URL of the final request, after any redirect, goes with the content.
            setContent(response.body()?.string() ?: response.errorBody()?.string(), response.raw().request.url)
        }
        // setResponseData parses the content into this result before processAfterLogin stores it.
        // A null loginType is stored as NORMAL, while the callback still hears the null type.
        LoginResult().apply {
            setResponseData(data)
            processAfterLogin(activity, isSaveResult, true, id, loginType ?: LoginType.NORMAL)
        }
    }

    /** Stores what a login reply gives, as the login modal does, and hands it out as a LoginResult. */
    private fun afterLogin(repository: NidLoginRepositoryImpl, type: LoginType, result: NidLoginResult, saveResult: Boolean): LoginResult {
        // Storing needs both login_info and user info. With either missing, nothing is stored, but
        // the result is still converted and returned. The id step, the RSA key and the credentials
        // run in this order.
        val loginInfo = result.loginInfo
        val userInfo = result.userInfo
        if (loginInfo != null && userInfo != null) {
            LoginProcessAssociatedWithID(repository).process(userInfo)
            LoginProcessAssociatedWithRSAKey(repository).save(result.rsaKey)
            LoginProcessAssociatedWithCredentials(repository).process(saveResult, type, userInfo, loginInfo)
        }
        return toLoginResult(result)
    }

    /**
     * A missing login_info yields BAD_REQUEST and no other field is set. With login_info but no
     * user info, only the mLoginResultInfo fields are filled, and the token fields are null
     * without an oauth part.
     */
    private fun toLoginResult(result: NidLoginResult): LoginResult = LoginResult().apply {
        val info = result.loginInfo
        if (info == null) {
            setLoginResultCode(LoginResult.LoginResultType.BAD_REQUEST)
            return@apply
        }
        setLoginResultCode(info.code)
        mLoginResultInfo.mResultTitle = info.title
        mLoginResultInfo.mResultText = info.text
        mLoginResultInfo.mInAppViewUrl = info.inAppView
        mLoginResultInfo.mRedirectUrl = info.redirectUrl
        mLoginResultInfo.mServerTimestamp = info.serverTimestamp
        mLoginResultInfo.mDeviceTimestamp = info.deviceTimestamp
        mLoginResultInfo.mResultToken = result.oauth?.token
        mLoginResultInfo.mResultTokenSecret = result.oauth?.tokenSecret
        result.userInfo?.let { user ->
            mAccountInfo.resultId = user.id
            mAccountInfo.mEffectiveId = user.effectiveId
            mAccountInfo.mNaverFullId = user.naverFullId
            mAccountInfo.mIsJunior = user.isJunior
            mAccountInfo.mIsAdult = user.isAdult
            mAccountInfo.mIsRealname = user.isRealName
            mAccountInfo.isNbpTerms = user.isNbpTerms
            mAccountInfo.mBirthday = user.birthday
            mAccountInfo.me2DayId = user.me2DayId
            mAccountInfo.mPrivateSign = user.privateSign
            mAccountInfo.mIdType = user.idType
            mAccountInfo.mIdNo = user.idNo
            mAccountInfo.mConfidentId = user.confidentialId
        }
    }

    /**
     * Runs a request: blocking without a callback, in the background with one. A failure becomes
     * the result code the login screens handle (connection, certificate, parse, cancel).
     */
    private fun run(
        type: LoginType?,
        id: String?,
        callback: NaverLoginConnectionCallBack?,
        block: suspend () -> LoginResult,
    ): LoginResult {
        // Without a callback the caller's thread blocks until the request ends, so it must not be
        // the main thread. The value returned is the real result.
        if (callback == null) {
            return runBlocking(Dispatchers.IO) { execute(this, block) }
        }
        // With a callback, each call makes its own main-dispatcher scope: onRequestStart and
        // onResult run on the main thread, and the request itself runs on IO.
        CoroutineScope(Dispatchers.Main).launch {
            callback.onRequestStart(type, id)
            val result = withContext(Dispatchers.IO) { execute(this, block) }
            callback.onResult(type, id, result)
        }
        // The caller gets an empty LoginResult at once; only onResult receives the real one.
        return LoginResult()
    }

    private suspend fun execute(scope: CoroutineScope, block: suspend () -> LoginResult): LoginResult {
        // The block runs as an async child of the given scope, and its Deferred is handed to
        // CommonConnection.track before it is awaited.
        val request = scope.async { block() }
        CommonConnection.track(request)
        return try {
            request.await()
        } catch (e: CancellationException) {
            // A cancelled request returns a CANCEL result rather than rethrowing the cancellation.
            LoginResult().apply { setLoginResultCode(LoginResult.LoginResultType.CANCEL) }
        } catch (e: Exception) {
            // Every other exception is logged and mapped by resultTypeOf.
            NidLog.w(TAG, e)
            LoginResult().apply { setLoginResultCode(resultTypeOf(e)) }
        }
    }

    /**
     * Order matters here. SocketTimeoutException, SSLException, MalformedURLException and Moshi's
     * JsonEncodingException are all IOExceptions, so they are checked before the IOException
     * branch; a timeout thus gives CONNECTION_TIMEOUT, not CONNECTION_FAIL. Anything that is
     * neither an IOException nor a Moshi error, such as an IllegalStateException, gives
     * UNKNOWN_FAIL.
     */
    private fun resultTypeOf(e: Exception): LoginResult.LoginResultType = when (e) {
        is SocketTimeoutException -> LoginResult.LoginResultType.CONNECTION_TIMEOUT
        is SSLException -> LoginResult.LoginResultType.NO_PEER_CERTIFICATE
        is MalformedURLException -> LoginResult.LoginResultType.BAD_REQUEST
        is JsonDataException, is JsonEncodingException -> LoginResult.LoginResultType.XML_PARSING_FAIL
        is IOException -> LoginResult.LoginResultType.CONNECTION_FAIL
        else -> LoginResult.LoginResultType.UNKNOWN_FAIL
    }

    /** The password RSA-encrypted with the id, as the login requests send it in encpw. */
    private fun encryptPassword(rsaKey: NidRSAKey, id: String, password: String?) = Encrypt.encrypt(
        rsaKey.signature,
        NaverAccount.getRidOfNaverEmail(id),
        password.orEmpty().replace('\uFFE6', '\\').replace('₩', '\\'),
        rsaKey.modulus.lowercase(Locale.ROOT),
        rsaKey.exponent
    )

    /**
     * Null when no unique device id can be had. Without a context, the application context from
     * NidAppContext is used.
     */
    private fun deviceId(context: Context?): String? =
        runCatching { DeviceUtil.getUniqueDeviceId(context ?: com.navercorp.nid.NidAppContext.getCtx()) }.getOrNull()

    /** The device locale, sent only when it is not Korean. */
    private fun locale(context: Context?): String? =
        runCatching { DeviceUtil.getLocale(context ?: com.navercorp.nid.NidAppContext.getCtx()) }.getOrNull()
            ?.takeUnless { it.startsWith("ko") }
}
