package com.navercorp.nid.toast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A toast drawn inside the modal (so it shows above the bottom sheet): the text shows for a few
 * seconds, and a tap runs the listener when one is given.
 */
class NidCustomToast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private val hide = Runnable { visibility = View.GONE }

    fun show(text: CharSequence, listener: View.OnClickListener? = null) {
        removeCallbacks(hide)
        this.text = text
        setOnClickListener(listener)
        isClickable = listener != null
        visibility = View.VISIBLE
        postDelayed(hide, DURATION_MILLIS)
    }

    companion object {
        private const val DURATION_MILLIS = 3000L
    }
}
