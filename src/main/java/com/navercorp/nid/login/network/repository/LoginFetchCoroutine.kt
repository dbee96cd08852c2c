/*
 * Runs one login fetch: the start is reported on the main thread, the URL is fetched on the IO
 * dispatcher, and the response or the failure is written into loginResult before onResult is
 * posted on the main thread. Both callbacks pass null as the login type.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loginFetchCoroutine(
    callBack: NaverLoginConnectionCallBack,
    loginKey: String,
    nidApi: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    companion: NidRepository.Companion,
    loginResult: LoginResult,
    context: Context,
) {
    withContext(Dispatchers.Main) {
        callBack.onRequestStart(null, loginKey)
    }

    runCatching {
        withContext(Dispatchers.IO) {
            nidApi.fetchUrl(
                url,
                userAgent,
                cookies
            )
        }
    }.apply {
        if (isSuccess) {
            val response = getOrThrow()
            // Retrofit gives a null body() for non-2xx replies, so the error body is read instead,
            // and whichever is present is consumed once here.
            val contentStr: String? = (response.body() ?: response.errorBody())?.string()
            loginResult.setResponseData(
                ResponseData().apply {
                    setContent(contentStr, response.raw().headers.toMultimap())
                }
            )
        }

        exceptionOrNull()?.let {
            companion.mapLoginResultType(loginResult, it)
        }

        // Reached on both success and failure, so the caller gets onResult either way.
        withContext(Dispatchers.Main) {
            callBack.onResult(null, loginKey, loginResult)
        }
    }
}
