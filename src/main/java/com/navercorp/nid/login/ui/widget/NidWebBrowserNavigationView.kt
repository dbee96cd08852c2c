/*
 * Inflates the four navigation buttons into this horizontal row and gives each a
 * WebBrowserNavigationClickListener with this view and a kind number. The listener reaches the
 * owner through callback, which stays null until setCallback runs.
 */
package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.focus.WebBrowserNavigationClickListener
import com.naver.shopping.biztalk.R

/**
 * The web browser screen's bottom bar: close, back, forward and reload, each handed to the
 * [Callback] set with [setCallback].
 */
class NidWebBrowserNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface Callback {
        fun onCloseClick()
        fun onBackClick()
        fun onForwardClick()
        fun onReloadClick()
    }

    /**
     * Settable only through setCallback, so the listeners can read it but cannot replace it.
     */
    var callback: Callback? = null
        private set

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.nid_web_browser_navigation_view, this, true)
        // Kinds follow the layout order back 0, forward 1, reload 2, close 3, not the order of
        // Callback's methods, where close comes first.
        findViewById<View>(R.id.navigation_back).setOnClickListener(WebBrowserNavigationClickListener(this, 0))
        findViewById<View>(R.id.navigation_forward).setOnClickListener(WebBrowserNavigationClickListener(this, 1))
        findViewById<View>(R.id.navigation_reload).setOnClickListener(WebBrowserNavigationClickListener(this, 2))
        findViewById<View>(R.id.navigation_close).setOnClickListener(WebBrowserNavigationClickListener(this, 3))
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
