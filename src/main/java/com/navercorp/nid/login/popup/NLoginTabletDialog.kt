package com.navercorp.nid.login.popup

import android.app.Activity
import com.navercorp.nid.legacy.progress.NidProgressDialog

/**
 * One process-wide progress dialog, shown while a request started outside a screen's own
 * progress runs.
 */
object NLoginTabletDialog {
    private var progress: NidProgressDialog? = null

    @JvmStatic
    fun showProgressDlg(activity: Activity, title: String?, message: String?, cancelable: Boolean) {
        hideProgressDlg()
        progress = NidProgressDialog(activity).also {
            it.show(message ?: title ?: "")
            it.setCancelable(cancelable)
        }
    }

    @JvmStatic
    fun hideProgressDlg() {
        progress?.hide()
        progress = null
    }
}
