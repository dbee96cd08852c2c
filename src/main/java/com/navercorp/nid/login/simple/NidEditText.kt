/*
 * Wraps one login form field, ID or password, together with its container, icon and clear button,
 * and sets its input type, length limit and IME options once at construction. A text watcher calls
 * updateClearButton after every edit, so the clear button's visibility and spoken description
 * follow the current text. Click and focus handling is passed to listener objects that receive
 * this wrapper. Callers use the remaining methods to switch autofill on or off and to move focus
 * or text into the field.
 */
package com.navercorp.nid.login.simple

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import app.clicks.EditTextClickListener
import app.focus.LoginFormFocusListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.utils.NidSystemInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NidEditText(
    val context: Context,
    val type: Type,
    val container: RelativeLayout,
    val icon: ImageView,
    editText: AutoCompleteTextView,
    val clearButton: ImageView
) {

    val editText: EditText = editText

    /**
     * Dark mode uses 1.0 when enabled and 0.4 when disabled, and light mode uses 0.9 and 0.25.
     * Both are read once at construction, so a later theme change does not update them.
     */
    val enabledAlpha = if (NidSystemInfo.isDarkMode(context)) 1.0f else 0.9f
    val disabledAlpha = if (NidSystemInfo.isDarkMode(context)) 0.4f else 0.25f
    var focusClickCode: String? = null

    val inputText: String
        get() = editText.getText().toString()

    enum class Type(val maxLength: Int) {
        // ID allows 100 / 2 - 1 = 49 characters and PW allows 20; init applies the value as a
        // LengthFilter.
        ID(100 / 2 - 1),
        PW(20);
    }

    init {
        clearButton.setOnClickListener(EditTextClickListener(this, 0))
        // The icon starts dim at disabledAlpha; nothing in this class raises it.
        icon.setAlpha(disabledAlpha)
        container.setOnClickListener(EditTextClickListener(this, 1))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateClearButton()
            }
        })
        editText.onFocusChangeListener = LoginFormFocusListener(this, 2)

        // The cursor starts hidden, and this class never turns it back on.
        editText.privateImeOptions = "defaultInputmode=english"
        editText.isCursorVisible = false
        editText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(type.maxLength))

        when (type) {
            Type.ID -> editText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

            Type.PW -> {
                // Only the password field adds IME_ACTION_DONE to the no-extract flag, and it
                // masks its text with PasswordTransformationMethod.
                editText.imeOptions = editText.imeOptions or EditorInfo.IME_ACTION_DONE
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                editText.transformationMethod = PasswordTransformationMethod()
            }
        }

        // This call is needed because the watcher fires only on later changes, so prefilled text
        // would otherwise leave the button in its initial state.
        updateClearButton()
    }

    fun updateClearButton() {
        val deleteTtsTemplate = NidAppContext
            .getString(R.string.nloginresource_description_textview_delete_edittext)
        // The template gets the hint and, for ID, the typed text, so hint ID with text abc fills
        // the two slots with ID and abc. PW passes an empty string, so the password never reaches
        // the accessibility description.
        val deleteTts = String.format(
            deleteTtsTemplate,
            editText.hint.toString(),
            when (type) {
                Type.ID -> inputText
                Type.PW -> ""
            }
        )
        clearButton.setContentDescription(deleteTts)
        // Empty text hides the button with GONE, which also removes it from layout.
        clearButton.visibility =
            if (inputText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun disableAutofill() {
        // Calling this with no hints clears any hints set by enableAutofill.
        editText.setAutofillHints()
        editText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
    }

    fun enableAutofill() {
        editText.setAutofillHints(
            when (type) {
                Type.ID -> View.AUTOFILL_HINT_USERNAME
                Type.PW -> View.AUTOFILL_HINT_PASSWORD
            }
        )
        editText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
    }

    fun focusAndShowKeyboard() {
        editText.requestFocus()
        // Show the keyboard 200 ms after requesting focus
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            NLoginGlobalUIManager.showKeyboard(context, editText)
        }
    }

    fun setInputText(text: String) {
        editText.setText(text)
        // This puts the cursor at the end; setText also fires the watcher, which refreshes the
        // clear button.
        editText.setSelection(text.length)
    }
}
