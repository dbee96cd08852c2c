package com.navercorp.nid.legacy.util

import android.content.Context
import androidx.annotation.Keep

/** Supplies the current OTP of the host app (injected through OTPUtil.inject). */
@Keep
interface OTPExtract {
    fun get(context: Context): String?
}
