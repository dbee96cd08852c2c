/*
 * Performs a request on the IO dispatcher, records the outcome in the given LoginResult, runs its
 * post-logout processing and returns the Result so the caller can also inspect it. Failures are
 * captured rather than thrown.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/** 로그인 응답 작업 */
internal suspend fun loginResponseCoroutine(
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    companion: NidRepository.Companion,
    loginResult: LoginResult,
    context: Context,
    keepSession: Boolean,
    referrer: String
): Result<Response<ResponseBody>> {
    val result = runCatching {
        withContext(Dispatchers.IO) {
            requestDataCoroutine(api, url, userAgent, cookies)
        }
    }
    if (result.isSuccess) {
        val response = result.getOrThrow()
        // Retrofit leaves body() null for unsuccessful responses, so the error body is read
        // instead; whichever stream is read is consumed here.
        val body = response.body()?.string() ?: response.errorBody()?.string()
        val responseData = ResponseData().apply {
            setContent(body, response.raw().request.url.toString())
        }
        loginResult.responseData = responseData
    }
    result.exceptionOrNull()?.let {
        companion.mapLoginResultType(loginResult, it)
    }
    // Runs after both success and failure, on the caller's dispatcher.
    loginResult.processAfterLogout(context, true, keepSession, referrer, null)
    return result
}
