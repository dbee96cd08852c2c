/*
 * Builds a fixed-width confirmation dialog for deleting a saved account and, once the user
 * confirms, removes that account off the main thread. The dialog is created and shown in the
 * constructor, and its negative button only dismisses it. The caller supplies the positive action
 * through setPositiveClickListener. deleteToken dismisses the dialog, shows progress on the
 * activity, then calls NidAccountManager.removeAccount on the IO dispatcher with two
 * SimpleLoginResultCallback objects.
 */
package com.navercorp.nid.login.popup

import android.accounts.AccountManagerCallback
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext.Companion.getString
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.databinding.NidDeletePopupBinding
import com.navercorp.nid.login.simple.NidSimpleLoginActivity
import com.navercorp.nid.login.simple.SimpleLoginResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NidDeletePopup(context: NidActivityBase) {

    private val binding: NidDeletePopupBinding
    val dialog: AlertDialog

    init {
        binding = NidDeletePopupBinding.inflate(LayoutInflater.from(context))
        dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()

        // setLayout comes after show() so that the window exists when it is sized; the width is
        // 346 dp in pixels, e.g. 692 px at density 2.0.
        dialog.show()

        dialog.window?.setLayout(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 346f,
                context.resources.displayMetrics
            ).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        binding.title.text = getString(R.string.nid_delete_popup_title)
        binding.message.text = getString(R.string.nid_delete_popup_message)
        binding.positive.text = getString(R.string.nid_delete_popup_positive)
        binding.negative.text = getString(R.string.nid_delete_popup_negative)
        binding.negative.setOnClickListener { dialog.dismiss() }
    }

    /**
     * The listener is wrapped in a lambda, so a second call replaces the earlier positive action.
     */
    fun setPositiveClickListener(listener: View.OnClickListener) {
        binding.positive.setOnClickListener { listener.onClick(it) }
    }

    /** The saved-accounts screen's confirm step: removes [id]; [SimpleLoginResultCallback] reports it. */
    @Suppress("UNCHECKED_CAST")
    suspend fun deleteToken(activity: NidSimpleLoginActivity, isSharedAccount: Boolean, id: String) {
        // The dialog is dismissed and progress is shown before the IO work, so its buttons cannot
        // be pressed again while removal runs.
        dialog.dismiss()
        activity.showProgress(R.string.nloginglobal_deleting_token)
        // Results arrive through the callbacks, which receive this coroutine scope; the function
        // resumes on the caller's dispatcher after removeAccount returns.
        withContext(Dispatchers.IO) {
            // The two callbacks differ only in their last argument, 0 or 1, and only the first is
            // cast to AccountManagerCallback<Boolean>.
            NidAccountManager.removeAccount(
                activity, id, true,
                SimpleLoginResultCallback(this, activity, isSharedAccount, id, 0) as AccountManagerCallback<Boolean>,
                SimpleLoginResultCallback(this, activity, isSharedAccount, id, 1),
                null
            )
        }
    }
}
