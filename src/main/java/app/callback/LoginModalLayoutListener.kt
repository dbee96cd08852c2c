package app.callback

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.ui.modal.NidLoginModalView

/**
 * Detects keyboard open and close by comparing the visible frame's bottom with view.screenHeight. The
 * last state is kept in view.isKeyboardShown.
 */
class LoginModalLayoutListener(val view: NidLoginModalView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        NidLog.d(TAG, "called OnGlobalLayoutListener")
        val rect = Rect()
        view.viewBinding!!.root.getWindowVisibleDisplayFrame(rect)
        val standardHeight = view.screenHeight
        val visibleBottom = rect.bottom
        if (standardHeight <= visibleBottom) {
            // Global layout fires repeatedly. The isKeyboardShown check runs each transition once per change.
            if (view.isKeyboardShown) {
                NidLog.d(TAG, "키보드 닫힘")
                view.isKeyboardShown = false
                // On close, a showing popup is dismissed and focus is cleared.
                val popupWindow = view.findAndSignUpPopupWindow.popupWindow
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
                view.viewBinding!!.loginForm.clearFocus()
            }
        } else {
            if (!view.isKeyboardShown) {
                NidLog.d(TAG, "키보드 열림")
                view.isKeyboardShown = true
            }
        }
    }

    companion object {
        private const val TAG = "NidLoginModalView"
    }
}
