package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.focus.ModalHeaderClickListener
import com.naver.shopping.biztalk.R
import com.navercorp.nid.login.databinding.NidModalHeaderViewBinding
import com.navercorp.nid.login.domain.vo.NidModalViewType

/**
 * Title bar of the modals: the login modal shows the find/sign-up option icon, the saved-accounts
 * modal the add-other-id button.
 */
class NidModalHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Each modal overrides the click it offers. */
    interface Callback {
        fun onOptionClick(v: View) {}

        fun onClickAddAccount(view: View) {}
    }

    val binding = NidModalHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(type: NidModalViewType, callback: Callback) {
        setUi(type, callback)
    }

    fun setUi(type: NidModalViewType, callback: Callback) {
        if (type == NidModalViewType.SIMPLE) {
            binding.titleView.setText(R.string.nid_simple_login_modal_view_title)
            binding.findAndSignUpView.visibility = View.GONE
            binding.addOtherIdView.visibility = View.VISIBLE
            binding.addOtherIdView.setOnClickListener(ModalHeaderClickListener(callback, 1))
        } else {
            binding.titleView.setText(R.string.nid_login_modal_view_title)
            binding.addOtherIdView.visibility = View.GONE
            binding.findAndSignUpView.visibility = View.VISIBLE
            binding.findAndSignUpView.setOnClickListener(ModalHeaderClickListener(callback, 0))
        }
    }

    /** Turns the option icon, e.g. 180 while its menu is open and 0 after. */
    fun setOptionIconRotation(rotation: Float) {
        binding.findAndSignUpView.binding.imageView.rotation = rotation
    }
}
