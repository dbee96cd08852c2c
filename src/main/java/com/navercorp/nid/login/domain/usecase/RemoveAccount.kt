package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.repository.NidLoginRepository

@Suppress("UseDataClass")
internal class RemoveAccount(
    repository: NidLoginRepositoryImpl,
) {

    /**
     * Held only as the interface type.
     */
    private val repository: NidLoginRepository = repository

    /** Removes the saved account id from the device's AccountManager. */
    suspend fun remove(id: String) {
        repository.removeAccount(id)
    }
}
