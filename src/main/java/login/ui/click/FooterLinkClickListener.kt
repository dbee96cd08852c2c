/*
 * Opens a footer link in an in-app web view on click. kind 0 picks the account-info URL resource
 * and any other kind picks the help URL. Both URLs are formatted with the device locale and a
 * device id, taken from the footer view's context.
 */
package login.ui.click

import android.view.View
import com.naver.shopping.biztalk.R
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.widget.NidFooterView

internal class FooterLinkClickListener(
    val footerView: NidFooterView,
    val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(kind) {
            0 -> {
                var link = NidAppContext.getString(R.string.nid_url_account_info)
                // The resource's placeholders must take the locale first and the device id second,
                // since String.format fills them by position.
                link = String.format(link, DeviceUtil.getLocale(footerView.context), DeviceUtil.getUniqueDeviceIdAceClient(footerView.context))
                NLoginGlobalUIManager.startWebviewActivity(footerView.context, link, false)
            }

            else -> {
                val link = String.format(NidAppContext.getString(R.string.nid_url_help_nid), DeviceUtil.getLocale(footerView.context), DeviceUtil.getUniqueDeviceIdAceClient(footerView.context))
                NLoginGlobalUIManager.startWebviewActivity(footerView.context, link, false)
            }
        }
    }
}
