/*
 * Wraps one getAppEnvDefault call: the constructor stores every argument, and invoking the object
 * sends them in a fixed order.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

internal class ApiCall(
    private val api: NidApi,
    private val userAgent: String,
    private val cookies: String,
    private val lastRequestTime: Long,
    private val now: Long,
    private val key: String,
    private val reason: String,
    private val deviceId: String,
) {
    /**
     * Both timestamps go out as decimal strings, so a value of 42 is sent as "42".
     */
    suspend operator fun invoke(): Response<ResponseBody> = api.getAppEnvDefault(
        userAgent,
        cookies,
        lastRequestTime.toString(),
        now.toString(),
        key,
        reason,
        deviceId,
    )
}
