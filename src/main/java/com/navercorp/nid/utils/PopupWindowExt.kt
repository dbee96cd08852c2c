package com.navercorp.nid.utils

import android.view.View
import android.widget.PopupWindow

/** Shows the popup below anchor, moved by the given offsets (pixels). */
fun PopupWindow.show(anchor: View, xOffset: Int, yOffset: Int) {
    showAsDropDown(anchor, xOffset, yOffset)
}
