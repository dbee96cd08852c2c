package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.navercorp.nid.login.databinding.NidFindAndSignUpViewBinding

/**
 * The login modal's option icon, which opens the find-id / find-password / sign-up menu.
 */
class NidFindAndSignUpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val binding = NidFindAndSignUpViewBinding.inflate(LayoutInflater.from(context), this, true)
}
