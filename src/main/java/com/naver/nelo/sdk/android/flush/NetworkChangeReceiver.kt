/*
 * Listens for connectivity broadcasts and refreshes the cached network info on every one of them.
 * When a later broadcast finds an active, connected network, it casts each registered listener to
 * NeloMessages and asks it to schedule a flush.
 */
package com.naver.nelo.sdk.android.flush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.naver.nelo.sdk.android.utils.NetworkInfoUpdateUtil
import com.naver.nelo.sdk.android.utils.RuntimeUtils.logger

internal object NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Starts true, so the first onReceive only refreshes network info and then clears this flag.
     * It is one flag for the whole process, since this is a singleton object.
     */
    private var isInitialReceive = true
    /**
     * Filled from outside and walked on every connected broadcast. Each entry must be a
     * NeloMessages, or the cast throws and the catch below swallows it.
     */
    val listeners: ArrayList<OnNetworkChangeListener> = arrayListOf()

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            // This runs before the initial-broadcast check, so even the registration broadcast
            // refreshes network info.
            NetworkInfoUpdateUtil.postUpdateNetworkInfo()
            // The first broadcast arrives on registration and is not a real change
            if (isInitialReceive) {
                isInitialReceive = false
                return
            }
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                logger.logDebug("NetworkChangeReceiver onReceive: connected")
                if (listeners.size > 0) {
                    for (listener in listeners) {
                        (listener as NeloMessages).scheduleFlush()
                    }
                }
            } else {
                logger.logDebug("NetworkChangeReceiver onReceive: disconnected")
                if (listeners.size > 0) {
                    for (listener in listeners) {
                    }
                }
            }
        } catch (e: Exception) {
            logger.logError("NetworkChangeReceiver, onReceive error")
        }
    }

    interface OnNetworkChangeListener {
    }
}
