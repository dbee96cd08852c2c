/*
 * Runs the side effects that follow a login, choosing them by login type and result. On success
 * with a simple-login type, it stores the confidential id. For SNS_LOGIN it also refreshes each
 * saved account's "y"/"n" confidential flag from the server. For GET_TOKEN or TOKEN it records the
 * last successful id. On an OAUTH_FAULT login failure, it invalidates the stored token when the
 * type asks for that. Afterwards it broadcasts completion and backs up login state.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.repository.NidLoginRepository
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.login.domain.vo.NidUserInfo
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.preference.NidLoginPreferenceManager

@Suppress("UseDataClass")
internal class ProcessAfterLoginByLoginType(
    repository: NidLoginRepositoryImpl,
) {

    private val repository: NidLoginRepository = repository

    suspend fun processAfterLogin(
        id: String,
        loginType: LoginType,
        loginInfo: NidLoginInfo,
        userInfo: NidUserInfo,
        broadcaster: NidBroadcastSender
    ) {
        val effectiveId = userInfo.effectiveId
        // Falls back to the passed id when effectiveId is null or empty; e.g. effectiveId null and
        // id "abc" give targetId "abc".
        val targetId = effectiveId.orEmpty().ifEmpty { id }
        if (loginInfo.isSuccess) {
            if (loginType.isSimpleLogin) {
                // Keyed by effectiveId as given, not by the fallback targetId.
                userInfo.confidentialId?.let { confidentialId ->
                    repository.saveConfidentId(id = effectiveId, confidentialId = confidentialId)
                }
                val accountList = NidAccountManager.getAccountList()
                if (loginType == LoginType.SNS_LOGIN) {
                    // With no saved accounts, the server lookup and the flag update are both
                    // skipped.
                    if (accountList.isNotEmpty()) {
                        val confidentIdList = repository.getConfidentIdList(
                            nidCookie = NidCookieManager.getInstance().getNidCookie(true),
                            idList = accountList.joinToString(separator = ","),
                        )
                        // 계정 목록 중 서버가 돌려준 ID 는 "y", 나머지는 "n"
                        val hasConfidentIdList = accountList.associateWith { "n" }.toMutableMap()
                        // Server ids that are not saved accounts are ignored, so the map keys stay
                        // exactly the account list.
                        confidentIdList.idList.forEach { id ->
                            if (hasConfidentIdList.contains(id)) {
                                hasConfidentIdList[id] = "y"
                            }
                        }
                        // Passed as a HashMap copy of the mutable map.
                        NidAccountManager.setHasConfidentId(
                            NidAppContext.getCtx(), HashMap(hasConfidentIdList))
                    }
                }
                // GET_TOKEN, TOKEN 로그인에만 ID 를 저장함
                if (loginType == LoginType.GET_TOKEN || loginType == LoginType.TOKEN) {
                    NidLoginPreferenceManager.lastSuccessSimpleId = targetId
                }
            }
        } else {
            if (loginInfo.isLoginFailure) {
                if (loginType.isMakeTokenInvalidWhenAuthFail) {
                    // Only an OAUTH_FAULT code invalidates the token; other failures leave it in
                    // place.
                    if (LoginResult.LoginResultType.OAUTH_FAULT == loginInfo.code) {
                        NidAccountManager.invalidateToken(targetId)
                    }
                }
            }
        }
        // Runs whether the login succeeded or failed.
        if (loginType.isSaveResult) {
            broadcaster.sendLoginFinished()
        }
        // Successful BS_TOKEN_LOGIN logins skip the backup.
        if (loginInfo.isSuccess && loginType != LoginType.BS_TOKEN_LOGIN) {
            NidLoginManager.backup()
        }
    }
}
