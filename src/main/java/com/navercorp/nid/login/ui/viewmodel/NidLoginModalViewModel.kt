/*
 * Drives a modal sign-in screen through three entry points. Each one checks connectivity, runs a
 * pre-login step, builds an ordered parameter map and sends it through a use case's repository.
 * The two password paths send an RSA-encrypted password, and the third sends tokens from an
 * external identity provider. When both user info and login info come back, all three run the same
 * chain of post-login steps, and then afterLogin turns the outcome into LiveData for the view. The
 * token paths also add an OAuth 1.0-style nonce, a timestamp and an HMAC signature over the map;
 * failedCount and loginType are the only state kept between calls.
 */
package com.navercorp.nid.login.ui.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.crypto.Encrypt
import com.navercorp.nid.crypto.NidHmac
import com.navercorp.nid.idp.IDPPreferenceManager
import com.navercorp.nid.idp.domain.vo.NidIDPType
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.legacy.util.NLoginGlobalString
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginFeatureModule
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.crypto.loginHmacSignatureWithoutUrlEncoder
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenByIDPAccessToken
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenByIdPassword
import com.navercorp.nid.login.domain.usecase.GetLoginResultByIdPassword
import com.navercorp.nid.login.domain.usecase.LoadNidRSAKey
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithID
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithOAuth
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithRSAKey
import com.navercorp.nid.login.domain.usecase.ProcessAfterLoginByLoginType
import com.navercorp.nid.login.domain.usecase.ProcessBeforeLoginByLoginType
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.login.domain.vo.NidRSAKey
import com.navercorp.nid.login.domain.vo.NidUserInfo
import com.navercorp.nid.login.network.repository.putParam
import com.navercorp.nid.login.network.repository.toSignatureBase
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.utils.ApplicationUtil
import com.navercorp.nid.utils.NidNetworkUtil
import com.navercorp.nid.utils.NidUserAgent
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
class NidLoginModalViewModel: ViewModel() {

    companion object {
        const val TAG = "NidLoginModalViewModel"
    }

    /**
     * Some of these use cases are only used here to reach their repository, clientId and
     * clientSecret. The others each handle one stage before or after the request.
     */
    private val processBeforeLoginByLoginType: ProcessBeforeLoginByLoginType =
        ProcessBeforeLoginByLoginType(NidLoginFeatureModule.createLoginRepository())
    private val getLoginResultByIdPassword: GetLoginResultByIdPassword =
        GetLoginResultByIdPassword(NidLoginFeatureModule.createLoginRepository())
    private val getLoginResultAndTokenByIdPassword: GetLoginResultAndTokenByIdPassword =
        GetLoginResultAndTokenByIdPassword(NidLoginFeatureModule.createLoginRepository())
    private val getLoginResultByIDPAccessToken: GetLoginResultAndTokenByIDPAccessToken =
        GetLoginResultAndTokenByIDPAccessToken(NidLoginFeatureModule.createLoginRepository())
    private val loginProcessAssociatedWithID: LoginProcessAssociatedWithID =
        LoginProcessAssociatedWithID(NidLoginFeatureModule.createLoginRepository())
    private val loginProcessAssociatedWithRSAKey: LoginProcessAssociatedWithRSAKey =
        LoginProcessAssociatedWithRSAKey(NidLoginFeatureModule.createLoginRepository())
    private val loginProcessAssociatedWithCredentials: LoginProcessAssociatedWithCredentials =
        LoginProcessAssociatedWithCredentials(NidLoginFeatureModule.createLoginRepository())
    private val loginProcessAssociatedWithOAuth: LoginProcessAssociatedWithOAuth =
        LoginProcessAssociatedWithOAuth(NidLoginFeatureModule.createLoginRepository())
    private val processAfterLoginByLoginType: ProcessAfterLoginByLoginType =
        ProcessAfterLoginByLoginType(NidLoginFeatureModule.createLoginRepository())

    private val loadNidRSAKey: LoadNidRSAKey =
        LoadNidRSAKey(NidLoginFeatureModule.createLoginRepository())
    /**
     * Written only by afterLogin, when the result is to be shown in a web view, so it records
     * which login type led to the URL in webViewUrl.
     */
    var loginType : LoginType? = null


    /**
     * Counts BAD_REQUEST results across calls for the lifetime of the ViewModel. Nothing here
     * resets it, so the find-ID guide can fire at most once.
     */
    private var failedCount: Int = 0

