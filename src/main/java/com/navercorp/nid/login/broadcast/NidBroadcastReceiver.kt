/*
 * Forwards the SDK's in-process login and logout broadcasts to a NidStateCallback. register stores
 * the callback and subscribes this receiver through LocalBroadcastManager to the four actions.
 * onReceive maps each action to one callback method, and unregister unsubscribes and drops the
 * callback.
 */
package com.navercorp.nid.login.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.navercorp.nid.login.NidLoginManager

/** Passes the SDK's local login/logout broadcasts on to a NidStateCallback. */
@Keep
class NidBroadcastReceiver : BroadcastReceiver() {
    private var callback: NidStateCallback? = null

    fun register(context: Context, callback: NidStateCallback) {
        this.callback = callback
        val filter = IntentFilter().apply {
            addAction(ACTION_LOGIN_STARTED)
            addAction(ACTION_LOGIN_FINISHED)
            addAction(ACTION_LOGOUT_STARTED)
            addAction(ACTION_LOGOUT_FINISHED)
        }
        // Only broadcasts sent through LocalBroadcastManager in this process reach this receiver,
        // not global sendBroadcast calls.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        callback = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        // With no callback set, before register or after unregister, the intent is dropped.
        val callback = callback ?: return
        when (intent.action) {
            ACTION_LOGIN_STARTED -> callback.onLoginStarted()
            // The login state is read from NidLoginManager when the broadcast is delivered; the
            // intent carries none.
            ACTION_LOGIN_FINISHED -> callback.onLoginFinished(NidLoginManager.isLoggedIn)
            ACTION_LOGOUT_STARTED -> callback.onLogoutStarted()
            ACTION_LOGOUT_FINISHED -> callback.onLogoutFinished()
        }
    }

    companion object {
        const val ACTION_LOGIN_STARTED = "com.nhn.android.nid.login.started"
        const val ACTION_LOGIN_FINISHED = "com.nhn.android.nid.login.finished"
        const val ACTION_LOGOUT_STARTED = "com.nhn.android.nid.logout.started"
        const val ACTION_LOGOUT_FINISHED = "com.nhn.android.nid.logout.finished"
    }
}
