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
    private val originalLoginResult: LoginResult,
    private val appContext: Context,
    private val nidApi: NidApi,
    private val clientId: String,
    private val deviceKey: String,
    private val fromTime: Long,
    private val toTime: Long,
    private val token: String,
    private val sessionKey: String,
    private val clientKey: String,
    private val responseData: ResponseData,
) {

    suspend fun invokeSuspend() {
        // This is the same object, so every change below is also visible through
        // originalLoginResult.
        val loginResult = originalLoginResult

        try {
            val urlResponse = withContext(Dispatchers.IO) {
                nidApi.getAppEnvDefault(
                    clientId,
                    deviceKey,
                    fromTime.toString(),
                    toTime.toString(),
                    token,
                    sessionKey,
                    clientKey
                )
            }
            val body = urlResponse.body()?.string() ?: urlResponse.errorBody()?.string()

            // The response data is stored before prcessAfterRefreshCookie runs, so that step sees
            // this reply.
            responseData.setContent(
                body,
                urlResponse.raw().headers.toMultimap()
            )

            loginResult.setResponseData(responseData)

            loginResult.prcessAfterRefreshCookie(appContext)

            // The sending key is marked done and the in-progress key cleared only when refresh is
            // allowed and login succeeded. Otherwise both preferences stay unchanged.
            if(deviceAdInfo.canRefreshCookie() && loginResult.isLoginSuccess()) {
                NidLoginPreferenceManager.keySendingDone = deviceAdInfo.sendingKey
                NidLoginPreferenceManager.keySendingNow = null
            }
        } catch (cause: Throwable) {
            // A failure is recorded on originalLoginResult rather than thrown.
            NidRepository.mapLoginResultType(originalLoginResult, cause)
        }
    }

}
