package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.repository.NidLoginRepository

@Suppress("UseDataClass")
internal class RemoveAccount(
    repository: NidLoginRepositoryImpl,
) {

    /**
     * Held only as the interface type; the class has no methods.
     */
    private val repository: NidLoginRepository = repository
}
