/*
 * Turns a click on a login form into an action on its id or password field, chosen by the numeric
 * type: the field gets focus, in some cases after a click-stats event is sent or after its text is
 * emptied.
 */
package app.focus

import android.view.View
import com.navercorp.nid.login.ui.widget.NidLoginFormView
import com.navercorp.nid.nclicks.NidNClicks

class LoginFormClickListener(

    val formView: NidLoginFormView,
    val type: Int

) : View.OnClickListener {

    // types 0 to 3 act on the id field, the others on the password field
    override fun onClick(v: View?) {
        // Types 0 and 4 also send an event, and 3 and any type above 6 or below 0 empty the field
        // first; 1 and 2 behave alike, as do 5 and 6. For example, type -1 falls to else and
        // clears the password.
        when (type) {
            0 -> {
                NidNClicks.send(
                    "modallog.inputID"
                )
                // Throws if the form's binding is still null when clicked.
                formView.binding!!.idText.requestFocus()
            }
            1 -> {
                formView.binding!!.idText.requestFocus()
            }
            2 -> {
                formView.binding!!.idText.requestFocus()
            }
            3 -> {
                formView.binding!!.idText.run {
                    setText("")
                    requestFocus()
                }
            }
            4 -> {
                NidNClicks.send(
                    "modallog.inputPW"
                )
                formView.binding!!.passwordText.requestFocus()
            }
            5 -> {
                formView.binding!!.passwordText.requestFocus()
            }
            6 -> {
                formView.binding!!.passwordText.requestFocus()
            }
            else -> {
                formView.binding!!.passwordText.run {
                    setText("")
                    requestFocus()
                }
            }
        }

    }

}
