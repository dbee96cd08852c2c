/*
 * Maps each menu row of a simple-login popup to a callback action, with kind choosing the row.
 * Both the popup window and its callback come from window. Delete and account-info actions need
 * the window's simpleLoginId, while logout and OTN check take no argument.
 */
package app.login.popup

import android.view.View
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow

internal class SimpleMenuPopupClickListener(
    val window: NidSimpleMenuPopupWindow,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Every kind dismisses the popup before calling into the callback. Kinds 0 and 5, 1 and 4, 2 and 6, and 3 and any
     * other value call the same method, so each pair behaves identically.
     */
    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                window.popupWindow.dismiss()
                // simpleLoginId!! throws NullPointerException when the id is null, and by then the
                // popup has already been dismissed.
                window.callback.onClickDelete(window.simpleLoginId!!)
            }
            1 -> {
                window.popupWindow.dismiss()
                // Logout takes no id, so a null simpleLoginId cannot break kinds 1 and 4.
                window.callback.onClickLogout()
            }
            2 -> {
                window.popupWindow.dismiss()
                window.callback.onClickOtnCheck()
            }
            3 -> {
                window.popupWindow.dismiss()
                // This needs the id for the same reason as delete, so kind 3 and the default
                // branch also throw when it is null.
                window.callback.onClickAccountInfo(window.simpleLoginId!!)
            }
            4 -> {
                window.popupWindow.dismiss()
                window.callback.onClickLogout()
            }
            5 -> {
                window.popupWindow.dismiss()
                window.callback.onClickDelete(window.simpleLoginId!!)
            }
            6 -> {
                window.popupWindow.dismiss()
                window.callback.onClickOtnCheck()
            }
            else -> {
                window.popupWindow.dismiss()
                window.callback.onClickAccountInfo(window.simpleLoginId!!)
            }
        }
    }
}
