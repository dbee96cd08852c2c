package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidUserInfo

/**
 * 로그인 아이디에 대해 처리 할 작업들에 대해 모읍니다. (vo.LoginInfo or com.navercorp.nid.login.data.remote.dto.UserInfo)
 */
internal class LoginProcessAssociatedWithID(val repository: NidLoginRepositoryImpl) {

    /**
     * The confidential id is saved under the effective id only when the server sent one; null
     * makes no repository call.
     */
    fun process(userInfo: NidUserInfo) {
        // Step A process id about Confidentials... (ConfidentialId)
        val confidentialId = userInfo.confidentialId
        if (null != confidentialId) {
            repository.saveConfidentId(userInfo.effectiveId, confidentialId)
        }
    }
}
