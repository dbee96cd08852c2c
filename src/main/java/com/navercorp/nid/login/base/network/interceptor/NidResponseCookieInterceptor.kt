/*
 * OkHttp interceptor that runs the request first, then has NidCookieManager pull cookies from the
 * response headers and store them under the request URL. The response passes through unchanged.
 */
package com.navercorp.nid.login.base.network.interceptor

import com.navercorp.nid.login.cookie.NidCookieManager
import okhttp3.Interceptor
import okhttp3.Response

// 응답 헤더의 쿠키를 쿠키 매니저에 저장.
internal class NidResponseCookieInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // toMultimap keeps repeated headers, such as several Set-Cookie lines, as separate values.
        val responseCookie = response
            .headers.toMultimap().let { headers ->
                NidCookieManager.getInstance().getCookieFromHeader(headers)
            }
        NidCookieManager.getInstance().setCookie(request.url.toString(), responseCookie)

        return response
    }
}
