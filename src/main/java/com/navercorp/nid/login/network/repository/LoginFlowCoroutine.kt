/*
 * Runs one login connection in three sequential steps: the start notice on the main thread, the
 * user-info request on the IO dispatcher, and delivery of the response on the main thread. The
 * response from the IO step is the only data passed forward. No exception is caught here, so if
 * the request throws, delivery is skipped and the error propagates to the caller.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/** 메인에서 시작 알림, IO에서 요청, 메인에서 결과 전달 */
internal suspend fun loginFlowCoroutine(
    callback: NaverLoginConnectionCallBack?,
    loginType: LoginType,
    loginId: String,
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    entryPoint: NidLoginEntryPoint,
    companion: NidRepository.Companion,
    loginResult: LoginResult,
    context: Context,
) {
    withContext(Dispatchers.Main) {
        companion.ConnectionStartWithIdNotifier(callback, loginType, loginId)
    }
    val responseData: Response<ResponseBody> = withContext(Dispatchers.IO) {
        companion.UserInfoFetcher(api, url, userAgent, cookies, entryPoint)
    }
    withContext(Dispatchers.Main) {
        companion.LoginResponseDeliverer(
            responseData, loginResult, context, loginId, loginType, callback
        )
    }
}
