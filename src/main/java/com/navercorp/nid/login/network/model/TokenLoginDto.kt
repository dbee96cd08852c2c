/*
 * Gson-mapped token login payload that pairs login info and additional user info with an optional
 * RSA key.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.navercorp.nid.login.data.remote.dto.RSAKey

@Keep
internal data class TokenLoginDto(
    @SerializedName("login_info")
    val loginInfo: LoginInfo,
    @SerializedName("additional_user_info")
    val additionalUserInfo: AdditionalUserInfo,
    @SerializedName("rsakey")
    val rsaKey: RSAKey?
)
