package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl

/**
 * Holds the repository as its only dependency and keeps no other state.
 */
internal class LogoutPostProcessAssociatedWithCredentials(val repository: NidLoginRepositoryImpl)
