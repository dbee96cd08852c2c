/*
 * Retrofit service for the login server: each call is a suspend GET whose query string is built
 * from a caller-supplied map, and each returns the raw Response so callers check the status code
 * and body themselves. requestOAuthLogin and requestDeleteToken both target /naver.oauth and
 * differ only in their parameters and the body type they parse.
 */
package com.navercorp.nid.login.base.network

import com.navercorp.nid.login.data.remote.dto.ConfidentIdList
import com.navercorp.nid.login.data.remote.dto.DeleteToken
import com.navercorp.nid.login.data.remote.dto.LoginResult
import com.navercorp.nid.login.data.remote.dto.LogoutResult
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * If entryPoint is null, Retrofit leaves out the X-LOGIN-ENTRYPOINT header. requestLogout sends
 * its Cookie header explicitly instead of relying on an interceptor.
 */
internal interface NidLoginApi {

    // 로그인 요청
    @Headers("Content-Type: application/json")
    @GET("/nidlogin.login")
    suspend fun requestNidLogin(
        @QueryMap parameters: Map<String, String>
    ): Response<LoginResult>

    // OAuth 인증 요청
    @Headers("Content-Type: application/json")
    @GET("/naver.oauth")
    suspend fun requestOAuthLogin(
        @Header("X-LOGIN-ENTRYPOINT") entryPoint: String?,
        @QueryMap parameters: Map<String, String>
    ): Response<LoginResult>

    // 비공개 아이디 목록 조회
    @GET("/login/ext/getSecretIDList")
    suspend fun requestSecretIdList(
        @Query("idlist") idList: String
    ): Response<ConfidentIdList>

    // 로그아웃 요청
    @Headers("Content-Type: application/json")
    @GET("/nidlogin.logout")
    suspend fun requestLogout(
        @Header("Cookie") cookie: String,
        @QueryMap parameters: Map<String, String>
    ): Response<LogoutResult>

    // 삭제 토큰 요청
    @Headers("Content-Type: application/json")
    @GET("/naver.oauth")
    suspend fun requestDeleteToken(
        @QueryMap parameters: Map<String, String>
    ): Response<DeleteToken>
}
