/*
 * Passes a throwable to the callback's exception hook only when it is an Exception; other
 * throwables are dropped.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack

fun ConnectionErrorNotifier(
    throwable: Throwable,
    callBack: CommonConnectionCallBack?
) {
    if (throwable is Exception) {
        callBack?.onExceptionOccured(throwable)
    }
}
