/*
 * Handles the find-password, find-id and sign-up links. Each click sends an NClicks event, then
 * asks the found-and-join view to open the matching URL resource in a web view. kind 0 is
 * password, 1 is id, and any other value falls through to sign-up.
 */
package login.ui.click

import android.view.View
import android.widget.TextView
import com.naver.shopping.biztalk.R
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.widget.NidFoundAndJoinView
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks

internal class FoundAndJoinClickListener(
    val textView: TextView,
    val foundAndJoinView: NidFoundAndJoinView,
    val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(kind) {

            0 -> { // found pw
                // LOG_ codes are sent when DeviceUtil reports Korean for the text view's context,
                // and LEN_ codes otherwise. The event is sent before the web view opens.
                NidNClicks.send(if (DeviceUtil.isKorean(textView.context)) NClickCode.LOG_SEARCH_PASSWORD else NClickCode.LEN_SEARCH_PASSWORD)
                foundAndJoinView.openWebviewFromResource(R.string.nid_url_found_pw)
            }

            1 -> { // found id
                NidNClicks.send(if (DeviceUtil.isKorean(textView.context)) NClickCode.LOG_SEARCH_ID else NClickCode.LEN_SEARCH_ID)
                foundAndJoinView.openWebviewFromResource(R.string.nid_url_found_id)
            }

            else -> { // sign up
                NidNClicks.send(if (DeviceUtil.isKorean(textView.context)) NClickCode.LOG_SIGN_UP else NClickCode.LEN_SIGN_UP)
                foundAndJoinView.openWebviewFromResource(R.string.nid_url_sign_up)
            }
        }
    }

}
