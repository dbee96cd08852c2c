package com.navercorp.nid.login.network.callback

/**
 * Callback for Nid Api requests
 */
abstract class NidApiCallback {
    /**
     * Called on fail response
     *
     * @param throwable: throwable raised by the request
     */
    abstract fun onError(throwable: Throwable)

    /**
     * Called when the request is finished
     */
    abstract fun onFinished()
}
