/*
 * Wraps an AlertDialog behind a small builder. Callers set a message and buttons, create the popup
 * once, then show or dismiss it.
 */
package com.navercorp.nid.popup

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * The SDK's message popup: a message with a positive and an optional negative button.
 */
class NaverCommonPopup private constructor(private val dialog: AlertDialog) {

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun setMessage(message: String): Builder = apply { builder.setMessage(message) }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            apply { builder.setPositiveButton(textId, listener) }

        /**
         * Skipping this leaves the dialog with only its positive button. A null listener still
         * lets the button close the dialog.
         */
        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            apply { builder.setNegativeButton(textId, listener) }

        fun create(): NaverCommonPopup = NaverCommonPopup(builder.create())
    }
}
