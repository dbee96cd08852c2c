package com.navercorp.nid.login.domain.vo

import androidx.annotation.Keep

@Keep
enum class NidThemeMode {
    DEFAULT,
    DARK,
    LIGHT,
}
