/*
 * RSA public-key parts plus a per-instance signature string.
 */
package com.navercorp.nid.login.domain.vo

import com.navercorp.nid.legacy.util.DeviceUtil
import java.security.SecureRandom
import kotlin.math.absoluteValue

data class NidRSAKey(
    val modulus: String,
    val exponent: String,
    val key: String
) {
    /**
     * Built once per instance: "@", a random zero-padded 10-digit number below 10^10 (e.g. 42
     * becomes 0000000042), "|", then the corrected device timestamp.
     */
    @Suppress("PropertyName")
    internal val signature: String = StringBuilder()
        .append("@")
        .append(String.format("%010d", (SecureRandom().nextLong().absoluteValue) % 10000000000))
        .append("|")
        .append(DeviceUtil.getCorrectedTimeStamp()).toString()

    /**
     * Leaves signature out of the generated toString.
     */
    override fun toString(): String {
        return "NidRSAKey(n=$modulus, e=$exponent, key=$key)"
    }
}
