package app.focus

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.simple.NidEditText
import com.navercorp.nid.login.ui.widget.NidLoginFormView
import com.navercorp.nid.nclicks.NidNClicks
import kotlin.NoWhenBranchMatchedException

/**
 * owner must be a NidLoginFormView for types 0 and 1 and a NidEditText otherwise, or the cast
 * throws.
 */
class LoginFormFocusListener(

    val owner: Any?,
    val type: Int

) : View.OnFocusChangeListener {

    // type 0 is the form's id field, type 1 the form's password field, any other type a NidEditText
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val formView = owner as NidLoginFormView
                formView.a!!.run {
                    if (hasFocus) {
                        d.alpha = formView.b
                        e.background =
                            AppCompatResources.getDrawable(
                                formView.context,
                                R.drawable.nid_edit_text_view_id_press_background
                            )
                        idText.isCursorVisible = true
                        // c stays hidden while either field has focus and shows again on blur.
                        c.visibility = View.INVISIBLE
                        // d is optional. When set, it is told which field gained focus.
                        formView.d?.a(
                            (idText)
                        )
                    } else {
                        d.alpha = formView.c
                        e.background = null
                        c.visibility = View.VISIBLE
                    }

                    // Runs on both gain and loss of focus, after the views are updated.
                    formView.b()
                }
            }
            1 -> {
                val formView = owner as NidLoginFormView
                formView.a!!.run {
                    if (hasFocus) {
                        g.alpha = formView.b
                        h.background =
                            AppCompatResources.getDrawable(
                                formView.context,
                                R.drawable.nid_edit_text_view_pw_press_background
                            )
                        passwordText.isCursorVisible = true
                        c.visibility = View.INVISIBLE
                        formView.d?.a(
                            (passwordText)
                        )
                    } else {
                        g.alpha = formView.c
                        h.background = null
                        c.visibility = View.VISIBLE
                    }

                    // Runs on both gain and loss of focus, after the views are updated.
                    formView.c()
                }
            }
            else -> {
                val editText = owner as NidEditText
                val backgroundView = editText.c
                val alphaView = editText.d
                if (hasFocus) {
                    alphaView.alpha = editText.g
                    // Only ordinals 0 and 1 have a background. Any other ordinal throws when the
                    // field gains focus.
                    val backgroundId = when (editText.b.ordinal) {
                        0 -> R.drawable.nid_edit_text_view_id_press_background
                        1 -> R.drawable.nid_edit_text_view_pw_press_background
                        else -> throw NoWhenBranchMatchedException()
                    }
                    backgroundView.background = AppCompatResources.getDrawable(editText.a, backgroundId)
                    editText.e.isCursorVisible = true
                    val clickCode = editText.i
                    // A null click code sends nothing.
                    if (clickCode != null) {
                        NidNClicks.send(clickCode)
                    }
                } else {
                    alphaView.alpha = editText.h
                    backgroundView.background = null
                }

                // Runs after every focus change, whichever way it went.
                editText.a()
            }
        }
    }

}
