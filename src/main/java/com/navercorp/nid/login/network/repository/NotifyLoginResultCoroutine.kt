/*
 * Finishes a login on the caller's thread: post-logout processing on the LoginResult first, then
 * the callback's onResult with that same result, skipped when callback is null.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult

/** 로그인 결과 알림 */
internal suspend fun notifyLoginResultCoroutine(
    loginResult: LoginResult,
    context: Context,
    keepSession: Boolean,
    referrer: String,
    callback: NaverLoginConnectionCallBack?
) {
    loginResult.processAfterLogout(context, true, keepSession, referrer, null)
    callback?.onResult(null, referrer, loginResult)
}
