/*
 * Adds a top gap to each row after the first.
 */
package com.navercorp.nid.login.simple

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the saved-account rows 8dp apart.
 */
class SimpleLoginItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and NO_POSITION (-1) get no gap. Other rows get 8dp converted by screen
        // density, for example 16px at density 2.0.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, view.resources.displayMetrics
            ).toInt()
        }
    }
}
