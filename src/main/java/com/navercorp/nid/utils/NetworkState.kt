package com.navercorp.nid.utils

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.Keep
import com.navercorp.nid.legacy.util.NLoginGlobalString

@Keep
object NetworkState {
    /** Told whether the user chose to go on after the no-network notice. */
    fun interface RetryListener {
        fun onRetry(useCellular: Boolean)
    }

    /** "wifi", "mobile", "ethernet" or "none". */
    @JvmStatic
    fun getNetworkState(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "none"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    /**
     * True when a network is up. Otherwise, when showDialog is set, a notice with retry and cancel
     * is shown and the listener hears the choice; false is returned.
     */
    @JvmStatic
    fun checkConnectivity(context: Context, showDialog: Boolean, listener: RetryListener?): Boolean {
        if (getNetworkState(context) != "none") return true
        if (showDialog) {
            AlertDialog.Builder(context)
                .setMessage(NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getLocalizedString(context))
                .setPositiveButton(NLoginGlobalString.RETRY.getLocalizedString(context)) { _, _ -> listener?.onRetry(true) }
                .setNegativeButton(NLoginGlobalString.CANCEL.getLocalizedString(context)) { _, _ -> listener?.onRetry(false) }
                .show()
        }
        return false
    }
}
