package com.navercorp.nid.login.domain.vo

/**
 * - 로그아웃 결과의 'NidLoginInfo' 포함
 * - 로그아웃 결과의 'NidUserInfo' 포함
 */
internal data class NidLogoutResult(
    val loginInfo: NidLoginInfo?,
    val userInfo: NidUserInfo?,
)
