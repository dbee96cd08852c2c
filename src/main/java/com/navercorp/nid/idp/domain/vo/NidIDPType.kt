package com.navercorp.nid.idp.domain.vo

import androidx.annotation.Keep

/**
 * Social login providers; the name (lower case) is sent as idp_cd. Text that names none of them
 * gives NONE.
 */
@Keep
enum class NidIDPType {
    GOOGLE,
    LINE,
    FACEBOOK,
    NONE;

    companion object {
        fun from(name: String?): NidIDPType = entries.firstOrNull { it.name == name } ?: NONE

        fun fromString(name: String?): NidIDPType = from(name)
    }
}
