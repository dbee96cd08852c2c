package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend inline fun NidRepository.Companion.LoginRequestLauncher(
    callback: NaverLoginConnectionCallBack?,
    type: LoginType,
    api: NidApi,
    url: String,
    userAgent: String,
    cookies: String,
    entryPoint: NidLoginEntryPoint,
    repository: NidRepository.Companion,
    loginResult: LoginResult,
    context: Context,
) {
    // Notifies the start on the main thread before any network work, with an empty login ID.
    withContext(Dispatchers.Main) {
        callback?.onRequestStart(type, "")
    }

    // The request runs on the IO dispatcher so the main thread never blocks on the network.
    val result = withContext(Dispatchers.IO) {
        api.fetchNaverUrl(url, userAgent, cookies, entryPoint.toBridgeString())
    }

    // Switches back to the main thread so the callback's result is delivered there; the login ID
    // passed is empty.
    withContext(Dispatchers.Main) {
        LoginResponseDeliverer(
            response = result,
            loginResult = loginResult,
            context = context,
            loginId = "",
            type = type,
            callback = callback
        )
    }
}
