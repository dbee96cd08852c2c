/*
 * A text button preset with its label, accent colour and padding in code, so it needs no layout
 * attributes.
 */
package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.shopping.biztalk.R

/**
 * The saved-accounts modal's button for logging in with another id.
 */
class NidAddOtherIdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        setText(R.string.nid_modal_header_add_other_id)
        setTextColor(context.getColor(R.color.nid_modal_accent))
        // 10 dp in pixels, truncated: at density 2.625 that is 26.25, so 26.
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }
}
