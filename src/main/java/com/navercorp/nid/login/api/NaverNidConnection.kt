/*
 * Exposes static and overridable entry points that pass cookie refresh, one-time number, OTP
 * registration and confident-ID checks on to NidRepository. Each returns a ResponseData. The
 * confident-ID path wraps any caller callback in ConfidentIdCallbackAdapter and serializes the
 * repository's DTO to JSON itself, so the returned value and the callback result carry the same
 * shape.
 */
package com.navercorp.nid.login.api

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.api.callback.CheckConfidentIdCallback
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.model.CheckConfidentIdDto
import com.navercorp.nid.login.network.repository.NidRepository

/**
 * 네이버 아이디 로그인 및 디바이스 관련 네트워크 통신을 위한 클래스
 */
@Keep
open class NaverNidConnection : CommonConnection() {
    companion object {
        private const val TAG = "NaverNidConnection"

        private const val consumerKey = "YOUR_CONSUMER_KEY"
        private const val consumerSecret = "YOUR_CONSUMER_SECRET"

        /**
         * Refreshes the NID cookies when they exist (login/api/appenv); reasonForCookie says why
         * ("refresh_cookie", "sso", ...). Without a requester it runs on the calling thread.
         */
        @JvmStatic
        fun refreshCookie(
            context: Context,
            cookieRefreshRequester: CommonConnectionCallBack?,
            fromWebView: Boolean,
            reasonForCookie: String,
            reasonForStatistics: LoginRequestReasonForStatistics?,
            timeout: Int,
        ): ResponseData = NidRepository.refreshCookieAndDeviceAd(
            context,
            DeviceUtil.getUniqueDeviceId(context),
            false,
            reasonForCookie,
            cookieRefreshRequester,
            timeout,
        )

        /**
         * Unlike the overload above, this one takes the device ID and debug-log flag from the
         * caller instead of reading the device ID from DeviceUtil and passing false for the flag.
         */
        @JvmStatic
        @Deprecated("")
        fun refreshCookie(context: Context, deviceId: String?, useDebugLog: Boolean, reasonForCookie: String, callback: CommonConnectionCallBack?, timeout: Int): ResponseData {
            return NidRepository.refreshCookieAndDeviceAd(
                context,
                deviceId,
                useDebugLog,
                reasonForCookie,
                callback,
                timeout
            )
        }
    }

    /**
     * Passes straight to NidRepository.requestRequestToken; the returned ResponseData and any
     * callback calls come from the repository.
     */
    @Deprecated("")
    open fun requestOtnNumber(context: Context, otnType: Int, useDebugLog: Boolean, callback: CommonConnectionCallBack?): ResponseData {
        return NidRepository.requestRequestToken(
            context,
            otnType,
            useDebugLog,
            callback
        )
    }

    /**
     * Every argument goes through unchanged, in the same order, to NidRepository.addOtp.
     */
    @Deprecated("")
    open fun requestRegisterOTP(context: Context,
                                encid: String,
                                token: String,
                                ts: String,
                                mm: String,
                                timezone: String,
                                useDebugLog: Boolean,
                                callback: CommonConnectionCallBack?): ResponseData {
        return NidRepository.addOtp(
            context,
            encid,
            token,
            ts,
            mm,
            timezone,
            useDebugLog,
            callback
        )
    }

    /**
     * 확인 아이디 유무 확인 요청
     */
    @Deprecated("")
    open fun requestCheckConfidentId(
        context: Context,
        argList: List<String>,
        useDebugLog: Boolean,
        callback: CheckConfidentIdCallback?
    ): ResponseData {
        // Same as the five-argument overload with hasSimple set to false.
        return requestCheckConfidentId(context, false, argList, useDebugLog, callback)
    }

    @Deprecated("")
    open fun requestCheckConfidentId(
        context: Context,
        hasSimple: Boolean,
        argList: List<String>,
        useDebugLog: Boolean,
        callback: CheckConfidentIdCallback?): ResponseData {

        // A null callback stays null and is not wrapped, so the adapter and its NidAccountManager
        // update are skipped in that case.
        val dto: CheckConfidentIdDto = NidRepository.checkConfidentId(
            context,
            hasSimple,
            argList,
            useDebugLog,
            callback?.let { ConfidentIdCallbackAdapter(it) }
        )
        // A fresh Gson instance serializes the DTO into mContent, the same way the adapter builds
        // its onResult payload.
        val data = ResponseData()
        data.mContent = Gson().toJson(dto)
        return data
    }
}