    /**
     * Shared by every launch below. Only an UnknownHostException produces a message; any other
     * throwable ends the coroutine with no LiveData change.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        @SuppressLint("StringFormatInvalid")
        when (throwable) {
            is UnknownHostException -> {
                _errorMessage.value =
                    NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getLocalizedString(
                        NidAppContext.getCtx()
                    )
            }
        }
    }

    /**
     * Backing state that only this class writes. Views observe the read-only LiveData exposed
     * below.
     */
    private val _isLoginCompleted = MutableLiveData(false)
    private val _webViewUrl: MutableLiveData<String?> = MutableLiveData(null)
    private val _isGuideFindIdModal = MutableLiveData(false)
    private val _errorMessage: MutableLiveData<String> = MutableLiveData("")

    val errorMessage: LiveData<String> get() = _errorMessage
    val webViewUrl: LiveData<String?> get() = _webViewUrl
    val isGuideFindIdModal: LiveData<Boolean> get() = _isGuideFindIdModal
    val isLoginCompleted: LiveData<Boolean> get() = _isLoginCompleted

    /**
     * Turns one login result into view state, in order of precedence: a web view URL, then the
     * server's failure text, then a localized message for the result code. Afterwards it either
     * marks completion or counts a bad request.
     */
    private fun afterLogin(loginType: LoginType, loginInfo: NidLoginInfo) {
        // A web view wins only when the URL is non-empty and the result code asks for it. A URL
        // with a code that does not need a web view falls through to the checks below.
        if (loginInfo.inAppView.isNullOrEmpty().not() && loginInfo.code.isNeedShowWebView) {
            this.loginType = loginType
            _webViewUrl.value = loginInfo.inAppView
        } else if (loginInfo.isLoginFailure) {
            // A failure with neither title nor text leaves the previous error message in place.
            if (loginInfo.title.isNullOrEmpty().not() || loginInfo.text.isNullOrEmpty().not()) {
                _errorMessage.value = loginInfo.text
            }
        } else if (!loginInfo.isSuccess && !loginInfo.isLoginFailure) {
            _errorMessage.value =
                loginInfo.code.errorCode.getValue(
                    NidAppContext.getCtx()
                )
        }

        // Success returns here, so it neither increments nor resets failedCount.
        if (loginInfo.isSuccess) {
            _isLoginCompleted.value = true
            return
        }
        // After the second bad request, show the find-id guide with a delay
        if (loginInfo.code == LoginResult.LoginResultType.BAD_REQUEST && ++this.failedCount == 2) {
            // Because ++ sits after &&, only BAD_REQUEST results move the counter. The first makes
            // it 1, the second makes it 2 and shows the guide after 3000 ms, and a third makes it
            // 3 and shows nothing.
            viewModelScope.launch {
                delay(3000)
                _isGuideFindIdModal.value = true
            }
        }
    }

    /**
     * Posts the network error as a side effect, so callers simply return on false.
     */
    private fun isNetworkConnected() : Boolean {
        if (!NidNetworkUtil.isDataConnected()) {
            _errorMessage.value = NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getLocalizedString(
                NidAppContext.getCtx()
            )
            return false
        }
        return true
    }

    /**
     * True when the account manager refuses to add another simple-login account for this id.
     */
    fun isAlreadySimpleLoginMaximum(id: String): Boolean {
        return !NidAccountManager.isAbleAddingSimpleLoginAccount(
            NidAppContext.getCtx(),
            id
        )
    }

    @Suppress("KotlinConstantConditions")
    fun isInstalledExternalStorage(): Boolean {
        return false
    }

