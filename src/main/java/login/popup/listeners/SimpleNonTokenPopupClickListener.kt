/*
 * Handles the two buttons of the non-token popup like the simple-login popup does, without the
 * delete action. Each click sends an NClicks code and dismisses the popup first.
 */
package login.popup.listeners

import android.view.View
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.popup.NidSimpleNonTokenPopup
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks

internal class SimpleNonTokenPopupClickListener(val holder: NidSimpleNonTokenPopup, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            // Type 0 starts a non-blocking logout with the popup's logout callback, and every
            // other type opens the one-time-number screen for the popup's activity.
            TYPE_LOGOUT -> {
                NidNClicks.send(NClickCode.SSO_SIGN_OUT)
                holder.popupWindow.dismiss()
                NidLoginManager.nonBlockingLogout(holder.activity, true, holder.logoutCallback)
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
    }

}
