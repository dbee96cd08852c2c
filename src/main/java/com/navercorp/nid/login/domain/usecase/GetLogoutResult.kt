/*
 * Builds the logout request's parameters and hands them, with the session cookie, to the
 * repository.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidLogoutResult
import com.navercorp.nid.login.network.repository.putParam
import com.navercorp.nid.utils.NidNetworkUtil

internal class GetLogoutResult(val repository: NidLoginRepositoryImpl) {
    /** Ends the session that the cookie nncsi names (nidlogin.logout). */
    suspend fun logout(nncsi: String, statistics: LoginRequestReasonForStatistics?): NidLogoutResult {
        // Unlike the login and revoke requests, this map carries no OAuth keys or signature. The
        // cookie travels separately as repository.logout's first argument.
        val map = LinkedHashMap<String, String>().apply {
            put("network", NidNetworkUtil.state())
            putParam("statistics", statistics?.value)
            put("svc", NaverLoginSdk.serviceCode)
            put("version", "2.7")
        }
        return repository.logout(nncsi, map)
    }
}