    /**
     * Plain ID/password login: the password is RSA-encrypted with a freshly loaded key and the map
     * goes to requestWithMap, with no OAuth signature.
     */
    fun login(
        id: String,
        password: String,
        deviceId: String,
        otp: String?,
        locale: String,
        isLongTermLogin: Boolean = true,
        broadcastSender: NidBroadcastSender
    ) {
        NidLog.d(TAG, "called login(id, password, deviceId, otp, locale)")
        NidLog.d(TAG, "login(id, password, deviceId, otp, locale) | id : $id")

        viewModelScope.launch(coroutineExceptionHandler) {
            if (!isNetworkConnected()) return@launch

            // Long-term login maps to AUTO and otherwise to NORMAL; the same flag adds nvlong=on
            // below.
            val loginType = when(isLongTermLogin) {
                true -> LoginType.AUTO
                false -> LoginType.NORMAL
            }
            processBeforeLoginByLoginType.processBeforeLogin(id, loginType, broadcastSender)

            // The key is loaded on every attempt. Its signature, modulus and exponent feed the
            // encryption together with the id as returned by getRidOfNaverEmail, and the modulus
            // is lowercased with Locale.ROOT so the result does not depend on the device language.
            val rsaKey = loadNidRSAKey.load()
            val requestDecodedId = NaverAccount.getRidOfNaverEmail(id)
            // Two specific characters in the password are mapped to a backslash before encryption;
            // loginAndGetToken applies the same mapping.
            val encpw: Encrypt.EncryptRetrunData = Encrypt.encrypt(
                rsaKey.signature,
                requestDecodedId,
                password.replace('\uFFE6', '\\').replace('₩', '\\'),
                rsaKey.modulus.lowercase(Locale.ROOT),
                rsaKey.exponent
            )

            val userAgent = NidUserAgent.create()
            val nidCookie = NidCookieManager.getInstance().getNidCookie(true)
            val loginEntryPoint = NidLoginEntryPoint("modal_normal").toBridgeString()

            val encrypted = encpw.encryptedText
            val encryptionKeyName = rsaKey.key

            // LinkedHashMap keeps the insertion order of these parameters.
            val hashMap = LinkedHashMap<String, String>().apply {
                put("encpw", encrypted)
                put("encnm", encryptionKeyName)
                put("enctp", "2")
                put("svctype", "131072")
                put("smart_LEVEL", "-1")
                put("requireinfo", "url")
                putParam("ca", "")
                putParam("cs", "")
                putParam("device_id", deviceId)
            }

            hashMap.putParam("svc", NaverLoginSdk.serviceCode)
            hashMap.putParam("otp", otp)
            hashMap["version"] = "2.7"
            if (isLongTermLogin) {
                hashMap["nvlong"] = "on"
            }
            // Locale is sent only when it does not start with "ko": "en_US" is added, while
            // "ko_KR" is omitted.
            if (!locale.startsWith("ko")) {
                hashMap["locale"] = locale
            }
            // The app id combines the use case's client id with the raw deviceId.
            hashMap.putParam("app_id", ApplicationUtil.getUniqueApplicationId(getLoginResultByIdPassword.clientId, deviceId))

            val network = NidNetworkUtil.state()
            hashMap["network"] = network

            // Calls the repository directly rather than a use-case method, passing the raw id, not
            // the stripped one.
            val result = getLoginResultByIdPassword.repository.requestWithMap(id, hashMap)
            val loginInfo = result.loginInfo
            NidLog.d(TAG, "result.loginInfo : $loginInfo")
            val userInfo = result.userInfo
            NidLog.d(TAG, "result.userInfo : $userInfo")
            val rsaKeyInfo = result.rsaKey
            NidLog.d(TAG, "result.rsaKey : $rsaKeyInfo")

            // A missing userInfo or loginInfo ends the attempt silently, with no LiveData update
            // for the view.
            if (userInfo == null) {
                return@launch
            }
            if (loginInfo == null) {
                return@launch
            }

            // The post-login chain shared by all three entry points runs in this order: ID, the
            // RSA key returned by the server, credentials (always true here), OAuth and the
            // after-login step. Only then does afterLogin update the view.
            loginProcessAssociatedWithID.process(userInfo)
            loginProcessAssociatedWithRSAKey.save(rsaKeyInfo)
            loginProcessAssociatedWithCredentials.process(true, loginType, userInfo, loginInfo)
            loginProcessAssociatedWithOAuth.process(id, loginType, loginInfo, userInfo, result.oauth)
            processAfterLoginByLoginType.processAfterLogin(id, loginType, loginInfo, userInfo, broadcastSender)
            afterLogin(loginType, loginInfo)
        }
    }

