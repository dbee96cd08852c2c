/*
 * Fetches a cookie URL in three dispatcher hops: onRequestStart on Main, fetchCookieUrl on IO,
 * then back on Main to fill responseData and deliver onResult. There is no try/catch, so a failed
 * request propagates to the caller, and onResult is never called for it.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OtnRequestFlow(
    private val callback: CommonConnectionCallBack?,
    private val nidApi: NidApi,
    private val url: String,
    private val userAgent: String,
    private val cookies: String,
    private val responseData: ResponseData,
) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) {
            callback?.onRequestStart()
        }

        val response = withContext(Dispatchers.IO) {
            nidApi.fetchCookieUrl(
                url,
                userAgent,
                cookies
            )
        }

        // Reading the body, storing cookies and content, and calling onResult all happen on the
        // Main dispatcher.
        withContext(Dispatchers.Main) {
            // The error body is the fallback when the success body is null.
            val body = response.body()?.string() ?: response.errorBody()?.string()
            NidLog.d(
                "NidRepository",
                "otnNumber() | nonBlockingMethod | body length : ${body?.length}"
            )

            responseData.mCookieList =
                NidCookieManager.getInstance()
                    .getCookieFromHeader(response.raw().headers.toMultimap())

            responseData.setContent(
                body,
                response.raw().headers.toMultimap()
            )

            callback?.onResult(responseData)
        }
    }

}
