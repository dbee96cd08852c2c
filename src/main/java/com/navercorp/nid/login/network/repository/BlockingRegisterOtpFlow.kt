/*
 * Runs a blocking OTP registration request. Only the fetch runs on the IO dispatcher. The body,
 * header cookies and headers are then copied into the shared responseData, which goes to the
 * callback. Any throwable is handed to the companion's mapResponseStat, so it is never rethrown
 * and the callback is not called.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BlockingRegisterOtpFlow(
    private val responseData: ResponseData,
    private val callback: CommonConnectionCallBack?,
    private val api: NidApi,
    private val url: String,
    private val userAgent: String,
    private val cookies: String,
    private val companion: NidRepository.Companion
) {
    suspend operator fun invoke() {
        try {
            // Only the network call moves to IO, so the code below and the callback run on the
            // caller's dispatcher.
            val response = withContext(Dispatchers.IO) { BlockingOtpCall(api, url, userAgent, cookies).invoke() }
            // Retrofit leaves body() null for unsuccessful statuses, so the error body is read
            // instead. Either one can be read only once.
            val body = response.body()?.string() ?: response.errorBody()?.string()
            val raw = response.raw()

            NidLog.d("NidRepository", "registerOTP() | isBlockingMethod | body : $body")
            responseData.mCookieList = NidCookieManager.getInstance().getCookieFromHeader(raw.headers.toMultimap())
            responseData.setContent(body, raw.headers.toMultimap())
            // The callback is reached only if every step above succeeded.
            callback?.onResult(responseData)
        } catch (e: Throwable) {
            // Any failure, including the request itself, is mapped onto the response data
            companion.mapResponseStat(responseData, e)
        }
    }
}
