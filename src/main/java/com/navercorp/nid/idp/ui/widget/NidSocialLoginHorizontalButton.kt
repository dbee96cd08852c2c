/*
 * Inflates its own layout into itself at construction and shows a provider's name as the label.
 */
package com.navercorp.nid.idp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.navercorp.nid.idp.domain.vo.NidIDPType
import com.navercorp.nid.login.databinding.NidSocialLoginHorizontalButtonBinding

/**
 * A full-width button that starts one provider's social login.
 */
class NidSocialLoginHorizontalButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val binding = NidSocialLoginHorizontalButtonBinding.inflate(LayoutInflater.from(context), this, true)

    fun setType(type: NidIDPType) {
        // Lower-cases the enum name, then capitalizes its first letter: GOOGLE gives "Google" and
        // NONE gives "None".
        binding.labelView.text = type.name.lowercase().replaceFirstChar { it.uppercase() }
    }
}
