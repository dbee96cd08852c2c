/*
 * Builds Retrofit service proxies that parse JSON with Moshi, for a fixed set of base URLs. Each
 * reified create variant validates the URL, builds a fresh OkHttpClient with 10-second connect and
 * read timeouts and a user agent interceptor, then hands it to the Class-based create, which
 * builds the Retrofit instance. The variants differ only in extra interceptors, a custom socket
 * factory, or when logging is added; the createXxxApi helpers pair a variant with one of the
 * constants.
 */
package com.navercorp.nid.base.network

import androidx.annotation.Keep
import com.navercorp.nid.BuildConfig
import com.navercorp.nid.base.network.interceptor.LoggingInterceptor
import com.navercorp.nid.base.network.interceptor.UserAgentInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory

@Keep
object NidRetrofit {
    /**
     * Each base URL ends with a slash, which Retrofit requires of a base URL that has a path.
     */
    const val NID_BASE_URL = "https://login.example/"

    const val NELO_BASE_URL = "https://log-collector.example/"

    const val EKYC_BASE_URL = "https://ekyc.example/"
    const val DEV_EKYC_BASE_URL = "https://dev2.ekyc.example/"

    inline fun <reified T> create(baseUrl: String): T {
        // A blank URL throws IllegalArgumentException before any client is built.
        require(baseUrl.isNotBlank()) { "baseUrl is must be not null." }

        return create(
            T::class.java,
            OkHttpClient().newBuilder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(UserAgentInterceptor())
                .addInterceptor(LoggingInterceptor())
                .build(),
            baseUrl
        )
    }

    /**
     * Caller interceptors are added after the user agent and logging ones, so OkHttp invokes them
     * later in the application chain.
     */
    inline fun <reified T> create(interceptorList: List<Interceptor>, baseUrl: String): T {
        require(baseUrl.isNotBlank()) { "baseUrl is must be not null." }

        return create(
            T::class.java,
            OkHttpClient().newBuilder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(UserAgentInterceptor())
                .addInterceptor(LoggingInterceptor())
                .apply {
                    interceptorList.forEach { interceptor ->
                        addInterceptor(interceptor)
                    }
                }.build(),
            baseUrl
        )
    }

    /**
     * Connections are opened through the given socket factory, and logging is only added when the
     * build type is not release.
     */
    inline fun <reified T> create(socketFactory: SocketFactory, baseUrl: String): T {
        require(baseUrl.isNotBlank()) { "baseUrl is must be not null." }

        return create(
            T::class.java,
            OkHttpClient().newBuilder()
                .socketFactory(socketFactory)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(UserAgentInterceptor())
                .apply {
                    if (BuildConfig.BUILD_TYPE != "release") {
                        addInterceptor(LoggingInterceptor())
                    }
                }.build(),
            baseUrl
        )
    }

    fun <T> create(
        service: Class<T>,
        client: OkHttpClient,
        baseUrl: String
    ): T {
        // A new Moshi instance and Retrofit instance are built on every call, with
        // KotlinJsonAdapterFactory adapting Kotlin classes through reflection.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(
                Moshi.Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()
                    .let(MoshiConverterFactory::create)
            )
            .build()
            .create(service)
    }

    /**
     * These helpers fix the base URL and forward to the matching create variant, with T naming the
     * Retrofit interface.
     */
    inline fun <reified T> createNidApi(): T {
        return create(NID_BASE_URL)
    }

    inline fun <reified T> createNidApi(interceptorList: List<Interceptor>): T {
        return create(interceptorList, NID_BASE_URL)
    }

    inline fun <reified T> createNidApi(socketFactory: SocketFactory): T {
        return create(socketFactory, NID_BASE_URL)
    }

    inline fun <reified T> createNeloApi(): T {
        return create(NELO_BASE_URL)
    }

    inline fun <reified T> createEkycApi(): T {
        return create(EKYC_BASE_URL)
    }

    /**
     * Targets the development eKYC host instead of the production one.
     */
    inline fun <reified T> createDevEkycApi(): T {
        return create(DEV_EKYC_BASE_URL)
    }
}
