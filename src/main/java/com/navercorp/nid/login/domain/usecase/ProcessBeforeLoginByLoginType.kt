/*
 * Runs the side effects that come before a login, chosen by login type. It announces the start for
 * types whose result is saved, and records the attempted simple-login id.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.repository.NidLoginRepository
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.preference.NidLoginPreferenceManager

@Suppress("UseDataClass")
internal class ProcessBeforeLoginByLoginType(
    repository: NidLoginRepositoryImpl,
) {

    private val repository: NidLoginRepository = repository

    fun processBeforeLogin(
        id: String,
        loginType: LoginType,
        broadcastSender: NidBroadcastSender
    ) {
        if (loginType.isSaveResult) {
            broadcastSender.sendLoginStarted(id)
        }
        if (loginType.isSimpleLogin) {
            // Stores the id after getRidOfNaverEmail, while the start broadcast above sends it
            // unchanged.
            NidLoginPreferenceManager.lastTrySimpleId = NaverAccount.getRidOfNaverEmail(id)
        }
    }
}
