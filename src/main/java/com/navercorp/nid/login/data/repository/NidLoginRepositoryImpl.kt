/*
 * Implements the login repository by sending network calls to a remote data source and account
 * removal to a local one, then turning each NidApiResult into a domain value. For the confident-id
 * lookup, deleteToken and logout, a Success is mapped, a Failure becomes an object of nulls or an
 * empty list, and an Exception is rethrown to the caller. Both login calls pass their raw result
 * to NidLoginMapper. The remaining members write straight through to shared singletons: the
 * account manager, the login preferences and the cookie manager.
 */
package com.navercorp.nid.login.data.repository

import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.base.network.response.NidApiResult
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.data.local.NidLoginLocalDataSource
import com.navercorp.nid.login.data.remote.NidLoginRemoteDataSource
import com.navercorp.nid.login.data.repository.mapper.NidLoginMapper
import com.navercorp.nid.login.domain.repository.NidLoginRepository
import com.navercorp.nid.login.domain.vo.NidConfidentIdList
import com.navercorp.nid.login.domain.vo.NidDeleteToken
import com.navercorp.nid.login.domain.vo.NidLogoutResult
import com.navercorp.nid.preference.NidLoginPreferenceManager

/**
 * Holds no state of its own; anything that persists lives in the data sources or the global
 * managers it calls.
 */
internal class NidLoginRepositoryImpl(
    private val localDataSource: NidLoginLocalDataSource,
    private val remoteDataSource: NidLoginRemoteDataSource,
) : NidLoginRepository {

    // A failed response maps to an empty result; an exception response is rethrown.
    override suspend fun getConfidentIdList(
        nidCookie: String,
        idList: String
    ) = when (val apiResult = remoteDataSource.fetchConfidentIds(idList)) {
        is NidApiResult.Success -> NidConfidentIdList(returnMessage = apiResult.data.returnMessage, apiResult.data.idList)
        is NidApiResult.Failure -> NidConfidentIdList(null, emptyList())
        is NidApiResult.Exception -> throw apiResult.e
    }

    override suspend fun deleteToken(param: LinkedHashMap<String, String>): NidDeleteToken {
        // A Success converts both nested DTOs, so callers can treat null fields as a sign that the
        // server reported a Failure.
        return when (val apiResult = remoteDataSource.deleteToken(param)) {
            is NidApiResult.Success -> NidDeleteToken(
                loginInfo = apiResult.data.loginInfo.toNidLoginInfo(),
                userInfo = apiResult.data.userInfo.toNidUserInfo()
            )
            is NidApiResult.Failure -> NidDeleteToken(null, null)
            is NidApiResult.Exception -> throw apiResult.e
        }
    }

    /**
     * NidLoginMapper turns the raw result into the login outcome for both login calls, keyed by
     * userInputId.
     */
    override suspend fun requestWithMap(
        userInputId: String,
        map: LinkedHashMap<String, String>
    ) = NidLoginMapper.mapLoginResult(userInputId, remoteDataSource.login(map))

    /**
     * Works like requestWithMap but calls the remote requestLogin endpoint, which also receives
     * the entryPoint, and that may be null.
     */
    override suspend fun requestWithParam(
        userInputId: String,
        entryPoint: String?,
        map: LinkedHashMap<String, String>
    ) = NidLoginMapper.mapLoginResult(userInputId, remoteDataSource.requestLogin(entryPoint, map))

    override suspend fun logout(cookie: String, param: LinkedHashMap<String, String>): NidLogoutResult {
        // Maps the remote logout result in the same three-way pattern as deleteToken.
        return when (val apiResult = remoteDataSource.logout(cookie, param)) {
            is NidApiResult.Success -> NidLogoutResult(
                loginInfo = apiResult.data.loginInfo.toNidLoginInfo(),
                userInfo = apiResult.data.userInfo.toNidUserInfo()
            )
            is NidApiResult.Failure -> NidLogoutResult(null, null)
            is NidApiResult.Exception -> throw apiResult.e
        }
    }

    override fun saveConfidentId(id: String?, confidentialId: String?) {
        // The last argument is true only if at least one account is already registered; for
        // example, a count of 0 passes false.
        NidAccountManager.setHasConfidentId(
            NidAppContext.getCtx(),
            id,
            true,
            confidentialId,
            NidAccountManager.getAccountCount() > 0
        )
    }

    override fun saveLastLoginFailed(type: LoginFailType) {
        // Persists the failure type in the login preferences, replacing any value stored earlier.
        NidLoginPreferenceManager.lastLoginFailed = type
    }

    override suspend fun removeAccount(id: String) {
        localDataSource.removeAccount(id)
    }

    /** Drops the NID session cookies on this device. */
    fun removeNidCookie() {
        // Acts on the process-wide cookie manager instance, so it affects every user of that
        // instance, not just this repository.
        NidCookieManager.getInstance().removeNidCookie()
    }

    /** The type of the last login attempt, as stored. */
    var lastLoginType: LoginType
        get() = NidLoginPreferenceManager.lastTryLoginType
        set(value) {
            // Setting the value writes it through to the preference store, so it outlives this
            // repository instance.
            NidLoginPreferenceManager.lastTryLoginType = value
        }
}
