/*
 * Builds and sends the token login for a saved account. The token and token secret default to the
 * values NidAccountManager stores for id, read at call time. The parameters are filled into an
 * ordered map and signed over everything put before the signature. The map then goes to
 * repository.requestWithParam together with the entry point. The id doubles as the repository's
 * userInputId.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.crypto.NidHmac
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import com.navercorp.nid.login.crypto.loginHmacSignatureWithoutUrlEncoder
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidLoginResult
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.network.repository.putParam
import com.navercorp.nid.login.network.repository.randomString
import com.navercorp.nid.login.network.repository.toSignatureBase
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.utils.ApplicationUtil
import com.navercorp.nid.utils.NidNetworkUtil

internal class GetLoginResultAndTokenBySimpleToken(val repository: NidLoginRepositoryImpl) {
    val clientId = "CLIENT_ID_PLACEHOLDER"
    val clientSecret = "CLIENT_SECRET_PLACEHOLDER"

    /**
     * Logs in with a saved account's token: the same OAuth 1.0 request to naver.oauth as the
     * token-issuing login (keys in alphabetical order, signature last), in mode req_token_xauth,
     * with oauth_token and the signature keyed by the token secret.
     */
    suspend operator fun invoke(
        id: String,
        locale: String,
        simpleLoginId: NidSimpleLoginId?,
        deviceId: String,
        statistics: LoginRequestReasonForStatistics?,
        entryPoint: NidLoginEntryPoint = NidLoginEntryPoint("modal_simple"),
        token: String? = NidAccountManager.getToken(id),
        tokenSecret: String? = NidAccountManager.getTokenSecret(id),
    ): NidLoginResult {
        // Insertion order is the signature order. A key added after oauth_signature would be sent
        // but not signed.
        val map = LinkedHashMap<String, String>().apply {
            // The app id is derived from both the client id and the device id.
            put("app_id", ApplicationUtil.getUniqueApplicationId(clientId, deviceId))
            putParam("device_id", deviceId)
            // Any locale starting with "ko" is omitted. "ko_KR" sends nothing, while "en_US" is
            // sent as locale=en_US.
            if (!locale.startsWith("ko")) put("locale", locale)
            put("mode", "req_token_xauth")
            put("network", NidNetworkUtil.state())
            put("oauth_consumer_key", clientId)
            put("oauth_nonce", randomString())
            put("oauth_signature_method", "HMAC_SHA1")
            put("oauth_timestamp", DeviceUtil.getCorrectedTimeStamp())
            // With no stored token, the key is still sent, as an empty string.
            put("oauth_token", token.orEmpty())
            put("oauth_version", "1.0")
            put("smart_LEVEL", "-1")
            putParam("statistics", statistics?.value)
            put("svc", NaverLoginSdk.serviceCode)
            put("version", "2.7")
            // tokenSecret may be null and is passed to the signer as it is. A null result is sent
            // as an empty signature.
            put("oauth_signature", NidHmac.loginHmacSignatureWithoutUrlEncoder(toSignatureBase(), clientSecret, tokenSecret).orEmpty())
        }
        // The default entry point is "modal_simple", passed on in its toBridgeString form.
        return repository.requestWithParam(id, entryPoint.toBridgeString(), map)
    }
}
