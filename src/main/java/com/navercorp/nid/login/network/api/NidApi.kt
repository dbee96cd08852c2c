/*
 * Retrofit interface for GET calls to the login server, each sending User-Agent and Cookie
 * headers, plus a factory that builds instances. getSecretIdList parses its JSON body into
 * CheckConfidentIdDto through Gson. The fetch methods take their URL at call time and return the
 * raw body. Default methods wrap these calls: one blocks the calling thread, and another fixes the
 * level and service parameters. Every instance comes from create, which sets connect and read
 * timeouts and adds a cookie interceptor to the client.
 */
package com.navercorp.nid.login.network.api

import com.google.gson.Gson
import com.navercorp.nid.BuildConfig
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.base.network.interceptor.NidResponseCookieInterceptor
import com.navercorp.nid.login.network.model.CheckConfidentIdDto
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

internal interface NidApi {
    /**
     * The relative path is resolved against the base URL given to create.
     */
    @GET("login/ext/getSecretIDList")
    suspend fun getSecretIdList(
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
        @Query("idlist") idList: String,
    ): Response<CheckConfidentIdDto>

    /** The same request, answered on the calling thread. */
    fun getSecretIdListBlocking(
        userAgent: String,
        cookies: String,
        idList: String,
    ): Response<CheckConfidentIdDto> = runBlocking { getSecretIdList(userAgent, cookies, idList) }

    /**
     * Retrofit replaces the base URL with an absolute url, and resolves a relative one against it.
     */
    @GET
    suspend fun fetchMainUrl(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
    ): Response<ResponseBody>

    /**
     * When entryPoint is null, Retrofit leaves out the X-LOGIN-ENTRYPOINT header; the next three
     * methods send the same headers.
     */
    @GET
    suspend fun fetchNaverUrl(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
        @Header("X-LOGIN-ENTRYPOINT") entryPoint: String?
    ): Response<ResponseBody>

    @GET
    suspend fun fetchSignInUrl(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
        @Header("X-LOGIN-ENTRYPOINT") entryPoint: String?
    ): Response<ResponseBody>

    @GET
    suspend fun fetchLoginUrl(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
        @Header("X-LOGIN-ENTRYPOINT") entryPoint: String?
    ): Response<ResponseBody>

    @GET
    suspend fun fetchUrlWithEntryPoint(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
        @Header("X-LOGIN-ENTRYPOINT") entryPoint: String?
    ): Response<ResponseBody>

    @GET
    suspend fun fetchCookieUrl(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
    ): Response<ResponseBody>

    @GET
    suspend fun fetchMobileUrl(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String
    ): Response<ResponseBody>

    @GET
    suspend fun fetchUrl(
        @Url url: String,
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String
    ): Response<ResponseBody>

    /**
     * All values go out as query strings, so timestamps must already be formatted by the caller.
     */
    @GET("login/api/appenv")
    suspend fun getAppEnv(
        @Header("User-Agent") userAgent: String,
        @Header("Cookie") cookies: String,
        @Query("level") level: String,
        @Query("svc") svc: String,
        @Query("last_req_timestamp") lastReqTimestamp: String,
        @Query("now_timestamp") now: String,
        @Query("key") key: String,
        @Query("refresh_reason") reason: String,
        @Query("device_id") deviceId: String
    ): Response<ResponseBody>

    /**
     * Sends level "1" and svc LoginDefine.SVC; timestamp becomes last_req_timestamp and now
     * becomes now_timestamp.
     */
    suspend fun getAppEnvDefault(
        userAgent: String,
        cookies: String,
        timestamp: String,
        now: String,
        key: String,
        reason: String,
        deviceId: String,
    ): Response<ResponseBody> = getAppEnv(userAgent, cookies, "1", LoginDefine.SVC, timestamp, now, key, reason, deviceId)

    companion object Factory {
        /** The login server every call of this interface goes to. */
        const val NID_URL = "https://nid.naver.com/"

        // Builds on NID_URL, with timeout in milliseconds.
        fun createApi(timeout: Int): NidApi = create(NID_URL, timeout)

        /** The API on baseUrl (which must end with "/"), with the SDK's timeout. */
        fun create(baseUrl: String, timeout: Int = LoginDefine.TIMEOUT): NidApi {
            val builder = OkHttpClient().newBuilder().apply {
                // Both timeouts read the same value as milliseconds, so 10000 allows ten seconds
                // to connect and ten to read.
                connectTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
                readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
                // Runs on every call this client makes.
                addInterceptor(NidResponseCookieInterceptor())

                // Traffic is logged only in builds that are not release.
                if (BuildConfig.BUILD_TYPE != "release") {
                    interceptors().add(HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                        // This second assignment replaces BODY, so headers are logged but bodies
                        // are not.
                        level = HttpLoggingInterceptor.Level.HEADERS
                    })
                }
            }

            val client = builder.build()
            val retrofit = Retrofit.Builder().apply {
                baseUrl(baseUrl)
                client(client)
                // Needed for the typed CheckConfidentIdDto response; ResponseBody results bypass
                // conversion.
                addConverterFactory(GsonConverterFactory.create(Gson()))
            }.build()

            return retrofit.create(NidApi::class.java)
        }

        // Uses the SDK's default timeout with NID_URL.
        fun createDefaultApi(): NidApi = createApi(LoginDefine.TIMEOUT)
    }
}
