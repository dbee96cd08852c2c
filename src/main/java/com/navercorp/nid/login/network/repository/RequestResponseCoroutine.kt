/*
 * Issues the request through NidApi.fetchUrl, as requestDataCoroutine does; loginWorkflowCoroutine
 * calls it on the IO dispatcher and catches its errors.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

/** 요청 응답 작업 */
internal suspend fun requestResponseCoroutine(
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String
): Response<ResponseBody> {
    return api.fetchUrl(url, userAgent, cookies)
}
