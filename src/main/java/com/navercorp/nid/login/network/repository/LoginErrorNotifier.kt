package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack

/**
 * This method notifies to the error handler, [NaverLoginConnectionCallBack].
 * [NaverLoginConnectionCallBack.onExceptionOccured] will be called when the error is occurred.
 */
fun LoginErrorNotifier(
    throwable: Throwable,
    callBack: NaverLoginConnectionCallBack?
) {
    // Only Exceptions reach the callback; an Error or other Throwable is dropped without notice.
    if (throwable is Exception) {
        callBack?.onExceptionOccured(throwable)
    }
}
