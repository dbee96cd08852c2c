/*
 * Parses the user-info JSON object into nullable strings with Moshi and converts it into the
 * domain NidUserInfo value.
 */
package com.navercorp.nid.login.data.remote.dto

import com.navercorp.nid.login.domain.vo.NidUserInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so a key missing from the JSON gives null instead of failing the parse.
 */
@JsonClass(generateAdapter = true)
data class UserInfo(
    @Json(name = "id")
    val id: String?,
    @Json(name = "id_no")
    val idNo: String?,
    @Json(name = "id_type")
    val idType: String?,
    @Json(name = "junior")
    val junior: String?,
    @Json(name = "nbpterms")
    val nbpTerms: String?,
    @Json(name = "private_sign")
    val privateSign: String?,
    @Json(name = "birthday")
    val birthday: String?,
    @Json(name = "adult")
    val adult: String?,
    @Json(name = "confidential_id")
    val confidentialId: String?,
    @Json(name = "realname")
    val realName: String?,
    @Json(name = "isgroup")
    val isGroup: String?,
) {
    /**
     * The junior, adult and realname flags become true only for the exact string "yes", so "no",
     * "YES" or null all give false. isGroup is passed on as a string. effectiveId and naverFullId
     * are not taken from the response and start as empty strings.
     */
    fun toNidUserInfo() = NidUserInfo(
        id = this.id,
        idNo = this.idNo,
        idType = this.idType,
        isJunior = this.junior == "yes",
        privateSign = this.privateSign,
        birthday = this.birthday,
        isAdult = this.adult == "yes",
        confidentialId = this.confidentialId,
        isRealName = this.realName == "yes",
        isGroup = this.isGroup,
        effectiveId = "",
        naverFullId = "",
    )
}
