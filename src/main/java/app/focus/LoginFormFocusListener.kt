/*
 * Restyles the login inputs when their focus changes. On gaining focus the icon gets the enabled
 * alpha, the layout gets a pressed background and the cursor is shown; on losing it the icon gets
 * the disabled alpha and the background is removed. The owner is cast according to type, so a
 * mismatch throws ClassCastException. Only the form's two fields also toggle the shared divider
 * and report to statusCallback, and only the standalone NidEditText sends a click-stats code. Each
 * branch ends by refreshing its clear button.
 */
package app.focus

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.simple.NidEditText
import com.navercorp.nid.login.ui.widget.NidLoginFormView
import com.navercorp.nid.nclicks.NidNClicks
import kotlin.NoWhenBranchMatchedException

class LoginFormFocusListener(

    val owner: Any?,
    val type: Int

) : View.OnFocusChangeListener {

    // type 0 is the form's id field, type 1 the form's password field, any other type a NidEditText
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                // Types 0 and 1 need owner to be a NidLoginFormView with a non-null binding, or
                // this throws.
                val formView = owner as NidLoginFormView
                formView.binding!!.run {
                    if (hasFocus) {
                        idIcon.alpha = formView.enabledAlpha
                        idLayout.background =
                            AppCompatResources.getDrawable(
                                formView.context,
                                R.drawable.nid_edit_text_view_id_press_background
                            )
                        idText.isCursorVisible = true
                        // The divider stays hidden while either field has focus and shows again on blur.
                        divider.visibility = View.INVISIBLE
                        // statusCallback is optional. When set, it is told which field gained focus.
                        formView.statusCallback?.onFocusable(
                            (idText)
                        )
                    } else {
                        idIcon.alpha = formView.disabledAlpha
                        // Setting null leaves the layout with no background at all, not a default
                        // one.
                        idLayout.background = null
                        divider.visibility = View.VISIBLE
                    }

                    // Runs after both gaining and losing focus, so the clear button is recomputed
                    // on every focus change.
                    formView.updateIdClearButton()
                }
            }
            1 -> {
                val formView = owner as NidLoginFormView
                formView.binding!!.run {
                    if (hasFocus) {
                        passwordIcon.alpha = formView.enabledAlpha
                        passwordLayout.background =
                            AppCompatResources.getDrawable(
                                formView.context,
                                R.drawable.nid_edit_text_view_pw_press_background
                            )
                        passwordText.isCursorVisible = true
                        divider.visibility = View.INVISIBLE
                        formView.statusCallback?.onFocusable(
                            (passwordText)
                        )
                    } else {
                        passwordIcon.alpha = formView.disabledAlpha
                        passwordLayout.background = null
                        divider.visibility = View.VISIBLE
                    }

                    formView.updatePasswordClearButton()
                }
            }
            else -> {
                // Here owner must be a NidEditText; its container takes the background and its
                // icon takes the alpha.
                val editText = owner as NidEditText
                val backgroundView = editText.container
                val alphaView = editText.icon
                if (hasFocus) {
                    alphaView.alpha = editText.enabledAlpha
                    // Ordinal 0 picks the id drawable and 1 the password drawable. An
                    // editText.type with ordinal 2 or higher throws when the field gains focus,
                    // while losing focus never reaches this mapping.
                    val backgroundId = when (editText.type.ordinal) {
                        0 -> R.drawable.nid_edit_text_view_id_press_background
                        1 -> R.drawable.nid_edit_text_view_pw_press_background
                        else -> throw NoWhenBranchMatchedException()
                    }
                    backgroundView.background = AppCompatResources.getDrawable(editText.context, backgroundId)
                    editText.editText.isCursorVisible = true
                    // The code is optional; when set, it is sent on every focus gain and never on
                    // loss.
                    val clickCode = editText.focusClickCode
                    if (clickCode != null) {
                        NidNClicks.send(clickCode)
                    }
                } else {
                    alphaView.alpha = editText.disabledAlpha
                    backgroundView.background = null
                }

                editText.updateClearButton()
            }
        }
    }

}
