/*
 * Maps an uncaught coroutine exception onto a login result code and then notifies the caller.
 * Installed as a coroutine context element, handleException sets the result type on the shared
 * loginResult synchronously, then launches a main-thread coroutine that passes the exception and
 * the callback to LoginErrorNotifier.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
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

/**
 * coroutine 에서 발생하는 Exception 을 처리하기 위해 CoroutineExceptionHandler 를 사용하도록 한다.
 */
class LoginResultExceptionHandler(private val loginResult: LoginResult, private val callBack: NaverLoginConnectionCallBack) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Every listed SSL type subclasses SSLException, so any SSL failure becomes
        // NO_PEER_CERTIFICATE. SocketTimeoutException is not a SocketException, so it needs its
        // own branch. MalformedURLException maps to CONNECTION_FAIL here, and a plain IOException,
        // for example, falls through to UNKNOWN_FAIL.
        val loginResultType = when (exception) {
            is MalformedURLException -> LoginResult.LoginResultType.CONNECTION_FAIL
            is SSLPeerUnverifiedException, is SSLProtocolException, is SSLKeyException, is SSLHandshakeException, is SSLException -> LoginResult.LoginResultType.NO_PEER_CERTIFICATE
            is SocketTimeoutException -> LoginResult.LoginResultType.CONNECTION_TIMEOUT
            is SocketException, is FileNotFoundException, is UnknownHostException -> LoginResult.LoginResultType.CONNECTION_FAIL
            else -> LoginResult.LoginResultType.UNKNOWN_FAIL
        }
        loginResult.setLoginResultCode(loginResultType)

        CoroutineScope(Dispatchers.Main).launch {
            LoginErrorNotifier(exception, callBack)
        }
    }
}
