/*
 * Rewrites each outgoing request to carry the SDK's User-Agent, then passes it on.
 */
package com.navercorp.nid.base.network.interceptor

import com.navercorp.nid.utils.NidUserAgent
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the SDK's User-Agent with every request. */
class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any User-Agent already set, and the value is built again for each
        // request.
        val request = chain.request().newBuilder()
            .header("User-Agent", NidUserAgent.create())
            .build()
        return chain.proceed(request)
    }
}
