/*
 * Maps an uncaught coroutine exception onto a ResponseData status and then notifies the caller. As
 * a coroutine context element, handleException writes the status into the shared responseData
 * synchronously, then launches a main-thread coroutine that passes the exception and the nullable
 * callback to ConnectionErrorNotifier.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import java.io.FileNotFoundException
import java.net.MalformedURLException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResponseDataExceptionHandler(private val responseData: ResponseData, private val callBack: CommonConnectionCallBack?) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Every listed SSL type subclasses SSLException, so all SSL failures give
        // NO_PEER_CERTIFICATE. Unlike the login handler, MalformedURLException gives URL_ERROR and
        // unmatched exceptions give EXCEPTION_FAIL; an IllegalStateException, for example, ends as
        // EXCEPTION_FAIL.
        val stat = when (exception) {
            is MalformedURLException -> ResponseData.ResponseDataStat.URL_ERROR
            is SSLPeerUnverifiedException, is SSLProtocolException, is SSLKeyException, is SSLHandshakeException, is SSLException -> ResponseData.ResponseDataStat.NO_PEER_CERTIFICATE
            is SocketTimeoutException -> ResponseData.ResponseDataStat.CONNECTION_TIMEOUT
            is SocketException, is FileNotFoundException, is UnknownHostException -> ResponseData.ResponseDataStat.CONNECTION_FAIL
            else -> ResponseData.ResponseDataStat.EXCEPTION_FAIL
        }

        responseData.mStat = stat

        CoroutineScope(Dispatchers.Main).launch {
            ConnectionErrorNotifier(exception, callBack)
        }
    }
}
