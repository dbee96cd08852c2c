/*
 * Runs one request in three ordered steps: tells the callback the request started on the main
 * thread, performs the call on the IO dispatcher, then hands the response, responseData and
 * callback to the handler back on the main thread.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NidRepositoryRequestLambda(
    callback: CommonConnectionCallBack?,
    nidApi: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    responseData: ResponseData
) {
    // 네트워크 요청 시작
    withContext(Dispatchers.Main) {
        RequestStartNotifier(callback)()
    }
    // 백그라운드 스레드에서 Retrofit 동기 호출
    val response = withContext(Dispatchers.IO) {
        NonBlockingOtpCall(nidApi, url, userAgent, cookies)()

    }

    // Main 스레드에서 결과 처리
    withContext(Dispatchers.Main) {
        NonBlockingResponseHandler(response, responseData, callback)()
    }
}
