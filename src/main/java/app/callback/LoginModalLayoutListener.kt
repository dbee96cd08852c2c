package app.callback

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.ui.modal.NidLoginModalView

/**
 * Detects keyboard open and close by comparing the visible frame's bottom with view.l.value. The
 * last state is kept in view.m.
 */
class LoginModalLayoutListener(val view: NidLoginModalView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        NidLog.d(TAG, "called OnGlobalLayoutListener")
        val rect = Rect()
        view.a!!.a.getWindowVisibleDisplayFrame(rect)
        val standardHeight = view.l.value
        val screenHeight = rect.bottom
        if (standardHeight <= screenHeight) {
            // Global layout fires repeatedly. The m check runs each transition once per change.
            if (view.m) {
                NidLog.d(TAG, "키보드 닫힘")
                view.m = false
                // On close, a showing popup is dismissed and focus is cleared.
                val popupWindow = view.k.value.b
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
                view.a!!.f.clearFocus()
            }
        } else {
            if (!view.m) {
                NidLog.d(TAG, "키보드 열림")
                view.m = true
            }
        }
    }

    companion object {
        private const val TAG = "NidLoginModalView"
    }
}
