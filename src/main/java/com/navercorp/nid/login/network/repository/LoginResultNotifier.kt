/*
 * Stores a Retrofit response in loginResult, runs processAfterLogin on it, and then hands the
 * result to the callback if one is set; the three steps run in that order on the caller's thread.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import okhttp3.ResponseBody
import retrofit2.Response

fun NaverLoginConnectionCallBack?.loginResultNotifier(
    response: Response<ResponseBody>,
    loginResult: LoginResult,
    reLoginStatus: Boolean,
    context: Context,
    loginKey: String,
    type: LoginType,
) {
    // body() is null for non-2xx replies, so the error body is read instead.
    val contentStr: String? = (response.body() ?: response.errorBody())?.string()
    loginResult.setResponseData(
        ResponseData().apply {
            setContent(contentStr, response.raw().headers.toMultimap())
        }
    )

    loginResult.processAfterLogin(context, !reLoginStatus, false, loginKey, type)
    loginResult.let { result ->
        this?.onResult(
            type,
            loginKey,
            result,
        )
    }
}
