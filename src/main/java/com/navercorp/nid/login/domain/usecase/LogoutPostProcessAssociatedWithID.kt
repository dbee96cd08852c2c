package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.preference.NidLoginPreferenceManager

/**
 * Clears the ids a logout leaves behind.
 */
internal class LogoutPostProcessAssociatedWithID(val repository: NidLoginRepositoryImpl) {
    /** The last tried id and type and the last simple-login success id are cleared. */
    fun removeAllInfo() {
        NidLoginPreferenceManager.lastTryLoginId = ""
        NidLoginPreferenceManager.lastTryLoginType = LoginType.NONE
        NidLoginPreferenceManager.lastSuccessSimpleId = ""
    }
}
