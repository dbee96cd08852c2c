/*
 * Declares the requests the login use cases make to the server and the local records they write.
 * Each request takes a LinkedHashMap of parameters that the caller has already built, and signed
 * where the request needs it.
 */
package com.navercorp.nid.login.domain.repository

import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.domain.vo.NidConfidentIdList
import com.navercorp.nid.login.domain.vo.NidDeleteToken
import com.navercorp.nid.login.domain.vo.NidLoginResult
import com.navercorp.nid.login.domain.vo.NidLogoutResult

/**
 * The login server's requests and the local login records, as the use cases call them.
 */
internal interface NidLoginRepository {
    suspend fun getConfidentIdList(nidCookie: String, idList: String): NidConfidentIdList

    suspend fun deleteToken(param: LinkedHashMap<String, String>): NidDeleteToken

    suspend fun requestWithMap(userInputId: String, map: LinkedHashMap<String, String>): NidLoginResult

    /**
     * entryPoint may be null, unlike requestWithMap, which takes no entry point at all.
     */
    suspend fun requestWithParam(userInputId: String, entryPoint: String?, map: LinkedHashMap<String, String>): NidLoginResult

    suspend fun logout(cookie: String, param: LinkedHashMap<String, String>): NidLogoutResult

    /**
     * Either argument may be null.
     */
    fun saveConfidentId(id: String?, confidentialId: String?)

    fun saveLastLoginFailed(type: LoginFailType)

    suspend fun removeAccount(id: String)
}
