package com.navercorp.nid.login.domain.vo

import androidx.annotation.Keep

/** The screens the login modal switches between. */
@Keep
enum class NidModalViewType {
    LOGIN,
    SIMPLE,
    OTN,
    FIND_ID,
}
