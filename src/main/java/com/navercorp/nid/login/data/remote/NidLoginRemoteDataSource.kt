/*
 * Forwards each login-related request to the injected NidLoginApi and wraps every call in
 * handleApi, so all five suspend functions share one response-handling path. Arguments pass
 * through unchanged.
 */
package com.navercorp.nid.login.data.remote

import com.navercorp.nid.base.network.response.handleApi
import com.navercorp.nid.login.base.network.NidLoginApi

internal class NidLoginRemoteDataSource(
    private val loginApi: NidLoginApi
) {
    suspend fun fetchConfidentIds(
        idList: String
    ) = handleApi { loginApi.requestSecretIdList(idList) }

    suspend fun deleteToken(
        params: LinkedHashMap<String, String>
    ) = handleApi { loginApi.requestDeleteToken(params) }

    suspend fun login(
        params: LinkedHashMap<String, String>
    ) = handleApi { loginApi.requestNidLogin(params) }

    /**
     * entryPoint may be null and is handed to requestOAuthLogin as is. The params map, being a
     * LinkedHashMap, keeps its entries in insertion order.
     */
    suspend fun requestLogin(
        entryPoint: String?, params: LinkedHashMap<String, String>,
    ) = handleApi { loginApi.requestOAuthLogin(entryPoint, params) }

    suspend fun logout(
        cookie: String, params: LinkedHashMap<String, String>,
    ) = handleApi { loginApi.requestLogout(cookie, params) }
}
