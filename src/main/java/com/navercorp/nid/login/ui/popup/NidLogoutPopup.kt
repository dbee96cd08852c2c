package com.navercorp.nid.login.ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import app.login.popup.LogoutPopupClickListener
import app.login.popup.PopupContentClickListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.databinding.NidLogoutPopupContentViewBinding
import login.click.LoginClickListener
import login.popup.listeners.PopupClickListener

/**
 * The logout dialog of a simple login: log out only, or log out and remove this account or every
 * saved account. The choice goes to [Callback] when the user confirms.
 */
class NidLogoutPopup(private val context: Context, private val callback: Callback) {

    interface Callback {
        fun onDismissed()
        fun onLogoutConfirmed()
        fun onRemoveAccountConfirmed()
        fun onRemoveAllAccounts()
    }

    /**
     * A dialog whose [show] also says whether back and outside touches may close it.
     */
    class LogoutDialog(context: Context) : AppCompatDialog(context) {
        fun show(cancelable: Boolean) {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            show()
        }
    }

    val dialog = LogoutDialog(context)

    private val view: View = LayoutInflater.from(context).inflate(R.layout.nid_logout_popup, null)

    val binding: NidLogoutPopupContentViewBinding = NidLogoutPopupContentViewBinding.inflate(
        LayoutInflater.from(context), view.findViewById<FrameLayout>(R.id.logout_popup_content), true
    )

    /**
     * Starts on "log out only" with "remove this account" preselected under the hidden remove
     * choices, and wires the choices and the two buttons.
     */
    fun initView() {
        binding.logoutButton.check()
        binding.removeButton.uncheck()
        binding.deleteAccountButton.check()
        binding.deleteAllAccountsButton.uncheck()
        binding.deleteOptionLayout.visibility = View.GONE

        binding.logoutButton.setOnClickListener(PopupContentClickListener(binding.logoutButton, this, 0))
        binding.removeButton.setOnClickListener(PopupContentClickListener(binding.removeButton, this, 1))
        binding.deleteAllAccountsButton.setOnClickListener(LogoutPopupClickListener(this, 0))
        binding.deleteAccountButton.setOnClickListener(LogoutPopupClickListener(this, 1))

        val confirmListener = LoginClickListener(context, this, callback, 3)
        view.findViewById<View>(R.id.logout_popup_confirm).setOnClickListener {
            dialog.dismiss()
            confirmListener.onClick(it)
        }
        val cancelListener = PopupClickListener(callback, 6)
        view.findViewById<View>(R.id.logout_popup_cancel).setOnClickListener {
            dialog.dismiss()
            cancelListener.onClick(it)
        }
        dialog.setOnCancelListener { callback.onDismissed() }
        dialog.setContentView(view)
    }
}
