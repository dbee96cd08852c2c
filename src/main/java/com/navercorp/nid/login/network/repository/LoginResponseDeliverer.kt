/*
 * Turns a finished Retrofit response into a LoginResult and hands it to the callback: the body, or
 * the error body when there is none, is read as text along with the headers, stored,
 * post-processed, then reported.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun NidRepository.Companion.LoginResponseDeliverer(
    response: Response<ResponseBody>,
    loginResult: LoginResult,
    context: Context,
    loginId: String,
    type: LoginType,
    callback: NaverLoginConnectionCallBack?,
) {
    // Retrofit fills only the error body for unsuccessful responses, so error content still
    // reaches ResponseData.
    val urlResponse = response.body() ?: response.errorBody()

    val responseData = ResponseData().apply {
        setContent(
            urlResponse?.string(),
            response.headers().toMultimap()
        )
    }

    loginResult.setResponseData(responseData)
    loginResult.processAfterLogin(context, true, false, loginId, type)

    callback?.onResult(type, loginId, loginResult)
}
