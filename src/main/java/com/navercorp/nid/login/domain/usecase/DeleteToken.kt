/*
 * Builds and signs the token-revoke request for one device. It puts the parameters into an ordered
 * map, computes the HMAC over them and hands the map to the repository.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.crypto.NidHmac
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.crypto.loginHmacSignatureWithoutUrlEncoder
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidDeleteToken
import com.navercorp.nid.login.network.repository.putParam
import com.navercorp.nid.login.network.repository.randomString
import com.navercorp.nid.login.network.repository.toSignatureBase

internal class DeleteToken(val repository: NidLoginRepositoryImpl) {
    /**
     * Sent as oauth_consumer_key. clientSecret is never sent; it is only the HMAC key.
     */
    val clientId = "CLIENT_ID_PLACEHOLDER"
    val clientSecret = "CLIENT_SECRET_PLACEHOLDER"

    /**
     * Asks the server to revoke a saved account's token for this device: an OAuth 1.0 request
     * (mode del_ac_xauth) signed with the client secret and the token secret.
     */
    suspend fun delete(deviceId: String, token: String, tokenSecret: String): NidDeleteToken {
        // Keys go in alphabetically, and the LinkedHashMap keeps that order. toSignatureBase runs
        // on this map before oauth_signature is added, so the signature covers every earlier entry
        // but not itself.
        val map = LinkedHashMap<String, String>().apply {
            putParam("device_id", deviceId)
            put("mode", "del_ac_xauth")
            put("oauth_consumer_key", clientId)
            put("oauth_nonce", randomString())
            put("oauth_signature_method", "HMAC_SHA1")
            put("oauth_timestamp", DeviceUtil.getCorrectedTimeStamp())
            put("oauth_token", token)
            put("oauth_version", "1.0")
            // A null signature is sent as an empty string rather than dropping the key.
            put("oauth_signature", NidHmac.loginHmacSignatureWithoutUrlEncoder(toSignatureBase(), clientSecret, tokenSecret).orEmpty())
        }
        return repository.deleteToken(map)
    }
}
