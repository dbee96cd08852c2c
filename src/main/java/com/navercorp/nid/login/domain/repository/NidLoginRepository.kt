package com.navercorp.nid.login.domain.repository

/**
 * Declares no members; the use cases depend on NidLoginRepositoryImpl directly.
 */
interface NidLoginRepository
