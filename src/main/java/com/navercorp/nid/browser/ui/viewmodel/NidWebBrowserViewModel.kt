/*
 * Builds the network stack for the browser login flow when the view model is created. An OkHttp
 * client gets 10-second connect and read timeouts, a user-agent network interceptor and a logging
 * application interceptor. NidRetrofit wraps it for NidWebBrowserApi against the nid.naver.com
 * base URL. The result passes into a data source, then a repository, then a use case, and
 * loginState starts at false.
 */
package com.navercorp.nid.browser.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.navercorp.nid.base.network.NidRetrofit
import com.navercorp.nid.base.network.interceptor.LoggingInterceptor
import com.navercorp.nid.base.network.interceptor.UserAgentInterceptor
import com.navercorp.nid.browser.base.network.NidWebBrowserApi
import com.navercorp.nid.browser.data.remote.NidWebBrowserDataSource
import com.navercorp.nid.browser.data.repository.NidWebBrowserRepositoryImpl
import com.navercorp.nid.browser.domain.usecase.GetLoginResultUseCase
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal class NidWebBrowserViewModel : ViewModel() {

    val loginState = MutableLiveData<Boolean>()

    init {
        require("https://nid.naver.com/".isNotBlank()) { "baseUrl is must be not null." }

        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS)
        builder.readTimeout(10000, TimeUnit.MILLISECONDS)
        // As a network interceptor it runs for each request actually sent, including redirects,
        // while the logging interceptor runs once per call.
        builder.addNetworkInterceptor(UserAgentInterceptor())
        builder.addInterceptor(LoggingInterceptor())

        val nidRetrofit = NidRetrofit.create(
            NidWebBrowserApi::class.java,
            builder.build(),
            "https://nid.naver.com/"
        )

        val loginDataSource = NidWebBrowserDataSource(nidRetrofit)

        val loginRepository = NidWebBrowserRepositoryImpl(loginDataSource)
        GetLoginResultUseCase(loginRepository)

        // setValue must run on the main thread, so the view model has to be created there.
        loginState.value = false
    }

}