    /**
     * Password login that also asks for OAuth tokens. Unlike login, the map carries URL-encoded
     * device and OS names and an HMAC signature, and it is sent together with the entry point
     * through requestWithParam.
     */
    fun loginAndGetToken(
        id: String,
        password: String,
        deviceId: String,
        deviceIdForRequest: String?,
        otp: String?,
        locale: String,
        statistics: LoginRequestReasonForStatistics? = null,
        saveIssuedCookie: Boolean,
        nvLong: Boolean = true,
        broadcastSender: NidBroadcastSender
    ) {
        NidLog.d(TAG, "called loginAndGetToken()")

        viewModelScope.launch (coroutineExceptionHandler) {
            if (!isNetworkConnected()) return@launch

            // saveIssuedCookie=true selects GET_TOKEN_NOCOOKIE, mode check_ac_xauth and a
            // credentials result of false. False gives GET_TOKEN, req_ac_xauth and true.
            val loginType = when(saveIssuedCookie) {
                true -> LoginType.GET_TOKEN_NOCOOKIE
                false -> LoginType.GET_TOKEN
            }

            processBeforeLoginByLoginType.processBeforeLogin(id, loginType, broadcastSender)

            val nidRSAKey: NidRSAKey = loadNidRSAKey.load()
            val rid: String? = NaverAccount.getRidOfNaverEmail(id)
            val normalizedPassword: String? = password.replace('￦', '\\').replace('₩', '\\')
            val nidModulus = nidRSAKey.modulus.lowercase()
            val nidSignature = nidRSAKey.signature
            val nidExponent = nidRSAKey.exponent

            val encryptedPassword: Encrypt.EncryptRetrunData = Encrypt.encrypt(nidSignature,rid, normalizedPassword, nidModulus, nidExponent)
            val loginEntryPoint: String? = NidLoginEntryPoint("modal_normal").toBridgeString()

            // Whitespace is stripped from the model name before URL encoding; if the encoding is
            // unsupported, the value stays "noname".
            var deviceName = "noname"
            try {
                val model: String = String.format("%s", Build.MODEL).replace("\\s".toRegex(), "")
                deviceName = URLEncoder.encode(model, LoginDefine.ENCODE_MODE_URL)
            } catch (e: UnsupportedEncodingException) {}

            val mode = if(saveIssuedCookie) "check_ac_xauth" else "req_ac_xauth"

            var encodedDeviceOS = "noname"
            try {
                // Same treatment for the OS, e.g. release "14" becomes "Android14".
                val os: String = String.format("Android%s", Build.VERSION.RELEASE).replace("\\s".toRegex(), "")
                encodedDeviceOS = URLEncoder.encode(os, LoginDefine.ENCODE_MODE_URL)
            } catch (e: UnsupportedEncodingException) {}

            // Keys are put in ascending order and LinkedHashMap preserves it, so toSignatureBase
            // below reads the entries in sorted order.
            val hashMap = LinkedHashMap<String, String>().apply {
                val appId = getLoginResultAndTokenByIdPassword.clientId
                put("app_id", ApplicationUtil.getUniqueApplicationId(appId, deviceId))
                putParam("ca", "")
                putParam("cs", "")
                put("device", deviceName.replace(" ", ""))
                // device_id comes from deviceIdForRequest, while app_id above is built from
                // deviceId.
                putParam("device_id", deviceIdForRequest)
                put("encnm", nidRSAKey.key)
                put("encpw", encryptedPassword.encryptedText)
                if(!locale.startsWith("ko")){
                    put("locale", locale)
                }
                put("mode", mode)
                put("network", NidNetworkUtil.state())
                if(nvLong) put("nvlong", "on")
                put("oauth_consumer_key", appId)

                // The nonce is 20 characters drawn with SecureRandom from 61 symbols: A–Z, a–z and
                // 1–9, with no 0.
                val buffer = StringBuffer()
                val rd = SecureRandom()
                val chars =
                    ("A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9").split(
                        ","
                    )
                for (i in 0 until 20) buffer.append(chars[rd.nextInt(chars.size)])
                put("oauth_nonce", buffer.toString())

                put("oauth_signature_method", "HMAC_SHA1")
                put("oauth_timestamp", DeviceUtil.getCorrectedTimeStamp())
                put("oauth_version", "1.0")
                put("os", encodedDeviceOS)


                putParam("otp", otp)
                put("smart_LEVEL", "-1")
                putParam("statistics", statistics?.value)
                put("svc", NaverLoginSdk.serviceCode)
                put("version", "2.7")

                // oauth_signature is put last, so the signature base covers only the entries above
                // it, signed with the client secret.
                val secret: String = getLoginResultAndTokenByIdPassword.clientSecret
                putParam("oauth_signature", NidHmac.loginHmacSignatureWithoutUrlEncoder(
                    this.toSignatureBase(),
                    secret,
                    null
                ))

            }
            val result = getLoginResultAndTokenByIdPassword.repository.requestWithParam(id, loginEntryPoint, hashMap)
            val loginInfo: NidLoginInfo? = result.loginInfo
            NidLog.d(TAG, "result.loginInfo : $loginInfo")
            val userInfo: NidUserInfo? = result.userInfo
            NidLog.d(TAG, "result.userInfo : $userInfo")
            val oAuth = result.oauth
            NidLog.d(TAG, "result.oauth : $oAuth")
            val rsaKey: NidRSAKey? = result.rsaKey
            NidLog.d(TAG, "result.rsaKey : $rsaKey")

            if (userInfo == null) return@launch

            if (loginInfo == null) return@launch

            loginProcessAssociatedWithID.process(userInfo)
            loginProcessAssociatedWithRSAKey.save(rsaKey)
            // The credentials step gets the inverse of saveIssuedCookie.
            loginProcessAssociatedWithCredentials.process(credentialsCheckResult = !saveIssuedCookie, loginType, userInfo, loginInfo)
            loginProcessAssociatedWithOAuth.process(id, loginType, loginInfo, userInfo, oAuth)
            processAfterLoginByLoginType.processAfterLogin(id, loginType, loginInfo, userInfo, broadcastSender)
            afterLogin(loginType, loginInfo)
        }
    }

