/*
 * Records which of the Google, Line and Facebook providers have been registered, storing each
 * provider's IDPInfo next to a flag.
 */
package com.navercorp.nid.idp

import androidx.annotation.Keep

@Keep
object NidIDPInjector {
    /**
     * Only the matching inject method sets each flag, and nothing here resets it. Injecting the
     * same provider again overwrites its stored info.
     */
    var googleInitialized = false
    var lineInitialized = false
    var facebookInitialized = false
    var googleIdpInfo: IDPInfo? = null
    var lineIdpInfo: IDPInfo? = null
    var facebookIdpInfo: IDPInfo? = null

    fun injectGoogleIdp(googleIdpInfo: IDPInfo) {
        googleInitialized = true
        this.googleIdpInfo = googleIdpInfo
    }

    fun injectLineIdp(lineIdpInfo: IDPInfo) {
        lineInitialized = true
        this.lineIdpInfo = lineIdpInfo
    }

    fun injectFacebookIdp(facebookIdpInfo: IDPInfo) {
        facebookInitialized = true
        this.facebookIdpInfo = facebookIdpInfo
    }
}
