/*
 * Gson model of the login status block shared by the logout, token-deletion and token-login
 * responses; issue type, code and timestamp are non-null, while message, view and redirect fields
 * are optional.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginInfo(@SerializedName("issue_datetype")
    val issueDatetype: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("text")
    val text: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("inapp_view")
    val inappView: String?,
    @SerializedName("redirect_url")
    val redirectUrl: String?,
    @SerializedName("timestamp")
    val timestamp: Long,
)
