package callbacks

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity

/**
 * IME action of the add-id screen's password field: Done adds the account.
 */
class EditorActionListener(
    private val activity: NidSimpleIdAddActivity,
    private val type: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.addSimpleId()
            return true
        }
        return false
    }
}
