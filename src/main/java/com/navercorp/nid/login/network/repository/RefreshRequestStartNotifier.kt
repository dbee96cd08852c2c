/*
 * Forwards onRequestStart to the optional callback, either by suspending call or by invoking the
 * instance directly. Neither form switches dispatcher, and a null callback does nothing.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack

internal class RefreshRequestStartNotifier(
    private val resultCallback: CommonConnectionCallBack?,
) {

    suspend fun invokeSuspend() {
        resultCallback?.onRequestStart()
    }

    operator fun invoke() {
        resultCallback?.onRequestStart()
    }
}
