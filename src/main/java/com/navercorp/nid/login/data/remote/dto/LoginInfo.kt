/*
 * Moshi model of login_info. toNidLoginInfo maps it to the domain NidLoginInfo, turning code into
 * a LoginResultType and pairing the server timestamp with a device timestamp.
 */
package com.navercorp.nid.login.data.remote.dto

import com.navercorp.nid.login.api.model.LoginResult.LoginResultType
import com.navercorp.nid.login.domain.vo.NidLoginInfo
import com.navercorp.nid.utils.NidTimestamp
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class LoginInfo(
    @Json(name = "issue_datetype") val issueDateType: String,
    @Json(name = "code") val code: String,
    @Json(name = "text") val text: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "inapp_view") val inAppView: String?,
    @Json(name = "redirect_url") val redirectUrl: String?,
    @Json(name = "timestamp") val timestamp: Long
) {
    fun toNidLoginInfo(): NidLoginInfo {
        val type = LoginResultType.fromString(code)
        // The numeric server time becomes text, so 12345 becomes "12345", matching the string form
        // of deviceTimestamp.
        val serverTimestamp = timestamp.toString()
        // This is read on each call, so two conversions of the same LoginInfo can yield different
        // deviceTimestamp values.
        val deviceTimestamp = NidTimestamp.string()

        return NidLoginInfo(
            issueDateType = issueDateType,
            code = type,
            text = text,
            title = title,
            inAppView = inAppView,
            redirectUrl = redirectUrl,
            serverTimestamp = serverTimestamp,
            deviceTimestamp = deviceTimestamp
        )
    }
}
