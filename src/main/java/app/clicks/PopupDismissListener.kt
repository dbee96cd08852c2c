package app.clicks

import android.widget.PopupWindow
import com.naver.shopping.biztalk.R
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.simple.SimpleLoginViewHolder
import com.navercorp.nid.login.ui.modal.`NidLoginModalView$findAndSignUpPopupWindow$2$1`
import com.navercorp.nid.login.ui.popup.FindAndSignUpPopupWindow
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow

class PopupDismissListener(val targetView: Any, val type: Int) : PopupWindow.OnDismissListener {

    private companion object {
        private const val TYPE_SIMPLE_LOGIN_VIEW_HOLDER = 0
        private const val TYPE_NID_LOGIN_MODAL_VIEW = 1
    }

    override fun onDismiss() {
        when (this.type) {
            TYPE_SIMPLE_LOGIN_VIEW_HOLDER -> {
                (targetView as SimpleLoginViewHolder).t.c.setImageResource(R.drawable.simple_item_menu)
            }

            TYPE_NID_LOGIN_MODAL_VIEW -> {
                // The modal view is reached through the popup window's listener. This cast fails
                // if the popup was built with any other listener.
                val listener = (targetView as FindAndSignUpPopupWindow).a as `NidLoginModalView$findAndSignUpPopupWindow$2$1`
                NidLog.d("NidLoginModalView", "called onDismiss()")
                val modalView = listener.c
                // runCatching absorbs a null modalView.a or any other failure, so resetting the
                // option icon rotation to 0 never throws out of onDismiss.
                runCatching { modalView.a!!.e.setOptionIconRotation(0f) }
            }

            else -> {
                (targetView as NidSimpleMenuPopupWindow).b.onDismiss()
            }
        }
    }

}
