package com.navercorp.nid.nelo.domain.repository

interface NeloLogRepository {
    /** Posts msg with the device facts to the collector. */
    suspend fun sendLog(msg: String)
}
