package com.navercorp.nid.notification

import androidx.annotation.Keep

/** Supplies the host app's FCM device token (injected through NidFcmDeviceToken.inject). */
@Keep
interface INidFcmDeviceToken {
    fun get(): String?
}
