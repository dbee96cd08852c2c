package com.navercorp.nid.idp

import android.content.Intent
import androidx.annotation.Keep

/**
 * Receives the result intent of a social login provider's screen (IDPLoginContext.callback).
 */
@Keep
fun interface OnActivityResultCallback {
    fun invoke(data: Intent?)
}
