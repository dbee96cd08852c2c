package com.navercorp.nid.utils

import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext

@Keep
object NidNetworkUtil {
    /** The network type of the application context, as NetworkState names it. */
    @JvmStatic
    fun state(): String = NetworkState.getNetworkState(NidAppContext.getCtx())

    @JvmStatic
    fun isDataConnected(): Boolean = state() != "none"
}
