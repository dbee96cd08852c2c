/*
 * Handles taps on the find-password, find-ID and sign-up entries of a popup, with kind 0, 1 or any
 * other value choosing the entry. Every branch runs the same steps: it sends an NClicks event,
 * dismisses the popup, fills a URL pattern with the callback's locale and device id, and builds a
 * browser intent. It then passes that intent and the callback's modal view to
 * NidLoginModalView.launchWebLoginWithTransition.
 */
package app.login.popup

import android.view.View
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.popup.FindAndSignUpPopupWindow
import com.navercorp.nid.nclicks.NidNClicks

class FindAndSignUpClickListener(
    val popupWindow: FindAndSignUpPopupWindow,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                // The event is sent before the popup is dismissed, so the tap is recorded even if
                // a later step throws.
                NidNClicks.send("modallog.searchpass")
                popupWindow.popupWindow.dismiss()
                val popupCallback = popupWindow.callback
                // The resource string is a format pattern filled with the locale and then the
                // device id, in that order.
                val url = String.format(
                    NidAppContext.getString(R.string.nid_url_found_pw),
                    popupCallback.locale,
                    popupCallback.uniqueDeviceId
                )
                // The modal view comes from the popup's callback and supplies the context for the
                // intent.
                val modalView = popupCallback.modalView
                // This uses the short createIntent form, with the URL and a single false flag.
                val intent = NidWebBrowserActivity.createIntent(
                    modalView.requireContext(),
                    url,
                    false,
                )

                NidLoginModalView.launchWebLoginWithTransition(modalView, intent)
            }
            1 -> {
                NidNClicks.send("modallog.searchid")
                popupWindow.popupWindow.dismiss()
                val popupCallback = popupWindow.callback
                // Identical to kind 0, except that the find-ID pattern is formatted with the same
                // locale and device id.
                val url = String.format(
                    NidAppContext.getString(R.string.nid_url_found_id),
                    popupCallback.locale,
                    popupCallback.uniqueDeviceId
                )
                val modalView = popupCallback.modalView
                val intent = NidWebBrowserActivity.createIntent(
                    modalView.requireContext(),
                    url,
                    false,
                )

                NidLoginModalView.launchWebLoginWithTransition(modalView, intent)
            }
            else -> {
                NidNClicks.send("modallog.signup")
                popupWindow.popupWindow.dismiss()
                val popupCallback = popupWindow.callback
                val url = String.format(
                    NidAppContext.getString(R.string.nid_url_sign_up),
                    popupCallback.locale,
                    popupCallback.uniqueDeviceId
                )
                val modalView = popupCallback.modalView
                // Sign-up is the only path that sets isCalledModalView to true.
                val intent = NidWebBrowserActivity.createIntent(
                    modalView.requireContext(),
                    url,
                    false,
                    false,
                    null,
                    null,
                    null
                )
                // The extra is added after construction, so it rides on the same intent that is
                // launched below.
                intent.putExtra("isCalledModalView", true)

                NidLoginModalView.launchWebLoginWithTransition(modalView, intent)
            }
        }
    }
}
