package app.clicks

import android.widget.PopupWindow
import com.naver.shopping.biztalk.R
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.simple.SimpleLoginViewHolder
import com.navercorp.nid.login.ui.popup.FindAndSignUpPopupWindow
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow

class PopupDismissListener(val owner: Any, val type: Int) : PopupWindow.OnDismissListener {

    private companion object {
        private const val TYPE_SIMPLE_LOGIN_VIEW_HOLDER = 0
        private const val TYPE_NID_LOGIN_MODAL_VIEW = 1
    }

    override fun onDismiss() {
        when (this.type) {
            TYPE_SIMPLE_LOGIN_VIEW_HOLDER -> {
                (owner as SimpleLoginViewHolder).binding.iconMore.setImageResource(R.drawable.simple_item_menu)
            }

            TYPE_NID_LOGIN_MODAL_VIEW -> {
                // The modal view is reached through the popup window's callback.
                val callback = (owner as FindAndSignUpPopupWindow).callback
                NidLog.d("NidLoginModalView", "called onDismiss()")
                val modalView = callback.modalView
                // runCatching absorbs a null modalView.viewBinding or any other failure, so resetting the
                // option icon rotation to 0 never throws out of onDismiss.
                runCatching { modalView.viewBinding!!.header.setOptionIconRotation(0f) }
            }

            else -> {
                (owner as NidSimpleMenuPopupWindow).callback.onDismiss()
            }
        }
    }

}
