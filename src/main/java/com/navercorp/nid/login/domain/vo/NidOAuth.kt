/*
 * Token and token-secret pair, either of which may be null.
 */
package com.navercorp.nid.login.domain.vo

internal data class NidOAuth(
    val token: String?,
    val tokenSecret: String?
)
