package login.click

import android.content.DialogInterface

/**
 * The negative button of the social-login terms dialog: closes the dialog; the type is the
 * launcher type of the LoginClickListener that opened it.
 */
class DialogDismissListener(private val type: Int) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }
}
