/*
 * Builds a title-less dialog for deleting a saved account and routes its three buttons to
 * Callback. Confirm and cancel go through SimpleDeletePopupClickListener with their kind, and the
 * sort button calls onToggleSort directly. Each button then dismisses the dialog, so onClose
 * arrives after that button's own report.
 */
package com.navercorp.nid.login.ui.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import app.login.popup.SimpleDeletePopupClickListener
import com.naver.shopping.biztalk.R

/**
 * Asks before a saved account is deleted: confirm (SimpleDeletePopupClickListener 0), cancel (1),
 * and reordering the list. Each button closes the popup; closing reports onClose.
 */
class NidSimpleDeletePopup(context: Context, val callback: Callback) {

    interface Callback {
        fun onConfirm()

        fun onToggleSort()

        fun onClose()
    }

    val deleteDialog: Dialog = Dialog(context)

    init {
        val content = LayoutInflater.from(context).inflate(R.layout.nid_simple_delete_popup, null)
        val confirm = SimpleDeletePopupClickListener(callback, 0)
        val cancel = SimpleDeletePopupClickListener(callback, 1)
        content.findViewById<View>(R.id.confirm).setOnClickListener {
            confirm.onClick(it)
            deleteDialog.dismiss()
        }
        content.findViewById<View>(R.id.cancel).setOnClickListener {
            cancel.onClick(it)
            deleteDialog.dismiss()
        }
        content.findViewById<View>(R.id.sort).setOnClickListener {
            callback.onToggleSort()
            deleteDialog.dismiss()
        }
        // Must come before setContentView, because a window feature can no longer be requested
        // once content is set.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        deleteDialog.setContentView(content)
        // Runs on every dismissal, including a cancel with back, not only after the buttons.
        deleteDialog.setOnDismissListener { callback.onClose() }
    }
}
