/*
 * Gson model of a response holding a message string and a list of string results.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CheckConfidentIdDto(@SerializedName("ret_msg")
    val retMsg: String,
    @SerializedName("ret_data")
    val retData: List<String>,
)
