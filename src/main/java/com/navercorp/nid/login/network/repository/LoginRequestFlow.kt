/*
 * Performs a login refresh in three ordered steps. It notifies the callback of the start on the
 * main thread, calls getAppEnvDefault on the IO dispatcher, then handles the response back on the
 * main thread. The constructor only stores inputs, so each invoke repeats all three steps. Nothing
 * here catches exceptions, so a failed request propagates to the caller and the handler step is
 * skipped.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import okhttp3.ResponseBody

internal class LoginRequestFlow(
    private val callback: CommonConnectionCallBack?,
    private val api: NidApi,
    private val userAgent: String,
    private val cookies: String,
    private val lastRequestTime: Long,
    private val now: Long,
    private val key: String,
    private val reason: String,
    private val deviceId: String,
    private val responseData: ResponseData,
    private val loginResult: LoginResult,
    private val context: Context,
) {
    suspend operator fun invoke() {
        // The start notice is sent before the request is issued, so listeners always see it first.
        withContext(Dispatchers.Main) {
            RefreshRequestStartNotifier(callback).invoke()
        }
        // This suspends until the response arrives, so the handler below never runs on a missing
        // response.
        val response: Response<ResponseBody> = withContext(Dispatchers.IO) {
            ApiCall(
                api = api,
                userAgent = userAgent,
                cookies = cookies,
                lastRequestTime = lastRequestTime,
                now = now,
                key = key,
                reason = reason,
                deviceId = deviceId
            ).invoke()
        }

        // The response handling and its callback run on the main thread.
        withContext(Dispatchers.Main) {
            ResponseHandler(
                response = response,
                responseData = responseData,
                loginResult = loginResult,
                context = context,
                callback = callback,
            ).invoke()
        }
    }
}
