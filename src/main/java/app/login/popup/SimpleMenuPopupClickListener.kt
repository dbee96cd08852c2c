package app.login.popup

import android.view.View
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow

class SimpleMenuPopupClickListener(
    val window: NidSimpleMenuPopupWindow,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Every kind dismisses c before calling into b. Kinds 0 and 5, 1 and 4, 2 and 6, and 3 and any
     * other value call the same method, so each pair behaves identically.
     */
    override fun onClick(v: View?) {
        val window = this.window
        when (this.kind) {
            0 -> {
                window.c.dismiss()
                window.b.c(window.a)
            }
            1 -> {
                window.c.dismiss()
                window.b.a()
            }
            2 -> {
                window.c.dismiss()
                window.b.d()
            }
            3 -> {
                window.c.dismiss()
                window.b.b(window.a)
            }
            4 -> {
                window.c.dismiss()
                window.b.a()
            }
            5 -> {
                window.c.dismiss()
                window.b.c(window.a)
            }
            6 -> {
                window.c.dismiss()
                window.b.d()
            }
            else -> {
                window.c.dismiss()
                window.b.b(window.a)
            }
        }
    }
}
