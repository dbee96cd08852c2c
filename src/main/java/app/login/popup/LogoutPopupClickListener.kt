package app.login.popup

import android.view.View
import com.navercorp.nid.login.ui.popup.NidLogoutPopup

class LogoutPopupClickListener(
    val popup: NidLogoutPopup,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val popup = this.popup
        when (this.kind) {
            // kind 0 and every other value mirror each other. Each acts only while its own
            // button's b is false, calling i on that button and j on the other one.
            0 -> {
                val binding = popup.a
                val rb = binding.b
                if (!rb.b) {
                    rb.i()
                    binding.a.j()
                }
            }
            else -> {
                val binding = popup.a
                if (!binding.a.b) {
                    binding.b.j()
                    binding.a.i()
                }
            }
        }
    }
}
