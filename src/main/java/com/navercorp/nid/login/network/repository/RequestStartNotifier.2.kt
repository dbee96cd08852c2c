package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack

/**
 * Same as RefreshRequestStartNotifier; a null callback makes this a no-op.
 */
internal class RequestStartNotifier(private val callback: CommonConnectionCallBack?) {
    operator fun invoke() {
        callback?.onRequestStart()
    }
}
