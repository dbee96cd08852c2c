package listener

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.navercorp.nid.login.ui.modal.NidLoginModalView

/**
 * IME action of the login modal's password field (type 2): Done signs in.
 */
class EditorActionListener(val view: NidLoginModalView, val type: Int) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            view.requestLogin()
            return true
        }
        return false
    }
}
