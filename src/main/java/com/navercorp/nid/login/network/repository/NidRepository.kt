package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.network.callback.NidCheckConfidentIdCallback
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class NidRepository {
    internal companion object {
        fun checkConfidentId(
            context: Context,
            callback: NidCheckConfidentIdCallback?,
            clientId: String,
            primaryVersionName: String,
            secondaryVersionName: String,
            nonBlockingMethod: Boolean,
        ) {

            // Blocking mode runs the request on the caller's thread and never calls onFinish or
            // onError; exceptions propagate to the caller.
            if (nonBlockingMethod.not()) {
                val nidUrl = NidOAuth.environment.toNidApiUrl()
                val api = NidApi.create(nidUrl)
                val result = api.getSecretIdListBlocking(
                    clientId = clientId,
                    primaryVersionKey = primaryVersionName,
                    secondaryVersionKey = secondaryVersionName
                )

                NidLog.d("NidRepository", "checkConfidentId() | blocking | result : ${result.body()}")

                // A missing body leaves the callback untouched.
                if (result.body() != null) {
                    callback?.onSuccess(result.body()!!)
                }
                return
            }
            val nidUrl = NidOAuth.environment.toNidApiUrl()
            val api = NidApi.create(nidUrl)
            // Failures of the request are reported to the callback on the main thread
            val exceptionHandler = CoroutineExceptionHandler { _, e ->
                NidLog.w(e)

                // The handler may run on an IO thread, so onError is posted to the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    callback?.onError(e)
                }
            }
            CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
                // onFinish is delivered before the request is sent, not after it completes.
                withContext(Dispatchers.Main) {
                    callback?.onFinish()
                }

                val result = withContext(Dispatchers.IO) {
                    api.getSecretIdList(
                        clientId = clientId,
                        primaryVersionKey = primaryVersionName,
                        secondaryVersionKey = secondaryVersionName
                    )
                }

                NidLog.d("NidRepository", "checkConfidentId() | nonBlockingMethod | result : ${result.body()}")

                withContext(Dispatchers.Main) {
                    // An empty body produces neither onSuccess nor onError.
                    result.body()?.let {
                        callback?.onSuccess(it)
                    }
                }
            }
        }

        internal fun logout(
            loginResult: LoginResult,
            context: Context,
            clientId: String,
            url: String,
            postExecutionOption: String,
        ) {
            val nidUrl = NidOAuth.environment.toNidApiUrl()
            val api = NidApi.create(nidUrl)
            // Blocks the calling thread until the request has finished and the result has been
            // processed.
            runBlocking {
                runCatching {
                    withContext(Dispatchers.IO) {
                        api.fetchMainUrl(clientId, url, postExecutionOption)
                    }
                }.onSuccess { response ->
                    val responseBody = response.run {
                        // Falls back to the error body so non-success responses still record their
                        // content; null only when both are absent.
                        body()?.string() ?: errorBody()?.string()
                    }

                    loginResult.responseData = ResponseData().also {
                        it.setContent(responseBody, response.raw().request.url)
                    }
                }.onFailure {
                    mapLoginResultType(loginResult, it)
                }.also {
                    loginResult.processAfterLogout(context, false, false, url, null)
                }
            }
        }

        fun fetchMainUrl(
            loginResult: LoginResult,
            context: Context,
            clientId: String,
            url: String,
            postExecutionOption: String,
            callback: NaverLoginConnectionCallBack?
        ) {

            val nidUrl = NidOAuth.environment.toNidApiUrl()
            val api = NidApi.create(nidUrl)
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    callback?.onRequestStart(null, url)
                }

                runCatching {
                    withContext(Dispatchers.IO) {
                        api.fetchMainUrl(clientId, url, postExecutionOption)
                    }
                }.onSuccess { responseBody ->
                    val finalResponse = responseBody.run { body()?.string() ?: errorBody()?.string() }

                    loginResult.responseData = ResponseData().also {
                        it.setContent(finalResponse, responseBody.raw().request.url)
                    }

                }.onFailure {
                    NidLog.w(it)
                }

                delay(1L)
                // Runs whether the request succeeded or failed, so onResult always follows
                // onRequestStart.
                withContext(Dispatchers.Main) {
                    loginResult.processAfterLogout(context, false, false, url, null)
                    callback?.onResult(null, url, loginResult)
                }
            }
        }

        private fun mapLoginResultType(loginResult: LoginResult, throwable: Throwable) {
            // I/O failures map to NETWORK_ERROR; every other throwable maps to SYSTEM_ERROR.
            loginResult.setType(if (throwable is IOException) Type.NETWORK_ERROR else Type.SYSTEM_ERROR)
            NidLog.w(throwable)
        }
    }
}
