/*
 * Moshi-parsed JSON holder for an RSA key, with nvalue, evalue and keyname, each nullable.
 */
package com.navercorp.nid.login.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RSAKey(
    @Json(name = "nvalue")
    val nvalue: String?,
    @Json(name = "evalue")
    val evalue: String?,
    @Json(name = "keyname")
    val keyName: String?
)
