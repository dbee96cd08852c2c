package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.login.domain.vo.NidUserInfo
import com.navercorp.nid.preference.NidLoginPreferenceManager
import com.navercorp.nid.utils.NidTimestamp

/**
 * 로그인 로그인 정보를 처리합니다.
 */
internal class LoginProcessAssociatedWithCredentials(val repository: NidLoginRepositoryImpl) {

    /**
     * Nothing is written when the credentials check fails, not even the last refresh time. Every
     * call that passes it ends by saving the refresh time.
     */
    fun process(
        credentialsCheckResult: Boolean,
        loginType: LoginType,
        userInfo: NidUserInfo,
        loginInfo: NidLoginInfo
    ) {
        // Step 4. 저장한 Credentials 정보 [접근/처리] 허용 여부를 확인합니다.
        // 아이디/비밀번호에 대한 [접근/처리] 허용 검증 결과가 false이면, 처리하지 않습니다.
        if (!credentialsCheckResult) return

        // A failed signature with an existing NID cookie skips the result, fail type and last
        // login id. The success and refresh-time steps below still run.
        if (loginInfo.isLoginFailure && //로그인 시그니처 실패하고,
            NidCookieManager.getInstance().isExistNidCookie //NID 쿠키가 존재하는 경우에는
        ) {
            // 로그인 결과를 저장하지 않습니다.
        } else {
            // 로그인 결과 정보를 저장합니다.
            NidLoginPreferenceManager.setNidLoginResult(userInfo, loginInfo)

            // set last login fail type
            if (loginInfo.isLoginFailure) {
                repository.saveLastLoginFailed(LoginFailType.AUTHFAIL)
            } else if (loginInfo.isSuccess) {
                repository.saveLastLoginFailed(LoginFailType.NONE)
            } else if (loginInfo.code.isInternalErrorOccured) {
                // Only the CANCEL state maps to CANCEL; other internal errors map to INTERNAL. If
                // none of the three branches match, no fail type is saved.
                val failType = when (loginInfo.code) {
                    LoginResult.LoginResultType.CANCEL -> LoginFailType.CANCEL
                    else -> LoginFailType.INTERNAL
                }

                repository.saveLastLoginFailed(failType)
            }

            // 마지막 로그인 시도 정보(ID)를 저장합니다.
            NidLoginPreferenceManager.setLastLoginData(userInfo.naverFullId, loginType)
        }

        // 마지막 [성공] 로그인 정보를 저장합니다.
        if (loginInfo.isSuccess) {
            // The last success id is the effective id, while the last login data above uses the
            // full id.
            val userEffectiveId = userInfo.effectiveId
            NidLoginPreferenceManager.lastLoginSuccessId = userEffectiveId
            NidLoginPreferenceManager.lastLoginSuccessTimestamp = NidTimestamp.current()

            //후속조치 : SSO 번들 로그인으로 인한 처리를 끝마칩니다.
            if (NidLoginPreferenceManager.needSSOLogin) {
                NidLoginPreferenceManager.needSSOLogin = false
            }
        }

        // 현재 마지막으로 요청한 시간을 저장합니다.
        NidLoginPreferenceManager.lastReqRefreshTime = NidTimestamp.current()
    }
}
