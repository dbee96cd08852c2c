package com.navercorp.nid.login.domain.vo

/**
 * - 토큰 삭제 결과의 'NidLoginInfo' 포함
 * - 토큰 삭제 결과의 'NidUserInfo' 포함
 */
internal data class NidDeleteToken(
    val loginInfo: NidLoginInfo?,
    val userInfo: NidUserInfo?,
)
