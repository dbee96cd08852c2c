/*
 * Converts dp to pixels by display density, rounded: 8 dp at density 2.75 gives 22 px.
 */
package com.navercorp.nid.utils

import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext
import kotlin.math.roundToInt

@Keep
object DimensionUtil {
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * NidAppContext.resources().displayMetrics.density).roundToInt()
}
