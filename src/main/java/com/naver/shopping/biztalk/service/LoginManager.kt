package com.naver.shopping.biztalk.service

import android.util.Log
import com.navercorp.nid.login.broadcast.NidStateCallback

/** The app's side of the login state. */
object LoginManager {
    private const val TAG = "Login"

    /** What the app does when the login SDK reports a state change: it records it in the log. */
    fun getStateCallback(): NidStateCallback = object : NidStateCallback {
        override fun onLoginStarted() {
            Log.d(TAG, "login started")
        }

        override fun onLoginFinished(isLoggedIn: Boolean) {
            Log.d(TAG, "login finished, logged in: $isLoggedIn")
        }

        override fun onLogoutStarted() {
            Log.d(TAG, "logout started")
        }

        override fun onLogoutFinished() {
            Log.d(TAG, "logout finished")
        }
    }
}
