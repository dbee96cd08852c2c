/*
 * Routes clicks from several login popups and the modal view through one listener, where type
 * picks both the action and the class that holder is cast to. Types 0 to 6 send NClicks codes,
 * dismiss dialogs or popups, forward to another listener or callback, or show a toast. Any other
 * value runs holder as a ThrottleUtil.
 */
package login.popup.listeners

import android.view.View
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.login.popup.NidDeletePopup
import com.navercorp.nid.login.popup.NidSimpleAlertPopup
import com.navercorp.nid.login.popup.NidSimpleLogoutPopup
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import com.navercorp.nid.login.ui.popup.NidLogoutPopup
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.utils.ThrottleUtil

class PopupClickListener(val holder: Any, val type: Int) : View.OnClickListener {

    companion object {
        private const val TYPE_NID_DELETE_POPUP_CANCEL = 0
        private const val TYPE_NID_DELETE_POPUP_ACCEPT = 1
        private const val TYPE_NID_SIMPLE_ALERT_POPUP = 2
        private const val TYPE_NID_SIMPLE_LOGOUT_POPUP = 3
        private const val TYPE_NID_SIMPLE_LOGIN_POPUP_ALREADY_LOGIN = 4
        private const val TYPE_NID_MODAL_VIEW_ACTIVITY = 5
        private const val TYPE_NID_LOGOUT_POPUP = 6
    }

    override fun onClick(view: View) {
        when (this.type) {
            // Cancel only closes the delete dialog. Accept, below, dismisses nothing itself and
            // instead forwards the same view to the listener held in holder.
            TYPE_NID_DELETE_POPUP_CANCEL -> {
                val popup = holder as NidDeletePopup
                NidNClicks.send(NClickCode.SSO_SIMPLE_ACCOUNT_DELETE_CANCEL)
                popup.dialog.dismiss()
            }

            TYPE_NID_DELETE_POPUP_ACCEPT -> {
                val listener = holder as View.OnClickListener
                NidNClicks.send(NClickCode.SSO_SIMPLE_ACCOUNT_DELETE_ACCEPT)
                listener.onClick(view)
            }

            TYPE_NID_SIMPLE_ALERT_POPUP -> {
                (holder as NidSimpleAlertPopup).dialog.dismiss()
            }

            TYPE_NID_SIMPLE_LOGOUT_POPUP -> {
                // The popup is closed before the id callback is told to delete the id, without logout.
                val popup = holder as NidSimpleLogoutPopup
                NidNClicks.send(NClickCode.SSO_ACCOUNT_DELETE)
                popup.popupWindow.dismiss()
                // idCallback is nullable, so when there is no callback the click only sends its
                // code and closes the popup.
                popup.idCallback?.onIdResult(popup.userId, false)
            }

            // Here holder is the id string, which fills the already-login message shown as a
            // toast.
            TYPE_NID_SIMPLE_LOGIN_POPUP_ALREADY_LOGIN -> {
                val item = holder as String
                NidNClicks.send(NClickCode.SSO_ACCOUNT_LIST)
                NidAppContext.toast(
                    String.format(
                        NidAppContext.getString(R.string.nid_simple_login_popup_already_login),
                        item
                    )
                )
            }

            TYPE_NID_MODAL_VIEW_ACTIVITY -> {
                (holder as NidModalViewActivity).onCancelClicked(view)
            }

            // Types 5 and 6 only forward the click, to the activity's cancel handler or to the
            // logout popup callback's onDismissed.
            TYPE_NID_LOGOUT_POPUP -> {
                (holder as NidLogoutPopup.Callback).onDismissed()
            }

            else -> {
                (holder as ThrottleUtil).invoke()
            }
        }
    }

}
