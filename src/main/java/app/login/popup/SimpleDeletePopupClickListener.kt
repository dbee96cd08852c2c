package app.login.popup

import android.view.View
import com.navercorp.nid.login.ui.popup.NidSimpleDeletePopup
import com.navercorp.nid.nclicks.NidNClicks

class SimpleDeletePopupClickListener(
    val callback: NidSimpleDeletePopup.Callback,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                NidNClicks.send("modalsso.popaccdel")
                // The modal deletes the account's token (and logs out when it is the logged-in id).
                callback.onConfirm()
            }
            else -> {
                // Any kind other than 0 only logs the cancel click.
                NidNClicks.send("modalsso.popcnl")
            }
        }
    }
}
