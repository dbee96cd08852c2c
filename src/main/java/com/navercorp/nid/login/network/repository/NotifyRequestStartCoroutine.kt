/*
 * Sends the callback's onRequestStart with the referrer; does nothing when callback is null.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack

/** 요청 시작 알림 */
internal suspend fun notifyRequestStartCoroutine(
    callback: NaverLoginConnectionCallBack?,
    referrer: String
) {
    callback?.onRequestStart(null, referrer)
}
