/*
 * Reports the start of a login request for the given type and ID to an optional callback; a null
 * callback skips it.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack

internal suspend fun NidRepository.Companion.ConnectionStartWithIdNotifier(
    callback: NaverLoginConnectionCallBack?,
    type: LoginType,
    loginId: String,
) {
    callback?.onRequestStart(type, loginId)
}
