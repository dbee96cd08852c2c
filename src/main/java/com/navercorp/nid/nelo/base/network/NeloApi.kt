package com.navercorp.nid.nelo.base.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The log collector; the path is the one NidNeloManager posts its reports to. */
interface NeloApi {
    @POST("_store")
    suspend fun postLog(@Body body: RequestBody): Response<ResponseBody>
}
