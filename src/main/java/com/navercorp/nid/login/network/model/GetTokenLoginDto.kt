/*
 * Gson model of a token login response: login status and user attributes, plus an OAuth result and
 * RSA key that may be null.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.navercorp.nid.login.data.remote.dto.OAuth
import com.navercorp.nid.login.data.remote.dto.RSAKey

/**
 * internal keeps this model visible only within its module.
 */
@Keep
internal data class GetTokenLoginDto(@SerializedName("login_info")
    val loginInfo: LoginInfo,
    @SerializedName("additional_user_info")
    val additionalUserInfo: AdditionalUserInfo,
    @SerializedName("oauth_v1_result")
    val oauth: OAuth?,
    @SerializedName("rsakey")
    val rsaKey: RSAKey?,
)
