package com.navercorp.nid.idp

import androidx.annotation.Keep

/**
 * What a social login provider reports: its type with the token, id and id token, or a failure
 * number (0 cancel, 700 provider error with its message, 701 silent, -1 no data) and message.
 */
@Keep
abstract class IDPCallback {
    abstract fun onSuccess(idpType: IDPType, token: String?, id: String?, idToken: String?)

    abstract fun onFailure(errorNumber: Int, errorMsg: String?)
}
