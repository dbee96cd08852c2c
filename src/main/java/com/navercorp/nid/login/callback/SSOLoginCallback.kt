package com.navercorp.nid.login.callback

import androidx.annotation.Keep
import com.navercorp.nid.login.api.model.LoginResult

/** Hears an SSO login run by NidLoginManager.ssoLogin / nonBlockingSsoLogin. */
@Keep
interface SSOLoginCallback {
    fun onSSOLoginStarted()

    /** loginResult is null when the attempt failed before a result was formed. */
    fun onSSOLoginFinished(isLoginSuccess: Boolean, loginResult: LoginResult?)
}
