/*
 * Fills responseData from a login response and attaches it to loginResult. It then runs the
 * post-refresh cookie step and delivers loginResult to the callback.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import okhttp3.ResponseBody
import retrofit2.Response

internal class ResponseHandler(
    private val response: Response<ResponseBody>,
    private val responseData: ResponseData,
    private val loginResult: LoginResult,
    private val context: Context,
    private val callback: CommonConnectionCallBack?,
) {
    operator fun invoke() {
        val body: String? = response.body()?.string() ?: response.errorBody()?.string()
        val okHttpResponse = response.raw()
        responseData.setContent(body, okHttpResponse.headers.toMultimap())
        loginResult.setResponseData(responseData)
        // This runs after setResponseData, so it works on the newly stored content. The callback
        // then receives loginResult, not responseData.
        loginResult.prcessAfterRefreshCookie(context)
        callback?.onResult(loginResult)
    }
}
