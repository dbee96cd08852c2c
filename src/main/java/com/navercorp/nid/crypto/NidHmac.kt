/*
 * Computes a Base64 HMAC-SHA256 signature over a nonce and a timestamp, using a key that arrives
 * as a Base64 string.
 */
package com.navercorp.nid.crypto

import android.util.Base64

import androidx.annotation.Keep

import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@Keep
object NidHmac {
    const val HMAC_SHA_256 = "HmacSHA256"

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun ekycHmacSignature(key: String, nonce: String, timestamp: Long): String {
        // The key string is Base64-decoded to raw bytes first, and malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        val keySpec = SecretKeySpec(Base64.decode(key, Base64.DEFAULT), HMAC_SHA_256)
        val mac = Mac.getInstance(HMAC_SHA_256)
        mac.init(keySpec)
        // The signed message is the nonce, a hyphen, then the decimal timestamp, so nonce "ab"
        // with 1700 gives "ab-1700".
        val body = "$nonce-$timestamp"
        // NO_WRAP keeps the 44-character encoding of the 32-byte MAC on one line.
        return Base64.encodeToString(
            mac.doFinal(body.toByteArray(StandardCharsets.UTF_8)),
            Base64.NO_WRAP
        )
    }
}
