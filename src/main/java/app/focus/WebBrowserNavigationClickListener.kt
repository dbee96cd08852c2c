package app.focus

import android.view.View
import com.navercorp.nid.login.ui.widget.NidWebBrowserNavigationView

class WebBrowserNavigationClickListener(

    val navigationView: NidWebBrowserNavigationView,
    val type: Int

) : View.OnClickListener {

    // type 0 goes back, 1 goes forward, 2 reloads, any other type closes the browser
    override fun onClick(v: View?) {
        // Every action does nothing when no navigator callback is set.
        val callback = navigationView.callback ?: return
        when (type) {
            0 -> callback.onBackClick()
            1 -> callback.onForwardClick()
            2 -> callback.onReloadClick()
            else -> callback.onCloseClick()
        }
    }

}
