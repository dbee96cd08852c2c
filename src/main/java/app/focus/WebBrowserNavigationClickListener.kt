package app.focus

import android.view.View
import com.navercorp.nid.browser.`NidWebBrowserActivity$setNavigator$1`
import com.navercorp.nid.login.NidActivityManager
import com.navercorp.nid.login.ui.widget.NidWebBrowserNavigationView
import com.navercorp.nid.webkit.view.AndroidWebView

class WebBrowserNavigationClickListener(

    val navigationView: NidWebBrowserNavigationView,
    val type: Int

) : View.OnClickListener {

    // type 0 goes back, 1 goes forward, 2 reloads, any other type closes the browser
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Every action does nothing when no navigator callback is set. A callback of
                // another class throws at the cast.
                val callback = navigationView.a
                if (callback != null) {
                    val nidWebView = (callback as `NidWebBrowserActivity$setNavigator$1`).a
                    // Going back only happens when there is history.
                    if (nidWebView.a.canGoBack()) {
                        nidWebView.a.goBack()
                    }
                }
            }
            1 -> {
                val callback = navigationView.a
                if (callback != null) {
                    val nidWebView = (callback as `NidWebBrowserActivity$setNavigator$1`).a
                    val webView = nidWebView.a
                    // Only an AndroidWebView can go forward. Other web views ignore the tap.
                    if (webView is AndroidWebView && webView.canGoForward()) {
                        val currentWebView = nidWebView.a
                        if (currentWebView is AndroidWebView) {
                            currentWebView.goForward()
                        }
                    }
                }
            }
            2 -> {
                val callback = navigationView.a
                if (callback != null) {
                    val nidWebView = (callback as `NidWebBrowserActivity$setNavigator$1`).a
                    // Reload runs whatever the page state.
                    nidWebView.a.reload()
                }
            }
            else -> {
                val callback = navigationView.a
                if (callback != null) {
                    val nidWebBrowserActivity = (callback as `NidWebBrowserActivity$setNavigator$1`).b
                    // When i is set, closing goes through finishActivityIDPJoinSuccess instead of
                    // a plain finish.
                    if (nidWebBrowserActivity.i) {
                        nidWebBrowserActivity.run {
                            NidActivityManager.finishActivityIDPJoinSuccess(this)
                        }
                    } else {
                        nidWebBrowserActivity.finish()
                    }
                }
            }
        }
    }

}
