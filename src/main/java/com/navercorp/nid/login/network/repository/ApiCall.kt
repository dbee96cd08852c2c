package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

internal class ApiCall(
    private val api: NidApi,
    private val clientId: String,
    private val serviceToken: String,
    private val startTime: Long,
    private val endTime: Long,
    private val deviceId: String,
    private val scope: String,
    private val signature: String,
) {
    /**
     * Times go over as decimal strings (12345 becomes "12345"); all arguments are positional, so
     * order must match getAppEnvDefault.
     */
    suspend operator fun invoke(): Response<ResponseBody> = api.getAppEnvDefault(
        clientId,
        serviceToken,
        startTime.toString(),
        endTime.toString(),
        deviceId,
        scope,
        signature,
    )
}
