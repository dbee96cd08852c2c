/*
 * Moshi model of the oauth_v1_result object; token and token_secret are each nullable.
 */
package com.navercorp.nid.login.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class OAuth(
    @Json(name = "token") val token: String?,
    @Json(name = "token_secret") val tokenSecret: String?
)
