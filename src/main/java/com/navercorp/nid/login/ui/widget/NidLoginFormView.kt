package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.TextView
import app.focus.LoginFormClickListener
import app.focus.LoginFormFocusListener
import com.navercorp.nid.login.databinding.NidLoginFormViewBinding

/**
 * The id/password form of the login modal. Clicks and focus changes are handled by
 * LoginFormClickListener (0-3 id side, 4-7 password side) and LoginFormFocusListener (0 id, 1
 * password).
 */
class NidLoginFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Tells the owner which field took focus, so it can show the keyboard. */
    interface StatusCallback {
        fun onFocusable(view: AutoCompleteTextView)
    }

    var binding: NidLoginFormViewBinding? = NidLoginFormViewBinding.inflate(LayoutInflater.from(context), this, true)

    /** Icon alpha while its field has focus, and while it has not. */
    val enabledAlpha = 0.9f
    val disabledAlpha = 0.25f

    var statusCallback: StatusCallback? = null

    init {
        binding!!.run {
            idLayout.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 0))
            idIcon.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 1))
            idText.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 2))
            idClearButton.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 3))
            passwordLayout.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 4))
            passwordIcon.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 5))
            passwordText.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 6))
            passwordClearButton.setOnClickListener(LoginFormClickListener(this@NidLoginFormView, 7))
            idText.onFocusChangeListener = LoginFormFocusListener(this@NidLoginFormView, 0)
            passwordText.onFocusChangeListener = LoginFormFocusListener(this@NidLoginFormView, 1)
            idIcon.alpha = disabledAlpha
            passwordIcon.alpha = disabledAlpha
            idText.addTextChangedListener(ClearButtonWatcher { updateIdClearButton() })
            passwordText.addTextChangedListener(ClearButtonWatcher { updatePasswordClearButton() })
        }
    }

    fun setCallback(callback: StatusCallback) {
        statusCallback = callback
    }

    /** Presets the id; the cursor goes after its last character. */
    fun setId(id: String) {
        binding!!.idText.setText(id)
        binding!!.idText.setSelection(id.length)
    }

    /** The password field's IME action (Done) goes to the listener. */
    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        binding!!.passwordText.setOnEditorActionListener(listener)
    }

    /** The clear button shows only while the field has focus and holds text. */
    fun updateIdClearButton() {
        binding!!.run {
            idClearButton.visibility = if (idText.hasFocus() && idText.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun updatePasswordClearButton() {
        binding!!.run {
            passwordClearButton.visibility =
                if (passwordText.hasFocus() && passwordText.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    private class ClearButtonWatcher(private val update: () -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            update()
        }
    }
}
