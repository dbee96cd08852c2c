package app.login.popup

import android.view.View
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.modal.`NidSimpleLoginModalView$popupWindowCallback$1$onClickDelete$popup$1`
import com.navercorp.nid.login.ui.popup.NidSimpleDeletePopup
import com.navercorp.nid.nclicks.NidNClicks

class SimpleDeletePopupClickListener(
    callback: `NidSimpleLoginModalView$popupWindowCallback$1$onClickDelete$popup$1`,
    val kind: Int,
) : View.OnClickListener {

    /**
     * The constructor takes only the concrete callback class, so the cast in branch 0 always
     * succeeds.
     */
    val callback: NidSimpleDeletePopup.Callback = callback

    override fun onClick(v: View?) {
        val callback = this.callback
        when (this.kind) {
            0 -> {
                val callbackOnClickDelete = callback as `NidSimpleLoginModalView$popupWindowCallback$1$onClickDelete$popup$1`
                NidNClicks.send("modalsso.popaccdel")
                val modalView = callbackOnClickDelete.a
                val viewModel = modalView.i()
                val loginId = callbackOnClickDelete.b
                val uuid = DeviceUtil.getUniqueDeviceId(modalView.context)

                // Deletion is requested for loginId.a with this device's ID in every case. Logout
                // follows only when loginId.b is true.
                viewModel.deleteToken(loginId.a, uuid)

                if (loginId.b) {
                    modalView.i().logout(broadcastSender = modalView.e.value as NidBroadcastSender)
                }
            }
            else -> {
                // Any kind other than 0 only logs the cancel click.
                NidNClicks.send("modalsso.popcnl")
            }
        }
    }
}
