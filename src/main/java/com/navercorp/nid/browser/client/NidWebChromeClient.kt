package com.navercorp.nid.browser.client

import android.content.ActivityNotFoundException
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.navercorp.nid.browser.NidWebBrowserActivity

/**
 * Opens the system file chooser for a page's file input; the pick comes back to
 * [NidWebBrowserActivity.onActivityResult] under request code 1101.
 */
internal class NidWebChromeClient(private val activity: NidWebBrowserActivity) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A chooser still waiting is answered with nothing before the new one replaces it.
        activity.fileChooserCallback?.onReceiveValue(null)
        activity.fileChooserCallback = filePathCallback
        val intent = fileChooserParams?.createIntent() ?: return false
        return try {
            activity.startActivityForResult(intent, 1101)
            true
        } catch (e: ActivityNotFoundException) {
            activity.fileChooserCallback = null
            false
        }
    }
}
