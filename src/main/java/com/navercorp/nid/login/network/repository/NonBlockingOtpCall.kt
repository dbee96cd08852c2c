/*
 * Stores a URL, user agent and cookie string, then performs a fetchUrl request for them each time
 * it is invoked.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

internal class NonBlockingOtpCall(
    private val api: NidApi,
    private val url: String,
    private val userAgent: String,
    private val cookies: String
) {
    suspend operator fun invoke(): Response<ResponseBody> = api.fetchUrl(url, userAgent, cookies)
}
