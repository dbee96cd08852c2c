/*
 * Assembles the login repository by pairing a local data source with a remote one whose API is
 * created through NidRetrofit with request and response cookie interceptors and the login server
 * as base URL.
 */
package com.navercorp.nid.login

import com.navercorp.nid.base.network.NidRetrofit
import com.navercorp.nid.login.base.network.NidLoginApi
import com.navercorp.nid.login.base.network.interceptor.NidRequestCookieInterceptor
import com.navercorp.nid.login.base.network.interceptor.NidResponseCookieInterceptor
import com.navercorp.nid.login.data.local.NidLoginLocalDataSource
import com.navercorp.nid.login.data.remote.NidLoginRemoteDataSource
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl

abstract class NidLoginFeatureModule {

  companion object {
    /**
     * Every call builds a new repository, both data sources and a new API client; nothing is
     * cached here, so callers that need a single instance must keep it themselves.
     */
    @JvmStatic
    internal fun createLoginRepository(): NidLoginRepositoryImpl = NidLoginRepositoryImpl(
      localDataSource = NidLoginLocalDataSource(),
      remoteDataSource = NidLoginRemoteDataSource(
        loginApi = NidRetrofit
          .create<NidLoginApi>(
            interceptorList = listOf(
              NidRequestCookieInterceptor(),
              NidResponseCookieInterceptor(),
            ),
            baseUrl = "https://nid.naver.com/",
          ),
      ),
    )
  }
}
