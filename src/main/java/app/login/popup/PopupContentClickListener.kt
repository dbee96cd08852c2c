/*
 * Routes taps in the logout popup and in an SSO account list, with target and extra typed as Any
 * and cast according to kind. Kinds 0 and 1 expect a NidRadioButtonView and a NidLogoutPopup, and
 * they switch the popup between its logout and remove options. Any other kind expects a
 * NidSimpleIdCallback and a String. If the objects passed in do not match the kind, the casts
 * throw ClassCastException on the first tap.
 */
package app.login.popup

import android.view.View
import com.navercorp.nid.login.callback.NidSimpleIdCallback
import com.navercorp.nid.login.ui.popup.NidLogoutPopup
import com.navercorp.nid.login.ui.widget.NidRadioButtonView
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks

class PopupContentClickListener(
    val target: Any,
    val extra: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                // The target radio button only gates the action, while the buttons that change are
                // taken from the popup's binding.
                val radioButton = target as NidRadioButtonView
                val popup = extra as NidLogoutPopup
                // Nothing happens while radioButton is checked.
                if (!radioButton.isChecked) {
                    val binding = popup.binding
                    // Selecting logout checks it, unchecks remove and hides the delete options.
                    binding.logoutButton.check()
                    binding.removeButton.uncheck()
                    binding.deleteOptionLayout.visibility = View.GONE
                }
            }
            // This mirrors kind 0: logout and remove swap their check and uncheck calls, and the
            // delete options become visible instead of gone.
            1 -> {
                val radioButton = target as NidRadioButtonView
                val popup = extra as NidLogoutPopup
                if (!radioButton.isChecked) {
                    val binding = popup.binding
                    binding.logoutButton.uncheck()
                    binding.removeButton.check()
                    binding.deleteOptionLayout.visibility = View.VISIBLE
                }
            }
            else -> {
                // An account-list tap sends SSO_ACCOUNT_LIST and then passes the item string to
                // the callback's onFailure.
                val simpleIdCallback = target as NidSimpleIdCallback
                val item = extra as String
                NidNClicks.send(NClickCode.SSO_ACCOUNT_LIST)
                simpleIdCallback.onFailure(item)
            }
        }
    }
}
