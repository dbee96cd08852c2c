/*
 * Refreshes network info on a dedicated background thread. The companion starts the HandlerThread
 * on first access and binds a handler to its looper. postUpdateNetworkInfo enqueues one update
 * message unless one is already pending, so a burst of calls collapses into a single refresh. The
 * handler asks BasicInfoManager to update the network type and then the host, and logs any
 * throwable so the thread keeps running.
 */
package com.naver.nelo.sdk.android.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.naver.nelo.sdk.android.log.BasicInfoManager

class NetworkInfoUpdateUtil: HandlerThread("NELO.NetworkInfoUpdateThread") {
    companion object {
        private const val MSG_UPDATE_NETWORK_INFO = 1

        val thread = NetworkInfoUpdateUtil().apply {
            start()
        }
        /**
         * Reading looper waits until the started thread has prepared its looper, so the handler is
         * bound to a live queue.
         */
        val handler = NetworkInfoUpdateHandler(thread.looper)
        fun postUpdateNetworkInfo() {
            if (null == handler) {
                RuntimeUtils.logger.logWarn(msg = "postUpdateNetworkInfo Dead worker dropping a message")
            } else if (!handler.hasMessages(MSG_UPDATE_NETWORK_INFO)) {
                handler.sendMessage(Message.obtain().apply {
                    what = MSG_UPDATE_NETWORK_INFO
                })
            }
        }
    }

    class NetworkInfoUpdateHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                when (msg.what) {
                    MSG_UPDATE_NETWORK_INFO -> {
                        RuntimeUtils.logger.logInfo(msg = "NetworkInfoUpdateHandler handling msg (MSG_UPDATE_NETWORK_INFO)")
                        BasicInfoManager.updateNetworkType()
                        BasicInfoManager.updateNetworkHost()
                    }
                    else -> throw Exception("Unexpected message received by NetworkInfoUpdateHandler: " + msg)
                }
            } catch (e: Throwable) {
                RuntimeUtils.logger.logWarn(msg = "NetworkInfoUpdateHandler handleMessage threw an exception", t = e)
            }
        }
    }
}
