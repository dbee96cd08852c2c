package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl

internal class GetLoginResultByIdPassword(val repository: NidLoginRepositoryImpl) {
    /**
     * Unlike the token-returning use cases, this one keeps a client id only.
     */
    val clientId = "CLIENT_ID_PLACEHOLDER"
}
