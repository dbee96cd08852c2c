package dialog

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Key listener of the web view's notice dialogs: the back key closes the dialog.
 */
class DialogKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dialog.dismiss()
            return true
        }
        return false
    }
}
