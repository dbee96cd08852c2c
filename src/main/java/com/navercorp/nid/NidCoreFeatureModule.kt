/*
 * Stores the LoginInfoService given to init and builds a log repository around it. The local data
 * source wraps that service, and the remote source uses a Retrofit API over OkHttp with 10-second
 * connect and read timeouts. Each provideNeloRepository call builds a new client and repository.
 * If init has not run yet, the local source receives null.
 */
package com.navercorp.nid

import androidx.annotation.Keep
import com.navercorp.nid.base.network.NidRetrofit
import com.navercorp.nid.base.network.interceptor.LoggingInterceptor
import com.navercorp.nid.base.network.interceptor.UserAgentInterceptor
import com.navercorp.nid.nelo.base.LoginInfoService
import com.navercorp.nid.nelo.base.network.NeloApi
import com.navercorp.nid.nelo.data.local.NeloLocalDataSource
import com.navercorp.nid.nelo.data.remote.NeloRemoteDataSource
import com.navercorp.nid.nelo.data.repository.NeloLogRepositoryImpl
import com.navercorp.nid.nelo.domain.repository.NeloLogRepository
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

@Keep
object NidCoreFeatureModule {
  /**
   * Null until init; BiztalkApplication passes a NaverLoginSdkLoginInfoService.
   */
  private var loginInfoService: LoginInfoService? = null
  fun init(loginInfoService: LoginInfoService) {
    this.loginInfoService = loginInfoService
  }

  fun provideNeloRepository(): NeloLogRepository {
    return NeloLogRepositoryImpl(
      localDataSource = NeloLocalDataSource(loginInfoService),
      remoteDataSource = NeloRemoteDataSource(
        neloApi = NidRetrofit.create(
          baseUrl = "https://nelo2-col.navercorp.com/",
          service = NeloApi::class.java,
          client = OkHttpClient().newBuilder().apply {
            connectTimeout(10_000L, TimeUnit.MILLISECONDS)
            readTimeout(10_000L, TimeUnit.MILLISECONDS)
            // interceptors().add and addInterceptor append to the same application-interceptor
            // list, so UserAgentInterceptor runs before LoggingInterceptor on each request.
            interceptors().add(UserAgentInterceptor())
            addInterceptor(LoggingInterceptor())
          }.build(),
        )
      )
    )
  }
}
