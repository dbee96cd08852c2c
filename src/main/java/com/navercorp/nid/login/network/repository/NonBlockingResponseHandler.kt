/*
 * Turns a finished OTP response into the shared responseData and passes it to the callback. It
 * runs on whatever thread calls it.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import okhttp3.ResponseBody
import retrofit2.Response

internal class NonBlockingResponseHandler(
    private val response: Response<ResponseBody>,
    private val responseData: ResponseData,
    private val callback: CommonConnectionCallBack?,
) {
    operator fun invoke() {
        // The error body is the fallback when body() is null for an unsuccessful status.
        val body: String? = response.body()?.string() ?: response.errorBody()?.string()
        NidLog.d("NidRepository", "registerOTP() | nonBlockingMethod | body : $body")
        // Cookies are taken from the raw headers before setContent, and the callback sees both.
        responseData.mCookieList = NidCookieManager.getInstance().getCookieFromHeader(response.raw().headers.toMultimap())
        responseData.setContent(body, response.raw().headers.toMultimap())
        callback?.onResult(responseData)
    }
}
