/*
 * Like the fetch variant but without callbacks: the URL is fetched on the IO dispatcher with the
 * entry point's bridge string, the response is stored in loginResult, and processAfterLogin runs
 * on it. Any exception thrown by the fetch, by reading the body or by processAfterLogin is caught
 * and mapped onto loginResult through the companion.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loginProcessCoroutine(
    companion: NidRepository.Companion,
    loginResult: LoginResult,
    reLoginStatus: Boolean,
    context: Context,
    key: String,
    type: LoginType,
    nidApi: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    entryPoint: NidLoginEntryPoint,
) {
    runCatching {
        val response = withContext(Dispatchers.IO) {
            nidApi.fetchUrlWithEntryPoint(
                url,
                userAgent,
                cookies,
                entryPoint.toBridgeString(),
            )
        }

        val contentStr: String? = (response.body() ?: response.errorBody())?.string()
        loginResult.setResponseData(
            ResponseData().apply {
                setContent(contentStr, response.raw().headers.toMultimap())
            }
        )

        // Runs after setResponseData so it works on this response, and reLoginStatus is inverted
        // before being passed.
        loginResult.processAfterLogin(context, !reLoginStatus, false, key, type)
    }.apply {
        exceptionOrNull()?.let {
            companion.mapLoginResultType(loginResult, it)
        }
    }
}
