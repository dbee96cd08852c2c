package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack

/**
 * With a null callback this does nothing and the request still goes ahead.
 */
internal class RefreshRequestStartNotifier(private val callback: CommonConnectionCallBack?) {
    operator fun invoke() {
        callback?.onRequestStart()
    }
}
