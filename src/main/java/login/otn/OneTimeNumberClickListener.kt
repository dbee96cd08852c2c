/*
 * Handles the one-time-number screen's buttons. Type 0 finishes the activity, and any other type
 * opens the help page in a web view.
 */
package login.otn

import android.view.View
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.otn.ui.NidOneTimeNumberActivity

class OneTimeNumberClickListener(val activity: NidOneTimeNumberActivity, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            TYPE_BACK -> activity.finish()
            else -> {
                // The device locale is substituted into the nid_url_help_otn format string to
                // build the URL that is passed to the web view activity.
                val url = String.format(
                    NidAppContext.getString(R.string.nid_url_help_otn),
                    DeviceUtil.getLocale(activity)
                )
                NLoginGlobalUIManager.startWebviewActivity(activity, url, false)
            }
        }
    }

    companion object {
        private const val TYPE_BACK = 0
    }

}
