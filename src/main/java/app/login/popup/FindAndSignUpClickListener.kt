package app.login.popup

import android.view.View
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.modal.`NidLoginModalView$findAndSignUpPopupWindow$2$1`
import com.navercorp.nid.login.ui.popup.FindAndSignUpPopupWindow
import com.navercorp.nid.nclicks.NidNClicks

/**
 * kind 0 opens password search, 1 opens ID search, and any other value opens sign-up. Each branch
 * logs a click, dismisses the popup, then starts the browser through the modal view.
 */
class FindAndSignUpClickListener(
    val popupWindow: FindAndSignUpPopupWindow,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val popupWindow = this.popupWindow
        when (this.kind) {
            0 -> {
                NidNClicks.send("modallog.searchpass")
                popupWindow.b.dismiss()
                // popupWindow.a must be this callback type, otherwise ClassCastException is
                // thrown.
                val popupCallback = popupWindow.a as `NidLoginModalView$findAndSignUpPopupWindow$2$1`
                // The resource string is a format pattern filled with popupCallback.a and then
                // popupCallback.b, in that order.
                val url = String.format(
                    NidAppContext.getString(R.string.nid_url_found_pw),
                    popupCallback.a,
                    popupCallback.b
                )
                val modalView = popupCallback.c
                // the last argument is the mask of parameters left at their defaults
                val intent = NidWebBrowserActivity.Companion.b(
                    modalView.requireContext(),
                    url,
                    false,
                    false,
                    null,
                    null,
                    120
                )

                NidLoginModalView.h(modalView, intent)
            }
            // This branch differs from kind 0 only in the click code and the URL resource.
            1 -> {
                NidNClicks.send("modallog.searchid")
                popupWindow.b.dismiss()
                val popupCallback = popupWindow.a as `NidLoginModalView$findAndSignUpPopupWindow$2$1`
                val url = String.format(
                    NidAppContext.getString(R.string.nid_url_found_id),
                    popupCallback.a,
                    popupCallback.b
                )
                val modalView = popupCallback.c
                val intent = NidWebBrowserActivity.Companion.b(
                    modalView.requireContext(),
                    url,
                    false,
                    false,
                    null,
                    null,
                    120
                )

                NidLoginModalView.h(modalView, intent)
            }
            else -> {
                NidNClicks.send("modallog.signup")
                popupWindow.b.dismiss()
                val popupCallback = popupWindow.a as `NidLoginModalView$findAndSignUpPopupWindow$2$1`
                val url = String.format(
                    NidAppContext.getString(R.string.nid_url_sign_up),
                    popupCallback.a,
                    popupCallback.b
                )
                val modalView = popupCallback.c
                // Sign-up builds its intent with Companion.a rather than b. It is also the only
                // path that sets isCalledModalView to true.
                val intent = NidWebBrowserActivity.Companion.a(
                    modalView.requireContext(),
                    url,
                    false,
                    false,
                    null,
                    null,
                    null
                )
                intent.putExtra("isCalledModalView", true)

                NidLoginModalView.h(modalView, intent)
            }
        }
    }
}
