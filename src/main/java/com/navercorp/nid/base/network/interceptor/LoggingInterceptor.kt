/*
 * Writes a debug line before each request and one after its reply, with the time it took.
 */
package com.navercorp.nid.base.network.interceptor

import com.navercorp.nid.log.NidLog
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request's method, URL, reply code and time (debug log only). */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        NidLog.d(TAG, "--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        // Nanoseconds become whole milliseconds, so 250_400_000 ns prints as 250ms. A failing
        // proceed throws before this line, so no reply line is written.
        NidLog.d(TAG, "<-- ${response.code} ${request.url} (${(System.nanoTime() - start) / 1_000_000}ms)")
        return response
    }

    companion object {
        private const val TAG = "NidHttp"
    }
}
