/*
 * Sends the NID login server's requests through NidApi: confident-id checks, logout and main-URL
 * fetches, cookie and device-ad refresh, one-time number requests and OTP registration. Most entry
 * points take one of two paths. Without a callback, or when asked to block, the request runs on
 * the calling thread. Otherwise it is launched on Dispatchers.IO and the callback hears the
 * outcome. Results are written into a LoginResult or into a ResponseData handed back at once,
 * which the background path fills later. Each call builds its own NidApi and reads shared cookies
 * and preference keys through NidCookieManager and NidLoginPreferenceManager.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.network.model.CheckConfidentIdDto
import com.navercorp.nid.preference.NidLoginPreferenceManager
import com.navercorp.nid.utils.NidTimestamp
import com.navercorp.nid.utils.NidUserAgent
import kotlin.coroutines.EmptyCoroutineContext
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

/**
 * Holds no state of its own, and every entry point sits in the companion, so callers never need an
 * instance.
 */
internal class NidRepository {
    /** The device key waiting to be sent with the next cookie refresh (KEY_SENDING_NOW). */
    class RefreshCookieDeviceAdInfoData(val sendingKey: String?) {
        /** A key is waiting and differs from the one already sent. */
        fun canRefreshCookie(): Boolean =
            !sendingKey.isNullOrEmpty() && sendingKey != NidLoginPreferenceManager.keySendingDone
    }

