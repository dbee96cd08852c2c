package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend inline fun NidRepository.Companion.UserInfoFetcher(
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    entryPoint: NidLoginEntryPoint,
): Response<ResponseBody> {
    // Does no dispatcher switch, so callers must call it off the main thread.
    return api.fetchLoginUrl(
        url,
        userAgent,
        cookies,
        entryPoint.toBridgeString()
    )
}
