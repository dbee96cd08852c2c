/*
 * Null-tolerant helpers that forward a request-start event to a callback, doing nothing when the
 * callback is null.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack

fun NaverLoginConnectionCallBack?.requestStartNotifier(
    loginType: LoginType,
    loginKey: String,
) {
    this?.onRequestStart(loginType, loginKey)
}

internal class RequestStartNotifier(private val callback: CommonConnectionCallBack?) {
    /**
     * Lets an instance be called like a function, as in RequestStartNotifier(cb)().
     */
    operator fun invoke() {
        callback?.onRequestStart()
    }
}
