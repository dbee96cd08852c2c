package app.callback

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.ui.modal.NidLoginModalView

/**
 * Detects keyboard open and close by comparing the visible frame's bottom with view.screenHeight. The
 * last state is kept in view.pendingFlag.
 */
class LoginModalLayoutListener(val view: NidLoginModalView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        NidLog.d(TAG, "called OnGlobalLayoutListener")
        val rect = Rect()
        view.viewBinding!!.root.getWindowVisibleDisplayFrame(rect)
        val standardHeight = view.screenHeight
        val screenHeight = rect.bottom
        if (standardHeight <= screenHeight) {
            // Global layout fires repeatedly. The m check runs each transition once per change.
            if (view.pendingFlag) {
                NidLog.d(TAG, "키보드 닫힘")
                view.pendingFlag = false
                // On close, a showing popup is dismissed and focus is cleared.
                val popupWindow = view.findAndSignUpPopupWindow.popupWindow
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
                view.viewBinding!!.loginForm.clearFocus()
            }
        } else {
            if (!view.pendingFlag) {
                NidLog.d(TAG, "키보드 열림")
                view.pendingFlag = true
            }
        }
    }

    companion object {
        private const val TAG = "NidLoginModalView"
    }
}
