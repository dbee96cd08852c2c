package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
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

    var callback: Callback? = null
        private set

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.nid_web_browser_navigation_view, this, true)
        findViewById<View>(R.id.navigation_close).setOnClickListener { callback?.onCloseClick() }
        findViewById<View>(R.id.navigation_back).setOnClickListener { callback?.onBackClick() }
        findViewById<View>(R.id.navigation_forward).setOnClickListener { callback?.onForwardClick() }
        findViewById<View>(R.id.navigation_reload).setOnClickListener { callback?.onReloadClick() }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
