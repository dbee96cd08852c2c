package com.navercorp.nid.login.network.callback

import com.navercorp.nid.login.network.model.CheckConfidentIdDto

/**
 * Subclasses receive the parsed response through onSuccess; errors and completion come through the
 * inherited callbacks.
 */
abstract class NidCheckConfidentIdCallback : NidApiCallback() {
    /**
     * The reference is fixed, but the map stays mutable and belongs to each callback instance.
     */
    val requestParams = hashMapOf<String, String>()

    /**
     * Called on success response
     *
     * @param dto : response of Nid Api
     */
    abstract fun onSuccess(dto: CheckConfidentIdDto)
}
