package app.login.popup

import android.view.View
import com.navercorp.nid.login.ui.popup.NidLogoutPopup

class LogoutPopupClickListener(
    val popup: NidLogoutPopup,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.kind) {
            // kind 0 and every other value mirror each other. Each acts only while its own
            // button is unchecked, checking that button and unchecking the other one.
            0 -> {
                val binding = popup.binding
                val deleteAllButton = binding.deleteAllAccountsButton
                if (!deleteAllButton.isChecked) {
                    deleteAllButton.check()
                    binding.deleteAccountButton.uncheck()
                }
            }
            else -> {
                val binding = popup.binding
                if (!binding.deleteAccountButton.isChecked) {
                    binding.deleteAllAccountsButton.uncheck()
                    binding.deleteAccountButton.check()
                }
            }
        }
    }
}
