/*
 * Issues the request through NidApi.fetchCookieUrl and returns the Retrofit response unchanged;
 * the caller chooses the dispatcher and handles errors.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

/** API 요청 실행 */
internal suspend fun requestAlternateDataCoroutine(
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String
): Response<ResponseBody> {
    return api.fetchCookieUrl(url, userAgent, cookies)
}
