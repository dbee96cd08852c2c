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
        // Only 0 and 4 log a click. 1, 2, 5 and 6 only focus. 3 and every type above 6 clear the
        // field first.
        when (type) {
            0 -> {
                NidNClicks.send(
                    "modallog.inputID"
                )
                // Throws if the form's a is still null when clicked.
                formView.a!!.idText.requestFocus()
            }
            1 -> {
                formView.a!!.idText.requestFocus()
            }
            2 -> {
                formView.a!!.idText.requestFocus()
            }
            3 -> {
                formView.a!!.idText.run {
                    setText("")
                    requestFocus()
                }
            }
            4 -> {
                NidNClicks.send(
                    "modallog.inputPW"
                )
                formView.a!!.passwordText.requestFocus()
            }
            5 -> {
                formView.a!!.passwordText.requestFocus()
            }
            6 -> {
                formView.a!!.passwordText.requestFocus()
            }
            else -> {
                formView.a!!.passwordText.run {
                    setText("")
                    requestFocus()
                }
            }
        }

    }

}
