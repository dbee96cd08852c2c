package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend inline fun NidRepository.Companion.UserInfoFetcher(
    api: NidApi,
    language: String,
    device: String,
    expand: String,
    entryPoint: NidLoginEntryPoint,
): Response<ResponseBody> {
    // Does no dispatcher switch, so callers must call it off the main thread. The expand argument
    // goes where other callers pass model.
    return api.fetchLoginUrl(
        language,
        device,
        expand,
        entryPoint.toBridgeString()
    )
}
