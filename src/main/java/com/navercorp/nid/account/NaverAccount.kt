package com.navercorp.nid.account

import androidx.annotation.Keep

/**
 * Forms of a login id. A full id may carry the portal's own mail domain ("id@portal.example"),
 * which is the same id; a group id is "member@group", whose effective id is the member part.
 */
@Keep
object NaverAccount {
    private const val PORTAL_MAIL_SUFFIX = "@portal.example"

    @JvmStatic
    fun getRidOfNaverEmail(id: String?): String {
        if (id == null) return ""
        return if (id.endsWith(PORTAL_MAIL_SUFFIX, ignoreCase = true)) id.dropLast(PORTAL_MAIL_SUFFIX.length) else id
    }

    @JvmStatic
    fun isGroupId(id: String?): Boolean = getRidOfNaverEmail(id).contains('@')

    @JvmStatic
    fun getEffectiveIdFromFullId(fullId: String?): String {
        val id = getRidOfNaverEmail(fullId)
        return if (id.contains('@')) id.substringBefore('@') else id
    }
}
