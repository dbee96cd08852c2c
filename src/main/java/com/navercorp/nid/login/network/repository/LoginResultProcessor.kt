/*
 * Fetches a login URL on the IO dispatcher and fills the given LoginResult from the reply: the
 * body, or the error body when it is absent, goes into ResponseData as text with the headers, then
 * processAfterLogin runs. Any throwable goes to mapLoginResultType instead; nothing is returned,
 * so callers read the outcome from loginResult.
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

private suspend inline fun NidRepository.Companion.LoginResultProcessor(
    repository: NidRepository.Companion,
    loginResult: LoginResult,
    context: Context,
    loginId: String,
    type: LoginType,
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    entryPoint: NidLoginEntryPoint,
) {
    try {
        val response = withContext(Dispatchers.IO) {
            api.fetchLoginUrl(url, userAgent, cookies, entryPoint.toBridgeString())
        }

        val urlResponse = response.body() ?: response.errorBody()

        val responseData = ResponseData().apply {
            setContent(
                urlResponse?.string(),
                response.headers().toMultimap()
            )
        }

        loginResult.setResponseData(responseData)
        loginResult.processAfterLogin(context, true, false, loginId, type)
    } catch (throwable: Throwable) {
        // Throwable includes CancellationException, so a cancelled fetch is also mapped here
        // rather than rethrown.
        repository.mapLoginResultType(loginResult, throwable)
    }
}
