/*
 * Follows the same request-and-record sequence as loginResponseCoroutine, wrapped in callback
 * notices. The request start is announced on the main thread, the response or failure is recorded
 * into LoginResult, and the result is then processed and delivered on the main thread. A null
 * callback only suppresses the notices.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/** 처리 흐름 실행 */
internal suspend fun loginWorkflowCoroutine(
    callback: NaverLoginConnectionCallBack?,
    referrer: String,
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    companion: NidRepository.Companion,
    loginResult: LoginResult,
    context: Context,
    keepSession: Boolean
) {
    withContext(Dispatchers.Main) {
        notifyRequestStartCoroutine(callback, referrer)
    }
    // Exceptions from the request become a failed Result, so the final notice still runs.
    val result = runCatching {
        withContext(Dispatchers.IO) {
            requestResponseCoroutine(api, url, userAgent, cookies)
        }
    }
    if (result.isSuccess) {
        val response = result.getOrThrow()
        val body = response.body()?.string() ?: response.errorBody()?.string()
        val responseData = ResponseData().apply {
            setContent(body, response.raw().request.url.toString())
        }
        loginResult.responseData = responseData
    }
    // mapLoginResultType receives the thrown error only when the request failed.
    result.exceptionOrNull()?.let {
        companion.mapLoginResultType(loginResult, it)
    }
    withContext(Dispatchers.Main) {
        notifyLoginResultCoroutine(loginResult, context, keepSession, referrer, callback)
    }
}
