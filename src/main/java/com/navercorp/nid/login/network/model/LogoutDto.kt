/*
 * Gson model of a logout response, holding only the login status block.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogoutDto(@SerializedName("login_info")
    val loginInfo: LoginInfo,
)
