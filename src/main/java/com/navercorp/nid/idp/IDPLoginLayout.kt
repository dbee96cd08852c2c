/*
 * A LinearLayout that inflates the login binding, sets the icon background from an IDPInfo
 * drawable id, and lets callers attach a click listener to that icon. Both constructors inflate
 * the binding and then call init, so the binding exists before any listener is set.
 */
package com.navercorp.nid.idp

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources

import com.navercorp.nid.core.databinding.LoginLayoutBinding

/**
 * The lint warning is suppressed because neither constructor has the plain (Context, AttributeSet)
 * signature used for XML inflation, since each one also needs an IDPInfo.
 */
@SuppressLint("ViewConstructor")
@Keep
class IDPLoginLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet, idpInfo: IDPInfo) : super(
        context,
        attrs
    ) {
        binding = LoginLayoutBinding.inflate(LayoutInflater.from(context), this)
        init(context, idpInfo)
    }

    constructor(context: Context, idpInfo: IDPInfo) : super(context) {
        binding = LoginLayoutBinding.inflate(LayoutInflater.from(context), this)
        init(context, idpInfo)
    }

    /**
     * Each constructor body assigns this before calling init, so it can be a non-null val declared
     * after them.
     */
    private val binding: LoginLayoutBinding

    private fun init(context: Context, idpInfo: IDPInfo) {
        with(binding) {
            icon.background = AppCompatResources.getDrawable(root.context, idpInfo.iconId)
        }
        addView(binding.root)
    }

    /**
     * The listener goes on the icon view rather than on the layout, so only taps on the icon
     * trigger it. IDPInfo's own clickListener is not attached anywhere in this class.
     */
    fun setIconOnClickListener(listener: View.OnClickListener) {
        binding.icon.setOnClickListener(listener)
    }
}
