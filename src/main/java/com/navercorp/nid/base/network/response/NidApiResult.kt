package com.navercorp.nid.base.network.response

import retrofit2.Response

/** A call's outcome: the parsed body, a refusal (HTTP error or no body), or an exception. */
sealed class NidApiResult<out T> {
    data class Success<T>(val data: T) : NidApiResult<T>()
    data class Failure(val code: Int, val message: String?) : NidApiResult<Nothing>()
    data class Exception(val e: Throwable) : NidApiResult<Nothing>()
}

/** Runs call and wraps what it gives. */
suspend fun <T : Any> handleApi(call: suspend () -> Response<T>): NidApiResult<T> {
    return try {
        val response = call()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            NidApiResult.Success(body)
        } else {
            NidApiResult.Failure(response.code(), response.message())
        }
    } catch (e: Throwable) {
        NidApiResult.Exception(e)
    }
}