    internal companion object {
        fun checkConfidentId(
            context: Context,
            callback: NidCheckConfidentIdCallback?,
            userAgent: String,
            cookies: String,
            idList: String,
            nonBlockingMethod: Boolean,
        ) {

            // In the blocking branch, nothing here catches a failure of the request, and
            // onFinished is not called; onSuccess is called only when the reply has a body.
            if (nonBlockingMethod.not()) {
                val api = NidApi.create(NidApi.NID_URL)
                val result = api.getSecretIdListBlocking(
                    userAgent = userAgent,
                    cookies = cookies,
                    idList = idList
                )

                NidLog.d("NidRepository", "checkConfidentId() | blocking | result : ${result.body()}")

                if (result.body() != null) {
                    callback?.onSuccess(result.body()!!)
                }
                return
            }
            // The background branch creates its own api instance, and this method returns before
            // the request completes.
            val api = NidApi.create(NidApi.NID_URL)
            // Failures of the request are reported to the callback on the main thread
            val exceptionHandler = CoroutineExceptionHandler { _, e ->
                NidLog.w(e)

                // The handler can run on an IO thread, so it launches on Main; the callback then
                // gets onError followed by onFinished on the UI thread.
                CoroutineScope(Dispatchers.Main).launch {
                    callback?.onError(e)
                    callback?.onFinished()
                }
            }
            CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
                val result = withContext(Dispatchers.IO) {
                    api.getSecretIdList(
                        userAgent = userAgent,
                        cookies = cookies,
                        idList = idList
                    )
                }

                NidLog.d("NidRepository", "checkConfidentId() | nonBlockingMethod | result : ${result.body()}")

                // The callback is always invoked on the main thread, whichever IO thread ran the
                // request.
                withContext(Dispatchers.Main) {
                    // An empty body produces neither onSuccess nor onError. onFinished follows the
                    // outcome.
                    result.body()?.let {
                        callback?.onSuccess(it)
                    }
                    callback?.onFinished()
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
            val api = NidApi.create(NidApi.NID_URL)
            // runBlocking holds the calling thread until the request and processAfterLogout have
            // both finished, so the caller sees a completed loginResult.
            runBlocking {
                // runCatching turns every exception from the request into the onFailure branch, so
                // logout itself does not throw for request failures.
                runCatching {
                    withContext(Dispatchers.IO) {
                        api.fetchMainUrl(clientId, url, postExecutionOption)
                    }
                }.onSuccess { response ->
                    val responseBody = response.run {
                        // The error body is read when there is no success body, so a non-2xx
                        // reply's content still reaches ResponseData.
                        body()?.string() ?: errorBody()?.string()
                    }

                    loginResult.responseData = ResponseData().also {
                        // raw().request.url is the URL of the request that produced the final
                        // response, which can differ from url after redirects.
                        it.setContent(responseBody, response.raw().request.url)
                    }
                }.onFailure {
                    mapLoginResultType(loginResult, it)
                }.also {
                    // Because this step is in also, it runs after both success and failure.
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

            val api = NidApi.create(NidApi.NID_URL)
            // Follows the same sequence as logout but off the calling thread; the method returns
            // immediately, and the callback receives onRequestStart and then onResult.
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    // onRequestStart is delivered on Main and finishes before the request begins.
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
                    mapLoginResultType(loginResult, it)
                }

                delay(1L)
                withContext(Dispatchers.Main) {
                    // processAfterLogout runs before onResult, so the callback receives
                    // loginResult after that step has been applied.
                    loginResult.processAfterLogout(context, false, false, url, null)
                    callback?.onResult(null, url, loginResult)
                }
            }
        }

        fun mapLoginResultType(loginResult: LoginResult, throwable: Throwable) {
            // For example, a SocketTimeoutException is an IOException and maps to NETWORK_ERROR,
            // while an IllegalStateException maps to SYSTEM_ERROR.
            loginResult.setType(if (throwable is IOException) LoginResult.Type.NETWORK_ERROR else LoginResult.Type.SYSTEM_ERROR)
            NidLog.w(throwable)
        }

        /** Records on responseData how a request failed (the same mapping as ResponseDataExceptionHandler). */
        fun mapResponseStat(responseData: ResponseData, throwable: Throwable) {
            // EmptyCoroutineContext and a null callback let the coroutine handler be reused
            // outside any coroutine, purely to record the failure.
            ResponseDataExceptionHandler(responseData, null).handleException(EmptyCoroutineContext, throwable)
        }

        /**
         * Refreshes the NID cookies (login/api/appenv): with a callback in the background (the
         * callback hears the start and the reply), without one on the calling thread. The reply
         * is returned as ResponseData (empty for the background form).
         */
        fun refreshCookieAndDeviceAd(
            context: Context,
            deviceId: String?,
            useDebugLog: Boolean,
            reasonForCookie: String,
            callback: CommonConnectionCallBack?,
            timeout: Int,
        ): ResponseData {
            // The caller's timeout is passed to NidApi.create, unlike the other requests, which
            // use the defaults.
            val api = NidApi.create(NidApi.NID_URL, timeout)
            val responseData = ResponseData()
            val loginResult = LoginResult()
            val deviceAdInfo = RefreshCookieDeviceAdInfoData(NidLoginPreferenceManager.keySendingNow)
            val userAgent = NidUserAgent.create(context)
            val cookie = NidCookieManager.getInstance().getNidCookie(true)
            // The last refresh time and the current time are both captured before the request is
            // started.
            val lastRequest = NidLoginPreferenceManager.lastReqRefreshTime
            val now = NidTimestamp.current()
            // For example, with keySendingNow "abc" and keySendingDone "abc" the key is empty;
            // with keySendingDone "xyz" the key is "abc".
            val key = if (deviceAdInfo.canRefreshCookie()) deviceAdInfo.sendingKey.orEmpty() else ""
            // Without a callback the process runs under runBlocking, so the ResponseData returned
            // below is already filled.
            if (callback == null) {
                runBlocking {
                    RefreshCookieDeviceProcess(
                        deviceAdInfo, loginResult, context, api,
                        userAgent, cookie, lastRequest, now, key, reasonForCookie, deviceId.orEmpty(),
                        responseData,
                    ).invokeSuspend()
                }
            } else {
                // The exception handler receives both responseData and the callback, so a failure
                // is recorded in the data that was already returned and is reported to the
                // callback.
                CoroutineScope(Dispatchers.IO).launch(ResponseDataExceptionHandler(responseData, callback)) {
                    LoginRequestFlow(
                        callback, api,
                        userAgent, cookie, lastRequest, now, key, reasonForCookie, deviceId.orEmpty(),
                        responseData, loginResult, context,
                    ).invoke()
                }
            }
            // On the callback path this object is returned before the request finishes, so its
            // contents must be read only after the callback reports.
            return responseData
        }

        /** Fetches a one-time login number (login/api/otn) for the logged-in session. */
        fun requestRequestToken(
            context: Context,
            otnType: Int,
            useDebugLog: Boolean,
            callback: CommonConnectionCallBack?,
        ): ResponseData {
            val api = NidApi.createDefaultApi()
            val responseData = ResponseData()
            // For example, otnType 2 produces "login/api/otn?otntype=2&svc=" followed by
            // LoginDefine.SVC, appended to NID_URL.
            val url = NidApi.NID_URL + "login/api/otn?otntype=" + otnType + "&svc=" + LoginDefine.SVC
            val userAgent = NidUserAgent.create(context)
            val cookie = NidCookieManager.getInstance().getNidCookie(true)
            if (callback == null) {
                runBlocking {
                    // Without a callback, runBlocking keeps the calling thread waiting until
                    // responseData is filled.
                    OtnBlockingRequest(api, url, userAgent, cookie, responseData, null, this@Companion).invokeSuspend()
                }
            } else {
                CoroutineScope(Dispatchers.IO).launch(ResponseDataExceptionHandler(responseData, callback)) {
                    OtnRequestFlow(callback, api, url, userAgent, cookie, responseData).invokeSuspend()
                }
            }
            return responseData
        }

        /** Registers the device's OTP seed for the account (login/api/otp). */
        fun addOtp(
            context: Context,
            encid: String,
            token: String,
            ts: String,
            mm: String,
            timezone: String,
            useDebugLog: Boolean,
            callback: CommonConnectionCallBack?,
        ): ResponseData {
            val api = NidApi.createDefaultApi()
            val responseData = ResponseData()
            // linkedMapOf keeps insertion order, so the query parameters always appear as encid,
            // token, ts, mm, timezone.
            val url = NidApi.NID_URL + "login/api/otp?" + linkedMapOf<String, String?>(
                "encid" to encid, "token" to token, "ts" to ts, "mm" to mm, "timezone" to timezone,
            ).toSignatureBase()
            val userAgent = NidUserAgent.create(context)
            val cookie = NidCookieManager.getInstance().getNidCookie(true)
            if (callback == null) {
                // The blocking path gets a null callback, so only responseData carries the result.
                runBlocking { BlockingRegisterOtpFlow(responseData, null, api, url, userAgent, cookie, this@Companion).invoke() }
            } else {
                CoroutineScope(Dispatchers.IO).launch(ResponseDataExceptionHandler(responseData, callback)) {
                    NidRepositoryRequestLambda(callback, api, url, userAgent, cookie, responseData)
                }
            }
            // As with the other requests, the callback path returns this object before the request
            // has filled it.
            return responseData
        }

        /**
         * The confident (secret) id check in the form NaverNidConnection calls: blocking; the ids
         * start as "n" and the callback (which saves the flags) hears the reply.
         */
        fun checkConfidentId(
            context: Context,
            hasSimple: Boolean,
            idList: List<String>,
            useDebugLog: Boolean,
            callback: NidCheckConfidentIdCallback?,
        ): CheckConfidentIdDto {
            // Each id is entered in requestParams as "n" before the request; for example,
            // ["a","b"] gives {a=n, b=n}, and any existing entries for those ids are overwritten.
            callback?.requestParams?.putAll(idList.associateWith { "n" })
            // The ids are sent comma-joined, so ["a","b"] becomes "a,b"; the request runs on the
            // calling thread.
            val response = NidApi.create(NidApi.NID_URL).getSecretIdListBlocking(
                NidUserAgent.create(context),
                NidCookieManager.getInstance().getNidCookie(true),
                idList.joinToString(","),
            )
            // With no body, a DTO is built from the HTTP status message and an empty list, so the
            // caller always receives a non-null result.
            val dto = response.body() ?: CheckConfidentIdDto(response.message(), emptyList())
            // onSuccess is called only when the server sent a body, while onFinished is called in
            // both cases.
            if (response.body() != null) callback?.onSuccess(dto)
            callback?.onFinished()
            return dto
        }
    }
}
