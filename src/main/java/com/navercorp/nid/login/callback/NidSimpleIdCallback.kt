package com.navercorp.nid.login.callback

/**
 * 아이디를 가져오는 동작에 대한 콜백 API.
 */
interface NidSimpleIdCallback {

    // 통신 결과, 아이디 조회 성공 여부
    fun onIdResult(id: String, isSuccess: Boolean)

    // 통신 실패 에러
    fun onFailure(message: String?)
}
