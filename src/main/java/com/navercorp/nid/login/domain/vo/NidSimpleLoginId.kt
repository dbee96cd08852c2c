/*
 * Simple-login id state: full id, login flag, token presence and token creation time.
 */
package com.navercorp.nid.login.domain.vo

internal data class NidSimpleLoginId(
    val fullId: String,
    val isLoggedIn: Boolean,
    val hasSimpleLoginToken: Boolean,
    val tokenCreatedTimeStamp: Long,
)
