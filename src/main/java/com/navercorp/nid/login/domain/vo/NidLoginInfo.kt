/*
 * Holds a login response's code, messages, redirect data and timestamps, and classifies the
 * outcome.
 */
package com.navercorp.nid.login.domain.vo

import com.navercorp.nid.login.api.model.LoginResult

data class NidLoginInfo(
    public val issueDateType: String,
    public val code: LoginResult.LoginResultType,
    public val text: String?,
    public val title: String?,
    public val inAppView: String?,
    public val redirectUrl: String?,
    public val serverTimestamp: String,
    public val deviceTimestamp: String,
) {
    /**
     * True only for a non-success code that is not an internal error, so internal errors count as
     * neither success nor failure.
     */
    val isLoginFailure: Boolean
        get() = !code.isLoginSuccess && !code.isInternalErrorOccured

    val isSuccess: Boolean
        get() = code.isLoginSuccess
}
