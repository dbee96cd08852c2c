/*
 * Two NidHmac extensions that build an OAuth-1.0-style HMAC-SHA1 signature and differ only in how
 * the result is encoded. The key is the encoded consumer secret, then "&", then the encoded token
 * secret when one is given. The signed base string is "GET&", the encoded fixed naver.oauth
 * endpoint, "&", and the encoded url argument. Both return null when url or consumerSecret is
 * null.
 */
package com.navercorp.nid.login.crypto

import android.util.Base64
import androidx.annotation.Keep
import com.navercorp.nid.crypto.NidHmac
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.network.repository.encodeSignatureKey
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@Keep
@Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
fun NidHmac.loginHmacSignature(
    url: String?,
    consumerSecret: String?,
    tokenSecret: String?
): String? {
    if (url == null || consumerSecret == null) return null
    val keyStr = StringBuilder()
    keyStr.append(encodeSignatureKey(consumerSecret)).append("&")
        .let { builder ->
            tokenSecret ?: return@let builder
            builder.append(encodeSignatureKey(tokenSecret))
        }
    // The endpoint is fixed whatever url holds, so url is signed only as the encoded parameter
    // part.
    val baseStr =
        "GET&" + URLEncoder.encode("https://nid.naver.com/naver.oauth", LoginDefine.ENCODE_MODE_URL) + "&" + URLEncoder.encode(
            url,
            LoginDefine.ENCODE_MODE_URL
        )
    val signKey =
        SecretKeySpec(keyStr.toString().toByteArray(StandardCharsets.UTF_8), "HmacSHA1")
    val mac = Mac.getInstance("HmacSHA1")
    mac.init(signKey)
    val signBytes = mac.doFinal(baseStr.toByteArray(StandardCharsets.UTF_8))
    // URL-encoding the Base64 output escapes '+', '/' and '=', so the signature can go straight
    // into a query string.
    return URLEncoder.encode(
        Base64.encodeToString(signBytes, Base64.NO_WRAP),
        LoginDefine.ENCODE_MODE_URL
    )
}

@Keep
fun NidHmac.loginHmacSignatureWithoutUrlEncoder(
    url: String?,
    consumerSecret: String?,
    tokenSecret: String?
): String? {
    if (url == null || consumerSecret == null) return null
    val keyStr = StringBuilder()
    keyStr.append(encodeSignatureKey(consumerSecret)).append("&")
        .let { builder ->
            tokenSecret ?: return@let builder
            builder.append(encodeSignatureKey(tokenSecret))
        }
    val baseStr =
        "GET&" + URLEncoder.encode("https://nid.naver.com/naver.oauth", LoginDefine.ENCODE_MODE_URL) + "&" + URLEncoder.encode(url, LoginDefine.ENCODE_MODE_URL)
    val signKey =
        SecretKeySpec(keyStr.toString().toByteArray(StandardCharsets.UTF_8), "HmacSHA1")
    val mac = Mac.getInstance("HmacSHA1")
    mac.init(signKey)
    val signBytes = mac.doFinal(baseStr.toByteArray(StandardCharsets.UTF_8))
    // Returns plain Base64, for callers that URL-encode the signature themselves.
    return Base64.encodeToString(signBytes, Base64.NO_WRAP)
}
