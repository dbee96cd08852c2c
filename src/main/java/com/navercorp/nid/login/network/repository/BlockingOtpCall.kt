/*
 * Stores a URL, user agent and cookie string, and on invoke fetches that URL through fetchUrl and
 * returns the raw response.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

internal class BlockingOtpCall(
    private val api: NidApi,
    private val url: String,
    private val userAgent: String,
    private val cookies: String
) {
    suspend operator fun invoke(): Response<ResponseBody> = api.fetchUrl(url, userAgent, cookies)
}
