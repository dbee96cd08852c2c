package com.navercorp.nid.login.domain.vo

/**
 * - 로그인 결과의 'NidLoginInfo', 'NidUserInfo' 포함
 * - 로그인 결과의 'NidOAuth', 'NidRSAKey' 포함
 */
internal data class NidLoginResult(
    val loginInfo: NidLoginInfo?,
    val userInfo: NidUserInfo?,
    val oauth: NidOAuth?,
    val rsaKey: NidRSAKey?,
)
