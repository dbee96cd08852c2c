package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.databinding.NidRadioButtonViewBinding

/**
 * One choice of the logout popup: a round mark and its label (android:text). The popup checks
 * one choice and unchecks its pair.
 */
class NidRadioButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val binding = NidRadioButtonViewBinding.inflate(LayoutInflater.from(context), this, true)

    var isChecked = false
        private set

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        binding.textView.text = array.getText(0)
        array.recycle()
    }

    fun check() {
        isChecked = true
        binding.button.setBackgroundResource(R.drawable.nid_radio_button_on)
    }

    fun uncheck() {
        isChecked = false
        binding.button.setBackgroundResource(R.drawable.nid_radio_button_off)
    }
}
