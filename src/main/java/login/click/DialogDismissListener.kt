package login.click

import android.content.DialogInterface

/**
 * The negative button of the social login terms popup (types 0-2, as in LoginClickListener):
 * closes the popup and starts nothing.
 */
class DialogDismissListener(private val type: Int) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }
}
