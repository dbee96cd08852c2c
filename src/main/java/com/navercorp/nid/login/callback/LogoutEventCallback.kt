package com.navercorp.nid.login.callback

import androidx.annotation.Keep

/** Hears a logout requested through NidLoginManager. */
@Keep
interface LogoutEventCallback {
    fun onLogoutStart()

    fun onLogoutResult(result: Boolean)
}
