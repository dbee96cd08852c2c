/*
 * Issues the request through NidApi.fetchUrl and returns the Retrofit response unchanged;
 * loginResponseCoroutine calls it on the IO dispatcher.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

/** API 요청 실행 */
internal suspend fun requestDataCoroutine(
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String
): Response<ResponseBody> {
    return api.fetchUrl(url, userAgent, cookies)
}
