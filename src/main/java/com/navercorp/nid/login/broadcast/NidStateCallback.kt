package com.navercorp.nid.login.broadcast

import androidx.annotation.Keep

/**
 * Hears the login state broadcasts the SDK sends in this process (login started/finished, logout
 * started/finished).
 */
@Keep
interface NidStateCallback {
    fun onLoginStarted()

    /** isLoggedIn is the state after the login attempt. */
    fun onLoginFinished(isLoggedIn: Boolean)

    fun onLogoutStarted()

    fun onLogoutFinished()
}