    /**
     * Login with an identity provider's token. Values come either from a result intent or from the
     * last attempt stored in preferences, and the signed map is sent with an empty id.
     */
    fun loginByIDPAccessToken(isIntent: Boolean, isUpdateRequired: Boolean, data: Intent?, otp: String?, deviceId: String, locale: String, broadcastSender: NidBroadcastSender) {
        NidLog.d(TAG, "called loginByIDPAccessToken()")

        viewModelScope.launch(coroutineExceptionHandler) {
            if (!isNetworkConnected()) return@launch

            val loginType = LoginType.SNS_LOGIN
            // No user id is known for this kind of login, so an empty id is passed here and to
            // every later step.
            processBeforeLoginByLoginType.processBeforeLogin("", loginType, broadcastSender)
            val repository = getLoginResultByIDPAccessToken.repository

            // With isIntent, the provider type, id and token are read from the intent and stored
            // in IDPPreferenceManager. Without it, the last stored values are reused.
            val idpType = when (isIntent) {
                true -> {
                    val sns_name = NidIDPType.from(data?.getStringExtra("SNS_NAME"))
                    IDPPreferenceManager.lastTryIdProvider = sns_name.toString()
                    sns_name
                }
                false -> {
                    NidIDPType.from(IDPPreferenceManager.lastTryIdProvider)
                }
            }

            val idp_id = when(isIntent) {
                true -> {
                    val sns_id = data?.getStringExtra("SNS_ID")
                    IDPPreferenceManager.lastTryUserId = sns_id
                    sns_id
                }
                false -> {
                    IDPPreferenceManager.lastTryUserId
                }
            }

            val access_token = when(isIntent) {
                true -> {
                    val snsToken = data?.getStringExtra("SNS_TOKEN")
                    // URLEncoder.encode throws on a null token. runCatching turns that, or any
                    // encoding failure, into null, and the null is what gets stored.
                    val encodedToken = runCatching {
                        URLEncoder.encode(snsToken, "UTF-8")
                    }.onFailure {
                        NidLog.e("GetLoginResultAndTokenByIDPAccessToken", "encoding failed, msg:${it.message}")
                    }.getOrNull()
                    IDPPreferenceManager.lastTryAccessToken = encodedToken
                    encodedToken
                }
                false -> {
                    IDPPreferenceManager.lastTryAccessToken
                }
            }

            // The ID token is read only from the intent and is never stored, so a reused attempt
            // sends an empty one.
            val idToken = when(isIntent) {
                true -> data?.getStringExtra("SNS_ID_TOKEN") ?: ""
                else -> ""
            }
            val nidCookie = NidCookieManager.getInstance().getNidCookie(true)
            val serviceCode: String = NaverLoginSdk.serviceCode

            // Any provider other than the three listed maps to "undefined".
            val loginEntryPoint = NidLoginEntryPoint(when(idpType) {
                NidIDPType.GOOGLE -> "model_idp_google"
                NidIDPType.LINE -> "model_idp_line"
                NidIDPType.FACEBOOK -> "model_idp_facebook"
                else -> "undefined"
            }).toBridgeString()

            var deviceName = "noname"
            try {
                val model: String = String.format("%s", Build.MODEL).replace("\\s".toRegex(), "")
                deviceName = URLEncoder.encode(model, LoginDefine.ENCODE_MODE_URL)
            } catch (e: UnsupportedEncodingException) {}

            var encodeDeviceOS = "noname"
            try {
                val deviceOS: String = String.format("Android%s", Build.VERSION.RELEASE).replace("\\s".toRegex(), "")
                encodeDeviceOS = URLEncoder.encode(deviceOS, LoginDefine.ENCODE_MODE_URL)
            } catch (e: UnsupportedEncodingException) {}

            val mode = "req_sns_xauth"

            // access_token and the replayed preference values may be null; a null value is left
            // out of the request.
            val hashMap = LinkedHashMap<String, String>().apply {
                putParam("access_token", access_token)
                val appId = getLoginResultByIDPAccessToken.clientId
                put("app_id", ApplicationUtil.getUniqueApplicationId(appId, deviceId))

                // change_status is sent only when isUpdateRequired is true.
                if(isUpdateRequired) put("change_status", "need_update")
                put("device", deviceName.replace(" ", ""))
                putParam("device_id", deviceId)
                putParam("id_token", idToken)
                // Sent as the enum name in lower case, e.g. GOOGLE becomes "google".
                put("idp_cd", idpType.name.lowercase())
                putParam("idp_id", idp_id)
                // Unlike the password paths, locale is always sent here.
                put("locale", locale)
                put("mode", mode)
                put("network", NidNetworkUtil.state())
                put("nvlong", "on")
                put("oauth_consumer_key", appId)

                // Same 20-character SecureRandom nonce as in loginAndGetToken.
                val buffer = StringBuffer()
                val rd = SecureRandom()
                val chars = ("A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9").split(",")
                for (i in 0 until 20) buffer.append(chars[rd.nextInt(chars.size)])

                put("oauth_nonce", buffer.toString())
                put("oauth_signature_method", "HMAC_SHA1")
                put("oauth_timestamp", DeviceUtil.getCorrectedTimeStamp())
                put("oauth_version", "1.0")
                put("os", encodeDeviceOS)
                putParam("otp", otp)
                put("smart_LEVEL", "-1")
                put("svc", serviceCode)
                put("version", "2.7")

                // Put last, so the signature covers all entries above it, including access_token
                // and idp_id.
                val secret = getLoginResultByIDPAccessToken.clientSecret
                putParam("oauth_signature", NidHmac.loginHmacSignatureWithoutUrlEncoder(
                    this.toSignatureBase(), secret, null))
            }
            // The request itself also carries an empty id.
            val result = repository.requestWithParam("", loginEntryPoint, hashMap)
            NidLog.d(TAG, "userInfo : ${result.userInfo}")
            val loginInfo: NidLoginInfo? = result.loginInfo
            NidLog.d(TAG, "loginInfo : $loginInfo")
            NidLog.d(TAG, "oauth : ${result.oauth}")
            val rsaKey = result.rsaKey
            NidLog.d(TAG, "rsaKey : $rsaKey")
            val userInfo = result.userInfo
            if (userInfo == null) return@launch
            if (loginInfo == null) return@launch

            loginProcessAssociatedWithID.process(userInfo)
            loginProcessAssociatedWithRSAKey.save(rsaKey)
            loginProcessAssociatedWithCredentials.process(true, loginType, userInfo, loginInfo)
            loginProcessAssociatedWithOAuth.process("", loginType, loginInfo, userInfo, result.oauth)
            processAfterLoginByLoginType.processAfterLogin("", loginType, loginInfo, userInfo, broadcastSender)

            afterLogin(loginType, loginInfo)
        }
    }

    /**
     * Matches SNS_NAME against the exact enum names only; a null intent or any other value gives
     * NONE.
     */
    fun parseIdpTypeFromResult(data: Intent?): NidIDPType {
        if (data == null) {
            return NidIDPType.NONE
        }
        val originType = data.getStringExtra("SNS_NAME")
        return when(originType) {
            NidIDPType.GOOGLE.name -> NidIDPType.GOOGLE
            NidIDPType.LINE.name -> NidIDPType.LINE
            NidIDPType.FACEBOOK.name -> NidIDPType.FACEBOOK
            else -> NidIDPType.NONE
        }
    }
}
