/*
 * Handles clicks on a NidEditText. Type 0 empties the inner field and gives it focus, and any
 * other type focuses the view and shows the keyboard.
 */
package app.clicks

import android.view.View
import com.navercorp.nid.login.simple.NidEditText

class EditTextClickListener(val editText: NidEditText, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (this.type) {
            TYPE_CLEAR -> {
                val input = editText.editText
                input.setText("")
                input.requestFocus()
            }
            else -> {
                editText.focusAndShowKeyboard()
            }
        }
    }

    companion object {
        private const val TYPE_CLEAR = 0
    }

}
