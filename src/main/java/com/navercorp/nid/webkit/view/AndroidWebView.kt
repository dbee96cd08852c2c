package com.navercorp.nid.webkit.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.webkit.WebView
import com.navercorp.nid.webkit.UrlFilter
import com.navercorp.nid.webkit.listeners.OnFilteredUrlListener

/**
 * The platform WebView inside a [com.navercorp.nid.webkit.NidWebView], with the set of URL
 * filters registered on it.
 */
class AndroidWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    val filterSet = FilterSet()

    class FilterSet {
        val filters: MutableList<Pair<UrlFilter, OnFilteredUrlListener>> = mutableListOf()
    }
}
