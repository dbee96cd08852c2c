/*
 * Handles the three buttons of a simple-login popup. Each click sends its NClicks code and
 * dismisses the popup before acting. Type 0 starts a non-blocking logout with the popup's logout
 * callback, type 1 passes the user id to idCallback with true, and any other type opens the
 * one-time-number screen.
 */
package login.popup.listeners

import android.view.View
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.popup.NidSimpleLoginPopup
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks

internal class SimpleLoginPopupClickListener(val holder: NidSimpleLoginPopup, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            TYPE_LOGOUT -> {
                NidNClicks.send(NClickCode.SSO_SIGN_OUT)
                holder.popupWindow.dismiss()
                NidLoginManager.nonBlockingLogout(holder.activity, true, holder.logoutCallback)
            }
            TYPE_DELETE -> {
                NidNClicks.send(NClickCode.SSO_ACCOUNT_DELETE)
                holder.popupWindow.dismiss()
                // A null idCallback makes the delete click only send its code and close the popup.
                holder.idCallback?.onIdResult(holder.userId, true)
            }
            else -> {
                NidNClicks.send(NClickCode.SSO_ONE_TIME_NUMBER)
                holder.popupWindow.dismiss()
                NLoginGlobalUIManager.startOtnViewActivity(holder.activity)
            }
        }
    }

    companion object {
        private const val TYPE_LOGOUT = 0
        private const val TYPE_DELETE = 1
    }

}
