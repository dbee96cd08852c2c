/*
 * Fetches data through requestAlternateDataCoroutine on the IO dispatcher and fills responseData
 * with the response's cookies and content. It then hands responseData to resultCallback.
 * Everything after the IO call runs on the caller's context, and any throwable goes to
 * companion.mapResponseStat instead of the callback.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OtnBlockingRequest(
    private val nidApi: NidApi,
    private val url: String,
    private val userAgent: String,
    private val cookies: String,
    private val responseData: ResponseData,
    private val resultCallback: CommonConnectionCallBack?,
    private val companion: NidRepository.Companion,
) {

    suspend fun invokeSuspend() {
        try {
            val okHttpResponse = withContext(Dispatchers.IO) {
                requestAlternateDataCoroutine(
                    nidApi,
                    url,
                    userAgent,
                    cookies
                )
            }

            // Retrofit leaves body() null for non-successful responses, so the error body is used
            // instead. If both are null, body stays null.
            val body = okHttpResponse.body()?.string() ?: okHttpResponse.errorBody()?.string()

            NidLog.d(
                "NidRepository",
                "otnNumber() | isBlockingMethod | body length : ${body?.length}"
            )

            // Cookies and content are both taken from the same raw header multimap.
            responseData.mCookieList =
                NidCookieManager.getInstance()
                    .getCookieFromHeader(okHttpResponse.raw().headers.toMultimap())

            responseData.setContent(
                body,
                okHttpResponse.raw().headers.toMultimap()
            )

            // onResult is only reached on the success path.
            resultCallback?.onResult(responseData)
        } catch (cause: Throwable) {
            // The throwable is not rethrown. The failure is recorded on responseData.
            companion.mapResponseStat(responseData, cause)
        }
    }

}
