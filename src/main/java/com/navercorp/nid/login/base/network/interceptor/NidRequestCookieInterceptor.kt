/*
 * OkHttp interceptor that adds the cookie from NidCookieManager.getNidCookie(true) to each
 * outgoing request as a Cookie header.
 */
package com.navercorp.nid.login.base.network.interceptor

import com.navercorp.nid.login.cookie.NidCookieManager
import okhttp3.Interceptor
import okhttp3.Response

internal class NidRequestCookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val cookie = NidCookieManager.getInstance().getNidCookie(true)
        // addHeader appends, so any Cookie header already on the request stays beside this one.
        val request = chain.request().newBuilder()
            .addHeader("Cookie", cookie)
            .build()
        return chain.proceed(request)
    }
}
