/*
 * Sends device details to getAppEnvDefault on the IO dispatcher and loads the reply into
 * responseData. It attaches that data to loginResult and runs the post-refresh processing.
 * Afterwards it may mark deviceAdInfo's sending key as done in preferences.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.preference.NidLoginPreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshCookieDeviceProcess(
    private val deviceAdInfo: NidRepository.RefreshCookieDeviceAdInfoData,
    private val loginResult: LoginResult,
    private val appContext: Context,
    private val nidApi: NidApi,
    private val userAgent: String,
    private val cookies: String,
    private val lastRequestTime: Long,
    private val now: Long,
    private val key: String,
    private val reason: String,
    private val deviceId: String,
    private val responseData: ResponseData,
) {

    suspend fun invokeSuspend() {
        try {
            val urlResponse = withContext(Dispatchers.IO) {
                nidApi.getAppEnvDefault(
                    userAgent,
                    cookies,
                    lastRequestTime.toString(),
                    now.toString(),
                    key,
                    reason,
                    deviceId
                )
            }
            val body = urlResponse.body()?.string() ?: urlResponse.errorBody()?.string()

            responseData.setContent(
                body,
                urlResponse.raw().headers.toMultimap()
            )

            // The response is attached before prcessAfterRefreshCookie runs, and isLoginSuccess is
            // only checked after that processing.
            loginResult.setResponseData(responseData)

            loginResult.prcessAfterRefreshCookie(appContext)

            // Both conditions must hold. Otherwise keySendingDone and keySendingNow are left
            // unchanged.
            if(deviceAdInfo.canRefreshCookie() && loginResult.isLoginSuccess()) {
                // The sending key moves from pending to done: it is stored as done, and the
                // pending slot is cleared.
                NidLoginPreferenceManager.keySendingDone = deviceAdInfo.sendingKey
                NidLoginPreferenceManager.keySendingNow = null
            }
        } catch (cause: Throwable) {
            // A failure is recorded on loginResult rather than thrown.
            NidRepository.mapLoginResultType(loginResult, cause)
        }
    }

}
