/*
 * Wraps an AndroidWebView in a frame that it fills, and passes clients, the download listener and
 * loading control through to that view. Two private registries are kept beside it: URL-override
 * listeners in a list, and page-loading listeners grouped by WebLoadingState, each paired with the
 * predicate that picks its URLs. release empties both registries and the inner view's filter list,
 * and detaches the chrome client and the download listener.
 */
package com.navercorp.nid.webkit

import android.content.Context
import android.util.AttributeSet
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.navercorp.nid.webkit.listeners.OnFilteredUrlListener
import com.navercorp.nid.webkit.listeners.UrlPredicate
import com.navercorp.nid.webkit.view.AndroidWebView

/**
 * The SDK's web view: a frame holding the [AndroidWebView] that loads the pages, with the
 * URL and loading listeners registered on it.
 */
class NidWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Created with the frame's context; url and settings are read from it.
     */
    val webView: AndroidWebView = AndroidWebView(context)

    /**
     * Kept in registration order; the same predicate may appear more than once.
     */
    private val urlListeners = mutableListOf<kotlin.Pair<UrlPredicate, OnFilteredUrlListener>>()
    private val loadingListeners = mutableMapOf<WebLoadingState, MutableList<kotlin.Pair<UrlPredicate, OnFilteredUrlListener>>>()

    init {
        // MATCH_PARENT both ways, so the web view fills the frame.
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val url: String?
        get() = webView.url

    val settings: WebSettings?
        get() = webView.settings

    fun setWebViewClient(client: WebViewClient) {
        webView.webViewClient = client
    }

    fun setWebChromeClient(client: WebChromeClient) {
        webView.webChromeClient = client
    }

    fun setDownloadListener(listener: DownloadListener) {
        webView.setDownloadListener(listener)
    }

    fun stopLoading() {
        webView.stopLoading()
    }

    fun shouldOverrideUrl(predicate: UrlPredicate, listener: OnFilteredUrlListener) {
        urlListeners.add(predicate to listener)
    }

    fun setWebLoadingListener(state: WebLoadingState, predicate: UrlPredicate, listener: OnFilteredUrlListener) {
        // getOrPut creates a state's list on its first listener; later listeners for that state
        // are added after it in order.
        loadingListeners.getOrPut(state) { mutableListOf() }.add(predicate to listener)
    }

    /**
     * Drops the registered listeners and detaches the clients, before the view is destroyed.
     */
    fun release() {
        urlListeners.clear()
        loadingListeners.clear()
        // Clears the inner view's own filter list too, so filters added directly on AndroidWebView
        // are dropped as well.
        webView.filterSet.filters.clear()
        webView.setDownloadListener(null)
        webView.webChromeClient = null
        webView.stopLoading()
    }
}
