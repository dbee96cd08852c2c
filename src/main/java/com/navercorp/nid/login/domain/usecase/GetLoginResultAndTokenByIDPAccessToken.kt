/*
 * Holds a repository together with a client id and secret. It declares no methods.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl

internal class GetLoginResultAndTokenByIDPAccessToken(val repository: NidLoginRepositoryImpl) {
    val clientId = "CLIENT_ID_PLACEHOLDER"
    val clientSecret = "CLIENT_SECRET_PLACEHOLDER"
}
