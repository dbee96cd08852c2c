/*
 * Holds one injected token provider and reads the token through it; both calls lock the same
 * class, and get returns null until inject runs.
 */
package com.navercorp.nid.notification

import androidx.annotation.Keep

@Keep
object NidFcmDeviceToken {

    private var instance: INidFcmDeviceToken? = null

    @JvmStatic
    fun get(): String? {
        synchronized(NidFcmDeviceToken::class.java) {
            return instance?.get()
        }
    }

    @JvmStatic
    fun inject(fcmDeviceToken: INidFcmDeviceToken) {
        synchronized(NidFcmDeviceToken::class.java) {
            instance = fcmDeviceToken
        }
    }
}
