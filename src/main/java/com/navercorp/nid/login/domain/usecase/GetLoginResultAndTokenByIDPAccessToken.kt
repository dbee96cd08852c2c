package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl

internal class GetLoginResultAndTokenByIDPAccessToken(private val repository: NidLoginRepositoryImpl) {
    /**
     * Client id and secret are fixed strings scoped to this use case.
     */
    private val clientId = "CLIENT_ID_PLACEHOLDER"
    private val clientSecret = "CLIENT_SECRET_PLACEHOLDER"
}
