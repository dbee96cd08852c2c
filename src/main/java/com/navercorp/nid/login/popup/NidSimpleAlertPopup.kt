/*
 * Builds and shows a single-button dialog whose message is a string resource formatted with
 * NidAccountManager.MAX_ACCOUNT_COUNT; the button only dismisses it.
 */
package com.navercorp.nid.login.popup

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext.Companion.getString
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.databinding.NidSimpleAlertPopupBinding

internal class NidSimpleAlertPopup(context: Context) {
    val dialog: AlertDialog

    init {
        val binding = NidSimpleAlertPopupBinding.inflate(LayoutInflater.from(context))

        dialog = AlertDialog.Builder(context)
                .setView(binding.root)
                .create()

        // Shown in init, so creating the object displays the dialog, and the 346 dp width is
        // applied once the window exists.
        show()
        dialog.window?.setLayout(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        346f,
                        context.resources.displayMetrics
                ).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
        )
        binding.message.text = String.format(getString(R.string.nid_simple_max_popup_message), NidAccountManager.MAX_ACCOUNT_COUNT)
        binding.positive.text = getString(R.string.nid_simple_max_popup_positive)
        binding.positive.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Reopens the same dialog after it is dismissed; the binding text and button listener set in
     * init stay attached.
     */
    fun show() {
        dialog.show()
    }
}
