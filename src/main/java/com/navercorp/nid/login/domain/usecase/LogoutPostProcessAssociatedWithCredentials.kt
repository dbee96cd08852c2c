package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.login.domain.vo.NidUserInfo
import com.navercorp.nid.preference.NidLoginPreferenceManager
import com.navercorp.nid.utils.NidTimestamp

/**
 * The local records a logout resets: the fail type, the stored result (replaced by the logout
 * reply), the last success id and the session cookies.
 */
internal class LogoutPostProcessAssociatedWithCredentials(val repository: NidLoginRepositoryImpl) {
    fun removeLastLoginFailed() {
        repository.saveLastLoginFailed(LoginFailType.NONE)
    }

    fun saveNidLoginResult(userInfo: NidUserInfo, loginInfo: NidLoginInfo) {
        NidLoginPreferenceManager.setNidLoginResult(userInfo, loginInfo)
    }

    fun removeLastLoginSuccessId() {
        NidLoginPreferenceManager.lastLoginSuccessId = ""
    }

    /** Records when the login (session) ended: the logout time. */
    fun saveLastLoginSuccessTimestamp() {
        NidLoginPreferenceManager.lastLogoutTimestamp = NidTimestamp.current()
    }

    fun removeNidCookie() {
        repository.removeNidCookie()
    }
}
